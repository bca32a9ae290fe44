/*
 * Robolectric tests that walk from the launcher through MainActivity and Chapters into Verses, and
 * check that Favorites and Notes list one verse and open it. The helpers find a screen's ListView,
 * read the text of a freshly built item, and tap an item to capture the intent it starts. The
 * expected values, two books with Genèse having two chapters, come from the database the app
 * builds on first open.
 */
package bible.de.jerusalem.francais;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    static ListView list(Activity screen) {
        // Each list screen sets a bare ListView as its content, so it is the first child of
        // android.R.id.content.
        return (ListView) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
    }

    /** The text of the list item's view with this id. */
    static String item(Activity screen, int position, int id) {
        ListView list = list(screen);
        // getView with a null convertView builds a new row, so this works before the list is laid
        // out.
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
    }

    /** Taps the list item and returns the intent that the screen started. */
    static Intent tap(Activity screen, int position) {
        // A null view is enough here, because the screens' listeners read only the position.
        list(screen).performItemClick(null, position, position);
        // Null when the tap started nothing.
        return shadowOf(screen).getNextStartedActivity();
    }

    /** The README's start: MainActivity from the launcher intent, a book, then one of its chapters. */
    @Test
    public void startsFromTheLauncherOnToAChapter() throws Exception {
        // MainActivity is given the launcher intent as its starting intent, as the system would
        // give it.
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
        // setup ran onCreate, which stored the book count.
        assertEquals(2, VersesTest.prefs().getInt("bookTotal", 0));
        assertEquals("Genèse", item(main, 0, android.R.id.text1));
        assertEquals("Exode", item(main, 1, android.R.id.text1));
        Intent chaptersIntent = tap(main, 0);
        assertEquals(1, chaptersIntent.getIntExtra("Book", 0));
        assertEquals("Genèse", chaptersIntent.getStringExtra("BookName"));

        Chapters chapters = Robolectric.buildActivity(Chapters.class, chaptersIntent).setup().get();
        assertEquals(2, list(chapters).getCount());
        // Position 1 is the second chapter, so Verses should open Genèse chapter 2 with a count of
        // 2.
        Intent versesIntent = tap(chapters, 1);
        VersesTest.assertOpens(versesIntent, 1, 2, 2, "Genèse");

        Verses verses = VersesTest.open(versesIntent);
        // The title and every verse are printed for inspection; only the last assertion checks
        // them.
        System.out.println(verses.toolbarTitle.getText());
        // Row n is verse n because position 0 holds the header, and the adapter's count leaves the
        // header out.
        for (int n = 1; n <= verses.verseAdapter.getCount(); n++) {
            System.out.println(VersesTest.view(VersesTest.row(verses, n), R.id.ver_numero).getText() + " "
                    + VersesTest.view(VersesTest.row(verses, n), R.id.ver_texto).getText());
        }
        // Verse 1 of chapter 2 proves the Chap extra reached Verses.
        assertEquals("Le second chapitre commence ici.", VersesTest.view(VersesTest.row(verses, 1), R.id.ver_texto).getText().toString());
    }

    /** The screen lists one verse of Genèse, by reference and text, and a tap opens Verses at it. */
    static void assertListsAndOpens(Favorites screen, String ref, String text, int chapter, int verse) {
        // Exactly one row is expected, so each test must leave exactly one favorite or one note.
        assertEquals(1, list(screen).getCount());
        assertEquals(ref, item(screen, 0, android.R.id.text1));
        assertEquals(text, item(screen, 0, android.R.id.text2));
        Intent intent = tap(screen, 0);
        VersesTest.assertOpens(intent, 1, chapter, 2, "Genèse");
        assertEquals(verse, intent.getIntExtra("Ver", 0));
    }

    @Test
    public void favoritesListTheVersesAndOpenOne() throws Exception {
        // Makes the verse with _id 5 a favorite; the list should then show it as Genèse 2:2.
        BibleDatabase.opened(RuntimeEnvironment.getApplication()).toggleFavorite("5");
        assertListsAndOpens(Robolectric.buildActivity(Favorites.class).setup().get(),
                "Genèse 2:2", "Il se termine par ce verset du soir.", 2, 2);
    }

    @Test
    public void notesListTheNotesAndOpenTheirVerse() throws Exception {
        // The expected text has a newline where the stored note has '|', through getNotes' <br>
        // and Html.fromHtml.
        assertListsAndOpens(Robolectric.buildActivity(Notes.class).setup().get(), "Genèse 1:2",
                "Lumière du matin\nLa note complète explique ce que le verset entend par le matin.", 1, 2);
    }
}
