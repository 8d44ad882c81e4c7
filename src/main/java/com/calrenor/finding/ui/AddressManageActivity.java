/*
 * Shows the signed-in user's saved addresses in a paged list and opens the add-address screen from
 * the title bar. Every page request sends the user id from AppContext, the page mCurrentPage and
 * the page size 30 to getAddressList, and every answer reaches the shared mHandler. The handler
 * appends rows, advances the page after a full page and turns off load-more after a short one.
 * mCurrentPage and isFirstLoad are the state that initView, the load-more listener, doRefresh and
 * the handler share. A successful add reloads the list from page 1, and a result for request 1
 * replaces one row in place.
 */
package com.calrenor.finding.ui;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.calrenor.finding.AppContext;
import com.calrenor.finding.R;
import com.calrenor.finding.adapter.AddressAdapter;
import com.calrenor.finding.api.remote.FindingApi;
import com.calrenor.finding.base.BaseActivity;
import com.calrenor.finding.bean.Address;
import com.calrenor.finding.util.Logger;
import com.loopj.android.http.TextHttpResponseHandler;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class AddressManageActivity extends BaseActivity {

    ImageView backView;

    TextView tv_title;

    TextView tv_right_text;

    /**
     * Backing list handed to the adapter; rows are added and removed only through the adapter.
     */
    List<Address> addressList;
    UltimateRecyclerView ultimateRecyclerView;
    private AddressAdapter adapter = null;
    private LinearLayoutManager linearLayoutManager;
    /**
     * One-based number of the next page to request; the handler advances it only when a full page
     * arrives.
     */
    private int mCurrentPage = 1;
    /**
     * Stays true from the start, or from doRefresh, until a page with code 100 arrives; while it
     * is set, load-more callbacks send nothing.
     */
    private boolean isFirstLoad = true;
    /**
     * Page size sent with each request; a page with fewer rows means there are no more.
     */
    private static int RESULT_NUMBER = 30;

    @Override
    public void initView() {
        tv_title.setText(getString(R.string.address_manager));
        tv_right_text.setVisibility(View.VISIBLE);
        tv_right_text.setText(getString(R.string.add));

        addressList = new ArrayList<Address>();
        adapter = new AddressAdapter(this, addressList);

        linearLayoutManager = new LinearLayoutManager(this);
        ultimateRecyclerView.setLayoutManager(linearLayoutManager);
        ultimateRecyclerView.setAdapter(adapter);

        ultimateRecyclerView.enableLoadmore();
        adapter.setCustomLoadMoreView(LayoutInflater.from(this).inflate(R.layout.custom_bottom_progressbar, null));

        ultimateRecyclerView.setOnLoadMoreListener(new UltimateRecyclerView.OnLoadMoreListener() {
            @Override
            public void loadMore(int itemsCount, final int maxLastVisiblePosition) {
                // Asks for mCurrentPage. The shared handler appends the result and advances the
                // page. The first layout already asks for more; until the first page is in, that
                // would fetch page 1 twice.
                if (!isFirstLoad)
                    FindingApi.getAddressList(AppContext.getInstance().getProperty("user.userId"), mCurrentPage, RESULT_NUMBER, mHandler);
            }
        });

        // Request for page 1; its answer clears isFirstLoad and so lets load-more ask for page 2.
        FindingApi.getAddressList(AppContext.getInstance().getProperty("user.userId"), mCurrentPage, RESULT_NUMBER, mHandler);
    }

    @Override
    public void initData() {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_address_manager;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                this.finish();
                break;
            case R.id.tv_right_text:
                Intent intent = new Intent(this, AddAddressActivity.class);
                // Request code 2 matches the refresh branch in onActivityResult.
                startActivityForResult(intent, 2);
            break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // Request code 1 is never started here. Its result carries an edited address and
                // the row it came from, and that row is swapped for the new one. Without a
                // position extra the default is -1, and the list stays as it was.
                case 1:
                    Address address = (Address) data.getSerializableExtra("address");
                    int position = data.getIntExtra("position", -1);
                    if (-1 != position) {
                        adapter.remove(position);
                        adapter.insert(address, position);
                    }
                    break;
                case 2:
                    doRefresh();
                    break;
            }
        }
    }

    /**
     * Reloads from scratch. isFirstLoad and mCurrentPage go back to their first-load values before
     * the rows are cleared, so the empty list cannot trigger a load-more request for a later page.
     * Load-more is turned on again because a short page may have disabled it.
     */
    private void doRefresh() {
        isFirstLoad = true;
        mCurrentPage = 1;
        ultimateRecyclerView.reenableLoadmore(LayoutInflater.from(this).inflate(R.layout.custom_bottom_progressbar, null));
        adapter.clear();
        FindingApi.getAddressList(AppContext.getInstance().getProperty("user.userId"), mCurrentPage, RESULT_NUMBER, mHandler);
    }

    protected TextHttpResponseHandler mHandler = new TextHttpResponseHandler() {
        @Override
        public void onFailure(final int statusCode, final Header[] headers, final String responseString, final Throwable throwable) {
            Logger.i("wfl", "statusCode=" + statusCode);
        }

        @Override
        public void onSuccess(final int statusCode, final Header[] headers, final String response) {
            StringBuilder builder = new StringBuilder();

            builder.append(response);
            Logger.i("wfl", "builder=" + builder);
            String json = jsonTokener(builder.toString());
            JSONObject obj = new JSONObject();
            try {
                obj = JSONObject.parseObject(json);
                // A null parse result counts as code 0 and ends up in the toast branch.
                int code = obj == null ? 0 : obj.getIntValue("code");
                String body = obj == null ? null : obj.getString("body");
                // 100 carries a page of addresses in body, 103 means the user has none (or, after
                // a full page, no more), and any other code shows a toast.
                if (code == 100) {
                    List<Address> list = JSON.parseArray(body, Address.class);

                    for (Address address : list) {
                        adapter.insert(address, adapter.getAdapterItemCount());
                    }
                    // With 30 rows in the page, the page goes from 1 to 2 and load-more stays on.
                    // With 12 rows, load-more is turned off and the page number stays the same.
                    if (list.size() < RESULT_NUMBER) {
                        ultimateRecyclerView.disableLoadmore();
                    } else {
                        mCurrentPage++;
                    }
                    if (isFirstLoad) {
                        // By position: scrollVerticallyTo divides by the height of a row not yet
                        // laid out when the first page comes in before the first layout.
                        ultimateRecyclerView.scrollVerticallyToPosition(0);
                        isFirstLoad = false;
                    }
                } else if (adapter.getAdapterItemCount() == 0 && code == 103) {
                    ultimateRecyclerView.setEmptyView(getResources().getIdentifier("view_no_address", "layout", getPackageName()));
                    ultimateRecyclerView.showEmptyView();
                    ultimateRecyclerView.enableDefaultSwipeRefresh(false);
                } else if (code == 103) {
                    ultimateRecyclerView.disableLoadmore();
                } else {
                    AppContext.showToast(R.string.login_fail);
                }
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
        }
    };
}
