/*
 * Loads the URL that SearchActivity passes in its intent extra into this screen's WebView, so the
 * query's result page opens inside the app.
 */
package net.norlario.rosensearch.rosensearch;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Result screen: shows the page of the query URL that SearchActivity hands on.
 */
public class SearchResult extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set the layout first, or findViewById below finds no WebView.
        setContentView(R.layout.activity_search_result);

        // SearchActivity puts the URL under this same key.
        String searchUrl = getIntent().getStringExtra("net.norlario.rosensearch.url");

        WebView webView = (WebView)findViewById(R.id.webViewResult);
        // Keep the page and its redirects in this screen.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(searchUrl);
    }
}
