/*
 * Lists verses from the cursor that load() supplies, showing a reference over a text, and opens
 * Verses at a tapped verse. The adapter starts with no cursor and gets a new one on every resume.
 * Notes extends this class and overrides only load(), so the row layout, HTML binding and tap
 * handling serve both lists.
 */
package bible.de.jerusalem.francais;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

/**
 * Lists the favorite verses, reference and text. A tap opens Verses at that verse.
 */
public class Favorites extends AppCompatActivity {

    /**
     * Package-private so that tests can read the list and the adapter.
     */
    ListView verseList;
    SimpleCursorAdapter adapter;

    /**
     * The listed verses, with the columns of BibleDatabase.getFavorites.
     */
    Cursor load(BibleDatabase database) {
        // An override must return the columns of BibleDatabase's LISTED query (ref, libro, nombre,
        // capitulos, capitulo, numero) plus texto, since the binder and the tap read them by name.
        return database.getFavorites();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built with no cursor; onResume, which always follows onCreate, supplies the first one.
        adapter = new SimpleCursorAdapter(this, android.R.layout.simple_list_item_2, null,
                new String[]{"ref", "texto"}, new int[]{android.R.id.text1, android.R.id.text2}, 0);
        // Both columns go through Html.fromHtml, so the <br> that getNotes adds becomes a line
        // break and tags in a verse's text are drawn rather than shown.
        adapter.setViewBinder(new SimpleCursorAdapter.ViewBinder() {
            @Override
            public boolean setViewValue(View view, Cursor cursor, int columnIndex) {
                ((TextView) view).setText(Html.fromHtml(cursor.getString(columnIndex)));
                // Returning true tells the adapter the view is bound, so its own setText is
                // skipped.
                return true;
            }
        });
        verseList = new ListView(this);
        verseList.setAdapter(adapter);
        verseList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The item is the adapter's own cursor moved to this row, so its columns are read
                // here before anything moves it again.
                Cursor verse = (Cursor) adapterView.getItemAtPosition(position);
                // The row "Genèse 2:2" gives Book 1, Chap 2, ChapQuant 2, BookName "Genèse" and
                // Ver 2.
                startActivity(Chapters.versesIntent(Favorites.this, verse.getInt(verse.getColumnIndexOrThrow("libro")),
                        verse.getInt(verse.getColumnIndexOrThrow("capitulo")), verse.getInt(verse.getColumnIndexOrThrow("capitulos")),
                        verse.getString(verse.getColumnIndexOrThrow("nombre")))
                        .putExtra("Ver", verse.getInt(verse.getColumnIndexOrThrow("numero"))));
            }
        });
        setContentView(verseList);
    }

    /**
     * Loaded again on each return, so a verse removed meanwhile is no longer listed.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // changeCursor closes the cursor it replaces, so each resume drops the old one.
        adapter.changeCursor(load(BibleDatabase.opened(this)));
    }
}
