/*
 * Shows a user's profile page, either the signed-in user's own page or another user's page when an
 * "otherUserId" extra is given. onCreate binds the views, picks the mode and wires the image grid.
 * onResume asks the server for the profile and for that user's story images. Each request answers
 * through a TextHttpResponseHandler field that reads a JSON reply whose "code" of 100 means
 * success, and then updates the views. The state these parts share is userId, flag, isFocus and
 * userNick: the follow handlers write isFocus, and addOrCancelFocus reads it to decide whether to
 * follow or unfollow.
 */
package com.calrenor.finding.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.facebook.drawee.view.SimpleDraweeView;
import com.calrenor.finding.AppContext;
import com.calrenor.finding.R;
import com.calrenor.finding.adapter.StoryImageAdapter;
import com.calrenor.finding.api.ApiHttpClient;
import com.calrenor.finding.api.remote.ShowHttpApi;
import com.calrenor.finding.bean.StoryItem;
import com.calrenor.finding.bean.UserLocal;
import com.calrenor.finding.camera.ui.MultiImageSelectorActivity;
import com.calrenor.finding.util.Logger;
import com.calrenor.finding.util.StringUtils;
import com.loopj.android.http.TextHttpResponseHandler;

import io.rong.imkit.RongIM;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * 用户个人信息页
 */
public class MyPageActivity extends Activity implements View.OnClickListener {
    /**
     * These fields are filled by ButterKnife.inject in onCreate and are null before that call.
     */
    @InjectView(R.id.cback)
    ImageView cback;
    @InjectView(R.id.ctitle)
    TextView ctitle;
    @InjectView(R.id.slogon)
    TextView slogon;

    @InjectView(R.id.fansnum)
    TextView fansnum;
    @InjectView(R.id.focusnum)
    TextView focusnum;
    @InjectView(R.id.collectnum)
    TextView collectnum;

    @InjectView(R.id.conversation)
    ImageView conversation;
    @InjectView(R.id.addfocus)
    ImageView addfocus;

    @InjectView(R.id.conversation_string)
    TextView conversation_string;
    @InjectView(R.id.addfocus_string)
    TextView addfocus_string;

    @InjectView(R.id.show_goodsline)
    View  show_goodsline;
    @InjectView(R.id.show_goods)
    RelativeLayout show_goods;
    @InjectView(R.id.goodsnum)
    TextView goodsnum;
    @InjectView(R.id.fans_area)
    RelativeLayout fans_area;
    @InjectView(R.id.focus_area)
    RelativeLayout focus_area;
    @InjectView(R.id.collect_area)
    RelativeLayout collect_area;
    /**
     * The avatar view is bound from id search_adapter_img; userHandler loads the avatar URL into
     * it.
     */
    @InjectView(R.id.search_adapter_img)
    SimpleDraweeView user_img;
    @InjectView(R.id.no_result)
    View no_result;
    @InjectView(R.id.image_text)
    TextView image_text;
    @InjectView(R.id.hot_image)
    ImageView hot_image;
    @InjectView(R.id.albums)
    GridView gridView;

    /**
     * The adapter starts with the empty adapterList; hotImagesHandler later replaces adapterList
     * with a newly parsed list and hands it over through setValues.
     */
    StoryImageAdapter storyImageAdapter;
    List<StoryItem> adapterList = new ArrayList<StoryItem>();

    String userId;
    /**
     * Set once in onCreate; initEvent reads it to make hot_image clickable only on the user's own
     * page.
     */
    String flag = "0";//0表示自己的空间，1表示其他用户的空间
    /**
     * "1" means the signed-in user follows the viewed user and "0" means not. It stays "0" until
     * isWatchHandler answers, so a follow tap before that reply sends an add request.
     */
    String isFocus = "0";//判断是否关注了
    /**
     * Filled by userHandler and used as the chat title; it is empty until the profile reply
     * arrives.
     */
    String userNick = "";
    /**
     * Sent as the page number in onResume, so together with PAGE_SIZE the request asks for page 1
     * with up to 100 items.
     */
    private Integer currentPage = 1;
    private static String PAGE_SIZE = "100";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view must be set before ButterKnife.inject, because the injector looks up
        // every id in it and fails on any id it cannot find.
        setContentView(R.layout.activity_mypage);
        ButterKnife.inject(this);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        //根据flag判断是否显示某些信息

        userId = getIntent().getStringExtra("otherUserId");//通过这个来判断是否是其他用户
        fans_area.setOnClickListener(this);
        focus_area.setOnClickListener(this);
        collect_area.setOnClickListener(this);
        // With no otherUserId extra, the page belongs to the signed-in user: userId comes from the
        // stored property, and the goods row and the chat and follow controls are hidden.
        // Otherwise the page is another user's, and the server is asked whether the signed-in user
        // follows them.
        if(com.calrenor.finding.camera.utils.StringUtils.isEmpty(userId)){
            userId = AppContext.getInstance().getProperty("user.userId");
            show_goodsline.setVisibility(View.GONE);
            show_goods.setVisibility(View.GONE);
            conversation.setVisibility(View.GONE);
            conversation_string.setVisibility(View.GONE);
            addfocus.setVisibility(View.GONE);
            addfocus_string.setVisibility(View.GONE);
            flag="0";
        }else{
            flag="1";
            image_text.setText(R.string.hot_no);
            // The signed-in user's id goes first and the viewed user's id second; the reply sets
            // the follow button and isFocus.
            ShowHttpApi.userIsFocus(AppContext.getInstance().getProperty("user.userId"),userId,isWatchHandler);
        }
        storyImageAdapter = new StoryImageAdapter(this,adapterList);
        gridView.setAdapter(storyImageAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Builds the detail URL from the tapped item. For example, collection 42 and
                // signed-in user 7 give FRONT_URL +
                // "/find/picturedetail.html?storyCollectionId=42&imgIndex=0&isBackFunc=back&userId=7".
                String url = ApiHttpClient.FRONT_URL+"/find/picturedetail.html?storyCollectionId=";
                StoryItem storyItem = (StoryItem) storyImageAdapter.getItem(position);
                Intent intent ;
                // AppContext.isCross picks which screen opens the URL; both screens receive it as
                // the "find_url" extra.
                if(AppContext.getInstance().isCross()){
                    intent= new Intent(MyPageActivity.this,FindContentActivity.class);
                }else{
                    intent= new Intent(MyPageActivity.this,FindWebContentActivity.class);
                }

                 url = url + storyItem.getStoryCollectionId()+"&imgIndex=0&isBackFunc=back&userId="+AppContext.getInstance().getProperty("user.userId");
                intent.putExtra("find_url", url);
                startActivity(intent);
            }
        });
        initEvent();
    }

    /**
     * Listeners for the back, chat and follow buttons are always set; hot_image gets one only when
     * flag is "0", so it is clickable only on the user's own page.
     */
    public void initEvent(){
        cback.setOnClickListener(this);
        conversation.setOnClickListener(this);
        addfocus.setOnClickListener(this);
        if(flag.equals("0")){
            hot_image.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.cback:
               finish();
                break;
            case R.id.conversation:
                // Opens a private chat with the viewed user, titled with userNick; the title is
                // empty if the profile reply has not arrived yet.
                RongIM.getInstance().startPrivateChat(this, userId, userNick);
                break;
            case R.id.addfocus:
                addOrCancelFocus();
                break;
            case R.id.focus_area:
                Intent focusintent = new Intent(MyPageActivity.this,UserFocusActivity.class);
                // The viewed id is passed only when it differs from the signed-in user's id, so
                // the user's own page sends no extra.
                if(!userId.equals(AppContext.getInstance().getProperty("user.userId"))) {
                    focusintent.putExtra("otherUserId", userId);
                }
                startActivity(focusintent);
                break;
            case R.id.fans_area:
                Intent intent = new Intent(MyPageActivity.this,UserFansActivity.class);
                if(!userId.equals(AppContext.getInstance().getProperty("user.userId"))){
                    intent.putExtra("otherUserId",userId);
                }
                startActivity(intent);
                break;
            case R.id.collect_area:
                Intent CollectionIntent = new Intent(MyPageActivity.this,CollectionActivity.class);
                if(!userId.equals(AppContext.getInstance().getProperty("user.userId"))){
                    // The collection screen gets the viewed user's id through the static
                    // AppContext.currentPageUserId instead of an intent extra.
                    AppContext.currentPageUserId = userId;
                }
                startActivity(CollectionIntent);
                break;
            case R.id.hot_image:
                startCameraPhoto(null);
                break;
            default:
                break;
        }

    }
    /**
     * Opens the multi-image selector with the camera option shown, a limit of 9 images and mode 1.
     * Any paths in mSelectPath are passed as the default selection. topic_id is added only when it
     * is non-empty, so the hot_image call, which passes null, sends none.
     */
    public void startCameraPhoto(String topicId) {
        /*自定义的界面*/
        Intent intent = new Intent(this, MultiImageSelectorActivity.class);
        // 是否显示调用相机拍照
        intent.putExtra("show_camera", true);
        // 最大图片选择数量
        intent.putExtra("max_select_count", 9);
        // 设置模式
        intent.putExtra("select_count_mode", 1);
        // 默认选择
        if(mSelectPath != null && mSelectPath.size()>0){
            intent.putStringArrayListExtra("default_list", mSelectPath);
        }

        if (com.calrenor.finding.camera.utils.StringUtils.isNotEmpty(topicId)) {
            intent.putExtra("topic_id", topicId);
        }
        startActivity(intent);
    }
    /**
     * Follows or unfollows depending on isFocus. Both calls send the signed-in user and then the
     * viewed user, and each has its own handler that flips the button and the fan count when the
     * reply succeeds.
     */
    private void addOrCancelFocus(){
        if(isFocus.equals("0")){
            //如果没关注，则添加关注
            ShowHttpApi.addFocus(AppContext.getInstance().getProperty("user.userId"), userId, watchHandler);
        }else{
            //如果已关注，则取消关注
            ShowHttpApi.cancelFocus(AppContext.getInstance().getProperty("user.userId"), userId, cancelHandler);
        }

    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onResume() {
        // Runs on every resume, not just the first, so the counts and images reload when the user
        // comes back from the fans, follows or collection screens.
        ShowHttpApi.getUserInfo(userId,userHandler);
        ShowHttpApi.getStoryFirstImagesList(userId, "" + currentPage, PAGE_SIZE,
                hotImagesHandler);
        super.onResume();
    }
    /**                                            在后台加载数据                                              **/

    private final TextHttpResponseHandler hotImagesHandler = new TextHttpResponseHandler() {

        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            Logger.e("Login.Fail:", "statusCode==" + statusCode + throwable.getMessage());
            AppContext.showToast(R.string.net_error);
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, String responseString) {
            // Prefixing "" turns a null reply into the text "null" before jsonTokener runs. Any
            // parse error, or a missing "code" that fails when unboxed to int, ends in the catch
            // and shows the db_error toast.
            String content = ShowHttpApi.jsonTokener("" + responseString);
            JSONObject json = new JSONObject();
            try {
                json = JSONObject.parseObject(content);
                int code = json.getInteger("code");
                if(code == 100) {
                    String str = json.getString("body");

                    // A null or empty list shows no_result instead of the grid, and so does any
                    // code other than 100.
                    adapterList = JSON.parseArray(str,StoryItem.class);
                    if(adapterList!=null && adapterList.size()>0){
                        no_result.setVisibility(View.GONE);
                        gridView.setVisibility(View.VISIBLE);
                        storyImageAdapter.setValues(adapterList);
                        storyImageAdapter.notifyDataSetChanged();
                    }else{
                        gridView.setVisibility(View.GONE);
                        no_result.setVisibility(View.VISIBLE);
                    }
                }else{
                    gridView.setVisibility(View.GONE);
                    no_result.setVisibility(View.VISIBLE);

                }

            } catch (Exception e) {
                e.printStackTrace();
                AppContext.showToast(R.string.db_error);

            }
        }
    };

    private final TextHttpResponseHandler isWatchHandler = new TextHttpResponseHandler() {

        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            Logger.i("Login.Fail:", "statusCode==" + statusCode);
            AppContext.showToast(R.string.net_error);
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, String responseString) {
            String content = ShowHttpApi.jsonTokener("" + responseString);
            JSONObject json = new JSONObject();
            try {
                json = JSONObject.parseObject(content);
                int code = json.getInteger("code");
                if (code == 100) {

                    String str = json.getString("body");
                    JSONObject jsonObject = JSON.parseObject(str);
                    // Only the string "1" counts as following; a missing or any other value sets
                    // the page to the not-following state.
                    String isWatch = jsonObject.getString("isWatch");
                    if ("1".equals(isWatch)) {
                        addfocus_string.setText(R.string.focus_already);
                        addfocus.setImageResource(R.drawable.btn_tick_white);
                        isFocus = "1";
                    } else {
                        addfocus_string.setText(R.string.user_focus);
                        addfocus.setImageResource(R.drawable.btn_add_white);
                        isFocus = "0";
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                AppContext.showToast(R.string.db_error);
            }
        }
    };


    private final TextHttpResponseHandler userHandler = new TextHttpResponseHandler() {

        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            Logger.i("Login.Fail:", "statusCode==" + statusCode);
            AppContext.showToast(R.string.net_error);
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, String responseString) {
            String content = ShowHttpApi.jsonTokener("" + responseString);
            JSONObject json = new JSONObject();
            try {
                json = JSONObject.parseObject(content);
                int code = json.getInteger("code");
                if(code == 100) {
                    String str = json.getString("body");
                    UserLocal user = JSON.parseObject(str, UserLocal.class);
                    // The slogan is replaced only when it is non-empty, so otherwise the text from
                    // the layout stays.
                    if(!StringUtils.isEmpty(user.getSlogon())){
                        slogon.setText(user.getSlogon());
                    }
                    ctitle.setText(user.getUserNick());
                    focusnum.setText(user.getUserWatchNum());
                    fansnum.setText(user.getUserFansNum());
                    collectnum.setText(user.getUserLikeNum());
                    // The goods count is always set to "0" and is not taken from the reply.
                    goodsnum.setText("0");
                    userNick = user.getUserNick();
                    if(!StringUtils.isEmpty(user.getAvatar())){
                        Uri imageUri = Uri.parse(user.getAvatar());
                        user_img.setImageURI(imageUri);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                AppContext.showToast(R.string.db_error);
            }
        }
    };

     /**
      * Passed to the selector as its default selection whenever it is non-empty.
      */
     ArrayList<String> mSelectPath = new ArrayList<String>();
    private final TextHttpResponseHandler watchHandler = new TextHttpResponseHandler() {

        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            Logger.i("Login.Fail:", "statusCode==" + statusCode);
            AppContext.showToast(R.string.net_error);
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, String responseString) {
            String content = ShowHttpApi.jsonTokener("" + responseString);
            JSONObject json = new JSONObject();
            try {
                json = JSONObject.parseObject(content);
                int code = json.getInteger("code");
                if(code == 100) {
                    String str = json.getString("body");

                    addfocus_string.setText(R.string.focus_already);
                    addfocus.setImageResource(R.drawable.btn_tick_white);
                    isFocus = "1";
                    // Raises the shown fan count by one, for example "12" becomes "13". If the
                    // text is not an integer, the parse error is caught and shows the toast, but
                    // the button has already been switched to the followed state.
                    fansnum.setText((Integer.parseInt(fansnum.getText().toString())+1)+"");

                }
            } catch (Exception e) {
                e.printStackTrace();
                AppContext.showToast(R.string.db_error);
            }
        }
    };
    private final TextHttpResponseHandler cancelHandler = new TextHttpResponseHandler() {

        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            Logger.i("Login.Fail:", "statusCode==" + statusCode);
            AppContext.showToast(R.string.net_error);
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, String responseString) {
            String content = ShowHttpApi.jsonTokener("" + responseString);
            JSONObject json = new JSONObject();
            try {
                json = JSONObject.parseObject(content);
                int code = json.getInteger("code");
                if(code == 100) {
                    String str = json.getString("body");

                    addfocus_string.setText(R.string.user_focus);
                    addfocus.setImageResource(R.drawable.btn_add_white);
                    isFocus = "0";
                    // Lowers the shown fan count by one, for example "13" becomes "12". The button
                    // and isFocus are already reset before this parse, so a non-numeric count
                    // changes only the toast that appears.
                    fansnum.setText((Integer.parseInt(fansnum.getText().toString())-1)+"");

                }
            } catch (Exception e) {
                e.printStackTrace();
                AppContext.showToast(R.string.db_error);
            }
        }
    };
}
