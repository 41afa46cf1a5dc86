/*
 * Shows one story as a web page. The family and file name come from the launching intent's extras,
 * are joined into an http address, and that page is loaded into a WebView with JavaScript turned
 * on.
 */
package com.sydelix.snyderalbum;

import android.os.Bundle;
import android.util.Log;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

public class StoryActivity extends AppCompatActivity {
    WebView mWebView;
    private String sFamily;
    private String sFilename;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_story);

        mWebView = findViewById(R.id.webView);
        // A plain WebViewClient keeps link taps loading inside this WebView instead of handing
        // them to an outside browser.
        mWebView.setWebViewClient(new WebViewClient());
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);

        Bundle extras = getIntent().getExtras();
        // return on error
        if (extras == null) {
            // Returning here skips loading the page and setting up the toolbar, so the screen
            // keeps an empty web view.
            return;
        }

        sFamily = extras.getString("familyString");
        sFilename = extras.getString("filenameString");
        DisplayURL();
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        FloatingActionButton fab = findViewById(R.id.fab);
        fab.hide();
    }

    // read an Internet url and display it on the screen
    private void DisplayURL()
    {
        String url = "http://album.example/family/"+
                sFamily+"stories/"+sFilename+".html";
        Log.v("TASKWEB","opening url="+url);
        mWebView.loadUrl(url);

    }
}
