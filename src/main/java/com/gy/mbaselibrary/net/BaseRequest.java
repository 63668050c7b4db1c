/*
 * Holds one HTTP request's URL, parameters, headers, body text, target class and listener, sends
 * it asynchronously with OkHttp, and reports the outcome to an ActivityResponseListener. execute
 * picks a path by scheme (whether url starts with "https") and NetType: some paths go through
 * OkHttpUtils with OkHttpCallBack, others build an OkHttp Request directly with CommonCallBack.
 * updateImage sends a multipart upload handled by FileUpdateCallBack. Each callback hands its work
 * to UIUtils.post, optionally converts the body to clz with Gson, and calls success or fail with
 * the request code, URL, tag and the shared maps. The fields must be set before execute or
 * updateImage, and context must be non-null for the callbacks that read its class name.
 */
package com.gy.mbaselibrary.net;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.gy.mbaselibrary.App;
import com.gy.mbaselibrary.utils.FileUtil;
import com.gy.mbaselibrary.utils.LogUtil;
import com.gy.mbaselibrary.utils.StringUtil;
import com.gy.mbaselibrary.utils.UIUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 网络请求的统一封装
 */
public class BaseRequest {

    /**
     * Never null: it starts as an empty map and setTagMap only merges into it, so the callbacks
     * can call tagMap.get("tag") without a check.
     */
    protected Map<String, Object> tagMap = new HashMap<>();//请求额外参数集合
    /**
     * Stored by reference, so execute's "vcode" entry lands in the caller's own map; null means no
     * parameters, and only then does an https POST or PUT send bodycontent instead.
     */
    protected Map<String, String> params;//请求参数集合
    /**
     * Must be non-null before execute; a GET rewrites it to include the query string, and that
     * rewritten form is what listeners receive.
     */
    protected String url;//请求地址 http开头
    protected String bodycontent;//原始字符串
    protected ActivityResponseListener activityResponseListener;//请求回调接口
    /**
     * Every callback except FileUpdateCallBack reads its class name and delivers only if it is an
     * Activity that is not destroyed, so it must be set before a response arrives.
     */
    protected Context context;//上下文 用于判断acitivity是否运行
    protected int requestCode;//请求码
    /**
     * When null, success gets a null info and only the raw string; otherwise the body goes through
     * perResponse.
     */
    protected Class clz;//转换类  对返回数据解析完成调用成功接口回调的时候 直接返回对应类对象
    /**
     * A null type, which RequestBuilder passes when setType is never called, matches no branch in
     * execute and nothing is sent.
     */
    protected NetType type = NetType.POST;//请求类型
    //请求头
    protected Map<String, String> headMap = new HashMap<>();
    public String getBodycontent() {
        return bodycontent;
    }

    public void setBodycontent(String bodycontent) {
        this.bodycontent = bodycontent;
    }

    public Map<String, Object> getTagMap() {
        return tagMap;
    }

    //合并到已有的额外参数集合中
    public void setTagMap(Map<String, Object> tagMap) {
        // A null map is ignored and the existing entries stay; a non-null one overwrites matching
        // keys, e.g. merging {tag: A} into {tag: B} leaves tag A.
        if(tagMap==null){
            return;
        }
        this.tagMap.putAll(tagMap);
    }

    public int getRequestCode() {
        return requestCode;
    }

    public ActivityResponseListener getActivityResponseListener() {
        return activityResponseListener;
    }

    public void setActivityResponseListener(ActivityResponseListener activityResponseListener) {
        this.activityResponseListener = activityResponseListener;
    }

    public Map<String, String> getParams() {
        return params;
    }

    public Context getContext() {
        return context;
    }

    public Class getClz() {
        return clz;
    }

    public void setClz(Class clz) {
        this.clz = clz;
    }

    public String getUrl() {
        return url;
    }

    public NetType getType() {
        return type;
    }

    public Map<String, String> getHeadMap() {
        return headMap;
    }

    /**
     * Replaces the map rather than merging, so headers added earlier through getHeadMap are
     * dropped; the POST, PUT, DELETE and upload paths check it for null.
     */
    public void setHeadMap(Map<String, String> headMap) {
        this.headMap = headMap;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void setRequestCode(int requestCode) {
        this.requestCode = requestCode;
    }

    public void setParams(Map<String, String> params) {
        this.params = params;
    }

    public void setClass(Class clz) {
        this.clz = clz;
    }

    public void setType(NetType type) {
        this.type = type;
    }

    public void setResponseListener(ActivityResponseListener activityResponseListener) {
        this.activityResponseListener = activityResponseListener;
    }

    /**
     * Pending callbacks read the listener when their posted runnable runs, so after this call
     * results that arrive later are discarded instead of delivered.
     */
    public void removeResponseListener() {
        this.activityResponseListener = null;
    }

    /**
     * 转化
     */
    private <T> T perResponse(String resultstr, Class<T> clz) {
        // A new Gson is made per call. fromJson throws JsonSyntaxException on a body that is not
        // valid JSON for clz; the callbacks report that as a failure.
        return new Gson().fromJson(resultstr, clz);
    }

    /**
     * Returns at once; results come back through the listener. https GET and http GET or POST use
     * OkHttpUtils with OkHttpCallBack, which also reports cookies, while https POST/PUT and http
     * PUT/DELETE build a Request directly and use CommonCallBack. An https DELETE matches no
     * branch, so nothing is sent and no callback fires.
     */
    public void execute() {
        /*添加当前版本号*/
        if(params!=null){
            // Added before any branch, so it reaches the GET query, the JSON body and the form
            // body alike; as a result a non-null params map is never empty below, and an empty map
            // from the caller still yields a body holding just vcode.
            params.put("vcode",App.getInstance().getVersionCode()+"");
        }
        // Case-sensitive prefix test, and a null url throws NullPointerException here.
        if (url.startsWith("https")) {

            if (NetType.GET == type) {
                //https + get
                OkHttpClient.Builder builder = new OkHttpClient.Builder();

                OkHttpClient client = builder.build();
                    /*完成get参数拼装*/
                this.url = getResultUrl(this.url, params);
                OkHttpUtils.initClient(client);
                OkHttpUtils.get().url(url)
                        .headers(headMap)
                        .build()
                        .readTimeOut(READ_TIME_OUT)
                        .writeTimeOut(WRITE_TIME_OUT)
                        .connTimeOut(CONNECT_TIME_OUT)
                        .execute(new OkHttpCallBack());
            } else if (NetType.POST == type) {
                //https + post
                OkHttpClient.Builder okHttpBuilder = new OkHttpClient.Builder();

                // The three limits are set on the client itself here because this path bypasses
                // the per-call timeout setters of OkHttpUtils.
                okHttpBuilder
                        .readTimeout(READ_TIME_OUT, TimeUnit.MILLISECONDS)
                        .connectTimeout(CONNECT_TIME_OUT, TimeUnit.MILLISECONDS)
                        .writeTimeout(WRITE_TIME_OUT, TimeUnit.MILLISECONDS);
                OkHttpClient okHttpClient = okHttpBuilder.build();
                MediaType JSON = MediaType.parse("application/json; charset=utf-8");
                RequestBody formBody;
                /*参数不为空时以JSON提交参数，否则提交原始字符串*/
                if (params != null && !params.isEmpty()) {
                    formBody = RequestBody.create(JSON, new Gson().toJson(params));
                } else {
                    formBody = RequestBody.create(JSON, StringUtil.getUIStr(bodycontent));
                }
                Headers.Builder headBuilder = new Headers.Builder();
                if (headMap != null) {
                    Set<Map.Entry<String, String>> entrys = headMap.entrySet();
                    for (Map.Entry<String, String> entry : entrys) {
                        headBuilder.add(entry.getKey(), entry.getValue());
                    }
                }
                Request request = new Request.Builder().headers(headBuilder.build()).url(url).post(formBody).build();
                Call call = okHttpClient.newCall(request);
                // enqueue runs the call on OkHttp's threads; CommonCallBack receives the result
                // there and hands it on through UIUtils.post.
                call.enqueue(new CommonCallBack());
            } else if (NetType.PUT == type) {
                 //https + put
                OkHttpClient.Builder okHttpBuilder = new OkHttpClient.Builder();

                // Same client, body and header building as the https POST branch; only the HTTP
                // method differs.
                okHttpBuilder
                        .readTimeout(READ_TIME_OUT, TimeUnit.MILLISECONDS)
                        .connectTimeout(CONNECT_TIME_OUT, TimeUnit.MILLISECONDS)
                        .writeTimeout(WRITE_TIME_OUT, TimeUnit.MILLISECONDS);
                OkHttpClient okHttpClient = okHttpBuilder.build();
                MediaType JSON = MediaType.parse("application/json; charset=utf-8");
                RequestBody formBody;
                if (params != null && !params.isEmpty()) {
                    formBody = RequestBody.create(JSON, new Gson().toJson(params));
                } else {
                    formBody = RequestBody.create(JSON, StringUtil.getUIStr(bodycontent));
                }
                Headers.Builder headBuilder = new Headers.Builder();
                if (headMap != null) {
                    Set<Map.Entry<String, String>> entrys = headMap.entrySet();
                    for (Map.Entry<String, String> entry : entrys) {
                        headBuilder.add(entry.getKey(), entry.getValue());
                    }
                }
                Request request = new Request.Builder().headers(headBuilder.build())
                        .url(url)
                        .put(formBody)
                        .build();
                Call call = okHttpClient.newCall(request);
                call.enqueue(new CommonCallBack());
            }

        } else {
            //http
            if (NetType.GET == type) {
                    /*完成get参数拼装*/
                this.url = getResultUrl(this.url, params);

                // No client is installed here, so this uses the client OkHttpUtils already holds;
                // timeouts are still applied per call.
                OkHttpUtils.get().url(url)
                        .headers(headMap)
                        .build()
                        .readTimeOut(READ_TIME_OUT)
                        .writeTimeOut(WRITE_TIME_OUT)
                        .connTimeOut(CONNECT_TIME_OUT)
                        .execute(new OkHttpCallBack());
            } else if (NetType.POST == type) {
                // Sends params as a form post, not as JSON as the https POST does; bodycontent is
                // not used on this path.
                OkHttpUtils.post().url(url)
                        .headers(headMap)
                        .params(params)
                        .build()
                        .readTimeOut(READ_TIME_OUT)
                        .writeTimeOut(WRITE_TIME_OUT)
                        .connTimeOut(CONNECT_TIME_OUT)
                        .execute(new OkHttpCallBack());
            } else if (NetType.PUT == type) {
                // A fresh client with OkHttp's default timeouts, not the 30000 ms constants.
                OkHttpClient client =new OkHttpClient();
                FormBody.Builder bodyBuilder = new FormBody.Builder();
                if(params!=null){
                    for (Map.Entry<String, String> entry : params.entrySet()) {
                        // Entries that StringUtil.isEmpty rejects on key or value are left out,
                        // e.g. {a:"", b:"2"} sends only b=2 plus vcode.
                        if(StringUtil.isEmpty(entry.getKey())||StringUtil.isEmpty(entry.getValue())){
                            continue;
                        }
                        bodyBuilder.add(entry.getKey(), entry.getValue());
                    }
                }
                RequestBody requestBody = bodyBuilder.build();
                //添加header
                Request.Builder builder=new Request.Builder();
                if(headMap!=null){
                    for (Map.Entry<String, String> entry : headMap.entrySet()) {
                        System.out.println("key = " + entry.getKey());
                        String key = entry.getKey();
                        String value = entry.getValue();
                        builder.addHeader(key,value);
                    }
                }
                //创建Request
                Request request = builder.url(url)
                        .put(requestBody)
                        .build();
                client.newCall(request).enqueue(new CommonCallBack());
            } else if(NetType.DELETE == type){
                OkHttpClient client =new OkHttpClient();
                // Unlike the PUT branch, every entry is added without an emptiness check, and the
                // form body travels with the DELETE request.
                FormBody.Builder bodyBuilder = new FormBody.Builder();
                if(params!=null) {
                    for (Map.Entry<String, String> entry : params.entrySet()) {
                        System.out.println("key = " + entry.getKey() + ", value = " + entry.getValue());
                        bodyBuilder.add(entry.getKey(), entry.getValue());
                    }
                }
                RequestBody requestBody = bodyBuilder.build();
                //添加header
                Request.Builder builder=new Request.Builder();
                if(headMap!=null){
                    for (Map.Entry<String, String> entry : headMap.entrySet()) {
                        System.out.println("key = " + entry.getKey());
                        String key = entry.getKey();
                        String value = entry.getValue();
                        builder.addHeader(key,value);
                    }
                }
                //创建Request
                Request request = builder.url(url)
                        .delete(requestBody)
                        .build();
                client.newCall(request).enqueue(new CommonCallBack());

            }
        }
    }

    /**
     * get方式  自己拼装参数
     *
     * @param url
     * @param params
     * @return
     */
    private String getResultUrl(String url, Map<String, String> params) {
        if (params == null) {
            return url;
        }
        if (params.size() == 0) {
            return url;
        }
        StringBuilder sb = new StringBuilder(url);
        sb.append("?");
        for (String key : params.keySet()) {
            sb.append(Uri.encode(key)).append("=").append(Uri.encode(params.get(key))).append("&");
        }
        // Removes the trailing "&" left by the loop; the map is non-empty here, so there is always
        // one to remove.
        sb.deleteCharAt(sb.lastIndexOf("&"));
        return sb.toString();
    }

    /**
     * Callers implement this to receive results; success and fail are always called from a
     * runnable given to UIUtils.post, and obj is always tagMap.get("tag"), the value
     * RequestBuilder.setTag stores. parseNetworkResponse is called only on the OkHttpUtils paths
     * and gets the raw set-cookie values, null when there are none.
     */
    public interface ActivityResponseListener {
        <T> void success(int requestCode, String url, T info,String resultstring, Object obj,Map<String, Object> tagMap, Map<String, String> params, Map<String, String> headMap);

        void fail(int requestCode, String url, Exception e, Object obj,Map<String, Object> tagMap, Map<String, String> params, Map<String, String> headMap);

        void parseNetworkResponse(int requestCode, String url, List<String> cookies);

    }

    /**
     * Milliseconds, so each limit is 30 seconds; they apply to the OkHttpUtils paths and the https
     * POST/PUT clients, not to http PUT/DELETE or updateImage.
     */
    private final int READ_TIME_OUT = 30000;
    private final int CONNECT_TIME_OUT = 30000;
    private final int WRITE_TIME_OUT = 30000;


    /**
     * Checks connectivity via ConnectionHttp for this request's context; execute does not consult
     * it.
     */
    public Boolean isNetwork() {
        return ConnectionHttp.connection_Internet(context);
    }


    /**
     * Used on the OkHttpUtils paths. parseNetworkResponse sees the raw Response and is the only
     * place cookies are read; onError and onResponse then deliver through UIUtils.post.
     */
    public class OkHttpCallBack extends StringCallback {

        @Override
        public String parseNetworkResponse(Response response, int id) throws IOException {
            // Cookies are forwarded only while App reports the context's activity as running;
            // context must be non-null here.
            if (App.getInstance().isActivityRun(context.getClass().getName())) {
                // OkHttp lower-cases header names in toMultimap, hence the lower-case key; the
                // list is null when the response sets no cookie.
                List<String> list = response.headers().toMultimap().get("set-cookie");
                if (activityResponseListener != null) {
                    activityResponseListener.parseNetworkResponse(requestCode, url, list);
                }
            }
            // The superclass reads the body into the String that onResponse then receives.
            return super.parseNetworkResponse(response, id);
        }

        @Override
        public void onError(Call call, final Exception e, int id) {
            LogUtil.i("url:" + url + " \nresponse:" + e.toString());
            UIUtils.post(new Runnable() {
                @Override
                public void run() {
                    // The failure is dropped silently when the activity is not running or is
                    // destroyed, or no listener is set.
                    if (App.getInstance().isActivityRun(context.getClass().getName())
                            && (context instanceof Activity) &&!((Activity)context).isDestroyed()
                            && activityResponseListener != null) {

                        activityResponseListener.fail(requestCode, url, e, tagMap.get("tag"),tagMap, params, headMap);
                    }
                }
            });
        }

        @Override
        public void onResponse(final String response, int id) {
            LogUtil.i("url:" + url + " \nresponse:" + response);
            UIUtils.post(new Runnable() {
                @Override
                public void run() {
                    // Same gate as onError. With clz null the raw string is delivered with a null
                    // info; otherwise a JsonParseException becomes fail, and the return keeps
                    // success from also being called. The debug and release branches run the same
                    // steps, so a change to one must be mirrored in the other.
                    if (activityResponseListener != null && App.getInstance().isActivityRun(context.getClass().getName()) && (context instanceof Activity) && !((Activity)context).isDestroyed()) {
                        if (App.getInstance().isDebug()) {
                            if (clz == null) {
                                activityResponseListener.success(requestCode, url,  null,response, tagMap.get("tag"),tagMap, params, headMap);
                            } else {
                                Object info;
                                try {
                                    info = perResponse(response, clz);
                                } catch (JsonParseException e) {
                                    activityResponseListener.fail(requestCode, url, e, tagMap.get("tag"),tagMap, params, headMap);
                                    return;
                                }
                                activityResponseListener.success(requestCode, url, info,response, tagMap.get("tag"),tagMap, params, headMap);
                            }
                        } else {
                            if (clz == null) {
                                activityResponseListener.success(requestCode, url, null,response, tagMap.get("tag"),tagMap, params, headMap);
                            } else {
                                Object info;
                                try {
                                    info = perResponse(response, clz);
                                } catch (JsonParseException e) {
                                    activityResponseListener.fail(requestCode, url, e, tagMap.get("tag"),tagMap, params, headMap);
                                    return;
                                }
                                activityResponseListener.success(requestCode, url, info,response, tagMap.get("tag"),tagMap, params, headMap);
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * Used where execute builds the Request itself. OkHttp calls onResponse for any HTTP status,
     * so a 4xx or 5xx body goes through the success and parse path; onFailure only sees I/O
     * failures such as timeouts or refused connections.
     */
    class CommonCallBack implements Callback {
        //请求失败
        @Override
        public void onFailure(Call call, final IOException e) {
            LogUtil.i("url:" + url + " \nresponse:" + e.toString());
            UIUtils.post(new Runnable() {
                @Override
                public void run() {
                    if (App.getInstance().isActivityRun(context.getClass().getName()) && (context instanceof Activity) && !((Activity)context).isDestroyed() && activityResponseListener != null) {

                        activityResponseListener.fail(requestCode, url, e,  tagMap.get("tag"),tagMap,params, headMap);
                    }
                }
            });
        }
        //请求成功
        @Override
        public void onResponse(Call call, Response response) throws IOException {
            // Read on OkHttp's callback thread before posting, since string() does blocking I/O
            // and consumes the body, which can be read only once.
            final String resultstr = response.body().string();
                UIUtils.post(new Runnable() {
                    @Override
                    public void run() {
                        // Same gate and clz handling as OkHttpCallBack.onResponse.
                        if (activityResponseListener != null && App.getInstance().isActivityRun(context.getClass().getName()) && (context instanceof Activity) && !((Activity)context).isDestroyed()) {
                            if (App.getInstance().isDebug()) {
                                if (clz == null) {
                                    activityResponseListener.success(requestCode, url, null,resultstr, tagMap.get("tag"),tagMap, params, headMap);
                                } else {
                                    Object info;
                                    try {
                                        info = perResponse(resultstr, clz);
                                    } catch (JsonParseException e) {
                                        activityResponseListener.fail(requestCode, url, e, tagMap.get("tag"),tagMap, params, headMap);
                                        return;
                                    }
                                    activityResponseListener.success(requestCode, url, info,resultstr, tagMap.get("tag"),tagMap, params, headMap);
                                }
                            } else {
                                if (clz == null) {
                                    activityResponseListener.success(requestCode, url, null,resultstr, tagMap.get("tag"), tagMap,params, headMap);
                                } else {
                                    Object info;
                                    try {
                                        info = perResponse(resultstr, clz);
                                    } catch (JsonParseException e) {
                                        activityResponseListener.fail(requestCode, url, e, tagMap.get("tag"),tagMap, params, headMap);
                                        return;
                                    }
                                    activityResponseListener.success(requestCode, url, info,resultstr, tagMap.get("tag"),tagMap, params, headMap);
                                }
                            }
                        }
                    }
                });
        }
    }


    /**
     * Uploads a multipart form POST to url and does nothing unless context is an Activity. params
     * become text parts and each path in fileMap becomes a file part under its key, so one key can
     * carry several files; e.g. {"img":["/a/1.jpg","/a/2.png"]} adds two "img" parts. No "vcode"
     * is added here unless execute ran earlier on this object.
     */
    public void updateImage(Map<String, List<String>> fileMap) {
        if (context instanceof Activity) {
            OkHttpClient okHttpClient = new OkHttpClient();
            MultipartBody.Builder multipartBuilder = new MultipartBody.Builder().setType(MultipartBody.FORM);
            if (params != null) {
                for (String key : params.keySet()) {
                    multipartBuilder.addFormDataPart(key, params.get(key));
                }
            }
            Headers.Builder headBuilder = new Headers.Builder();
            if (headMap != null) {
                Set<Map.Entry<String, String>> entrys = headMap.entrySet();
                for (Map.Entry<String, String> entry : entrys) {
                    headBuilder.add(entry.getKey(), entry.getValue());
                }
            }
            // fileMap and each of its lists must be non-null; with no params and no files, build()
            // throws IllegalStateException because a multipart body needs at least one part.
            for (String key : fileMap.keySet()) {
                List<String> filpaths=fileMap.get(key);
                for (String path : filpaths) {
                    File file = new File(path);
                    String type = FileUtil.getFileType(path);
                    // The media type is "file/" plus what FileUtil.getFileType returns for the
                    // path; the file is read when the request is written, so it must still exist
                    // then.
                    multipartBuilder.addFormDataPart(key, FileUtil.getFileName(path), RequestBody.create(MediaType.parse("file/" +type ), file));
                 }
            }
            MultipartBody requestBody = multipartBuilder.build();
            Call imagecall = okHttpClient.newCall(new Request.Builder()
                    .headers(headBuilder.build())
                    .url(url)
                    .post(requestBody)
                    .build());
            imagecall.enqueue(new FileUpdateCallBack());
        }
    }

    private String getMediaType(String path) {
        return path.substring(path.lastIndexOf(".") + 1, path.length());
    }

    /**
     * Only a non-null listener is required: unlike the other callbacks it neither checks whether
     * the activity is running or destroyed nor logs, so the listener can be called after its
     * screen has closed.
     */
    class FileUpdateCallBack implements Callback {
        @Override
        public void onFailure(Call call, final IOException e) {
            // Handed to the main thread, where the listener may touch views.
            UIUtils.post(new Runnable() {
                @Override
                public void run() {
                    if (activityResponseListener != null) {
                        activityResponseListener.fail(requestCode, url, e, tagMap.get("tag"),tagMap,params, headMap);
                    }
                }
            });
        }

        @Override
        public void onResponse(Call call, Response response) throws IOException {
            // Any HTTP status arrives here; the body is read on OkHttp's thread before posting.
            final String resultString = response.body().string();
            UIUtils.post(new Runnable() {
                @Override
                public void run() {
                    if (clz == null) {
                        if (activityResponseListener != null) {
                            activityResponseListener.success(requestCode, url, null,resultString, tagMap.get("tag"), tagMap,params, headMap);
                        }
                    } else {
                        if (activityResponseListener != null) {
                            Object info;
                            try {
                                info = perResponse(resultString, clz);
                            } catch (JsonParseException e) {
                                activityResponseListener.fail(requestCode, url, e, tagMap.get("tag"),tagMap, params, headMap);
                                return;
                            }
                            activityResponseListener.success(requestCode, url, info,resultString,tagMap.get("tag"),tagMap, params, headMap);
                        }
                    }
                }
            });
        }
    }



    public static void main(String[] args) throws Exception {
    }

}
