/*
 * Wraps Glide loads into ImageViews with preset caching, placeholders and rounding, and keeps a
 * small local store of JPEGs under a customer folder in the app's files directory. Most loaders
 * add an ObjectKey built from the static key as the request signature, so changing key makes those
 * loads miss entries cached under the old value and fetch again. ImageView loads, downloads and
 * preloads start Glide with the application context, so those requests follow the application's
 * lifetime rather than an Activity's. The file helpers share one name pattern, the customer
 * directory plus the given name plus .jpg, so a name written by copy is the one getUrlFilepath,
 * fileisexit and urlToBitmap look for.
 */
package com.normevik.modulebase.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.FutureTarget;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.signature.ObjectKey;
import com.normevik.modulebase.BaseApplication;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.ExecutionException;

public class GlideShowImgUtil {
    /**
     * Shared signature value that starts at 1 and is read on each call, so a new value affects
     * only later requests.
     */
    public static long key = 1;

    public static void showRoundImgNoCache(Context context, int placeholder, String url, ImageView imageView, int corners) {
        // Both caches are skipped, so every call fetches url again; corners is passed to
        // GlideRoundTransform.
        RequestOptions mOptions = new RequestOptions()
                .placeholder(placeholder)
                .skipMemoryCache(true)//不做内存缓存
                .diskCacheStrategy(DiskCacheStrategy.NONE)//不做磁盘缓存
                .transform(new GlideRoundTransform(context, corners));
        Glide.with(context.getApplicationContext()).load(url).apply(mOptions).into(imageView);
    }

    /**
     * 加载圆角图片
     *
     * @param context
     * @param placeholder
     * @param url
     * @param imageView
     * @param corners
     */
    public static void showRoundImg(Context context, int placeholder, String url,
                                    ImageView imageView, int corners) {

        // Signed by key, with the transformed resource cached on disk and in memory; corners is
        // passed to GlideRoundTransform.
        RequestOptions mOptions = new RequestOptions()
                .placeholder(placeholder)
                .signature(new ObjectKey(key))
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .skipMemoryCache(false)
                .transform(new GlideRoundTransform(context, corners));//设置圆角值
        Glide.with(context.getApplicationContext()).load(url).apply(mOptions).into(imageView);
    }

    /**
     * 加载圆角图片
     *
     * @param context
     * @param placeholder
     * @param url
     * @param imageView
     * @param corners
     */
    public static void showRoundImgNoflash(Context context, int placeholder, String url,
                                           ImageView imageView, int corners) {

        // Same caching as showRoundImg, but uses Glide's RoundedCorners with corners as the radius
        // in pixels, and sets no placeholder.
        RequestOptions mOptions = new RequestOptions()
                .signature(new ObjectKey(key))
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .skipMemoryCache(false)
                .transform(new RoundedCorners(corners));
        Glide.with(context.getApplicationContext()).load(url).apply(mOptions).into(imageView);
    }

    /**
     * 加载圆角图片
     *
     * @param context
     * @param placeholder
     * @param url
     * @param imageView
     * @param corners
     */
    public static void showAngleImgNoFlash(Context context, int placeholder, String url,
                                           ImageView imageView, int corners) {

        // Same as showRoundImgNoflash except that a placeholder shows while loading.
        RequestOptions mOptions = new RequestOptions()
                .placeholder(placeholder)
                .signature(new ObjectKey(key))
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .skipMemoryCache(false)
                .transform(new RoundedCorners(corners));
        Glide.with(context.getApplicationContext()).load(url).apply(mOptions).into(imageView);
    }

    /**
     * Callback for downloadImg; success also receives null when the load fails.
     */
    public static interface onDownImgCallback<T> {
        void success(@Nullable T data);
    }

    public static void showDefaultImg(Context context, int placeholder, String url, ImageView imageView) {
        // Signed load; showDefaultImgDevice below is the unsigned variant.
        showDefaultImg(context, placeholder, url, imageView, true);
    }

    public static void showDefaultImgDevice(Context context, int placeholder, String url, ImageView imageView) {
        showDefaultImg(context, placeholder, url, imageView, false);
    }

    /**
     * When useKeySignature is true the key signature applies. When false, as in showDefaultImgDevice, cached
     * images survive a change of key.
     */
    public static void showDefaultImg(Context context, int placeholder, String url, ImageView imageView, boolean useKeySignature) {
        RequestOptions mOptions;
        if (useKeySignature)
            mOptions = new RequestOptions()
                    .signature(new ObjectKey(key))
                    .placeholder(placeholder)
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE);
        else
            mOptions = new RequestOptions()
                    .placeholder(placeholder)
                    .skipMemoryCache(false)
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE);
        Glide.with(context.getApplicationContext()).load(url).apply(mOptions).into(imageView);
    }

    public static void showDefaultImglocal(Context context, int placeholder, File url, ImageView imageView) {
        // Decodes a local file to fit within 360 by 560 pixels, with centerInside keeping the
        // aspect ratio, signed by key and disk-cached as a resource.
        RequestOptions mOptions = new RequestOptions()
                .signature(new ObjectKey(key))
                .placeholder(placeholder)
                .override(360, 560)//宽，高
                .centerInside()
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE);
        Glide.with(context.getApplicationContext()).load(url).apply(mOptions).into(imageView);
    }

    public static void showDefaultImg(Context context, int placeholder, Integer url, ImageView imageView) {
        // Only placeholder and signature are set here, so Glide's default caching applies to this
        // resource load.
        RequestOptions mOptions = new RequestOptions()
                .signature(new ObjectKey(key))
                .placeholder(placeholder);

        Glide.with(context.getApplicationContext()).load(url).apply(mOptions).into(imageView);
    }

    public static void showDefaultImg(Context context, int resId, ImageView imageView) {
        // No placeholder is set; the resource is loaded with the signature and the resource disk
        // cache.
        RequestOptions mOptions = new RequestOptions()
                .signature(new ObjectKey(key))
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE);
        Glide.with(context.getApplicationContext()).load(resId).apply(mOptions).into(imageView);
    }


    public static void showDefaultImgNoCache(Context context, int placeholder, String url, ImageView imageView) {
        // Uncached variant of showDefaultImg with no rounding; both caches are skipped, so each
        // call fetches again.
        RequestOptions mOptions = new RequestOptions()
                .placeholder(placeholder)
                .skipMemoryCache(true)//不做内存缓存
                .diskCacheStrategy(DiskCacheStrategy.NONE);//不做磁盘缓存
        Glide.with(context.getApplicationContext()).load(url).apply(mOptions).into(imageView);
    }

    /**
     * 下载网络图片为bitmap
     *
     * @param context
     * @param url     图片地址
     */
    public static void downloadImg(final Context context, String url, final onDownImgCallback onDownImgCallback) {
        if (context == null) {
            return;
        }

        // Loads as a Bitmap with default options. The callback gets the bitmap, or null after a
        // failure, and nothing is called if context is null.
        Glide.with(context.getApplicationContext())
                .asBitmap()
                .load(url)
                .into(new SimpleTarget<Bitmap>() {

                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        if (null != onDownImgCallback)
                            onDownImgCallback.success(resource);
                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        super.onLoadFailed(errorDrawable);
                        if (null != onDownImgCallback)
                            onDownImgCallback.success(null);
                    }

                });


    }

    /**
     * 预加载图片（使用此方法后，以后再通过Glide加载图片时就不会进行重新加载，切能显示占位图）
     *
     * @param context
     * @param url
     */
    public static void prestrain(Context context, String url) {
        if (context == null) {
            return;
        }
        // Fetches into the disk cache only, with ALL keeping both source and transformed data;
        // nothing stays in memory, no view is involved and no signature is set.
        RequestOptions options = new RequestOptions()
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.ALL);

        Glide.with(context.getApplicationContext())
                .load(url)
                .apply(options)
                .preload();
    }


    /**
     * Computed once at class load from BaseApplication's files directory; each file helper appends
     * a name and .jpg to it.
     */
    private static String url = BaseApplication.getInstance().getFilesDir().getPath() + File.separator + "customer";


    /**
     * 复制 图片到 指定文件
     *
     * @param name    文件名
     * @param bmp     图片bitmap
     */
    private static void copy(String name, Bitmap bmp) {
        // Returns without writing unless external storage reports MEDIA_MOUNTED.
        if (!Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            return;
        }

        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        // Encodes to JPEG at quality 100 in memory before any file is touched.
        bmp.compress(Bitmap.CompressFormat.JPEG, 100, bos);
        byte[] bys = bos.toByteArray();

        File temp = new File(url);
        if (!temp.exists()) {
            temp.mkdirs();
        }

        try {
            File dir = new File(url
                    + File.separator + name + ".jpg");
            // An existing file is reused and fully overwritten by the FileOutputStream; IO errors
            // are printed and the method returns quietly.
            if (!dir.exists()) {
                dir.createNewFile();
            }
            FileOutputStream fos = new FileOutputStream(dir);
            fos.write(bys);
            fos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * 根据地址获得bitmap
     *
     * @param context
     * @param imgUrl
     * @return
     */
    public static Bitmap urlToBitmap(Context context, String imgUrl) {
        try {
            // Synchronous: get blocks until Glide decodes the file, so this must run off the main
            // thread. An ExecutionException, such as for a missing file, or an interruption gives
            // null.
            File temp = new File(url + File.separator + imgUrl + ".jpg");
            FutureTarget<Bitmap> futureTarget = Glide
                    .with(context)
                    .asBitmap()
                    .load(temp)
                    .submit();
            return futureTarget.get();
        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * 根据地址获得文件路径
     *
     * @param imgUrl
     * @return
     */
    public static File getUrlFilepath(String imgUrl) {
        // Only builds the path; the file may not exist.
        return new File(url + File.separator + imgUrl + ".jpg");
    }


    /**
     * 根据地址判断文件存不存在
     * true 证明存在
     *
     * @param imgUrl
     * @return
     */
    public static boolean fileisexit(String imgUrl) {
        // For example, fileisexit("a") checks customer/a.jpg under the files directory.
        File temp = new File(url + File.separator + imgUrl + ".jpg");
        return temp.exists();
    }
}
