package com.cydalin.android.truck.manager;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.cydalin.android.truck.manager.ui.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.List;

import backend.TruckBackend;

/**
 * The program's start (README): launches the manifest's MAIN/LAUNCHER activity under Robolectric as Android would,
 * with the backend replacement running on 127.0.0.1:18080 (a fresh copy of stubs/backend/data.json in target/),
 * lets it route, and writes each screen it shows to the folder named by -Dscreens (default target/screens);
 * with -Dlogin=account:password it then logs in on the login screen and writes the screens after it too.
 * Left out of the normal test run; the README's start command runs it by name.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {MainScreenJobsTest.AndroidTabHost.class, MainScreenJobsTest.AndroidTabSpec.class})
public class StartProgram {

    @Test
    public void start() throws Exception {
        File dir = new File(System.getProperty("screens", "target/screens"));
        File data = new File("target/backend-data.json");
        Files.copy(new File("stubs/backend/data.json").toPath(), data.toPath(), StandardCopyOption.REPLACE_EXISTING);
        TruckBackend backend = TruckBackend.start(data, 18080);
        try {
            Activity last = Screens.follow(Screens.start(launcherIntent()), dir);
            String login = System.getProperty("login");
            if (login != null && last instanceof LoginActivity) {
                // -Dlogin=account:password fills the login form as a person would and goes on from there.
                last.findViewById(R.id.btn_goto_login).performClick();
                Screens.type(last, R.id.login_account_input, login.substring(0, login.indexOf(':')));
                Screens.type(last, R.id.login_password_input, login.substring(login.indexOf(':') + 1));
                last.findViewById(R.id.btn_login).performClick();
                Activity next = Screens.start(Screens.nextStarted(last));
                Screens.dump(last, dir, 90);
                last = Screens.follow(next, new File(dir, "after-login"));
            }
            System.out.println("Screens written to " + dir.getAbsolutePath() + "; last shown: " + last.getClass().getName());
        } finally {
            backend.stop();
        }
    }

    /** The launcher intent, resolved from the manifest as the home screen would. */
    static Intent launcherIntent() {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(intent, 0);
        ResolveInfo launcher = found.get(0);
        return intent.setClassName(launcher.activityInfo.packageName, launcher.activityInfo.name)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }
}
