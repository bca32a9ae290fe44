/*
 * Returns the platform's shared LinkMovementMethod so that tapped links in a TextView are
 * followed; context is not used.
 */
package bible.de.jerusalem.francais;

import android.content.Context;
import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;

/**
 * Lets the links in a TextView be followed.
 */
public class LinkMovementFactory {

    public static MovementMethod create(Context context) {
        return LinkMovementMethod.getInstance();
    }
}
