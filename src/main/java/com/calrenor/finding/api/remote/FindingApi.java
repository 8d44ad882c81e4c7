/*
 * Each static method turns its arguments into a request body and hands it to ApiHttpClient to send
 * asynchronously, so the reply reaches only the AsyncHttpResponseHandler the caller passes in. Two
 * body encodings are used. Most methods put fields into a JSONObject, serialize it to a UTF-8
 * StringEntity and post it with AppContext.context(). Others fill a RequestParams and post it
 * without a context. The class keeps no state, so the methods are independent and may be called in
 * any order. Every path is relative except in checkUpdate, the only GET.
 */
package com.calrenor.finding.api.remote;

import com.calrenor.finding.AppContext;
import com.calrenor.finding.api.ApiHttpClient;
import com.calrenor.finding.util.Logger;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.UnsupportedEncodingException;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class FindingApi {


    /**
     * Sends minId, pageNo and pageSize as JSON strings, with minId under the key id. A call with
     * "0", "1", "10" therefore sends the quoted values "0", "1" and "10". getOrderList and the
     * other int-paged methods send bare numbers instead, such as 1 and 10.
     */
    public static void getPerfaceList(String minId, String pageNo, String pageSize, AsyncHttpResponseHandler handler){
        try {
            JSONObject jsonObject=new JSONObject();
            jsonObject.put("id",minId);
            jsonObject.put("pageNo",pageNo);
            jsonObject.put("pageSize",pageSize);

            // Serializing with the named charset can throw UnsupportedEncodingException, and put
            // can throw JSONException. Both are only printed below, so on either failure no
            // request is sent and the handler never gets a callback.
            StringEntity stringEntity=new StringEntity(jsonObject.toString(),"UTF-8");
            // Posts the serialized JSON to the relative order-free hot list path with the
            // application context; the outcome arrives later on handler, not as a return value.
            ApiHttpClient.post(AppContext.context(),"api/hot/getHotList",stringEntity,"text/xml",handler);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Lists one page of a user's orders. status is optional, and pageNo and pageSize are ints, so
     * they serialize as JSON numbers.
     */
    public static void getOrderList(String userId,String status,int pageNo,int pageSize,AsyncHttpResponseHandler handler){
        try {
            JSONObject jsonObject=new JSONObject();
            jsonObject.put("userId",userId);
            // A null status means no filter: the key is left out of the body entirely rather than
            // sent with an empty value.
            if (status!=null) {
                jsonObject.put("status",status);
            }
            jsonObject.put("pageNo",pageNo);
            jsonObject.put("pageSize",pageSize);
            // Logs the whole request body, including userId, at debug level under the devA tag
            // before it is sent.
            Logger.d("devA","jsonObject="+jsonObject);
            StringEntity stringEntity=new StringEntity(jsonObject.toString(),"UTF-8");
            ApiHttpClient.post(AppContext.context(),"api/order/getList",stringEntity,"text/xml",handler);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same body shape as getAddressList: userId plus numeric pageNo and pageSize. Only the path
     * differs, so the path alone decides which list comes back.
     */
    public static void getHotCollectionList(String userId,int pageNo,int pageSize,AsyncHttpResponseHandler handler){
        try {
            JSONObject jsonObject=new JSONObject();
            jsonObject.put("userId",userId);
            jsonObject.put("pageNo",pageNo);
            jsonObject.put("pageSize",pageSize);
            Logger.d("devA","jsonObject="+jsonObject);
            StringEntity stringEntity=new StringEntity(jsonObject.toString(),"UTF-8");
            ApiHttpClient.post(AppContext.context(),"api/hot/getCollectionList",stringEntity,"text/xml",handler);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Pages through the address records kept for userId; pageNo 2 with pageSize 10 is sent as the
     * numbers 2 and 10.
     */
    public static void getAddressList(String userId,int pageNo,int pageSize,AsyncHttpResponseHandler handler){
        try {
            JSONObject jsonObject=new JSONObject();
            jsonObject.put("userId",userId);
            jsonObject.put("pageNo",pageNo);
            jsonObject.put("pageSize",pageSize);
            Logger.d("devA","jsonObject="+jsonObject);
            StringEntity stringEntity=new StringEntity(jsonObject.toString(),"UTF-8");
            ApiHttpClient.post(AppContext.context(),"api/receiverAdd/getByUserId",stringEntity,"text/xml",handler);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Sends only userId and orderId, with no paging or optional fields, to mark that order as
     * received.
     */
    public static void confirmReceipt(String userId,String orderId,AsyncHttpResponseHandler handler){
        try {
            JSONObject jsonObject=new JSONObject();
            jsonObject.put("userId",userId);
            jsonObject.put("orderId", orderId);
            Logger.d("devA","jsonObject="+jsonObject);
            StringEntity stringEntity=new StringEntity(jsonObject.toString(),"UTF-8");
            ApiHttpClient.post(AppContext.context(),"api/order/confirmReceipt",stringEntity,"text/xml",handler);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * id names the address record, and it is sent together with userId. deleteAddress below builds
     * the identical body, so only the path separates setting a default from deleting.
     */
    public static void setDefaultAddress(String userId,String id,AsyncHttpResponseHandler handler){
        try {
            JSONObject jsonObject=new JSONObject();
            jsonObject.put("userId",userId);
            jsonObject.put("id",id);
            Logger.d("devA","jsonObject="+jsonObject);
            StringEntity stringEntity=new StringEntity(jsonObject.toString(),"UTF-8");
            ApiHttpClient.post(AppContext.context(),"api/receiverAdd/setDefault",stringEntity,"text/xml",handler);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same two keys as setDefaultAddress, posted to the delete path; a wrong path here would apply
     * the wrong action to the same record.
     */
    public static void deleteAddress(String userId,String id,AsyncHttpResponseHandler handler){
        try {
            JSONObject jsonObject=new JSONObject();
            jsonObject.put("userId",userId);
            jsonObject.put("id",id);
            Logger.d("devA","jsonObject="+jsonObject);
            StringEntity stringEntity=new StringEntity(jsonObject.toString(),"UTF-8");
            ApiHttpClient.post(AppContext.context(),"api/receiverAdd/delete",stringEntity,"text/xml",handler);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Takes the RequestParams route, so pageSize travels as a request parameter with no context or
     * content type. No checked exception can arise while building it, so there is no try block.
     */
    public static void getAdvertisement(String pageSize,AsyncHttpResponseHandler handler){
        RequestParams params=new RequestParams();
        params.put("pageSize",pageSize);
        Logger.d("devA","params="+params);
        ApiHttpClient.post("api/advert/launchImg", params, handler);
    }

    /**
     * Sends order, goods and the three scores as separate string parameters. The scores are not
     * parsed or range-checked here; whatever text the caller gives is forwarded unchanged.
     */
    public static void addComment(String userId, String orderId, String goodsId, String descScore, String serviceScore, String qualityScore, String comment,AsyncHttpResponseHandler handler){
        RequestParams params=new RequestParams();
        params.put("userId", userId);
        params.put("orderId", orderId);
        params.put("goodsId", goodsId);
        params.put("descScore", descScore);
        params.put("serviceScore", serviceScore);
        params.put("qualityScore", qualityScore);
        params.put("comment", comment);
        Logger.d("devA", "params=" + params);
        ApiHttpClient.post("api/goods/addComment", params, handler);
    }

    /**
     * Carries the same twelve address fields as addAddress plus id, which picks the record to
     * update. All thirteen values are put into the parameters as given.
     */
    public static void updateAddress(String provinceId,String provinceName,String cityId,String cityName,String areaId,
                                   String areaName,String address,String zipcode,String receiverName,String receiverPhone,
                                   String userId,String isDefault,String id,AsyncHttpResponseHandler handler){
        RequestParams params=new RequestParams();
        params.put("provinceId",provinceId);
        params.put("provinceName",provinceName);
        params.put("cityId",cityId);
        params.put("cityName",cityName);
        params.put("areaId",areaId);
        params.put("areaName",areaName);
        params.put("address",address);
        params.put("zipcode", zipcode);
        params.put("receiverName",receiverName);
        params.put("receiverPhone",receiverPhone);
        params.put("userId",userId);
        params.put("isDefault",isDefault);
        params.put("id",id);

        Logger.d("devA","params="+params);
        ApiHttpClient.post("api/receiverAdd/update", params, handler);
    }

    /**
     * Unlike updateAddress, no id is sent. isDefault is passed through as a string without
     * validation here.
     */
    public static void addAddress(String provinceId,String provinceName,String cityId,String cityName,String areaId,
                                   String areaName,String address,String zipcode,String receiverName,String receiverPhone,
                                   String userId,String isDefault,AsyncHttpResponseHandler handler){
        RequestParams params=new RequestParams();
        params.put("provinceId",provinceId);
        params.put("provinceName",provinceName);
        params.put("cityId",cityId);
        params.put("cityName",cityName);
        params.put("areaId",areaId);
        params.put("areaName",areaName);
        params.put("address",address);
        params.put("zipcode",zipcode);
        params.put("receiverName",receiverName);
        params.put("receiverPhone",receiverPhone);
        params.put("userId",userId);
        params.put("isDefault",isDefault);

        Logger.d("devA","params="+params);
        ApiHttpClient.post("api/receiverAdd/add", params, handler);
    }

    /**
     * The only GET here and the only call with a full absolute URL instead of a relative API path.
     * It sends no user data, and the reply goes to handler like every other call.
     */
    public static void checkUpdate(AsyncHttpResponseHandler handler) {
        ApiHttpClient.get("http://www.appupdate.example/AppVersion.xml", handler,true);
    }

    /**
     * Sends the account under the key userLoginName together with token. The JSONObject is created
     * before the try, but failures are still only printed and nothing is sent.
     */
    public static void login(String account,String token,AsyncHttpResponseHandler handler){
        JSONObject jsonObject=new JSONObject();
        try {
            jsonObject.put("userLoginName",account);
            jsonObject.put("token",token);
            StringEntity stringEntity=new StringEntity(jsonObject.toString(),"UTF-8");
            ApiHttpClient.post(AppContext.context(),"api/user/login",stringEntity,"text/xml",handler);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts contentId as sourceId and loginUid as userId. The argument order is content first, the
     * reverse of getUserIsCollection, so callers must not swap the two positionally.
     */
    public static void userFavorite(final String contentId,final String loginUid, boolean isLike, AsyncHttpResponseHandler mHandler) {
        JSONObject jsonObject=new JSONObject();
        try {
            jsonObject.put("sourceId", contentId);
            jsonObject.put("userId", loginUid);
            StringEntity stringEntity=new StringEntity(jsonObject.toString(),"UTF-8");
            ApiHttpClient.post(AppContext.context(),"api/collection/userIsCollection",stringEntity,"text/xml",mHandler);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends userId and storyId to the like path. getUserIsLike takes the same arguments in the
     * same order and builds the same body for a query path.
     */
    public static void userLike(final String userId, final String storyId, AsyncHttpResponseHandler mHandler) {

        JSONObject jsonObject=new JSONObject();
        try {
            jsonObject.put("userId", userId);
            jsonObject.put("storyId", storyId);
            StringEntity stringEntity=new StringEntity(jsonObject.toString(),"UTF-8");
            ApiHttpClient.post(AppContext.context(),"api/story/likeStory",stringEntity,"text/xml",mHandler);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

    }

    /**
     * Builds the same sourceId/userId body as userFavorite, but takes the user id first. Passing
     * arguments in userFavorite's order would put each id under the other's key.
     */
    public static void getUserIsCollection(final String loginUid,final String contentId, AsyncHttpResponseHandler mHandler) {
        JSONObject jsonObject=new JSONObject();
        try {
            jsonObject.put("sourceId", contentId);
            jsonObject.put("userId", loginUid);
            StringEntity stringEntity=new StringEntity(jsonObject.toString(),"UTF-8");
            ApiHttpClient.post(AppContext.context(),"api/collection/getUserIsCollection",stringEntity,"text/xml",mHandler);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Body matches userLike exactly; only the path turns it into a query of the current like
     * state.
     */
    public static void getUserIsLike(String userId,String storyId,AsyncHttpResponseHandler mHandler){
        JSONObject jsonObject=new JSONObject();
        try {
            jsonObject.put("userId", userId);
            jsonObject.put("storyId", storyId);
            StringEntity stringEntity=new StringEntity(jsonObject.toString(),"UTF-8");
            ApiHttpClient.post(AppContext.context(),"api/story/isLikeStory",stringEntity,"text/xml",mHandler);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Only the phone number goes into the body, posted to the registration sendToken path.
     */
    public static void getSmsCode(String mobilePhone,AsyncHttpResponseHandler mHandler) {
        JSONObject jsonObject=new JSONObject();
        try {
            jsonObject.put("mobilePhone", mobilePhone);
            StringEntity stringEntity=new StringEntity(jsonObject.toString(),"UTF-8");
            ApiHttpClient.post(AppContext.context(),"api/userReg/sendToken",stringEntity,"text/xml",mHandler);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Uploads a picture for the user.
     */
    public static void updatePortrait(String loginUid, File portraitFile,AsyncHttpResponseHandler handler) {
        JSONObject jsonObject=new JSONObject();
        try {
            jsonObject.put("file",portraitFile.getAbsolutePath());
            jsonObject.put("userId", loginUid);
            jsonObject.put("type","1");
            jsonObject.put("fileName", portraitFile.getName());
            // The upload goes through RequestParams so the File itself can be attached. type is
            // fixed to "1", and fileName comes from the file, so a path ending in avatar.jpg sends
            // fileName avatar.jpg.
            RequestParams params=new RequestParams();
            // In the loopj library, putting a File into RequestParams throws FileNotFoundException
            // when the file cannot be opened, which is caught below.
            params.put("file", portraitFile);
            params.put("userId", loginUid);
            params.put("type","1");
            params.put("fileName", portraitFile.getName());
            StringEntity stringEntity=new StringEntity(jsonObject.toString(),"UTF-8");
            ApiHttpClient.post("api/user/updateUserImage",params,handler);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            // Unlike the other error paths in this class, this one reports to the handler through
            // its failure callback, with status 0 and no headers or body, so the caller still
            // hears back.
            handler.sendFailureMessage(0, null, null, e);
        }

    }

    /**
     * The nickname, slogon, sex and mobile updates all post to the same updateUserInfo path. Each
     * sends userId plus only the field being changed, here userNick.
     */
    public static void updateNickName(String newNick, String loginUid,AsyncHttpResponseHandler mHandler) {
        JSONObject jsonObject=new JSONObject();
        try {
            jsonObject.put("userNick", newNick);
            jsonObject.put("userId", loginUid);
            StringEntity stringEntity=new StringEntity(jsonObject.toString(),"UTF-8");
            ApiHttpClient.post(AppContext.context(),"api/userReg/updateUserInfo",stringEntity,"text/xml",mHandler);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    public static void updateSologn(String newSologn, String loginUid,AsyncHttpResponseHandler mHandler) {
        JSONObject jsonObject=new JSONObject();
        try {
            // The body key is slogon, and that key, not the Java parameter name, is what the
            // request carries.
            jsonObject.put("slogon", newSologn);
            jsonObject.put("userId", loginUid);
            StringEntity stringEntity=new StringEntity(jsonObject.toString(),"UTF-8");
            ApiHttpClient.post(AppContext.context(),"api/userReg/updateUserInfo",stringEntity,"text/xml",mHandler);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    public static void updateSex(String sex, String loginUid, AsyncHttpResponseHandler mHandler) {
        JSONObject jsonObject=new JSONObject();
        try {
            // The sex value is sent exactly as the caller passes it; no mapping or check happens
            // here.
            jsonObject.put("sex", sex);
            jsonObject.put("userId", loginUid);
            StringEntity stringEntity=new StringEntity(jsonObject.toString(),"UTF-8");
            ApiHttpClient.post(AppContext.context(),"api/userReg/updateUserInfo",stringEntity,"text/xml",mHandler);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * The feedback text goes under opinionContent and is posted to the opinion path, not to
     * updateUserInfo.
     */
    public static void saveFeedBack(String newFeedBack, String loginUid, AsyncHttpResponseHandler mHandler) {
        JSONObject jsonObject=new JSONObject();
        try {
            jsonObject.put("opinionContent", newFeedBack);
            jsonObject.put("userId", loginUid);
            StringEntity stringEntity=new StringEntity(jsonObject.toString(),"UTF-8");
            ApiHttpClient.post(AppContext.context(),"api/opinion/addOpinion",stringEntity,"text/xml",mHandler);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Changes the user's mobile number and login name together, passing a token.
     */
    public static void updateUserMobile(String mobile, String token, String loginUid,AsyncHttpResponseHandler mHandler) {
        JSONObject jsonObject=new JSONObject();
        try {
            jsonObject.put("mobilePhone", mobile);
            // The same mobile value is written under both mobilePhone and userLoginName. A call
            // with mobile M therefore sets both fields to M in one request.
            jsonObject.put("userLoginName", mobile);
            jsonObject.put("token", token);
            jsonObject.put("userId", loginUid);
            StringEntity stringEntity=new StringEntity(jsonObject.toString(),"UTF-8");
            ApiHttpClient.post(AppContext.context(),"api/userReg/updateUserInfo",stringEntity,"text/xml",mHandler);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * All seven values, coordinates included, are sent as strings through RequestParams. Longitude
     * and latitude are not converted or validated here.
     */
    public static void uploadLocation(String userId,String longitude,String latitude,String province,String city,String district,
                               String address,AsyncHttpResponseHandler handler){
        RequestParams params=new RequestParams();
        params.put("userId", userId);
        params.put("longitude", longitude);
        params.put("latitude", latitude);
        params.put("province", province);
        params.put("city", city);
        params.put("district", district);
        params.put("address",address);
        // Logs the parameters under the devB tag rather than devA, at debug level.
        Logger.d("devB", "params=" + params);
        ApiHttpClient.post("api/user/addLocation", params, handler);
    }

    /**
     * Same body as getPerfaceList: string paging values with minId under id, posted to a different
     * list path.
     */
    public static void getChoiceList(String minId, String pageNo, String pageSize, AsyncHttpResponseHandler handler){
        try {
            JSONObject jsonObject=new JSONObject();
            jsonObject.put("id",minId);
            jsonObject.put("pageNo",pageNo);
            jsonObject.put("pageSize",pageSize);

            StringEntity stringEntity=new StringEntity(jsonObject.toString(),"UTF-8");
            // Logs at error level under devB even on the normal path; this happens before posting,
            // so it runs whether or not the request later succeeds.
            Logger.e("devB", "getChoiceList=" + stringEntity);
            ApiHttpClient.post(AppContext.context(),"api/choice/getChoiceList",stringEntity,"text/xml",handler);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Sends only userId, with no paging, to the story isExistNewStory path.
     */
    public static void getGZInfo(String userId,AsyncHttpResponseHandler handler){
        try {
            JSONObject jsonObject=new JSONObject();
            jsonObject.put("userId",userId);

            StringEntity stringEntity=new StringEntity(jsonObject.toString(),"UTF-8");
            Logger.e("devB", "getGZInfo=" + stringEntity);
            ApiHttpClient.post(AppContext.context(),"api/story/isExistNewStory",stringEntity,"text/xml",handler);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Posts only userId to the user feedRecord path. The reply goes to handler, and nothing in
     * this method reads it.
     */
    public static void recordUserOp(String userId,AsyncHttpResponseHandler handler){
        try {
            JSONObject jsonObject=new JSONObject();
            jsonObject.put("userId",userId);

            StringEntity stringEntity=new StringEntity(jsonObject.toString(),"UTF-8");
            // Logs at debug level under devB before posting; if serialization fails, neither the
            // log nor the post happens.
            Logger.d("devB", "recordUserOp=" + stringEntity);
            ApiHttpClient.post(AppContext.context(),"api/user/feedRecord",stringEntity,"text/xml",handler);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
