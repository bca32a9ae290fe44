/*
 * The launcher screen lists all books from one cursor and starts Chapters for the tapped one, with
 * the book's numero and nombre. While it is created it also stores the book count as "bookTotal"
 * in BiblePreferences. This count is how Verses learns whether another book follows, so the
 * setting exists only once this screen has run.
 */
package bible.de.jerusalem.francais;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;

/**
 * The launcher: lists the books. A tap opens the book's chapters. The number of books is stored as
 * "bookTotal" so that Verses can move on into the next book.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The same cursor feeds the adapter and the click listener, so it has to stay open for as
        // long as the screen.
        final Cursor books = BibleDatabase.opened(this).getBooks();
        // apply() writes in the background; in the tests the value is already readable once setup
        // returns.
        getSharedPreferences("BiblePreferences", MODE_PRIVATE).edit().putInt("bookTotal", books.getCount()).apply();

        ListView bookList = new ListView(this);
        bookList.setAdapter(new SimpleCursorAdapter(this, android.R.layout.simple_list_item_1, books,
                new String[]{"nombre"}, new int[]{android.R.id.text1}, 0));
        bookList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Drawing rows moves the shared cursor, so it is put back on the tapped row before
                // it is read.
                books.moveToPosition(position);
                Intent chaptersIntent = new Intent(MainActivity.this, Chapters.class);
                // The book is passed by numero, not _id, since Chapters and Verses look books up
                // by number.
                chaptersIntent.putExtra("Book", books.getInt(books.getColumnIndexOrThrow("numero")));
                chaptersIntent.putExtra("BookName", books.getString(books.getColumnIndexOrThrow("nombre")));
                startActivity(chaptersIntent);
            }
        });
        setContentView(bookList);
    }
}
