/*
 * Stand-in for the RongCloud chat UI kit (io.rong.imkit, not served by any registry). No chat
 * cloud is reached:
 * - connect answers at once through its callback: onTokenIncorrect for an empty token, else
 *   onSuccess (the stand-in has no table of tokens, so the token itself stands for the user id);
 * - startPrivateChat opens the app's own conversation screen by the VIEW Intent
 *   rong://<package>/conversation/private?targetId=..&title=..;
 * - refreshUserInfoCache keeps the user in memory;
 * - getRongIMClient gives the client that keeps inserted messages.
 */
package io.rong.imkit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.UserInfo;

import java.util.HashMap;
import java.util.Map;

public class RongIM {

    private static final RongIM sInstance = new RongIM();

    private final Map<String, UserInfo> mUserInfoCache = new HashMap<String, UserInfo>();

    private RongIM() {
    }

    public static RongIM getInstance() {
        return sInstance;
    }

    public static void connect(String token, RongIMClient.ConnectCallback callback) {
        if (TextUtils.isEmpty(token)) {
            callback.onTokenIncorrect();
        } else {
            callback.onSuccess(token);
        }
    }

    public RongIMClient getRongIMClient() {
        return RongIMClient.getInstance();
    }

    public void refreshUserInfoCache(UserInfo userInfo) {
        synchronized (mUserInfoCache) {
            mUserInfoCache.put(userInfo.getUserId(), userInfo);
        }
    }

    public void startPrivateChat(Context context, String targetUserId, String title) {
        Uri.Builder builder = Uri.parse("rong://" + context.getPackageName()).buildUpon()
                .appendPath("conversation")
                .appendPath(Conversation.ConversationType.PRIVATE.getName())
                .appendQueryParameter("targetId", targetUserId);
        if (title != null) {
            builder.appendQueryParameter("title", title);
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, builder.build());
        intent.setPackage(context.getPackageName());
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
