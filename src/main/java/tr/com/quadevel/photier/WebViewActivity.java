/*
 * Titles its toolbar from the intent and fills a WebView with either given HTML or a URL, closing
 * through endActivity when the up arrow is pressed.
 */
package tr.com.quadevel.photier;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import tr.com.quadevel.photier.Component.CenteredToolbar;

/**
 * Shows a page under a titled toolbar. Extras: "title", and either "url" to load or "html" to
 * show as it is.
 */
public class WebViewActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);

        Intent intent = getIntent();
        CenteredToolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(intent.getStringExtra("title"));

        WebView webView = findViewById(R.id.web_view);
        // JavaScript is turned on for every page shown here, whether it comes from HTML or from a
        // URL.
        webView.getSettings().setJavaScriptEnabled(true);
        // With a WebViewClient set, links that are followed load inside this WebView instead of
        // being handed to another app.
        webView.setWebViewClient(new WebViewClient());
        String html = intent.getStringExtra("html");
        // HTML wins when both extras are present. The null base URL means relative links in that
        // HTML have no base to resolve against.
        if (html != null) {
            webView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
        } else {
            webView.loadUrl(intent.getStringExtra("url"));
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The up arrow closes through BaseActivity's endActivity instead of the default up
            // navigation.
            endActivity();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
