/*
 * Stand-in for the Umeng social sharing SDK (com.umeng.socialize, not served by any registry):
 * a service's settings. No platform sign-in (SSO) handler is ever set up, so getSsoHandler finds
 * none, and no listener outlives its call, so cleanListeners has nothing to drop.
 */
package com.umeng.socialize.bean;

import com.umeng.socialize.sso.UMSsoHandler;

public class SocializeConfig {

    public UMSsoHandler getSsoHandler(int requestCode) {
        return null;
    }

    public void cleanListeners() {
    }
}
