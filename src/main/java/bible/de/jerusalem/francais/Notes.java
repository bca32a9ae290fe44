/*
 * Reuses the Favorites list, HTML binding and tap handling, and only swaps the rows for the notes
 * with their verse references.
 */
package bible.de.jerusalem.francais;

import android.database.Cursor;

/**
 * Lists the notes, reference and note. A tap opens Verses at that verse.
 */
public class Notes extends Favorites {

    @Override
    Cursor load(BibleDatabase database) {
        return database.getNotes();
    }
}
