/*
 * Stand-in for the Umeng social sharing SDK (com.umeng.socialize, not served by any registry):
 * the platforms a share can be posted to.
 */
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    SINA,
    WEIXIN_CIRCLE,
    QZONE
}
