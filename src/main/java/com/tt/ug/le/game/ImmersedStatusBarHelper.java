package com.tt.ug.le.game;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.bytedance.ug.product.luckycat.R;

/**
 * Keeps the status bar settings for one activity; the constructor takes its starting values from a
 * Config.
 */
public class ImmersedStatusBarHelper {

    // An app can colour the status bar from API 21 (LOLLIPOP) on.
    public static boolean supported = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;

    public Activity activity;
    // A colour resource id, not a colour.
    public int statusBarColor;
    public boolean useLightStatusBar;
    // Off, so that the config's light-bar setting decides, not the bar's colour.
    public boolean autoLightStatusBar = false;
    public boolean fullscreen;
    // In fullscreen the content is padded down by the status bar height.
    public boolean fitsSystemWindows = true;
    public View contentView;
    public int statusBarHeight;

    /**
     * All three values are primitives, so they are copied, and later changes to the config do not
     * reach this helper.
     */
    public ImmersedStatusBarHelper(Activity activity, Config config) {
        this.activity = activity;
        this.statusBarColor = config.statusBarColor;
        this.useLightStatusBar = config.lightStatusBar;
        this.fullscreen = config.fullscreen;
    }

    /**
     * A light status bar has dark icons. The flag exists from API 23 (M) on.
     */
    public void setUseLightStatusBar(boolean useLightStatusBar) {
        this.useLightStatusBar = useLightStatusBar;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decorView = activity.getWindow().getDecorView();
            // Reads the current flags and flips only the light-bar bit, so other flags, such as a
            // fullscreen layout, are kept.
            int flags = decorView.getSystemUiVisibility();
            if (useLightStatusBar) {
                flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            } else {
                flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }
            decorView.setSystemUiVisibility(flags);
        }
    }

    /**
     * The system's status_bar_height dimension in pixels, or 0 where the system has none. The
     * flag is taken for callers and does not change the answer.
     */
    public static int getStatusBarHeight(Activity activity, boolean force) {
        // getIdentifier returns 0 when no such resource exists, which is why only a positive id is
        // looked up.
        int resourceId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resourceId > 0 ? activity.getResources().getDimensionPixelSize(resourceId) : 0;
    }

    /**
     * Lets the window draw the status bar's background, so the colour set on it shows.
     */
    public static void applyToWindow(Window window, boolean drawSystemBarBackgrounds) {
        // The flag exists only from API 21, so on older devices this does nothing even when asked.
        if (supported && drawSystemBarBackgrounds) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        }
    }

    public static class Config {
        public boolean fullscreen;
        public boolean lightStatusBar;
        /**
         * Private, but the outer constructor can still read it because Config is nested. This
         * default resource id holds until setStatusBarColor is called.
         */
        private int statusBarColor = R.color.polaris_status_bar_color_white;

        public void setStatusBarColor(int statusBarColor) {
            this.statusBarColor = statusBarColor;
        }
    }
}
