/*
 * Checks for a newer app release. checkUpdate asks the server through FindingApi.checkUpdate, and
 * the handler reads the XML reply into a version code, name, download URL and log. When the
 * reply's code is above the installed one and isShow is set, a dialog offers it, and its button
 * opens the URL with ACTION_VIEW. isAuto silences the up-to-date and failure toasts, and a parse
 * error ends the same way as a failed request.
 */
package com.calrenor.finding.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.util.Xml;

import com.calrenor.finding.AppContext;
import com.calrenor.finding.R;
import com.calrenor.finding.api.remote.FindingApi;
import com.loopj.android.http.TextHttpResponseHandler;

import java.io.StringReader;

import org.apache.http.Header;
import org.xmlpull.v1.XmlPullParser;

/**
 * Update check: reads the newest version from AppVersion.xml (FindingApi.checkUpdate) and, when
 * it is newer than the installed app, offers it in a dialog whose button opens its download.
 */
public class UpdateManager {

	private Context mContext;

	/** Offer a newer version in the dialog. */
	private boolean isShow;

	/** Started by itself (main screen): no message when the app is up to date or the check fails. */
	private boolean isAuto;

	public UpdateManager(Context context, boolean isShow, boolean isAuto) {
		this.mContext = context;
		this.isShow = isShow;
		this.isAuto = isAuto;
	}

	public void checkUpdate() {
		FindingApi.checkUpdate(mCheckUpdateHandler);
	}

	private final TextHttpResponseHandler mCheckUpdateHandler = new TextHttpResponseHandler() {

		@Override
		public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
			Logger.e("UpdateManager", "checkUpdate failed: " + statusCode);
			if (!isAuto) {
				AppContext.showToast(R.string.update_check_fail);
			}
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers, String responseString) {
			// These defaults stand when a tag is missing; with versionCode left at 0 the reply
			// never counts as newer, so it ends as up to date.
			int versionCode = 0;
			String versionName = "";
			String downloadUrl = "";
			String updateLog = "";
			try {
				XmlPullParser parser = Xml.newPullParser();
				// Concatenating with "" turns a null body into the text "null" instead of handing
				// null to StringReader.
				parser.setInput(new StringReader("" + responseString));
				String tag = null;
				// tag holds the innermost open element and is cleared at each end tag, so only
				// text inside a leaf element is read and whitespace after a closing tag is
				// ignored.
				for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
					if (event == XmlPullParser.START_TAG) {
						tag = parser.getName();
					} else if (event == XmlPullParser.END_TAG) {
						tag = null;
					} else if (event == XmlPullParser.TEXT && tag != null) {
						String text = parser.getText().trim();
						if ("versionCode".equals(tag)) {
							versionCode = Integer.parseInt(text);
						} else if ("versionName".equals(tag)) {
							versionName = text;
						} else if ("downloadUrl".equals(tag)) {
							downloadUrl = text;
						} else if ("updateLog".equals(tag)) {
							updateLog = text;
						}
					}
				}
			} catch (Exception e) {
				// Any parse error, including a non-numeric versionCode, is logged and toasted like
				// a network failure, with the toast skipped when isAuto.
				onFailure(statusCode, headers, responseString, e);
				return;
			}
			// Example: reply code 12 against installed 11 offers the update, while 11 or lower
			// counts as current; with isShow false a newer version is found but nothing is shown.
			if (versionCode > AppContext.getInstance().getPackageInfo().versionCode) {
				if (isShow) {
					showUpdateDialog(versionName, downloadUrl, updateLog);
				}
			} else if (!isAuto) {
				AppContext.showToast(R.string.update_newest);
			}
		}
	};

	private void showUpdateDialog(String versionName, final String downloadUrl, String updateLog) {
		// The reply may arrive after the screen began finishing; the dialog is skipped then.
		if (mContext instanceof Activity && ((Activity) mContext).isFinishing()) {
			return;
		}
		new AlertDialog.Builder(mContext)
				.setTitle(mContext.getString(R.string.update_new_version, versionName))
				.setMessage(updateLog)
				.setPositiveButton(R.string.update_now, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(downloadUrl)));
					}
				})
				.setNegativeButton(R.string.update_later, null)
				.show();
	}
}
