/*
 * Singleton that hands out the ActivityWebView class object, held in a static field, for callers
 * that need the class itself.
 */
package app.tfs.menu;

import app.tfs.activity.ActivityWebView;

public final class WebViewClassHolder {
    public static final WebViewClassHolder instance = new WebViewClassHolder();
    private static final Class webViewClass = ActivityWebView.class;

    private WebViewClassHolder() {
    }

    public final Class getWebViewClass() {
        return webViewClass;
    }
}
