/*
 * Robolectric tests for the Verses screen. Each test builds the screen from a chapter intent,
 * waits on the main looper for its loader, lays out the list, then drives buttons, context and
 * options menus, swipes and dialogs. It checks rows, preferences, started intents and the
 * analytics tracker. The static controller holds the last screen built, so recreated() can fetch
 * the one that replaced it.
 */
package bible.de.jerusalem.francais;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.speech.tts.TextToSpeech;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTextToSpeech;

@RunWith(RobolectricTestRunner.class)
public class VersesTest {

    /**
     * open() sets this and recreated() reads it, so it always refers to the most recent open.
     */
    static ActivityController<Verses> controller;

    /** Starts Verses with the intent and waits for the loader, as the host would. */
    static Verses open(Intent intent) throws Exception {
        // setup() runs the activity up to resumed and visible, but the loader's cursor still
        // arrives later, hence loaded().
        controller = Robolectric.buildActivity(Verses.class, intent).setup();
        // An old cursor of null accepts the first cursor the loader delivers.
        return loaded(controller.get(), null);
    }

    static Verses open(int book, int chapter, int chapterCount, String name) throws Exception {
        return open(Chapters.versesIntent(RuntimeEnvironment.getApplication(), book, chapter, chapterCount, name));
    }

    /** Waits until the adapter holds a cursor other than old. */
    static Verses loaded(Verses verses, Cursor old) throws Exception {
        // Up to 500 rounds of 10 ms, about five seconds; on a timeout it returns quietly and the
        // caller's assertions fail instead.
        for (int i = 0; i < 500 && (verses.verseAdapter.getCursor() == null || verses.verseAdapter.getCursor() == old); i++) {
            idle(10);
        }
        return verses;
    }

    /** The Verses that a recreate() put in place, loaded. */
    static Verses recreated() throws Exception {
        // Running pending main-thread work carries out the recreate that a button or menu item
        // asked for before the new screen is fetched.
        idle(0);
        return loaded(controller.get(), null);
    }

    static void idle(long millis) throws Exception {
        // The real sleep gives the loader's background thread time to finish; idling the main
        // looper then delivers its result.
        Thread.sleep(millis);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The row at list position n (verse n: the header stands at 0), laid out. */
    static View row(Verses verses, int n) {
        ListView list = verses.verseList;
        // Exact specs of 1080 by 5000 px leave room for every row of the short test chapters, so
        // getChildAt finds them.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 5000);
        // Children are counted from the first visible position, not from adapter position 0.
        return list.getChildAt(n - list.getFirstVisiblePosition());
    }

    static TextView view(View row, int id) {
        return (TextView) row.findViewById(id);
    }

    /** Opens verse n's context menu; returns its visible item id, chosen when choose is set, or null. */
    static MenuItem contextItem(Verses verses, int n, int id, boolean choose) {
        // Robolectric shows the row's context menu as an AlertDialog whose list items are the
        // MenuItems.
        verses.verseList.showContextMenuForChild(row(verses, n));
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView items = dialog.getListView();
        for (int i = 0; i < items.getCount(); i++) {
            MenuItem item = (MenuItem) items.getItemAtPosition(i);
            // Only visible items are listed, so a hidden item is not found and null comes back;
            // the share test relies on this.
            if (item.getItemId() == id) {
                if (choose) {
                    // Choosing runs the item, and idling lets its effects, such as a snackbar,
                    // dialog or reload, be posted.
                    items.performItemClick(null, i, i);
                    shadowOf(Looper.getMainLooper()).idle();
                }
                return item;
            }
        }
        // Dismissed when nothing matched, so the next call gets a new dialog.
        dialog.dismiss();
        return null;
    }

    static Menu optionsMenu(Verses verses) {
        shadowOf(Looper.getMainLooper()).idle();
        // Idling first lets the toolbar's menu be built; the toolbar is found by the appcompat
        // action_bar id.
        return ((Toolbar) verses.findViewById(android.support.v7.appcompat.R.id.action_bar)).getMenu();
    }

    static String dialogMessage() {
        // String.valueOf turns a null message into "null", so a caller's startsWith fails as an
        // assertion instead of throwing.
        return String.valueOf(shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage());
    }

    /** True when a TextView under root shows exactly this text. */
    static boolean shows(View root, String text) {
        // A depth-first search of the view tree; the tests pass the decor view to find snackbar
        // text.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return true;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                if (shows(((ViewGroup) root).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("BiblePreferences", Context.MODE_PRIVATE);
    }

    static Intent started(Verses verses) {
        // Each call takes the next started intent off the queue, so two calls return two different
        // intents, or null once none is left.
        return shadowOf(verses).getNextStartedActivity();
    }

    static void assertOpens(Intent intent, int book, int chapter, int chapterCount, String name) {
        assertEquals(Verses.class.getName(), intent.getComponent().getClassName());
        assertEquals(book, intent.getIntExtra("Book", 0));
        assertEquals(chapter, intent.getIntExtra("Chap", 0));
        assertEquals(chapterCount, intent.getIntExtra("ChapQuant", 0));
        assertEquals(name, intent.getStringExtra("BookName"));
    }

    static PorterDuffColorFilter tint(Verses verses, int colorId) {
        // Built as Verses tints its buttons, SRC_ATOP with the resource color, so assertEquals can
        // compare it with a button's filter.
        return new PorterDuffColorFilter(verses.getResources().getColor(colorId), PorterDuff.Mode.SRC_ATOP);
    }

    static void swipe(View view, float fromX, float toX) {
        // Three events 30 ms apart at y 500: 800 px in 60 ms is far above SwipeTouchListener's 100
        // px and 100 px/s, and with no vertical move the fling counts as horizontal. A fromX below
        // toX is a right swipe.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 500, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 500, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, toX, 500, 0));
    }

    @Test
    public void opensAChapterWithItsHeaderCommentNoteMarkAndBis() throws Exception {
        // Marking the verse with _id 1 before opening makes the first row show colorMark.
        BibleDatabase.opened(RuntimeEnvironment.getApplication()).toggleMark("1");
        Verses verses = open(1, 1, 2, "Genèse");

        // The title is the book name and chapter, and the header row shows the same.
        assertEquals("Genèse 1", verses.toolbarTitle.getText().toString());
        assertTrue(shows(row(verses, 0), "Genèse 1"));
        assertEquals(View.INVISIBLE, verses.loadingContainer.getVisibility());
        // Three verses; the header row at position 0 is not counted.
        assertEquals(3, verses.verseAdapter.getCount());

        View first = row(verses, 1);
        assertEquals(verses.colorMark, ((ColorDrawable) first.getBackground()).getColor());
        assertEquals("Le commencement", view(first, R.id.ver_head).getText().toString());
        // Verse 1 has a header but no comment, so its comment view is gone; verse 2 has a comment
        // with exactly one link that can be followed.
        assertEquals(View.GONE, view(first, R.id.ver_com).getVisibility());

        View second = row(verses, 2);
        assertEquals(verses.colorWhite, ((ColorDrawable) second.getBackground()).getColor());
        assertEquals(View.GONE, view(second, R.id.ver_head).getVisibility());
        assertEquals("Le deuxième verset parle de la lumière du matin.", view(second, R.id.ver_texto).getText().toString());
        TextView comment = view(second, R.id.ver_com);
        assertEquals(View.VISIBLE, comment.getVisibility());
        assertEquals(1, ((Spanned) comment.getText()).getSpans(0, comment.length(), URLSpan.class).length);
        assertTrue(comment.getMovementMethod() instanceof LinkMovementMethod);
        assertEquals("Lumière du matin", view(second, R.id.ver_nota).getText().toString());
        // The second verse's text has no typeface set, while the third is italic.
        assertNull(view(second, R.id.ver_texto).getTypeface());
        assertEquals(Typeface.ITALIC, view(row(verses, 3), R.id.ver_texto).getTypeface().getStyle());
    }

    @Test
    public void opensAtAVerseAndBackFinishes() throws Exception {
        // "Ver" 3 asks Verses to select verse 3, which stands at list position 3.
        Intent intent = Chapters.versesIntent(RuntimeEnvironment.getApplication(), 1, 1, 2, "Genèse").putExtra("Ver", 3);
        Verses verses = open(intent);
        // Laying out the list applies the pending selection.
        row(verses, 3);
        assertEquals(3, verses.verseList.getSelectedItemPosition());

        // When a verse was given, back only finishes and starts nothing.
        verses.onBackPressed();
        assertTrue(verses.isFinishing());
        assertNull(started(verses));
    }

    @Test
    public void backWithoutAVerseOpensTheBooksChapters() throws Exception {
        Verses verses = open(1, 2, 2, "Genèse");
        // With no verse given, back starts Chapters for the book and leaves this screen running.
        verses.onBackPressed();
        Intent intent = started(verses);
        assertEquals(Chapters.class.getName(), intent.getComponent().getClassName());
        assertEquals(1, intent.getIntExtra("Book", 0));
        assertEquals("Genèse", intent.getStringExtra("BookName"));
        assertFalse(verses.isFinishing());
    }

    @Test
    public void nextAndPreviousCrossBookEnds() throws Exception {
        // Running MainActivity stores a bookTotal of 2, which Verses needs to know that Exode
        // follows Genèse.
        Robolectric.buildActivity(MainActivity.class).setup();
        Verses verses = open(1, 1, 2, "Genèse");
        // Next from chapter 1 stays in Genèse and stores "2" as the last chapter read.
        verses.nextButton.performClick();
        assertOpens(started(verses), 1, 2, 2, "Genèse");
        assertEquals("2", prefs().getString("lastGenèse", null));

        verses = open(1, 2, 2, "Genèse");
        // A right swipe on the last chapter of Genèse moves into the next book: Exode 1, whose
        // count is 1.
        swipe(verses.verseList, 100, 900);
        assertOpens(started(verses), 2, 1, 1, "Exode");
        assertEquals("1", prefs().getString("lastExode", null));
        // A left swipe on the same screen opens the chapter before it, Genèse 1.
        swipe(verses.verseList, 900, 100);
        assertOpens(started(verses), 1, 1, 2, "Genèse");

        verses = open(2, 1, 1, "Exode");
        // Previous from Exode's first chapter goes back to the last chapter of Genèse, chapter 2.
        verses.prevButton.performClick();
        assertOpens(started(verses), 1, 2, 2, "Genèse");
        assertEquals("2", prefs().getString("lastGenèse", null));
    }

    @Test
    public void theEndsOpenNothingAndAreGrey() throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup();
        Verses verses = open(1, 1, 2, "Genèse");
        // Nothing comes before Genèse 1, so previous is grey and starts nothing, while next keeps
        // the primary color.
        assertEquals(tint(verses, R.color.colorGray), verses.prevButton.getColorFilter());
        assertEquals(tint(verses, R.color.colorPrimary), verses.nextButton.getColorFilter());
        verses.prevButton.performClick();
        assertNull(started(verses));

        verses = open(2, 1, 1, "Exode");
        // Exode 1 is the last chapter of the last book, so next is grey and starts nothing.
        assertEquals(tint(verses, R.color.colorGray), verses.nextButton.getColorFilter());
        verses.nextButton.performClick();
        assertNull(started(verses));
    }

    @Test
    public void marksByTapAndUnmarksByContextMenu() throws Exception {
        Verses verses = open(1, 1, 2, "Genèse");
        // The cursor from before the tap lets loaded() wait for the reload that the mark causes.
        Cursor old = verses.verseAdapter.getCursor();
        // A plain tap on a verse marks it.
        verses.verseList.performItemClick(row(verses, 2), 2, 2);
        loaded(verses, old);
        assertEquals(verses.colorMark, ((ColorDrawable) row(verses, 2).getBackground()).getColor());

        // Reading the item without choosing it shows its title now offers to unmark.
        MenuItem mark = contextItem(verses, 2, R.id.mark, false);
        assertEquals("Ne plus marquer", mark.getTitle().toString());
        old = verses.verseAdapter.getCursor();
        contextItem(verses, 2, R.id.mark, true);
        loaded(verses, old);
        assertEquals(verses.colorWhite, ((ColorDrawable) row(verses, 2).getBackground()).getColor());
        // Unmarking restores the white background and shows a snackbar.
        assertTrue(shows(verses.getWindow().getDecorView(), "Marque retirée"));
    }

    @Test
    public void favoritesFromTheContextMenuAndBack() throws Exception {
        Verses verses = open(1, 1, 2, "Genèse");
        // The first choice adds the favorite, and the next menu's title offers to remove it.
        assertEquals("Ajouter aux favoris", contextItem(verses, 2, R.id.fav, true).getTitle().toString());
        assertEquals("Retirer des favoris", contextItem(verses, 2, R.id.fav, false).getTitle().toString());
        // Favorites reads the same database, so it lists the new favorite.
        Favorites favorites = Robolectric.buildActivity(Favorites.class).setup().get();
        assertEquals(1, favorites.verseList.getCount());

        // A third choice removes it again, confirmed by a snackbar and by isFavorite on verse 2.
        contextItem(verses, 2, R.id.fav, true);
        assertTrue(shows(verses.getWindow().getDecorView(), "Retiré des favoris"));
        assertFalse(BibleDatabase.opened(verses).isFavorite("2"));
    }

    @Test
    public void copiesAVerseWithAConfirmation() throws Exception {
        Verses verses = open(1, 1, 2, "Genèse");
        contextItem(verses, 1, R.id.copy, true);
        ClipboardManager clipboard = (ClipboardManager) verses.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clipboard holds the reference, the quoted text, the app name and a store link, one
        // per line.
        assertEquals("Genèse 1:1\n\"Ceci est le premier verset de l'exemple.\"\nBible de Jérusalem\n"
                + "https://play.google.com/store/apps/details?id=bible.de.jerusalem.francais", clipboard.getText().toString());
        assertTrue(shows(verses.getWindow().getDecorView(), "Verset copié"));
    }

    @Test
    public void sharesThroughTheChooserAndTheMessagingAppOnlyWhenInstalled() throws Exception {
        Verses verses = open(1, 1, 2, "Genèse");
        contextItem(verses, 1, R.id.share, true);
        Intent chooser = started(verses);
        // The share item wraps its send intent in a chooser; the inner intent's text starts with
        // the reference.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith("Genèse 1:1\n"));

        // The messaging item stays hidden until its package is installed.
        assertNull(contextItem(verses, 1, R.id.whats, false));
        PackageInfo whatsApp = new PackageInfo();
        whatsApp.packageName = "com.whatsapp";
        // Installing a PackageInfo with that package name makes AppUtils.isAppInstalled return
        // true.
        shadowOf(verses.getPackageManager()).installPackage(whatsApp);
        contextItem(verses, 1, R.id.whats, true);
        Intent direct = started(verses);
        // The direct share targets that package and sends the same text as the chooser.
        assertEquals("com.whatsapp", direct.getPackage());
        assertEquals(send.getStringExtra(Intent.EXTRA_TEXT), direct.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void sharesToFacebookFromTheMenuAndTheRowButton() throws Exception {
        Verses verses = open(1, 1, 2, "Genèse");
        contextItem(verses, 1, R.id.face, true);
        // The face item shows its text in a dialog rather than starting an intent.
        assertTrue(dialogMessage().startsWith("✝️ Genèse 1:1 “Ceci est le premier verset de l'exemple.” 🙏\n"
                + "https://play.google.com/store/apps/details?id=bible.de.jerusalem.francais&referrer="));

        row(verses, 2).findViewById(R.id.share_fb).performClick();
        // The row's own button builds the same text for verse 2, keeping the <b> markup stored in
        // the verse.
        assertTrue(dialogMessage().startsWith("✝️ Genèse 1:2 “Le deuxième verset parle de la <b>lumière</b> du matin.” 🙏\n"));
    }

    @Test
    public void readsTheWholeNoteFromTheMenuAndTheRow() throws Exception {
        Verses verses = open(1, 1, 2, "Genèse");
        // The stored note's '|' becomes a blank line on both paths.
        String note = "Lumière du matin\n\nLa note complète explique ce que le verset entend par le matin.";
        contextItem(verses, 2, R.id.note, true);
        assertEquals(note, dialogMessage());
        // Dismissed so that dialogMessage then reads the dialog the row opens.
        ShadowDialog.getLatestDialog().dismiss();

        view(row(verses, 2), R.id.ver_nota).performClick();
        assertEquals(note, dialogMessage());
    }

    @Test
    public void listensToTheChapterAndToAVerse() throws Exception {
        Verses verses = open(1, 1, 2, "Genèse");
        ShadowTextToSpeech tts = shadowOf(verses.textToSpeech);
        // Until the engine reports success, the sound button speaks nothing.
        verses.soundButton.performClick();
        assertTrue(tts.getSpokenTextList().isEmpty());

        // The engine's init callback is called by hand to report success.
        tts.getOnInitListener().onInit(TextToSpeech.SUCCESS);
        verses.soundButton.performClick();
        // The title comes first, then each verse text as stored, markup included.
        assertEquals(Arrays.asList("Genèse 1", "Ceci est le premier verset de l'exemple.",
                "Le deuxième verset parle de la <b>lumière</b> du matin.", "Le troisième verset est une variante du deuxième."),
                tts.getSpokenTextList());
        // The button is black while speaking and goes back to primary once the utterance is done.
        assertEquals(tint(verses, R.color.colorBlack), verses.soundButton.getColorFilter());
        tts.getUtteranceProgressListener().onDone("id");
        assertEquals(tint(verses, R.color.colorPrimary), verses.soundButton.getColorFilter());

        contextItem(verses, 3, R.id.listen, true);
        // Entries 4 and 5 follow the four spoken for the chapter: the reference with the verse
        // number, then its text.
        assertEquals(Arrays.asList("Genèse 1 3", "Le troisième verset est une variante du deuxième."),
                tts.getSpokenTextList().subList(4, 6));
    }

    @Test
    public void searchNarrowsTheChapterUntilClosed() throws Exception {
        Verses verses = open(1, 1, 2, "Genèse");
        MenuItem search = optionsMenu(verses).findItem(R.id.search);
        // Expanding the search greys the sound button.
        search.expandActionView();
        assertEquals(tint(verses, R.color.colorGray), verses.soundButton.getColorFilter());
        ((SearchView) search.getActionView()).setQuery("lumière", false);
        // The query is applied in the background, so the test polls until the count drops to one.
        for (int i = 0; i < 500 && verses.verseAdapter.getCount() != 1; i++) {
            idle(10);
        }
        assertEquals(1, verses.verseAdapter.getCount());

        Cursor old = verses.verseAdapter.getCursor();
        // Collapsing the search loads the whole chapter again and restores the button's color.
        search.collapseActionView();
        loaded(verses, old);
        assertEquals(3, verses.verseAdapter.getCount());
        assertEquals(tint(verses, R.color.colorPrimary), verses.soundButton.getColorFilter());
    }

    /** Filters the list with text and waits for the filter to publish. */
    static void filter(Verses verses, String text) throws Exception {
        // A one-element array so that the anonymous listener can set the flag.
        final boolean[] done = new boolean[1];
        verses.verseAdapter.getFilter().filter(text, new android.widget.Filter.FilterListener() {
            @Override
            public void onFilterComplete(int count) {
                done[0] = true;
            }
        });
        for (int i = 0; i < 500 && !done[0]; i++) {
            idle(10);
        }
    }

    @Test
    public void filterSearchesFromTwoLettersKeepsTheListOnNoneAndReloadsItOnOne() throws Exception {
        Verses verses = open(1, 1, 2, "Genèse");
        // Two letters run a search: "lu" leaves only the verse with "lumière".
        filter(verses, "lu");
        assertEquals(1, verses.verseAdapter.getCount());
        // Empty text keeps whatever the list shows.
        filter(verses, "");
        assertEquals(1, verses.verseAdapter.getCount());
        // One letter loads the whole chapter again.
        filter(verses, "l");
        assertEquals(3, verses.verseAdapter.getCount());
    }

    @Test
    public void hidesAndShowsCommentsAndNotes() throws Exception {
        Verses verses = open(1, 1, 2, "Genèse");
        assertEquals("Masquer les commentaires", optionsMenu(verses).findItem(R.id.comen).getTitle().toString());
        // Each toggle recreates the screen, so the test fetches the new instance before the next
        // click.
        verses.commentsButton.performClick();
        verses = recreated();
        verses.notesButton.performClick();
        verses = recreated();
        // getBoolean defaults to true here, so false shows the value was stored.
        assertFalse(prefs().getBoolean("showComments", true));
        assertFalse(prefs().getBoolean("showNotes", true));
        assertEquals(View.GONE, view(row(verses, 2), R.id.ver_com).getVisibility());
        assertEquals(View.GONE, view(row(verses, 2), R.id.ver_nota).getVisibility());
        // A black comments button means comments are hidden.
        assertEquals(tint(verses, R.color.colorBlack), verses.commentsButton.getColorFilter());

        Menu menu = optionsMenu(verses);
        // The menu title now offers to show comments; its action recreates the screen with them
        // visible.
        assertEquals("Afficher les commentaires", menu.findItem(R.id.comen).getTitle().toString());
        menu.performIdentifierAction(R.id.comen, 0);
        verses = recreated();
        assertEquals(View.VISIBLE, view(row(verses, 2), R.id.ver_com).getVisibility());
    }

    @Test
    public void textSizeIsStoredAndTheChapterShownAtIt() throws Exception {
        Verses verses = open(1, 1, 2, "Genèse");
        verses.textButton.performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Position 3 of the size list is "20".
        dialog.getListView().performItemClick(null, 3, 3);
        assertEquals(20, prefs().getInt("fontSize", 0));
        // The old screen finishes while a new one is started with the same chapter.
        assertTrue(verses.isFinishing());

        Intent again = started(verses);
        assertOpens(again, 1, 1, 2, "Genèse");
        verses = open(again);
        float scaled = verses.getResources().getDisplayMetrics().scaledDensity;
        // The text is 20 sp and the verse number 22 sp, both converted to pixels by scaledDensity.
        assertEquals(20 * scaled, view(row(verses, 1), R.id.ver_texto).getTextSize(), 0.01);
        assertEquals(22 * scaled, view(row(verses, 1), R.id.ver_numero).getTextSize(), 0.01);
    }

    @Test
    public void chapterDialogOpensTheChosenChapter() throws Exception {
        Verses verses = open(1, 1, 2, "Genèse");
        // Tapping the toolbar title opens ChapterDialog with both chapters.
        verses.toolbarTitle.performClick();
        ListView chapters = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        assertEquals(2, chapters.getCount());
        // The second item opens chapter 2.
        chapters.performItemClick(null, 1, 1);
        assertOpens(started(verses), 1, 2, 2, "Genèse");
    }

    @Test
    public void optionsMenuOpensNotesFavoritesAndHome() throws Exception {
        Verses verses = open(1, 1, 2, "Genèse");
        Menu menu = optionsMenu(verses);
        menu.performIdentifierAction(R.id.notes, 0);
        assertEquals(Notes.class.getName(), started(verses).getComponent().getClassName());
        menu.performIdentifierAction(R.id.favorites, 0);
        assertEquals(Favorites.class.getName(), started(verses).getComponent().getClassName());
        menu.performIdentifierAction(R.id.init, 0);
        Intent home = started(verses);
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        // Home carries CLEAR_TOP, so it returns to the existing MainActivity instead of stacking
        // another.
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }

    @Test
    public void adsFallBackAndAnalyticsGetTheScreenAndEvents() throws Exception {
        Verses verses = open(1, 1, 2, "Genèse");
        // Idling lets the ad callbacks run; in the test both networks fail, and each error code is
        // tracked as an event.
        idle(0);
        assertTrue(AppAnalytics.getInstance(verses).tracker.hits.containsAll(Arrays.asList("screen Verses",
                "event Admob/Native/Error: 3", "event FB Ads/Native/Error: 1001 No fill")));
        // No ad view is added once both networks fail.
        assertEquals(0, verses.adContainer.getChildCount());
        contextItem(verses, 1, R.id.copy, true);
        // Context menu actions are tracked as Chapter/Menu events.
        assertTrue(AppAnalytics.getInstance(verses).tracker.hits.contains("event Chapter/Menu/Copy"));

        // With noBanner set, the next screen hides the footer and drops the content's bottom
        // padding.
        prefs().edit().putBoolean("noBanner", true).apply();
        verses = open(1, 1, 2, "Genèse");
        assertEquals(View.GONE, verses.findViewById(R.id.footer).getVisibility());
        assertEquals(0, verses.findViewById(R.id.contenido).getPaddingBottom());
    }
}
