/*
 * Applies one of two fixed styles, "dark" or "light", to an activity's status bar, a TitleBar or a
 * CustomActionBar. The styles are built once in the static initializer and only read afterwards.
 * Each apply method looks up the style by theme name and resolves the stored resource ids through
 * the activity's resources. An empty or null theme name makes every method do nothing, and a null
 * bar does the same for the two bar methods.
 */
package com.cydalin.android.truck.manager.utils;

import android.app.Activity;
import android.content.res.Resources;
import android.text.TextUtils;

import com.cydalin.android.truck.manager.R;
import com.cydalin.android.truck.manager.view.CustomActionBar;
import com.cydalin.android.truck.manager.view.TitleBar;

import java.util.HashMap;
import java.util.Map;

public final class ThemeHelper {

    private static final String THEME_LIGHT = "light";
    private static final String THEME_DARK = "dark";
    private static final String KEY_BG_COLOR = "bg_color";
    private static final String KEY_FONT_COLOR = "font_color";
    private static final String KEY_BG_STATUS_COLOR = "bg_status_color";
    private static final String KEY_MAIN_COMPLEX_FONT_COLOR = "main_complex_font_color";
    private static final String KEY_BACK_IMAGE = "back_image";
    /**
     * Lookup results at or below this value count as no usable resource. getIdentifier returns 0
     * when the name is not found.
     */
    private static final int NO_RESOURCE_ID = 16;
    private static final String STATUS_BAR_DEFAULT_BACKGROUND = "status_bar_opened_default_background";
    private static final String RES_TYPE_DRAWABLE = "drawable";
    private static final String ANDROID_PACKAGE = "android";

    /**
     * Maps a theme name to a map from style key to resource id. Both themes define the same five
     * keys, so a key lookup succeeds for either one.
     */
    private static final Map<String, Map<String, Integer>> STATUS_BAR_THEME_STYLES = new HashMap<>();
    private static final String TAG = ThemeHelper.class.getSimpleName();


    static {
        // The dark table's status-bar entry is transparent, but applyStatusBarTheme never reads it
        // for "dark" and uses a platform drawable instead.
        Map<String, Integer> dark = new HashMap<>();
        dark.put(KEY_BG_COLOR, R.color.bg_action_bar);
        dark.put(KEY_FONT_COLOR, R.color.textcolor_white_btn);
        dark.put(KEY_MAIN_COMPLEX_FONT_COLOR, R.color.C9);
        dark.put(KEY_BG_STATUS_COLOR, android.R.color.transparent);
        dark.put(KEY_BACK_IMAGE, R.drawable.btn_back);
        STATUS_BAR_THEME_STYLES.put(THEME_DARK, dark);

        Map<String, Integer> light = new HashMap<>();
        light.put(KEY_BG_COLOR, R.color.C9);
        light.put(KEY_FONT_COLOR, R.color.bg_black_btn);
        light.put(KEY_MAIN_COMPLEX_FONT_COLOR, R.color.C0);
        light.put(KEY_BG_STATUS_COLOR, R.color.C9);
        light.put(KEY_BACK_IMAGE, R.drawable.bg_back_light);
        STATUS_BAR_THEME_STYLES.put(THEME_LIGHT, light);
    }

    private ThemeHelper() {
    }


    /**
     * For "dark", the color comes from the platform resource looked up by name in the android
     * package. It is applied only when the lookup returns an id above NO_RESOURCE_ID, and any
     * RuntimeException from resolving or applying it is logged and swallowed. Any other non-empty
     * theme uses its table's bg_status_color, with no such guard.
     */
    public static void applyStatusBarTheme(@android.support.annotation.NonNull final Activity activity, String theme) {
        if (!TextUtils.isEmpty(theme)) {
            Map<String, Integer> style = STATUS_BAR_THEME_STYLES.get(theme);
            if (THEME_DARK.equals(theme)) {
                int right = activity.getResources()
                        .getIdentifier(STATUS_BAR_DEFAULT_BACKGROUND, RES_TYPE_DRAWABLE
                                , ANDROID_PACKAGE);
                if (right > NO_RESOURCE_ID) {
                    try {
                        com.statusbar.helper.StatusBarColorHelper.setColor(activity,
                                activity.getResources().getColor(right));
                    } catch (RuntimeException e) {
                        LogUtils.error(TAG, e);
                    }
                }
            } else
                com.statusbar.helper.StatusBarColorHelper
                        .setColor(activity, activity.getResources().getColor(style.get(KEY_BG_STATUS_COLOR)));
        }
    }

    /**
     * Sets the bar background and the same font color list on text slots 0, 1 and 2, then the
     * back-button drawable and the complex-title color. The last two are passed as raw resource
     * ids, while the background and text colors are resolved to values first.
     */
    public static void applyTheme(@android.support.annotation.NonNull final Activity activity,
                                  @android.support.annotation.NonNull final TitleBar titleBar, String theme) {
        if (!TextUtils.isEmpty(theme) && titleBar != null) {
            Map<String, Integer> style = STATUS_BAR_THEME_STYLES.get(theme);
            Resources resources = activity.getResources();
            titleBar.setTitleBarBackground(resources.getColor(style.get(KEY_BG_COLOR)));
            titleBar.setTextColor(resources.getColorStateList(style.get(KEY_FONT_COLOR)), 0);
            titleBar.setTextColor(resources.getColorStateList(style.get(KEY_FONT_COLOR)), 1);
            titleBar.setTextColor(resources.getColorStateList(style.get(KEY_FONT_COLOR)), 2);
            titleBar.setBackButtonDrawable(style.get(KEY_BACK_IMAGE));
            titleBar.setComplexTitleColor(style.get(KEY_MAIN_COMPLEX_FONT_COLOR));
        }
    }

    /**
     * Performs the same steps as applyTheme, but on a CustomActionBar. Change both methods
     * together so the two kinds of bar stay styled alike.
     */
    public static void applyActionBarTheme(@android.support.annotation.NonNull final Activity activity,
                                           @android.support.annotation.NonNull final CustomActionBar actionBar, String theme) {
        if (!TextUtils.isEmpty(theme) && actionBar != null) {
            Map<String, Integer> style = STATUS_BAR_THEME_STYLES.get(theme);
            Resources resources = activity.getResources();
            actionBar.setTitleBarBackground(resources.getColor(style.get(KEY_BG_COLOR)));
            actionBar.setTextColor(resources.getColorStateList(style.get(KEY_FONT_COLOR)), 0);
            actionBar.setTextColor(resources.getColorStateList(style.get(KEY_FONT_COLOR)), 1);
            actionBar.setTextColor(resources.getColorStateList(style.get(KEY_FONT_COLOR)), 2);
            actionBar.setBackButtonDrawable(style.get(KEY_BACK_IMAGE));
            actionBar.setComplexTitleColor(style.get(KEY_MAIN_COMPLEX_FONT_COLOR));
        }
    }
}
