package com.zenlanor.security.bitmaploader;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.text.TextUtils;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Loads app icons into ImageViews: the icon of an installed package, or the icon inside an APK
 * file. Icons are read on background threads and set on the main thread; BitmapCache keeps the
 * bitmaps the views still show. Call it from the main thread (list adapters, dialogs).
 * <p>
 * The ImageView's tag holds the key of its latest request, so a recycled row only gets the icon
 * it asked for last.
 */
public class BitmapLoader {

    public enum TaskType {
        /** The key is a package name. */
        INSTALLED_APK,
        /** The key is the path of an APK file. */
        UNINSTLLED_APK
    }

    private static final int THREAD_COUNT = 2;
    /** Size used for icons that have no intrinsic size, in dp. */
    private static final int DEFAULT_ICON_DP = 48;

    private static BitmapLoader sInstance = null;

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final ExecutorService mExecutor;
    /** Main thread only, like mPending. */
    private final MemoryCache<String, Bitmap> mCache = new BitmapCache(64);
    /** Views waiting for each key that is being loaded. */
    private final Map<String, List<Request>> mPending = new HashMap<String, List<Request>>();

    private static class Request {
        final ImageView view;
        /** The placeholder set by this request; a view showing something else was set since. */
        final Drawable placeholder;

        Request(ImageView view, Drawable placeholder) {
            this.view = view;
            this.placeholder = placeholder;
        }
    }

    private BitmapLoader() {
        mExecutor = Executors.newFixedThreadPool(THREAD_COUNT, new ThreadFactory() {
            private int mCount = 0;

            @Override
            public synchronized Thread newThread(Runnable r) {
                Thread t = new Thread(r, "BitmapLoader-" + (++mCount));
                t.setDaemon(true);
                return t;
            }
        });
    }

    public static synchronized BitmapLoader getInstance() {
        if (sInstance == null) {
            sInstance = new BitmapLoader();
        }
        return sInstance;
    }

    /**
     * Shows the icon of pkgOrPath in view: at once if cached, else the default app icon until it
     * is loaded. The default icon stays if the package or file cannot be read.
     */
    public void loadDrawable(final ImageView view, final String pkgOrPath, final TaskType type) {
        if (view == null) {
            return;
        }
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    loadDrawable(view, pkgOrPath, type);
                }
            });
            return;
        }
        if (TextUtils.isEmpty(pkgOrPath) || type == null) {
            view.setTag(null);
            view.setImageDrawable(getDefaultIcon(view.getContext()));
            return;
        }

        final String key = type.name() + ":" + pkgOrPath;
        view.setTag(key);
        Bitmap cached = mCache.get(key);
        if (cached != null && !cached.isRecycled()) {
            view.setImageDrawable(new BitmapDrawable(view.getResources(), cached));
            return;
        }

        Drawable placeholder = getDefaultIcon(view.getContext());
        view.setImageDrawable(placeholder);
        List<Request> waiting = mPending.get(key);
        if (waiting != null) {
            // Already being loaded: this view gets the same result.
            waiting.add(new Request(view, placeholder));
            return;
        }
        waiting = new ArrayList<Request>();
        waiting.add(new Request(view, placeholder));
        mPending.put(key, waiting);

        final Context appContext = view.getContext().getApplicationContext();
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
                Bitmap bitmap = null;
                try {
                    Drawable icon = type == TaskType.INSTALLED_APK
                            ? loadInstalledIcon(appContext, pkgOrPath)
                            : loadApkFileIcon(appContext, pkgOrPath);
                    bitmap = toBitmap(appContext, icon);
                } catch (PackageManager.NameNotFoundException e) {
                    // Not installed (any more): keep the default icon.
                } catch (Throwable e) {
                    // Unknown package, unreadable file, or out of memory: keep the default icon.
                    e.printStackTrace();
                }
                final Bitmap result = bitmap;
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        deliver(key, result);
                    }
                });
            }
        });
    }

    /** Forgets the cached icons (pages call it when they are closed or shown anew). */
    public void clearCacheBitmap() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    mCache.clear();
                }
            });
            return;
        }
        mCache.clear();
    }

    /** Main thread. */
    private void deliver(String key, Bitmap bitmap) {
        List<Request> waiting = mPending.remove(key);
        if (bitmap == null || waiting == null) {
            return;
        }
        mCache.put(key, bitmap);
        for (Request request : waiting) {
            ImageView view = request.view;
            // Skip views that were bound to another key or given another image since.
            if (key.equals(view.getTag()) && view.getDrawable() == request.placeholder) {
                view.setImageDrawable(new BitmapDrawable(view.getResources(), bitmap));
            }
        }
    }

    private static Drawable getDefaultIcon(Context context) {
        try {
            return context.getPackageManager().getDefaultActivityIcon();
        } catch (Exception e) {
            return null;
        }
    }

    private static Drawable loadInstalledIcon(Context context, String pkgName)
            throws PackageManager.NameNotFoundException {
        return context.getPackageManager().getApplicationIcon(pkgName);
    }

    private static Drawable loadApkFileIcon(Context context, String apkPath) {
        PackageManager pm = context.getPackageManager();
        PackageInfo info = pm.getPackageArchiveInfo(apkPath, 0);
        if (info == null || info.applicationInfo == null) {
            return null;
        }
        ApplicationInfo appInfo = info.applicationInfo;
        // Points the package manager at the file, so it reads the icon from its resources.
        appInfo.sourceDir = apkPath;
        appInfo.publicSourceDir = apkPath;
        return appInfo.loadIcon(pm);
    }

    private static Bitmap toBitmap(Context context, Drawable drawable) {
        if (drawable == null) {
            return null;
        }
        if (drawable instanceof BitmapDrawable) {
            Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
            if (bitmap != null) {
                return bitmap;
            }
        }
        int defaultSize = (int) (DEFAULT_ICON_DP * context.getResources().getDisplayMetrics().density + 0.5f);
        int width = drawable.getIntrinsicWidth();
        int height = drawable.getIntrinsicHeight();
        if (width <= 0 || height <= 0) {
            width = defaultSize;
            height = defaultSize;
        }
        // Adaptive and vector icons are drawn into a bitmap of their own size.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }
}
