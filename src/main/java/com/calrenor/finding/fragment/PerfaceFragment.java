/*
 * Shows one featured item, passed in the arguments under "perface_one", as a full-screen image
 * with a month button. onCreateView starts a choice-list request. ParserTask parses the reply off
 * the main thread, stores choiceEntity and posts message 2 or 1 to handler, which shows or hides
 * monthBtn. Clicks on the image and on the button both reach onClick. The image opens a content
 * screen with the item's url, name, image and record id, and the button opens
 * MonthMagazineActivity with choiceEntity.
 */
package com.calrenor.finding.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import butterknife.ButterKnife;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.facebook.drawee.view.SimpleDraweeView;
import com.calrenor.finding.AppContext;
import com.calrenor.finding.R;
import com.calrenor.finding.api.remote.FindingApi;
import com.calrenor.finding.base.BaseFragment;
import com.calrenor.finding.bean.ChoiceEntity;
import com.calrenor.finding.bean.Perface;
import com.calrenor.finding.ui.MainActivity;
import com.calrenor.finding.ui.MonthMagazineActivity;
import com.calrenor.finding.ui.PerfaceContentActivity;
import com.calrenor.finding.ui.PerfaceCrossContentActivity;
import com.calrenor.finding.util.Logger;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;

public class PerfaceFragment extends  BaseFragment {
     ProgressDialog dialog = null ;
    SimpleDraweeView imageView;
    Button monthBtn;
    private Perface perface;
    private ChoiceEntity choiceEntity;
    private ParserTask mParserTask;
    /**
     * Created with no looper argument, the handler runs on the thread that builds the fragment, so
     * the visibility changes posted from doInBackground happen there and not on the worker thread.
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
        // The request goes out before the layout is inflated; its reply comes back later through
        // mHandler.
        FindingApi.getChoiceList("0","1","30",mHandler);
        Logger.d("wfl", "PerfaceFragment onCreateView");
        // Precondition: the arguments must hold a Perface under "perface_one"; the image address
        // and both click targets read from it.
        perface = (Perface)getArguments().getSerializable("perface_one");
        View view = inflater.inflate(R.layout.fragment_perface, null);
        ButterKnife.inject(this, view);
        Uri uri = Uri.parse(perface.getHotImg());
        // Outside China, every occurrence of img.finding in the image address becomes
        // us-img.finding before the image loads.
        if(!AppContext.getInstance().isChina()){
            uri =Uri.parse(perface.getHotImg().replaceAll("img.finding","us-img.finding"));
        }
        Logger.d("wfl","uri="+uri);
        imageView.setImageURI(uri);
        // Both views use the fragment as their click listener, so onClick tells them apart by id.
        imageView.setOnClickListener(this);
        monthBtn.setOnClickListener(this);
        return view;

    }
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((MainActivity)getActivity()).setFullScreen();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
           case R.id.id_iv_perface_View:
                Intent intentContent;
                // The cross setting picks PerfaceCrossContentActivity over PerfaceContentActivity;
                // both get the same four extras.
                if(AppContext.getInstance().isCross()){
                    intentContent = new Intent(
                            getActivity(),
                            PerfaceCrossContentActivity.class);
                }else{
                    intentContent = new Intent(
                            getActivity(),
                            PerfaceContentActivity.class);
                }

                intentContent.putExtra("contentUrl", perface.getHotUrl());
                intentContent.putExtra("contentName", perface.getHotName());
                intentContent.putExtra("contentImg",perface.getHotImg());
                intentContent.putExtra("contentId",perface.getRecordId());
                getActivity().startActivity(intentContent);
                break;
            case R.id.id_btn_perface_month:
                Intent intentMonth = new Intent(
                        getActivity(),
                        MonthMagazineActivity.class);
                // choiceEntity stays null until a code-100 choice reply has been parsed, so an
                // early tap sends a null extra.
                intentMonth.putExtra("choiceList",choiceEntity);
                getActivity().startActivity(intentMonth);
                break;
        }
    }
    protected TextHttpResponseHandler mHandler = new TextHttpResponseHandler() {
        @Override
        public void onFailure(int statusCode, Header[] headers, String error, Throwable throwable) {
            Logger.e("", "statusCode==" + statusCode);
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, String body) {
            // Parsing is handed to a ParserTask so the work runs off the main thread.
            executeParserTask(body);
        }
    };

    private void executeParserTask(String response) {
        mParserTask = new ParserTask(response);
        // Each reply starts a fresh task; mParserTask only keeps the latest one.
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
                    // fastjson reads the envelope and Gson turns the body text into a
                    // ChoiceEntity.
                    choiceEntity = gson.fromJson(body,new TypeToken<ChoiceEntity>() {}.getType());
                   // Message 2 makes monthBtn visible; any code other than 100 sends 1 and hides
                   // it.
                   handler.sendEmptyMessage(2);
                }else{
                  handler.sendEmptyMessage(1);

              }

              } catch (JSONException e) {
                // A malformed reply changes neither choiceEntity nor the button.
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

}
