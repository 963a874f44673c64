// Stand-in for the status-bar colour helper library (com.statusbar.helper.StatusBarColorHelper,
// also called under the obfuscated name com.c.a.e_2); no registry serves it.
package com.statusbar.helper;

import android.app.Activity;
import android.os.Build;
import android.view.Window;
import android.view.WindowManager;

/**
 * Sets the colour of an activity's status bar.
 */
public class StatusBarColorHelper {

    private StatusBarColorHelper() {
    }

    /**
     * Paints the window's status bar in the given colour. Below Lollipop the platform cannot
     * colour the status bar, so nothing changes there.
     */
    public static void setColor(Activity activity, int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(color);
        }
    }
}
