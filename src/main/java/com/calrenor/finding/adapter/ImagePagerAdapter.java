/*
 * Pages through a list of Perface entries in a ViewPager, inflating one layout per entry to show
 * its hot image. When isChina is false, the image URL is rewritten before display by replacing
 * img.finding with us-img.finding. Tapping a page opens either the cross or the plain content
 * screen, depending on an app-wide flag. The tap passes the entry's URL, name, unmodified image
 * URL and record id.
 */
package com.calrenor.finding.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calrenor.finding.AppContext;
import com.calrenor.finding.R;
import com.calrenor.finding.bean.Perface;
import com.calrenor.finding.ui.PerfaceContentActivity;
import com.calrenor.finding.ui.PerfaceCrossContentActivity;
import com.calrenor.finding.util.Logger;

import java.util.List;

public class ImagePagerAdapter extends PagerAdapter {
	
	private Context context;
	
	private List<Perface> mList = null;
	
	public ImagePagerAdapter(Context context, List<Perface> list) {
		// The list is held by reference, and getCount reads its current size.
		this.mList = list;
		this.context = context;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object obj) {
		return view == obj;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public Object instantiateItem(final ViewGroup container, final int position) {
		// The page is inflated unattached and added to the container explicitly just before it is
		// returned.
		View view = LayoutInflater.from(context).inflate(R.layout.item_perface, container, false);
		final Perface perface = mList.get(position);
		SimpleDraweeView imageView = (SimpleDraweeView) view.findViewById(R.id.id_iv_perface_View);

		Uri uri;
		// Only the displayed URI is rewritten. For example, a URL containing img.finding shows
		// us-img.finding instead when isChina is false.
		if (!AppContext.getInstance().isChina()) {
			uri = Uri.parse(perface.getHotImg().replaceAll("img.finding", "us-img.finding"));
		} else {
			uri = Uri.parse(perface.getHotImg());
		}

		Logger.d("wfl", "uri=" + uri);
		imageView.setImageURI(uri);
		
		imageView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intentContent = null;
				// isCross is read at tap time, so a change to the flag also affects pages already
				// built.
				if (AppContext.getInstance().isCross()) {
					intentContent = new Intent(context, PerfaceCrossContentActivity.class);
				} else {
					intentContent = new Intent(context, PerfaceContentActivity.class);
				}
				
				intentContent.putExtra("contentUrl", perface.getHotUrl());
				intentContent.putExtra("contentName", perface.getHotName());
				// The original image URL is passed, not the rewritten one.
				intentContent.putExtra("contentImg", perface.getHotImg());
				intentContent.putExtra("contentId", perface.getRecordId());
				context.startActivity(intentContent);
			}
		});
		
		container.addView(view);
		// The returned view is the key that isViewFromObject compares and destroyItem removes.
		return view;
	}
}
