/*
 * Drives LuckyCatBrowserActivity under Robolectric the way a host app would, with an Intent
 * carrying the address as data and options as extras, and checks what the activity builds. The
 * checks cover one BrowserFragment loading the page, the title text, the back and close buttons'
 * icons, tints, corner and visibility, the status bar's colour, light-icon flag and fullscreen
 * padding, and how back and close finish the activity. Every test goes through start or open,
 * which build the Intent, run the activity to resumed and drain the main looper, so posted work
 * has run before the asserts. The helpers below find the fragment by its tag, read the title
 * TextView and report which resource a drawable came from.
 */
package com.bytedance.ug.sdk.luckycat.impl.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bytedance.ug.product.luckycat.R;
import com.tt.ug.le.game.BrowserFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class LuckyCatBrowserActivityTest {

    private static final String URL = "https://example.com/game";

    /** Starts the activity as a host app does: the address as data, extras in key/value pairs. */
    private static ActivityController<LuckyCatBrowserActivity> start(String url, Object... extras) {
        Intent intent = new Intent();
        // A null url leaves the Intent without data, which is the missing-address case; an empty
        // string is still set as data, only empty.
        if (url != null) {
            intent.setData(Uri.parse(url));
        }
        // Extras come as name, value pairs, so the loop steps by two and an odd count makes
        // extras[i + 1] throw ArrayIndexOutOfBoundsException; ("title", "Lucky", "hide_more",
        // true), for example, puts a String extra and then a boolean one.
        for (int i = 0; i < extras.length; i += 2) {
            // Booleans are put as boolean extras so that a boolean read of the key finds them;
            // every other value is cast to String, so an Integer here would throw
            // ClassCastException.
            if (extras[i + 1] instanceof Boolean) {
                intent.putExtra((String) extras[i], (Boolean) extras[i + 1]);
            } else {
                intent.putExtra((String) extras[i], (String) extras[i + 1]);
            }
        }
        // setup() runs create, start, post-create, resume and visible in that order, so the layout
        // exists on return.
        ActivityController<LuckyCatBrowserActivity> controller =
                Robolectric.buildActivity(LuckyCatBrowserActivity.class, intent).setup();
        // Drains the tasks posted to the main looper during setup, such as fragment transactions,
        // so the fragment and its WebView are present when a test reads them.
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    private static LuckyCatBrowserActivity open(String url, Object... extras) {
        return start(url, extras).get();
    }

    private static BrowserFragment browserFragment(LuckyCatBrowserActivity activity) {
        // The activity is expected to add its fragment under this tag; null means none was added,
        // which the refusal test asserts.
        return (BrowserFragment) activity.getSupportFragmentManager().findFragmentByTag("browser_fragment_tag");
    }

    private static String title(LuckyCatBrowserActivity activity) {
        return ((TextView) activity.findViewById(R.id.title)).getText().toString();
    }

    /**
     * The tint the tests expect on icons: the colour in SRC_IN mode, which keeps the drawable's
     * shape and replaces its colour; PorterDuffColorFilter compares colour and mode in equals, so
     * assertEquals can match it.
     */
    private static PorterDuffColorFilter tint(int color) {
        return new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN);
    }

    private static int createdFrom(Drawable drawable) {
        // The resource id that Robolectric records for the drawable's inflation, so a test can
        // tell which selector the back button uses.
        return shadowOf(drawable).getCreatedFromResId();
    }

    @Test
    public void opensThePageInOneBrowserFragment() {
        // The title flag is passed so that it can be checked in the fragment's arguments along
        // with the address.
        ActivityController<LuckyCatBrowserActivity> controller = start(URL, "bundle_user_webview_title", true);
        LuckyCatBrowserActivity activity = controller.get();
        BrowserFragment fragment = browserFragment(activity);
        // The fragment must sit in the browser_fragment container, and its arguments must carry
        // the Intent's data as bundle_url plus the title flag, both of which BrowserFragment reads
        // in onCreateView.
        assertEquals(R.id.browser_fragment, fragment.getId());
        Bundle args = fragment.getArguments();
        assertEquals(URL, args.getString("bundle_url"));
        assertTrue(args.getBoolean("bundle_user_webview_title"));
        // BrowserFragment returns its WebView as its root view, so getView can be cast and its
        // last loaded address read.
        assertEquals(URL, shadowOf((WebView) fragment.getView()).getLastLoadedUrl());
        assertFalse(activity.isFinishing());
        ShadowActivity shadow = shadowOf(activity);
        // The activity is expected to open with a slide-left enter animation while the screen
        // beneath keeps still.
        assertEquals(R.anim.polaris_activity_slide_left_enter, shadow.getPendingTransitionEnterAnimationResourceId());
        assertEquals(R.anim.polaris_transition_keep, shadow.getPendingTransitionExitAnimationResourceId());

        // After recreate the saved fragment is restored; counting every BrowserFragment, rather
        // than finding one by tag, catches a second one added on top, which a tag lookup would
        // hide.
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        int browserFragments = 0;
        for (Fragment each : controller.get().getSupportFragmentManager().getFragments()) {
            if (each instanceof BrowserFragment) {
                browserFragments++;
            }
        }
        assertEquals(1, browserFragments);
    }

    @Test
    public void refusesAMissingEmptyOrNonWebAddress() {
        // Each of the three is refused: null gives no data, "" is empty, and ftp is neither http
        // nor https.
        for (String url : new String[] {null, "", "ftp://example.com/game"}) {
            // The hide extras are passed so the test can show they are not applied once the
            // address is refused.
            LuckyCatBrowserActivity activity = open(url, "hide_more", true, "hide_back_btn", true);
            assertTrue(url, activity.isFinishing());
            assertNull(browserFragment(activity));
            // A refusal leaves with the same slide-left exit animation that a close uses.
            assertEquals(R.anim.polaris_activity_slide_left_exit, shadowOf(activity).getPendingTransitionExitAnimationResourceId());
            // onCreate went on after finish(): the title is set, and the page-only extras are not applied.
            assertEquals(activity.getString(R.string.polaris_ss_title_browser), title(activity));
            assertEquals(View.VISIBLE, activity.findViewById(R.id.right_text).getVisibility());
            assertEquals(View.VISIBLE, activity.findViewById(R.id.browser_back_btn).getVisibility());
        }
    }

    @Test
    public void showsTheTitleExtraTheDefaultOrThePagesTitle() {
        // A non-empty title extra is shown as given; an empty one falls back to the default
        // browser title string.
        assertEquals("Lucky", title(open(URL, "title", "Lucky")));
        LuckyCatBrowserActivity activity = open(URL, "title", "");
        assertEquals(activity.getString(R.string.polaris_ss_title_browser), title(activity));

        // The WebChromeClient is called directly with a page title; BrowserFragment hands it to
        // the activity's setTitle only when bundle_user_webview_title is true, so with false the
        // extra's "Lucky" stays.
        for (boolean sendUrlTitle : new boolean[] {true, false}) {
            activity = open(URL, "title", "Lucky", "bundle_user_webview_title", sendUrlTitle);
            WebView webView = (WebView) browserFragment(activity).getView();
            shadowOf(webView).getWebChromeClient().onReceivedTitle(webView, "Page title");
            assertEquals(sendUrlTitle ? "Page title" : "Lucky", title(activity));
        }
    }

    @Test
    public void backButtonIconAndTint() {
        LuckyCatBrowserActivity activity = open(URL);
        // Index 0 of getCompoundDrawables is the left drawable, which is where the back icon sits.
        Drawable icon = ((TextView) activity.findViewById(R.id.browser_back_btn)).getCompoundDrawables()[0];
        assertEquals(R.drawable.polaris_leftbackicon_selector, createdFrom(icon));
        // getCurrent reads the selector's drawable for its current state, which carries the tint;
        // by default both back and close are tinted black.
        assertEquals(tint(Color.BLACK), icon.getCurrent().getColorFilter());
        ImageView close = activity.findViewById(R.id.close_all_webpage);
        assertEquals(tint(Color.BLACK), close.getDrawable().getCurrent().getColorFilter());

        // Each row holds the icon name, the colour name and the expected selector id as a string,
        // so one String array holds all three; an unknown icon such as "star" falls back to the
        // default left-back selector, and the colour name sets the tint on both back and close.
        String[][] cases = {
                {"close", "white", String.valueOf(R.drawable.polaris_title_bar_close_selector)},
                {"down_arrow", "black", String.valueOf(R.drawable.polaris_black_down_arrow_selector)},
                {"star", "white", String.valueOf(R.drawable.polaris_leftbackicon_selector)},
        };
        for (String[] each : cases) {
            activity = open(URL, "back_button_icon", each[0], "back_button_color", each[1]);
            icon = ((TextView) activity.findViewById(R.id.browser_back_btn)).getCompoundDrawables()[0];
            // The icon name is the assertion message, so a failure names its row.
            assertEquals(each[0], Integer.parseInt(each[2]), createdFrom(icon));
            int color = "white".equals(each[1]) ? Color.WHITE : Color.BLACK;
            assertEquals(each[0], tint(color), icon.getCurrent().getColorFilter());
            close = activity.findViewById(R.id.close_all_webpage);
            assertEquals(each[0], tint(color), close.getDrawable().getCurrent().getColorFilter());
        }
    }

    @Test
    public void backButtonAnchorsToTheGivenCorner() {
        // Each corner name maps to the two parent edges the back button should be pinned to.
        Object[][] cases = {
                {"top_left", RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.ALIGN_PARENT_TOP},
                {"top_right", RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.ALIGN_PARENT_TOP},
                {"bottom_left", RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.ALIGN_PARENT_BOTTOM},
                {"bottom_right", RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.ALIGN_PARENT_BOTTOM},
        };
        // All four edges are checked for each corner, so a rule left on an opposite edge also
        // fails.
        int[] edges = {RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.ALIGN_PARENT_TOP,
                RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.ALIGN_PARENT_BOTTOM};
        for (Object[] each : cases) {
            View back = open(URL, "back_button_position", each[0]).findViewById(R.id.browser_back_btn);
            int[] rules = ((RelativeLayout.LayoutParams) back.getLayoutParams()).getRules();
            for (int edge : edges) {
                // getRules holds RelativeLayout.TRUE for a set rule and 0 otherwise; top_left, for
                // example, expects TRUE at ALIGN_PARENT_LEFT and ALIGN_PARENT_TOP and 0 at RIGHT
                // and BOTTOM.
                boolean anchored = edge == (Integer) each[1] || edge == (Integer) each[2];
                assertEquals(each[0] + " " + edge, anchored ? RelativeLayout.TRUE : 0, rules[edge]);
            }
        }
    }

    @Test
    public void hidesTheTitleBarMoreAndBackButton() {
        LuckyCatBrowserActivity activity = open(URL);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.title_bar).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.right_text).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.browser_back_btn).getVisibility());

        // Each hide extra gives a different visibility: the title bar and back button go GONE, but
        // right_text goes INVISIBLE and so still holds its space.
        activity = open(URL, "key_hide_bar", true, "hide_more", true, "hide_back_btn", true);
        assertEquals(View.GONE, activity.findViewById(R.id.title_bar).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.right_text).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.browser_back_btn).getVisibility());
    }

    @Test
    public void hiddenStatusBarGoesFullscreenAndPadsTheContent() {
        // hide_status_bar asks for fullscreen, and status_bar_color black asks for dark icons,
        // that is, the light-status-bar flag.
        LuckyCatBrowserActivity activity = open(URL, "hide_status_bar", true, "status_bar_color", "black");
        int barHeight = activity.getResources().getDimensionPixelSize(
                activity.getResources().getIdentifier("status_bar_height", "dimen", "android"));
        // A zero height would let the margin and padding checks below pass against 0, so it must
        // be positive first.
        assertTrue(barHeight > 0);
        View decor = activity.getWindow().getDecorView();
        assertTrue((decor.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN) != 0);
        assertTrue((decor.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR) != 0);
        // The bar is transparent so the page shows through, and the back button's top margin and
        // the root view's top padding both equal the bar height, which keeps them below the bar.
        assertEquals(Color.TRANSPARENT, activity.getWindow().getStatusBarColor());
        View back = activity.findViewById(R.id.browser_back_btn);
        assertEquals(barHeight, ((ViewGroup.MarginLayoutParams) back.getLayoutParams()).topMargin);
        assertEquals(View.GONE, activity.findViewById(R.id.title_bar).getVisibility());
        assertEquals(barHeight, activity.findViewById(R.id.root_view).getPaddingTop());
    }

    @Test
    public void statusBarBackgroundAndLightIcons() {
        // White is the default bar colour, and status_bar_background black replaces it.
        assertEquals(Color.WHITE, open(URL).getWindow().getStatusBarColor());
        assertEquals(Color.BLACK, open(URL, "status_bar_background", "black").getWindow().getStatusBarColor());

        // status_bar_color names the icon colour, not the background: black sets
        // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR, meaning dark icons, and white clears it.
        View decor = open(URL, "status_bar_color", "black").getWindow().getDecorView();
        assertTrue((decor.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR) != 0);
        decor = open(URL, "status_bar_color", "white").getWindow().getDecorView();
        assertEquals(0, decor.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    @Test
    public void backAndCloseCloseThePageAndMoreDoesNothing() {
        LuckyCatBrowserActivity activity = open(URL);
        // The right_text button must not close the page.
        activity.findViewById(R.id.right_text).performClick();
        assertFalse(activity.isFinishing());

        // Each of the three ids closes the page with the slide-left exit animation; a fresh
        // activity per id keeps one already finishing from hiding the next result.
        for (int id : new int[] {R.id.browser_back_btn, R.id.back, R.id.close_all_webpage}) {
            activity = open(URL);
            activity.findViewById(id).performClick();
            assertTrue(activity.isFinishing());
            assertEquals(R.anim.polaris_activity_slide_left_exit, shadowOf(activity).getPendingTransitionExitAnimationResourceId());
        }

        // With history kept, back shows the close button after 300 ms; with it disabled, back closes at once.
        activity = open(URL);
        activity.onBackPressed();
        // idleFor advances the paused main looper's clock by 300 ms and runs whatever was due by
        // then.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.close_all_webpage).getVisibility());
        // With the close icon as back button, back finishes the activity, and the separate close
        // button stays GONE.
        activity = open(URL, "back_button_icon", "close");
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertTrue(activity.isFinishing());
        assertEquals(View.GONE, activity.findViewById(R.id.close_all_webpage).getVisibility());
    }
}
