/*
 * Shows the current user's orders as a paged list. onViewCreated calls initView to build the
 * adapter and load-more listener over ultimateRecyclerView. It then requests page mCurrentPage of
 * RESULT_NUMBER orders for the stored user id and the optional "status" argument. Each reply
 * reaches mHandler, which appends the orders and then either advances the page after a full page
 * or stops load-more after a short one. When the first reply carries code 103, mHandler shows an
 * empty view instead. onActivityResult marks the selected order as commented.
 */
package com.calrenor.finding.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.calrenor.finding.AppContext;
import com.calrenor.finding.R;
import com.calrenor.finding.adapter.OrderAdapter;
import com.calrenor.finding.api.remote.FindingApi;
import com.calrenor.finding.base.BaseFragment;
import com.calrenor.finding.bean.Order;
import com.calrenor.finding.util.Logger;
import com.loopj.android.http.TextHttpResponseHandler;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class OrderFragment extends BaseFragment{

    private OrderAdapter adapter = null;
    private List<Order> stringList;
    /**
     * Not private because the view injector assigns it directly; it stays null until
     * ButterKnife.inject runs in onCreateView.
     */
    UltimateRecyclerView ultimateRecyclerView;
    /**
     * One-based page to request next; it is raised only after a page comes back full.
     */
    private int mCurrentPage = 1;
    private String mStatus = null;
    private boolean isFirstLoad = true;
    private LinearLayoutManager linearLayoutManager;
    /**
     * Page size sent with each request, and also the count below which a reply counts as the last
     * page.
     */
    private static int RESULT_NUMBER = 30;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_order, null);
        // Binding has to happen here, before onViewCreated, because initView calls methods on
        // ultimateRecyclerView right away.
        ButterKnife.inject(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
        // Without arguments mStatus stays null and is sent as such.
        if (getArguments() != null)
            mStatus = getArguments().getString("status");
        FindingApi.getOrderList(AppContext.getInstance().getProperty("user.userId"), mStatus, mCurrentPage, RESULT_NUMBER, mHandler);
    }

    private void initView(){
        stringList= new ArrayList<>();
        // A new view starts a new list, so paging starts again from the first page.
        mCurrentPage = 1;
        isFirstLoad = true;
        // The adapter gets this fragment and the new empty list; onActivityResult later reads
        // stringList at the adapter's selected position.
        adapter = new OrderAdapter(getActivity(), this, stringList);
        linearLayoutManager = new LinearLayoutManager(getActivity());
        ultimateRecyclerView.setLayoutManager(linearLayoutManager);
        ultimateRecyclerView.setAdapter(adapter);
        ultimateRecyclerView.enableLoadmore();
        // The inflated progress bar is the footer shown while another page loads.
        adapter.setCustomLoadMoreView(LayoutInflater.from(getActivity())
                .inflate(R.layout.custom_bottom_progressbar, null));
        ultimateRecyclerView.setOnLoadMoreListener(new UltimateRecyclerView.OnLoadMoreListener() {
            @Override
            public void loadMore(int itemsCount, final int maxLastVisiblePosition) {
                Logger.d("wfl", itemsCount + " :: " + maxLastVisiblePosition);
                // Repeats the first request with the current page. After two full pages of 30,
                // mCurrentPage is 3. The first layout already asks for more; until the first page
                // is in, that would fetch page 1 twice.
                if (!isFirstLoad)
                    FindingApi.getOrderList(AppContext.getInstance().getProperty("user.userId"), mStatus, mCurrentPage, RESULT_NUMBER, mHandler);
            }

        });

    }
    protected TextHttpResponseHandler mHandler = new TextHttpResponseHandler() {
        @Override
        public void onFailure(int statusCode, Header[] headers,
                              String responseString, Throwable throwable) {
            Logger.i("wfl", "statusCode=" + statusCode);
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers,
                              String responseString) {
            StringBuilder builder = new StringBuilder();
            builder.append(responseString);
            Logger.i("wfl", "builder=" + builder);
            String builder_BOM = jsonTokener(builder.toString());
            JSONObject json = new JSONObject();
            try {
                // The parse result replaces the placeholder object made just above; a malformed
                // reply throws JSONException, which is caught below.
                json = JSONObject.parseObject(builder_BOM);
                // getIntValue gives 0 when code is absent.
                int code = json.getIntValue("code");
                String body = json.getString("body");
                Logger.d("wfl", "code=" + code);
                if (code == 100) {
                    List<Order> list = JSON.parseArray(body,Order.class);
                    for (int i = 0; i < list.size(); i++) {
                        // Inserting at the current item count appends, so orders keep the server's
                        // order across pages.
                        adapter.insert(list.get(i), adapter.getAdapterItemCount());
                    }
                    // For example, a reply of 12 orders disables load-more and leaves mCurrentPage
                    // as it is, while a reply of exactly 30 moves it from 1 to 2.
                    if (list.size() < RESULT_NUMBER) {
                        ultimateRecyclerView.disableLoadmore();
                    } else {
                        mCurrentPage++;
                    }
                    // The first successful page scrolls to the top and clears isFirstLoad, which
                    // lets the load-more listener start sending requests.
                    if (isFirstLoad) {
                        ultimateRecyclerView.scrollVerticallyTo(0);
                        isFirstLoad = false;
                    }

                } else if (adapter.getAdapterItemCount() == 0 && code == 103) {
                    // The empty layout is looked up by name at run time.
                    // The view's own context, as the fragment may be detached when the reply comes.
                    ultimateRecyclerView.setEmptyView(ultimateRecyclerView.getResources().getIdentifier("view_no_order", "layout", ultimateRecyclerView.getContext().getPackageName()));
                    ultimateRecyclerView.showEmptyView();
                    // The empty state also turns off the default pull-to-refresh.
                    ultimateRecyclerView.enableDefaultSwipeRefresh(false);
                } else if (code == 103) {
                    Logger.d("wfl","disableLoadmore");
                    ultimateRecyclerView.disableLoadmore();
                } else {
                    // Any other code, including 0 for a missing code, shows the login_fail string
                    // as a toast and leaves the list and paging unchanged.
                    AppContext.showToast(R.string.login_fail);
                }
            } catch (JSONException e) {
                // A malformed reply is only printed; if it was the first reply, isFirstLoad stays
                // true and no load-more request is sent.
                e.printStackTrace();
            }

        }
    };
    // Strips a leading byte-order mark
    private String jsonTokener(String in) {
        // Only one leading mark is removed, and null comes back unchanged.
        if (in != null && in.startsWith("\ufeff")) {
            in = in.substring(1);
        }
        return in;
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.d("wfl", "onActivityResul");
        // Only a successful result with request code 1 changes anything: it sets isComment to "1"
        // on the order at the adapter's selected position and redraws just that row.
        if(resultCode==Activity.RESULT_OK){
            switch (requestCode){
                case 1:
                    stringList.get(adapter.getSelectPosition()).setIsComment("1");
                    adapter.notifyItemChanged(adapter.getSelectPosition());
                    break;
            }
        }

    }

}
