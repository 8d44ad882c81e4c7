/*
 * Lists a user's fans in an UltimateRecyclerView. Each row shows the fan's avatar, nickname and
 * slogan, links the avatar to that fan's page, and carries a follow button. The button appears
 * only when the fan's isfans value is "0" and the logged-in user id equals the list owner's
 * userId. A tap sends a follow request through ShowHttpApi, and that tap's own reply handler marks
 * the fan as followed and rebinds the row. The custom header shifts positions by one; the bind
 * guards, getItem and the reply handler all allow for it. Drag and dismiss callbacks reorder or
 * delete entries in the shared list.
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
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.facebook.drawee.view.SimpleDraweeView;
import com.calrenor.finding.AppContext;
import com.calrenor.finding.R;
import com.calrenor.finding.api.remote.ShowHttpApi;
import com.calrenor.finding.bean.LocalUserEntity;
import com.calrenor.finding.ui.MyPageActivity;
import com.calrenor.finding.util.Logger;
import com.calrenor.finding.util.StringUtils;
import com.loopj.android.http.TextHttpResponseHandler;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerviewViewHolder;
import com.marshalchen.ultimaterecyclerview.UltimateViewAdapter;

import java.util.List;

import org.apache.http.Header;

    public class MyFansAdapter extends UltimateViewAdapter<MyFansAdapter.ViewHolder> {
        private Context context;
        private List<LocalUserEntity> userList;
        /**
         * Id of the user whose fans are listed. It is compared with the logged-in id and sent as
         * the follower in addFocus.
         */
        private String userId;
        /**
         * Child views are looked up only for real item rows; holders made by getViewHolder keep
         * null fields.
         */
        public class ViewHolder extends UltimateRecyclerviewViewHolder {
            public SimpleDraweeView img;
            public TextView name;
            public Button isWatch;
            public TextView info;
            public ViewHolder(View itemView, boolean isItem) {
                super(itemView);
                if (isItem) {
			img = (SimpleDraweeView)itemView.findViewById(R.id.fans_avatar);
                    name = (TextView)itemView.findViewById(R.id.fans_nickname);
                    info = (TextView)itemView.findViewById(R.id.fans_sologn);
                    isWatch = (Button)itemView.findViewById(R.id.fans_btn_watch);
                }
            }

            @Override
            public void onItemSelected() {
                // Light gray marks the row while it is selected; onItemClear makes it transparent
                // again.
                itemView.setBackgroundColor(Color.LTGRAY);
            }

            @Override
            public void onItemClear() {
                itemView.setBackgroundColor(Color.TRANSPARENT);
            }
        }

        public  MyFansAdapter( Context context,List<LocalUserEntity> list,String userId) {
            this.context = context;
            this.userList = list;
            this.userId = userId;

        }


        @Override
        public void onBindViewHolder(final  ViewHolder vh, final int position) {
            if(position<getItemCount()) {
                // Counts the rows that hold data or the header. For example, five fans plus a
                // header give six.
                int itemCount = (customHeaderView != null) ? (userList.size() + 1) : userList.size();
                if (position < itemCount) {
                    // With a header, the last data position equals userList.size(), so any
                    // position past it has no fan.
                    if (customHeaderView != null && position > userList.size())
                        return;
                    // Position 0 is the header when one is set.
                    if (customHeaderView != null && position == 0) return;
                    // getItem removes the header offset and returns null past the end, so the row
                    // fields are filled only for a real fan.
                    final LocalUserEntity lue = getItem(position);
                    if (lue != null) {
                        vh.name.setText(lue.getUserNick());
                        if (!StringUtils.isEmpty(lue.getAvatar())) {
                            Uri uri = Uri.parse(lue.getAvatar());
                            vh.img.setImageURI(uri);
                        }
                        vh.info.setText(lue.getSlogon());
                        String isfans;
                        // A missing isfans counts as "0", so such fans get the follow button.
                        if (lue.getIsfans() == null) {
                            isfans = "0";
                        } else {
                            isfans = lue.getIsfans();
                        }
                        // Only "0" shows the button. Any other value, such as the "1" set after a
                        // successful follow, hides it.
                        if (isfans.equals("0")) {
                            vh.isWatch.setText(context.getString(R.string.add_focus));
                            vh.isWatch.setVisibility(View.VISIBLE);
                        }else{
                            vh.isWatch.setVisibility(View.GONE);
                        }
                        // The follow button is only shown on the logged-in user's own list
                        String myUserId = AppContext.getInstance().getProperty("user.userId");
                        // Without a stored login id, the button is hidden whatever isfans says.
                        if (com.calrenor.finding.camera.utils.StringUtils.isNotEmpty(myUserId)) {
                            if(!myUserId.equals(userId)) vh.isWatch.setVisibility(View.GONE);
                        } else {
                            vh.isWatch.setVisibility(View.GONE);
                        }
                    }
                    // Listeners are reattached on every bind, so a recycled row acts on the fan it
                    // now shows.
                    vh.img.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(context, MyPageActivity.class);
                            intent.putExtra("otherUserId", lue.getUserId());
                            context.startActivity(intent);
                        }
                    });
                    vh.isWatch.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Each tap builds its own handler bound to this fan, sending the list
                            // owner as follower and the fan as the one followed.
                            ShowHttpApi.addFocus(userId,lue.getUserId(),focusHandler(lue));
                        }
                    });
                    if (mDragStartListener != null) {

                    }
                }
            }
        }

        @Override
        public int getAdapterItemCount() {
            return userList.size();
        }

        @Override
        public ViewHolder getViewHolder(View view) {
            // Built for library-managed views, so isItem is false and no child views are looked
            // up.
            return new ViewHolder(view,false);
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup viewGroup) {
            View v;
            // The row is inflated without attaching to the parent; the RecyclerView attaches it
            // itself.
            v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.user_fans_item, viewGroup, false);
            return new ViewHolder(v,true);
        }

        public void insert(LocalUserEntity localUserEntity, int position) {
            // Delegates to the base class helper, passing the backing list.
            insert(userList, localUserEntity, position);
        }

        public void remove(int position) {
            remove(userList, position);
            // After the base class removal, notifyDataSetChanged redraws every row.
            notifyDataSetChanged();
        }

        @Override
        public void toggleSelection(int pos) {
            // toggleSelection, setSelected and clearSelection all delegate unchanged to the base
            // class.
            super.toggleSelection(pos);
        }

        @Override
        public void setSelected(int pos) {
            super.setSelected(pos);
        }

        @Override
        public void clearSelection(int pos) {
            super.clearSelection(pos);
        }

        public void swapPositions(int from, int to) {
            // Swaps the two entries in the backing list through the base class helper.
            swapPositions(userList, from, to);
        }

        @Override
        public long generateHeaderId(int i) {
            // Every row shares header id 0.
            return 0;
        }

        @Override
        public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup viewGroup) {
            // No header holder is supplied.
            return null;
        }

        @Override
        public void onBindHeaderViewHolder(RecyclerView.ViewHolder viewHolder, int i) {

        }

        @Override
        public void onItemMove(int fromPosition, int toPosition) {
            // The backing list is swapped first, then the base class is told of the move.
            swapPositions(fromPosition, toPosition);
            super.onItemMove(fromPosition, toPosition);
        }

        @Override
        public void onItemDismiss(int position) {
            // remove already deletes the entry and redraws all rows before the base class handles
            // the dismissal.
            remove(position);
            super.onItemDismiss(position);
        }

        public LocalUserEntity getItem(int position)
        {
            // A header occupies position 0. For example, position 3 reads list index 2.
            if(customHeaderView!=null)
                position--;
            // Returns null when the shifted position is past the end.
            return position<userList.size() ? userList.get(position) : null;
        }

        /**
         * Handles the reply to following lue, one handler per tap, so replies to taps on several
         * rows each update their own row.
         */
        private TextHttpResponseHandler focusHandler(final LocalUserEntity lue) {
            return new TextHttpResponseHandler() {
                @Override
                public void onFailure(int statusCode, Header[] headers,
                                      String responseString, Throwable throwable) {
                    // Logs the status code and shows a network error toast; the row is left
                    // unchanged.
                    Logger.i("Login.Fail:", "statusCode==" + statusCode);
                    AppContext.showToast(R.string.net_error);
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers,
                                      String responseString) {
                    // The raw reply passes through jsonTokener before fastjson parses it.
                    // Concatenating with "" turns a null reply into the text "null".
                    String jsonString = ShowHttpApi.jsonTokener("" + responseString) ;
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject = JSONObject.parseObject(jsonString);
                        // Only code 100 takes the success path; any other code shows the
                        // focus_already message.
                        int code = jsonObject.getInteger("code");
                        if (code == 100) {
                            String body = jsonObject.getString("body");
                            // Setting "1" hides this fan's follow button when the row rebinds.
                            lue.setIsfans("1");
                            // The index is looked up when the reply arrives, not taken from bind
                            // time, so the right row refreshes even if the list has shifted. For
                            // example, index 2 with a header notifies position 3.
                            MyFansAdapter.this.notifyItemChanged(userList.indexOf(lue) + (customHeaderView != null ? 1 : 0));
                        } else {
                            AppContext.showToast(R.string.focus_already);
                        }
                    } catch( Exception e ) {
                        e.printStackTrace();
                        AppContext.showToast(R.string.db_error);
                    }
                }
            };
        }
    }
