package com.calrenor.finding.base;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import butterknife.ButterKnife;

import com.calrenor.finding.api.remote.ShowHttpApi;
import com.calrenor.finding.interf.BaseViewInterface;
import com.calrenor.finding.widget.ProgressDialogFragment;

/**
 * Base of the app's screens: the layout of getLayoutId() is set, its views are injected, then
 * initView() and initData() run. Views are released again when the screen is destroyed.
 */
public abstract class BaseActivity extends Activity implements View.OnClickListener, BaseViewInterface {

	private ProgressDialogFragment mProgressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getLayoutId());
		ButterKnife.inject(this);
		initView();
		initData();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ButterKnife.reset(this);
	}

	protected abstract int getLayoutId();

	@Override
	public void onClick(View v) {
	}

	/**
	 * Shows the waiting dialog until hideDialog().
	 */
	public void showDialog() {
		if (mProgressDialog == null) {
			mProgressDialog = new ProgressDialogFragment();
		}
		if (!mProgressDialog.isAdded()) {
			mProgressDialog.show(getFragmentManager(), "progressDialog");
		}
	}

	public void hideDialog() {
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
		}
	}

	/**
	 * Drops one leading BOM of a server reply. Null comes back as null.
	 */
	protected String jsonTokener(String in) {
		return ShowHttpApi.jsonTokener(in);
	}

}
