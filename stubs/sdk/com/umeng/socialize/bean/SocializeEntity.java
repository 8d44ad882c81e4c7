/*
 * Stand-in for the Umeng social sharing SDK (com.umeng.socialize, not served by any registry):
 * what a UMSocialService is set to share (text and image), and where it was last opened or
 * posted. Handed to SnsPostListener.onComplete.
 */
package com.umeng.socialize.bean;

import com.umeng.socialize.media.UMImage;

public class SocializeEntity {

    private String mShareContent;
    private UMImage mShareMedia;
    private String mOpenedBy;
    private SHARE_MEDIA mPostedTo;

    public String getShareContent() {
        return mShareContent;
    }

    public void setShareContent(String shareContent) {
        mShareContent = shareContent;
    }

    public UMImage getShareMedia() {
        return mShareMedia;
    }

    public void setShareMedia(UMImage shareMedia) {
        mShareMedia = shareMedia;
    }

    /** Class name of the activity that last opened the share board, null if none did. */
    public String getOpenedBy() {
        return mOpenedBy;
    }

    public void setOpenedBy(String openedBy) {
        mOpenedBy = openedBy;
    }

    /** The platform last posted to, null if none was. */
    public SHARE_MEDIA getPostedTo() {
        return mPostedTo;
    }

    public void setPostedTo(SHARE_MEDIA postedTo) {
        mPostedTo = postedTo;
    }
}
