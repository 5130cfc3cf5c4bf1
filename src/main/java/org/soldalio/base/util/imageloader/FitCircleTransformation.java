/*
 * Glide calls transform with the size of the target. It crops a square from the image, paints that
 * square as a circle onto a pooled bitmap, and then releases the square.
 */
package org.soldalio.base.util.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

/**
 * Crops the centre of the image to a square that fits the target's shorter side and cuts a circle
 * out of it; the corners stay transparent.
 */
public class FitCircleTransformation extends BitmapTransformation {

    public FitCircleTransformation(Context context) {
        super(context);
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        // For example, a 200 by 120 target gives a 120 pixel square, so the circle fits the
        // shorter side.
        int size = Math.min(outWidth, outHeight);
        Bitmap square = TransformationUtils.centerCrop(null, toTransform, size, size);

        // A bitmap of that size is reused from the pool when one is free, and otherwise a new one
        // is made.
        Bitmap result = pool.get(size, size, Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(square, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        float radius = size / 2f;
        canvas.drawCircle(radius, radius, radius, paint);

        // centerCrop returns the input itself when it already has the size, and that bitmap is not
        // released here. Only a square made here goes back to the pool, or is recycled if the pool
        // refuses it.
        if (square != toTransform && !pool.put(square)) {
            square.recycle();
        }
        return result;
    }

    @Override
    public String getId() {
        // The id is the class name, so every instance counts as the same transformation in Glide's
        // cache keys.
        return FitCircleTransformation.class.getName();
    }
}
