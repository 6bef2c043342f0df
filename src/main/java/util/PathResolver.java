/*
 * Turns a URI into a local file path, returning an empty string rather than null whenever no path
 * is found.
 */
package util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

public class PathResolver {
    /**
     * The file path behind a picked or recorded video: a file URI's path, or a content URI's data
     * column. What cannot be resolved gives "", a path that does not exist.
     */
    public static String getPathFromUri(Context context, Uri uri) {
        if (uri == null) {
            return "";
        }
        if ("file".equals(uri.getScheme())) {
            // A file URI carries the path itself, so no query is made.
            return uri.getPath();
        }
        // Only the DATA column is asked for, so column 0 is that value.
        String[] projection = {MediaStore.MediaColumns.DATA};
        try (Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null)) {
            // Only the first row is read; a missing cursor, no rows or a null value all fall
            // through to the empty path.
            if (cursor != null && cursor.moveToFirst() && cursor.getString(0) != null) {
                return cursor.getString(0);
            }
        } catch (RuntimeException e) {
            // Provider failures, such as a denied or unknown URI, are printed and also give the
            // empty path.
            e.printStackTrace();
        }
        return "";
    }
}
