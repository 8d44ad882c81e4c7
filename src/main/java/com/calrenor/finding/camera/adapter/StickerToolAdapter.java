/*
 * Binds each Addon's image into a recycled cell for a horizontal sticker strip and marks at most
 * one cell as selected. Cells keep their ImageView in a holder stored as the view's tag, so a
 * recycled view skips the lookup.
 */
package com.calrenor.finding.camera.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.calrenor.finding.R;
import com.calrenor.finding.camera.bean.Addon;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * Shows the stickers' images in a row and marks the one last picked.
 */
public class StickerToolAdapter extends BaseAdapter {

    private Context mContext;

    /**
     * Held by reference, not copied; changes to the caller's list show after notifyDataSetChanged.
     */
    private List<Addon> values;

    /**
     * -1 matches no index, so no cell is marked until a sticker is picked.
     */
    private int selectedPosition = -1;

    public StickerToolAdapter(Context context, List<Addon> values) {
        mContext = context;
        this.values = values;
    }

    /**
     * Only stores the index; the caller must call notifyDataSetChanged for the mark to move on
     * screen.
     */
    public void setSelectedPosition(int position) {
        selectedPosition = position;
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
        return index;
    }

    @Override
    public View getView(int index, View view, ViewGroup group) {
        StickerHolder holder;
        if (view == null) {
            // Inflated with a null root, so layout_ attributes on the cell's root are not applied.
            view = LayoutInflater.from(mContext).inflate(R.layout.item_sticker_tool, null);
            holder = new StickerHolder();
            holder.sample = (ImageView) view.findViewById(R.id.sticker_image);
            view.setTag(holder);
        } else {
            holder = (StickerHolder) view.getTag();
        }

        // The picked sticker's background shows the selected state.
        view.setSelected(index == selectedPosition);
        // Loaded on every bind, so a recycled cell never keeps the previous sticker's image.
        ImageLoader.getInstance().displayImage(values.get(index).getImg(), holder.sample);
        return view;
    }

    class StickerHolder {
        ImageView sample;
    }
}
