/*
 * Looks up a verse's note by the verse's _id and shows it in a dialog with an OK button, with each
 * '|' part as its own paragraph.
 */
package bible.de.jerusalem.francais;

import android.app.Activity;
import android.app.AlertDialog;

/**
 * Shows a verse's whole note, one part of it per paragraph.
 */
public class NoteDialog {

    public void show(Activity activity, int verseId) {
        String note = BibleDatabase.opened(activity).getVerseNote(verseId);
        // A verse with no note gets no dialog; the call does nothing.
        if (note != null) {
            // Each '|' becomes a blank line, so "a|b" shows as two paragraphs.
            new AlertDialog.Builder(activity)
                    .setTitle(R.string.note)
                    .setMessage(note.replace("|", "\n\n"))
                    .setPositiveButton(android.R.string.ok, null)
                    .show();
        }
    }
}
