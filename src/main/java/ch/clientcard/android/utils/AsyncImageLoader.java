package ch.clientcard.android.utils;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import ch.clientcard.android.R;

import com.bumptech.glide.BitmapRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

/**
 * Loads images from URLs into views through Glide, showing the given progress bar until the image
 * is ready or has failed. An image with an aspect ratio fills its view (the caller sizes the view
 * to that ratio); one without keeps its own proportions.
 */
public class AsyncImageLoader {

    public interface Callback {
        void onSuccess();

        void onFailure();
    }

    private static AsyncImageLoader sInstance;

    private final Context mContext;

    private AsyncImageLoader(Context context) {
        mContext = context;
    }

    /**
     * Only the application context is kept, so the singleton never holds an Activity, and the
     * first caller's context serves every later call. Glide.with on that context ties loads to the
     * application, not to a screen's lifecycle.
     */
    public static synchronized AsyncImageLoader getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new AsyncImageLoader(context.getApplicationContext());
        }
        return sInstance;
    }

    /**
     * With no view the image is only fetched into the cache.
     */
    public void loadImage(String url, ImageView imageView, ProgressBar progressBar) {
        loadImage(url, imageView, progressBar, null, null);
    }

    public void loadImage(String url, ImageView imageView, ProgressBar progressBar, Float aspectRatio) {
        loadImage(url, imageView, progressBar, null, aspectRatio);
    }

    public void loadImage(String url, ImageView imageView, ProgressBar progressBar, Callback callback, Float aspectRatio) {
        BitmapRequestBuilder<String, Bitmap> request = Glide.with(mContext).load(url).asBitmap();
        // A ratio means the caller has already given the view that shape, so cropping fills it
        // without distortion. Without a ratio no transform is set here, and Glide follows the
        // view's scale type.
        if (aspectRatio != null) {
            request = request.centerCrop();
        }
        load(request, imageView, progressBar, callback);
    }

    public void loadTransformImage(String url, ImageView imageView, ProgressBar progressBar, Callback callback, Float aspectRatio) {
        loadTransformImage(url, imageView, progressBar, callback, aspectRatio, false);
    }

    /**
     * The image is cropped to fill its view; rounded gives it the rewards' rounded corners.
     */
    public void loadTransformImage(String url, ImageView imageView, ProgressBar progressBar, Callback callback,
                                   Float aspectRatio, boolean rounded) {
        BitmapRequestBuilder<String, Bitmap> request = Glide.with(mContext).load(url).asBitmap();
        if (rounded) {
            int radius = mContext.getResources().getDimensionPixelSize(R.dimen.reward_corner_radius);
            // CenterCrop runs first so the corners are rounded at the view's edges, not on the
            // uncropped image. The radius is in pixels, and the final 0 is the margin.
            request = request.transform(new CenterCrop(mContext), new RoundedCornersTransformation(mContext, radius, 0));
        } else {
            request = request.centerCrop();
        }
        load(request, imageView, progressBar, callback);
    }

    private void load(BitmapRequestBuilder<String, Bitmap> request, ImageView imageView, final ProgressBar progressBar,
                      final Callback callback) {
        // With no view, preload only fills Glide's cache, and neither the progress bar nor the
        // callback is ever touched.
        if (imageView == null) {
            request.preload();
            return;
        }
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }
        // The listener must be set before into, because into starts the load.
        request.listener(new RequestListener<String, Bitmap>() {
            @Override
            public boolean onException(Exception e, String model, Target<Bitmap> target, boolean isFirstResource) {
                if (progressBar != null) {
                    progressBar.setVisibility(View.GONE);
                }
                if (callback != null) {
                    callback.onFailure();
                }
                // A caller's failure callback sets its own image, which Glide's error image must
                // not replace.
                return callback != null;
            }

            @Override
            public boolean onResourceReady(Bitmap resource, String model, Target<Bitmap> target,
                                           boolean isFromMemoryCache, boolean isFirstResource) {
                if (progressBar != null) {
                    progressBar.setVisibility(View.GONE);
                }
                if (callback != null) {
                    callback.onSuccess();
                }
                // false lets Glide put the bitmap into the view itself.
                return false;
            }
        }).into(imageView);
    }

    /**
     * Cancels any pending load for the view, so a late result cannot land in a reused view, then
     * blanks it.
     */
    public void clearImageView(ImageView imageView) {
        Glide.clear(imageView);
        imageView.setImageDrawable(null);
    }

    /**
     * The file path of a gallery image; a Uri the media store does not know gives its own path.
     */
    public String getRealPathFromURI(Uri contentUri) {
        // Kept as the answer when the query finds no cursor or no row.
        String path = contentUri.getPath();
        String[] projection = {MediaStore.Images.Media.DATA};
        Cursor cursor = mContext.getContentResolver().query(contentUri, projection, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                // getColumnIndexOrThrow throws if the provider has no DATA column.
                path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
            }
            cursor.close();
        }
        return path;
    }
}
