/*
 * A SimpleCursorAdapter for verse rows that only fixes the flags argument; the layout, columns and
 * views come from the caller.
 */
package bible.de.jerusalem.francais;

import android.content.Context;
import android.database.Cursor;
import android.widget.SimpleCursorAdapter;

/**
 * Binds the verse columns to the row's views. Its filter runs the FilterQueryProvider that is set on
 * it; the cursor comes from the loader, so it does not requery by itself.
 */
public class VerseCursorAdapter extends SimpleCursorAdapter {

    public VerseCursorAdapter(Context context, int layout, Cursor cursor, String[] from, int[] to) {
        // Flags 0 registers no content observer, so database changes appear only when a new cursor
        // is swapped in.
        super(context, layout, cursor, from, to, 0);
    }
}
