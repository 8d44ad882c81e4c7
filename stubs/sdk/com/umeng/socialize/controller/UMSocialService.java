/*
 * Stand-in for the Umeng social sharing SDK (com.umeng.socialize, not served by any registry):
 * the share service. No platform is reached: setShareContent/setShareMedia keep what is to be
 * shared, openShare keeps which activity opened the share board (no board is shown), and
 * postShare keeps the platform and, as no account is ever signed in, answers onStart then
 * onComplete(platform, -101 "no authorisation", entity). getEntity() gives what was kept.
 */
package com.umeng.socialize.controller;

import android.app.Activity;
import android.content.Context;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.UMImage;

public class UMSocialService {

    /** onComplete code for a post with no signed-in account. */
    private static final int NO_AUTHORIZATION = -101;

    private final SocializeEntity mEntity;
    private final SocializeConfig mConfig = new SocializeConfig();

    UMSocialService(String descriptor) {
        mEntity = new SocializeEntity();
    }

    public SocializeEntity getEntity() {
        return mEntity;
    }

    public SocializeConfig getConfig() {
        return mConfig;
    }

    public void setShareContent(String content) {
        mEntity.setShareContent(content);
    }

    public void setShareMedia(UMImage media) {
        mEntity.setShareMedia(media);
    }

    public void openShare(Activity activity, boolean unused) {
        mEntity.setOpenedBy(activity.getClass().getName());
    }

    public void postShare(Context context, SHARE_MEDIA platform,
            SocializeListeners.SnsPostListener listener) {
        mEntity.setPostedTo(platform);
        if (listener != null) {
            listener.onStart();
            listener.onComplete(platform, NO_AUTHORIZATION, mEntity);
        }
    }
}
