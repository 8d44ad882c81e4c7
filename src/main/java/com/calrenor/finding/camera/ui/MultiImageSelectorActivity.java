/*
 * Builds an ordered list of photo paths from the device's images, read once in onCreate. Grid taps
 * toggle paths in resultList, or replace it in single mode. The camera tile inserts an empty
 * MediaStore entry, launches the camera app and adds the photo's path when it returns. done()
 * trims the editor's per-index state held in EffectUtil to the part still valid, then starts the
 * crop or edit screen with the selection and finishes.
 */
package com.calrenor.finding.camera.ui;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;

import com.calrenor.finding.AppContext;
import com.calrenor.finding.R;
import com.calrenor.finding.camera.utils.EffectUtil;
import com.calrenor.finding.camera.utils.ImageLoaderUtils;
import com.calrenor.finding.camera.utils.StringUtils;
import com.calrenor.finding.util.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Picks photos from the device's images, or takes one with the camera when show_camera is set:
 * one photo when select_count_mode is 0, up to max_select_count otherwise, default_list picked at
 * the start. Done opens CropActivity for the photos picked here, or PhotoProcessActivity when
 * every photo was picked before (default_list holds photos already cropped).
 */
public class MultiImageSelectorActivity extends Activity implements View.OnClickListener {

    /**
     * Matched in onActivityResult so results for other requests are ignored.
     */
    private static final int REQUEST_CAMERA = 100;

    private boolean showCamera;
    private int maxCount;
    private int mode;
    private String topicId;

    /**
     * Paths the caller passed as already edited. Their order matters: done() compares it index by
     * index with resultList.
     */
    private ArrayList<String> defaultList = new ArrayList<String>();
    private ArrayList<String> resultList = new ArrayList<String>();
    private List<String> images = new ArrayList<String>();

    /**
     * MediaStore entry made before the camera starts; kept so the result can be read from it, or
     * deleted if no photo came back.
     */
    private Uri cameraUri;

    private Button commit;
    private ImageAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_selector);

        Intent intent = getIntent();
        // Defaults: camera tile shown, up to 9 photos, multi-select mode.
        showCamera = intent.getBooleanExtra("show_camera", true);
        maxCount = intent.getIntExtra("max_select_count", 9);
        mode = intent.getIntExtra("select_count_mode", 1);
        topicId = intent.getStringExtra("topic_id");
        if (intent.getStringArrayListExtra("default_list") != null) {
            defaultList = intent.getStringArrayListExtra("default_list");
            // Starting from the defaults means they show as checked and count toward maxCount.
            resultList.addAll(defaultList);
        }

        commit = (Button) findViewById(R.id.commit);
        commit.setOnClickListener(this);
        // Only multi-select needs a commit button; in mode 0 a single tap already finishes.
        commit.setVisibility(mode == 1 ? View.VISIBLE : View.GONE);
        findViewById(R.id.cback).setOnClickListener(this);

        loadImages();
        GridView grid = (GridView) findViewById(R.id.grid);
        adapter = new ImageAdapter();
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the camera tile only when showCamera is set; the adapter shifts
                // image positions by the same offset.
                if (showCamera && position == 0) {
                    takePhoto();
                } else {
                    pick((String) adapter.getItem(position));
                }
            }
        });
        // Sets the count label and disables the button while nothing is picked.
        updateCommit();
    }

    /**
     * The device's images, newest first; entries whose file is gone are left out.
     */
    private void loadImages() {
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null,
                MediaStore.Images.Media.DATE_ADDED + " DESC");
        // A null cursor leaves images empty, so the grid shows only the camera tile.
        if (cursor == null) {
            return;
        }
        while (cursor.moveToNext()) {
            String path = cursor.getString(0);
            // Rows whose file has been deleted are skipped so the grid never shows broken entries.
            if (path != null && new File(path).exists()) {
                images.add(path);
            }
        }
        cursor.close();
    }

    private void pick(String path) {
        // Single mode replaces any earlier pick and finishes at once.
        if (mode == 0) {
            resultList.clear();
            resultList.add(path);
            done();
            return;
        }
        // A second tap removes the photo. The limit is checked only when adding, so with 9 of 9
        // picked a removal still works and an addition shows the toast.
        if (resultList.contains(path)) {
            resultList.remove(path);
        } else if (resultList.size() >= maxCount) {
            AppContext.showToast(R.string.camera_select_limit);
            return;
        } else {
            resultList.add(path);
        }
        adapter.notifyDataSetChanged();
        updateCommit();
    }

    private void updateCommit() {
        commit.setText(getString(R.string.camera_done, resultList.size(), maxCount));
        commit.setEnabled(resultList.size() > 0);
    }

    /**
     * Asks the camera app for a photo, written to a new entry of the device's images.
     */
    private void takePhoto() {
        // Checked before launching, since the returned photo is added without another check; mode
        // 0 replaces instead, so it has no limit.
        if (mode == 1 && resultList.size() >= maxCount) {
            AppContext.showToast(R.string.camera_select_limit);
            return;
        }
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, "IMG_" + System.currentTimeMillis() + ".jpg");
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        cameraUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
        try {
            startActivityForResult(intent, REQUEST_CAMERA);
        } catch (RuntimeException e) {
            // No camera app, or the camera is not allowed.
            Logger.e("MultiImageSelector", e.getMessage());
            // Deletes the empty entry so the gallery keeps no blank row.
            if (cameraUri != null) {
                getContentResolver().delete(cameraUri, null, null);
            }
            cameraUri = null;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_CAMERA || cameraUri == null) {
            return;
        }
        String path = null;
        if (resultCode == RESULT_OK) {
            // Reads back the file path of the entry the camera wrote into.
            Cursor cursor = getContentResolver().query(cameraUri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    path = cursor.getString(0);
                }
                cursor.close();
            }
        }
        if (path == null) {
            // Cancelled or unreadable: the placeholder entry is removed and the selection is
            // unchanged.
            getContentResolver().delete(cameraUri, null, null);
            return;
        }
        // The new photo is picked along with the others and the selection is done.
        if (mode == 0) {
            resultList.clear();
        }
        resultList.add(path);
        done();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.commit:
                if (resultList.size() > 0) {
                    done();
                }
                break;
            case R.id.cback:
                finish();
                break;
            default:
                break;
        }
    }

    private void done() {
        // The editor keeps each photo's stickers, tags and bitmap by index; they stay only as far
        // as the selection still starts with the photos it was opened with.
        int kept = 0;
        // Counts how many leading paths still match the defaults. For defaultList [a,b,c] and
        // resultList [a,c,d], kept is 1.
        while (kept < defaultList.size() && kept < resultList.size() && defaultList.get(kept).equals(resultList.get(kept))) {
            kept++;
        }
        // Drops editor state from index kept onward; in the example, the state for b and c goes,
        // even though c is still selected.
        while (EffectUtil.getMyimagelistViews().size() > kept) {
            EffectUtil.getMyimagelistViews().remove(kept);
        }
        while (EffectUtil.bitmapsViews.size() > kept) {
            EffectUtil.bitmapsViews.remove(kept);
        }

        ArrayList<String> cropList = new ArrayList<String>();
        for (String path : resultList) {
            // Only newly picked paths need cropping; in the example that is [d].
            if (!defaultList.contains(path)) {
                cropList.add(path);
            }
        }
        Intent intent;
        if (cropList.isEmpty()) {
            // Nothing new to crop, so it goes straight to the editor, focused on the first photo.
            intent = new Intent(this, PhotoProcessActivity.class);
            intent.putExtra("CAMERA_FOCUS_INDEX", 0);
        } else {
            intent = new Intent(this, CropActivity.class);
            intent.putStringArrayListExtra("crop_result", cropList);
        }
        // The full ordered selection is sent either way, so the next screen can line it up with
        // the editor's indexes.
        intent.putStringArrayListExtra("select_result", resultList);
        if (StringUtils.isNotEmpty(topicId)) {
            intent.putExtra("topic_id", topicId);
        }
        startActivity(intent);
        // Finishing means back from the next screen does not return here.
        finish();
    }

    /**
     * The camera tile first when show_camera is set, then the images, each marked when picked.
     */
    class ImageAdapter extends BaseAdapter {

        /**
         * Computed once, when the adapter is built; showCamera is already read by then in
         * onCreate.
         */
        private final int offset = showCamera ? 1 : 0;

        @Override
        public int getCount() {
            return images.size() + offset;
        }

        @Override
        public Object getItem(int position) {
            // Null for the camera tile, which is never passed to pick().
            return position < offset ? null : images.get(position - offset);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getViewTypeCount() {
            // Separate view types keep a recycled camera tile from reaching the image binding
            // below, and the reverse.
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            return position < offset ? 0 : 1;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            if (position < offset) {
                // The camera tile has no per-position content, so a recycled one is returned
                // unchanged.
                return view != null ? view : LayoutInflater.from(MultiImageSelectorActivity.this)
                        .inflate(R.layout.item_select_camera, parent, false);
            }
            ImageHolder holder;
            if (view == null) {
                view = LayoutInflater.from(MultiImageSelectorActivity.this).inflate(R.layout.item_select_image, parent, false);
                holder = new ImageHolder();
                holder.image = (ImageView) view.findViewById(R.id.image);
                holder.check = (ImageView) view.findViewById(R.id.checkmark);
                view.setTag(holder);
            } else {
                holder = (ImageHolder) view.getTag();
            }
            String path = (String) getItem(position);
            ImageLoaderUtils.displayLocalImage(path, holder.image, null);
            holder.check.setVisibility(mode == 1 ? View.VISIBLE : View.GONE);
            // Rechecked on every bind, so the marks follow pick() after notifyDataSetChanged.
            holder.check.setImageResource(resultList.contains(path) ? R.drawable.camera_check_on : R.drawable.camera_check_off);
            return view;
        }

        class ImageHolder {
            ImageView image;
            ImageView check;
        }
    }
}
