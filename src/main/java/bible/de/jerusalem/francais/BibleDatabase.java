/*
 * Wraps one SQLite connection that all instances share through a static helper, and answers the
 * screens' queries for books, verses, headers, comments, notes and favorites. open() must run
 * before any query, which is why opened() exists. Lookups for one value go through first(), which
 * binds every argument as a string via args(). toggle() flips the mark and fav flags in place and
 * reads back the stored result.
 */
package bible.de.jerusalem.francais;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.sql.SQLException;

/**
 * The app's database: books, verses with their mark and favorite flags, and the headers, comments
 * and notes that are keyed by book id. It is created from assets/bible.sql on first open.
 */
public class BibleDatabase {

    /**
     * Every verse cursor gets these columns; _id is among them because cursor adapters need it.
     */
    private static final String[] VERSE_COLUMNS = new String[]{"_id", "numero", "texto", "mark", "bis"};
    /**
     * Columns of the favorite and note lists: the verse, where it stands, a reference and a text.
     */
    private static final String LISTED = "SELECT v._id, v.libro, b.nombre, b.capitulos, v.capitulo, v.numero, "
            + "b.nombre || ' ' || v.capitulo || ':' || v.numero AS ref, ";
    /**
     * A note names its book by books._id, while a verse names it by books.numero, so joining
     * through books turns one key into the other.
     */
    private static final String NOTE_JOIN = " FROM notes n JOIN books b ON b._id = n.libro_id JOIN verses v"
            + " ON v.libro = b.numero AND v.capitulo = n.capitulo AND v.numero = n.numero";

    /**
     * One helper, and so one connection, serves the whole application.
     */
    private static Helper helper;
    private final Context context;
    /**
     * Null until open() succeeds; every query method uses it, so calling one first throws
     * NullPointerException.
     */
    private SQLiteDatabase db;

    public BibleDatabase(Context context) {
        this.context = context.getApplicationContext();
    }

    public void open() throws SQLException {
        synchronized (BibleDatabase.class) {
            // The helper is rebuilt only when the application context changes, which keeps one
            // connection per process yet gives a new test application its own.
            if (helper == null || helper.context != context) {
                helper = new Helper(context);
            }
            try {
                // On a new install this first call runs Helper.onCreate and so the whole SQL
                // script. The platform's unchecked SQLException is turned into
                // java.sql.SQLException, which callers must handle.
                db = helper.getWritableDatabase();
            } catch (android.database.SQLException e) {
                throw new SQLException(e);
            }
        }
    }

    /**
     * A database already opened, for the screens that can't go on without it.
     */
    public static BibleDatabase opened(Context context) {
        // The checked exception becomes an IllegalStateException, so screens can chain calls such
        // as opened(this).getBooks().
        BibleDatabase database = new BibleDatabase(context);
        try {
            database.open();
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
        return database;
    }

    public Cursor getBooks() {
        // Ordering by numero makes a list position follow book order.
        return db.query("books", new String[]{"_id", "numero", "nombre", "capitulos"}, null, null, null, null, "numero");
    }

    public String getBookName(int number) {
        return first("SELECT nombre FROM books WHERE numero = ?", number);
    }

    public int getChapterCount(int number) {
        // A number with no book gives no row, first() returns null, and parseInt then throws
        // NumberFormatException; getBookId behaves the same.
        return Integer.parseInt(first("SELECT capitulos FROM books WHERE numero = ?", number));
    }

    public int getBookId(int number) {
        return Integer.parseInt(first("SELECT _id FROM books WHERE numero = ?", number));
    }

    public Cursor getVerses(int book, int chapter) {
        return db.query("verses", VERSE_COLUMNS, "libro = ? AND capitulo = ?", args(book, chapter), null, null, "numero");
    }

    public Cursor searchVerses(int book, int chapter, String text) {
        // The text is wrapped in % wildcards, so "lu" matches every verse that contains it
        // anywhere, such as one with "lumière".
        return db.query("verses", VERSE_COLUMNS, "libro = ? AND capitulo = ? AND texto LIKE ?",
                args(book, chapter, "%" + text + "%"), null, null, "numero");
    }

    /**
     * Returns whether the verse is marked after the switch.
     */
    public boolean toggleMark(String id) {
        return toggle("mark", id);
    }

    /**
     * Returns whether the verse is a favorite after the switch.
     */
    public boolean toggleFavorite(String id) {
        return toggle("fav", id);
    }

    public boolean isFavorite(String id) {
        // The flag is read as text and only "1" counts, so an unknown id gives null and so false.
        return "1".equals(first("SELECT fav FROM verses WHERE _id = ?", id));
    }

    public String getHeader(int bookId, int chapter, int number) {
        return first("SELECT texto FROM headers WHERE libro_id = ? AND capitulo = ? AND numero = ?", bookId, chapter, number);
    }

    public String getComment(int bookId, int chapter, int number) {
        return first("SELECT texto FROM comments WHERE libro_id = ? AND capitulo = ? AND numero = ?", bookId, chapter, number);
    }

    public String getNote(int bookId, int chapter, int number) {
        return first("SELECT texto FROM notes WHERE libro_id = ? AND capitulo = ? AND numero = ?", bookId, chapter, number);
    }

    /**
     * The note of the verse with this _id, or null.
     */
    public String getVerseNote(int verseId) {
        // Only the first row is returned if several notes join to the verse.
        return first("SELECT n.texto" + NOTE_JOIN + " WHERE v._id = ?", verseId);
    }

    public Cursor getFavorites() {
        return db.rawQuery(LISTED + "v.texto FROM verses v JOIN books b ON b.numero = v.libro WHERE v.fav = 1 ORDER BY v._id", null);
    }

    /**
     * The note parts are put on separate lines.
     */
    public Cursor getNotes() {
        // The '|' separators become <br>, so Html.fromHtml in the list draws each part on its own
        // line.
        return db.rawQuery(LISTED + "replace(n.texto, '|', '<br>') AS texto" + NOTE_JOIN + " ORDER BY v._id", null);
    }

    private boolean toggle(String column, String id) {
        // 1 - column flips a 0/1 flag in place: 0 becomes 1 and 1 becomes 0. column is only ever
        // "mark" or "fav", from the two callers above, so no caller text reaches the SQL string.
        db.execSQL("UPDATE verses SET " + column + " = 1 - " + column + " WHERE _id = ?", new Object[]{id});
        // The flag is read back after the update, so the caller gets the stored state; an unknown
        // id updates nothing, reads null and gives false.
        return "1".equals(first("SELECT " + column + " FROM verses WHERE _id = ?", id));
    }

    private String first(String sql, Object... values) {
        Cursor cursor = db.rawQuery(sql, args(values));
        try {
            // Only column 0 of the first row is read; no row gives null, which getHeader,
            // getComment and getNote pass on to their callers.
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            // Closed in finally, so a failing getString still frees the cursor.
            cursor.close();
        }
    }

    private static String[] args(Object... values) {
        String[] args = new String[values.length];
        for (int i = 0; i < values.length; i++) {
            // String.valueOf turns a null value into "null" instead of failing.
            args[i] = String.valueOf(values[i]);
        }
        return args;
    }

    private static class Helper extends SQLiteOpenHelper {
        private final Context context;

        Helper(Context context) {
            // Version 1 with an empty onUpgrade: the schema comes only from onCreate, once per
            // install.
            super(context, "bible.db", null, 1);
            this.context = context;
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(context.getAssets().open("bible.sql"), "UTF-8"))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    // Each line is run as one statement, so the script must keep every statement
                    // on a single line; blank lines and lines starting with "--" are skipped.
                    if (!line.isEmpty() && !line.startsWith("--")) {
                        db.execSQL(line);
                    }
                }
            } catch (IOException e) {
                // An unreadable asset ends creation with an unchecked exception; open() catches
                // only the platform SQLException, so this one reaches its caller.
                throw new IllegalStateException("bible.sql can't be read", e);
            }
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
