/*
 * Searches users by name and opens a private Rong IM chat with a chosen result. Pressing search or
 * Enter in the box calls showResult, which sends the text and the current user's id through
 * ShowHttpApi.getUserList. friendHandler turns the reply into mResultList and shows it through
 * SearchFriendAdapter, or shows the no-result panel. onItemClick reads mResultList by the clicked
 * position, so the list and the adapter must stay in step. The cfind view opens a UMeng share
 * panel whose content initData sets up.
 */
package com.calrenor.finding.im;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.calrenor.finding.AppContext;
import com.calrenor.finding.R;
import com.calrenor.finding.api.ApiHttpClient;
import com.calrenor.finding.api.remote.ShowHttpApi;
import com.calrenor.finding.bean.UserLocal;
import com.calrenor.finding.camera.view.ClearEditText;
import com.calrenor.finding.im.adapter.SearchFriendAdapter;
import com.calrenor.finding.util.Logger;
import com.calrenor.finding.util.UMengUtil;
import com.loopj.android.http.TextHttpResponseHandler;
import com.umeng.socialize.controller.UMSocialService;

import io.rong.imkit.RongIM;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class SearchFriendActivity extends FragmentActivity implements View.OnClickListener,AdapterView.OnItemClickListener {

    private SearchFriendAdapter adapter;
    /**
     * This list is replaced by each reply with code 100 and read by onItemClick. It stays null
     * until the first such reply.
     */
    private List<UserLocal> mResultList;
    /**
     * A static service from UMengUtil, which onClick uses to open the share panel.
     */
    UMSocialService mController = UMengUtil.mController;

    @InjectView(R.id.cback)
    ImageView back;
    @InjectView(R.id.ctitle)
    TextView ctitle;
    @InjectView(R.id.cfind)
    TextView cfind;
    @InjectView(R.id.no_result)
    RelativeLayout no_result;
    @InjectView(R.id.image_text)
    TextView image_text;
    @InjectView(R.id.de_ui_search)
    ClearEditText mEtSearch;
    @InjectView(R.id.de_search_list)
    ListView mListSearch;
    String contentUrl, contentName, contentImg;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.de_ac_search);
        ButterKnife.inject(this);
        initView();
        initData();
    }

    protected void initView() {
        mEtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean dealed = false;
                // The text is trimmed only for the empty check. showResult reads the box again
                // untrimmed, so " ann " is searched with its spaces.
                String searchStr = mEtSearch.getText().toString().trim();
                // Triggers on the IME search action or an Enter key event. Returning true consumes
                // the event.
                if (actionId == EditorInfo.IME_ACTION_SEARCH || (event != null
                        && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    if (searchStr != null && !"".equals(searchStr)) {
                        showResult();
                    } else {
                        AppContext.getInstance().showToast(R.string.condition_none);
                    }
                    dealed = true;
                }
                return dealed;
            }
        });
    }

    protected void initData() {
        mListSearch.setOnItemClickListener(this);
        UMengUtil um = new UMengUtil(this,contentUrl, 2);
        contentName =  getString(R.string.share_content);
        contentUrl = ApiHttpClient.FRONT_URL+"/find/download.html";
        contentImg = "";
        um.setShareContent("【"+getString(R.string.app_name)+"】",contentName,contentUrl,contentImg+"?w=60&h=60");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cback:
                onBackPressed();
                break;
            case R.id.cfind:
                // Opens the share panel with the content that initData set.
                mController.openShare(this,false);
                break;
        }
    }

    public void showResult(){
        String userName = mEtSearch.getText().toString();
        String userId = AppContext.getInstance().getProperty("user.userId");
        // The request is asynchronous and each reply rebuilds the list in friendHandler, so the
        // last reply to arrive wins.
        ShowHttpApi.getUserList(userId ,userName ,friendHandler);
    }

    private final TextHttpResponseHandler friendHandler = new TextHttpResponseHandler() {
        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            Logger.i("Login.Fail:","statusCode=="+statusCode);
            AppContext.showToast(R.string.net_error);
        }
        @Override
        public void onSuccess(int statusCode, Header[] headers, String responseString) {
            // Concatenating with "" turns a null body into the text null, which parses to a null
            // object. getInteger then throws, and the catch shows the db_error toast.
            String json = jsonTokener(""+responseString);
            JSONObject jsonObj = new JSONObject();

            try {
                jsonObj = JSONObject.parseObject(json);
                int code = jsonObj.getInteger("code");

                // Any other code leaves the previous list and panel as they were and shows no
                // toast.
                if(code== 100){
                    JSONArray jsonArray = jsonObj.getJSONArray("body");
                    mResultList = new ArrayList<UserLocal>();
                    // An empty or missing body array clears the list and shows the no_friend
                    // message in the no-result panel.
                    if(jsonArray!=null && jsonArray.size()>0){
                        no_result.setVisibility(View.GONE);
                        for (int i = 0; i < jsonArray.size(); i++) {
                            // 取出 JsonObject 里的每个对象
                            JSONObject user = jsonArray.getJSONObject(i);
                            UserLocal userLocal = new UserLocal();
                            userLocal.setUserId(user.getString("userId"));
                            userLocal.setUserNick(user.getString("userNick"));
                            userLocal.setAvatar(user.getString("avatar"));
                            userLocal.setSlogon(user.getString("slogon"));
                            userLocal.setIsfans(user.getString("isfans"));
                            mResultList.add(userLocal);
                        }
                        // A new adapter is made for each reply, wrapping the same list that
                        // onItemClick reads.
                        adapter = new SearchFriendAdapter(mResultList,SearchFriendActivity.this);
                        mListSearch.setAdapter(adapter);
                        adapter.notifyDataSetChanged();
                    }else{
                        mListSearch.setAdapter(null);
                        no_result.setVisibility(View.VISIBLE);
                        image_text.setText(R.string.no_friend);
                    }
                }
            }catch (Exception e){
                e.printStackTrace();
                AppContext.showToast(R.string.db_error);
            }
        }
    };

    private String jsonTokener(String in) {
        // consume an optional byte order mark (BOM) if it exists
        if (in != null && in.startsWith("\ufeff")) {
            in = in.substring(1);
        }
        return in;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes mResultList directly, which holds while the list has no header views.
        // startPrivateChat opens the chat with the user's id, using the nickname as its title.
        RongIM.getInstance().startPrivateChat(this, mResultList.get(position).getUserId(), mResultList.get(position).getUserNick());
    }
}
