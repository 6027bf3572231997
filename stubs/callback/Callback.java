// Stand-in for the renamed HTTP library: what a request hands its answer to (JsonCallback, BitmapCallback).
package callback;

import response.HttpResponse;

public abstract class Callback<T> {

    /** Turns the bytes of an answer into T. Called off the main thread. */
    public abstract T convert(byte[] body) throws Exception;

    /** Passes one answer (a body or an error) to the caller's methods. Called on the main thread. */
    public abstract void handle(HttpResponse<T> response);

    /** Called last, after every answer. */
    public void onFinish() {
    }
}
