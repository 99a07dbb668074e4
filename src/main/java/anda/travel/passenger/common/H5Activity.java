/*
 * Opens a URL in a full-screen WebView. start packs the URL into an explicit intent, and onCreate
 * reads it back under the same key.
 */
package anda.travel.passenger.common;

import anda.travel.passenger.config.H5Type;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

/** A web page of the app, such as the invoice rules. */
public class H5Activity extends Activity {
    public static final String KEY_URL = "KEY_H5_URL";

    public static void start(Context context, H5Type type, String url) {
        Intent intent = new Intent(context, H5Activity.class);
        intent.putExtra(KEY_URL, url);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The WebView is created in code and becomes the whole content view, so no layout file is
        // needed.
        WebView webView = new WebView(this);
        setContentView(webView);
        webView.loadUrl(getIntent().getStringExtra(KEY_URL));
    }
}
