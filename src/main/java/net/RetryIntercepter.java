/*
 * Rewrites tagged requests onto one of two server hosts and falls back to the other host when the
 * first attempt fails. intercept reads the String tag that NetClient attached, and
 * interceptProceedRetry picks that tag's endpoint pair in the order set by netType. proceedRetry
 * sends the request to the first URL and, on an exception or a non-2xx status, to the second.
 * beforeProceedRetry may then switch netType according to which host answered. Download and
 * untagged requests pass through untouched, and because netType is static, all instances share one
 * host preference.
 */
package net;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import utils.LogUtil;

public class RetryIntercepter implements Interceptor {

    /**
     * Tag values must stay distinct, because NetClient matches calls by them when cancelling and
     * the interceptor dispatches on them.
     */
    public static final String TAG_CHECK_COMPONENT = "TAG_CHECK_COMPONENT";
    public static final String TAG_DOWNLOAD_COMPONENT = "TAG_DOWNLOAD_COMPONENT";
    public static final String TAG_COMPONENT_STATISTIC = "TAG_COMPONENT_STATISTIC";

    public static final String TAG_CHECK_MRS = "TAG_CHECK_MRS";
    public static final String TAG_DOWNLOAD_MRS = "TAG_DOWNLOAD_MRS";
    public static final String TAG_MRS_STATISTIC = "TAG_MRS_STATISTIC";

    public static final String TAG_GET_WCH = "TAG_GET_WCH";

    // The system property mrs.server.host points both server addresses at another server, e.g. a local one.
    private static final String PUBLIC_URL_HOST = System.getProperty("mrs.server.host", "http://api.vendor.example");
    /**
     * Each path is joined to the public host, and the same paths follow for the private host, so
     * PUBLIC_x and PRIVATE_x of a pair differ only in host.
     */
    public static final String PUBLIC_CHECK_COMPONENT = PUBLIC_URL_HOST + "/vendor/api/components/queryByClient";
    public static final String PUBLIC_SEND_COMPONENT_STATISTICS = PUBLIC_URL_HOST + "/vendor/api/components/updateLog";
    public static final String PUBLIC_CHECK_MRS = PUBLIC_URL_HOST + "/vendor/api/upgrade/getByVersion";
    public static final String PUBLIC_SEND_MRS_STATISTICS = PUBLIC_URL_HOST + "/vendor/api/upgrade/updateDlStatus";
    public static final String PUBLIC_GET_WCH = PUBLIC_URL_HOST + "/vendor/api/components/queryComponentTypeListV2";

    private static final String PRIVATE_URL_HOST = System.getProperty("mrs.server.host", "http://192.168.111.198:168");
    public static final String PRIVATE_CHECK_COMPONENT = PRIVATE_URL_HOST + "/vendor/api/components/queryByClient";
    public static final String PRIVATE_SEND_COMPONENT_STATISTICS = PRIVATE_URL_HOST + "/vendor/api/components/updateLog";
    public static final String PRIVATE_CHECK_MRS = PRIVATE_URL_HOST + "/vendor/api/upgrade/getByVersion";
    public static final String PRIVATE_SEND_MRS_STATISTICS = PRIVATE_URL_HOST + "/vendor/api/upgrade/updateDlStatus";
    public static final String PRIVATE_GET_WCH = PRIVATE_URL_HOST + "/vendor/api/components/queryComponentTypeListV2";

    /**
     * Base URL that NetClient builds on. For the rewritten tags only its query parameters survive,
     * since proceedRetry replaces the scheme, host and path.
     */
    public static final String EXAMPLE_URL = "http://api.vendor.example/vendor/api";

    /**
     * Selects which host is tried first. toString returns the description string passed to the
     * constant, which is what the log lines print.
     */
    public enum NetType {
        Extranet("外网"),
        Intranet("内网");

        private String desString;

        NetType(String desString) {
            this.desString = desString;
        }

        @Override
        public String toString() {
            return desString;
        }
    }

    /**
     * Starts at Intranet, so the private host is tried first until a detection succeeds. It is
     * neither volatile nor locked, and whichever call thread finishes a detection writes it.
     */
    private static NetType netType = NetType.Intranet;

    @Override
    public Response intercept(Chain chain) throws IOException {
        // The cast relies on tags being Strings, as NetClient sets them. A request without a tag
        // yields null and takes the pass-through branch.
        String tag = (String) chain.request().tag();
        return interceptProceedRetry(tag, chain, chain.request());
    }

    public static void setNetType(NetType type) {
        netType = type;
        LogUtil.d("set network type:" + type.toString());
    }

    private Response interceptProceedRetry(String tag, Chain chain, Request request) throws IOException {
        LogUtil.d("current network type:" + netType.toString());
        // For each rewritten tag, the first URL is on the host netType names and the second is on
        // the other host. For example, with Extranet, TAG_CHECK_MRS tries PUBLIC_CHECK_MRS and
        // then PRIVATE_CHECK_MRS.
        if (TAG_GET_WCH.equals(tag)) {
            if (netType == NetType.Extranet) {
                return beforeProceedRetry(tag, chain, request, PUBLIC_GET_WCH, PRIVATE_GET_WCH);
            } else {
                return beforeProceedRetry(tag, chain, request, PRIVATE_GET_WCH, PUBLIC_GET_WCH);
            }
        } else if (TAG_CHECK_COMPONENT.equals(tag)) {
            if (netType == NetType.Extranet) {
                return beforeProceedRetry(tag, chain, request, PUBLIC_CHECK_COMPONENT, PRIVATE_CHECK_COMPONENT);
            } else {
                return beforeProceedRetry(tag, chain, request, PRIVATE_CHECK_COMPONENT, PUBLIC_CHECK_COMPONENT);
            }
        } else if (TAG_COMPONENT_STATISTIC.equals(tag)) {
            if (netType == NetType.Extranet) {
                return beforeProceedRetry(tag, chain, request, PUBLIC_SEND_COMPONENT_STATISTICS, PRIVATE_SEND_COMPONENT_STATISTICS);
            } else {
                return beforeProceedRetry(tag, chain, request, PRIVATE_SEND_COMPONENT_STATISTICS, PUBLIC_SEND_COMPONENT_STATISTICS);
            }
        } else if (TAG_CHECK_MRS.equals(tag)) {
            if (netType == NetType.Extranet) {
                return beforeProceedRetry(tag, chain, request, PUBLIC_CHECK_MRS, PRIVATE_CHECK_MRS);
            } else {
                return beforeProceedRetry(tag, chain, request, PRIVATE_CHECK_MRS, PUBLIC_CHECK_MRS);
            }
        } else if (TAG_MRS_STATISTIC.equals(tag)) {
            if (netType == NetType.Extranet) {
                return beforeProceedRetry(tag, chain, request, PUBLIC_SEND_MRS_STATISTICS, PRIVATE_SEND_MRS_STATISTICS);
            } else {
                return beforeProceedRetry(tag, chain, request, PRIVATE_SEND_MRS_STATISTICS, PUBLIC_SEND_MRS_STATISTICS);
            }
        } else if (TAG_DOWNLOAD_COMPONENT.equals(tag) || TAG_DOWNLOAD_MRS.equals(tag)) {
            return proceed(chain, chain.request());
        } else {
            return proceed(chain, chain.request());
        }
    }

    private Response beforeProceedRetry(String tag, Chain chain, Request request, String firstUrl, String secondUrl) throws IOException {
        Response response = proceedRetry(chain, request, firstUrl, secondUrl);
        // Only the WCH and MRS checks re-detect the network; the other tags just use the current
        // order. Example: with netType Intranet, the private host fails and the public host
        // succeeds. The final URL then starts with PUBLIC_URL_HOST, so netType becomes Extranet
        // and the public host is tried first next time.
        if (response != null && response.isSuccessful() && (TAG_GET_WCH.equals(tag) || TAG_CHECK_MRS.equals(tag))) {
            String url = response.request().url().toString();
            LogUtil.d("successd to recongnize net type from " + url);
            if (url != null) {
                if (url.startsWith("http://192.168")) {
                    setNetType(NetType.Intranet);
                } else if (url.startsWith(PUBLIC_URL_HOST)) {
                    setNetType(NetType.Extranet);
                }
            }
        }
        return response;
    }

    private Response proceed(Chain chain, Request request) throws IOException {
        LogUtil.d("request:" + request.toString());
        return chain.proceed(request);
    }

    // Sends the request to firstUrl; if that fails, repeats it against secondUrl with the same query.
    private Response proceedRetry(Chain chain, Request request, String firstUrl, String secondUrl) throws IOException {
        // newBuilder(String) resolves the absolute firstUrl against the original URL, so the
        // builder starts from firstUrl with no query. The loop therefore copies every query pair
        // by index, which keeps their order and any duplicates.
        int querySize = request.url().querySize();
        HttpUrl.Builder builder1 = request.url().newBuilder(firstUrl);
        HttpUrl.Builder builder2 = request.url().newBuilder(secondUrl);

        for (int i = 0; i < querySize; i++) {
            String queryName = request.url().queryParameterName(i);
            String queryValue = request.url().queryParameterValue(i);
            builder1.addQueryParameter(queryName, queryValue);
            builder2.addQueryParameter(queryName, queryValue);
        }
        // Only the URL is replaced; the method, headers, body and tag carry over from the original
        // request.
        Request r = request.newBuilder().url(builder1.build()).build();
        LogUtil.d("request:" + r.toString());
        Response response = null;
        // An IOException on the first host is logged and treated like a failed status, so the
        // fallback attempt still runs.
        try {
            response = chain.proceed(r);
        } catch (IOException e) {
            LogUtil.d("first request fail: " + e.getMessage());
        }
        if (response == null || !response.isSuccessful()) {
            // Closing the failed first response releases its connection before the second attempt
            // is made.
            if (response != null) {
                response.close();
            }
            LogUtil.d("retry another Url");
            Request request1 = request.newBuilder().url(builder2.build()).build();
            LogUtil.d("request:" + request1.toString());
            // Errors from the fallback are not caught: its exception, or a non-2xx response, goes
            // back to the caller as is.
            response = chain.proceed(request1);
        }
        return response;
    }
}
