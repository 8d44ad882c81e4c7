package com.calrenor.finding;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.calrenor.finding.api.remote.FindingApi;
import com.calrenor.finding.bean.UserLocal;
import com.calrenor.finding.util.Logger;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.loopj.android.http.TextHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;
import java.util.List;
import java.util.Locale;

import org.apache.http.Header;

/**
 * The application: starts Fresco and Universal Image Loader, keeps the signed-in user as
 * properties in AppConfig's preferences, and answers the screens' questions about the device.
 */
public class AppContext extends Application {

	private static AppContext instance;

	/** Camera output and crop target of the avatar change (UserInfoActivity). */
	public static Uri takePhotoUri;
	public static String portraitPath;
	public static File portraitFile;
	public static Bitmap portraitBitmap;

	/** The user whose page was open last, for the collection screen. */
	public static String currentPageUserId;

	/** Whether the label hint of the photo editor is still to be shown ("tagstate"). */
	private boolean tag;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		Fresco.initialize(this);
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		setTag();
	}

	public static AppContext getInstance() {
		return instance;
	}

	public static Context context() {
		return instance;
	}

	public static void showToast(int message) {
		showToast(instance.getString(message));
	}

	public static void showToast(String message) {
		Toast.makeText(instance, message, Toast.LENGTH_SHORT).show();
	}

	/**
	 * A switch kept in the preferences (e.g. KEY_CHECK_UPDATE), or defValue when never set.
	 */
	public static boolean get(String key, boolean defValue) {
		return AppConfig.getSharedPreferences(instance).getBoolean(key, defValue);
	}

	public String getProperty(String key) {
		return AppConfig.getSharedPreferences(this).getString(key, null);
	}

	public void setProperty(String key, String value) {
		AppConfig.getSharedPreferences(this).edit().putString(key, value).commit();
	}

	private void removeProperty(String... keys) {
		SharedPreferences.Editor editor = AppConfig.getSharedPreferences(this).edit();
		for (String key : keys) {
			editor.remove(key);
		}
		editor.commit();
	}

	/**
	 * Keeps the user who has just signed in.
	 */
	public void saveUserInfo(UserLocal user) {
		SharedPreferences.Editor editor = AppConfig.getSharedPreferences(this).edit();
		editor.putString("user.userId", user.getUserId());
		editor.putString("user.userNick", user.getUserNick());
		editor.putString("user.userLoginName", user.getUserLoginName());
		editor.putString("user.avatar", user.getAvatar());
		editor.putString("user.sex", user.getSex());
		editor.putString("user.slogon", user.getSlogon());
		editor.commit();
	}

	/**
	 * The signed-in user as last saved or changed; every field is null when nobody is signed in.
	 */
	public UserLocal getLoginUser() {
		UserLocal user = new UserLocal();
		user.setUserId(getProperty("user.userId"));
		user.setUserNick(getProperty("user.userNick"));
		user.setUserLoginName(getProperty("user.userLoginName"));
		user.setAvatar(getProperty("user.avatar"));
		user.setSex(getProperty("user.sex"));
		user.setSlogon(getProperty("user.slogon"));
		return user;
	}

	public String getLoginUid() {
		return getProperty("user.userId");
	}

	public boolean isLogin() {
		String uid = getLoginUid();
		return uid != null && uid.length() > 0;
	}

	/**
	 * Signs the user out: the user's properties and chat token are removed.
	 */
	public void Logout() {
		removeProperty("user.userId", "user.userNick", "user.userLoginName", "user.avatar",
				"user.sex", "user.slogon", "rong.token");
	}

	/**
	 * Empties the image caches of both loaders and the app's cache directories.
	 */
	public void clearAppCache() {
		Fresco.getImagePipeline().clearCaches();
		ImageLoader.getInstance().clearMemoryCache();
		ImageLoader.getInstance().clearDiskCache();
		clearDir(getCacheDir());
		clearDir(getExternalCacheDir());
	}

	private void clearDir(File dir) {
		if (dir == null || !dir.isDirectory()) {
			return;
		}
		File[] files = dir.listFiles();
		if (files == null) {
			return;
		}
		for (File file : files) {
			if (file.isDirectory()) {
				clearDir(file);
			}
			file.delete();
		}
	}

	public PackageInfo getPackageInfo() {
		PackageInfo info = null;
		try {
			info = getPackageManager().getPackageInfo(getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		if (info == null) {
			info = new PackageInfo();
		}
		return info;
	}

	/**
	 * Whether the web pages open in the Crosswalk screens. Crosswalk is the renderer the app
	 * brings along for systems whose own WebView is older than KitKat's Chromium one.
	 */
	public boolean isCross() {
		return Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT;
	}

	/**
	 * Whether the device is set to China; elsewhere the pictures come from the "us-img" host.
	 */
	public boolean isChina() {
		return "CN".equalsIgnoreCase(Locale.getDefault().getCountry());
	}

	public boolean isTag() {
		return tag;
	}

	/**
	 * Reads the "tagstate" property again after it has been changed.
	 */
	public void setTag() {
		tag = !"false".equals(getProperty("tagstate"));
	}

	public int getScreenWidth() {
		return getResources().getDisplayMetrics().widthPixels;
	}

	public int getScreenHeight() {
		return getResources().getDisplayMetrics().heightPixels;
	}

	public float getScreenDensity() {
		return getResources().getDisplayMetrics().density;
	}

	public int px2dp(int px) {
		return (int) (px / getScreenDensity() + 0.5f);
	}

	public int dp2px(int dp) {
		return (int) (dp * getScreenDensity() + 0.5f);
	}

	/**
	 * Sends the device's last known location, with its place names when the geocoder knows them,
	 * to the server for the signed-in user. Nothing is sent when no location is known.
	 */
	public void initLocation() {
		final String userId = getLoginUid();
		final Location location = getLastKnownLocation();
		if (userId == null || location == null) {
			Logger.d("AppContext", "initLocation: no location");
			return;
		}
		final Handler handler = new Handler(Looper.getMainLooper());
		new Thread() {
			@Override
			public void run() {
				Address address = null;
				try {
					List<Address> list = new Geocoder(AppContext.this).getFromLocation(
							location.getLatitude(), location.getLongitude(), 1);
					if (list != null && !list.isEmpty()) {
						address = list.get(0);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				final Address place = address;
				handler.post(new Runnable() {
					@Override
					public void run() {
						uploadLocation(userId, location, place);
					}
				});
			}
		}.start();
	}

	private Location getLastKnownLocation() {
		LocationManager manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		if (manager == null) {
			return null;
		}
		Location best = null;
		try {
			for (String provider : manager.getProviders(true)) {
				Location location = manager.getLastKnownLocation(provider);
				if (location != null && (best == null || location.getTime() > best.getTime())) {
					best = location;
				}
			}
		} catch (SecurityException e) {
			Logger.e("AppContext", "initLocation: " + e.getMessage());
		}
		return best;
	}

	private void uploadLocation(String userId, Location location, Address place) {
		String province = null, city = null, district = null, address = null;
		if (place != null) {
			province = place.getAdminArea();
			city = place.getLocality();
			district = place.getSubLocality();
			address = place.getMaxAddressLineIndex() >= 0 ? place.getAddressLine(0) : null;
		}
		FindingApi.uploadLocation(userId, String.valueOf(location.getLongitude()),
				String.valueOf(location.getLatitude()), province, city, district, address,
				new TextHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers, String responseString) {
						Logger.d("AppContext", "uploadLocation: " + responseString);
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
						Logger.e("AppContext", "uploadLocation failed: " + statusCode);
					}
				});
	}

}
