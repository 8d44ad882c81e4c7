/*
 * Feeds a list of hot collections into an UltimateRecyclerView and shows each entry's image.
 * Tapping the image opens a content screen with that entry's URL, name, image and id. When the
 * library's custom header view is set, row positions are one higher than list indexes. The bind
 * guards and getItem both undo that offset before reading the list. The list is held by reference,
 * and insert hands it to the base class helper.
 */
package com.calrenor.finding.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calrenor.finding.R;
import com.calrenor.finding.bean.HotCollection;
import com.calrenor.finding.ui.PerfaceContentActivity;
import com.calrenor.finding.util.Logger;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerviewViewHolder;
import com.marshalchen.ultimaterecyclerview.UltimateViewAdapter;

import java.util.List;

    public class HotCollectionAdapter extends UltimateViewAdapter {
        private List<HotCollection> list;
        private Context context;
        /**
         * Holds one row's views. They are looked up only when isItem is true, so holders built for
         * non-item views keep null fields.
         */
        public class Gaholder extends UltimateRecyclerviewViewHolder {
            SimpleDraweeView imageViewSample;
            ImageView iv_image;
            View item_view;

            public Gaholder(View itemView, boolean isItem) {
                super(itemView);
                if(isItem){
                    imageViewSample = (SimpleDraweeView) itemView.findViewById(R.id.example_row_iv_image);
                    iv_image = (ImageView)itemView.findViewById(R.id.iv_image);
                    item_view = (View)itemView.findViewById(R.id.planview);
                }
            }

            @Override
            public void onItemSelected() {
                // Light gray marks the row while it is selected.
                itemView.setBackgroundColor(Color.LTGRAY);
            }

            @Override
            public void onItemClear() {
                // Transparent clears the selection highlight.
                itemView.setBackgroundColor(Color.TRANSPARENT);
            }
        }


        public  HotCollectionAdapter( Context context,List<HotCollection> list) {
            this.context = context;
            this.list = list;

        }


        @Override
        public Gaholder getViewHolder(View view) {
            // The library calls this for views that are not data rows, so no child views are
            // looked up.
            return new Gaholder(view, false);
        }

        @Override
        public Gaholder onCreateViewHolder(ViewGroup viewGroup) {
            View v;
            // The row is inflated without attaching to the parent; the RecyclerView attaches it
            // itself.
            v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.hot_collection_item, viewGroup, false);
            return new Gaholder(v, true);
        }


        @Override
        public UltimateRecyclerviewViewHolder onCreateHeaderViewHolder(ViewGroup viewGroup) {
            // No header holder is supplied.
            return null;
        }

        @Override
        public int getAdapterItemCount() {
            return list.size();
        }

        @Override
        public long generateHeaderId(int i) {
            // Every row shares header id 0.
            return 0;
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int position) {
            Logger.d("wfl","position="+position+";getItemCount="+getItemCount());
            if(position<getItemCount() ) {
                // With a header, valid data positions run from 1 to list.size(), otherwise from 0
                // to list.size()-1. For example, three items plus a header accept positions 1 to
                // 3.
                if (customHeaderView != null ? position > list.size() : position >= list.size())
                    return;
                // Position 0 is the header row when one is set, so it carries no collection.
                if (customHeaderView != null && position == 0) return;
                final Gaholder gaholder = (Gaholder) viewHolder;
                // getItem removes the header offset before indexing the list.
                final HotCollection hotCollection = getItem(position);
                Logger.d("wfl", "hotCollection=" + hotCollection);
                Uri uri = Uri.parse(hotCollection.getHotImg());
                gaholder.imageViewSample.setImageURI(uri);

                gaholder.imageViewSample.setOnClickListener(new View.OnClickListener() {
                    /**
                     * Called when a view has been clicked.
                     *
                     * @param v The view that was clicked.
                     */
                    @Override
                    public void onClick(View v) {
                        // The collection captured at bind time, not a fresh position lookup,
                        // supplies every extra.
                        Intent intentContent = new Intent(context, PerfaceContentActivity.class);
                        intentContent.putExtra("contentUrl", hotCollection.getHotUrl());
                        intentContent.putExtra("contentName", hotCollection.getHotName());
                        intentContent.putExtra("contentImg", hotCollection.getHotImg());
                        intentContent.putExtra("contentId", hotCollection.getId());
                        context.startActivity(intentContent);
                    }
                });
            }
        }

        @Override
        public void onBindHeaderViewHolder(RecyclerView.ViewHolder viewHolder, int position) {

        }

        public void insert(HotCollection hotCollection, int position) {
            // Delegates to the base class helper, passing the backing list.
            insert(list, hotCollection, position);
        }

        public HotCollection getItem(int position) {
            // A header takes position 0, so the position shifts down by one. For example, position
            // 1 reads list index 0.
            if (customHeaderView != null)
                position--;
            // A position past the end yields null rather than throwing.
            return position < list.size() ? list.get(position) : null;
        }
    }
