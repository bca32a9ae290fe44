/*
 * Static helpers that the screens share: a speech-engine check, a package check, snackbars,
 * switches for the two ad networks, dp conversion and a background color fade. None of them keeps
 * state; each reads what it needs from the Context passed in.
 */
package bible.de.jerusalem.francais;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.speech.tts.TextToSpeech;
import android.support.design.widget.Snackbar;
import android.view.View;

import com.google.android.gms.ads.MobileAds;

/**
 * Small helpers shared by the screens.
 */
public class AppUtils {

    /**
     * True when a speech engine is installed.
     */
    public static boolean isTtsEnabled(Context context) {
        // Asks the package manager which services answer the TTS engine intent; an empty list
        // means no engine is installed.
        return !context.getPackageManager().queryIntentServices(new Intent(TextToSpeech.Engine.INTENT_ACTION_TTS_SERVICE), 0).isEmpty();
    }

    /**
     * duration is "SHORT" or anything else for a long message.
     */
    public static void showSnackbar(Context context, View view, String text, String duration) {
        // Any duration other than exactly "SHORT", null included, gives LENGTH_LONG.
        Snackbar.make(view, text, "SHORT".equals(duration) ? Snackbar.LENGTH_SHORT : Snackbar.LENGTH_LONG).show();
    }

    /**
     * Book names are stored in the app's one language, "DEFAULT", so the stored name is kept.
     */
    public static String localizeBookName(String bookName, String languageCode) {
        // languageCode is not read, so every language gets the same name.
        return bookName;
    }

    public static void initAds(Context context) {
        MobileAds.initialize(context);
    }

    /**
     * An ad network is used when its ad unit id is set.
     */
    public static boolean isAdmobEnabled(Context context) {
        // An empty ad unit string resource turns that network off with no change to code; the same
        // rule holds for fb_native below.
        return !context.getString(R.string.admob_native).isEmpty();
    }

    public static boolean isFacebookAdsEnabled(Context context) {
        return !context.getString(R.string.fb_native).isEmpty();
    }

    public static int dpToPx(Context context, int dp) {
        // Rounds to the nearest pixel: 15 dp at density 1.5 gives 22.5, which rounds to 23.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    /**
     * Fades the view's background from one color to the other over the given milliseconds.
     */
    public static void animateBackground(Context context, final View view, int fromColor, int toColor, int duration) {
        // ArgbEvaluator blends each color channel on its own, so the colors in between are real
        // mixes rather than steps between the packed integers.
        ValueAnimator animator = ValueAnimator.ofObject(new ArgbEvaluator(), fromColor, toColor);
        animator.setDuration(duration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The evaluator hands back a boxed Integer, which becomes the background on every
                // frame until the duration ends.
                view.setBackgroundColor((Integer) animation.getAnimatedValue());
            }
        });
        animator.start();
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            // Only the thrown NameNotFoundException means the package is absent; the returned info
            // is not used.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
