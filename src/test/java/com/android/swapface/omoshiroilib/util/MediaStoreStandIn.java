/*
 * Registers an in-memory SQLite database as the "media" content provider, so code under
 * Robolectric that reads the media store sees only the rows a test adds. add() writes a real PNG
 * file and inserts its row straight into the same static database that query, insert and delete
 * use. register() must run before add() or rows(), because onCreate is what creates that database.
 * Scanner imitates MediaScannerConnection.scanFile by recording each path and calling back at
 * once.
 */
package com.android.swapface.omoshiroilib.util;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaScannerConnection;
import android.net.Uri;

import org.robolectric.Robolectric;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Test stand-in for the device's media store, which belongs to the host: a provider for the
 * "media" authority whose files table holds the rows that a test adds.
 */
public class MediaStoreStandIn extends ContentProvider {
    /**
     * Shared by every provider instance and the static helpers. It is null until the first
     * onCreate, so add() or rows() called before register() throws NullPointerException.
     */
    private static SQLiteDatabase db;

    public static void register() {
        // Attaching the provider under authority "media" runs onCreate, which gives a fresh empty
        // table; calling it again throws away earlier rows.
        Robolectric.buildContentProvider(MediaStoreStandIn.class).create("media");
    }

    /** Writes a 40x30 orange picture (a video's bytes do not matter) at folder/name and lists it. */
    public static File add(File folder, String name, boolean video, long dateModified) throws IOException {
        folder.mkdirs();
        File file = new File(folder, name);
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(240, 120, 0));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ContentValues row = new ContentValues();
        // The title is the name without its extension, so "cat.png" gives "cat". A name with no
        // dot makes lastIndexOf return -1, and substring then throws.
        row.put("title", name.substring(0, name.lastIndexOf('.')));
        row.put("_data", file.getPath());
        row.put("date_modified", dateModified);
        // Uses MediaStore's media_type codes: 3 for video and 1 for image.
        row.put("media_type", video ? 3 : 1);
        row.put("width", 40);
        row.put("height", 30);
        // Read after the stream is closed, so the size counts the whole PNG.
        row.put("_size", file.length());
        db.insert("files", null, row);
        return file;
    }

    public static int rows() {
        try (Cursor cursor = db.rawQuery("SELECT * FROM files", null)) {
            return cursor.getCount();
        }
    }

    @Override
    public boolean onCreate() {
        // Closing the previous database lets each new provider start with an empty table instead
        // of rows left by an earlier test.
        if (db != null) {
            db.close();
        }
        // A null path gives an in-memory database that is gone once it is closed.
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY, title TEXT, _data TEXT, date_modified INTEGER,"
                + " media_type INTEGER, width INTEGER, height INTEGER, _size INTEGER)");
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // The uri is ignored, so every media uri reads the same files table, with no grouping.
        return db.query("files", projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Appends the new row id, so id 4 gives ".../4". SQLiteDatabase.insert returns -1 on
        // failure, which would give "/-1".
        return ContentUris.withAppendedId(uri, db.insert("files", null, values));
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return db.delete("files", selection, selectionArgs);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    /** The host's media scanner: it records each path and reports it scanned at once. */
    @Implements(MediaScannerConnection.class)
    public static class Scanner {
        /**
         * Static, and scanFile only appends to it, so paths pile up until something clears the
         * list.
         */
        public static final List<String> scanned = new ArrayList<>();

        @Implementation
        protected static void scanFile(android.content.Context context, String[] paths, String[] mimeTypes,
                                       MediaScannerConnection.OnScanCompletedListener callback) {
            // Each path is recorded before its own callback runs, so a callback already finds it
            // in scanned. The callback gets a null uri. A null paths array throws.
            for (String path : paths) {
                scanned.add(path);
                if (callback != null) {
                    callback.onScanCompleted(path, null);
                }
            }
        }
    }
}
