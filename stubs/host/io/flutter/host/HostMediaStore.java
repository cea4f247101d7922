// The phone's camera roll: Robolectric has no media store, so this provider keeps one in SQLite
// and answers the media store's queries (content://media/...) with real SQL; the console's
// `gallery` command adds pictures to it as a phone's camera would.
package io.flutter.host;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.provider.MediaStore;
import java.io.File;

public class HostMediaStore extends ContentProvider {
    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        // The database lives only in memory and is lost with the provider, while Android's media
        // store keeps its database on disk from run to run.
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT, mime_type TEXT, width INTEGER,"
                + " height INTEGER, duration INTEGER, _size INTEGER, bucket_display_name TEXT, _display_name TEXT,"
                + " bucket_id INTEGER, date_added INTEGER, media_type INTEGER, orientation INTEGER)");
        return true;
    }

    /** A picture file as the camera roll holds it. */
    public static ContentValues picture(File file) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getPath(), bounds);
        ContentValues values = new ContentValues();
        values.put("_data", file.getAbsolutePath());
        values.put("mime_type", bounds.outMimeType != null ? bounds.outMimeType : "image/jpeg");
        values.put("width", bounds.outWidth);
        values.put("height", bounds.outHeight);
        values.put("duration", 0);
        values.put("_size", file.length());
        values.put("bucket_display_name", file.getParentFile().getName());
        values.put("_display_name", file.getName());
        values.put("bucket_id", file.getParentFile().getAbsolutePath().hashCode());
        values.put("date_added", file.lastModified() / 1000);
        values.put("media_type", MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE);
        values.put("orientation", 0);
        return values;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // The URI is ignored, so images, video, audio and files URIs all read the one table;
        // Android's media store narrows each URI to its media type and gives an item URI just that
        // row.
        return db.query("files", projection, selection, selectionArgs, null, null, sortOrder);
    }

    /** The query form of Android 8 and later, with paging in its arguments. */
    @Override
    public Cursor query(Uri uri, String[] projection, Bundle args, CancellationSignal signal) {
        if (args == null) return query(uri, projection, null, null, null);
        String limit = args.getString(ContentResolver.QUERY_ARG_SQL_LIMIT);
        if (limit == null && args.containsKey(ContentResolver.QUERY_ARG_LIMIT)) {
            limit = args.getInt(ContentResolver.QUERY_ARG_LIMIT) + " OFFSET " + args.getInt(ContentResolver.QUERY_ARG_OFFSET, 0);
        }
        return db.query("files", projection, args.getString(ContentResolver.QUERY_ARG_SQL_SELECTION),
                args.getStringArray(ContentResolver.QUERY_ARG_SQL_SELECTION_ARGS), null, null,
                args.getString(ContentResolver.QUERY_ARG_SQL_SORT_ORDER), limit);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return Uri.withAppendedPath(uri, String.valueOf(db.insert("files", null, values)));
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return db.delete("files", selection, selectionArgs);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return db.update("files", values, selection, selectionArgs);
    }
}
