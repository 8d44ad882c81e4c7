/*
 * Wraps a list of UserLocal supplied by the caller and binds each entry to a reused row from
 * search_friend_item. A holder stored in the row's tag means the three child views are looked up
 * only when a row is first inflated.
 */
package com.calrenor.finding.im.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calrenor.finding.R;
import com.calrenor.finding.bean.UserLocal;
import com.calrenor.finding.util.StringUtils;

import java.util.List;

/**
 * Rows of the friend search: avatar, nickname and signature of each user found.
 */
public class SearchFriendAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * Held by reference, not copied, so the adapter shows whatever the caller's list holds.
	 */
	private List<UserLocal> values;

	public SearchFriendAdapter(List<UserLocal> values, Context context) {
		super();
		this.mContext = context;
		this.values = values;
	}

	public int getCount() {
		return values.size();
	}

	public Object getItem(int position) {
		return values.get(position);
	}

	public long getItemId(int position) {
		// Positions double as ids, so an item's id changes when the list changes before it.
		return position;
	}

	class FriendHolder {
		SimpleDraweeView avatar;
		TextView nick;
		TextView slogon;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		final FriendHolder holder;
		if (convertView == null) {
			// Passing the parent with attachToRoot false gives the row the parent's layout
			// parameters without adding it; the list adds the row itself.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.search_friend_item, parent, false);
			holder = new FriendHolder();
			holder.avatar = (SimpleDraweeView) convertView.findViewById(R.id.search_friend_avatar);
			holder.nick = (TextView) convertView.findViewById(R.id.search_friend_nick);
			holder.slogon = (TextView) convertView.findViewById(R.id.search_friend_slogon);
			convertView.setTag(holder);
		} else {
			// A reused row already carries the holder made when it was inflated.
			holder = (FriendHolder) convertView.getTag();
		}

		UserLocal user = values.get(position);
		holder.nick.setText(user.getUserNick());
		holder.slogon.setText(user.getSlogon());
		if (!StringUtils.isEmpty(user.getAvatar())) {
			holder.avatar.setImageURI(Uri.parse(user.getAvatar()));
		} else {
			// Clearing the image stops a reused row from showing the previous user's avatar.
			holder.avatar.setImageURI(null);
		}
		return convertView;
	}
}
