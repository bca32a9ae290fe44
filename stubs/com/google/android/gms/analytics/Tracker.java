// Stand-in for the analytics tracker: it logs and keeps, in order, the screen names and events it
// is given; nothing leaves the device.
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class Tracker {

    public final List<String> hits = new ArrayList<>();

    /**
     * Records a hit; the library only sets the name for later hits.
     */
    public void setScreenName(String screenName) {
        hit("screen " + screenName);
    }

    public void send(String category, String action, String label) {
        hit("event " + category + "/" + action + "/" + label);
    }

    private void hit(String hit) {
        Log.i("Tracker", hit);
        hits.add(hit);
    }
}
