/*
 * Lets the user write text for a hot image post, review the selected photos in a horizontal list
 * and upload them. initData fills resultlist, topicId and flag from the launching intent.
 * HotPhotoAdapter reads resultlist live, and its delete mark removes the same index from
 * resultlist, from the EffectUtil overlay and bitmap lists and from filelist. upHot checks login,
 * text and photos, then fills filelist, either with the raw paths for flag "3d" or with JPEGs
 * rendered by savePicture, and passes it to ShowHttpApi.hotup with mHandler. On code 100, mHandler
 * clears the shared EffectUtil state and opens ShareHotActivity.
 */
package com.calrenor.finding.camera.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calrenor.finding.AppContext;
import com.calrenor.finding.R;
import com.calrenor.finding.api.remote.ShowHttpApi;
import com.calrenor.finding.camera.BaseActivity;
import com.calrenor.finding.camera.utils.DistanceUtil;
import com.calrenor.finding.camera.utils.EffectUtil;
import com.calrenor.finding.camera.utils.FileUtils;
import com.calrenor.finding.camera.utils.ImageLoaderUtils;
import com.calrenor.finding.camera.utils.ImageUtils;
import com.calrenor.finding.camera.view.MyImageViewDrawableOverlay;
import com.calrenor.finding.ui.RegisterActivity;
import com.calrenor.finding.util.StringUtils;
import com.calrenor.finding.widget.ProgressDialogFragment;
import com.loopj.android.http.AsyncHttpResponseHandler;

import it.sephiroth.android.library.widget.AdapterView;
import it.sephiroth.android.library.widget.HListView;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * Screen where the user writes the text for a hot image post, reviews the selected photos and
 * publishes them. The back arrow and the back key both return to PhotoProcessActivity, or close the
 * screen when no photo is left.
 */
public class HotUpActivity extends BaseActivity implements View.OnClickListener {

    /**
     * The generated HotUpActivity$$ViewInjector writes these four fields directly during
     * ButterKnife.inject, so they must keep these names and stay non-private.
     */
    @InjectView(R.id.cback)
    ImageView cback;
    @InjectView(R.id.text_input)
    EditText inputContent;
    @InjectView(R.id.publish)
    Button bPublish;
    @InjectView(R.id.list_tools)
    HListView hotList;

    /**
     * Photo paths in the same order as EffectUtil's overlay and bitmap lists, which savePicture
     * reads by the same index. initData may replace this object, so the adapter and handlers read
     * the field each time.
     */
    public ArrayList<String> resultlist = new ArrayList<String>();
    /**
     * Paths sent by the upload. For flag "3d" it is the resultlist object itself. Otherwise it
     * holds JPEGs written by savePicture, which stay after a failed upload so the next publish
     * reuses them instead of rendering again.
     */
    ArrayList<String> filelist = new ArrayList<String>();

    public String topicId = "";//热图ID
    /**
     * Set from the intent in initData, so it can become null. "3d" uploads the selected paths
     * unchanged, and null makes a successful upload delete the files in filelist.
     */
    public String flag = "";
    ProgressDialogFragment progressDialog;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hot_up);
        ButterKnife.inject(this);
        // getView sizes each tile width by width, so the list height is one tile plus 4dp of
        // margin.
        int vWidth = DistanceUtil.getHotAlbumWidth() + AppContext.getInstance().dp2px(4);
        hotList.getLayoutParams().height = vWidth;
        progressDialog = new ProgressDialogFragment();
        Bundle args = new Bundle();
        args.putString("message",getString(R.string.be_patient));
        progressDialog.setArguments(args);
        // The adapter built in initHotList ignores the list passed to it and reads resultlist on
        // every call, so it sees the list initData just set.
        initData();
        initHotList();
    }

    public void initData() {
        Intent intent = getIntent();
        ArrayList<String> templist = intent.getStringArrayListExtra("select_result");
        topicId = intent.getStringExtra("topic_id");
        flag = intent.getStringExtra("flag");
        // When the intent has no select_result, resultlist stays the initial empty list and the
        // adapter shows only the add tile.
        if (templist != null) {
            resultlist = templist;
        }
    }

    private void initHotList() {
        hotList.setAdapter(new HotPhotoAdapter(this, resultlist));
        hotList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only the add tile sits at index resultlist.size(). For example, with 3 photos
                // getCount is 4 and position 3 opens the selector. That selector allows up to 9
                // photos and is pre-checked with the current list.
                if (position >= resultlist.size()) {
                    Intent intent = new Intent(HotUpActivity.this, MultiImageSelectorActivity.class);
                    intent.putExtra("show_camera", true);
                    intent.putExtra("max_select_count", 9);
                    intent.putExtra("select_count_mode", 1);
                    if (resultlist != null && resultlist.size() > 0) {
                        intent.putStringArrayListExtra("default_list", resultlist);
                    }
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * ButterKnife uses this annotation to generate the click wiring in the ViewInjector. The
     * switch below tells the two sources apart by view id.
     */
    @OnClick({R.id.cback, R.id.publish})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cback:
                backToProcess();
                break;
            case R.id.publish:
                upHot();
                break;
        }
    }

    private void backToProcess() {
        // With every photo deleted there is nothing to edit, so the screen just closes.
        if (resultlist.isEmpty()) {
            finish();
            return;
        }
        // Goes back to PhotoProcessActivity with the current list, focused on index 0, and
        // finishes this screen so it is not left on the back stack.
        Intent data = new Intent(HotUpActivity.this, PhotoProcessActivity.class);
        data.putStringArrayListExtra("select_result",resultlist);
        data.putExtra("CAMERA_FOCUS_INDEX", 0);
        // Uses the first photo as the data URI, adding the file scheme when the path lacks it.
        data.setData(resultlist.get(0).startsWith("file:") ? Uri.parse(resultlist.get(0)) : Uri.parse("file://" + resultlist.get(0)));
        startActivity(data);
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key, so the default finish does not run in addition to
        // backToProcess.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            backToProcess();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Each check returns before the dialog is shown and before publish is disabled, so a rejected
     * attempt leaves the screen usable. Once publish is disabled, only mHandler or a savePicture
     * failure enables it again.
     */
    private void upHot() {
        // A user counts as logged in when isLogin is true or a user.userId property is stored.
        // RegisterActivity opens only when both are missing.
        if (!AppContext.getInstance().isLogin()&& StringUtils.isEmpty(AppContext.getInstance().getProperty("user.userId"))) {
            Intent intent = new Intent(HotUpActivity.this,RegisterActivity.class);
            intent.putExtra("loginflag", "hotup");
            startActivity(intent);
            return ;
        }
        // The text is trimmed only for this check, so whitespace-only input is refused while the
        // text that is sent keeps its spaces.
        if (inputContent.getText().toString().trim().length() == 0) {
            AppContext.showToast(R.string.content_none);
            return;
        }
        if (resultlist.size() == 0) {
            AppContext.showToast(R.string.image_none);
            return;
        }
        progressDialog.show(getFragmentManager(), "progressDialog");
        bPublish.setEnabled(false);


        // For "3d", filelist becomes the same list object as resultlist, so an adapter delete
        // shrinks both at once.
        if(flag!=null&&flag.equals("3d"))
        {
            filelist = resultlist;
        }
        //压缩图片
        else if(filelist.size()<=0){
            filelist = savePicture();
        }

        //上传图片
        ShowHttpApi.hotup(AppContext.getInstance().getProperty("user.userId"),inputContent.getText().toString(),filelist,topicId,mHandler);
    }

    /**
     * For each index i, this draws EffectUtil.bitmapsViews[i] stretched to overlay i's layout
     * size, for example 1080 by 1080, into an RGB_565 bitmap with no alpha, then lets applyOnSave
     * draw the overlay's effects on top. The result is written as a JPEG under FileUtils' base
     * path. A photo whose drawing or saving throws is left out of the returned list and re-enables
     * publish.
     */
    private ArrayList<String> savePicture() {
        ArrayList<String> urllist = new ArrayList<String>();
        for (int i = 0; i < resultlist.size(); i++) {
            EffectUtil.getMyimagelistViews().size();
            // Precondition: both EffectUtil lists hold at least resultlist.size() entries in
            // matching order. This lookup is outside the try, so a shorter list ends the method
            // with an exception.
            MyImageViewDrawableOverlay overlay = EffectUtil.getMyimagelistViews().get(i);
            int mywidth = overlay.getLayoutParams().width;
            int myheight = overlay.getLayoutParams().height;
            //create a new bitmap
            Bitmap newBitmap = Bitmap.createBitmap(mywidth, myheight, Bitmap.Config.RGB_565);
            //create a canvas with the specified bitmap to draw into
            Canvas cv = new Canvas(newBitmap);
            RectF dst = new RectF(0, 0, mywidth, myheight);
            try {
                // A null source rect draws the whole source bitmap, scaled to fill dst.
                cv.drawBitmap(EffectUtil.bitmapsViews.get(i), null, dst, null);
                EffectUtil.applyOnSave(cv, overlay);

                int sizeKb = newBitmap.getByteCount() / 1024;

                // nanoTime gives each rendered file a distinct name within one run of the app.
                String picName = System.nanoTime() + ".jpg";
                String fileName = ImageUtils.saveToFile1(FileUtils.getInst().getBasePath() + "/" + picName, false, newBitmap);
                urllist.add(fileName);
                // The rendered bitmap is recycled after saving. The source bitmaps are shown again
                // after a failed upload and a step back, so they are recycled only on success.
                newBitmap.recycle();
            } catch (Exception e) {
                bPublish.setEnabled(true);
                e.printStackTrace();
            }
        }
        return urllist;
    }

    /**
     * Reads the outer resultlist directly and does not keep the values argument, so changes to
     * resultlist show after notifyDataSetChanged.
     */
    public class HotPhotoAdapter extends BaseAdapter {
        private Context mContext;

        // Gets the context so it can be used later
        public HotPhotoAdapter(Context c, List<String> values) {
            mContext = c;
        }

        @Override
        public int getCount() {
            // Adds one row for the add tile unless nine photos are selected. For example, 3 photos
            // give 4 rows and 9 photos give 9 rows.
            return (resultlist.size() == 9 ? resultlist.size() : resultlist.size() + 1);
        }

        @Override
        public Object getItem(int position) {
            // The extra row at index resultlist.size() returns the "addcamera" marker instead of a
            // path.
            return (position == resultlist.size() ? "addcamera" : resultlist.get(position));
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            int width = DistanceUtil.getHotAlbumWidth();

            HotPhotoHolder holder;

            // Tiles are sized to a square only when a row is inflated. Recycled rows keep that
            // size and their holder from the tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_hotphoto, null);
                holder = new HotPhotoHolder();
                holder.sample = (ImageView) convertView.findViewById(R.id.hotimage);
                holder.indicator = (ImageView) convertView.findViewById(R.id.delmark);
                holder.mask = convertView.findViewById(R.id.mask);
                holder.sample.getLayoutParams().width = width;
                holder.sample.getLayoutParams().height = width;
                convertView.setTag(holder);
            } else {
                holder = (HotPhotoHolder) convertView.getTag();
            }

            if (position == resultlist.size()) {


                // The add tile hides the delete mark, so the listener set below cannot be reached
                // from this row.
                holder.indicator.setVisibility(View.GONE);
                holder.sample.setImageResource(R.drawable.btn_add_photo);
                if (resultlist.size() == 9) {
                    holder.sample.setVisibility(View.GONE);
                }

            } else {
                String imageurl = (String) getItem(position);
                ImageLoaderUtils.displayLocalImage(imageurl, holder.sample, null);

                holder.indicator.setVisibility(View.VISIBLE);
            }
            // Delete removes the same position from resultlist, from both EffectUtil lists and from
            // the files already rendered for an upload, so they stay aligned.
            holder.indicator.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // position is the value captured when this row was bound. notifyDataSetChanged
                    // rebinds the rows, so later clicks see the shifted indexes.
                    resultlist.remove(position);
                    EffectUtil.myImagelistViews.remove(position);
                    EffectUtil.bitmapsViews.remove(position);
                    // For "3d" filelist is resultlist itself, already one shorter.
                    if (filelist.size() > resultlist.size()) {
                        // remove returns the path at that index, and the rendered file at that
                        // path is deleted.
                        new File(filelist.remove(position)).delete();
                    }
                    notifyDataSetChanged();

                }
            });
            return convertView;
        }

        class HotPhotoHolder {
            ImageView sample;
            ImageView indicator;
            View mask;
        }

    }

    /**
     * The response is JSON whose code 100 means success. Its body is a second JSON string holding
     * the image and id passed on to ShareHotActivity. Any other code, or any parse error, shows
     * db_error and re-enables publish so the user can retry.
     */
    private final AsyncHttpResponseHandler mHandler = new AsyncHttpResponseHandler() {
        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] response) {
            try {
                String state = ShowHttpApi.inputStreamToString(new ByteArrayInputStream(response)).toString();
                // getInteger returns an Integer that is unboxed here, so a missing code throws
                // NullPointerException, which lands in the catch below.
                if (JSON.parseObject(state).getInteger("code") == 100) {
                    String bodystring = JSON.parseObject(state).getString("body");
                    JSONObject bodyjson = JSON.parseObject(bodystring);
                    String imageid = bodyjson.getString("image");
                    String shareid = bodyjson.getString("id");
                    //删除图片
                    if (flag == null) {
                        for (int i = 0; i < filelist.size(); i++) {
                            File file = new File(filelist.get(i));
                            if (file.exists()) {
                                file.delete();
                            }
                        }
                    }

                    //清空全部数据
                    EffectUtil.getMyimagelistViews().clear();
                    for (int i = 0; i < EffectUtil.bitmapsViews.size(); i++) {
                        EffectUtil.bitmapsViews.get(i).recycle();
                    }
                    EffectUtil.bitmapsViews.clear();
                    resultlist.clear();
                    Intent intent = new Intent(HotUpActivity.this, ShareHotActivity.class);
                    intent.putExtra("SHARE_ID", shareid);
                    intent.putExtra("SHARE_IMAGEID", imageid);
                    intent.putExtra("SHARE_CONTENT", inputContent.getText().toString());
                    startActivity(intent);
                    bPublish.setEnabled(true);
                    finish();

                } else {
                    AppContext.showToast(R.string.db_error);
                    bPublish.setEnabled(true);
                }
                // Runs for both the code 100 branch and the error branch of the response.
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
            } catch (Exception e) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                bPublish.setEnabled(true);
                AppContext.showToast(R.string.db_error);
            }
        }

        // Keeps filelist, so a retry sends the same rendered files.
        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] response, Throwable error) {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            bPublish.setEnabled(true);
            AppContext.showToast(R.string.net_error);
        }
    };





}
