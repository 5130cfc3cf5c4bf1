package ch.clientcard.android.utils;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

/**
 * Draws a text as a square barcode (zxing): black modules on the given background colour.
 */
public class QRCodeEncoder {

    private final String mContents;
    private final BarcodeFormat mFormat;
    private final int mDimension;

    /**
     * The data is encoded as text ("TEXT_TYPE", the only type the app uses); the bundle carries
     * the fields of other types and may be null.
     */
    public QRCodeEncoder(String data, Bundle bundle, String type, String format, int dimension) {
        mContents = data;
        // valueOf throws IllegalArgumentException for a name that is not a BarcodeFormat constant,
        // such as a misspelt "QR_CODE".
        mFormat = BarcodeFormat.valueOf(format);
        mDimension = dimension;
    }

    public Bitmap encodeAsBitmap(int color) throws WriterException {
        // The size is read back from the matrix, which zxing may make larger than requested when
        // the content needs more modules.
        BitMatrix matrix = new MultiFormatWriter().encode(mContents, mFormat, mDimension, mDimension);
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // Row-major order: with width 200, the module at x 5, y 2 lands at index 405.
                pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : color;
            }
        }
        // ARGB_8888 keeps a transparent background colour transparent.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }
}
