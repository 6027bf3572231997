// Stand-in for the renamed HTTP library: where requests start; they run on one OkHttp client.
package http;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import request.HttpGetRequest;
import request.PostRequest;

public class HttpRequestFactory {

    private static final HttpRequestFactory INSTANCE = new HttpRequestFactory();

    private final OkHttpClient client = new OkHttpClient();

    public static HttpRequestFactory getInstance() {
        return INSTANCE;
    }

    /** A GET request; params, if any, are added to the URL's query. */
    public static <T> HttpGetRequest<T> get(String url) {
        return new HttpGetRequest<>(url, INSTANCE.client);
    }

    /** A POST request; params go in a form (multipart when it carries a file). */
    public static <T> PostRequest<T> post(String url) {
        return new PostRequest<>(url, INSTANCE.client);
    }

    /** Cancels the waiting and running requests tagged with tag; their callbacks are not called. */
    public void cancelTag(Object tag) {
        for (Call call : client.dispatcher().queuedCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
        for (Call call : client.dispatcher().runningCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
    }
}
