// Stand-in for Facebook sharing's ShareDialog: it posts nothing, and shows the quote and link it was
// given in a plain dialog.
package com.facebook.share.widget;

import android.app.Activity;
import android.app.AlertDialog;

import com.facebook.share.model.ShareLinkContent;

public class ShareDialog {

    private final Activity activity;

    public ShareDialog(Activity activity) {
        this.activity = activity;
    }

    /**
     * Only shows the quote and link; the library opens Facebook's share flow.
     */
    public void show(ShareLinkContent content) {
        new AlertDialog.Builder(activity)
                .setTitle("Facebook")
                .setMessage(content.getQuote() + "\n" + content.getContentUrl())
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
