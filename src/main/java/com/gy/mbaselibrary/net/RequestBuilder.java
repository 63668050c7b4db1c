/*
 * Collects request settings through chained setters and turns them into a BaseRequest in create.
 * Start from build(), chain setters that each return the same builder, then call create, and
 * execute or updateImage on the result.
 */
package com.gy.mbaselibrary.net;

import android.content.Context;

import com.gy.mbaselibrary.utils.ToastUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 用于构建 BaseRequest
 */
public class RequestBuilder {
    protected String url;//请求地址
    protected Map<String, Object> tagMap;//请求额外参数集合 一般用于以后request和response的方法逻辑
    protected String bodycontent;//整篇发送网络请求
    protected Map<String, String> para;//请求参数集合
    protected BaseRequest.ActivityResponseListener activityResponseListener;//请求回调接口
    protected Context context;//上下文 用于判断acitivity是否运行
    protected Class clz;//转换类  对返回数据解析完成调用成功接口回调的时候 直接返回对应类对象
    protected int requestCode;//请求码
    /**
     * Left null unless setType is called; create copies it as is, replacing BaseRequest's POST
     * default, and execute then sends nothing.
     */
    protected NetType type;//请求类型
    //请求头
    protected Map<String, String> headMap = new HashMap<>();


    protected RequestBuilder() {
    }

    public static RequestBuilder build() {
        return new RequestBuilder();
    }

    /**
     * Each call makes a new BaseRequest; para and headMap are handed over by reference, so
     * requests from the same builder share the same maps and execute's vcode lands in them, while
     * tagMap entries are copied by merging.
     */
    public BaseRequest create() {
        BaseRequest request = new BaseRequest();
        request.setRequestCode(requestCode);
        request.setClass(clz);
        request.setContext(context);
        request.setBodycontent(bodycontent);
        if (para != null)
            request.setParams(para);
        request.setResponseListener(activityResponseListener);
        request.setTagMap(tagMap);
        request.setUrl(url);
        request.setType(type);
        request.setHeadMap(headMap);

        return request;
    }

    public RequestBuilder setRequestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }


    public RequestBuilder setActivityResponseListener(BaseRequest.ActivityResponseListener activityResponseListener) {
        this.activityResponseListener = activityResponseListener;
        return this;
    }

    public RequestBuilder setType(NetType type) {
        this.type = type;
        return this;
    }

    public RequestBuilder setContext(Context context) {
        this.context = context;
        return this;
    }

    //以键"tag"保存标签
    public RequestBuilder setTag(Object tag) {
        if (tagMap == null) {
            tagMap = new HashMap<>();
        }
        this.tagMap.put("tag", tag);
        return this;
    }

    //添加额外标签，键"tag"保留给setTag使用
    public RequestBuilder addTag(String key,Object value) {
        // "tag" is reserved for setTag; a clash is rejected with a toast when a context is set,
        // silently otherwise, and the builder is returned unchanged.
        if("tag".equals(key)){
            if(context!=null)
            ToastUtil.showToast(context,"键已被占用");
            return this;
        }
        if (tagMap == null) {
            tagMap = new HashMap<>();
        }
        this.tagMap.put(key, value);
        return this;
    }


    public RequestBuilder setClz(Class clz) {
        this.clz = clz;
        return this;
    }

    public RequestBuilder setUrl(String url) {
        this.url = url;
        return this;
    }

    public RequestBuilder setPara(Map<String, String> para) {
        this.para = para;
        return this;
    }


    public RequestBuilder setHeadMap(Map<String, String> headMap) {
        this.headMap = headMap;
        return this;
    }

    public RequestBuilder setBodycontent(String bodycontent) {
        this.bodycontent = bodycontent;
        return this;
    }
}
