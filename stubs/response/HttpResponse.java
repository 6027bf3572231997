// Stand-in for the renamed HTTP library: one answer to a request, or the error that replaced it.
package response;

public class HttpResponse<T> {

    private final T body;
    private final boolean fromCache;
    private final String message;
    private final Exception exception;

    public HttpResponse(T body, boolean fromCache, String message, Exception exception) {
        this.body = body;
        this.fromCache = fromCache;
        this.message = message;
        this.exception = exception;
    }

    public T body() {
        return body;
    }

    /** True when the answer was read from the in-memory cache rather than the network. */
    public boolean isFromCache() {
        return fromCache;
    }

    public String getMessage() {
        return message;
    }

    /** The network or parse failure, or null when there is a body. */
    public Exception getException() {
        return exception;
    }
}
