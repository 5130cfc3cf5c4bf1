/*
 * Runs the two BitmapRxUtils observables end to end. bitmapToFile writes a 400 by 300 bitmap to
 * the cache directory, emits the same File and recycles the source. uriToSquareBitmap reads that
 * file back as a 150 by 150 square, which is half the 300-pixel shorter side. await turns each
 * observable into a single value.
 */
package org.soldalio.base.rx;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.net.Uri;

import io.reactivex.Observable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBitmapFactory;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BitmapRxUtilsTest {

    @Test
    public void writesBitmapToFileAndCutsAvatarOfHalfTheShorterSide() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File file = new File(app.getCacheDir(), "photo.png");
        Bitmap photo = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        assertSame(file, await(BitmapRxUtils.bitmapToFile(photo, file)));
        assertTrue(file.length() > 0);
        // The source bitmap is recycled once it has been written, so callers must not use it
        // afterwards.
        assertTrue(photo.isRecycled());

        // Robolectric's decoder can't read the size through a file descriptor
        ShadowBitmapFactory.provideWidthAndHeightHints(Uri.fromFile(file), 400, 300);
        Bitmap avatar = await(BitmapRxUtils.uriToSquareBitmap(app, Uri.fromFile(file)));
        // The shorter side is 300, and half of it gives 150 for both width and height.
        assertEquals(150, avatar.getWidth());
        assertEquals(150, avatar.getHeight());
    }

    /**
     * Subscribes, then up to 500 times sleeps 10 ms and idles the main looper so that results
     * posted to the main thread are delivered. That allows about five seconds in all. If nothing
     * arrives, values.get(0) throws IndexOutOfBoundsException.
     */
    private static <T> T await(Observable<T> observable) throws InterruptedException {
        List<T> values = new ArrayList<>();
        observable.subscribe(values::add);
        for (int i = 0; i < 500 && values.isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(getMainLooper()).idle();
        }
        return values.get(0);
    }
}
