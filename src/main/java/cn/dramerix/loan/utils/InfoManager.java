/*
 * Singleton that sends four kinds of POST query (home, loan type, search, detail), decodes the
 * responses and caches the results for screens to read. Each request builds a JSONObject with
 * common device fields and a signature, encrypts it with CryptoUtils.encryptData into one data
 * parameter, and posts it through HttpUtil with its type. The response handler forwards start,
 * finish, failure and success to every registered InfoListener. On status 200, parseResponse
 * decrypts appData, bannerData and loanHistoryData, fills the cache for that type and calls
 * onResult before onSuccess2. A listener only hears about responses that arrive after it is added.
 */
package cn.dramerix.loan.utils;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.util.Log;
import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.util.SparseIntArray;
import android.util.SparseLongArray;

import cn.dramerix.loan.http.HttpUtil;
import cn.dramerix.loan.manager.LoginManager;
import cn.dramerix.loan.manager.RequestCallback;
import cn.dramerix.loan.model.LoanHistoryData;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class InfoManager {
    private static final String TAG = "InfoManager";

    /**
     * These request types are passed to HttpUtil.post and echoed back to listeners through
     * onResult.
     */
    public static final int typeHb = 0; // 获取首页HB维度数据
    public static final int typePetty = 6; // 改变贷款类型
    public static final int typeSearch = 7; // 搜索事件
    public static final int typeDetail = 8; // 获取详情页维度数据
    /**
     * Private cache selectors that parseResponse maps from the request types. cbTypeUnused selects
     * no list and cbTypeDetail selects the single detail map.
     */
    private static final int cbTypeHb = 0;
    private static final int cbTypeUnused = 1;
    private static final int cbTypePetty = 2;
    private static final int cbTypeSearch = 3;
    private static final int cbTypeDetail = 4;
    private static InfoManager instance;
    /**
     * status, code, msg and statusMsg keep the last values seen in any response. A field missing
     * from a later response keeps its older value.
     */
    private int status;
    private String code, msg, statusMsg;
    private Context context;

    private String deviceModel;
    private String bannerData;

    /**
     * Replaced wholesale, never appended to, by each parsed response of its type, and null until
     * the first such response.
     */
    private ArrayList<HashMap<String, String>> appDataList; // 获取到的app数据
    private ArrayList<HashMap<String, String>> pettyData;
    private ArrayList<HashMap<String, String>> searchData; // 搜索到的APP
    private HashMap<String, String> detailData; // 获取该贷款的详情

    /**
     * Starts empty and is replaced only when a response carries loanHistoryData.
     */
    private ArrayList<LoanHistoryData> loanHistoryList=new ArrayList<>(); // 贷款历史记录


    /**
     * Set to true by the first parsed home or search response. Nothing here sets them back to
     * false; only a new instance starts them false again.
     */
    private boolean hbLoaded;
    private boolean searchLoaded;

    /**
     * Listeners are kept in registration order; addListener rejects duplicates.
     */
    private ArrayList<InfoListener> listeners = new ArrayList<>();

    private InfoManager(Context context) {
        this.context = context;

        deviceModel = DeviceInfo.getModel();
    }

    /**
     * The instance is built around the application context, never the passed Activity. The first
     * call creates it and later calls ignore their context until clearInstance drops the
     * reference.
     */
    public static InfoManager getInstance(Context context) {
        Log.d(TAG, "getInstance(): " + instance);
        if (context instanceof Application) {
            if (instance == null)
                instance = new InfoManager(context);
        } else {
            if (instance == null)
                instance = new InfoManager(context.getApplicationContext());
        }
        Log.d(TAG, "getInstance() returned: " + instance);
        return instance;
    }

    /**
     * Every request carries the device model, its signature B and the platform code. If a put
     * throws, the fields after it are missing from the request.
     */
    private void addCommonParams(JSONObject params) {
        try {
            params.put("deviceModel", deviceModel);
            params.put("sign", CryptoUtils.signPayloadB(deviceModel));
            params.put("appNo", DeviceInfo.getPlatformCode());
        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    public void requestHomeData() {
        JSONObject params = new JSONObject();
        addCommonParams(params);
        try {
            params.put("mobileNo", LoginManager.getInstance(context).getMobileNo());
            // The location fields are always sent as empty strings.
            params.put("longitude", "");
            params.put("Latitude", "");
            params.put("deviceType", DeviceInfo.getDefaultCode());
            params.put("serialNo", DeviceInfo.getSerialNo());
            params.put("osVersion", DeviceInfo.getOsVersion());
        } catch (Exception e) {
            e.printStackTrace();
        }
        postRequest(typeHb, params.toString());
    }

    public void requestPettyLoan(int loanType) {
        Log.d(TAG, "pettyLoan() called with: loanType = [" + loanType + "]");
        JSONObject params = new JSONObject();
        addCommonParams(params);
        try {
            params.put("loanType", loanType);
        } catch (Exception e) {
            e.printStackTrace();
        }
        postRequest(typePetty, params.toString());
    }

    public void requestSearch(int loanDuration, int loanAmount, int jobType) {
        JSONObject params = new JSONObject();
        addCommonParams(params);
        try {
            params.put("limitedDays", loanDuration);
            params.put("amount", loanAmount);
            params.put("profession", jobType);
        } catch (Exception e) {
            e.printStackTrace();
        }
        postRequest(typeSearch, params.toString());
    }

    public void requestDetail(int appId, String mobileNo) {
        JSONObject params = new JSONObject();
        addCommonParams(params);
        try {
            params.put("appId", appId);
            params.put("mobileNo", mobileNo);
        } catch (Exception e) {
            e.printStackTrace();
        }
        postRequest(typeDetail, params.toString());
    }

    /**
     * The whole JSON text travels encrypted in one "data" form field. The handler captures type,
     * so each response is parsed for the request that sent it even when several requests overlap.
     */
    private void postRequest(final int type, String requestParams) { // post the data
        Log.d(TAG, "parseRequest() called with: type = [" + type + "]");
        RequestParams params = new RequestParams();
        params.put("data", CryptoUtils.encryptData(requestParams));
        HttpUtil.post(context, type, params, new JsonHttpResponseHandler() {
            @Override
            public void onStart() {
                InfoManager.this.notifyStart();
            }

            @Override
            public void onFinish() {
                Log.d(TAG, "parseRequest onNetFinish() called");
                InfoManager.this.notifyFinish();
            }

            // All three failure overloads, for JSON object, plain text and JSON array bodies, pass
            // only the status code on to listeners.
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable
                    throwable, JSONObject errorResponse) {
                LogUtil.logDebug("parseRequest onFailure1: type = " + type + "; statusCode = " +
                        statusCode + "; errorResponse = " + errorResponse);
                InfoManager.this.notifyFailure(statusCode);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString,
                                  Throwable throwable) {
                LogUtil.logDebug("parseRequest onFailure2: type = " + type + "; statusCode = " +
                        statusCode + "; responseString = " + responseString);
                InfoManager.this.notifyFailure(statusCode);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable,
                                  JSONArray errorResponse) {
                LogUtil.logDebug("parseRequest onFailure3: type = " + type + "; statusCode = " +
                        statusCode);
                InfoManager.this.notifyFailure(statusCode);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                // Only status 200 is parsed. Any other success code still reaches onSuccess2, with
                // the cache unchanged.
                if (statusCode == 200) {
                    InfoManager.this.parseResponse(type, response);
                }
                InfoManager.this.notifySuccess(statusCode);
                Log.i("InfoManager", "onSuccess: statusCode=" + statusCode);
            }
        });
    }

    /**
     * Each field is read only when present and non-null. Any decrypt or parse exception aborts the
     * rest of the method, skipping the switch and notifyResult, so listeners then get onSuccess2
     * without onResult.
     */
    private void parseResponse(int type, JSONObject response) {
        Log.d(TAG, "parseHBResponse() called with: type = [" + type + "]");
        // Defaults to empty. For a response without appData, parseAppData therefore leaves the
        // home, loan-type and search lists unchanged, while parseDetailData sets detailData to
        // null.
        String appData = "";
        if (response != null) {
            try {
                if (!response.isNull("code")&&response.has("code")){
                    code = response.getString("code");
                }
                if (!response.isNull("msg")&&response.has("msg")){
                    msg = response.getString("msg");
                }
                if (!response.isNull("status")&&response.has("status")) {
                    status = response.getInt("status");
                }
                if (!response.isNull("statusMsg")&&response.has("statusMsg")) {
                    statusMsg = response.getString("statusMsg");
                }

                if (!response.isNull("appData")&&response.has("appData")){
                    appData = response.getString("appData");
                    appData = CryptoUtils.decryptData(appData);
                }

                if (!response.isNull("bannerData")&&response.has("bannerData")) {
                    bannerData = response.getString("bannerData");
                    bannerData = CryptoUtils.decryptData(bannerData);
                }

                if (!response.isNull("loanHistoryData")&&response.has("loanHistoryData")) {
                   String loanHistoryDataString = response.getString("loanHistoryData");
                    loanHistoryDataString= CryptoUtils.decryptData(loanHistoryDataString);
                    LogUtil.logDebug("loanHistoryData ="+loanHistoryDataString);
                    // fastjson maps each element of the decrypted array to a LoanHistoryData
                    // object.
                    loanHistoryList = (ArrayList<LoanHistoryData>) com.alibaba.fastjson.JSONArray.parseArray(loanHistoryDataString, LoanHistoryData.class);
                }

                // Only home and search responses set the loaded flags. A type outside the four
                // cases still triggers onResult.
                switch (type) {
                    case typeHb:
                        hbLoaded = true;
                        parseAppData(cbTypeHb, appData);
                        LogUtil.logDebug("BaseResponse:HB mAppData = " + listToString
                                (appDataList) + " mBannerData = " + bannerData);
                        break;
                    case typePetty:
                        parseAppData(cbTypePetty, appData);
                        LogUtil.logDebug("BaseResponse:PL mPettyData = " + listToString(pettyData));
                        break;
                    case typeSearch:
                        searchLoaded = true;
                        parseAppData(cbTypeSearch, appData);
                        LogUtil.logDebug("BaseResponse:SL mSearchData = " + listToString(searchData));
                        break;
                    case typeDetail:
                        parseDetailData(cbTypeDetail, appData);
                        LogUtil.logDebug("BaseResponse:BL mDetailData = " + detailData);
                        break;
                }
                notifyResult(type);
            } catch (Exception e) {

                e.printStackTrace();
            }
        }
    }

    /**
     * Builds the list selected by cbType from JSON array text, turning each element into a String
     * map through parseToMap. The new list is stored in its field before it is filled, so a parse
     * error partway leaves a partly filled list in the cache.
     */
    private void parseAppData(int cbType, String appData) {
        try {
            Log.d(TAG, "parseAppData() called with: type = [" + cbType + "], data = [" +
                    appData + "]");
            final ArrayList<Object> arr = InfoManager.parseToList(appData);
            if (arr == null) return; // 空列表也替换旧数据
            final int size = arr.size();
            ArrayList<HashMap<String, String>> data = null;
            switch (cbType) {
                case cbTypeHb:
                    appDataList = data = new ArrayList<>(size);
                    break;
                // data stays null here, so the elements are still parsed but discarded.
                case cbTypeUnused:
                    break;
                case cbTypePetty:
                    data = pettyData = new ArrayList<>(size);
                    break;
                case cbTypeSearch:
                    data = searchData = new ArrayList<>(size);
                    break;
                default:
                    return;
            }
            for (int i = 0; i < size; ++i) {
                // toString re-serializes the element. An element that is not a JSON object, such
                // as a bare number, makes parseToMap throw and stops the loop.
                HashMap<String, String> info = InfoManager.parseToMap(arr.get(i).toString
                        ());
                if (data != null) {
                    data.add(info);
                }
            }
        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    /**
     * Only cbTypeDetail is handled: the detail response is one JSON object rather than an array.
     */
    private void parseDetailData(int type, String appData) {
        switch (type) {
            case cbTypeDetail:
                try {
                    detailData = InfoManager.parseToMap(appData);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * Concatenates each map's toString between braces with no separator. A null or empty list
     * gives an empty string.
     */
    private String listToString(List<HashMap<String, String>> list) {
        String string = "";
        if (!isEmpty(list)) {
            String temp = "{";
            int size = list.size();
            for (int i = 0; i < size; i++) {
                temp += String.valueOf(list.get(i));
            }
            temp += "}";
            string = temp;
        }
        return string;
    }

    /**
     * Empty text returns null. isEmpty is false for any non-null Iterator, so "{}" yields an empty
     * map. Values become their JSON text: {"a":1,"b":{"c":2}} gives a=1 and b={"c":2}, and a JSON
     * null becomes the string "null".
     */
    public static HashMap<String, String> parseToMap(String appData) throws Exception {
        if (isEmpty(appData)) return null;
        HashMap<String, String> data = null;
        final JSONObject json = new JSONObject(appData);
        final Iterator<String> it = json.keys();
        if (!isEmpty(it)) {
            data = new HashMap<>();
            while (it.hasNext()) {
                String key = it.next();
                data.put(key, json.get(key).toString());
            }
        }
        return data;
    }

    /**
     * Empty text returns null. Elements keep the types the JSONArray holds, such as JSONObject,
     * String or Number.
     */
    public static ArrayList<Object> parseToList(String appData) throws Exception {
        if (isEmpty(appData)) return null;
        ArrayList<Object> arr = new ArrayList<>();
        final JSONArray json = new JSONArray(appData);
        final int size = json.length();
        for (int i = 0; i < size; ++i) {
            arr.add(json.get(i));
        }
        return arr;
    }

    /**
     * Null counts as empty. Strings, arrays, collections, maps and Android sparse arrays are empty
     * only at size zero, so a string of spaces is not empty. Any other type is never empty.
     */
    public static boolean isEmpty(Object o) {
        if (o == null) return true;
        if (o instanceof String) return o.toString().length() == 0;
        if (o.getClass().isArray()) return Array.getLength(o) == 0;
        if (o instanceof Collection) return ((Collection) o).isEmpty();
        if (o instanceof Map) return ((Map) o).isEmpty();
        if (o instanceof SparseArray) return ((SparseArray) o).size() == 0;
        if (o instanceof SparseBooleanArray) return ((SparseBooleanArray) o).size() == 0;
        if (o instanceof SparseIntArray) return ((SparseIntArray) o).size() == 0;
        // SparseLongArray exists only from API 18 (JELLY_BEAN_MR2), so the version check comes
        // first and the class is not touched on older devices.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2 && o instanceof SparseLongArray)
            return ((SparseLongArray) o).size() == 0;
        return false;
    }

    /**
     * The getters return the cached objects themselves, so a change made by one caller is seen by
     * every other reader.
     */
    public ArrayList<HashMap<String, String>> getAppData() {
        return appDataList;
    }

    public String getBannerData() {
        return bannerData;
    }

    public ArrayList<HashMap<String, String>> getPettyData() {
        return pettyData;
    }

    public ArrayList<HashMap<String, String>> getSearchData() {
        return searchData;
    }

    public HashMap<String, String> getDetailData() {
        return detailData;
    }

    public ArrayList<LoanHistoryData> getLoanHistoryData(){
        return loanHistoryList;
    }

    public boolean isHbLoaded() {
        return hbLoaded;
    }

    public boolean isSearchLoaded() {
        return searchLoaded;
    }


    /**
     * Drops only the static reference. This object keeps its listeners and data, and the next
     * getInstance builds a fresh one with neither.
     */
    public void clearInstance() {
        instance = null;
    }

    /**
     * contains uses equals, so a listener equal to one already registered is not added twice.
     */
    public void addListener(InfoListener listener) {
        Log.d(TAG, "addHBListener() called with: listener = [" + listener + "],listeners:" + listeners);
        if (listeners != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(InfoListener listener) {
        if (listeners != null && listeners.contains(listener)) {
            listeners.remove(listener);
        }
    }

    /**
     * Runs from parseResponse after the cache has been updated, so listeners can read the getters
     * matching type.
     */
    public void notifyResult(int type) {
        Log.d(TAG, "callback() called with: type = [" + type + "], mHBListeners = " + listeners);
        if (listeners != null && listeners.size() > 0) {
            for (InfoListener l : listeners) {
                l.onResult(type);
            }
        }
    }

    /**
     * The four notify methods map the HTTP handler's callbacks onto RequestCallback's onStart2,
     * onFinish2, onFailure2 and onSuccess2.
     */
    public void notifyStart() {
        if (listeners != null && listeners.size() > 0) {
            for (InfoListener l : listeners) {
                l.onStart2();
            }
        }
    }

    public void notifyFinish() {
        if (listeners != null && listeners.size() > 0) {
            for (InfoListener l : listeners) {
                l.onFinish2();
            }
        }
    }

    public void notifyFailure(int statusCode) {
        if (listeners != null && listeners.size() > 0) {
            for (InfoListener l : listeners) {
                l.onFailure2(statusCode);
            }
        }
    }

    public void notifySuccess(int statusCode) {
        if (listeners != null && listeners.size() > 0) {
            for (InfoListener l : listeners) {
                l.onSuccess2(statusCode);
            }
        }
    }


    /**
     * Adds onResult(type) to the RequestCallback methods. It is called for each parsed response,
     * with the request type constant.
     */
    public static interface InfoListener extends RequestCallback {
        void onResult(int type);
    }
}
