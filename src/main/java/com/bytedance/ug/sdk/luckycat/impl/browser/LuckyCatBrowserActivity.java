/*
 * Shows a web page inside a full-screen activity whose status bar, title bar and floating back and
 * close buttons are set up from Intent extras. onCreate reads the status bar extras first, builds
 * a config with createStatusBarConfig and applies it to the window before super.onCreate runs. It
 * then inflates the layout, reads the button extras, and applies icon, tint, position, top margin
 * and visibility in that order. Last, it attaches a BrowserFragment that receives the Intent's
 * data URL, or finishes at once when the URL is not valid. onContentChanged later pads the content
 * below the status bar in fullscreen mode, and finish plays the matching slide-out animation.
 */
package com.bytedance.ug.sdk.luckycat.impl.browser;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bytedance.ug.product.luckycat.R;
import com.tt.ug.le.game.BrowserFragment;
import com.tt.ug.le.game.ImmersedStatusBarHelper;
import com.tt.ug.le.game.UIUtils;
import com.tt.ug.le.game.UrlUtils;

public class LuckyCatBrowserActivity extends AppCompatActivity {

    /**
     * Transition resources shared by every instance: enterAnim slides this activity in on
     * creation, exitAnim slides it out in finish, and keepAnim is paired with each of them for the
     * other side of the transition.
     */
    private static int enterAnim = R.anim.polaris_activity_slide_left_enter;
    private static int exitAnim = R.anim.polaris_activity_slide_left_exit;
    private static int keepAnim = R.anim.polaris_transition_keep;

    protected View rootView;
    protected ViewGroup titleBar;
    protected TextView backView;
    protected TextView titleView;
    protected TextView rightText;
    protected ProgressBar progressBar;

    /**
     * Set only when the hide_status_bar extra is true and the device runs API 23 or later; it
     * makes createStatusBarConfig pick fullscreen with a transparent bar, and makes onCreate push
     * the back button down and hide the title bar.
     */
    private boolean hideStatusBar;
    private String statusBarBackground;
    private String statusBarColor;

    private ImmersedStatusBarHelper statusBarHelper;

    private ImageView closeButton;
    /**
     * hideMore and hideBackButton are applied only after the fragment has been committed, so an
     * invalid URL leaves both unused because the activity finishes.
     */
    private boolean hideMore;
    private String backButtonColor;
    private String backButtonIcon;
    private boolean hideBackButton;
    private TextView backButton;
    /**
     * When true, onBackPressed calls closeActivity straight away and skips the delayed
     * close-button task. It is set from the back_button_disable_history extra, by the close and
     * down_arrow icons, or by disableBackHistory.
     */
    private boolean disableHistory;

    /**
     * One listener serves backButton, closeButton and rightText, and picks the action by view id;
     * ids it does not match are ignored.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int viewId = v.getId();
            if (viewId == R.id.right_text) {
                // The right text has no action here.
            } else if (viewId == R.id.browser_back_btn) {
                onBackPressed();
            } else if (viewId == R.id.close_all_webpage) {
                closeActivity();
            }
        }
    };

    /**
     * The isFinishing guard means a second tap or a back press during the exit transition does not
     * call finish again, so the exit animation is not requested twice.
     */
    protected final void closeActivity() {
        if (isFinishing()) {
            return;
        }
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Both the extra and the API level must hold. For example, hide_status_bar=true on API 22
        // gives false, so the status bar stays and the title bar is not forced hidden.
        hideStatusBar = getIntent().getBooleanExtra("hide_status_bar", false) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
        statusBarBackground = getIntent().getStringExtra("status_bar_background");
        statusBarColor = getIntent().getStringExtra("status_bar_color");

        // A window feature must be requested before any content is set, which is why this runs
        // ahead of super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_ACTION_MODE_OVERLAY);
        // Any failure while building or applying the status bar config is printed and swallowed,
        // so the page still opens with the default window styling.
        try {
            statusBarHelper = new ImmersedStatusBarHelper(this, createStatusBarConfig());
            ImmersedStatusBarHelper helper = statusBarHelper;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                if (ImmersedStatusBarHelper.supported) {
                    // Re-apply the configured status bar color
                    if (helper.autoLightStatusBar) {
                        // With autoLightStatusBar on, the black, gallery, red and transparent
                        // colors all call setUseLightStatusBar(false), white calls it with true,
                        // and any other color leaves the setting as it was.
                        if (helper.statusBarColor != R.color.polaris_status_bar_color_black
                                && helper.statusBarColor != R.color.polaris_status_bar_color_gallery
                                && helper.statusBarColor != R.color.polaris_status_bar_color_red
                                && helper.statusBarColor != R.color.polaris_status_bar_color_transparent) {
                            if (helper.statusBarColor == R.color.polaris_status_bar_color_white) {
                                helper.setUseLightStatusBar(true);
                            }
                        } else {
                            helper.setUseLightStatusBar(false);
                        }
                    }
                    // The color is applied only after the light-bar choice above, and when
                    // automatic mode is off the helper's stored useLightStatusBar is applied as
                    // given.
                    helper.activity.getWindow().setStatusBarColor(helper.activity.getResources().getColor(helper.statusBarColor));
                    if (!helper.autoLightStatusBar) {
                        helper.setUseLightStatusBar(helper.useLightStatusBar);
                    }
                    if (helper.fullscreen) {
                        View decorView = helper.activity.getWindow().getDecorView();
                        decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                    }
                } else {
                    // Where the helper reports no support, the system-bar background flag is
                    // cleared, so the window does not draw its own status bar background.
                    helper.activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                }
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }

        // This runs after the window setup so that the feature request and bar colors are already
        // in place when the activity's own creation continues.
        super.onCreate(savedInstanceState);
        overridePendingTransition(enterAnim, keepAnim);

        setContentView(R.layout.polaris_browser_activity);

        backButton = findViewById(R.id.browser_back_btn);
        backButton.setOnClickListener(clickListener);

        closeButton = findViewById(R.id.close_all_webpage);
        closeButton.setOnClickListener(clickListener);

        String url = null;
        boolean sendUrlTitle = false;
        boolean hideBar = false;
        String backBtnPosition = null;

        // Defaults when an extra is absent: back button color black, back icon back_arrow, and
        // every boolean false. The back button position stays null, which leaves the layout's
        // placement.
        Intent intent = getIntent();
        if (intent != null) {
            url = intent.getDataString();
            sendUrlTitle = intent.getBooleanExtra("bundle_user_webview_title", false);
            hideMore = intent.getBooleanExtra("hide_more", false);
            backButtonColor = intent.getStringExtra("back_button_color");
            if (TextUtils.isEmpty(backButtonColor)) {
                backButtonColor = "black";
            }
            backButtonIcon = intent.getStringExtra("back_button_icon");
            if (TextUtils.isEmpty(backButtonIcon)) {
                backButtonIcon = "back_arrow";
            }
            hideBackButton = intent.getBooleanExtra("hide_back_btn", false);
            backBtnPosition = intent.getStringExtra("back_button_position");
            disableHistory = intent.getBooleanExtra("back_button_disable_history", false);
            hideBar = intent.getBooleanExtra("key_hide_bar", false);
        }

        rootView = findViewById(R.id.root_view);

        titleBar = findViewById(R.id.title_bar);
        if (titleBar != null) {
            // These views are looked up inside the title bar, so if the layout has no title_bar
            // they all stay null and backView gets no listener.
            backView = titleBar.findViewById(R.id.back);
            rightText = titleBar.findViewById(R.id.right_text);
            titleView = titleBar.findViewById(R.id.title);
            progressBar = titleBar.findViewById(R.id.right_progress);
        }

        if (backView != null) {
            backView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        }

        // backButtonIcon defaults to back_arrow, so this branch runs whenever an Intent is
        // present. An unknown name such as "star" leaves the layout's drawable in place without
        // setting disableHistory or hiding the close button.
        if (!TextUtils.isEmpty(backButtonIcon)) {
            if ("back_arrow".equals(backButtonIcon)) {
                backButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.polaris_leftbackicon_selector, 0, 0, 0);
            } else if ("close".equals(backButtonIcon)) {
                backButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.polaris_title_bar_close_selector, 0, 0, 0);
                disableHistory = true;
                UIUtils.setViewVisibility(closeButton, View.GONE);
            } else if ("down_arrow".equals(backButtonIcon)) {
                backButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.polaris_black_down_arrow_selector, 0, 0, 0);
                disableHistory = true;
                UIUtils.setViewVisibility(closeButton, View.GONE);
            }
        }

        // This must run after the icon step, because it tints the left compound drawable that step
        // has just set. A color other than white or black still re-sets both drawables, but
        // without a tint.
        if (!TextUtils.isEmpty(backButtonColor)) {
            Drawable leftDrawable = backButton.getCompoundDrawables()[0];
            if (leftDrawable != null) {
                if ("white".equals(backButtonColor)) {
                    leftDrawable.setColorFilter(getResources().getColor(R.color.polaris_white), PorterDuff.Mode.SRC_IN);
                } else if ("black".equals(backButtonColor)) {
                    leftDrawable.setColorFilter(getResources().getColor(R.color.polaris_black), PorterDuff.Mode.SRC_IN);
                }
                backButton.setCompoundDrawablesWithIntrinsicBounds(leftDrawable, null, null, null);
            }

            Drawable closeDrawable = closeButton.getDrawable();
            if (closeDrawable != null) {
                if ("white".equals(backButtonColor)) {
                    closeDrawable.setColorFilter(getResources().getColor(R.color.polaris_white), PorterDuff.Mode.SRC_IN);
                } else if ("black".equals(backButtonColor)) {
                    closeDrawable.setColorFilter(getResources().getColor(R.color.polaris_black), PorterDuff.Mode.SRC_IN);
                }
                closeButton.setImageDrawable(closeDrawable);
            }
        }

        // Each branch adds the two rules it needs and clears the opposite two by passing 0, so
        // rules from the layout cannot pin the button to both edges. The cast assumes the back
        // button's parent is a RelativeLayout.
        if (!TextUtils.isEmpty(backBtnPosition)) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) backButton.getLayoutParams();
            if ("top_left".equals(backBtnPosition)) {
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
            } else if ("top_right".equals(backBtnPosition)) {
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
            } else if ("bottom_left".equals(backBtnPosition)) {
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
            } else if ("bottom_right".equals(backBtnPosition)) {
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
            }
            backButton.setLayoutParams(layoutParams);
        }

        // With the status bar hidden, the back button's top margin is set to the system
        // status_bar_height so it is not drawn under the transparent bar; if that resource is not
        // found, getIdentifier returns 0 and the margin becomes 0.
        if (hideStatusBar) {
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) backButton.getLayoutParams();
            int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");

            layoutParams.topMargin = resourceId > 0 ? getResources()
                    .getDimensionPixelSize(resourceId) : 0;
            backButton.requestLayout();
            // Fullscreen mode always hides the title bar, even when key_hide_bar was false.
            hideBar = true;
        }

        if (hideBar) {
            // GONE means the title bar takes no space.
            UIUtils.setViewVisibility(titleBar, View.GONE);
        }

        // A missing or empty title extra falls back to the polaris_ss_title_browser string.
        String title = null;
        if (intent != null) {
            title = intent.getStringExtra("title");
        }

        if (TextUtils.isEmpty(title)) {
            title = getString(R.string.polaris_ss_title_browser);
        }
        titleView.setText(title);
        rightText.setOnClickListener(clickListener);


        // Only a valid data URL opens a page: the fragment gets it as bundle_url together with the
        // bundle_user_webview_title flag, and any other case ends in finish.
        if (UrlUtils.isValidUrl(url)) {
            Bundle args = new Bundle();
            args.putString("bundle_url", url);
            args.putBoolean("bundle_user_webview_title", sendUrlTitle);

            Fragment fragment = createBrowserFragment();
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            fragment.setArguments(args);
            // When a fragment with this tag already exists in the container, for example one
            // restored by the fragment manager, it is replaced rather than added, so only one
            // browser fragment is stacked there.
            if (getSupportFragmentManager().findFragmentByTag("browser_fragment_tag") == null) {
                transaction.add(R.id.browser_fragment, fragment, "browser_fragment_tag");
            } else {
                transaction.replace(R.id.browser_fragment, fragment, "browser_fragment_tag");
            }

            transaction.commit();

            // INVISIBLE keeps the right text's space in the title bar, while the back button is
            // removed from layout with GONE.
            if (hideMore) {
                rightText.setVisibility(View.INVISIBLE);
            }
            if (hideBackButton) {
                backButton.setVisibility(View.GONE);
            }
        } else {
            finish();
        }
        // ADJUST_NOTHING keeps the window from resizing or panning when the soft keyboard opens
        // over the page.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        ImmersedStatusBarHelper.applyToWindow(getWindow(), true);
    }

    /**
     * Builds the status bar config from the fields onCreate has already read, so it must be called
     * after those three assignments. Example: on API 21 with status_bar_background=black, the API
     * 23 check fails and the else branch picks white; on API 23 with hide_status_bar=true, the bar
     * is transparent and fullscreen and status_bar_background is ignored.
     */
    private ImmersedStatusBarHelper.Config createStatusBarConfig() {
        ImmersedStatusBarHelper.Config config = new ImmersedStatusBarHelper.Config();
        if (hideStatusBar) {
            config.fullscreen = true;
            config.setStatusBarColor(R.color.polaris_status_bar_color_transparent);
        }

        // The status_bar_color extra only sets lightStatusBar for black (true) or white (false);
        // any other value, or an API below 23, leaves the Config default.
        if (!TextUtils.isEmpty(statusBarColor) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if ("black".equals(statusBarColor)) {
                config.lightStatusBar = true;
            } else if ("white".equals(statusBarColor)) {
                config.lightStatusBar = false;
            }
        }

        if (!hideStatusBar) {
            if (!TextUtils.isEmpty(statusBarBackground) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if ("black".equals(statusBarBackground)) {
                    config.setStatusBarColor(R.color.polaris_status_bar_color_black);
                } else if ("white".equals(statusBarBackground)) {
                    config.setStatusBarColor(R.color.polaris_status_bar_color_white);
                }
            } else {
                config.setStatusBarColor(R.color.polaris_status_bar_color_white);
            }
        }
        return config;
    }

    /**
     * Always returns false.
     */
    private static boolean isTransparentEnabled() {
        return false;
    }

    /**
     * Performs the same add-or-replace fragment transaction that onCreate runs inline, using the
     * caller's arguments under the same tag and container.
     */
    private void loadFragment(Bundle args) {
        Fragment fragment = createBrowserFragment();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        fragment.setArguments(args);

        if (getSupportFragmentManager().findFragmentByTag("browser_fragment_tag") == null) {
            transaction.add(R.id.browser_fragment, fragment, "browser_fragment_tag");
        } else {
            transaction.replace(R.id.browser_fragment, fragment, "browser_fragment_tag");
        }

        transaction.commit();
    }

    private void disableBackHistory() {
        disableHistory = true;
    }

    /**
     * Applies the same icon rules as onCreate: close and down_arrow also turn on disableHistory
     * and hide the close button, and an empty or unknown name changes nothing.
     */
    private void applyBackButtonIcon(String backButtonIcon) {
        if (TextUtils.isEmpty(backButtonIcon)) {
            return;
        }
        if ("back_arrow".equals(backButtonIcon)) {
            backButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.polaris_leftbackicon_selector, 0, 0, 0);
        } else if ("close".equals(backButtonIcon)) {
            backButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.polaris_title_bar_close_selector, 0, 0, 0);
            disableHistory = true;
            UIUtils.setViewVisibility(closeButton, View.GONE);
        } else if ("down_arrow".equals(backButtonIcon)) {
            backButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.polaris_black_down_arrow_selector, 0, 0, 0);
            disableHistory = true;
            UIUtils.setViewVisibility(closeButton, View.GONE);
        }
    }

    /**
     * Applies the same corner rules as onCreate and returns early on an empty value; an unknown
     * value still re-sets the unchanged layout params.
     */
    private void applyBackButtonPosition(String backBtnPosition) {
        if (TextUtils.isEmpty(backBtnPosition)) {
            return;
        }
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) backButton.getLayoutParams();
        if ("top_left".equals(backBtnPosition)) {
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
        } else if ("top_right".equals(backBtnPosition)) {
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
        } else if ("bottom_left".equals(backBtnPosition)) {
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
        } else if ("bottom_right".equals(backBtnPosition)) {
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
        }
        backButton.setLayoutParams(layoutParams);
    }

    /**
     * Tints the back and close drawables the same way onCreate does, then stores the color, so it
     * must run after the icon has been set in order to tint the right drawable.
     */
    private void applyBackButtonColor(String backButtonColor) {
        if (TextUtils.isEmpty(backButtonColor)) {
            return;
        }
        Drawable leftDrawable = backButton.getCompoundDrawables()[0];
        if (leftDrawable != null) {
            if ("white".equals(backButtonColor)) {
                leftDrawable.setColorFilter(getResources().getColor(R.color.polaris_white), PorterDuff.Mode.SRC_IN);
            } else if ("black".equals(backButtonColor)) {
                leftDrawable.setColorFilter(getResources().getColor(R.color.polaris_black), PorterDuff.Mode.SRC_IN);
            }
            backButton.setCompoundDrawablesWithIntrinsicBounds(leftDrawable, null, null, null);
        }

        Drawable closeDrawable = closeButton.getDrawable();
        if (closeDrawable != null) {
            if ("white".equals(backButtonColor)) {
                closeDrawable.setColorFilter(getResources().getColor(R.color.polaris_white), PorterDuff.Mode.SRC_IN);
            } else if ("black".equals(backButtonColor)) {
                closeDrawable.setColorFilter(getResources().getColor(R.color.polaris_black), PorterDuff.Mode.SRC_IN);
            }
            closeButton.setImageDrawable(closeDrawable);
        }
        this.backButtonColor = backButtonColor;
    }

    private static Fragment createBrowserFragment() {
        return new BrowserFragment();
    }

    @Override
    public void finish() {
        super.finish();
        // The transition is overridden right after finish, so closing plays exitAnim for this
        // activity while the one below it keeps still.
        overridePendingTransition(keepAnim, exitAnim);
    }

    /**
     * Runs after setContentView, and only in fullscreen mode: it takes the last child of the
     * android content frame as the helper's content view, then pads its top.
     */
    @Override
    public void onContentChanged() {
        super.onContentChanged();
        if (this.statusBarHelper != null) {
            ImmersedStatusBarHelper helper = this.statusBarHelper;
            if (helper.fullscreen) {
                ViewGroup content = helper.activity.findViewById(android.R.id.content);
                if (content != null) {
                    helper.contentView = content.getChildAt(content.getChildCount() - 1);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && ImmersedStatusBarHelper.supported && helper.contentView != null) {
                        View contentView = helper.contentView;
                        // Pad the content below the status bar, caching its height
                        int topPadding;
                        // The status bar height is looked up once and cached on the helper, so
                        // later content changes reuse it; without fitsSystemWindows the top
                        // padding is reset to 0 and the content runs under the bar.
                        if (helper.fitsSystemWindows) {
                            if (helper.statusBarHeight != 0) {
                                topPadding = helper.statusBarHeight;
                            } else {
                                helper.statusBarHeight = ImmersedStatusBarHelper.getStatusBarHeight(helper.activity, true);
                                topPadding = helper.statusBarHeight;
                            }
                        } else {
                            topPadding = 0;
                        }
                        contentView.setPadding(0, topPadding, 0, 0);
                    }
                }
            }
        }
    }

    /**
     * Overrides the activity title to write straight into the title bar's TextView without calling
     * super; the null check covers calls made before onCreate has found the views.
     */
    @Override
    public void setTitle(CharSequence title) {
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    /**
     * When disableHistory is set, the activity closes at once. Otherwise the delayed task is
     * posted on the close button before closeActivity is called, and both paths end in
     * closeActivity.
     */
    @Override
    public void onBackPressed() {
        if (disableHistory) {
            closeActivity();
            return;
        }
        // When the close button is not visible, a task is posted to show it after 300 ms, but
        // only for the back_arrow icon.
        if (closeButton.getVisibility() != View.VISIBLE) {
            // The task reads backButtonIcon when it runs, 300 ms later, not when it is posted.
            closeButton.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if ("back_arrow".equals(backButtonIcon)) {
                        closeButton.setVisibility(View.VISIBLE);
                    }
                }
            }, 300);
        }
        closeActivity();
    }
}
