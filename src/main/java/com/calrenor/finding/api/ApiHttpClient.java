package com.calrenor.finding.api;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.calrenor.finding.AppContext;
import com.calrenor.finding.util.Logger;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.HttpEntity;
import org.apache.http.conn.params.ConnRoutePNames;

/**
 * The app's one AsyncHttpClient. API paths ("api/...") are joined to API_URL; FRONT_URL is the
 * host of the web pages. When the standard Java proxy settings http.proxyHost/http.proxyPort are
 * set, every request goes through that proxy; they are read at each request.
 */
public class ApiHttpClient {

    public final static String API_URL = "http://api.storyapp.example/";

    public final static String FRONT_URL = "http://front.storyapp.example";

    public final static String IP_URL = "http://api.storyapp.example/api/ip/getIp";

    private static AsyncHttpClient client;

    public static AsyncHttpClient getHttpClient() {
        if (client == null) {
            client = new AsyncHttpClient();
            client.setUserAgent(ApiClientHelper.getUserAgent(AppContext.getInstance()));
        }
        String proxyHost = System.getProperty("http.proxyHost");
        String proxyPort = System.getProperty("http.proxyPort");
        if (proxyHost != null && proxyHost.length() > 0) {
            int port = 80;
            try {
                port = Integer.parseInt(proxyPort);
            } catch (NumberFormatException e) {
                Logger.e("ApiHttpClient", "http.proxyPort=" + proxyPort);
            }
            client.setProxy(proxyHost, port);
        } else {
            client.getHttpClient().getParams().removeParameter(ConnRoutePNames.DEFAULT_PROXY);
        }
        return client;
    }

    /** True for a page under FRONT_URL: the only pages a web view with the "android" bridge opens. */
    public static boolean isFrontUrl(String url) {
        return url != null && url.startsWith(FRONT_URL + "/");
    }

    /** Hands a page that is not under FRONT_URL to the browser; true when it did. */
    public static boolean openOutsideFront(Context context, String url) {
        if (isFrontUrl(url)) {
            return false;
        }
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        return true;
    }

    public static String getAbsoluteApiUrl(String partUrl) {
        return API_URL + partUrl;
    }

    public static void post(Context context, String partUrl, HttpEntity entity, String contentType, AsyncHttpResponseHandler handler) {
        Logger.d("ApiHttpClient", "POST " + partUrl);
        getHttpClient().post(context, getAbsoluteApiUrl(partUrl), entity, contentType, handler);
    }

    public static void post(String partUrl, RequestParams params, AsyncHttpResponseHandler handler) {
        Logger.d("ApiHttpClient", "POST " + partUrl + "&" + params);
        getHttpClient().post(getAbsoluteApiUrl(partUrl), params, handler);
    }

    public static void postDirect(String url, RequestParams params, AsyncHttpResponseHandler handler) {
        Logger.d("ApiHttpClient", "POST " + url + "&" + params);
        getHttpClient().post(url, params, handler);
    }

    /**
     * GET of an API path, or of the url as it is when direct is true.
     */
    public static void get(String url, AsyncHttpResponseHandler handler, boolean direct) {
        String absoluteUrl = direct ? url : getAbsoluteApiUrl(url);
        Logger.d("ApiHttpClient", "GET " + absoluteUrl);
        getHttpClient().get(absoluteUrl, handler);
    }

}
