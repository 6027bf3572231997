// Stand-in for the renamed HTTP library: a callback that decodes the answer into a Bitmap.
package callback;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;

import response.HttpResponse;

public abstract class BitmapCallback extends Callback<Bitmap> {

    private final int maxWidth;
    private final int maxHeight;

    public BitmapCallback(int maxWidth, int maxHeight) {
        this.maxWidth = maxWidth;
        this.maxHeight = maxHeight;
    }

    public abstract void onSuccess(HttpResponse<Bitmap> response);

    public abstract void onCacheSuccess(HttpResponse<Bitmap> response);

    public abstract void onError(HttpResponse<Bitmap> response);

    /** Decodes the image, halving its size while it stays at least maxWidth x maxHeight. */
    @Override
    public Bitmap convert(byte[] body) throws Exception {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(body, 0, body.length, options);
        int sampleSize = 1;
        while (maxWidth > 0 && maxHeight > 0
                && options.outWidth / (sampleSize * 2) >= maxWidth && options.outHeight / (sampleSize * 2) >= maxHeight) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        Bitmap bitmap = BitmapFactory.decodeByteArray(body, 0, body.length, options);
        if (bitmap == null) {
            throw new IOException("The answer is not an image");
        }
        return bitmap;
    }

    @Override
    public void handle(HttpResponse<Bitmap> response) {
        if (response.getException() != null) {
            onError(response);
        } else if (response.isFromCache()) {
            onCacheSuccess(response);
        } else {
            onSuccess(response);
        }
    }
}
