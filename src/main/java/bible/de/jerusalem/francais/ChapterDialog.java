/*
 * Shows the book's chapters as numbered items in a dialog and starts Verses at the tapped one
 * through Chapters.versesIntent, passing the book number, name and chapter count on unchanged.
 */
package bible.de.jerusalem.francais;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * Lists the book's chapters; the chosen one opens in Verses.
 */
public class ChapterDialog {

    public void show(final Activity activity, final int bookNumber, final int chapterCount, final String bookName) {
        String[] chapters = new String[chapterCount];
        for (int i = 0; i < chapterCount; i++) {
            // The items read "1" up to chapterCount; a count of 0 gives a dialog with no items.
            chapters[i] = String.valueOf(i + 1);
        }
        new AlertDialog.Builder(activity)
                .setTitle(bookName)
                .setItems(chapters, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which is 0-based, so the first item opens chapter 1.
                        activity.startActivity(Chapters.versesIntent(activity, bookNumber, which + 1, chapterCount, bookName));
                    }
                })
                .show();
    }
}
