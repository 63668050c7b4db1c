/*
 * Exercises RequestBuilder and the request it creates against StubServer, with one fresh Answer
 * per request. send builds the request, executes it and pumps the main looper through waitFor
 * until the listener has reported, so each test reads a finished result. Answer records either the
 * parsed info or the exception, and on which thread the callback ran.
 */
package com.gy.mbaselibrary.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.google.gson.JsonParseException;
import com.ralrevel.tpsbwz.AppTestBase;
import com.ralrevel.tpsbwz.activity.LoginActivity;
import com.ralrevel.tpsbwz.net.bean.BaseBean;

import org.junit.Test;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BaseRequestTest extends AppTestBase {

    /** What a request answered, and whether on the main thread. */
    private static class Answer implements BaseRequest.ActivityResponseListener {
        /**
         * Volatile because a callback may run on a thread other than the one that waits in
         * waitFor.
         */
        volatile Object info;
        volatile Exception error;
        volatile boolean done, onMain;

        @Override
        public <T> void success(int requestCode, String url, T info, String resultstring, Object obj, Map<String, Object> tagMap, Map<String, String> params, Map<String, String> headMap) {
            this.info = info;
            answered();
        }

        @Override
        public void fail(int requestCode, String url, Exception e, Object obj, Map<String, Object> tagMap, Map<String, String> params, Map<String, String> headMap) {
            error = e;
            answered();
        }

        @Override
        public void parseNetworkResponse(int requestCode, String url, List<String> cookies) {
        }

        private void answered() {
            onMain = Looper.myLooper() == Looper.getMainLooper();
            // done is set last, so once the waiting thread sees it, onMain and the result are
            // already written.
            done = true;
        }
    }

    private static RequestBuilder request(Answer answer, String url, Class<?> clz) {
        // Every request gets a freshly opened LoginActivity as its context.
        return RequestBuilder.build().setContext(open(LoginActivity.class)).setActivityResponseListener(answer)
                .setUrl(url).setClz(clz);
    }

    private static Answer send(String url, NetType type, Map<String, String> params, Class<?> clz) {
        Answer answer = new Answer();
        request(answer, url, clz).setType(type).setPara(params).create().execute();
        // Blocks for at most 20 s, so a request that never answers fails as "timed out" instead of
        // hanging.
        waitFor(() -> answer.done);
        return answer;
    }

    @Test
    public void aBodyThatIsNotJsonForTheClassIsAFailure() {
        // A PNG body can't be parsed into BaseBean, so the failure path receives a
        // JsonParseException rather than a success with empty fields.
        Answer picture = send("http://server.example/apps/head/a.png", NetType.GET, null, BaseBean.class);
        assertTrue(picture.error instanceof JsonParseException);
        // An unknown path over HTTPS with an empty map also ends in JsonParseException, so the
        // listener gets a failure either way.
        Answer notFound = send("https://server.example/apps/nothing", NetType.POST, new HashMap<>(), BaseBean.class);
        assertTrue(notFound.error instanceof JsonParseException);
    }

    @Test
    public void getParametersArriveAsGiven() {
        // The value holds a space, '&', '=', '+' and non-ASCII text, each of which changes meaning
        // in a query string unless encoded; the server must read back the identical string.
        send("http://server.example/apps/price/taskprice", NetType.GET, new HashMap<>(Map.of("type", "a b&c=d 发票+1")), null);
        assertEquals("a b&c=d 发票+1", server.calls("price/taskprice").get(0).get("type"));
    }

    @Test
    public void anHttpsPostWithNoParametersSendsAnEmptyBody() {
        // A null params map on POST must still send a request that succeeds, so no error is
        // reported.
        assertNull(send("https://server.example/apps/app/upApp", NetType.POST, null, BaseBean.class).error);
    }

    @Test
    public void anUploadIsAnsweredOnTheMainThread() {
        Answer answer = new Answer();
        // Uploads under the field name "file" a single file made by pictureOf; the listener must
        // then run on the main looper with a parsed result.
        request(answer, "http://server.example/apps/app/upApp", BaseBean.class).create()
                .updateImage(Map.of("file", List.of(pictureOf("a.png", "A").getPath())));
        waitFor(() -> answer.done);
        assertTrue(answer.onMain);
        assertNotNull(answer.info);
    }
}
