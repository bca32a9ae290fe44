/*
 * Lists a book's chapters, as named by the Book and BookName extras, and opens the tapped one in
 * Verses. The chapter count comes from BibleDatabase, and every row and tap is built from it.
 * versesIntent is the one place that builds a Verses intent, and ChapterDialog, Favorites and
 * TextSizeDialog use it as well, so the extras stay alike on all paths.
 */
package bible.de.jerusalem.francais;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/**
 * Lists the chapters of the book given by the extras "Book" and "BookName". A tap opens the chapter.
 */
public class Chapters extends AppCompatActivity {

    /**
     * The intent that opens one chapter in Verses, with the extras that Verses reads.
     */
    static Intent versesIntent(Context context, int bookNumber, int chapter, int chapterCount, String bookName) {
        // These extra names must stay in step with what Verses reads; callers that want a verse
        // selected add "Ver" themselves.
        Intent versesIntent = new Intent(context, Verses.class);
        versesIntent.putExtra("Book", bookNumber);
        versesIntent.putExtra("Chap", chapter);
        versesIntent.putExtra("ChapQuant", chapterCount);
        versesIntent.putExtra("BookName", bookName);
        return versesIntent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing Book extra reads as 0, which matches no book, so the count lookup below
        // throws.
        final int bookNumber = getIntent().getIntExtra("Book", 0);
        final String bookName = getIntent().getStringExtra("BookName");
        // The count is taken from the database rather than from the caller, so it is right
        // whichever screen started this one.
        final int chapterCount = BibleDatabase.opened(this).getChapterCount(bookNumber);
        setTitle(bookName);

        String[] chapters = new String[chapterCount];
        for (int i = 0; i < chapterCount; i++) {
            // Each row joins the book name and the 1-based chapter, as in "Genèse 2".
            chapters[i] = bookName + " " + (i + 1);
        }
        ListView chapterList = new ListView(this);
        chapterList.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, chapters));
        chapterList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // position is 0-based, so the second row opens chapter 2 with the same count and
                // name.
                startActivity(versesIntent(Chapters.this, bookNumber, position + 1, chapterCount, bookName));
            }
        });
        setContentView(chapterList);
    }
}
