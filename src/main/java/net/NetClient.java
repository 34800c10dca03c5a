/*
 * Issues all of the program's update-check, download and statistics requests through OkHttp. Each
 * request is either a blocking call that returns or closes the Response, or an enqueued call that
 * hands its result to a Callback. Each request carries a String tag. The RetryIntercepter attached
 * to both clients reads that tag to pick the real endpoint and a fallback host, so the base URL
 * given here is replaced for every tag except the two download tags. The same tags let the cancel
 * methods find in-flight calls by kind.
 */
package net;

import beans.MRSQueryParameter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import ui.NetBridgeMRS;

import utils.LogUtil;

public class NetClient {

    /**
     * Written once under the class lock and read without it. volatile makes the fully built
     * instance visible to threads that skip the synchronized block.
     */
    private static volatile NetClient uploadClient;

    /**
     * Double-checked locking: the second null test inside the lock stops two threads that both saw
     * null from creating two instances.
     */
    public static NetClient getInstance() {
        if (uploadClient == null) {
            synchronized (NetClient.class) {
                if (uploadClient == null) {
                    uploadClient = new NetClient();
                }
            }
        }
        return uploadClient;
    }

    /**
     * Main client for every call except component statistics. Its interceptor may send one call to
     * two hosts in turn, and each attempt gets these timeouts.
     */
    private OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .writeTimeout(20, TimeUnit.SECONDS)
            .readTimeout(20, TimeUnit.SECONDS)
            .addInterceptor(new RetryIntercepter())
            .build();

    /**
     * Used only by sendComponentsStatistics, with the same 15-second limit on connect, write and
     * read.
     */
    private OkHttpClient smallClient = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .writeTimeout(15, TimeUnit.SECONDS)
            .readTimeout(15, TimeUnit.SECONDS)
            .addInterceptor(new RetryIntercepter())
            .build();

    /**
     * Blocking, so the caller owns the returned Response and must close it. The values travel as
     * query parameters, which the interceptor copies onto whichever endpoint it picks; for
     * example, ?uid=7&version=2 stays on both the first and the fallback URL.
     */
    public Response checkMRSUpdateSilent(MRSQueryParameter parameter) throws IOException {
        HttpUrl url = HttpUrl.parse(RetryIntercepter.EXAMPLE_URL);
        HttpUrl.Builder uBuilder = url.newBuilder();
        uBuilder.addQueryParameter("uid", parameter.getUid());
        uBuilder.addQueryParameter("boardSn", parameter.getBoardSn());
        uBuilder.addQueryParameter("os", parameter.getOs());
        uBuilder.addQueryParameter("osType", parameter.getOsType());
        uBuilder.addQueryParameter("version", parameter.getVersion());
        Request request = new Request.Builder()
                .url(uBuilder.build())
                .tag(RetryIntercepter.TAG_CHECK_MRS)
                .get()
                .build();
        return client.newCall(request).execute();
    }

    /**
     * Builds the same request as checkMRSUpdateSilent but enqueues it on the dispatcher, so the
     * callback receives the response or failure on a dispatcher thread.
     */
    public void checkMRSUpdate(MRSQueryParameter parameter, Callback callback) {
        HttpUrl url = HttpUrl.parse(RetryIntercepter.EXAMPLE_URL);
        HttpUrl.Builder uBuilder = url.newBuilder();
        uBuilder.addQueryParameter("uid", parameter.getUid());
        uBuilder.addQueryParameter("boardSn", parameter.getBoardSn());
        uBuilder.addQueryParameter("os", parameter.getOs());
        uBuilder.addQueryParameter("osType", parameter.getOsType());
        uBuilder.addQueryParameter("version", parameter.getVersion());
        Request request = new Request.Builder()
                .url(uBuilder.build())
                .tag(RetryIntercepter.TAG_CHECK_MRS)
                .get()
                .build();
        Call call = client.newCall(request);
        call.enqueue(callback);
    }

    /**
     * The download tag makes the interceptor pass the request through unchanged, so dstUrl is
     * fetched exactly as given, with no fallback host. The caller must close the response it gets.
     */
    public Response downloadMRSUpdates(String dstUrl) throws Exception {
        Request request = new Request.Builder()
                .url(dstUrl)
                .tag(RetryIntercepter.TAG_DOWNLOAD_MRS)
                .get()
                .build();
        LogUtil.d(request.url().toString());
        Call call = client.newCall(request);
        Response response = call.execute();
        if (response == null || response.body() == null) {
            return null;
        }
        return response;
    }

    /**
     * Only whether the request went through matters here. The response is closed unread to free
     * its connection, while an IOException still reaches the caller.
     */
    public void sendMRSStatistics(String resourceId) throws IOException {
        HttpUrl url = HttpUrl.parse(RetryIntercepter.EXAMPLE_URL);
        HttpUrl.Builder uBuilder = url.newBuilder();
        uBuilder.addQueryParameter("resourceId", resourceId);
        Request request = new Request.Builder()
                .url(uBuilder.build())
                .tag(RetryIntercepter.TAG_MRS_STATISTIC)
                .get()
                .build();
        Call call = client.newCall(request);
        call.execute().close();
    }

    /**
     * Posts localJson as application/json. The interceptor swaps only the URL and keeps the body,
     * so the fallback attempt sends the same JSON.
     */
    public Response checkComponentsUpdatesSilent(String localJson) throws IOException {
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), localJson);
        Request request = new Request.Builder()
                .url(RetryIntercepter.PUBLIC_CHECK_COMPONENT)
                .post(body)
                .tag(RetryIntercepter.TAG_CHECK_COMPONENT)
                .build();
        return client.newCall(request).execute();
    }

    public void checkComponentsUpdates(String localJson, Callback bCallback) {
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), localJson);
        Request request = new Request.Builder()
                .url(RetryIntercepter.PUBLIC_CHECK_COMPONENT)
                .post(body)
                .tag(RetryIntercepter.TAG_CHECK_COMPONENT)
                .build();
        client.newCall(request).enqueue(bCallback);
    }

    /**
     * A successful answer also lets the interceptor record which host answered, which steers later
     * tagged requests to that host first.
     */
    public Response getWCHInformationSilent() throws IOException {
        Request request = new Request.Builder()
                .url(RetryIntercepter.EXAMPLE_URL)
                .tag(RetryIntercepter.TAG_GET_WCH)
                .get()
                .build();
        return client.newCall(request).execute();
    }

    public void getWCHInformation(Callback bCallback) {
        Request request = new Request.Builder()
                .url(RetryIntercepter.EXAMPLE_URL)
                .tag(RetryIntercepter.TAG_GET_WCH)
                .get()
                .build();
        client.newCall(request).enqueue(bCallback);
    }

    /**
     * Runs on smallClient and swallows any IOException after printing it, so callers never learn
     * whether the statistics arrived.
     */
    public void sendComponentsStatistics(String statisticsJson) {
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), statisticsJson);
        Request request = new Request.Builder()
                .url(RetryIntercepter.PUBLIC_SEND_COMPONENT_STATISTICS)
                .post(body)
                .tag(RetryIntercepter.TAG_COMPONENT_STATISTIC)
                .build();
        try {
            smallClient.newCall(request).execute().close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * No method is set, so the builder's default GET applies. As with the MRS download, the URL is
     * used as given.
     */
    public Response downloadComponent(String dstUrl) throws Exception {
        Request request = new Request.Builder()
                .url(dstUrl)
                .tag(RetryIntercepter.TAG_DOWNLOAD_COMPONENT)
                .build();
        return client.newCall(request).execute();
    }

    /**
     * Each cancel method below forwards one tag to cancel(String), which stops only the calls of
     * that kind.
     */
    public void cancelCheckMRSUpdates() {
        cancel(RetryIntercepter.TAG_CHECK_MRS);
    }

    public void cancelDownloadMRS() {
        cancel(RetryIntercepter.TAG_DOWNLOAD_MRS);
    }

    public void cancelCheckComponentUpdates() {
        cancel(RetryIntercepter.TAG_CHECK_COMPONENT);
    }
    public void cancelGetWCHComponents() {
        cancel(RetryIntercepter.TAG_GET_WCH);
    }
    public void cancelDownloadComponent() {
        cancel(RetryIntercepter.TAG_DOWNLOAD_COMPONENT);
    }

    public void cancelSendComponentStatistic() {
        cancel(RetryIntercepter.TAG_COMPONENT_STATISTIC);
    }

    public void cancelSendMRSStatistic() {
        cancel(RetryIntercepter.TAG_MRS_STATISTIC);
    }

    /**
     * The running calls and the enqueued ones that have not started yet.
     */
    private List<Call> calls() {
        // Copies both dispatcher lists into one new list, so callers can add to it and cancel
        // while iterating without touching the dispatcher's own collections.
        List<Call> calls = new ArrayList<>(client.dispatcher().runningCalls());
        calls.addAll(client.dispatcher().queuedCalls());
        return calls;
    }

    private void cancel(String TAG) {
        List<Call> calls = calls();
        // Running calls of smallClient are added so the statistics tag can be matched; its queued
        // calls are not in this list.
        calls.addAll(smallClient.dispatcher().runningCalls());
        for (Call call : calls) {
            // Matching uses equals on the tag, so a call matches only when it was built with the
            // same tag value.
            if (call.request().tag().equals(TAG)) {
                call.cancel();
            }
        }
    }

    /**
     * Cancels every running and queued call of the main client, regardless of tag, and then asks
     * the NetBridgeMRS singleton to stop its background check.
     */
    public void cancel() {
        for (Call call : calls()) {
            call.cancel();
        }
        NetBridgeMRS.getInstance().cancelCheckBackground();
    }
}
