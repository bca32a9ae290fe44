/*
 * Builds a Locale from a code of the form language_country. Parts after the second are dropped.
 */
package bible.de.jerusalem.francais;

import java.util.Locale;

public class LocaleUtils {

    /**
     * "fr_FR" gives French (France); "fr" gives French.
     */
    public static Locale toLocale(String code) {
        String[] parts = code.split("_");
        return parts.length > 1 ? new Locale(parts[0], parts[1]) : new Locale(parts[0]);
    }
}
