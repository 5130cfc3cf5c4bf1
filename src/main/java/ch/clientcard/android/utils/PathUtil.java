/*
 * Creates and locates files on external storage: uniquely named files in the app's external files
 * directory, a timestamped picture file in the public pictures directory, and folder paths under
 * an app-named directory. Two static fields remember the last created file path and the last photo
 * path. Callers read them after the matching create call. All callers share them without
 * synchronisation.
 */
package ch.clientcard.android.utils;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import ch.clientcard.android.R;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

public class PathUtil {

    private static String mLastPath = null;
    private static String mCurrentPhotoPath;

    private PathUtil() {
        //prevent instantiating
    }

    public static File createNewFile(Context ctx, String format) {
        // Seeding with the current time varies the random part of the name from one call to the
        // next.
        Random r = new Random(System.currentTimeMillis());
        File f = null;
        // Loops until a file object is set; an existing name clears it and retries with a new
        // random name.
        while (f == null) {
            // Name is the time in milliseconds, the absolute value of a random int and the
            // extension, e.g. "123_456.jpg".
            String fileName = String.format("%s_%s.%s", System.currentTimeMillis(), Math.abs(r.nextInt()), format);
            File dir = new File(ctx.getExternalFilesDir(null).getPath());
            if (!dir.exists()) {
                // mkdir creates only the last directory level.
                dir.mkdir();
            }
            f = new File(dir, fileName);
            if(f.exists()) {
                f = null;
                continue;
            } else {
                try {
                    // If createNewFile returns false or throws, f stays non-null, so the loop ends
                    // and the File is returned whether or not it exists on disk.
                    if(f.createNewFile()) {
                        Log.i(PathUtil.class.getSimpleName(), "file created");
                    }

                } catch (IOException e) {
                    Log.e(PathUtil.class.getSimpleName(), e.getMessage(), e);
                }
            }
        }
        // Remembered so getLastPath can return it later.
        mLastPath = f.getPath();
        return f;
    }

    public static File createImageFile() {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = Environment
                .getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // Only a File object is made here; unlike createNewFile, nothing is created on disk.
        File image = new File(storageDir, imageFileName + ".jpg");

        // Save a file: path for use with ACTION_VIEW intents
        mCurrentPhotoPath = "file:" + image.getAbsolutePath();

        return image;
    }

    public static String getCurrentPhotoPath() {
        // The "file:"-prefixed path from the last createImageFile call, or null if there has been
        // none.
        return mCurrentPhotoPath;
    }

    public static String getPath(Context ctx, String folder) {
        // e.g. folder "images" gives the external storage root, the app name, then "images", with
        // a trailing separator; no directory is created.
        return new StringBuilder()
                .append(Environment.getExternalStorageDirectory())
                .append(File.separator)
                .append(ctx.getResources().getString(R.string.app_name))
                .append(File.separator)
                .append(folder)
                .append(File.separator)
                .toString();
    }

    public static File openFile(Context ctx, String path) {
        // The extension names the subfolder the file lives in
        String[] separated = path.split("\\.");
        // path must contain a dot, and the text between the first and second dot picks the folder,
        // e.g. "photo.jpg" maps to jpg/photo.jpg and "a.b.jpg" to b/a.b.jpg under the files
        // directory.
        File f = new File(ctx.getExternalFilesDir(null) + File.separator + separated[1] + File.separator + path);
        return f;
    }

    public static String getFileNameWithoutExtension(File file) {
        String filename = file.getName();
        // Remove the extension.
        if (filename.indexOf('.') != -1) {
            // Cuts at the last dot, so "a.tar.gz" becomes "a.tar"; a name with no dot is returned
            // whole.
            filename = filename.substring(0, filename.lastIndexOf('.'));
        }

        return filename;
    }

    public static String getLastPath() {
        return mLastPath;
    }
}
