// Stand-in for Facebook Audience Network's NativeAdViewAttributes: the plain box that NativeAdView
// renders uses only the background colour; the other colours are taken and not drawn.
package com.facebook.ads;

public class NativeAdViewAttributes {

    int backgroundColor;

    public NativeAdViewAttributes setBackgroundColor(int color) {
        backgroundColor = color;
        return this;
    }

    /**
     * Colour is ignored here; the library applies it.
     */
    public NativeAdViewAttributes setTitleTextColor(int color) {
        return this;
    }

    public NativeAdViewAttributes setButtonColor(int color) {
        return this;
    }
}
