// Stand-in for the renamed HTTP library: a GET request.
package request;

import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * Builds a GET that appends each param to the URL's existing query.
 */
public class HttpGetRequest<T> extends RequestBuilder<T, HttpGetRequest<?>> {

    public HttpGetRequest(String url, OkHttpClient client) {
        super(url, client);
    }

    @Override
    protected Request buildRequest(HttpUrl url) {
        HttpUrl.Builder builder = url.newBuilder();
        for (Map.Entry<String, String> param : params.entrySet()) {
            builder.addQueryParameter(param.getKey(), param.getValue());
        }
        return new Request.Builder().url(builder.build()).get().build();
    }
}
