/*
 * The Intent is built, the activity set up and the main looper drained before any view is read, so
 * the printout shows the screen after posted work has run. Each printed line reads one piece of
 * state: view visibility, the back button's layout rules, the decor view's system UI flags, the
 * window's status bar colour and the fragment's last loaded address.
 */
package com.bytedance.ug.sdk.luckycat.impl.browser;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bytedance.ug.product.luckycat.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start, not a test: it plays the host app. It opens the activity with -Durl as the Intent's
 * data and each -Dextra.NAME=VALUE as an extra ("true"/"false" as booleans), then prints what the
 * screen shows. Only a command that names it runs it (see README).
 */
@RunWith(RobolectricTestRunner.class)
public class LuckyCatBrowserLauncher {

    @Test
    public void launch() {
        Intent intent = new Intent();
        String url = System.getProperty("url");
        if (url != null) {
            intent.setData(Uri.parse(url));
        }
        // stringPropertyNames covers every system property, so the prefix check keeps only those
        // meant as extras; -Dextra.title=Lucky, for example, becomes the String extra title with
        // the value "Lucky".
        for (String key : System.getProperties().stringPropertyNames()) {
            if (key.startsWith("extra.")) {
                String value = System.getProperty(key);
                String name = key.substring("extra.".length());
                // Only these exact lowercase words become booleans, so "True" or "1" stays a
                // String.
                if ("true".equals(value) || "false".equals(value)) {
                    intent.putExtra(name, Boolean.parseBoolean(value));
                } else {
                    intent.putExtra(name, value);
                }
            }
        }
        LuckyCatBrowserActivity activity = Robolectric.buildActivity(LuckyCatBrowserActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        View backButton = activity.findViewById(R.id.browser_back_btn);
        // The rule array is indexed by verb, and a non-zero entry means that parent edge is set,
        // so the back line lists each edge it is pinned to.
        int[] rules = ((RelativeLayout.LayoutParams) backButton.getLayoutParams()).getRules();
        int systemUi = activity.getWindow().getDecorView().getSystemUiVisibility();
        Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag("browser_fragment_tag");

        System.out.println("title:        " + ((TextView) activity.findViewById(R.id.title)).getText());
        System.out.println("title bar:    " + shown(activity.findViewById(R.id.title_bar)));
        System.out.println("back button:  " + shown(backButton) + ", anchored"
                + (rules[RelativeLayout.ALIGN_PARENT_TOP] != 0 ? " top" : "")
                + (rules[RelativeLayout.ALIGN_PARENT_BOTTOM] != 0 ? " bottom" : "")
                + (rules[RelativeLayout.ALIGN_PARENT_LEFT] != 0 ? " left" : "")
                + (rules[RelativeLayout.ALIGN_PARENT_RIGHT] != 0 ? " right" : ""));
        System.out.println("close button: " + shown(activity.findViewById(R.id.close_all_webpage)));
        System.out.println("right_text:   " + shown(activity.findViewById(R.id.right_text)));
        // Integer.toHexString prints the ARGB colour without padding, so white shows as #ffffffff
        // and transparent as #0.
        System.out.println("status bar:   #" + Integer.toHexString(activity.getWindow().getStatusBarColor())
                + ", light " + ((systemUi & View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR) != 0)
                + ", fullscreen " + ((systemUi & View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN) != 0));
        // A refused address adds no fragment, so "none" is printed instead of reading a view from
        // null.
        System.out.println("page loaded:  " + (fragment == null ? "none"
                : shadowOf((WebView) fragment.getView()).getLastLoadedUrl()));
        System.out.println("finished:     " + activity.isFinishing());
    }

    private static String shown(View view) {
        int visibility = view.getVisibility();
        // Any visibility other than VISIBLE or INVISIBLE prints as gone.
        return visibility == View.VISIBLE ? "visible" : visibility == View.INVISIBLE ? "invisible" : "gone";
    }
}
