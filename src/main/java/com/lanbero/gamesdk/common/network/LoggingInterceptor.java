/*
 * Logs each HTTP request before sending it and each response after it returns, then passes the
 * response on unchanged. Request details and the serialized body are logged first, and the elapsed
 * time is measured around the network call.
 */
package com.lanbero.gamesdk.common.network;

import com.lanbero.gamesdk.common.logs.Log;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;

public class LoggingInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        // The start time is taken before the body is serialized and logged, so the reported time
        // also covers that work.
        long t1 = System.nanoTime();
        Buffer params = new Buffer();
        if (request.body() != null) {
            request.body().writeTo(params);
        }
        Log.d(String.format("请求链接 %s\n请求方式 %s\n请求头 %s\n请求参数 %s", request.url(), request.method(), request.headers(), params.readUtf8()));
        Response response = chain.proceed(request);
        long t2 = System.nanoTime();
//        使用 peekBody 读取响应内容，不消耗原始响应流
        ResponseBody body = response.peekBody(1024 * 1024);
        Log.d(String.format("接收响应: [%s]\n%n" +
                        " 响应时间 %.1fms%n " +
                        "\n响应的header:%s \n响应数据:%s",response.request().url(),(t2 - t1) / 1e6d,response.headers(),body.string()));
        return response;
    }
}
