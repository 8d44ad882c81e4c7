/*
 * Offers sharing of a just-published hot image. initData builds the detail page URL from SHARE_ID
 * and passes the app name, text, URL and image to UMengUtil. onClick maps each button to a
 * SHARE_MEDIA platform or closes the screen, and shareContent posts through the UMSocialService
 * controller and toasts on failure. onActivityResult forwards results to that controller's SSO
 * handler.
 */
package com.calrenor.finding.camera.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.calrenor.finding.AppContext;
import com.calrenor.finding.R;
import com.calrenor.finding.api.ApiHttpClient;
import com.calrenor.finding.camera.BaseActivity;
import com.calrenor.finding.util.UMengUtil;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.sso.UMSsoHandler;

public class ShareHotActivity extends BaseActivity implements View.OnClickListener {

    Button share;
    View toolbar_area;
    ImageView share_friend;
    ImageView share_qq;
    ImageView share_sina;

    String contentUrl;
    String contentImg;
    String contentName;

    /**
     * Read from UMengUtil's field when the activity is built, so posting and SSO callbacks both go
     * through that one controller.
     */
    UMSocialService mController = UMengUtil.mController;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hot_share);
        ButterKnife.inject(this);
        initData();
    }

    public void initData() {
        Intent intent = getIntent();
        // For example, SHARE_ID "42" gives FRONT_URL +
        // "/find/picturedetail.html?storyCollectionId=42&isShare=1". A missing extra puts the text
        // "null" in the URL.
        contentUrl = String.format(ApiHttpClient.FRONT_URL + "/find/picturedetail.html?storyCollectionId=%s&isShare=1", intent.getStringExtra("SHARE_ID"));
        contentImg = intent.getStringExtra("SHARE_IMAGEID");
        contentName = intent.getStringExtra("SHARE_CONTENT");
        UMengUtil umengutil  =new UMengUtil(this,contentUrl,1);

        // The query appended to the image URL asks for a 60 by 60 image.
        umengutil.setShareContent(getString(R.string.app_name), contentName, contentUrl,
                contentImg + "?w=60&h=60");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.publish:
                finish();
                break;
            case R.id.share_sina:
                shareContent(SHARE_MEDIA.SINA);
                break;
            case R.id.share_friend:
                shareContent(SHARE_MEDIA.WEIXIN_CIRCLE);
                break;
            case R.id.share_qq:
                // The share_qq button posts to QZONE.
                shareContent(SHARE_MEDIA.QZONE);
                break;
        }
    }

    public void shareContent(SHARE_MEDIA type) {
        mController.postShare(ShareHotActivity.this, type, new SocializeListeners.SnsPostListener() {

            @Override
            public void onStart() {
            }

            @Override
            public void onComplete(SHARE_MEDIA platform, int eCode,
                                   SocializeEntity entity) {
                // Codes other than 200 are failures and are shown; -101 is the code matched with
                // the without_authorization text.
                if (eCode != 200) {
                    String message = getString(R.string.action_fail);
                    if (eCode == -101) {
                        message = getString(R.string.without_authorization);
                    }
                    AppContext.showToast(message);
                }
            }
        });
    }
    /**使用SSO授权必须添加如下代码 */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // getSsoHandler returns null for request codes that do not belong to an SSO platform, and
        // those results are not forwarded.
        UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(requestCode) ;
        if(ssoHandler != null){
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }
}
