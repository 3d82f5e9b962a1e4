package com.tt.ug.le.game;

import android.webkit.URLUtil;

public class UrlUtils {

    /**
     * Only http and https addresses are opened. Null, empty and any other scheme are refused.
     */
    public static boolean isValidUrl(String url) {
        return URLUtil.isNetworkUrl(url);
    }
}
