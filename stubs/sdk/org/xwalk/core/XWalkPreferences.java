/*
 * Stand-in for the Crosswalk web view SDK (org.xwalk.core, not served by any registry): the
 * process-wide web view settings. Only REMOTE_DEBUGGING is used; it is handed on to Android's
 * WebView, on which this stand-in's XWalkView is built, and getValue reads it back.
 */
package org.xwalk.core;

import android.webkit.WebView;

import java.util.HashMap;
import java.util.Map;

public class XWalkPreferences {

    public static final String REMOTE_DEBUGGING = "remote-debugging";

    private static final Map<String, Boolean> sValues = new HashMap<String, Boolean>();

    public static synchronized void setValue(String key, boolean enabled) {
        sValues.put(key, enabled);
        if (REMOTE_DEBUGGING.equals(key)) {
            WebView.setWebContentsDebuggingEnabled(enabled);
        }
    }

    public static synchronized boolean getValue(String key) {
        return Boolean.TRUE.equals(sValues.get(key));
    }
}
