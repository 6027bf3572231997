// Stand-in for the GlideImageView library's image loader: shows the placeholder, then the URL's image fetched over HTTP.
package com.sunfusheng.glideimageview;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ImageLoader {
    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3);
    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());
    /** The URL each view waits for, so a reused list row shows only its latest image. Main thread only. */
    private static final Map<ImageView, String> PENDING = new WeakHashMap<>();

    private final ImageView imageView;

    private ImageLoader(ImageView imageView) {
        this.imageView = imageView;
    }

    public static ImageLoader with(ImageView imageView) {
        return new ImageLoader(imageView);
    }

    public void load(String url, int placeholderRes) {
        start(url, placeholderRes, false);
    }

    /** Loads the image cropped to a circle (avatars). */
    public void loadCircle(String url, int placeholderRes) {
        start(url, placeholderRes, true);
    }

    private void start(final String url, int placeholderRes, final boolean circle) {
        if (imageView == null) {
            return;
        }
        imageView.setImageResource(placeholderRes);
        if (TextUtils.isEmpty(url)) {
            PENDING.remove(imageView);
            return;
        }
        PENDING.put(imageView, url);
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                // Every call fetches again over the network: unlike Glide, there is no memory or
                // disk cache, and a superseded request is not cancelled; only its result is
                // dropped by the PENDING check.
                Bitmap bitmap = fetch(url);
                if (bitmap != null && circle) {
                    bitmap = toCircle(bitmap);
                }
                final Bitmap result = bitmap;
                MAIN_HANDLER.post(new Runnable() {
                    @Override
                    public void run() {
                        if (result != null && url.equals(PENDING.get(imageView))) {
                            PENDING.remove(imageView);
                            imageView.setImageBitmap(result);
                        }
                    }
                });
            }
        });
    }

    private static Bitmap fetch(String url) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(rewrite(url)).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream in = connection.getInputStream();
            try {
                return BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
        } catch (Exception e) {
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /** With system property backend.url set, its scheme, host and port replace the URL's. */
    private static String rewrite(String url) {
        // Everything from the first '/', '?' or '#' after the host is kept; a backend without a
        // port adds none.
        String backend = System.getProperty("backend.url");
        int schemeEnd = url.indexOf("://");
        if (TextUtils.isEmpty(backend) || schemeEnd < 0) {
            return url;
        }
        int restStart = url.length();
        for (char c : new char[]{'/', '?', '#'}) {
            int index = url.indexOf(c, schemeEnd + 3);
            if (index >= 0 && index < restStart) {
                restStart = index;
            }
        }
        URI base = URI.create(backend);
        String port = base.getPort() >= 0 ? ":" + base.getPort() : "";
        return base.getScheme() + "://" + base.getHost() + port + url.substring(restStart);
    }

    private static Bitmap toCircle(Bitmap source) {
        // The circle is cut from the top-left square, not the centre as Glide's circleCrop does;
        // for example, 200×100 gives a 100-px circle of the left half.
        int size = Math.min(source.getWidth(), source.getHeight());
        Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        new Canvas(output).drawCircle(size / 2f, size / 2f, size / 2f, paint);
        return output;
    }
}
