/*
 * Static helpers that send this app's backend requests and hand the replies to the caller's
 * AsyncHttpResponseHandler. Most of them put a few string fields into an org.json JSONObject,
 * encode it as a UTF-8 StringEntity and post it through ApiHttpClient with AppContext.context()
 * and a relative "api/..." path. hotup instead sends multipart RequestParams with image files.
 * getUserInfoById is the one blocking call: it posts through HttpClientUtil, parses the reply with
 * fastjson and returns a UserInfo. Request-building errors are caught and only printed or logged,
 * so in those cases the handler gets no callback.
 */
package com.calrenor.finding.api.remote;

import android.net.Uri;

import com.alibaba.fastjson.JSON;
import com.calrenor.finding.AppContext;
import com.calrenor.finding.api.ApiHttpClient;
import com.calrenor.finding.camera.utils.StringUtils;
import com.calrenor.finding.util.HttpClientUtil;
import com.calrenor.finding.util.Logger;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import io.rong.imlib.model.UserInfo;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class ShowHttpApi {

    /**
     * Template whose single %s takes a storyCollectionId. It is public and non-final, so any code
     * can reassign it.
     */
    public static String STORY_URL = "http://front.storyapp.example/find/picturedetail.html?storyCollectionId=%s";

	/**
	 * Sends userId and the flag under the key "reflashFlag", both as strings. Because the catch
	 * covers every Exception, a failure while building the body is only printed.
	 */
	public static void getToken(String userId,String flag,final AsyncHttpResponseHandler handler){



        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("userId", userId);
            jsonObject.put("reflashFlag", flag);
            // The UTF-8 charset makes non-ASCII values in the JSON text reach the server intact.
            // Every JSON call in this class builds its entity the same way.
            StringEntity stringEntity = new StringEntity(jsonObject.toString(), "UTF-8");
            ApiHttpClient.post(AppContext.context(),"api/user/getUserRongCloudToken", stringEntity, "text/xml",handler);
        }catch (Exception e) {
            e.printStackTrace();
        }

    }
	     
	  /**
	   * Builds a multipart request from userId, content, an optional topicId, one File per path in
	   * imagelist, and a comma-joined string of the files' base names. A null imagelist throws on
	   * size(), which the catch logs, and no request is sent.
	   */
	  public static void hotup(String userId, String content,  List<String> imagelist,String topicId, AsyncHttpResponseHandler handler) {
	        
		   try{
		        
			   
			   RequestParams params = new RequestParams();
			   
			   params.put("userId", userId);
			   params.put("content", content);
			   // The topicId key is left out entirely when topicId is empty, rather than being
			   // sent as an empty value.
			   if(StringUtils.isNotEmpty(topicId)){
				   params.put("topicId", topicId);
			   }
			   // files and fileNames are filled in the same loop, so the name at position i
			   // belongs to files[i].
			   File[] files =new File[imagelist.size()];
			   StringBuffer fileNames = new StringBuffer("");
			   for(int i =0; i < imagelist.size(); i++){
				   files[i] = new File(imagelist.get(i));
				   // The text after the last '/' is kept. For "/sdcard/b/c.png" that is "c.png". A
				   // path with no '/' gives lastIndexOf -1, so +1 is 0 and the whole path is kept.
				   fileNames.append(imagelist.get(i).substring(imagelist.get(i).lastIndexOf("/")+1,imagelist.get(i).length()));
				   // A comma follows every name, the last one too: paths "/x/a.jpg" and "/x/c.png"
				   // give "a.jpg,c.png,".
				   fileNames.append(",");
			   }
			   
			   params.put("storyImgs", files);
			   params.put("fileNames", fileNames.toString());
			   ApiHttpClient.post("api/story/addCollectionStoryExt", params, handler);
			   
			   }catch(Exception e){
				   // getMessage() can be null, so the log line may carry no detail.
				   Logger.e("showHttpApi", e.getMessage());
			   }
	    }
	  
	   /**
	    * currentPage goes out under the key "pageNo", and both paging values are sent as strings.
	    * Only the two checked exceptions are caught, so runtime exceptions reach the caller.
	    */
	   public static void getStoryFirstImagesList(String userId, String currentPage,String pageSize,final AsyncHttpResponseHandler handler){



	        try {
	            JSONObject jsonObject = new JSONObject();
	            jsonObject.put("userId", userId);
	            jsonObject.put("pageNo", currentPage);
	            jsonObject.put("pageSize", pageSize);
	            StringEntity stringEntity = new StringEntity(jsonObject.toString(), "UTF-8");
	            ApiHttpClient.post(AppContext.context(),"api/story/getByUserId", stringEntity, "text/xml",handler);
	        } catch (UnsupportedEncodingException e) {
	            e.printStackTrace();
	        } catch (JSONException e) {
	            e.printStackTrace();
	        }

	    }
	  
	   /**
	    * Posts userId, pageNo and pageSize to the fans-list endpoint. The body is built the same
	    * way as in getFocusList, which only uses a different path.
	    */
	   public static void getFansList(String userId,String minId, String currentPage,String pageSize,final AsyncHttpResponseHandler handler){



	        try {
	            JSONObject jsonObject = new JSONObject();
	            jsonObject.put("userId",userId);
	            jsonObject.put("pageNo", currentPage);
	            jsonObject.put("pageSize", pageSize);
	            StringEntity stringEntity = new StringEntity(jsonObject.toString(), "UTF-8");
	            ApiHttpClient.post(AppContext.context(),"api/fans/getFansList", stringEntity, "text/xml",handler);
	        } catch (UnsupportedEncodingException e) {
	            e.printStackTrace();
	        } catch (JSONException e) {
	            e.printStackTrace();
	        }

	    }
	   
	   /**
	    * Same body as getFansList, posted to the watch-list endpoint instead.
	    */
	   public static void getFocusList(String userId,String minId, String currentPage,String pageSize,final AsyncHttpResponseHandler handler){



	        try {
	            JSONObject jsonObject = new JSONObject();
	            jsonObject.put("userId",userId);
	            jsonObject.put("pageNo", currentPage);
	            jsonObject.put("pageSize", pageSize);
	            StringEntity stringEntity = new StringEntity(jsonObject.toString(), "UTF-8");
	            ApiHttpClient.post(AppContext.context(),"api/fans/getWatchList", stringEntity, "text/xml",handler);
	        } catch (UnsupportedEncodingException e) {
	            e.printStackTrace();
	        } catch (JSONException e) {
	            e.printStackTrace();
	        }

	    }
	   
	   /**
	    * addFocus, userIsFocus and cancelFocus send an identical {userId, watchUserId} body and
	    * differ only in the endpoint path. Keep the three in step if the key names change.
	    */
	   public static void addFocus(String userId,String watchUserId , final AsyncHttpResponseHandler handler){



	        try {
	            JSONObject jsonObject = new JSONObject();
	            jsonObject.put("userId",userId);
	           jsonObject.put("watchUserId", watchUserId);


	            StringEntity stringEntity = new StringEntity(jsonObject.toString(), "UTF-8");
	            ApiHttpClient.post(AppContext.context(),"api/fans/userWatch", stringEntity, "text/xml",handler);
	        } catch (UnsupportedEncodingException e) {
	            e.printStackTrace();
	        } catch (JSONException e) {
	            e.printStackTrace();
	        }

	    }
	   
	   public static void userIsFocus(String userId,String watchUserId , final AsyncHttpResponseHandler handler){



	        try {
	            JSONObject jsonObject = new JSONObject();
	            jsonObject.put("userId",userId);
	           jsonObject.put("watchUserId", watchUserId);


	            StringEntity stringEntity = new StringEntity(jsonObject.toString(), "UTF-8");
	            ApiHttpClient.post(AppContext.context(),"api/fans/userIsWatch", stringEntity, "text/xml",handler);
	        } catch (UnsupportedEncodingException e) {
	            e.printStackTrace();
	        } catch (JSONException e) {
	            e.printStackTrace();
	        }

	    }
	   
	   public static void cancelFocus(String userId,String watchUserId , final AsyncHttpResponseHandler handler){



	        try {
	            JSONObject jsonObject = new JSONObject();
	            jsonObject.put("userId",userId);
	           jsonObject.put("watchUserId", watchUserId);


	            StringEntity stringEntity = new StringEntity(jsonObject.toString(), "UTF-8");
	            ApiHttpClient.post(AppContext.context(),"api/fans/userCancelWatch", stringEntity, "text/xml",handler);
	        } catch (UnsupportedEncodingException e) {
	            e.printStackTrace();
	        } catch (JSONException e) {
	            e.printStackTrace();
	        }

	    }
	   
	   /**
	    * Posts the caller's userId together with the nickname text under "userNick" to the user
	    * query endpoint.
	    */
	   public static void getUserList(String userId, String userNick,final AsyncHttpResponseHandler handler){



	        try {
	            JSONObject jsonObject = new JSONObject();
	            jsonObject.put("userId",userId);
	           jsonObject.put("userNick", userNick);


	            StringEntity stringEntity = new StringEntity(jsonObject.toString(), "UTF-8");
	            ApiHttpClient.post(AppContext.context(),"api/query/getQueryUserList", stringEntity, "text/xml",handler);
	        } catch (UnsupportedEncodingException e) {
	            e.printStackTrace();
	        } catch (JSONException e) {
	            e.printStackTrace();
	        }

	    }
	  
	   /**
	    * The body is an empty JSON object, serialized as "{}". The second catch covers every other
	    * Exception.
	    */
	   public static void getStickList(final AsyncHttpResponseHandler handler){



	        try {
	            JSONObject jsonObject = new JSONObject();


	            StringEntity stringEntity = new StringEntity(jsonObject.toString(), "UTF-8");
	            ApiHttpClient.post(AppContext.context(),"api/camera/getCameraImgs", stringEntity, "text/xml",handler);
	        } catch (UnsupportedEncodingException e) {
	            e.printStackTrace();
	        } catch (Exception e) {
	            e.printStackTrace();
	        }

	    }
	   
	   public static void getCameraShowList(final AsyncHttpResponseHandler handler){
		   try{
			// Unlike the other calls, this is a GET on an absolute URL built from
			// ApiHttpClient.FRONT_URL, with the extra boolean handed straight to
			// ApiHttpClient.get.
			ApiHttpClient.get(ApiHttpClient.FRONT_URL+"/YY/dingzhi/camera/product-info.json", handler,true);
		   }catch(Exception e){
			   e.printStackTrace();
		   }
	   }
	   
	   /**
	    * Asynchronous form of getUserInfoById: it uses the same endpoint and body, and the parsing
	    * is left to the handler.
	    */
	   public static void getUserInfo(String userId ,final AsyncHttpResponseHandler handler){


	        try {
	            JSONObject jsonObject = new JSONObject();
	            jsonObject.put("userId",userId);

	            StringEntity stringEntity = new StringEntity(jsonObject.toString(), "UTF-8");
	            ApiHttpClient.post(AppContext.context(),"api/user/getUserInfo", stringEntity, "text/xml",handler);
	        } catch (UnsupportedEncodingException e) {
	            e.printStackTrace();
	        } catch (JSONException e) {
	            e.printStackTrace();
	        }
	   }
	   
	   /**
	    * Blocks the calling thread on HttpClientUtil.post. It returns null when the reply's code
	    * is not 100, and a fallback UserInfo(userId, "", null) on any exception. For a reply of
	    * {"code":100,"body":{"userId":"7","userNick":"Ann","avatar":""}} it returns
	    * UserInfo("7","Ann",null).
	    */
	   public static UserInfo getUserInfoById(String userId){
	       UserInfo ui = null;
	        Map params = new HashMap();
	        params.put("userId", userId);
	        HttpClientUtil clientUtil = new HttpClientUtil();
	        String result = "";
	        try {
	            // The map is serialized with fastjson here, while the asynchronous methods use
	            // org.json.
	            String json = JSON.toJSONString(params);
	            String responseStr = clientUtil.post(ApiHttpClient.getAbsoluteApiUrl("api/user/getUserInfo"), json);

	            // result starts as "", so this amounts to result = jsonTokener(responseStr) with
	            // any leading BOM removed. A null responseStr becomes the text "null" through
	            // concatenation.
	            result +=  jsonTokener(result + responseStr);
	            com.alibaba.fastjson.JSONObject jsonObject = com.alibaba.fastjson.JSONObject.parseObject(result);

	            // getInteger returns an Integer, and the comparison unboxes it. A missing "code"
	            // therefore throws, which lands in the catch fallback instead of returning null.
	            if (jsonObject.getInteger("code") == 100) {
	                com.alibaba.fastjson.JSONObject user = jsonObject.getJSONObject("body");
	                Logger.e("",
	                        "------onCallApiSuccess-user.getCode() == 200)--=======---");
	                // A null or empty avatar gives a UserInfo with a null portrait Uri. Any other
	                // value is parsed as a Uri.
	                if (user.getString("avatar") == null || "".equals(user.getString("avatar"))) {
	                    ui = new UserInfo(user.getString("userId"), user.getString("userNick"), null);
	                } else {
	                    ui = new UserInfo(user.getString("userId"), user.getString("userNick"), Uri.parse(user.getString("avatar")));
	                }
	            }
	        } catch (Exception e) {
	            // A failed lookup still yields a UserInfo keyed by the requested id, with an empty
	            // name and no portrait.
	            ui = new UserInfo(userId, "", null);
	        }
	        return   ui;
	   }

	   /**
	    * A null input is returned as null. Only a BOM in the very first position is dropped.
	    */
	   public static String jsonTokener(String in) {
	        // consume an optional byte order mark (BOM) if it exists
	        if (in != null && in.startsWith("\ufeff")) {
	            in = in.substring(1);
	        }
	        return in;
	    }

	    /**
	     * Lines are joined with no separator, so "a\nb" becomes "ab". InputStreamReader is built
	     * without a charset, so the platform default decodes the bytes.
	     */
	    public static StringBuffer inputStreamToString(InputStream is) throws IOException {
	        String line = "";
	        StringBuffer total = new StringBuffer();
	        // Wrap a BufferedReader around the InputStream
	        BufferedReader rd = new BufferedReader(new InputStreamReader(is));
	        // Read response until the end; both are closed even when a read fails
	        try {
	            while ((line = rd.readLine()) != null) {
	                total.append(line);
	            }
	        } finally {
	            is.close();
	            rd.close();
	        }

	        return total;
	    }
	   
       /**
        * Posts empty RequestParams through postDirect to the absolute ApiHttpClient.IP_URL, not to
        * a relative api path.
        */
       public static void getIp(final AsyncHttpResponseHandler handler){
		   try{
			ApiHttpClient.postDirect(ApiHttpClient.IP_URL, new RequestParams(), handler);
		   }catch(Exception e){
			   e.printStackTrace();
		   }
	   }
}
