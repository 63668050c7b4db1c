/*
 * Base for request classes. The constructor fills a RequestBuilder with the request code,
 * listener, context and URL, and subclasses send through rBuilder. The tag set here comes back in
 * the listener's success and fail calls.
 */
package com.ralrevel.tpsbwz.net;

import android.content.Context;

import com.gy.mbaselibrary.net.BaseRequest;
import com.gy.mbaselibrary.net.RequestBuilder;

public class ProjectRequest {
    protected RequestBuilder rBuilder;

    /**
     * Being private, it makes every instance go through the public constructor, so rBuilder is
     * always set.
     */
    private ProjectRequest() {
    }

    public ProjectRequest(Context context, BaseRequest.ActivityResponseListener responseListener, int requestCode, String url) {
        rBuilder = RequestBuilder.build()
                .setRequestCode(requestCode)
                .setActivityResponseListener(responseListener)
                .setContext(context)
                .setUrl(url);
    }

    public void setTag(Object tag) {
        rBuilder.setTag(tag);
    }

    public void addTag(String tagKey, Object tagValue) {
        rBuilder.addTag(tagKey, tagValue);
    }
}
