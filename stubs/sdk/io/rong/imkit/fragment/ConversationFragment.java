/*
 * Stand-in for the RongCloud chat UI kit (io.rong.imkit, not served by any registry): the
 * conversation view. setUri takes a rong://<package>/conversation/<kind>?targetId=.. URI; the
 * fragment lists, one TextView each, the messages kept in memory for that kind and target.
 * Nothing can be typed or sent from it. The list is built again on setUri and onResume.
 */
package io.rong.imkit.fragment;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.InformationNotificationMessage;

public class ConversationFragment extends Fragment {

    private Uri mUri;
    private LinearLayout mMessageList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        Context context = inflater.getContext();
        ScrollView scroll = new ScrollView(context);
        mMessageList = new LinearLayout(context);
        mMessageList.setOrientation(LinearLayout.VERTICAL);
        scroll.addView(mMessageList, new ScrollView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        showMessages();
        return scroll;
    }

    @Override
    public void onResume() {
        super.onResume();
        showMessages();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mMessageList = null;
    }

    public void setUri(Uri uri) {
        mUri = uri;
        showMessages();
    }

    private void showMessages() {
        if (mMessageList == null || mUri == null) {
            return;
        }
        mMessageList.removeAllViews();
        Conversation.ConversationType type = null;
        for (Conversation.ConversationType each : Conversation.ConversationType.values()) {
            if (each.getName().equals(mUri.getLastPathSegment())) {
                type = each;
            }
        }
        if (type == null) {
            return;
        }
        int padding = (int) (8 * getResources().getDisplayMetrics().density);
        for (Message message : RongIM.getInstance().getRongIMClient()
                .getMessages(type, mUri.getQueryParameter("targetId"))) {
            TextView text = new TextView(mMessageList.getContext());
            text.setPadding(padding, padding, padding, padding);
            MessageContent content = message.getContent();
            if (content instanceof InformationNotificationMessage) {
                text.setGravity(Gravity.CENTER_HORIZONTAL);
                text.setText(((InformationNotificationMessage) content).getMessage());
            } else {
                // Any content other than a notice is shown as its String.valueOf text, with no
                // sender name or portrait beside it, whereas the RongCloud kit draws each message
                // kind with its own item layout.
                text.setText(String.valueOf(content));
            }
            mMessageList.addView(text, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }
}
