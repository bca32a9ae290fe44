/*
 * Offers six text sizes in a dialog. A choice is stored as the int "fontSize" in BiblePreferences,
 * a new Verses is started at the same book and chapter, and the current screen finishes, so the
 * new size is read when the rows are built again.
 */
package bible.de.jerusalem.francais;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Lets the reader choose the verse text size. The choice is stored as "fontSize" and the chapter is
 * opened again at that size.
 */
public class TextSizeDialog {

    private static final String[] SIZES = new String[]{"14", "16", "18", "20", "24", "28"};

    public void show(final Activity activity, final int bookNumber, final int chapter, final int chapterCount, final String bookName) {
        new AlertDialog.Builder(activity)
                .setTitle(R.string.text_size)
                .setItems(SIZES, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The label is parsed back to a number: position 3 is "20", which stores
                        // 20.
                        activity.getSharedPreferences("BiblePreferences", Context.MODE_PRIVATE).edit()
                                .putInt("fontSize", Integer.parseInt(SIZES[which])).apply();
                        // The new screen gets only the book and chapter extras and no "Ver", so no
                        // verse is selected in it.
                        activity.startActivity(Chapters.versesIntent(activity, bookNumber, chapter, chapterCount, bookName));
                        activity.finish();
                    }
                })
                .show();
    }
}
