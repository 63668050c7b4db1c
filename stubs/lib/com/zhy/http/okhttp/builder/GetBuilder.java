// Stand-in for zhy's okhttputils (GetBuilder): a GET to the url as given.
package com.zhy.http.okhttp.builder;

import com.zhy.http.okhttp.request.RequestCall;

public class GetBuilder extends OkHttpRequestBuilder<GetBuilder> {

    @Override
    public RequestCall build() {
        // Takes no params here, while the library's GetBuilder appends params to the url.
        return new RequestCall(newRequest().get().build());
    }
}
