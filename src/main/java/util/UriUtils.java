package util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

/** Turns a picked image's Uri into a file path where one exists. */
public final class UriUtils {
    private UriUtils() {
    }

    /**
     * A file Uri gives its path; a content Uri gives the MediaStore DATA column if the provider has
     * one. Anything else, or a provider that refuses the query, gives null.
     */
    public static String getPath(Context context, Uri uri) {
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) return uri.getPath();
        if (!ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) return null;
        String[] projection = {MediaStore.MediaColumns.DATA};
        try (Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null)) {
            if (cursor == null || !cursor.moveToFirst()) return null;
            int column = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
            return column < 0 ? null : cursor.getString(column);
        } catch (RuntimeException e) {
            return null;
        }
    }
}
