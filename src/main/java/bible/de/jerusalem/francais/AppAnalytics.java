/*
 * Keeps one AppAnalytics per application context and passes each event to its Tracker as a
 * category, action and label. The tests read what the tracker recorded through the public field,
 * so it is shared by every screen that asks getInstance for it.
 */
package bible.de.jerusalem.francais;

import android.content.Context;

import com.google.android.gms.analytics.Tracker;

/**
 * The app's one analytics tracker: screen names and events go to it.
 */
public class AppAnalytics {

    private static AppAnalytics instance;
    private final Context context;
    public Tracker tracker = new Tracker();

    private AppAnalytics(Context context) {
        this.context = context;
    }

    /**
     * Every Activity is reduced to its application context, so they all share one instance; a
     * different application context, as a new test application brings, replaces it.
     */
    public static synchronized AppAnalytics getInstance(Context context) {
        Context application = context.getApplicationContext();
        if (instance == null || instance.context != application) {
            instance = new AppAnalytics(application);
        }
        return instance;
    }

    public void trackEvent(String category, String action, String label) {
        tracker.send(category, action, label);
    }
}
