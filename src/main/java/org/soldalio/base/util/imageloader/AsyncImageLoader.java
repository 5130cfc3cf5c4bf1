/*
 * Wraps Glide to load images from URLs or local paths into ImageViews. Variants add rounded
 * corners, a circular crop, an error drawable, or a caller-supplied RequestListener. The
 * constructor calls init, which stores the context and the process-wide Glide instance and raises
 * its memory category; every load then goes through that instance, tied to the given Activity,
 * Fragment or stored context. Content URIs are resolved to file paths through the "_data" column
 * and loaded with a file-scheme prefix.
 */
package org.soldalio.base.util.imageloader;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.support.annotation.DrawableRes;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.widget.ImageView;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.MemoryCategory;
import com.bumptech.glide.Priority;
import com.bumptech.glide.request.RequestListener;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

public class AsyncImageLoader {

    /**
     * Prepended to paths from getRealPathFromURI so Glide treats them as local files.
     */
    private static final String TAG_ADD_PATH_IMAGE = "file://";

    private Context mContext;
    private Glide mGlideInstance;

    public AsyncImageLoader(Context context) {
        init(context);
    }

    /**
     * Glide.get returns a singleton, so raising the memory category to HIGH affects every Glide
     * user in the process, not just this loader.
     */
    public void init(Context context){
        this.mContext = context;
        this.mGlideInstance = Glide.get(context);
        mGlideInstance.setMemoryCategory(MemoryCategory.HIGH);
    }

    /**
     * The synchronized loaders lock on this loader instance only while building the request; Glide
     * still performs the load asynchronously after into returns.
     */
    public synchronized void loadImage(final String url, final ImageView imageView, final Activity activity) {
        DrawableTypeRequest<String> builder = mGlideInstance.with(activity).load(url);
        builder.priority(Priority.HIGH).into(imageView);
    }

    /**
     * Crops to fill the view and skips the fade-in, so the image appears at once; the listener
     * receives Glide's success or failure callbacks for this load.
     */
    public void loadTransitionImage(final ImageView imageView, final String url, final RequestListener listener, final Activity activity) {
        mGlideInstance
                .with(activity).load(url)
                .centerCrop()
                .dontAnimate()
                .listener(listener)
                .into(imageView);
    }

    public synchronized void loadImage(final String url, final ImageView imageView, final Activity activity, int placeholder) {
        DrawableTypeRequest<String> builder = mGlideInstance.with(activity).load(url);
        builder.priority(Priority.HIGH).into(imageView);
    }

    public synchronized void loadImage(final String url, final ImageView imageView, final Fragment fragment) {
        DrawableTypeRequest<String> builder = mGlideInstance.with(fragment).load(url);
        builder.priority(Priority.HIGH).into(imageView);
    }

    /**
     * Corners are rounded by radius pixels with zero margin, and the request follows the lifecycle
     * of the context stored by init.
     */
    public synchronized void loadRoundedImage(final String url, final ImageView imageView, final Activity activity, int radius) {
        mGlideInstance
                .with(mContext)
                .load(url)
                .bitmapTransform(new RoundedCornersTransformation(mContext, radius, 0))
                .into(imageView);
    }

    public synchronized void loadRoundedImage(final String url, final ImageView imageView, final Fragment fragment, int radius) {
        DrawableTypeRequest<String> builder = mGlideInstance.with(fragment).load(url);
        builder.bitmapTransform(new RoundedCornersTransformation(mContext, radius, 0));
        builder.priority(Priority.HIGH).into(imageView);
    }

    public synchronized void loadCircle(final String url, final ImageView imageView, final Activity activity) {
        DrawableTypeRequest<String> builder = mGlideInstance.with(activity).load(url);
        builder.priority(Priority.HIGH)
                .bitmapTransform(new FitCircleTransformation(mContext))
                .into(imageView);
    }

    public synchronized void loadCircle(final String url, final ImageView imageView, final Fragment fragment) {
        DrawableTypeRequest<String> builder = mGlideInstance.with(fragment).load(url);
        builder.priority(Priority.HIGH)
                .bitmapTransform(new FitCircleTransformation(mContext))
                .into(imageView);
    }

    public synchronized void loadAvatarImage(final String path, final ImageView imageView, @DrawableRes final int avatarErrorResId, final Activity activity) {
        Log.e(AsyncImageLoader.class.getName(),"path = "+path);
        // If the path cannot be loaded, avatarErrorResId is shown in its place.
        mGlideInstance.with(activity).load(path).error(avatarErrorResId).priority(Priority.HIGH).into(imageView);
    }

    public synchronized void loadAvatarImage(final String path, final ImageView imageView, @DrawableRes final int avatarErrorResId, final Fragment fragment) {
        Log.e(AsyncImageLoader.class.getName(),"path = "+path);
        mGlideInstance.with(fragment).load(path).error(avatarErrorResId).priority(Priority.HIGH).into(imageView);
    }

    /**
     * Returns false and loads nothing when no path can be resolved; true only means the request
     * was started, not that the image loaded.
     */
    public boolean loadImageByUri(final ImageView imageView, final Uri imageUri, final Activity activity) {
        boolean isSuccessful = false;
        final String realPath = getRealPathFromURI(mContext, imageUri);
        if (realPath != null) {
            isSuccessful = true;
            mGlideInstance.with(activity).load(TAG_ADD_PATH_IMAGE + realPath).into(imageView);
        }
        return isSuccessful;
    }

    /**
     * Reads the "_data" column of the first row, or gives null when there is no row or no such
     * column. When the resolver returns no cursor, the URI's own path is used instead.
     */
    public String getRealPathFromURI(Context context, Uri contentUri) {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(contentUri, null, null, null, null);
            // Some providers return no cursor; that fallback path is then also given the
            // file-scheme prefix by loadImageByUri.
            if (cursor == null){
                return contentUri.getPath();
            } else {
                // moveToFirst is false for an empty result, which yields null even when the column
                // exists.
                boolean hasRow = cursor.moveToFirst();
                int column_index = cursor.getColumnIndex("_data");
                return hasRow && column_index >= 0 ? cursor.getString(column_index) : null;
            }
        } finally {
            // Closing in finally releases the cursor whichever branch returns.
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Cancels any pending load for the view and releases what Glide holds for it.
     */
    public synchronized void clear(final ImageView imageView) {
        mGlideInstance.clear(imageView);
    }
}
