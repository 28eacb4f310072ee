/*
 * Loads the terms page from the server's base URL into a WebView with JavaScript and zoom enabled,
 * then sets the toolbar title and up arrow.
 */
package com.app.bookingables;

import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.app.bookingables.app.SessionManager;

public  class TermsConditionsActivity extends AppBarActivity {
    WebView webView;
    TextView titleView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ak);
        webView = (WebView) findViewById(R.id.oh);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setAllowFileAccessFromFileURLs(true);
        settings.setAllowUniversalAccessFromFileURLs(true);
        settings.setBuiltInZoomControls(true);
        // With a WebChromeClient set, the page's JavaScript dialogs and progress events go through
        // the default browser chrome handling.
        webView.setWebChromeClient(new WebChromeClient());
        webView.loadUrl(SessionManager.BASE_URL + "/tnc.html");
        // The title bar is set up after setContentView, because findViewById needs the inflated
        // layout. setSupportActionBar is never called here, so the action bar it uses comes from
        // the base class or the theme.
        setupTitleBar();
    }

    private void setupTitleBar()
    {
        titleView = (TextView) findViewById(R.id.r7);
        titleView.setText(getResources().getString(R.string.je));
        assert getSupportActionBar() != null;
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.fo);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }
}
