/*
 * Shows a paged list of the users someone follows: the signed-in user's own list, or another
 * user's when one is passed in the intent. onCreate picks the user id and title, then initView
 * attaches the adapter and asks for page 1, and scrolling to the end asks for the next page. Every
 * response goes to the one focusHandler, which appends rows, keeps the smallest record id seen in
 * minIdOnPage for the next request, and stops paging on a short or empty page. The scroll listener
 * and the handler share currentPage, minIdOnPage and loadmore.
 */
package com.calrenor.finding.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calrenor.finding.AppContext;
import com.calrenor.finding.R;
import com.calrenor.finding.adapter.MyFocusAdapter;
import com.calrenor.finding.api.remote.ShowHttpApi;
import com.calrenor.finding.bean.LocalUserEntity;
import com.calrenor.finding.util.Logger;
import com.loopj.android.http.TextHttpResponseHandler;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

@SuppressLint("SdCardPath")
public class UserFocusActivity extends Activity implements View.OnClickListener {


    UltimateRecyclerView ultimateRecyclerView;

    ImageView iv_back;
    TextView tv_title;
    String userId;
    private List<LocalUserEntity> mData = new ArrayList<LocalUserEntity>();

    MyFocusAdapter adapter = null;
    private Integer currentPage = 1;
    /**
     * Paging cursor sent with each request. It is "0" before any row has arrived, then the
     * smallest record id seen so far.
     */
    private String minIdOnPage = "0";
    /**
     * Cleared once a short page arrives; after that the load-more listener only disables loading.
     */
    private boolean loadmore = true;
    RelativeLayout no_result;
    /**
     * Kept as a string because it is sent as a request parameter; it is parsed back to 10 to
     * detect the last page.
     */
    private static String FOCUS_PAGE_SIZE = "10";
    /**
     * "1" when the list belongs to another user, so back() can return to that user's page.
     */
    String flag = "0";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_focus);
        // Must run before tv_title is used below, since the fields are null until injected.
        ButterKnife.inject(this);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        // Without this extra the list is the signed-in user's own, and the id is read from the app
        // properties.
        userId = getIntent().getStringExtra("otherUserId");
        if (userId == null) {
            userId = AppContext.getInstance().getProperty("user.userId");
            tv_title.setText(R.string.user_myfocus);
            flag = "0";
        } else {
            tv_title.setText(R.string.user_personfocus);
            flag = "1";
        }


        initView();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back: // 后退
                finish();
                break;

            default:
                break;
        }
    }

    private void initView() {
        adapter = new MyFocusAdapter(UserFocusActivity.this, mData, userId);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        ultimateRecyclerView.setLayoutManager(layoutManager);
        ultimateRecyclerView.setAdapter(adapter);
        ultimateRecyclerView.enableLoadmore();
        adapter.setCustomLoadMoreView(LayoutInflater.from(this)
                .inflate(R.layout.custom_bottom_progressbar, null));
        ultimateRecyclerView.setItemAnimator(new DefaultItemAnimator());

        ultimateRecyclerView.setDefaultSwipeToRefreshColorScheme(R.color.swiperefresh_color1,
                R.color.swiperefresh_color2, R.color.swiperefresh_color3, R.color.swiperefresh_color4);
        // Page 1 is requested only after the adapter is attached, because the handler inserts rows
        // straight into it.
        ShowHttpApi.getFocusList(userId, minIdOnPage, currentPage + "", FOCUS_PAGE_SIZE, focusHandler);
        ultimateRecyclerView.setOnLoadMoreListener(new UltimateRecyclerView.OnLoadMoreListener() {
            @Override
            public void loadMore(int itemsCount, int maxLastVisiblePosition) {
                // The first layout already asks for more; until the first page is in, that would
                // ask for page 2 before page 1.
                if (adapter.getAdapterItemCount() == 0) return;
                if (loadmore) {
                    // Advanced before the request; a failed request takes it back in onFailure.
                    currentPage++;
                    Logger.d("wfl", "currentPage=" + String.valueOf(currentPage));
                    ShowHttpApi.getFocusList(userId, minIdOnPage, currentPage + "", FOCUS_PAGE_SIZE, focusHandler);
                } else {
                    ultimateRecyclerView.disableLoadmore();
                }

            }
        });

    }


    /**
     * One handler serves page 1 and every later page, so its callbacks read currentPage to tell
     * the first page apart.
     */
    private final TextHttpResponseHandler focusHandler = new TextHttpResponseHandler() {
        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString,
                              Throwable throwable) {
            Logger.i("Login.Fail:", "statusCode==" + statusCode);
            AppContext.showToast(R.string.net_error);
            // Undoes the step taken in loadMore so the same page is asked for again. Page 1 is
            // never advanced, so it stays put.
            if (currentPage > 1) {
                currentPage--;
            }
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, String responseString) {
            String jsonString = ShowHttpApi.jsonTokener("" + responseString);
            JSONObject jso = new JSONObject();
            try {
                jso = JSONObject.parseObject(jsonString);
                // A missing code unboxes from null and throws, which lands in the catch below with
                // the db_error toast.
                if (jso.getInteger("code") == 100) {
                    String body = jso.getString("body");
                    List<LocalUserEntity> templist = JSON.parseArray(body, LocalUserEntity.class);
                    if (templist.size() > 0) {
                        for (int i = 0; i < templist.size(); i++) {
                            adapter.insert(templist.get(i),
                                    adapter.getAdapterItemCount());
                            String tempRecordId = templist.get(i).getRecordId();
                            if (minIdOnPage != null && minIdOnPage.length() > 0) {
                                // Keeps the smallest id: with minIdOnPage at "0" and ids 57, 42,
                                // 60, it becomes 57, then 42, and stays 42. A non-numeric id
                                // throws and ends the loop, leaving the earlier rows inserted.
                                if ("0".equals(minIdOnPage) || Integer.parseInt(tempRecordId) < Integer.parseInt(minIdOnPage)) {
                                    minIdOnPage = tempRecordId;
                                }
                            } else {
                                minIdOnPage = tempRecordId;
                            }
                        }
                        // Only the first page resets the scroll; later pages append below what the
                        // user is viewing.
                        if (currentPage == 1) {
                            ultimateRecyclerView.scrollVerticallyToPosition(0);
                        }
                        // A page shorter than FOCUS_PAGE_SIZE is the last one: 7 rows out of 10
                        // ends paging.
                        if (templist.size() < Integer.parseInt(FOCUS_PAGE_SIZE)) {
                            loadmore = false;
                            ultimateRecyclerView.disableLoadmore();
                        }

                    } else {
                        // An empty page ends paging. The no-result view appears only when page 1
                        // itself is empty, not when a later page comes back empty.
                        ultimateRecyclerView.disableLoadmore();
                        if (currentPage == 1) {
                            no_result.setVisibility(View.VISIBLE);
                        }
                    }

                } else {
                    AppContext.showToast(R.string.no_count);

                }
            } catch (Exception e) {
                e.printStackTrace();
                AppContext.showToast(R.string.db_error);

            }

        }
    };

    /**
     * Reopens MyPageActivity for the same user and closes this screen.
     */
    public void back() {
        Intent intent = new Intent(UserFocusActivity.this, MyPageActivity.class);
        if (flag.equals("1")) {
            intent.putExtra("otherUserId",userId);
        }
        startActivity(intent);
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * 按键监听控制。
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes this screen directly and consumes the key; other keys get the default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
