/*
 * Shows the list of featured items as swipeable images in a ViewPager, with a month button and an
 * error image for retrying. onCreateView requests the choice list, whose reply passes through
 * mChoiceHandler and ParserTask to handler, which shows or hides monthBtn. onViewCreated shows a
 * progress dialog and requests the item list, whose reply reaches mHandler. A code-100 item reply
 * hides the error image and installs a new ImagePagerAdapter. A failure or any other code shows
 * the error image, and tapping it shows the dialog again and repeats both requests.
 */
package com.calrenor.finding.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.baidu.mobstat.StatService;
import com.facebook.drawee.view.SimpleDraweeView;
import com.calrenor.finding.R;
import com.calrenor.finding.adapter.ImagePagerAdapter;
import com.calrenor.finding.api.remote.FindingApi;
import com.calrenor.finding.base.BaseFragment;
import com.calrenor.finding.bean.ChoiceEntity;
import com.calrenor.finding.bean.Perface;
import com.calrenor.finding.ui.MainActivity;
import com.calrenor.finding.ui.MonthMagazineActivity;
import com.calrenor.finding.util.Logger;
import com.calrenor.finding.viewpagerfragment.pagetransformer.DepthPageTransformer;
import com.calrenor.finding.widget.ProgressDialogFragment;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.List;

import org.apache.http.Header;

public class PerfaceFragment2 extends BaseFragment{
    private List<Perface> list;
    ViewPager perface_viewPager;
    SimpleDraweeView id_iv_error;
    Button monthBtn;
    ProgressDialog dialog = null ;
    private ParserTask mParserTask;
    private ChoiceEntity choiceEntity;
    private ProgressDialogFragment progressDialog;
    /**
     * Bound to the thread that constructs the fragment, so the show and hide messages sent from
     * doInBackground change monthBtn there rather than on the worker thread.
     */
    Handler handler = new Handler(){
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 1:
                    monthBtn.setVisibility(View.GONE);
                    break;
                case 2:
                    monthBtn.setVisibility(View.VISIBLE);
                    break;
            }
        }
    } ;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The request goes out before inflation; its reply comes later through mChoiceHandler.
        FindingApi.getChoiceList("0","1","30",mChoiceHandler);
        Logger.d("wfl", "PerfaceFragment onCreateView");
        View view = inflater.inflate(R.layout.fragment_perface2, null);
        ButterKnife.inject(this, view);
        // Only the month button uses the fragment as its listener; the error image gets its own
        // listener in onViewCreated.
        monthBtn.setOnClickListener(this);
        return view;

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((MainActivity)getActivity()).setFullScreen();
        Logger.d("wfl", "PerfaceFragment onViewCreated");
        progressDialog = new ProgressDialogFragment();
        // A freshly made dialog is never added yet; the same check matters on retry, where showing
        // it again while it is still added would fail.
        if(!progressDialog.isAdded()){
            progressDialog.show(getActivity().getFragmentManager(), "progressDialog");
        }
        FindingApi.getPerfaceList("0","1","30", mHandler);
        id_iv_error.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.d("wfl", "PerfaceFragment id_iv_error onClick");
                if(!progressDialog.isAdded()){
                    progressDialog.show(getActivity().getFragmentManager(), "progressDialog");
                }
                // A retry repeats both requests, so the month button state is refreshed along with
                // the pages.
                FindingApi.getPerfaceList("0","1","30", mHandler);
                FindingApi.getChoiceList("0","1","30",mChoiceHandler);
            }
        });
    }

    // Strips a leading byte-order mark
    private String jsonTokener(String in) {
        if (in != null && in.startsWith("\ufeff")) {
            in = in.substring(1);
        }
        return in;
    }

    protected TextHttpResponseHandler mHandler = new TextHttpResponseHandler() {
        @Override
        public void onFailure(int statusCode, Header[] headers, String error, Throwable throwable) {
            Logger.i("", "statusCode==" + statusCode);
            // A failed request shows the error image as the retry target; the dialog is dismissed
            // on both outcomes.
            id_iv_error.setVisibility(View.VISIBLE);
            if(progressDialog!=null)
              progressDialog.dismiss();
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, String body) {
            // The dialog is dismissed before parsing, so a malformed reply still clears the
            // spinner.
            if(progressDialog!=null)
              progressDialog.dismiss();
            String builder_BOM = jsonTokener("" + body);
            JSONObject json =new JSONObject();
            try {
                json = JSONObject.parseObject(builder_BOM);
                int code = json.getInteger("code");
                if(code==100){
                    id_iv_error.setVisibility(View.GONE);
                    String result = json.getString("body");
                    list = JSON.parseArray(result, Perface.class);
                    Logger.d("wfl", "list=" + list);
                    // Each code-100 reply builds a new adapter, so a retry replaces the pages
                    // instead of adding to them.
                    PagerAdapter adapter = new ImagePagerAdapter(getActivity(),list);
                    perface_viewPager.setAdapter(adapter);
                    // Passing true draws the pages in reverse order while DepthPageTransformer
                    // moves them during a swipe.
                    perface_viewPager.setPageTransformer(true, new DepthPageTransformer());
                }else {
                    // A non-100 code keeps whatever adapter is already set and only shows the
                    // error image.
                    id_iv_error.setVisibility(View.VISIBLE);
                }
            } catch (JSONException e) {
                // A malformed reply leaves the pager and the error image as they were.
                e.printStackTrace();
            }
        }
    };
    protected TextHttpResponseHandler mChoiceHandler = new TextHttpResponseHandler() {
        @Override
        public void onFailure(int statusCode, Header[] headers, String error, Throwable throwable) {
            // A failed choice request is only logged, so monthBtn keeps its current visibility.
            Logger.e("", "statusCode==" + statusCode);
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, String body) {
            executeParserTask(body);
        }
    };
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.id_btn_perface_month:
                Intent intentMonth = new Intent(
                        getActivity(),
                        MonthMagazineActivity.class);
                // choiceEntity is null until a code-100 choice reply has been parsed, so an early
                // tap passes a null extra.
                intentMonth.putExtra("choiceList",choiceEntity);
                getActivity().startActivity(intentMonth);
                break;
        }
    }
    private void executeParserTask(String response) {
        mParserTask = new ParserTask(response);
        // Each choice reply starts a fresh task; mParserTask holds only the latest one.
        mParserTask.execute();
    }
    class ParserTask extends AsyncTask<Void, Void, String> {
        String data;
        public ParserTask(String data){
            this.data = data;
        }
        @Override
        protected String doInBackground(Void... params) {
            String builder_BOM = jsonTokener("" + data);
            JSONObject json =new JSONObject();
            try {
                json = JSONObject.parseObject(builder_BOM);
                String body = json.getString("body");
                int code = json.getInteger("code");
                Logger.e("lazyman","getChoiceList="+body);
                if(code==100){
                    Gson gson = new Gson();
                    // fastjson reads the envelope, and Gson turns the body text into a
                    // ChoiceEntity.
                    choiceEntity = gson.fromJson(body,new TypeToken<ChoiceEntity>() {}.getType());
                    // Message 2 shows monthBtn; any code other than 100 sends 1 and hides it.
                    handler.sendEmptyMessage(2);
                }else{
                    handler.sendEmptyMessage(1);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The result is unused, because onPostExecute only calls the superclass.
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
        }

        // Strips a leading byte-order mark
        private String jsonTokener(String in) {
            if (in != null && in.startsWith("\ufeff")) {
                in = in.substring(1);
            }
            return in;
        }
    }
    @Override
    public void onPause() {
        super.onPause();
        // Paired with onResume so the statistics service can tell when this page is shown and when
        // it is left.
        StatService.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        StatService.onResume(this);
    }

}
