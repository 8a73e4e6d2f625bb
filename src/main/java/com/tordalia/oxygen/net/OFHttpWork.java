/*
 * Runs blocking HTTP POST and GET requests and reduces each outcome to a status string plus a
 * body. Each call builds its own DefaultHttpClient with its own timeouts and shuts down its
 * connection manager in finally, so no connection is reused between calls. POST requests share
 * cookies through the static cookieStore, which is filled by an early response and attached to
 * later posts.
 */
package com.tordalia.oxygen.net;

import com.tordalia.oxygen.util.Logs;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpResponseException;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * Results are returned as a two-element array: [0] is "0" on success or the
 * name of the failure, [1] is the response body.
 */
public class OFHttpWork {

    public final static String Tag = "OFHttpWork";
    /**
     * Shared by all postResponse calls on any thread; while it is empty, each successful post
     * replaces it with that client's store, and after that this same store is handed to every new
     * client so the server sees one session.
     */
    public static BasicCookieStore cookieStore = new BasicCookieStore();

    /**
     * Sends input as a UTF-8 form body; slot 1 of the result stays null on every failure path.
     */
    public static String[] postResponse(String url, String input) {
        long time = 0;
        long before = System.currentTimeMillis();
        String[] str = new String[2];
        HttpParams httpParams = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(httpParams, 10 * 1000);//设置请求超时10秒
        HttpConnectionParams.setSoTimeout(httpParams, 30 * 1000); //设置等待数据超时30秒
        DefaultHttpClient httpClient = new DefaultHttpClient(httpParams);
        HttpPost httpMethod = new HttpPost(url);
        httpMethod.addHeader("Accept-Encoding", "gzip, deflate");
        httpMethod.addHeader("Content-Type", "application/x-www-form-urlencoded");
        StringEntity entity;
        try {
            entity = new StringEntity(input, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            str[0] = "UnsupportedEncodingException";
            return str;
        }
        httpMethod.setEntity(entity);
        try {
            //请求前先判断CookieStore里面有没有cookie，如果有就给它加上，没有则不加
            if (!cookieStore.getCookies().isEmpty()) {
                httpClient.setCookieStore(cookieStore);
            }
            final ResponseHandler<String> gzipHandler = new GzipResponse();
            // GzipResponse does not check the status code, so a 4xx or 5xx status is turned into
            // an HttpResponseException, a ClientProtocolException, before the body is read.
            ResponseHandler<String> responseHandler = new ResponseHandler<String>() {
                @Override
                public String handleResponse(HttpResponse response) throws ClientProtocolException, IOException {
                    int status = response.getStatusLine().getStatusCode();
                    if (status >= 400) {
                        throw new HttpResponseException(status, response.getStatusLine().getReasonPhrase());
                    }
                    return gzipHandler.handleResponse(response);
                }
            };
            // The handler runs inside execute, so an error status or a gzip read error shows up in
            // the catch blocks below and never as a result.
            String result = httpClient.execute(httpMethod, responseHandler);
            str[0] = "0";
            str[1] = result;

            //请求后若自己的cookiestore为空，则取用httpClient的cookiestore
            if (cookieStore.getCookies().isEmpty()) {
                // The cast holds for the store DefaultHttpClient creates by default; later posts
                // attach this same object, so new cookies are added to it.
                cookieStore = (BasicCookieStore) httpClient.getCookieStore();
            }
            long after = System.currentTimeMillis();
            time = (after - before);
            Logs.w(Tag, "network time=" + time + "ms");
        } catch (ClientProtocolException e) {
            str[0] = "ClientProtocolException";
            Logs.d(Tag, "result=" + str[0] + " " + e);
        } catch (IOException e) {
            e.printStackTrace();
            // Each exception type becomes a name that OFNetWorkThread.parseError turns into a
            // message id; any type not listed becomes OtherIOException.
            if (e instanceof ConnectException) {
                str[0] = "ConnectException";
            } else if (e instanceof ConnectTimeoutException) {
                str[0] = "ConnectTimeoutException";
            } else if (e instanceof SocketTimeoutException) {
                str[0] = "SocketTimeoutException";
            } else if (e instanceof UnknownHostException) {
                str[0] = "UnknownHostException";
            } else {
                str[0] = "OtherIOException";
            }
            Logs.d(Tag, "result=" + str[0] + " " + e);

        } catch (Exception e) {
            e.printStackTrace();
            str[0] = "OtherException";
            Logs.d(Tag, "result=" + str[0] + " " + e);
        } finally {
            // Runs on every path: abort releases a connection that was not fully read, and the
            // shutdown closes this call's client, which is not used again.
            httpMethod.abort();
            ClientConnectionManager cm = httpClient.getConnectionManager();
            cm.shutdown();
        }
        return str;
    }

    /**
     * GET uses 10-second connect and read timeouts and no shared cookies; BasicResponseHandler
     * returns the body and throws HttpResponseException for any status of 300 or more, which lands
     * in the ClientProtocolException branch.
     */
    public static String[] getResponse(String url) {
        String[] str = new String[2];
        HttpParams httpParams = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(httpParams, 10 * 1000);//设置请求超时10秒
        HttpConnectionParams.setSoTimeout(httpParams, 10 * 1000); //设置等待数据超时10秒
        DefaultHttpClient httpClient = new DefaultHttpClient(httpParams);
        HttpGet httpMethod = new HttpGet(url);
        ResponseHandler<String> responseHandler = new BasicResponseHandler();
        try {
            String result = httpClient.execute(httpMethod, responseHandler);
            str[0] = "0";
            str[1] = result;

            Logs.w(Tag, "get result=" + result);
        } catch (ClientProtocolException e) {
            str[0] = "ClientProtocolException";
            Logs.d(Tag, "result=" + str[0] + " " + e);
        } catch (IOException e) {
            e.printStackTrace();
            if (e instanceof ConnectException) {
                str[0] = "ConnectException";
            } else if (e instanceof ConnectTimeoutException) {
                str[0] = "ConnectTimeoutException";
            } else if (e instanceof SocketTimeoutException) {
                str[0] = "SocketTimeoutException";
            } else if (e instanceof UnknownHostException) {
                str[0] = "UnknownHostException";
            } else {
                str[0] = "OtherIOException";
            }

        } finally {
            // This method does not catch runtime exceptions, so they pass through this cleanup and
            // up to the caller.
            httpMethod.abort();
            ClientConnectionManager cm = httpClient.getConnectionManager();
            cm.shutdown();
        }

        return str;
    }
}
