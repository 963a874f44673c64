/*
 * Robolectric checks of how the app starts from the launcher intent. With no saved login, the
 * chain of screens followed from the launcher ends on a LoginActivity that shows its login view. A
 * splash screen that is not its task's root finishes at once and starts nothing.
 */
package com.cydalin.android.truck.manager;

import android.app.Activity;

import com.cydalin.android.truck.manager.ui.LoginActivity;
import com.cydalin.android.truck.manager.ui.SplashScreenActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherWithNobodyLoggedInEndsOnLogin() throws Exception {
        Activity last = Screens.follow(Screens.start(StartProgram.launcherIntent()), null);
        assertEquals(LoginActivity.class, last.getClass());
        assertTrue(last.findViewById(R.id.login_view) != null);
        assertTrue(!last.isFinishing());
    }

    @Test
    public void launcherOverARunningTaskLeavesItAsItIs() throws Exception {
        ActivityController<SplashScreenActivity> launch = Robolectric.buildActivity(SplashScreenActivity.class,
                StartProgram.launcherIntent());
        // The flag is set before create() so that it is already in place while the splash screen
        // is being created; the two asserts then read its state right after creation.
        shadowOf(launch.get()).setIsTaskRoot(false);
        launch.create();
        assertTrue(launch.get().isFinishing());
        assertNull(shadowOf(launch.get()).getNextStartedActivity());
    }
}
