/*
 * Shows a list of local image paths in an AdapterView, one image cell per path. getView inflates
 * the item layout only when no recycled row is given and keeps its ImageView in a holder stored as
 * the view tag. It then passes the row's path to ImageLoaderUtils to draw it.
 */
package com.calrenor.finding.camera.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.calrenor.finding.R;
import com.calrenor.finding.camera.utils.ImageLoaderUtils;

import java.util.List;

public class PickPhotoAdapter extends BaseAdapter {

    private Context mContext;

    private List<String> values;

    public PickPhotoAdapter(Context context, List<String> values) {
        mContext = context;
        this.values = values;
    }

    @Override
    public int getCount() {
        return values.size();
    }

    @Override
    public Object getItem(int index) {
        return values.get(index);
    }

    @Override
    public long getItemId(int index) {
        // The position doubles as the row id, so an id follows the position rather than the path.
        return index;
    }

    @Override
    public View getView(int index, View view, ViewGroup group) {

        PickPhotoHolder holder;
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.item_pickphoto, null);
            holder = new PickPhotoHolder();
            holder.sample = (ImageView) view.findViewById(R.id.pickphoto_image);
            holder.sample.getWidth();
            view.setTag(holder);
        } else {
            holder = (PickPhotoHolder) view.getTag();
        }

        // Runs for new and recycled rows alike, so a reused cell is redrawn with the image for its
        // new position.
        String gallery = (String) getItem(index);
        ImageLoaderUtils.displayLocalImage(gallery,holder.sample, null);
        
        
        return view;
    }

    class PickPhotoHolder {
        ImageView sample;
    }




}
