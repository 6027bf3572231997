// Stand-in for the renamed HTTP library: what GET and POST requests share (tag, cache, params, execute).
package request;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import cache.CacheMode;
import callback.Callback;
import okhttp3.Call;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import response.HttpResponse;

/**
 * R is the request's own type, so that chained calls keep it (tag(..).params(..) on a POST is still a POST).
 * The subclasses use a wildcard for it (PostRequest<?>) so that callers can cast a chain to a typed request.
 */
public abstract class RequestBuilder<T, R extends RequestBuilder> {

    /** The answers kept for BITMAP_CACHE and REQUEST_FAILED_READ_CACHE, by cache key (or URL). */
    private static final Map<String, byte[]> CACHE = new ConcurrentHashMap<>();

    private final String url;
    private final OkHttpClient client;
    protected final Map<String, String> params = new LinkedHashMap<>();
    private Object tag;
    private CacheMode cacheMode = CacheMode.NO_CACHE;
    private String cacheKey;

    protected RequestBuilder(String url, OkHttpClient client) {
        this.url = url;
        this.client = client;
    }

    /** The OkHttp request for url (url is already made by requestUrl: strict query, backend.url applied). */
    protected abstract Request buildRequest(HttpUrl url);

    /** Marks the request, so that HttpRequestFactory.getInstance().cancelTag(tag) can cancel it. */
    @SuppressWarnings("unchecked")
    public R tag(Object tag) {
        this.tag = tag;
        return (R) this;
    }

    @SuppressWarnings("unchecked")
    public R cacheMode(CacheMode cacheMode) {
        this.cacheMode = cacheMode;
        return (R) this;
    }

    /** The cache key; without one the URL is the key. */
    @SuppressWarnings("unchecked")
    public R cacheKey(String cacheKey) {
        this.cacheKey = cacheKey;
        return (R) this;
    }

    /**
     * Adds a parameter. A null value goes out as "null", as String.format writes it in the URLs the callers build.
     * The flags some callers pass are not used.
     */
    @SuppressWarnings("unchecked")
    public R params(String key, String value, boolean... flags) {
        params.put(key, String.valueOf(value));
        return (R) this;
    }

    /** Sends the request; the callback's methods are called on the main thread. */
    public void execute(Callback<?> callback) {
        run(callback);
    }

    private <C> void run(final Callback<C> callback) {
        final String key = cacheKey != null ? cacheKey : url;
        final CacheMode mode = cacheMode;
        if (mode == CacheMode.BITMAP_CACHE && CACHE.containsKey(key)) {
            deliver(callback, convert(callback, CACHE.get(key), true, null));
            return;
        }
        Request request;
        try {
            request = buildRequest(requestUrl(url)).newBuilder().tag(tag).build();
        } catch (IllegalArgumentException e) {
            deliver(callback, new HttpResponse<C>(null, false, null, e));
            return;
        }
        client.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (call.isCanceled()) {
                    return;
                }
                if (mode == CacheMode.REQUEST_FAILED_READ_CACHE && CACHE.containsKey(key)) {
                    deliver(callback, convert(callback, CACHE.get(key), true, null));
                } else {
                    deliver(callback, new HttpResponse<C>(null, false, null, e));
                }
            }

            @Override
            public void onResponse(Call call, Response response) {
                byte[] bytes;
                try (ResponseBody body = response.body()) {
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code() + " " + response.message());
                    }
                    bytes = body.bytes();
                } catch (IOException e) {
                    onFailure(call, e);
                    return;
                }
                HttpResponse<C> answer = convert(callback, bytes, false, response.message());
                if (answer.getException() == null && mode != CacheMode.NO_CACHE) {
                    CACHE.put(key, bytes);
                }
                deliver(callback, answer);
            }
        });
    }

    /**
     * The URL to send: its query encoded strictly (callers put JSON such as {"uid":"1"} into URLs as it is, which
     * is not valid in a URI), and scheme, host and port taken from the system property backend.url when it is set.
     */
    private static HttpUrl requestUrl(String url) {
        HttpUrl target = HttpUrl.get(url);
        HttpUrl.Builder builder = target.newBuilder().query(null);
        for (int i = 0; i < target.querySize(); i++) {
            builder.addQueryParameter(target.queryParameterName(i), target.queryParameterValue(i));
        }
        String backend = System.getProperty("backend.url");
        if (backend != null && !backend.isEmpty()) {
            HttpUrl base = HttpUrl.get(backend);
            builder.scheme(base.scheme()).host(base.host()).port(base.port());
        }
        return builder.build();
    }

    private static <C> HttpResponse<C> convert(Callback<C> callback, byte[] bytes, boolean fromCache, String message) {
        try {
            return new HttpResponse<>(callback.convert(bytes), fromCache, message, null);
        } catch (Exception e) {
            return new HttpResponse<>(null, fromCache, message, e);
        }
    }

    private static <C> void deliver(final Callback<C> callback, final HttpResponse<C> response) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.handle(response);
                callback.onFinish();
            }
        });
    }
}
