// Stand-in for Facebook Audience Network's NativeAdViewAttributes: the colours an ad is drawn with.
package com.facebook.ads;

public class NativeAdViewAttributes {

    int backgroundColor;
    int titleTextColor;
    int buttonColor;

    public NativeAdViewAttributes setBackgroundColor(int color) {
        backgroundColor = color;
        return this;
    }

    public NativeAdViewAttributes setTitleTextColor(int color) {
        titleTextColor = color;
        return this;
    }

    public NativeAdViewAttributes setButtonColor(int color) {
        buttonColor = color;
        return this;
    }
}
