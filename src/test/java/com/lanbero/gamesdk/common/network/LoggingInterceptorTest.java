/*
 * Checks that LoggingInterceptor writes one log entry for the request and one for the response
 * under Log.TAG. The request body must still reach the next interceptor, and the caller must still
 * be able to read the response body. OkHttp runs interceptors in the order they were added, so the
 * logging one sees the call first and the lambda ends the chain.
 */
package com.lanbero.gamesdk.common.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lanbero.gamesdk.common.logs.Log;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;

@RunWith(RobolectricTestRunner.class)
public class LoggingInterceptorTest {

    @Test
    public void logsRequestAndResponseAndLeavesTheBodyUnread() throws Exception {
        // The second interceptor answers in place of a server, and keeps the body it was sent.
        Buffer sent = new Buffer();
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(new LoggingInterceptor())
                .addInterceptor(chain -> {
                    // Writing the body here captures what the chain forwarded after the logger had
                    // seen it.
                    chain.request().body().writeTo(sent);
                    return new Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1)
                            .code(200).message("OK").header("X-Answer", "42")
                            .body(ResponseBody.create(MediaType.get("application/json"), "{\"ok\":true}")).build();
                })
                .build();
        Request request = new Request.Builder().url("http://localhost/api/config?id=1").header("X-Game", "szyg")
                .post(new FormBody.Builder().add("name", "bar").add("level", "3").build()).build();

        Response response = client.newCall(request).execute();

        // Reading the body after logging must still give the full JSON, showing the logger's look
        // at the response left it readable.
        assertEquals("{\"ok\":true}", response.body().string());
        // FormBody encodes its fields in the order added, joined by &, giving name=bar&level=3.
        assertEquals("name=bar&level=3", sent.readUtf8());
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag(Log.TAG);
        // ShadowLog keeps every entry logged under Log.TAG during the test, and there must be
        // exactly two: one for the request, one for the response.
        assertEquals(2, logs.size());
        assertTrue(logs.get(0).msg.contains("http://localhost/api/config?id=1") && logs.get(0).msg.contains("POST")
                && logs.get(0).msg.contains("X-Game: szyg") && logs.get(0).msg.endsWith("请求参数 name=bar&level=3"));
        assertTrue(logs.get(1).msg.contains("X-Answer: 42") && logs.get(1).msg.contains("{\"ok\":true}"));
    }
}
