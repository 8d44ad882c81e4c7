package com.calrenor.finding.im;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calrenor.finding.AppContext;
import com.calrenor.finding.R;
import com.calrenor.finding.api.remote.ShowHttpApi;
import com.calrenor.finding.bean.UserLocal;
import com.calrenor.finding.camera.utils.StringUtils;
import com.calrenor.finding.util.Logger;
import com.loopj.android.http.TextHttpResponseHandler;

import io.rong.imkit.RongIM;
import io.rong.imkit.fragment.ConversationFragment;
import io.rong.imlib.model.Conversation;
import io.rong.message.InformationNotificationMessage;

import java.util.Locale;

import org.apache.http.Header;

//会话界面
public class ConversationImActivity extends FragmentActivity implements View.OnClickListener{

    private String mTargetId;
    /**
     * The extra-based entry never changes this default, so it always opens a private chat.
     */
    private Conversation.ConversationType mConversationType =
            Conversation.ConversationType.PRIVATE;
    private String title;

    @InjectView(R.id.cback)
    ImageView back;
    @InjectView(R.id.ctitle)
    TextView ctitle;
    @InjectView(R.id.cfind)
    ImageView search;

     protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.conversation);
         // This must follow setContentView, because the injector looks up the header views in the
         // layout just set.
         ButterKnife.inject(this);
        Intent intent = getIntent();
         String flag = getIntent().getStringExtra("flag");
         if(StringUtils.isNotEmpty(flag)){
             mTargetId = getIntent().getStringExtra("userId");
             title = getIntent().getStringExtra("title");
         }else {
             // 从 Uri 中读取会话目标、标题和会话类型
             mTargetId = intent.getData().getQueryParameter("targetId");
             title = intent.getData().getQueryParameter("title");
             if (null != mTargetId) {
                 // The path segment is upper-cased the same in every language to match the enum
                 // constant names, so "private" becomes PRIVATE. A segment that matches no constant
                 // makes valueOf throw. Without targetId the type stays PRIVATE.
                 mConversationType = Conversation.ConversationType.valueOf(intent.getData()
                         .getLastPathSegment().toUpperCase(Locale.ROOT));
             }
         }

        if (null != mConversationType) {
            if (mConversationType.equals(Conversation.ConversationType.PRIVATE)) {
                if (!com.calrenor.finding.util.StringUtils.isEmpty(title)) {
                    ctitle.setText(title);
                } else {
                    // The lookup is asynchronous, so the fragment below is given a Uri whose title
                    // still lacks the nickname. Only the header text changes when userHandler
                    // succeeds.
                    ShowHttpApi.getUserInfo(mTargetId,userHandler);
                }
                ConversationFragment fragment = (ConversationFragment) getSupportFragmentManager().findFragmentById(R.id.conversation);
                Uri uri = Uri.parse("rong://" + getApplicationInfo().packageName).buildUpon()
                        .appendPath("conversation").appendPath(Conversation.ConversationType.PRIVATE.getName().toLowerCase())
                        .appendQueryParameter("targetId", mTargetId).appendQueryParameter("title", title).build();
                // The fragment is found by id in the layout, so the conversation layout must
                // declare a ConversationFragment with id conversation. setUri is what tells it
                // which chat to load.
                fragment.setUri(uri);
                // Only the flag entry inserts the local notice message, and only when first
                // created: a recreated screen already holds it.
                if(StringUtils.isNotEmpty(flag) && savedInstanceState == null){
                    sendMessage();
                }
            } else if (mConversationType.equals(Conversation.ConversationType.SYSTEM)) {
                // System conversations have their own screen. finish removes this activity, so
                // going back from there skips it.
                Intent intents = new Intent(this, SystemConversationActivity.class);
                startActivity(intents);
                finish();
            }
        }
    }

    /**
     * 构造InformationNotificationMessage，发送本地消息
     */
    public void sendMessage(){

        // The notice text is the service_for_you string with title as its format argument.
        // insertMessage adds it to the private conversation with mTargetId, using the current
        // user's id from the app properties as sender.
        InformationNotificationMessage inm = InformationNotificationMessage.obtain(getString(R.string.service_for_you, title));
        RongIM.getInstance().getRongIMClient().insertMessage(Conversation.ConversationType.PRIVATE,
                mTargetId, AppContext.getInstance().getProperty("user.userId"), inm);

    }

     /**
      * Handles the nickname lookup started in onCreate. The BOM-stripped reply is parsed with
      * fastjson, and only a code of 100 leads to reading body as a UserLocal and showing its
      * nickname in the header.
      */
     private final TextHttpResponseHandler userHandler = new TextHttpResponseHandler() {
         @Override
         public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
             Logger.i("Login.Fail:","statusCode=="+statusCode);
             AppContext.showToast(R.string.net_error);
         }
         @Override
         public void onSuccess(int statusCode, Header[] headers, String responseString) {
             String json = ShowHttpApi.jsonTokener(""+responseString);
             JSONObject jsonObj = new JSONObject();
             try {
                 jsonObj = JSONObject.parseObject(json);
                 // If "code" is absent, getInteger returns null and unboxing it throws. The catch
                 // below then shows the db_error toast, as it does for any other parse failure.
                 int code = jsonObj.getInteger("code");
                 if(code== 100){
                     String str = jsonObj.getString("body");
                     UserLocal user = JSON.parseObject(str, UserLocal.class);
                     title = user.getUserNick();
                     ctitle.setText(title);
                 }else{
                     AppContext.showToast(R.string.no_count);
                 }
             }catch (Exception e){
                 e.printStackTrace();
                 AppContext.showToast(R.string.db_error);
             }
         }
     };

     @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cback:
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                // 得到InputMethodManager的实例，关闭软键盘
                View focus = getCurrentFocus();
                // getCurrentFocus is null when no view has focus, and then there is no window
                // token to hide the keyboard from.
                if (focus != null) {
                    imm.hideSoftInputFromWindow(focus.getWindowToken(),0);
                }
                onBackPressed();
                break;
            case R.id.cfind:
                Intent intent = new Intent(this, SearchFriendActivity.class);
                startActivity(intent);
                break;
        }
    }
}
