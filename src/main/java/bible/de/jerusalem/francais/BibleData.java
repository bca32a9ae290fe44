/*
 * Serves chapter verses through a content provider that hands every query straight to
 * BibleDatabase. The uri and projection are not read; selection carries the chapter and sortOrder
 * the book number, both as decimal strings, and insert, update and delete change nothing.
 */
package bible.de.jerusalem.francais;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

/**
 * Serves the verses of one chapter. As Verses calls it, the selection holds the chapter and the sort
 * order holds the book number.
 */
public class BibleData extends ContentProvider {

    public static final Uri CONTENT_URI = Uri.parse("content://bible.de.jerusalem.francais.BibleData/verses");

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // With selection "2" and sortOrder "1" this returns chapter 2 of book 1, ordered by verse
        // number. A selection or sortOrder that is null or not a number makes parseInt throw
        // NumberFormatException.
        return BibleDatabase.opened(getContext()).getVerses(Integer.parseInt(sortOrder), Integer.parseInt(selection));
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
