/*
 * Shows the logged-in user's avatar, nickname, signature, sex and login name, and lets the user
 * change each of them. Tapping a row either opens a popup (avatar source, sex) or starts a child
 * screen with a request code, and onActivityResult routes each result by that code. Changing the
 * avatar is a chain of steps: the gallery (code 2) or the camera (code 1) leads to the system crop
 * screen (code 0), and the cropped file is then uploaded before the view and the RongIM user cache
 * are refreshed. The steps pass file locations through static fields on AppContext rather than
 * through the intents, so they must run in that order. A sex change goes straight to the server
 * through FindingApi.
 */
package com.calrenor.finding.ui;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.facebook.drawee.view.SimpleDraweeView;
import com.calrenor.finding.AppContext;
import com.calrenor.finding.R;
import com.calrenor.finding.api.remote.FindingApi;
import com.calrenor.finding.base.BaseActivity;
import com.calrenor.finding.util.FileUtil;
import com.calrenor.finding.util.ImageUtils;
import com.calrenor.finding.util.Logger;
import com.calrenor.finding.util.StringUtils;
import com.loopj.android.http.AsyncHttpResponseHandler;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.UserInfo;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.http.Header;

public class UserInfoActivity extends BaseActivity {

	/**
	 * Assigned by UserInfoActivity$$ViewInjector.inject and nulled by its reset. Each view must
	 * keep its id in activity_user_info, or binding fails.
	 */
	SimpleDraweeView userinfo_iv_avatar;

	RelativeLayout userinfo_re_avatar;

	TextView userinfo_tv_name;

	TextView userinfo_tv_sign;

	TextView userinfo_tv_sex;

	TextView userinfo_tv_mobile;

	TextView tv_title;


	RelativeLayout userinfo_re_bgpic;

	/**
	 * Set to true once an avatar upload gets code 100 back.
	 */
	private boolean isChangeFace = false;
    @Override
	protected int getLayoutId() {
		return R.layout.activity_user_info;
	}

	@Override
	public void initView() {
		tv_title.setText(getString(R.string.register_title_userinfo));
	}


	@Override
	public void initData() {

		// All five values come from AppContext's login user, and nothing is fetched from the
		// server here.
		String url = AppContext.getInstance().getLoginUser().getAvatar();
		String sex = AppContext.getInstance().getLoginUser().getSex();
		String nickName = AppContext.getInstance().getLoginUser().getUserNick();
		String sologn = AppContext.getInstance().getLoginUser().getSlogon();
		String userLoginName = AppContext.getInstance().getLoginUser().getUserLoginName();

		// A null or empty avatar URL leaves the view's default image in place rather than parsing
		// an empty Uri.
		if(url != null && !"".equals(url)) {
			Uri uri = Uri.parse(url);
			Logger.d("wfl", "uri="+uri);
			userinfo_iv_avatar.setImageURI(uri);
		}


		userinfo_tv_name.setText(nickName);
		userinfo_tv_sign.setText(sologn);
		userinfo_tv_mobile.setText(userLoginName);
		// The label defaults to male, and only a sex of exactly "0" switches it to female. Null,
		// empty or any other value, such as "2", stays male.
		userinfo_tv_sex.setText(getString(R.string.male));
		if(sex != null && !"".equals(sex)) {
			if (sex.equals("1"))
				userinfo_tv_sex.setText(getString(R.string.male));
			else if (sex.equals("0"))
				userinfo_tv_sex.setText(getString(R.string.female));
		}
	}

	@Override
	public void onClick(View v) {
		// Request codes 5, 6 and 7 are handled in onActivityResult. The background row uses plain
		// startActivity, so nothing comes back from it.
		switch (v.getId()) {
			case R.id.userinfo_re_avatar: //头像
				showHeadIconChooseWindow(v, R.layout.pop_head_icon);
				break;
			case R.id.userinfo_re_name: //昵称
				startActivityForResult(new Intent(UserInfoActivity.this,
						UpdateNickActivity.class), 5);
				break;
			case R.id.userinfo_re_sex: //性别
				showSexChooseWindow(v, R.layout.pop_sex);
				break;
			case R.id.userinfo_re_mobile: //手机号码
				startActivityForResult(new Intent(UserInfoActivity.this,
                        UpdateMobileStepOneActivity.class), 7);
				break;
			case R.id.userinfo_re_sign: //签名
				startActivityForResult(new Intent(UserInfoActivity.this,
						UpdateSolognActivity.class), 6);
				break;
			case R.id.userinfo_re_bgpic:
				startActivity(new Intent(UserInfoActivity.this,
						AddressManageActivity.class));
				break;
		}
	}

	/**
	 * 显示头像选择
	 */
	private void showHeadIconChooseWindow(View parentView, int res) {
		final View view = getLayoutInflater().inflate(res, null);
		final PopupWindow headIconPop = new PopupWindow(view,
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT, true);
		headIconPop.setBackgroundDrawable(new BitmapDrawable());
		headIconPop.showAtLocation(parentView, Gravity.CENTER, 0, 0);
		headIconPop.setOutsideTouchable(true);
		// tr_first chooses the camera through goToSelectPicture(1), and tr_second chooses the
		// gallery through goToSelectPicture(0). v_bg, the backdrop, only closes the popup.
		view.findViewById(R.id.tr_first).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						goToSelectPicture(1);
						headIconPop.dismiss();
					}
				});
		view.findViewById(R.id.tr_second).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						goToSelectPicture(0);
						headIconPop.dismiss();
					}
				});
		view.findViewById(R.id.v_bg).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						headIconPop.dismiss();
					}
				});
	}


	private void showSexChooseWindow(View parentView, int res) {
		final View view = getLayoutInflater().inflate(res, null);
		final PopupWindow sexPop = new PopupWindow(view,
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT, true);
		sexPop.setBackgroundDrawable(new BitmapDrawable());
		sexPop.showAtLocation(parentView, Gravity.CENTER, 0, 0);
		sexPop.setOutsideTouchable(true);
		// tr_first passes 1, which goToSelectSex turns into "0" (female). tr_second passes 0,
		// which becomes "1" (male).
		view.findViewById(R.id.tr_first).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						goToSelectSex(1);
						sexPop.dismiss();
					}
				});
		view.findViewById(R.id.tr_second).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						goToSelectSex(0);
						sexPop.dismiss();
					}
				});
		view.findViewById(R.id.v_bg).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						sexPop.dismiss();
					}
				});
	}

	// "1" is male, "0" is female
	private void goToSelectSex(int position){
		// Maps the popup position to the server's sex code: 0 sends "1" and 1 sends "0". Any other
		// position sends no request.
		switch (position) {
			case 0:
				updateUserSex("1");
				break;
			case 1:
				updateUserSex("0");
				break;
		}
	}

	private void updateUserSex(final String sex) {
		// The label and the stored user.sex property change only after the server answers with
		// code 100. A failed request leaves both as they were.
		FindingApi.updateSex(sex, AppContext.getInstance().getLoginUid(), new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int i, Header[] headers, byte[] data)
			{
				String str = null;
				try {
					str = new String(data, "utf-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				str = jsonTokener(str+"");
				JSONObject result = new JSONObject();
				try {
					result = JSONObject.parseObject(str);
					// Other codes are ignored with no message. Only a reply that cannot be parsed
					// shows db_error.
					int code = result.getInteger("code");
					if(code==100){
						AppContext.getInstance().setProperty("user.sex", sex);
						if (sex.equals("1"))
							userinfo_tv_sex.setText(getString(R.string.male));
						else if (sex.equals("0"))
							userinfo_tv_sex.setText(getString(R.string.female));
					}
				} catch (JSONException e) {
					e.printStackTrace();
					AppContext.showToast(R.string.db_error);
				}
			}

			@Override
			public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
				AppContext.showToast(R.string.net_error);
			}

			// strips a leading byte order mark
			private String jsonTokener(String in) {
				if (in != null && in.startsWith("\ufeff")) {
					in = in.substring(1);
				}
				return in;
			}
		});
	}


	private void goToSelectPicture(final int position) {
		// Position 1, the popup's first row, opens the camera, and 0 opens the gallery. Any other
		// value does nothing.
		switch (position) {
			case 0:
				startImagePick();
				break;
			case 1:
				startTakePhoto();
				break;
		}
	}

	private void startImagePick() {

		// Before KitKat a generic GET_CONTENT chooser is used. From KitKat on, ACTION_PICK targets
		// the external image store. Both report back with request code 2.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_GET_CONTENT);
			intent.setType("image/*");
			startActivityForResult(Intent.createChooser(intent, getString(R.string.select_pictures)),
					2);
		} else {
			Intent intent = new Intent(Intent.ACTION_PICK,
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			intent.setType("image/*");
			startActivityForResult(
					Intent.createChooser(intent, getString(R.string.select_pictures)),
					2);
		}
	}


	private void startTakePhoto() {
		// savePath stays empty only when external storage is not mounted, and that is the only
		// case that shows unable_to_save_photos.
		String savePath = "";
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			savePath = Environment.getExternalStorageDirectory()
					.getAbsolutePath() + "/Finding/Camera/";
			File savedir = new File(savePath);
			if (!savedir.exists()) {
				savedir.mkdirs();
			}

		}
		if (StringUtils.isEmpty(savePath)) {
			AppContext.showToast(getString(R.string.unable_to_save_photos));
		} else {
            // Names look like finding_yyyyMMddHHmmss.jpg, with the time to the second, so two
            // shots taken in the same second get the same name.
            String timeStamp = new SimpleDateFormat("yyyyMMddHHmmss").format(new java.util.Date());
            String fileName = "finding_"+timeStamp+".jpg";//照片命名
			File out = new File(savePath,fileName);
			Uri uri = Uri.fromFile(out);
			// The camera writes to this Uri. Case 1 of onActivityResult reads it back from
			// AppContext to start cropping, because the local uri no longer exists by then.
			AppContext.takePhotoUri = uri;
			Logger.e("UserInfoActivity", "URI = "+AppContext.takePhotoUri);
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
			startActivityForResult(intent,
					1);
		}
	}


	private void startActionCrop(Uri data) {
		Logger.e("UserInfoActivity", "URI = "+data);
		// Asks for a square crop scaled to 200 by 200 and written to the file from
		// getUploadTempFile. The result arrives as request code 0, which starts the upload.
		Intent intent = new Intent("com.android.camera.action.CROP");//打开系统自带的裁剪图片的intent
		intent.setDataAndType(data, "image/*");
		intent.putExtra("output", getUploadTempFile(data));
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);//裁剪框比例
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 200);//输出图片大小
		intent.putExtra("outputY", 200);
		intent.putExtra("scale", true);
		intent.putExtra("scaleUpIfNeeded", true);//黑边
		startActivityForResult(intent, 0);
	}

	/**
	 * Computed once when the class loads, so it holds the external storage path as it was at that
	 * moment.
	 */
	private static final String FILE_SAVEPATH = Environment
			.getExternalStorageDirectory().getAbsolutePath()
			+ "/Finding/Portrait/";


	/**
	 * Sets portraitPath, portraitFile and takePhotoUri together so the upload step can find the
	 * cropped file.
	 */
	private Uri getUploadTempFile(Uri uri) {
		Logger.e("UserInfoActivity", "URI = "+uri);
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			File savedir = new File(FILE_SAVEPATH);
			if (!savedir.exists()) {
				savedir.mkdirs();
			}
		} else {
			AppContext.showToast(getString(R.string.could_not_save_the_uploaded_avatar));
			return null;
		}
		String timeStamp = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
		// First tries to read a filesystem path straight from the Uri. Only an empty result falls
		// back to resolving it through the activity.
		String thePath = ImageUtils.getAbsolutePathFromNoStandardUri(uri);
		//如果是标准Uri
		if (StringUtils.isEmpty(thePath)) {
			thePath = ImageUtils.getAbsoluteImagePath(UserInfoActivity.this, uri);
		}
		// The crop file keeps the source's extension, so photo.png gives
		// finding_crop_<timestamp>.png. If no extension is found, it uses jpg.
		String ext = FileUtil.getFileFormat(thePath);
		ext = StringUtils.isEmpty(ext) ? "jpg" : ext;
		// 照片命名
		String cropFileName = "finding_crop_" + timeStamp + "." + ext;

		AppContext.portraitPath = FILE_SAVEPATH  + cropFileName;
		AppContext.portraitFile = new File(AppContext.portraitPath);
		AppContext.takePhotoUri = Uri.fromFile(AppContext.portraitFile);
		return AppContext.takePhotoUri;
	}

	private void uploadNewPhoto() {

		Logger.d("wfl", "portraitPath="+AppContext.portraitPath);
		// The empty check runs first, so portraitFile is not touched when no path was ever set. A
		// crop that produced no file stops here with image_does_not_exist.
		if (StringUtils.isEmpty(AppContext.portraitPath) || !AppContext.portraitFile.exists()) {
			AppContext.showToast(getString(R.string.image_does_not_exist));
			return;
		} else {
			// The thumbnail is 200x200, but the upload below sends portraitFile itself.
			AppContext.portraitBitmap = ImageUtils.loadImgThumbnail(
					AppContext.portraitPath, 200, 200);
		}

		// If loadImgThumbnail returns null, the upload is skipped and no message is shown.
		if (AppContext.portraitBitmap != null) {
			try {
				FindingApi.updatePortrait(AppContext.getInstance().getLoginUid(),
						AppContext.portraitFile, new AsyncHttpResponseHandler() {
							@Override
							public void onSuccess(int i, Header[] headers, byte[] data) {
								String str = null;
								try {
									str = new String(data, "utf-8");
								} catch (UnsupportedEncodingException e) {
									e.printStackTrace();
								}
								str = jsonTokener(str + "");
								JSONObject result = new JSONObject();
								try {
									result = JSONObject.parseObject(str);
									int code = result.getInteger("code");
									if (code == 100) {

										Logger.d("wfl", "portraitPath="+AppContext.portraitPath);

										// The view shows the local cropped file right away, while
										// user.avatar stores the URL the server returns in body.
										userinfo_iv_avatar.setImageURI(Uri.parse("file:///"+AppContext.portraitPath));
										isChangeFace = true;
										String newavatar = result.getString("body");
										AppContext.getInstance().setProperty("user.avatar", newavatar);
										try {
											String userNick = AppContext.getInstance().getProperty("user.userNick");
											// Replaces RongIM's cached entry for this user with
											// the current nickname and the new avatar. An empty
											// body gives a null portrait instead of an empty Uri.
											// Errors here are only logged and do not undo the
											// property saved above.
											if(StringUtils.isEmpty(newavatar))
											{
												RongIM.getInstance().refreshUserInfoCache(new UserInfo(AppContext.getInstance().getProperty("user.userId"),
														userNick,
														null));
											}else{
												RongIM.getInstance().refreshUserInfoCache(new UserInfo(AppContext.getInstance().getProperty("user.userId"),
														userNick,
														Uri.parse(newavatar)));
											}
										} catch (Exception e) {
											e.printStackTrace();
										}
									}
								} catch (JSONException e) {
									e.printStackTrace();
									AppContext.showToast(R.string.db_error);
								}
							}

							@Override
							public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
								AppContext.showToast(getString(R.string.replacement_avatar_failure));
							}

							// strips a leading byte order mark
							private String jsonTokener(String in) {
								if (in != null && in.startsWith("\ufeff")) {
									in = in.substring(1);
								}
								return in;
							}

							@Override
							public void onFinish() {
							}
						}
				);
			} catch (Exception e) {
				// Only exceptions thrown while starting the request land here. Network errors go
				// to onFailure.
				AppContext.showToast(getString(R.string.image_does_not_exist));
			}
		}
	}

	public void back() {
		finish();
	}


	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent imageReturnIntent) {
		// Any result other than RESULT_OK, such as a cancelled picker, camera or crop, is ignored,
		// so the chain just stops.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
				case 2:
					Uri selectedUri = imageReturnIntent.getData();
					startActionCrop(selectedUri);
					break;
				case 1:
					// Uses the Uri saved by startTakePhoto, because the camera was given that
					// location through EXTRA_OUTPUT.
					startActionCrop(AppContext.takePhotoUri);// 拍照后裁剪
					Logger.e("UserInfoActivity", "URI = "+AppContext.takePhotoUri);
					break;
				case 0:
					uploadNewPhoto();
					break;

				//昵称
				case 5:
					// Codes 5 to 7 read the new value from stored properties or the login user,
					// not from the returned intent. A blank value leaves the current text
					// unchanged.
					String newNickName = AppContext.getInstance().getProperty("user.userNick");
					if(newNickName != null && newNickName.trim().length() > 0) {
						userinfo_tv_name.setText(newNickName);
					}
					break;
				//签名
				case 6:
					String newSologn = AppContext.getInstance().getProperty("user.slogon");
					if(newSologn != null && newSologn.trim().length() > 0) {
						userinfo_tv_sign.setText(newSologn);
					}
					break;
				//手机号码
				case 7:
					String userLoginName = AppContext.getInstance().getLoginUser().getUserLoginName();
					if(userLoginName != null && userLoginName.trim().length() > 0) {
						userinfo_tv_mobile.setText(userLoginName);
					}
					break;

			}
		}
	}
}
