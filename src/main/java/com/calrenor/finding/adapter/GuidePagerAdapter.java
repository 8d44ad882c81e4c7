/*
 * Shows a fixed series of local image resources as pages in a ViewPager, one full-size image view
 * per resource id. Only the final page reacts to taps. A tap there records "First" as false in
 * shared preferences. It then opens either the advertisement screen or the main screen, and
 * finishes the hosting activity.
 */
package com.calrenor.finding.adapter;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calrenor.finding.AppConfig;
import com.calrenor.finding.bean.Advertisement;
import com.calrenor.finding.ui.AdvertisementActivity;
import com.calrenor.finding.ui.MainActivity;

public class GuidePagerAdapter extends PagerAdapter {

    private Activity mContext;
    /**
     * Drawable resource ids, one page each; the array length is the page count.
     */
    private int[] images;
    /**
     * May be null; it decides where the last page leads.
     */
    private Advertisement advertisement;


    public GuidePagerAdapter(Activity context, int[] images,Advertisement advertisement) {
        this.mContext = context;
        this.images = images;
        this.advertisement = advertisement;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Each page's key object is the page view itself, so identity comparison is enough.
        return view == object;
    }

    @Override
    public int getCount() {
        return images.length;
    }


    /**
     * The container is a ViewPager, which adds and removes the page views directly.
     */
    @Override
    public void destroyItem(View container, int position, Object object) {
        ((ViewPager) container).removeView((View) object);
    }

    @Override
    public Object instantiateItem(View container, int position) {

        SimpleDraweeView simpleDraweeView = new SimpleDraweeView(mContext);
        simpleDraweeView.setScaleType(ImageView.ScaleType.CENTER_CROP);

        Uri uri = Uri.parse("res:///" + images[position]);
        simpleDraweeView.setImageURI(uri);
        ((ViewPager) container).addView(simpleDraweeView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        // Only the last guide page leads on into the app
        if (position == getCount() - 1) {
            simpleDraweeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new AppConfig();
                    SharedPreferences shared = AppConfig.getSharedPreferences(mContext);
                    SharedPreferences.Editor editor = shared.edit();
                    // commit writes the flag synchronously, before the next screen is started.
                    editor.putBoolean("First", false);
                    editor.commit();


                    Intent intent = null;
                    // The advertisement given to the constructor travels on as an intent extra;
                    // putExtra accepts it only because its type is Parcelable or Serializable.
                    if (advertisement != null) {
                        intent = new Intent(mContext, AdvertisementActivity.class);
                        intent.putExtra("advertisement", advertisement);
                    } else {
                        intent = new Intent(mContext, MainActivity.class);
                    }
                    mContext.startActivity(intent);
                    // Finishing the guide activity takes it off the back stack, so Back from the
                    // next screen does not return to the guide.
                    mContext.finish();
                }
            });
        }

        return simpleDraweeView;
    }

}
