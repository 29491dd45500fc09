/*
 * Each load is one builder made by with(). load, placeholder and the crop calls set its fields,
 * and into or intoAdaptive ends in start. start registers the builder in PENDING as the view's
 * newest request, shows the placeholder and sends decoding to the shared thread pool. There,
 * decode picks a path by source type: a resource, a Uri, a cached download or a file. The bitmap,
 * or null, is posted back to deliver on the main thread. deliver applies it only if the view still
 * maps to this same builder, so the builder's fields are read by the worker after into has been
 * called.
 */
package cn.drabevex.easyandroid.tools.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import cn.drabevex.easyandroid.tools.cache.CacheUtils;

/**
 * Loads an image into an ImageView: from a web address (http/https, kept in the image cache
 * directory of {@link CacheUtils}), a file path, a content/file Uri or a drawable resource. The
 * work runs on a background thread, decodes with BitmapFactory at about the view's size, and the
 * result is set on the main thread. When a view is given a new request before an old one ends, the
 * old result is dropped (list rows are reused).
 * <pre>ImageLoader.with(context).load(url).placeholder(R.drawable.x).circleCrop().into(imageView);</pre>
 */
public class ImageLoader {
    /**
     * Three worker threads shared by every loader, marked daemon so they never keep the JVM from
     * exiting.
     */
    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3, runnable -> {
        Thread thread = new Thread(runnable, "ImageLoader");
        thread.setDaemon(true);
        return thread;
    });
    /** The request each view waits for; read and written on the main thread only. */
    private static final Map<ImageView, ImageLoader> PENDING = new WeakHashMap<>();
    /**
     * Applied to both connecting and reading, separately for each redirect hop.
     */
    private static final int TIMEOUT_MS = 15000;
    /**
     * Five redirects are followed; a sixth 3xx response falls through to the non-200 branch and
     * gives the cached copy or null.
     */
    private static final int MAX_REDIRECTS = 5;

    private final Context context;
    /**
     * Holds a String, Uri or Integer; the last load call wins.
     */
    private Object source;
    private int placeholderId;
    private boolean centerCrop;
    private boolean circleCrop;

    private ImageLoader(Context context) {
        // The application context is kept so that a request still queued on a worker does not hold
        // on to an Activity.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static ImageLoader with(Context context) {
        return new ImageLoader(context);
    }

    /**
     * A web address, a file path or a "content:"/"file:" Uri as text. Null or empty loads nothing
     * (only the placeholder shows).
     */
    public ImageLoader load(@Nullable String pathOrUrl) {
        this.source = pathOrUrl;
        return this;
    }

    public ImageLoader load(@Nullable Uri uri) {
        this.source = uri;
        return this;
    }

    public ImageLoader load(@DrawableRes int resId) {
        this.source = resId;
        return this;
    }

    /**
     * Shown at once, and kept when the image cannot be loaded.
     */
    public ImageLoader placeholder(@DrawableRes int resId) {
        this.placeholderId = resId;
        return this;
    }

    /**
     * Fills the view, cutting off what sticks out.
     */
    public ImageLoader centerCrop() {
        this.centerCrop = true;
        return this;
    }

    /**
     * Cuts the image to a circle (e.g. avatars).
     */
    public ImageLoader circleCrop() {
        // In start this takes precedence over centerCrop: the bitmap is already a square circle,
        // so it is only fitted.
        this.circleCrop = true;
        return this;
    }

    /**
     * The usual options for thumbnails in lists and grids: centre-cropped.
     */
    public ImageLoader defaults() {
        return centerCrop();
    }

    public void into(@Nullable ImageView view) {
        start(view, false);
    }

    /**
     * Like {@link #into}, but the view's height follows the image's proportions at the view's
     * width (for images of any shape in a list).
     */
    public void intoAdaptive(@Nullable ImageView view) {
        start(view, true);
    }

    private void start(final ImageView view, final boolean adaptive) {
        if (view == null) {
            return;
        }
        // The entry is registered first, so any older request for the same view now fails the
        // check in deliver; weak keys let views that are gone be released.
        PENDING.put(view, this);
        if (placeholderId != 0) {
            view.setImageResource(placeholderId);
        }
        if (circleCrop) {
            view.setScaleType(ImageView.ScaleType.FIT_CENTER);
        } else if (centerCrop) {
            view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
        if (adaptive) {
            view.setAdjustViewBounds(true);
        }
        // For an empty source the entry is removed too, so an older request still running for this
        // view cannot replace the placeholder.
        if (source == null || (source instanceof String && TextUtils.isEmpty((String) source))
                || (source instanceof Integer && (Integer) source == 0)) {
            PENDING.remove(view);
            return;
        }
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // A view that is not laid out yet reports 0, so the screen size is used instead, e.g.
        // 1080x1920; the decode may then be larger than the view needs.
        final int reqWidth = view.getWidth() > 0 ? view.getWidth() : metrics.widthPixels;
        final int reqHeight = view.getHeight() > 0 ? view.getHeight() : metrics.heightPixels;
        // deliver must run on the main thread, the only thread that touches PENDING and the view.
        final Handler main = new Handler(Looper.getMainLooper());
        EXECUTOR.execute(() -> {
            Bitmap bitmap = null;
            try {
                bitmap = decode(reqWidth, reqHeight);
                if (bitmap != null && circleCrop) {
                    bitmap = toCircle(bitmap);
                }
            } catch (Exception | OutOfMemoryError e) {
                bitmap = null;
            }
            final Bitmap result = bitmap;
            main.post(() -> deliver(view, result, adaptive));
        });
    }

    private void deliver(ImageView view, Bitmap bitmap, boolean adaptive) {
        // The result is dropped when a newer start replaced this entry or an empty load removed
        // it.
        if (PENDING.get(view) != this) {
            return;
        }
        // The entry is removed before the null check, so a failed load also clears it and the
        // placeholder stays.
        PENDING.remove(view);
        if (bitmap == null) {
            return;
        }
        view.setImageBitmap(bitmap);
        if (adaptive && view.getWidth() > 0 && bitmap.getWidth() > 0) {
            ViewGroup.LayoutParams params = view.getLayoutParams();
            if (params != null) {
                // The height follows the bitmap's ratio at the view's width: a 1080-wide view
                // showing a 400x300 bitmap gets height 810.
                params.height = Math.round(view.getWidth() * bitmap.getHeight() / (float) bitmap.getWidth());
                view.setLayoutParams(params);
            }
        }
    }

    private Bitmap decode(int reqWidth, int reqHeight) throws IOException {
        // Source is never null here, because start returns first; anything that is not an Integer
        // or a Uri is a String.
        if (source instanceof Integer) {
            return ImageUtils.decodeResource(context, (Integer) source, reqWidth, reqHeight);
        }
        if (source instanceof Uri) {
            return decodeUri((Uri) source, reqWidth, reqHeight);
        }
        String text = (String) source;
        // Only http and https addresses go through the download cache.
        if (text.startsWith("http://") || text.startsWith("https://")) {
            File file = download(text);
            return file == null ? null : decodeFile(file, reqWidth, reqHeight);
        }
        // These schemes go through the content resolver, apart from file: Uris, which decodeUri
        // turns back into paths.
        if (text.startsWith("content:") || text.startsWith("file:") || text.startsWith("android.resource:")) {
            return decodeUri(Uri.parse(text), reqWidth, reqHeight);
        }
        // Any other text is taken as a file path; a missing file gives null.
        return decodeFile(new File(text), reqWidth, reqHeight);
    }

    private Bitmap decodeUri(Uri uri, int reqWidth, int reqHeight) throws IOException {
        if ("file".equals(uri.getScheme()) && uri.getPath() != null) {
            return decodeFile(new File(uri.getPath()), reqWidth, reqHeight);
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // First pass reads only the size; the stream is opened again for the real decode because
        // this pass has used it up.
        options.inJustDecodeBounds = true;
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            if (in == null) {
                return null;
            }
            BitmapFactory.decodeStream(in, null, options);
        }
        // If the size could not be read, outWidth and outHeight are -1 and the sample size stays
        // 1.
        options.inSampleSize = ImageUtils.calculateInSampleSize(options.outWidth, options.outHeight, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            return in == null ? null : BitmapFactory.decodeStream(in, null, options);
        }
    }

    private static Bitmap decodeFile(File file, int reqWidth, int reqHeight) {
        if (!file.isFile()) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        options.inSampleSize = ImageUtils.calculateInSampleSize(options.outWidth, options.outHeight, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(file.getAbsolutePath(), options);
    }

    /**
     * The image's file in the cache: taken as it is while fresh (see {@link CacheUtils#getTimeKey}),
     * fetched otherwise. A stale copy is still used when the fetch fails. Null when there is none.
     */
    private File download(String url) {
        File dir = new File(CacheUtils.getImageCacheDir(context));
        // The file name is the MD5 of the URL, so the same URL always maps to the same cache file.
        File file = new File(dir, md5(url));
        long maxAgeSeconds = CacheUtils.getCacheValue(context, CacheUtils.getTimeKey(context), CacheUtils.DEFAULT_CACHE_TIME);
        // With the one-day default, a file changed 23 h ago is returned at once and one changed 25
        // h ago is fetched again; a stored value of 0 or less keeps any existing copy forever.
        if (file.isFile() && (maxAgeSeconds <= 0 || System.currentTimeMillis() - file.lastModified() < maxAgeSeconds * 1000)) {
            return file;
        }
        // Each worker writes to its own temp file, named with its thread id, and the cache file
        // appears only by rename, so a half-written download is never decoded.
        File temp = new File(dir, file.getName() + ".tmp" + Thread.currentThread().getId());
        HttpURLConnection connection = null;
        try {
            URL address = new URL(url);
            for (int i = 0; ; i++) {
                connection = (HttpURLConnection) address.openConnection();
                connection.setConnectTimeout(TIMEOUT_MS);
                connection.setReadTimeout(TIMEOUT_MS);
                // Redirects are followed here by hand, so the hop count is limited and every hop
                // gets the timeouts.
                connection.setInstanceFollowRedirects(false);
                int code = connection.getResponseCode();
                if (code >= 300 && code < 400 && connection.getHeaderField("Location") != null && i < MAX_REDIRECTS) {
                    // A relative Location such as "/img/a.png" is resolved against the current
                    // address.
                    address = new URL(address, connection.getHeaderField("Location"));
                    connection.disconnect();
                    continue;
                }
                if (code != HttpURLConnection.HTTP_OK) {
                    // A non-200 answer falls back to the stale copy if one exists.
                    return file.isFile() ? file : null;
                }
                break;
            }
            // try-with-resources closes both streams before the rename below.
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(temp)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            }
            if (!temp.renameTo(file)) {
                temp.delete();
                return null;
            }
            return file;
        } catch (IOException | RuntimeException e) {
            // On any failure the partial temp file is removed and an existing older copy is still
            // used.
            temp.delete();
            return file.isFile() ? file : null;
        } finally {
            // Only the last hop's connection is left here; earlier hops were disconnected inside
            // the loop.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // The mask turns each signed byte into 0-255, so every byte gives exactly two hex
                // digits and the name is 32 characters long.
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException | IOException e) {
            return Integer.toHexString(text.hashCode());
        }
    }

    /**
     * The centre square of the bitmap, cut to a circle with a transparent outside.
     */
    private static Bitmap toCircle(Bitmap source) {
        // A 300x200 source gives size 200; the shader is shifted 50 px left so that the centre
        // 200x200 square is used.
        int size = Math.min(source.getWidth(), source.getHeight());
        Bitmap result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        BitmapShader shader = new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        Matrix matrix = new Matrix();
        matrix.setTranslate(-(source.getWidth() - size) / 2f, -(source.getHeight() - size) / 2f);
        shader.setLocalMatrix(matrix);
        paint.setShader(shader);
        // The new ARGB_8888 bitmap starts transparent, so only the circle of radius size/2 gets
        // pixels.
        canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
        return result;
    }
}
