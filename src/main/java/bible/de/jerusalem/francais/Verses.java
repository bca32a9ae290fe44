/*
 * Shows one chapter's verses in a list filled by a cursor loader. It can read them aloud with
 * text-to-speech, and the reader can mark, favorite, annotate, copy and share single verses.
 * onCreate reads the book, chapter, start verse and chapter count from the launch extras and the
 * display settings from preferences, builds the list with a header row and a customized adapter,
 * and starts loader 0, whose cursor onLoadFinished swaps in. Marking, favoriting and closing the
 * search all restart that loader so rows are re-read, while typing a query swaps in a cursor from
 * the adapter's filter provider. Moving to another chapter or book stores the new chapter in
 * preferences and starts a fresh Verses instance. Toggling comments or notes recreates the
 * activity. The shared searching flag blocks both speak methods while a search is open.
 */
package bible.de.jerusalem.francais;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.support.v4.app.LoaderManager;
import android.support.v7.widget.SearchView;
import android.text.ClipboardManager;
import android.text.Html;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FilterQueryProvider;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdView;
import com.facebook.ads.NativeAdViewAttributes;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.NativeExpressAdView;

import java.sql.SQLException;
import java.util.HashMap;

public class Verses extends android.support.v7.app.AppCompatActivity implements LoaderManager.LoaderCallbacks<Cursor>, SearchView.OnQueryTextListener {

    /**
     * Application context kept for snackbars, the text-to-speech and ads checks, and the link
     * movement method on comment views.
     */
    public Context appContext;
    /**
     * Opened in onCreate only when launch extras exist; used for book lookups, per-row headers,
     * comments and notes, marks, favorites and search.
     */
    BibleDatabase database;
    TextToSpeech textToSpeech;
    SharedPreferences prefs;
    /**
     * Built in onCreate with no cursor. It later holds either the loader's cursor or a cursor
     * returned by the filter provider.
     */
    VerseCursorAdapter verseAdapter;
    /**
     * The dialogs are created once with the activity and shown on demand with the current book and
     * chapter values.
     */
    TextSizeDialog textSizeDialog = new TextSizeDialog();
    ChapterDialog chapterDialog = new ChapterDialog();
    NoteDialog noteDialog = new NoteDialog();
    ListView verseList;
    ImageView prevButton;
    ImageView nextButton;
    ImageView soundButton;
    ImageView textButton;
    ImageView commentsButton;
    ImageView notesButton;
    LinearLayout topMenu;
    LinearLayout adContainer;
    LinearLayout footer;
    LinearLayout contentLayout;
    RelativeLayout loadingContainer;
    /**
     * Written on every getView call as the current pixel text size divided by scaledDensity, which
     * gives the size in scaled units.
     */
    float textScale;
    float numberScale;
    TextView numberView;
    TextView textView;
    TextView idView;
    /**
     * Resolved once in onCreate; colorWhite and colorMark are the two ends of the mark and unmark
     * background animations.
     */
    int colorSoft;
    int colorMark;
    int colorWhite;
    int colorBlack;
    /**
     * False until the engine's init callback reports SUCCESS. Both speak methods stay silent until
     * then, and it becomes true even when the language is reported missing.
     */
    Boolean ttsReady = false;
    /**
     * These are Boolean wrappers that are unboxed in conditions, so each must be assigned before
     * use. searching is set to false in onCreate, and the others come from preferences.
     */
    Boolean noBanner;
    Boolean searching;
    Boolean showNotes;
    Boolean showComments;
    String bookName;
    String lastReadPosition;
    String languageCode;
    /**
     * A value of 0, the preference default, keeps the layout's own text sizes. Any positive value
     * overrides the verse and number sizes in getView.
     */
    int fontSize;
    /**
     * The upper bound for moving to the next book. With the default 0, the next-book branch in
     * navigate never runs, because the next book number is always at least 2.
     */
    int bookTotal;
    /**
     * Filled from the launch extras. Bundle.getInt returns 0 for a missing key, so a startVerse of
     * 0 means no target verse was given.
     */
    Integer bookNumber;
    Integer chapterCount;
    Integer chapter;
    Integer startVerse;
    Integer bookId;
    TextView toolbarTitle;
    private NativeExpressAdView admobView;
    private NativeAd facebookAd;
    private MenuItem searchItem;
    private SearchView searchView;
    /**
     * Paired with viewIds by position: the column at index i is bound into the view at index i, so
     * both arrays must keep the same order and length.
     */
    String[] columnNames = new String[]{
            "_id",
            "numero",
            "texto",
            "mark",
            "bis"};

    int[] viewIds = new int[]{R.id.ver_id, R.id.ver_numero, R.id.ver_texto, R.id.ver_mark, R.id.ver_bis};

    /**
     * Every initLoader and restartLoader call in this class uses id 0 with null args, so both
     * arguments are ignored and the query depends only on the current chapter and bookNumber.
     */
    @Override
    public android.support.v4.content.Loader<Cursor> onCreateLoader(int id, Bundle args) {
        Uri versesUri = BibleData.CONTENT_URI;
        // The chapter goes in the selection and the book number in the sort order
        return new android.support.v4.content.CursorLoader(this, versesUri, null, String.valueOf(chapter), null, String.valueOf(bookNumber));
    }

    /**
     * Toggles playback of the whole chapter. If the engine is speaking, it stops it; otherwise it
     * queues the title, a 1000 ms pause, and then each verse followed by an 800 ms pause.
     * QUEUE_ADD keeps them in order.
     */
    public void speakChapter(Cursor cursor) {
        // The analytics label is the book name and chapter, for example "Genesis 3", whether or
        // not anything is then spoken.
        AppAnalytics.getInstance(this).trackEvent("Chapter", "TTS", bookName + " " + chapter);
        HashMap<String, String> ttsParams;
        // The volume hint is shown before the readiness and search checks, so it also appears when
        // nothing is spoken.
        if (AppUtils.isTtsEnabled(appContext)) {
            AppUtils.showSnackbar(appContext, findViewById(android.R.id.content), String.valueOf(getResources().getText(R.string.volume_up)), "SHORT");
        }
        // Speech is blocked while the search view is expanded, because the adapter's cursor may
        // then be a filtered subset.
        if (ttsReady && !searching) {
            ttsParams = new HashMap<>();
            ttsParams.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, "id");
            // A second tap stops the engine, which also drops the utterances still queued, and
            // gives the button back its primary color.
            if (textToSpeech.isSpeaking()) {
                textToSpeech.stop();
                soundButton.setColorFilter(getResources().getColor(R.color.colorPrimary));
            } else {
                soundButton.setColorFilter(getResources().getColor(R.color.colorBlack));
                // Only the verse utterances below carry the utterance-id params that the progress
                // listener's callbacks are keyed on; the title and the pauses pass null.
                textToSpeech.speak(bookName + " " + chapter, TextToSpeech.QUEUE_ADD, null);
                textToSpeech.playSilence(1000, TextToSpeech.QUEUE_ADD, null);
                // The cursor is null before the first load finishes; in that case, or if it is
                // closed, only the title is spoken.
                if (cursor != null && !cursor.isClosed()) {
                    // moveToFirst returns false for a chapter with no rows, so the loop body is
                    // never entered.
                    if (cursor.moveToFirst()) {
                        do {
                            String verseText = cursor.getString(cursor.getColumnIndex("texto"));
                            textToSpeech.speak(verseText, TextToSpeech.QUEUE_ADD, ttsParams);
                            textToSpeech.playSilence(800, TextToSpeech.QUEUE_ADD, null);
                        } while (cursor.moveToNext());
                    }
                }
            }
        }
    }

    @Override
    public void onLoaderReset(android.support.v4.content.Loader<Cursor> loader) {
        // Drops the adapter's reference before the loader releases its cursor, so the list stops
        // reading rows from it.
        verseAdapter.swapCursor(null);
    }

    @Override
    public void onLoadFinished(android.support.v4.content.Loader<Cursor> loader, Cursor data) {
        // The overlay added in onCreate covers the list until the first result arrives. Making it
        // invisible reveals the list underneath.
        loadingContainer.setVisibility(View.INVISIBLE);
        // Only the first load goes to the target verse: the list is empty before it, and the
        // reloads after a mark or a search keep the list where it is.
        boolean firstLoad = verseAdapter.getCursor() == null;
        verseAdapter.swapCursor(data);

        if (firstLoad && startVerse != 0) {
            // Posted so the selection runs after the list has been laid out with the new rows.
            verseList.post(new Runnable() {
                @Override
                public void run() {
                    // The header row added in onCreate takes list position 0, so position
                    // startVerse is cursor row startVerse - 1; for example, a startVerse of 5
                    // shows the fifth data row at the top.
                    verseList.setSelection(startVerse);
                }
            });
        }
    }

    /**
     * Takes the verse text first and its number second. It uses the same toggle as speakChapter,
     * but the spoken title includes the verse number, for example "Book 3 16", before a 1000 ms
     * pause and the verse itself.
     */
    public void speakVerse(String currentText, String currentNumber) {
        HashMap<String, String> ttsParams;
        if (AppUtils.isTtsEnabled(appContext)) {
            AppUtils.showSnackbar(appContext, findViewById(android.R.id.content), String.valueOf(getResources().getText(R.string.volume_up)), "SHORT");
        }
        if (ttsReady && !searching) {
            ttsParams = new HashMap<>();
            ttsParams.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, "id");
            if (textToSpeech.isSpeaking()) {
                textToSpeech.stop();
                soundButton.setColorFilter(getResources().getColor(R.color.colorPrimary));
            } else {
                textToSpeech.speak(bookName + " " + chapter + " " + currentNumber, TextToSpeech.QUEUE_ADD, null);
                textToSpeech.playSilence(1000, TextToSpeech.QUEUE_ADD, null);
                textToSpeech.speak(currentText, TextToSpeech.QUEUE_ADD, ttsParams);
                // The button is darkened after queuing here, whereas speakChapter darkens it
                // before queuing.
                soundButton.setColorFilter(getResources().getColor(R.color.colorBlack));
            }
        }
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Returning false leaves submission to the SearchView's default handling, which uses the
        // searchable info set in onCreateOptionsMenu.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Set again on every keystroke so speech stays blocked. The filter runs asynchronously,
        // asks the FilterQueryProvider set in onCreate for a cursor, and replaces the adapter's
        // cursor with it.
        searching = true;
        verseAdapter.getFilter().filter(newText);

        return true;
    }

    /**
     * Accepts "next" or "prev"; any other string does nothing. Each branch stores the target
     * chapter under "last" plus the book name and starts a new Verses without a "Ver" extra, so
     * the new instance opens with startVerse 0.
     */
    public void navigate(String type) {
        switch (type) {
            case "next":
                // Speech is stopped first so the current chapter does not keep playing while the
                // new screen opens.
                if (textToSpeech.isSpeaking()) {
                    textToSpeech.stop();
                }

                // Still inside the book: for example, chapter 4 of 10 opens chapter 5 of the same
                // book with the same chapter count.
                if (!chapter.equals(chapterCount)) {
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putString("last" + bookName, String.valueOf(chapter + 1));
                    editor.apply();

                    Intent versesIntent = new Intent(this, Verses.class);
                    versesIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    versesIntent.putExtra("Book", bookNumber);
                    versesIntent.putExtra("Chap", chapter + 1);
                    versesIntent.putExtra("ChapQuant", chapterCount);
                    versesIntent.putExtra("BookName", bookName);
                    startActivity(versesIntent);
                } else {
                    // At the last chapter, the next book is looked up by number. For example, at
                    // book 3 with a bookTotal of 73, book 4 opens at chapter 1; at book 73,
                    // nothing happens.
                    int nextBook = bookNumber + 1;
                    if (nextBook <= bookTotal) {
                        // This local shadows the field, so the field keeps the current book's name
                        // while the new name is built.
                        String bookName = database.getBookName(nextBook);
                        String newBookName = AppUtils.localizeBookName(bookName, languageCode);
                        int chapterQuant = database.getChapterCount(nextBook);

                        SharedPreferences.Editor editor = prefs.edit();
                        // The key uses the localized name, which is the same string passed as
                        // "BookName", so the new instance's onCreate reads it back under the same
                        // key.
                        editor.putString("last" + newBookName, String.valueOf(1));
                        editor.apply();

                        Intent versesIntent = new Intent(this, Verses.class);
                        versesIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        versesIntent.putExtra("Book", nextBook);
                        versesIntent.putExtra("Chap", 1);
                        versesIntent.putExtra("ChapQuant", chapterQuant);
                        versesIntent.putExtra("BookName", newBookName);
                        startActivity(versesIntent);
                    }
                }
                break;
            case "prev":
                if (textToSpeech.isSpeaking()) {
                    textToSpeech.stop();
                }

                // Chapter is unboxed for the comparison; chapter 1 falls through to the
                // previous-book branch.
                if (chapter != 1) {
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putString("last" + bookName, String.valueOf(chapter - 1));
                    editor.apply();

                    Intent versesIntent = new Intent(this, Verses.class);
                    versesIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    versesIntent.putExtra("Book", bookNumber);
                    versesIntent.putExtra("Chap", chapter - 1);
                    versesIntent.putExtra("ChapQuant", chapterCount);
                    versesIntent.putExtra("BookName", bookName);
                    startActivity(versesIntent);
                    // Only backward moves use the slide-from-left transition; forward moves keep
                    // the default animation.
                    overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                } else {
                    // From chapter 1 of book 1, prevBook is 0 and nothing happens. Otherwise, the
                    // previous book opens at its last chapter; for example, book 2 chapter 1 leads
                    // to book 1 at chapter chapterQuant.
                    int prevBook = bookNumber - 1;
                    if (prevBook != 0) {
                        String bookName = database.getBookName(prevBook);
                        String newBookName = AppUtils.localizeBookName(bookName, languageCode);
                        int chapterQuant = database.getChapterCount(prevBook);

                        SharedPreferences.Editor editor = prefs.edit();
                        // The stored chapter is the last one, matching the "Chap" extra below.
                        editor.putString("last" + newBookName, String.valueOf(chapterQuant));
                        editor.apply();

                        Intent versesIntent = new Intent(this, Verses.class);
                        versesIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        versesIntent.putExtra("Book", prevBook);
                        versesIntent.putExtra("Chap", chapterQuant);
                        versesIntent.putExtra("ChapQuant", chapterQuant);
                        versesIntent.putExtra("BookName", newBookName);
                        startActivity(versesIntent);
                        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                    }
                }
                break;
        }
    }

    /**
     * Flips the flag, persists it under "showComments", and recreates the activity, so onCreate
     * reads the new value back and getView shows or hides the comment rows.
     */
    public void toggleComments() {
        if (showComments) {
            showComments = false;
            commentsButton.setColorFilter(getResources().getColor(R.color.colorBlack));
        } else {
            showComments = true;
        }
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("showComments", showComments);
        editor.apply();
        recreate();
    }

    /**
     * Same flow as toggleComments, using the "showNotes" key and the note rows.
     */
    public void toggleNotes() {
        if (showNotes) {
            showNotes = false;
            notesButton.setColorFilter(getResources().getColor(R.color.colorBlack));
        } else {
            showNotes = true;
        }
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("showNotes", showNotes);
        editor.apply();
        recreate();
    }

    @Override
    public void onBackPressed() {
        // A startVerse of 0 means the screen was opened without a target verse, so back goes to
        // this book's chapter list. With a target verse, finish returns to whatever launched it.
        if (startVerse == 0) {
            Intent chaptersIntent = new Intent(this, Chapters.class);
            chaptersIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            chaptersIntent.putExtra("Book", bookNumber);
            chaptersIntent.putExtra("BookName", bookName);
            startActivity(chaptersIntent);
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        } else {
            finish();
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // targetView is the long-pressed row. Its values are read back from the views the adapter
        // bound, with ver_id holding the "_id" column and ver_numero the verse number.
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        RelativeLayout row = (RelativeLayout) info.targetView;
        TextView idValue = (TextView) row.findViewById(R.id.ver_id);
        TextView numberValue = (TextView) row.findViewById(R.id.ver_numero);
        TextView textValue = (TextView) row.findViewById(R.id.ver_texto);
        TextView colorValue = (TextView) row.findViewById(R.id.ver_mark);
        TextView typeValue = (TextView) row.findViewById(R.id.ver_bis);

        String verseId = String.valueOf(idValue.getText());
        String verseNumber = String.valueOf(numberValue.getText());
        // This is the displayed text after getView passed it through Html.fromHtml, so any markup
        // has already been rendered and dropped.
        String verseText = String.valueOf(textValue.getText());
        // The copied text is "book chapter:verse" on one line, then the quoted verse, the app name
        // and a store link for this package.
        String copyText = bookName + " " + chapter + ":" + verseNumber + "\n\"" + verseText + "\"\n" + getResources().getString(R.string.app_name) + "\nhttps://play.google.com/store/apps/details?id=" + getPackageName();
        String facebookText = "✝️ " + bookName + " " + chapter + ":" + verseNumber + " “" + verseText + "” 🙏";
        switch (item.getItemId()) {
            case R.id.copy:
                AppAnalytics.getInstance(this).trackEvent("Chapter", "Menu", "Copy");
                ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                clipboard.setText(copyText);
                AppUtils.showSnackbar(appContext, findViewById(android.R.id.content), String.valueOf(getResources().getText(R.string.copy_ok)), "SHORT");

                return true;
            case R.id.fav:
                AppAnalytics.getInstance(this).trackEvent("Chapter", "Menu", "Favorites");
                // A true result shows the "added" message and a false one the "removed" message.
                // The loader restart then re-reads the rows.
                boolean fav = database.toggleFavorite(verseId);
                if (fav) {
                    AppUtils.showSnackbar(appContext, findViewById(android.R.id.content), String.valueOf(getResources().getText(R.string.fav_ok)), "SHORT");
                } else {
                    AppUtils.showSnackbar(appContext, findViewById(android.R.id.content), String.valueOf(getResources().getText(R.string.fav_ok_del)), "SHORT");
                }
                getSupportLoaderManager().restartLoader(0, null, this);
                return true;
            case R.id.mark:
                AppAnalytics.getInstance(this).trackEvent("Chapter", "Menu", "Mark");

                // The row is animated at once over 500 ms, and the restarted loader then re-reads
                // the rows so getView paints the background from the stored "mark" value.
                boolean mark = database.toggleMark(verseId);
                if (mark) {
                    AppUtils.showSnackbar(appContext, findViewById(android.R.id.content), String.valueOf(getResources().getText(R.string.mark_ok)), "SHORT");
                    AppUtils.animateBackground(getApplicationContext(), row, colorWhite, colorMark, 500);
                } else {
                    AppUtils.showSnackbar(appContext, findViewById(android.R.id.content), String.valueOf(getResources().getText(R.string.mark_ok_del)), "SHORT");
                    AppUtils.animateBackground(getApplicationContext(), row, colorMark, colorWhite, 500);
                }
                getSupportLoaderManager().restartLoader(0, null, this);
                return true;
            case R.id.note:
                AppAnalytics.getInstance(this).trackEvent("Chapter", "Menu", "Notes");

                // _id is parsed as an int; text that is not numeric would throw
                // NumberFormatException here.
                noteDialog.show(this, Integer.parseInt(verseId));
                return true;
            case R.id.listen:
                AppAnalytics.getInstance(this).trackEvent("Chapter", "Menu", "Listen");

                speakVerse(verseText, verseNumber);
                return true;
            case R.id.share:
                AppAnalytics.getInstance(this).trackEvent("Chapter", "Menu", "Share");
                // The plain-text send intent goes through a chooser, so the user picks the
                // receiving app.
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.share_text));
                sendIntent.putExtra(Intent.EXTRA_TEXT, copyText);
                sendIntent.setType("text/plain");
                startActivity(Intent.createChooser(sendIntent, getResources().getString(R.string.share)));
                return true;
            case R.id.face:
                AppAnalytics.getInstance(this).trackEvent("Chapter", "Menu", "Facebook");
                // The quote is the verse with symbols around it. The link points to this package's
                // store page with referrer parameters naming the source, medium and package.
                ShareLinkContent content = new ShareLinkContent.Builder()
                        .setQuote(facebookText)
                        .setContentUrl(Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName() + "&referrer=utm_source%3Dapp%26utm_medium%3Dfb%26utm_term%3D" + getPackageName()))
                        .build();
                ShareDialog shareDialog = new ShareDialog(this);
                shareDialog.show(content);
                return true;
            case R.id.whats:
                AppAnalytics.getInstance(this).trackEvent("Chapter", "Menu", "Whatspapp");
                // setPackage limits delivery to that one app. The item is visible only when
                // onCreateContextMenu finds the package installed.
                Intent whatsappIntent = new Intent();
                whatsappIntent.setAction(Intent.ACTION_SEND);
                whatsappIntent.setPackage("com.whatsapp");
                whatsappIntent.putExtra(Intent.EXTRA_TEXT, copyText);
                whatsappIntent.setType("text/plain");
                startActivity(whatsappIntent);
                return true;
            default:
                return super.onContextItemSelected(item);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.verses);

        // Stored before the ad and speech setup because their callbacks use it.
        appContext = getApplicationContext();

        android.support.v7.app.ActionBar actionBar = getSupportActionBar();
        // The swipe listener at the end of onCreate hides and shows this bar.
        topMenu = (LinearLayout) findViewById(R.id.menuTop);

        adContainer = (LinearLayout) findViewById(R.id.adLayout);

        // Show Ads
        AppUtils.initAds(this);

        // The AdMob view is always created, even when it is never added, because onPause, onResume
        // and onDestroy call it without checks.
        admobView = new NativeExpressAdView(this);
        admobView.setAdSize(AdSize.SMART_BANNER);
        admobView.setAdUnitId(getString(R.string.admob_native));
        AdRequest.Builder builder = new AdRequest.Builder();

        // Created here but loaded only as the fallback when the AdMob ad fails to load.
        facebookAd = new NativeAd(this, getString(R.string.fb_native));

        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);
            View view = LayoutInflater.from(this).inflate(R.layout.toolbar, null);
            // toolbarTitle is assigned only here, inside the action-bar check, and is used later
            // for the title text and its click handler.
            toolbarTitle = (TextView) view.findViewById(R.id.toolbar_title);
            actionBar.setCustomView(view);
            actionBar.setDisplayShowCustomEnabled(true);
        }

        // Init preferences
        prefs = getSharedPreferences("BiblePreferences", MODE_PRIVATE);

        // The value stored under "pazMundial", defaulting to "DEFAULT", is passed to
        // localizeBookName when navigate crosses into another book.
        languageCode = prefs.getString("pazMundial", "DEFAULT");
        fontSize = prefs.getInt("fontSize", 0);
        bookTotal = prefs.getInt("bookTotal", 0);
        showComments = prefs.getBoolean("showComments", true);
        showNotes = prefs.getBoolean("showNotes", true);
        // When noBanner is true, the ad request is skipped and the footer is hidden further down.
        noBanner = prefs.getBoolean("noBanner", false);

        // AdMob loads first. If it fails, its view is removed and, when Facebook ads are enabled,
        // a native Facebook ad is loaded into the same container; the AdMob error code is tracked
        // either way.
        if (AppUtils.isAdmobEnabled(this) && !noBanner) {
            adContainer.addView(admobView);
            admobView.loadAd(builder.build());
            admobView.setAdListener(new com.google.android.gms.ads.AdListener() {
                @Override
                public void onAdLoaded() {
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    adContainer.removeView(admobView);
                    if (AppUtils.isFacebookAdsEnabled(appContext)) {
                        facebookAd.loadAd();
                        facebookAd.setAdListener(new com.facebook.ads.AdListener() {
                            @Override
                            public void onError(Ad ad, AdError adError) {
                                AppAnalytics.getInstance(Verses.this).trackEvent("FB Ads", "Native", "Error: " + adError);
                            }

                            @Override
                            public void onAdLoaded(Ad ad) {
                                // The fallback ad is styled with a white background and the
                                // primary color for the title and button, rendered at the
                                // HEIGHT_100 template, and appended to the ad container.
                                NativeAdViewAttributes attribute = new NativeAdViewAttributes().setBackgroundColor(Color.WHITE)
                                        .setTitleTextColor(getResources().getColor(R.color.colorPrimary))
                                        .setButtonColor(getResources().getColor(R.color.colorPrimary));

                                View adView = NativeAdView.render(Verses.this, facebookAd, NativeAdView.Type.HEIGHT_100, attribute);
                                adContainer.addView(adView);
                            }

                            @Override
                            public void onAdClicked(Ad ad) {
                                AppAnalytics.getInstance(Verses.this).trackEvent("FB Ads", "Native", "Click");
                            }

                            @Override
                            public void onLoggingImpression(Ad ad) {
                            }
                        });
                    }
                    AppAnalytics.getInstance(Verses.this).trackEvent("Admob", "Native", "Error: " + errorCode);
                }

                @Override
                public void onAdOpened() {
                }

                @Override
                public void onAdLeftApplication() {
                }

                @Override
                public void onAdClosed() {
                    AppAnalytics.getInstance(Verses.this).trackEvent("Admob", "Native", "Closed");
                }
            });
        }

        // Without a banner, the footer is removed from the layout and the content padding is
        // zeroed, so the list can use the freed space.
        if (noBanner) {
            footer = (LinearLayout) findViewById(R.id.footer);
            footer.setVisibility(View.GONE);
            contentLayout = (LinearLayout) findViewById(R.id.contenido);
            contentLayout.setPadding(0, 0, 0, 0);
        }

        //Initialize google analytics tracker
        if (AppAnalytics.getInstance(this).tracker != null) {
            AppAnalytics.getInstance(this).tracker.setScreenName("Verses");
        }

        // These lookups search the activity layout, not list rows. The per-row views are found
        // inside getView.
        idView = (TextView) findViewById(R.id.ver_id);
        numberView = (TextView) findViewById(R.id.ver_numero);
        textView = (TextView) findViewById(R.id.ver_texto);
        colorWhite = getResources().getColor(R.color.colorWhite);
        colorBlack = getResources().getColor(R.color.colorBlack);
        colorMark = getResources().getColor(R.color.colorMark);
        colorSoft = getResources().getColor(R.color.colorSoft);
        // Must be set before any speak call or search callback, because unboxing a null Boolean
        // would throw.
        searching = false;

        // Engine setup is asynchronous. onInit sets ttsReady on success, applies the language from
        // the tts_lang resource, a pitch of 1.1 and a rate of 0.8, and shows a toast when that
        // language is missing or unsupported.
        textToSpeech = new TextToSpeech(this, new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {

                if (status == TextToSpeech.SUCCESS) {
                    ttsReady = true;
                    int result = textToSpeech.setLanguage(LocaleUtils.toLocale(getResources().getString(R.string.tts_lang)));
                    textToSpeech.setPitch(1.1f);
                    textToSpeech.setSpeechRate(0.8f);
                    if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                        Toast.makeText(getApplicationContext(), "Language is missing", Toast.LENGTH_LONG).show();
                    }
                }
            }
        });

        textToSpeech.setOnUtteranceProgressListener(new SpeechProgressListener());

        // The list, database, adapter and buttons are set up only when launch extras exist. A
        // missing "Ver", "Chap" or "ChapQuant" key reads as 0.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            bookNumber = extras.getInt("Book");
            chapter = extras.getInt("Chap");
            startVerse = extras.getInt("Ver");
            chapterCount = extras.getInt("ChapQuant");
            bookName = extras.getString("BookName");
            lastReadPosition = prefs.getString("last" + bookName, null);

            verseList = (ListView) findViewById(android.R.id.list);
            // Text filtering on the list works together with the adapter's FilterQueryProvider set
            // after this block.
            verseList.setTextFilterEnabled(true);


            // The loading overlay is a white layer with a 100 by 100 pixel progress bar centered
            // in it, added over the whole content view and hidden by onLoadFinished.
            loadingContainer = new RelativeLayout(this);
            loadingContainer.setBackgroundColor(getResources().getColor(R.color.colorWhite));

            ProgressBar progressBar = new ProgressBar(this, null, android.R.attr.progressBarStyleLarge);
            progressBar.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            progressBar.setIndeterminate(true);

            // The same progress bar also serves as the list's empty view while there are no rows.
            verseList.setEmptyView(progressBar);

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(100, 100);
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            loadingContainer.addView(progressBar, params);

            ((ViewGroup) findViewById(android.R.id.content)).addView(loadingContainer);
            // The loader queries through BibleData.CONTENT_URI, not through the database object
            // opened below.
            getSupportLoaderManager().initLoader(0, null, this);

            database = new BibleDatabase(this);

            // An open failure is only printed, and the database calls that follow still run.
            try {
                database.open();
            } catch (SQLException e) {
                e.printStackTrace();
            }

            toolbarTitle.setText(bookName + " " + chapter);
            // bookId is used for the header, comment and note lookups in getView, while bookNumber
            // drives the verse query and navigation.
            bookId = database.getBookId(bookNumber);
            LinearLayout container = new LinearLayout(this);
            container.setOrientation(LinearLayout.VERTICAL);

            TextView header = new TextView(this);
            header.setText(bookName + " " + chapter);
            header.setTextSize(34);
            header.setTextColor(getResources().getColor(R.color.colorPrimary));

            header.setPadding(AppUtils.dpToPx(this, 15), AppUtils.dpToPx(this, 15), 0, AppUtils.dpToPx(this, 15));
            header.setGravity(Gravity.START);
            // The container is not attached yet, so its layout params are normally null and new
            // AbsListView params are created, the type that list rows use.
            AbsListView.LayoutParams layoutParams = (AbsListView.LayoutParams) container.getLayoutParams();
            if (layoutParams != null) {
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            } else {
                layoutParams = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }

            container.setPadding(0, AppUtils.dpToPx(this, 10), 0, 0);
            container.setLayoutParams(layoutParams);
            container.addView(header);
            // The header is added as a non-selectable row with no data. It must be added before
            // setAdapter, which older Android versions require for header views.
            verseList.addHeaderView(container, null, false);

            // Tapping the big chapter title opens the chapter picker, the same as the toolbar
            // title.
            header.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    chapterDialog.show(Verses.this, bookNumber, chapterCount, bookName);
                }
            });

            // Starts with no cursor; onLoadFinished supplies one. getView lets the parent bind the
            // five mapped columns, then adjusts that row.
            verseAdapter = new VerseCursorAdapter(this, R.layout.list_verses, null, columnNames, viewIds) {
                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    View view = super.getView(position, convertView, parent);

                    TextView verId = (TextView) view.findViewById(R.id.ver_id);
                    TextView verText = (TextView) view.findViewById(R.id.ver_texto);
                    TextView verNumber = (TextView) view.findViewById(R.id.ver_numero);
                    TextView verMark = (TextView) view.findViewById(R.id.ver_mark);
                    TextView verBis = (TextView) view.findViewById(R.id.ver_bis);
                    TextView verComment = (TextView) view.findViewById(R.id.ver_com);
                    TextView verNote = (TextView) view.findViewById(R.id.ver_nota);
                    TextView verHead = (TextView) view.findViewById(R.id.ver_head);
                    ImageView iconMenu = (ImageView) view.findViewById(R.id.ver_menu);
                    ImageView shareFacebook = (ImageView) view.findViewById(R.id.share_fb);

                    // The bound text may contain HTML and is rendered with Html.fromHtml.
                    // currentText keeps the raw string, which the Facebook quote below uses.
                    String currentText = String.valueOf(verText.getText());
                    verText.setText(Html.fromHtml(currentText));

                    iconMenu.setColorFilter(getResources().getColor(R.color.colorPrimary));
                    shareFacebook.setColorFilter(getResources().getColor(R.color.colorFB));
                    String currentMark = String.valueOf(verMark.getText());
                    String currentBis = String.valueOf(verBis.getText());
                    // Both values are parsed from the bound text, so a non-numeric verse number or
                    // _id would throw NumberFormatException.
                    final int currentNumber = Integer.valueOf(verNumber.getText().toString());
                    final int currentId = Integer.valueOf(verId.getText().toString());

                    final String facebookText = "✝️ " + bookName + " " + chapter + ":" + currentNumber + " “" + currentText + "” 🙏";

                    // Each of the headers, commentaries and notary resources enables its part only
                    // when it is exactly "1". Each enabled part costs one database lookup per
                    // getView call.
                    if (getResources().getString(R.string.headers).equals("1")) {
                        String currentHead = database.getHeader(bookId, chapter, currentNumber);
                        if (currentHead != null) {
                            verHead.setVisibility(View.VISIBLE);
                            verHead.setText(currentHead);
                        } else {
                            verHead.setVisibility(View.GONE);
                        }
                    } else {
                        verHead.setVisibility(View.GONE);
                    }

                    if (getResources().getString(R.string.commentaries).equals("1")) {
                        //Habilita los links en los comentarios
                        verComment.setMovementMethod(LinkMovementFactory.create(appContext));
                        String currentComment = database.getComment(bookId, chapter, currentNumber);
                        // A comment is shown only when one exists for this verse and the
                        // showComments setting is on.
                        if (currentComment != null && showComments) {
                            verComment.setVisibility(View.VISIBLE);
                            verComment.setText(Html.fromHtml(currentComment));
                        } else {
                            verComment.setVisibility(View.GONE);
                        }
                    } else {
                        verComment.setVisibility(View.GONE);
                    }

                    if (getResources().getString(R.string.notary).equals("1")) {
                        String currentNote = database.getNote(bookId, chapter, currentNumber);
                        if (currentNote != null && showNotes) {
                            verNote.setVisibility(View.VISIBLE);
                            // Only the text before the first '|' is shown; for example,
                            // "first|second" displays "first". The pipe is escaped because split
                            // takes a regex.
                            verNote.setText(currentNote.split("\\|")[0]);
                        } else {
                            verNote.setVisibility(View.GONE);
                        }
                    } else {
                        verNote.setVisibility(View.GONE);
                    }

                    // Rows are recycled, so both branches must set a color; otherwise a reused row
                    // would keep the previous verse's background.
                    if (currentMark.equals("1")) {
                        //Color de verso marcado
                        view.setBackgroundColor(colorMark);
                    } else {
                        view.setBackgroundColor(colorWhite);
                    }
                    // The "bis" column value "1" sets italic text. The else branch resets recycled
                    // rows to normal.
                    if (currentBis.equals("1")) {
                        verText.setTypeface(null, Typeface.ITALIC);
                    } else {
                        verText.setTypeface(null, Typeface.NORMAL);
                    }

                    // For example, a 48-pixel text size at a scaledDensity of 3 gives 16. It is
                    // measured before the override below, so a recycled row reports the size it
                    // was given earlier.
                    textScale = verText.getTextSize() / getResources().getDisplayMetrics().scaledDensity;
                    numberScale = verNumber.getTextSize() / getResources().getDisplayMetrics().scaledDensity;

                    // setTextSize with a float uses scaled units. For example, a fontSize of 18
                    // gives 18 for the verse and 20 for its number.
                    if (fontSize > 0) {
                        verNumber.setTextSize(fontSize + 2);
                        verText.setTextSize(fontSize);
                    }

                    // Tapping a shown note opens the note dialog for this row's _id, the same as
                    // the note item in the context menu.
                    verNote.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            noteDialog.show(Verses.this, currentId);
                        }
                    });

                    // The menu icon opens the same per-verse context menu as a long press on the
                    // row.
                    iconMenu.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            openContextMenu(view);
                        }
                    });

                    // Shares the same quote as the context-menu Facebook item but is tracked under
                    // the "Verse" category.
                    shareFacebook.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            AppAnalytics.getInstance(Verses.this).trackEvent("Verse", "Menu", "Facebook");
                            ShareLinkContent content = new ShareLinkContent.Builder()
                                    .setQuote(facebookText)
                                    .setContentUrl(Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName() + "&referrer=utm_source%3Dapp%26utm_medium%3Dfb%26utm_term%3D" + getPackageName()))
                                    .build();
                            ShareDialog shareDialog = new ShareDialog(Verses.this);
                            shareDialog.show(content);
                        }
                    });

                    return view;
                }
            };

            verseList.setAdapter(verseAdapter);

            prevButton = (ImageView) findViewById(R.id.prev);
            nextButton = (ImageView) findViewById(R.id.next);

            // The arrows only change color at the ends. navigate itself does nothing at book 1
            // chapter 1, where prevBook is 0, or past bookTotal.
            if (bookNumber == 1 && chapter.equals(1)) {
                prevButton.setColorFilter(getResources().getColor(R.color.colorGray));
            } else {
                prevButton.setColorFilter(getResources().getColor(R.color.colorPrimary));
            }

            if (bookNumber == bookTotal && chapter.equals(chapterCount)) {
                nextButton.setColorFilter(getResources().getColor(R.color.colorGray));
            } else {
                nextButton.setColorFilter(getResources().getColor(R.color.colorPrimary));
            }

            prevButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    navigate("prev");
                }
            });

            nextButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    navigate("next");
                }
            });

            soundButton = (ImageView) findViewById(R.id.sound);
            soundButton.setColorFilter(getResources().getColor(R.color.colorPrimary));

            soundButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Plays whatever cursor the adapter holds. During a search it could be a
                    // filtered one, but speakChapter refuses to speak while searching is true.
                    speakChapter(verseAdapter.getCursor());
                }
            });

            // When commentaries is "0", the button is removed. Otherwise its color shows the
            // current setting: primary when on, black when off.
            commentsButton = (ImageView) findViewById(R.id.comments);
            if (getResources().getString(R.string.commentaries).equals("0")) {
                commentsButton.setVisibility(View.GONE);
            } else {
                if (showComments) {
                    commentsButton.setColorFilter(getResources().getColor(R.color.colorPrimary));
                } else {
                    commentsButton.setColorFilter(getResources().getColor(R.color.colorBlack));
                }

                commentsButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        toggleComments();
                    }
                });
            }

            notesButton = (ImageView) findViewById(R.id.notes);
            if (getResources().getString(R.string.notary).equals("0")) {
                notesButton.setVisibility(View.GONE);
            } else {
                if (showNotes) {
                    notesButton.setColorFilter(getResources().getColor(R.color.colorPrimary));
                } else {
                    notesButton.setColorFilter(getResources().getColor(R.color.colorBlack));
                }

                notesButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        toggleNotes();
                    }
                });
            }

            textButton = (ImageView) findViewById(R.id.text);
            textButton.setColorFilter(getResources().getColor(R.color.colorPrimary));

            textButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AppAnalytics.getInstance(Verses.this).trackEvent("Chapter", "Click", "Font");
                    textSizeDialog.show(Verses.this, bookNumber, chapter, chapterCount, bookName);
                }
            });

            // Long-pressing a row opens the menu built in onCreateContextMenu.
            registerForContextMenu(verseList);

            // A tap toggles the verse's mark, animates the row over 300 ms, and restarts the
            // loader so rows are repainted from the stored mark.
            verseList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

                    RelativeLayout verseView = (RelativeLayout) view.findViewById(R.id.ver_holder);
                    TextView valueView = (TextView) verseView.findViewById(R.id.ver_id);

                    String rowId = String.valueOf(valueView.getText());
                    boolean mark = database.toggleMark(rowId);

                    if (mark) {
                        AppUtils.animateBackground(getApplicationContext(), verseView, colorWhite, colorMark, 300);
                    } else {
                        AppUtils.animateBackground(getApplicationContext(), verseView, colorMark, colorWhite, 300);
                    }
                    view.setSelected(true);

                    getSupportLoaderManager().restartLoader(0, null, Verses.this);
                }
            });
        }

        // An empty filter returns the adapter's current cursor. A one-character filter returns the
        // whole chapter, and two or more characters run the search; for example, "a" lists every
        // verse while "am" searches.
        verseAdapter.setFilterQueryProvider(new FilterQueryProvider() {
            public Cursor runQuery(CharSequence filter) {
                if (filter == null || filter.length() == 0) {
                    return verseAdapter.getCursor();
                } else if (filter.length() > 1) {
                    return database.searchVerses(bookNumber, chapter, filter.toString());
                } else {
                    return database.getVerses(bookNumber, chapter);
                }
            }
        });

        // The toolbar title opens the same chapter picker as the list header.
        toolbarTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                chapterDialog.show(Verses.this, bookNumber, chapterCount, bookName);
            }
        });

        // A left swipe goes to the previous chapter and a right swipe to the next. The hide and
        // show callbacks toggle the top menu bar.
        verseList.setOnTouchListener(new SwipeTouchListener(this) {
            @Override
            public void onSwipeLeft() {
                navigate("prev");
            }

            @Override
            public void onSwipeRight() {
                navigate("next");
            }

            @Override
            public void onHideMenu() {
                topMenu.setVisibility(View.GONE);
            }

            @Override
            public void onShowMenu() {
                topMenu.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * The menu is built fresh for each row. The note item is hidden when notary is "0", and the
     * share-to-package item is visible only when that package is installed.
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.verses_menu, menu);

        MenuItem favItem = menu.findItem(R.id.fav);
        MenuItem markItem = menu.findItem(R.id.mark);
        MenuItem whatsItem = menu.findItem(R.id.whats);
        MenuItem noteItem = menu.findItem(R.id.note);

        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
        RelativeLayout row = (RelativeLayout) info.targetView;

        TextView idValue = (TextView) row.findViewById(R.id.ver_id);
        String verseId = String.valueOf(idValue.getText());

        if (getResources().getString(R.string.notary).equals("0")) {
            noteItem.setVisible(false);
        }

        if (AppUtils.isAppInstalled(this, "com.whatsapp")) {
            whatsItem.setVisible(true);
        } else {
            whatsItem.setVisible(false);
        }

        // The favorite title switches to its remove form when the verse is already a favorite.
        // Otherwise it keeps the inflated title.
        if (database.isFavorite(verseId)) {
            favItem.setTitle(getResources().getText(R.string.fav_del));
        }

        // The mark title is chosen from the row's displayed color, not from the database. This
        // needs the ColorDrawable background that setBackgroundColor gives the row in getView.
        ColorDrawable backColor = (ColorDrawable) row.getBackground();
        if (backColor.getColor() == getResources().getColor(R.color.colorMark)) {
            markItem.setTitle(getResources().getText(R.string.mark_del));
        } else {
            markItem.setTitle(getResources().getText(R.string.mark));
        }
    }

    /**
     * Both menus are inflated into the same action bar menu. The search hint names the current
     * book and chapter, and this activity receives the query text callbacks.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.search_menu, menu);
        inflater.inflate(R.menu.verse_menu, menu);

        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        searchItem = menu.findItem(R.id.search);
        searchView = (SearchView) searchItem.getActionView();
        searchView.setQueryHint(getResources().getString(R.string.search_verse) + " " + bookName + " " + chapter + "...");

        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        searchView.setSubmitButtonEnabled(true);
        searchView.setOnQueryTextListener(this);

        MenuItem notes = menu.findItem(R.id.notes);
        MenuItem comments = menu.findItem(R.id.comen);
        MenuItem note = menu.findItem(R.id.note);

        // Titles switch to their hide form when the matching setting is on. The note item is then
        // hidden in every case, and notes is hidden when notary is "0".
        if (showComments) {
            comments.setTitle(getResources().getString(R.string.menu_hide_com));
        }

        if (showNotes) {
            note.setTitle(getResources().getString(R.string.menu_hide_note));
        }

        if (getResources().getString(R.string.notary).equals("0")) {
            notes.setVisible(false);
        }
        note.setVisible(false);

        // Expanding the search sets searching and grays the sound button. Collapsing clears it and
        // restarts the loader, so the full chapter replaces any filtered cursor.
        android.support.v4.view.MenuItemCompat.setOnActionExpandListener(searchItem, new android.support.v4.view.MenuItemCompat.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionExpand(MenuItem item) {
                AppAnalytics.getInstance(Verses.this).trackEvent("Chapter", "Click", "Search");
                searching = true;
                soundButton.setColorFilter(getResources().getColor(R.color.colorGray));
                return true;
            }

            @Override
            public boolean onMenuItemActionCollapse(MenuItem item) {
                searching = false;
                soundButton.setColorFilter(getResources().getColor(R.color.colorPrimary));
                getSupportLoaderManager().restartLoader(0, null, Verses.this);
                return true;
            }
        });

        return true;
    }

    @Override
    public void onDestroy() {
        // Stops any queued speech and then releases the engine before the activity goes away.
        if (textToSpeech != null) {
            textToSpeech.stop();
            textToSpeech.shutdown();
        }
        // The ad view exists even when it was never added, so destroying it here is unconditional.
        admobView.destroy();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.notes:
                AppAnalytics.getInstance(this).trackEvent("Chapter", "Top Menu", "Notes");
                Intent notesIntent = new Intent(this, Notes.class);
                notesIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(notesIntent);
                return true;
            case R.id.favorites:
                AppAnalytics.getInstance(this).trackEvent("Chapter", "Top Menu", "Favorites");
                Intent favIntent = new Intent(this, Favorites.class);
                favIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(favIntent);
                return true;
            // CLEAR_TOP brings back an existing MainActivity and removes the activities stacked
            // above it.
            case R.id.init:
                AppAnalytics.getInstance(this).trackEvent("Chapter", "Top Menu", "Home");
                Intent mainIntent = new Intent(this, MainActivity.class);
                mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(mainIntent);
                return true;
            case R.id.comen:
                AppAnalytics.getInstance(this).trackEvent("Chapter", "Top Menu", "Show comments");
                toggleComments();
                return true;
            case R.id.note:
                AppAnalytics.getInstance(this).trackEvent("Chapter", "Top Menu", "Show notes");
                toggleNotes();
                return true;
            case R.id.chapters:
                AppAnalytics.getInstance(this).trackEvent("Chapter", "Top Menu", "Chap modal");
                chapterDialog.show(this, bookNumber, chapterCount, bookName);
                return true;
            case R.id.text_size:
                AppAnalytics.getInstance(this).trackEvent("Chapter", "Top Menu", "Text size");
                textSizeDialog.show(this, bookNumber, chapter, chapterCount, bookName);
                return true;
            // The listen item goes through the same toggle as the sound button, so a second
            // selection stops playback.
            case R.id.listen:
                AppAnalytics.getInstance(this).trackEvent("Chapter", "Top Menu", "Listen");
                speakChapter(verseAdapter.getCursor());
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }


    @Override
    public void onPause() {
        // The ad view is paused before the activity and resumed after it, matching the activity's
        // lifecycle.
        admobView.pause();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        admobView.resume();
    }

    /**
     * Receives progress for utterances that carry an id, which means only verse texts. onDone runs
     * once per such utterance.
     */
    public class SpeechProgressListener extends UtteranceProgressListener {
        @Override
        public void onStart(String utteranceId) {
        }

        @Override
        public void onDone(String utteranceId) {
            // Progress callbacks do not arrive on the main thread, so the button color change is
            // posted to the UI thread.
            runOnUiThread(new Runnable() {
                public void run() {
                    soundButton.setColorFilter(getResources().getColor(R.color.colorPrimary));
                }
            });
        }

        @Override
        public void onError(String utteranceId) {
        }
    }
}
