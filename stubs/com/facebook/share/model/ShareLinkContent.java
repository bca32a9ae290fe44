// Stand-in for Facebook sharing's ShareLinkContent: a quote and a link. Its builder keeps the names
// that Verses calls: a, with f(quote), a(link) and a() to build.
package com.facebook.share.model;

import android.net.Uri;

public final class ShareLinkContent {

    private final String quote;
    private final Uri contentUrl;

    private ShareLinkContent(String quote, Uri contentUrl) {
        this.quote = quote;
        this.contentUrl = contentUrl;
    }

    public String getQuote() {
        return quote;
    }

    public Uri getContentUrl() {
        return contentUrl;
    }

    public static class a {
        private String quote;
        private Uri contentUrl;

        public a f(String quote) {
            this.quote = quote;
            return this;
        }

        public a a(Uri contentUrl) {
            this.contentUrl = contentUrl;
            return this;
        }

        public ShareLinkContent a() {
            return new ShareLinkContent(quote, contentUrl);
        }
    }
}
