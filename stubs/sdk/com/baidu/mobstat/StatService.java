/*
 * Stand-in for the Baidu mobile statistics SDK (com.baidu.mobstat, not served by any registry):
 * nothing is sent; each call is recorded in memory, in order, as "<call> <page>", where the page
 * is the name given or the fragment's class name. getCalls() gives the record.
 */
package com.baidu.mobstat;

import android.content.Context;
import android.support.v4.app.Fragment;

import java.util.ArrayList;
import java.util.List;

public class StatService {

    private static final List<String> sCalls = new ArrayList<String>();

    public static void onPageStart(Context context, String pageName) {
        record("onPageStart " + pageName);
    }

    public static void onPageEnd(Context context, String pageName) {
        record("onPageEnd " + pageName);
    }

    public static void onResume(Fragment fragment) {
        record("onResume " + fragment.getClass().getName());
    }

    public static void onPause(Fragment fragment) {
        record("onPause " + fragment.getClass().getName());
    }

    public static List<String> getCalls() {
        synchronized (sCalls) {
            return new ArrayList<String>(sCalls);
        }
    }

    private static void record(String call) {
        synchronized (sCalls) {
            sCalls.add(call);
        }
    }
}
