/*
 * Shows the advertisement image passed in with the intent, then after three seconds opens
 * MainActivity and closes. Tapping the image opens MainActivity and then the ad's page, using a
 * native or web screen depending on AppContext.isCross. Tapping the timer button skips the wait.
 * The one CountDownTimer is the shared state: the image tap, the back key and onDestroy each
 * cancel it so that onFinish cannot open MainActivity again after an exit has already happened.
 */
package com.calrenor.finding.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.CountDownTimer;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calrenor.finding.AppContext;
import com.calrenor.finding.R;
import com.calrenor.finding.base.BaseActivity;
import com.calrenor.finding.bean.Advertisement;
import com.calrenor.finding.util.Logger;

public class AdvertisementActivity extends BaseActivity {

    SimpleDraweeView iv_ad;

    ImageView btn_timer;

    Advertisement advertisement;

    private CountDownTimer timer;

    @Override
    public void initView() {
        // Starts the countdown before the advertisement is read. btn_timer must already be
        // injected, because doRedirect attaches its listener directly.
        doRedirect();
        // The caller has to supply the advertisement extra; its preview image URI is loaded into
        // the drawee view.
        advertisement = (Advertisement) getIntent().getSerializableExtra("advertisement");
        Uri uri = Uri.parse(advertisement.getAndroidPreImg());
        iv_ad.setImageURI(uri);
    }

    @Override
    public void initData() {
        Logger.d("wfl", "AdvertisementActivity initData");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_advertisement;
    }

    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.iv_ad:
                // toDetail opens MainActivity without finishing this screen. The timer is then
                // cancelled so that its onFinish does not start MainActivity a second time.
                toDetail(advertisement.getHtmlUrl());
                if(timer != null){
                    timer.cancel();
                }
                finish();
                break;
        }
    }


    private void redirectTo(boolean isFinish) {
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        if (isFinish) {
            finish();
        }
    }

    private void doRedirect() {
        // Runs for 3000 ms with 1000 ms ticks. The first tick shows the skip button, and onFinish
        // opens MainActivity and closes this screen.
        timer = new CountDownTimer(3000, 1000) {
            @Override
            public void onTick(final long millisUntilFinished) {
                // Guards ticks that run after the view field has been cleared.
                if (btn_timer != null) {
                    btn_timer.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFinish() {
                redirectTo(true);
            }
        }.start();

        btn_timer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                timer.cancel();
                redirectTo(true);
            }
        });
    }

    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        // Cancels the countdown before finishing, so going back does not open MainActivity three
        // seconds later. The key event still goes to super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (timer != null) {
                timer.cancel();
            }
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A screen recreated by rotation starts its own countdown, so this one must not open
        // MainActivity as well.
        if (timer != null) {
            timer.cancel();
        }
    }

    /**
     * Starts MainActivity first and then the detail screen on top of it. Once the caller finishes
     * this screen, going back from the detail screen leads to MainActivity.
     */
    private void toDetail(String url) {
        redirectTo(false);

        Intent detail;
        Logger.d("wfl", "url=" + url);
        // Both target screens take the page address under the same design_url key.
        if (AppContext.getInstance().isCross()) {
            detail = new Intent(this, DesignContentActivity.class);
        } else {
            detail = new Intent(this, DesignWebContentActivity.class);
        }
        detail.putExtra("design_url", url);
        startActivity(detail);
    }
}
