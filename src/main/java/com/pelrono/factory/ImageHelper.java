package com.pelrono.factory;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.LruCache;

import androidx.core.content.ContextCompat;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.view.SimpleDraweeView;

import java.io.InputStream;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads pictures into drawee views: a local file path or an http(s) URL, decoded off the main thread
 * and shown through the view's hierarchy (its placeholder while there is none), with a small memory
 * cache by path.
 */
public class ImageHelper {
    private static final ImageHelper INSTANCE = new ImageHelper();
    /**
     * At most two pictures are decoded at once, and further loads wait their turn.
     */
    private final ExecutorService mExecutor = Executors.newFixedThreadPool(2);
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    /**
     * Decoded pictures by path, at most 8 MB of them.
     */
    private final LruCache<String, Bitmap> mCache = new LruCache<String, Bitmap>(8 * 1024 * 1024) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            // Weighs each entry by its pixel bytes. One 1080x1920 ARGB_8888 picture (8,294,400
            // bytes) fits under the 8,388,608-byte limit, but two do not.
            return value.getByteCount();
        }
    };
    /**
     * The path each view was last asked to show, so that a late load does not overwrite a newer one.
     */
    private final Map<SimpleDraweeView, String> mRequested = new WeakHashMap<>();

    public static ImageHelper getInstance() {
        return INSTANCE;
    }

    public void loadImageWork(SimpleDraweeView view, String path) {
        loadImageWork(view, path, true);
    }

    /**
     * Shows the picture at path (the placeholder when path is empty); cache tells whether the decoded
     * picture is kept for the next time.
     */
    public void loadImageWork(SimpleDraweeView view, String path, boolean cache) {
        GenericDraweeHierarchy hierarchy = view.getHierarchy();
        // Recorded before any early return, so a load still running for an earlier path finds it
        // is stale and does not draw.
        mRequested.put(view, path);
        if (TextUtils.isEmpty(path)) {
            hierarchy.reset();
            return;
        }
        Bitmap cached = mCache.get(path);
        if (cached != null) {
            // A cached picture appears at once, without fading in; a freshly decoded one fades.
            hierarchy.setImage(new BitmapDrawable(view.getResources(), cached), 1f, true);
            return;
        }
        // Shows the placeholder while decoding, so the view does not keep its previous picture.
        hierarchy.reset();
        mExecutor.execute(() -> {
            Bitmap bitmap = null;
            Throwable error = null;
            try {
                bitmap = decode(path);
            } catch (Exception e) {
                error = e;
            }
            final Bitmap result = bitmap;
            final Throwable failure = error;
            // Back on the main thread, where mRequested, a WeakHashMap without locking, and the
            // hierarchy are touched.
            mMainHandler.post(() -> {
                // The picture is cached even when the view has since asked for another path, so
                // the decode is not wasted.
                if (result != null && cache) mCache.put(path, result);
                if (!path.equals(mRequested.get(view))) return;
                if (result != null) {
                    hierarchy.setImage(new BitmapDrawable(view.getResources(), result), 1f, false);
                } else {
                    // A decode that returns null, such as an unreadable picture, also ends here,
                    // with failure null.
                    hierarchy.setFailure(failure);
                }
            });
        });
    }

    /**
     * Shows a drawable of the app's own; size is its wanted size in pixels, -1 for as it is.
     */
    public void loadImageWork(SimpleDraweeView view, int resource, int size) {
        // Clearing the request means a path load still running for this view will not overwrite
        // this drawable.
        mRequested.put(view, null);
        view.getHierarchy().setImage(ContextCompat.getDrawable(view.getContext(), resource), 1f, true);
    }

    /**
     * Drops the picture of that path from the memory cache.
     */
    public void clearCache(String path) {
        if (path != null) mCache.remove(path);
    }

    private static Bitmap decode(String path) throws Exception {
        if (path.startsWith("http://") || path.startsWith("https://")) {
            try (InputStream in = new URL(path).openStream()) {
                return BitmapFactory.decodeStream(in);
            }
        }
        return BitmapFactory.decodeFile(path.startsWith("file://") ? path.substring(7) : path);
    }
}
