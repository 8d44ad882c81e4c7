/*
 * Settings screen that shows the app version and handles back, logout, cache clearing after a
 * confirm dialog, and an update check. The handlers are the methods SettingActivity$$ViewInjector
 * wires to the views.
 */
package com.calrenor.finding.ui;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calrenor.finding.AppContext;
import com.calrenor.finding.R;
import com.calrenor.finding.base.BaseActivity;
import com.calrenor.finding.util.TDevice;
import com.calrenor.finding.util.UpdateManager;
import com.calrenor.finding.widget.ConfirmDialogFragment;

/**
 * 设置页面
 */
public class SettingActivity extends BaseActivity {


    /**
     * These fields are package-private so SettingActivity$$ViewInjector can assign them.
     */
    ImageView iv_back;

    TextView tv_title;

    RelativeLayout setting_re_new_version;

    RelativeLayout setting_re_cache;

    Button setting_btn_logout;
    TextView setting_tv_app_version;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_user_setting;
    }

    @Override
    public void initView() {

        tv_title.setText(getString(R.string.action_settings));

    }



    @Override
    public void initData() {
        // The current version name is formatted into the version_number string.
        setting_tv_app_version.setText(getString(R.string.version_number, TDevice.getVersionName()));

    }

    @Override
    public void onClick(View v) {

    }

    /**
     * 登出当前账号
     */
    public void logout() {
        AppContext.getInstance().Logout();
        // RESULT_OK with the launching intent tells the caller that logout happened. back sets no
        // result, so the caller gets the default RESULT_CANCELED.
        setResult(RESULT_OK, getIntent());

        finish();
    }

    /**
     * 返回
     */
    public void back() {

        finish();
    }

    /**
     * 清理缓存
     */
    public void clearCache() {

        final ConfirmDialogFragment dialog = new ConfirmDialogFragment();
        dialog.show(getFragmentManager(), "confirmDialog");

        // The prompt goes to the dialog in a Bundle under "message".
        final Bundle bundle = new Bundle();
        final String message = getResources().getString(R.string.is_clear_cache);
        bundle.putString("message", message);
        dialog.setArguments(bundle);
        // The cache is cleared and the toast shown only in the confirm callback, so dismissing the
        // dialog changes nothing.
        dialog.setOnClick(new ConfirmDialogFragment.OnConfirmClickListener() {
            @Override
            public void OnConfirmClick() {
                AppContext.getInstance().clearAppCache();
                AppContext.showToast(R.string.clear_cache_success);
            }
        });

    }

    public void checkUpdate() {
        // Checks only when the KEY_CHECK_UPDATE setting is true, which is the default when it is
        // unset.
        if (AppContext.get("KEY_CHECK_UPDATE", true)) {
            final Handler handler = new Handler();
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    UpdateManager updateManager = new UpdateManager(SettingActivity.this, true, false);
                    updateManager.checkUpdate();
                }
            };
            // The check runs 2000 ms later, on the Handler of the thread that called checkUpdate.
            handler.postDelayed(runnable, 2000);
        }

    }
}
