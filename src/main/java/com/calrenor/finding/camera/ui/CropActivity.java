/*
 * Steps the user through cropping each image in cropList, one at a time, and then hands the paths
 * to the photo processing screen. onCreate reads the path lists from the intent, sizes the crop
 * area from the screen width, and shows the first image. Each press of the crop button saves the
 * crop, swaps the new path into resultList, and then either advances currentIndex or leaves. The
 * back key returns to the multi-image picker with the current selection instead.
 */
package com.calrenor.finding.camera.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.calrenor.finding.AppContext;
import com.calrenor.finding.R;
import com.calrenor.finding.camera.utils.FileUtils;
import com.calrenor.finding.camera.utils.ImageUtils;
import com.calrenor.finding.camera.utils.StringUtils;
import com.calrenor.finding.camera.view.CropImageView;
import com.calrenor.finding.util.Logger;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

import java.util.ArrayList;
import java.util.List;

public class CropActivity extends Activity implements View.OnClickListener {
    @InjectView(R.id.cropImg)
    CropImageView mCropImage;

    @InjectView(R.id.ctitle)
    TextView ctitle;

    @InjectView(R.id.docrop)
    Button docrop;

    @InjectView(R.id.tool_area)
    RelativeLayout tool_area;


    /**
     * Crop-area inputs passed to CropImageView.setDrawable; set once in onCreate.
     */
    private int marginTop = 0;
    private int drawWidth = 0;
    private int drawHeight = 0;

    private Bitmap bitmap = null;

    private int currentIndex = 0;

    private String topicId;

    /**
     * resultList is the full selection that is passed on, and cropList is the sequence shown for
     * cropping. Both are replaced by intent extras in onCreate.
     */
    ArrayList<String> resultList = new ArrayList<String>();
    List<String> cropList = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop);
        ButterKnife.inject(this);
        //设置状态栏
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        Intent intent = getIntent();
        resultList = intent.getStringArrayListExtra("select_result");
        cropList = intent.getStringArrayListExtra("crop_result");
        topicId = intent.getStringExtra("topic_id");

        drawWidth = AppContext.getInstance().px2dp((AppContext.getInstance().getScreenWidth()));
        // Height is four thirds of the width, a 3:4 portrait box. For example, a 1080 px wide
        // screen gives 1440 px before px2dp converts it.
        drawHeight = AppContext.getInstance().px2dp((AppContext.getInstance().getScreenWidth()*4/3));
        marginTop = tool_area.getLayoutParams().height;


        setChange();
        initEvent();
    }

    /**
     * 设置遍历背景
     */
    public void setChange() {
        // The counter is 1-based, so index 0 of three images reads (1/3).
        ctitle.setText(getString(R.string.cutting)+"("+ (currentIndex + 1) + "/"+cropList.size() +")");
        if(currentIndex+1 == cropList.size()){
            docrop.setText(getResources().getString(R.string.tag_complete));
        }
        // Loads the file synchronously on the calling thread, wrapping the plain path as a file
        // URI for the image loader.
        bitmap = ImageLoader.getInstance().loadImageSync(ImageDownloader.Scheme.FILE.wrap(cropList.get(currentIndex)));
        mCropImage.setDrawable(new BitmapDrawable(bitmap), drawWidth, drawHeight, marginTop);
    }

    public void initEvent() {
        docrop.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.docrop:
                // The crop is saved before the index moves, because saveToCard matches the path at
                // currentIndex.
                Bitmap bm = mCropImage.getCropImage();
                saveToCard(bm);
                bm.recycle();

                // After the last image the activity hands off; otherwise the next image loads into
                // the same view.
                if (currentIndex+1 == cropList.size()) {
                    toPhotoProcessActivity();
                } else {
                    currentIndex++;
                    setChange();
                }
                break;
            default:
                break;
        }
    }

    public void saveToCard(Bitmap bm) {
        String imagePath;
        try {
            // saveToFile returns the written path, and the media scan broadcast makes the new file
            // visible to the media store.
            imagePath = ImageUtils.saveToFile(FileUtils.getInst().getSystemPhotoPath(), true, bm);
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri .parse("file://" + imagePath)));
            bm.recycle();

            // Every resultList entry equal to the original path, duplicates included, is replaced
            // in place, so the order is kept.
            for (int i = 0; i < resultList.size(); i++) {
                if (resultList.get(i).equals(cropList.get(currentIndex))) {
                    resultList.set(i, imagePath);
                }
            }

        } catch (Exception e) {
            Logger.e("cropActivity",e.getMessage());
            AppContext.showToast(R.string.save_failure);
        }
    }

    public void toPhotoProcessActivity(){
        Intent data = new Intent(CropActivity.this, PhotoProcessActivity.class);
        data.putStringArrayListExtra("select_result", resultList);
        data.putExtra("CAMERA_FOCUS_INDEX", 0);
        if(StringUtils.isNotEmpty(topicId)){
            data.putExtra("topic_id", topicId);
        }
        startActivity(data);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed and returns true; other keys go to the default handling.
        boolean retValue = true;
        if((KeyEvent.KEYCODE_BACK == keyCode)) { // 监控/拦截/屏蔽返回键
            backToCamera();
        } else {
            retValue = super.onKeyDown(keyCode, event);
        }
        return retValue;
    }

    private void backToCamera(){
        Intent intent = new Intent(CropActivity.this, MultiImageSelectorActivity.class);
        intent.putExtra("show_camera", true);
        // The picker reopens with the camera shown, a nine-image cap, and the current selection
        // preselected when it is non-empty.
        intent.putExtra("max_select_count", 9);
        intent.putExtra("select_count_mode", 1);
        if (resultList != null && resultList.size() > 0) {
            intent.putStringArrayListExtra("default_list", resultList);
        }
        if(StringUtils.isNotEmpty(topicId)){
            intent.putExtra("topic_id", topicId);
        }
        startActivity(intent);
        finish();
    }
}
