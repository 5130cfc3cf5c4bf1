/*
 * Turns images into reactive streams. One stream writes a bitmap to a file as PNG. The other reads
 * an image from a content URI and produces a circular avatar cut from its centre. Both do their
 * work inside Observable.create on a fresh thread and deliver one result, then completion, on the
 * Android main thread; on failure they log and send an error instead. Nothing runs until a
 * subscriber attaches, and each subscription repeats the work.
 */
package org.soldalio.base.rx;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapRxUtils {
    /**
     * Emits the same File it was given once the PNG is written; try-with-resources closes the
     * stream on success and on failure.
     */
    public static Observable<File> bitmapToFile(Bitmap bitmap, File file){
        return Observable.<File>create(emitter->{
            try (FileOutputStream stream = new FileOutputStream(file)) {
                // PNG is lossless, so Android ignores the quality argument of 10 here.
                bitmap.compress(Bitmap.CompressFormat.PNG,10,stream);
                // The bitmap is recycled after writing, so the caller must not draw or reuse it
                // once this stream has emitted.
                bitmap.recycle();
                emitter.onNext(file);
                emitter.onComplete();
            } catch (Exception e) {
                Log.e(BitmapRxUtils.class.getSimpleName(),"Error converting uri", e);
                // Failures opening or writing the file reach the subscriber through onError rather
                // than being thrown to the caller.
                emitter.onError(e);
            }
        }).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Emits one ARGB_8888 bitmap whose side is half the source's shorter side, transparent outside
     * an inscribed circle.
     */
    public static Observable<Bitmap> uriToSquareBitmap(Context context, Uri uri){
        return Observable.create(
                (ObservableEmitter<Bitmap> emitter)->{
                    try {
                        Bitmap bitmap = MediaStore.Images.Media.getBitmap(context.getContentResolver(), uri);

                        int width = bitmap.getWidth();
                        int height = bitmap.getHeight();
                        int size = Math.min(width,height);

                        // centered square crop of the source image
                        Rect cropRect;
                        int offsetX;
                        int offsetY;
                        // The longer axis is offset by half the difference of the sides so the
                        // square sits centred; e.g. 400x300 gives size 300, offsetX 200-150=50 and
                        // cropRect (50,0,350,300).
                        if (width > height){
                            offsetX = Math.max(width,height)/2 - size/2;
                            offsetY = 0;
                        }
                        else{
                            offsetY = Math.max(width,height)/2 - size/2;
                            offsetX = 0;
                        }
                        cropRect = new Rect(offsetX,offsetY,offsetX + size,offsetY + size);

                        // The output is half the cropped square: for 400x300 it is 150x150, and
                        // drawBitmap below scales the 300-pixel crop down into it.
                        size = Math.min(width/2,height/2);
                        Bitmap bitmapAvatar = Bitmap.createBitmap(size,size, Bitmap.Config.ARGB_8888);
                        Rect rect = new Rect(0,0,size,size);
                        RectF rectF = new RectF(rect);

                        Canvas canvas = new Canvas(bitmapAvatar);
                        Paint paint = new Paint();
                        // Clears the new canvas to fully transparent so pixels outside the oval
                        // stay see-through.
                        canvas.drawARGB(0x00000000,0x00000000,0x00000000,0x00000000);
                        paint.setAntiAlias(true);
                        paint.setDither(true);
                        paint.setColor(0xff0000ff);

                        // draw an oval mask, then the cropped image inside it
                        canvas.drawOval(rectF,paint);
                        // SRC_IN keeps the source pixels only where the oval already has alpha,
                        // which gives the circular cut; the oval's blue colour never shows.
                        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
                        canvas.drawBitmap(bitmap,cropRect,rect,paint);
                        emitter.onNext(bitmapAvatar);
                        emitter.onComplete();
                    } catch (IOException e) {
                        Log.e(BitmapRxUtils.class.getSimpleName(),"Error converting uri", e);
                        emitter.onError(e);
                    }
                })
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
