package com.cydalin.android.truck.manager;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/** Test helper: starts activities as Android would, follows the screens they open and dumps what they show. */
public final class Screens {

    private Screens() {
    }

    /** Starts the activity an intent names and runs it to resumed. */
    public static Activity start(Intent intent) throws ClassNotFoundException {
        syncClock();
        bindServices();
        signPackage();
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    /**
     * Robolectric's framework clock starts in 1970 while the app's own classes read the real time; a device has one
     * clock, so the framework clock is moved up to the real time (DateUtils.isToday compares the two).
     */
    public static void syncClock() {
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
    }

    /** Runs the main looper, letting delayed messages of the next few seconds fire. */
    public static void idle() {
        ShadowLooper.idleMainLooper();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
    }

    /** Runs the main looper until the condition holds (network answers arrive on it), for at most 10 s. */
    public static void waitUntil(java.util.concurrent.Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
    }

    /** Waits for the next activity the given one starts. */
    public static Intent nextStarted(final Activity activity) throws Exception {
        final Intent[] next = new Intent[1];
        waitUntil(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Types into a text view found by id. */
    public static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /** Follows the chain of started activities from the given one; returns the last one shown. */
    public static Activity follow(Activity activity, File dumpDir) throws Exception {
        int n = 0;
        while (true) {
            if (dumpDir != null) {
                dump(activity, dumpDir, ++n);
            }
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next == null || n > 10) {
                return activity;
            }
            activity = start(next);
        }
    }

    /** Writes the visible views and their texts (NN-Name.txt) and, where graphics allow, a picture (NN-Name.png). */
    public static void dump(Activity activity, File dir, int n) throws IOException {
        dir.mkdirs();
        String name = String.format("%02d-%s", n, activity.getClass().getSimpleName());
        View root = activity.getWindow().getDecorView();
        try (PrintWriter out = new PrintWriter(new File(dir, name + ".txt"), "UTF-8")) {
            out.println(activity.getClass().getName() + (activity.isFinishing() ? " (finishing)" : ""));
            write(root, out, "");
        }
        if (root.getWidth() > 0 && root.getHeight() > 0) {
            try {
                Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
                root.draw(new Canvas(bitmap));
                try (OutputStream png = new FileOutputStream(new File(dir, name + ".png"))) {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
                }
            } catch (RuntimeException e) {
                // no picture where the graphics mode cannot draw
            }
        }
    }

    /** The visible views under root, one line each, with the text of text views. */
    public static String text(View root) {
        java.io.StringWriter s = new java.io.StringWriter();
        write(root, new PrintWriter(s), "");
        return s.toString();
    }

    private static void write(View view, PrintWriter out, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        StringBuilder line = new StringBuilder(indent).append(view.getClass().getSimpleName())
                .append(" [").append(view.getWidth()).append('x').append(view.getHeight()).append(']');
        if (view.getId() > 0) {
            try {
                line.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
            } catch (RuntimeException e) {
                // an id without a resource name
            }
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            line.append(" \"").append(text.getText()).append('"');
            if (text.getText().length() == 0 && text.getHint() != null) {
                line.append(" hint \"").append(text.getHint()).append('"');
            }
        }
        out.println(line);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                write(group.getChildAt(i), out, indent + "  ");
            }
        }
    }

    /**
     * Binds the app's own declared services as Android would: bindService hands the connection the binder the
     * service's onBind returns (Robolectric alone hands a null binder).
     */
    public static void bindServices() throws ClassNotFoundException {
        android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
        android.content.pm.PackageInfo info;
        try {
            info = app.getPackageManager().getPackageInfo(app.getPackageName(), android.content.pm.PackageManager.GET_SERVICES);
        } catch (android.content.pm.PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
        for (android.content.pm.ServiceInfo service : info.services) {
            Class<? extends android.app.Service> type = Class.forName(service.name).asSubclass(android.app.Service.class);
            Intent intent = new Intent(app, type);
            android.app.Service running = Robolectric.buildService(type, intent).create().get();
            shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, intent.getComponent(), running.onBind(intent));
        }
    }

    /**
     * The app's package as Android installs it: signed, here with the test key whose certificate is
     * src/test/resources/debug-signature.pem (Robolectric alone gives the package no signature).
     */
    public static void signPackage() {
        android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
        android.content.pm.PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        if (info.signatures == null) {
            try {
                String pem = new String(java.nio.file.Files.readAllBytes(new File("src/test/resources/debug-signature.pem").toPath()),
                        java.nio.charset.StandardCharsets.US_ASCII);
                String body = pem.replaceAll("-----[A-Z ]+-----", "").replaceAll("\\s", "");
                info.signatures = new android.content.pm.Signature[] {new android.content.pm.Signature(java.util.Base64.getDecoder().decode(body))};
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** A page of the site as the app's web view would fetch it, with the cookies the app set for it. */
    public static String servedPage(String url) throws IOException {
        java.net.HttpURLConnection connection = (java.net.HttpURLConnection) new java.net.URL(url).openConnection();
        connection.setRequestProperty("Cookie", android.webkit.CookieManager.getInstance().getCookie(url));
        try (java.io.InputStream in = connection.getInputStream()) {
            return new java.util.Scanner(in, "UTF-8").useDelimiter("\\A").next();
        }
    }
}
