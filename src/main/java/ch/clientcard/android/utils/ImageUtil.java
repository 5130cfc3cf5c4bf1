package ch.clientcard.android.utils;

import android.graphics.Bitmap;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

public class ImageUtil {

    private ImageUtil() {
        //prevent instantiating
    }

    /**
     * PNG keeps the transparent rounded corners of the avatar.
     */
    public static String encodeTobase64(Bitmap image) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // Quality 100 is ignored for PNG, which is lossless. NO_WRAP keeps the text free of line
        // breaks.
        image.compress(Bitmap.CompressFormat.PNG, 100, stream);
        return Base64.encodeToString(stream.toByteArray(), Base64.NO_WRAP);
    }
}
