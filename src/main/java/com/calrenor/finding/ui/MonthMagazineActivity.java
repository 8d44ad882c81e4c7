/*
 * Shows one month's magazine entry from the launching intent: a title, a background image, a text
 * body and a grid of cover images. initView fills the views and the list of choices, which both
 * the grid adapter and the grid's item-click handler read by position. Tapping a grid cell splits
 * that choice's comma-separated image URLs and opens a full-screen popup pager with a page
 * counter. Tapping any page image closes the popup, and the back image finishes the activity.
 */
package com.calrenor.finding.ui;

import android.app.ActionBar;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.calrenor.finding.R;
import com.calrenor.finding.base.BaseActivity;
import com.calrenor.finding.bean.Choice;
import com.calrenor.finding.bean.ChoiceEntity;
import com.calrenor.finding.util.Logger;

import java.util.ArrayList;
import java.util.List;

public class MonthMagazineActivity extends BaseActivity {

    ImageView backView;
    protected GridView gv_magazine;
    protected TextView tv_content;
    protected TextView tv_monthmagazine_title;
    protected SimpleDraweeView id_iv_magazine_bg;

    /**
     * Backs the grid; the adapter keeps this same list object, so a clicked position maps straight
     * to the Choice shown in that cell.
     */
    private List<Choice> list = new ArrayList<>();
    private ChoiceImgAdapter choiceImgAdapter;
    private ChoiceEntity choiceEntity;
    /**
     * Rebuilt on every grid tap and read later by the page-change listener to render the counter's
     * total.
     */
    private ArrayList<String> imageList;


    @Override
    public void initView() {
        Intent intent = getIntent();
        // The extra is cast without a check, so the launcher must put a ChoiceEntity with a
        // non-null choices list under "choiceList". Title and background are optional and keep
        // their layout defaults when null.
        choiceEntity = (ChoiceEntity) intent.getSerializableExtra("choiceList");
        String choiceContent = choiceEntity.getChoiceContent();
        if (choiceEntity.getChoiceName() != null) {
            tv_monthmagazine_title.setText(choiceEntity.getChoiceName());
        }
        if (choiceEntity.getBgImg() != null) {
            id_iv_magazine_bg.setImageURI(Uri.parse(choiceEntity.getBgImg()));
        }

        // Copies item by item instead of keeping the entity's list, so the adapter and click
        // handler work on the activity's own list.
        for (int i = 0; i < choiceEntity.getChoices().size(); i++) {
            list.add(choiceEntity.getChoices().get(i));
        }
        tv_content.setText(choiceContent);
        choiceImgAdapter = new ChoiceImgAdapter(list);
        gv_magazine.setAdapter(choiceImgAdapter);
        choiceImgAdapter.notifyDataSetChanged();

    }

    @Override
    public void initData() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_monthmagazine;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.id_iv_magazine_back:
                finish();
                break;

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // setOnItemClickListener replaces any earlier handler, so registering again on each resume
        // leaves exactly one.
        gv_magazine.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                showFullScreenImage(list.get(position));
            }
        });
    }

    private void showFullScreenImage(Choice choice) {
        imageList = new ArrayList<>();
        String urlAll = choice.getChoiceImg();
        // Split the comma-separated image URLs; each one, the last too, is read up to a comma
        if (urlAll != null && !urlAll.endsWith(",")) {
            urlAll += ",";
        }
        while (urlAll != null && urlAll.contains("http")) {

            imageList.add(urlAll.substring(0, urlAll.indexOf(",")));
            urlAll = urlAll.substring(urlAll.indexOf(","));
            if (urlAll.contains("http")) {
                urlAll = urlAll.substring(urlAll.indexOf("http"));
            }

        }

        View view = getLayoutInflater().inflate(R.layout.choice_detail, null);
        ViewPager vp = (ViewPager) view.findViewById(R.id.vp_choice_img);

        TextView tv_index = (TextView) view.findViewById(R.id.tv_index);
        ArrayList<View> viewList = new ArrayList<View>();
        // Full-size and focusable, so the popup covers the activity and takes touches and the back
        // key.
        final PopupWindow imageShow = new PopupWindow(view, ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT, true);
        // A background is set together with outside-touchable so that touches outside the content
        // dismiss the popup.
        imageShow.setBackgroundDrawable(new BitmapDrawable());
        imageShow.setOutsideTouchable(true);
        imageShow.setAnimationStyle(R.style.PopupAnimation);


        for (int i = 0; imageList.size() > i; i++) {
            String url = imageList.get(i);
            SimpleDraweeView sd = new SimpleDraweeView(this);
            sd.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.FIT_XY);
            sd.setImageURI(Uri.parse(url));
            viewList.add(sd);
            // Each page image closes the popup on tap; the null and isShowing checks make a
            // repeated tap do nothing.
            sd.setOnClickListener(new View.OnClickListener() {
                                      @Override
                                      public void onClick(View v) {
                                          if (imageShow != null && imageShow.isShowing()) {
                                              imageShow.dismiss();
                                          }
                                      }
                                  }
            );
        }
        vp.setAdapter(new ViewPagerAdapter(viewList));
        vp.setCurrentItem(0);
        vp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Pages are zero-based, so selecting position 2 of five images shows "3/5".
                tv_index.setText((position + 1) + "/" + imageList.size());
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // onPageSelected does not fire for the initial page, so the counter is primed here.
        tv_index.setText("1/" + imageList.size());
        // getCurrentFocus() supplies the parent view whose window the popup attaches to.
        imageShow.showAtLocation(getCurrentFocus(), Gravity.CENTER, 0, 0);
    }

    /**
     * Serves views that were all built up front; it never creates views, only attaches them to the
     * pager and detaches them.
     */
    public class ViewPagerAdapter extends PagerAdapter {
        List<View> viewLists;

        public ViewPagerAdapter(List<View> lists) {
            this.viewLists = lists;
        }

        @Override
        public int getCount() {
            return viewLists.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            ViewPager pViewPager = ((ViewPager) container);
            pViewPager.removeView(viewLists.get(position));
        }

        @Override
        public Object instantiateItem(View container, int position) {
            ViewPager pViewPager = ((ViewPager) container);
            // The view itself is returned as the page key, which is why isViewFromObject compares
            // by identity.
            pViewPager.addView(viewLists.get(position), 0);
            return viewLists.get(position);
        }
    }

    /**
     * Grid adapter over the activity's choice list, showing each choice's cover image.
     */
    private class ChoiceImgAdapter extends BaseAdapter {
        List<Choice> list;

        public ChoiceImgAdapter(List<Choice> list) {
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            Holder holder = null;
            Choice choiceItem = list.get(position);
            // Recycled cells carry their Holder as the view tag, so only new cells inflate the
            // layout and look up the image view.
            if (convertView == null) {
                holder = new Holder();
                convertView = LayoutInflater.from(MonthMagazineActivity.this).inflate(R.layout.choice_item, null);
                holder.coverImg = (SimpleDraweeView) convertView.findViewById(R.id.sdv_choice);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }
            String imageURL = choiceItem.getCoverImg();

            Logger.e("position", position + "");
            Logger.e("CoverImg", imageURL + "");
            // A null cover URL leaves the cell's image view as it was.
            if (imageURL != null) {

                Uri imageUri = Uri.parse(imageURL);
                holder.coverImg.setImageURI(imageUri);

            }
            return convertView;
        }

        class Holder {
            SimpleDraweeView coverImg;
        }
    }
}
