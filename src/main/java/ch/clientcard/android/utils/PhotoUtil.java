package ch.clientcard.android.utils;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

/**
 * Finds the file behind the Uri of a picked image: a file Uri, a media Uri or a document Uri.
 */
public class PhotoUtil {

    private static PhotoUtil sInstance;

    private PhotoUtil() {
    }

    public static synchronized PhotoUtil getInstance() {
        if (sInstance == null) {
            sInstance = new PhotoUtil();
        }
        return sInstance;
    }

    /**
     * Returns null when no file path is known for the image.
     */
    public String getRealPath(Intent data) {
        // The context comes from Settings, not from the caller.
        Context context = Settings.getInstance().getContext();
        // The intent must carry a Uri, since its scheme is read straight away.
        Uri uri = data.getData();
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        String selection = null;
        String[] selectionArgs = null;
        // DocumentsContract exists from KitKat on, and the version check keeps older devices from
        // reaching it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && DocumentsContract.isDocumentUri(context, uri)) {
            // A document id is "<type>:<id>" for media and "<volume>:<relative path>" for storage.
            String[] split = DocumentsContract.getDocumentId(uri).split(":");
            if ("com.android.externalstorage.documents".equals(uri.getAuthority())) {
                // For example "primary:DCIM/a.jpg" gives the external storage directory followed
                // by "/DCIM/a.jpg".
                return Environment.getExternalStorageDirectory() + "/" + split[1];
            }
            if ("com.android.providers.media.documents".equals(uri.getAuthority())) {
                // The part after the colon becomes an _ID lookup in the image table; "image:42"
                // queries _ID = 42.
                uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                selection = MediaStore.Images.Media._ID + "=?";
                selectionArgs = new String[]{split[1]};
            }
        }
        // Any other Uri is queried as it is, with no selection, and the first row's DATA is the
        // path.
        Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, selection, selectionArgs, null);
        if (cursor == null) {
            return null;
        }
        try {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }
}
