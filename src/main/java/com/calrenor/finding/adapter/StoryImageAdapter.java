/*
 * Supplies square image cells for a list of story items to an adapter view. Each cell is sized to
 * DistanceUtil.getStoryAlbumWidth and loads the item's collection image address. Views are reused
 * through a holder stored as the view's tag. setValues replaces the list without notifying
 * observers, so the caller must refresh the view.
 */
package com.calrenor.finding.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calrenor.finding.R;
import com.calrenor.finding.bean.StoryItem;
import com.calrenor.finding.camera.utils.DistanceUtil;
import com.calrenor.finding.util.StringUtils;

import java.util.List;

public class StoryImageAdapter extends BaseAdapter {
	private Context mContext;
	private List<StoryItem> values;

	public StoryImageAdapter(Context context, List<StoryItem> values) {
		super();
		this.mContext = context;
		this.values = values;
	}

	public void setValues(List<StoryItem> values) {
		this.values = values;
	}

	public int getCount() {
		return values.size();
	}

	public Object getItem(int position) {
		return values.get(position);
	}

	public long getItemId(int position) {
		// The position doubles as the id, so ids change whenever the list changes.
		return position;
	}

	class StoryHolder {
		SimpleDraweeView sample;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		final StoryHolder holder;

		int width =  DistanceUtil.getStoryAlbumWidth();

		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.user_storyimage_item, null);
			holder = new StoryHolder();
			holder.sample =  (SimpleDraweeView) convertView.findViewById(R.id.gallery_sample_image);
			// Width and height are set only when a cell is first inflated; reused cells keep that
			// size.
			holder.sample.getLayoutParams().width = width;
			holder.sample.getLayoutParams().height = width;
			convertView.setTag(holder);
		} else {
			 holder = (StoryHolder) convertView.getTag();
		}

		StoryItem gallery = (StoryItem) getItem(position);

		// An empty image address clears the image a recycled view still shows.
		if (!StringUtils.isEmpty(gallery.getCollectionImg())) {
			Uri uri = Uri.parse(gallery.getCollectionImg());
			holder.sample.setImageURI(uri);
		} else {
			holder.sample.setImageURI(null);
		}

		return convertView;
	}
}
