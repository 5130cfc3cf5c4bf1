/*
 * Tests how AsyncImageLoader turns a URI into a file path. Two fake content providers are
 * registered under their own authorities so that the loader's queries reach them. A content URI
 * must resolve to the provider's _data value, and a file URI to its own path. An empty cursor must
 * give null, and loadImageByUri must return false for a row that has no _data column.
 */
package org.soldalio.base.util.imageloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AsyncImageLoaderTest {

    /**
     * Ignores the URI, projection, selection and sort order, so every query gives the same single
     * row. The write methods change nothing.
     */
    public static class Gallery extends ContentProvider {
        public boolean onCreate() { return true; }
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(new String[] {"_data"});
            cursor.addRow(new Object[] {"/sdcard/DCIM/photo.jpg"});
            return cursor;
        }
        public String getType(Uri uri) { return null; }
        public Uri insert(Uri uri, ContentValues values) { return null; }
        public int delete(Uri uri, String selection, String[] selectionArgs) { return 0; }
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) { return 0; }
    }

    /** Document-provider picks: "empty" gives no row, any other path a row without "_data". */
    public static class Documents extends Gallery {
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // The cursor keeps a _data column when it has no rows. The "empty" case therefore
            // tests a missing row, while every other name tests a missing column.
            boolean empty = "empty".equals(uri.getLastPathSegment());
            MatrixCursor cursor = new MatrixCursor(new String[] {empty ? "_data" : "_display_name"});
            if (!empty) cursor.addRow(new Object[] {"photo.jpg"});
            return cursor;
        }
    }

    @Test
    public void resolvesContentUriToItsPath() {
        Application app = RuntimeEnvironment.getApplication();
        // Registers the provider under this authority, so the resolver sends queries for these
        // content URIs to Gallery.
        Robolectric.setupContentProvider(Gallery.class, "example.gallery");
        AsyncImageLoader loader = new AsyncImageLoader(app);
        assertEquals("/sdcard/DCIM/photo.jpg",
                loader.getRealPathFromURI(app, Uri.parse("content://example.gallery/images/1")));
        // A file URI is expected to give its path directly, without any provider.
        assertEquals("/sdcard/a.png", loader.getRealPathFromURI(app, Uri.parse("file:///sdcard/a.png")));
    }

    @Test
    public void givesNoPathForAnEmptyCursorOrOneWithoutData() {
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(Documents.class, "example.documents");
        AsyncImageLoader loader = new AsyncImageLoader(app);
        assertNull(loader.getRealPathFromURI(app, Uri.parse("content://example.documents/empty")));
        // The URI's last segment is not "empty", so Documents answers with a row that has only
        // _display_name.
        assertFalse(loader.loadImageByUri(null, Uri.parse("content://example.documents/image%3A1"), null));
    }
}
