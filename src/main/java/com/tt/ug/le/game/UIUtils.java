package com.tt.ug.le.game;

import android.view.View;

public class UIUtils {

    /**
     * Sets the view's visibility. A null view, such as a layout without that part, is passed over.
     */
    public static void setViewVisibility(View view, int visibility) {
        // visibility is one of View.VISIBLE, INVISIBLE or GONE.
        if (view == null) {
            return;
        }
        view.setVisibility(visibility);
    }
}
