/*
 * Shows one family PDF inside a WebView by handing its remote address to an online document
 * viewer. onCreate sets up the WebView, reads the family and file name from the launching intent's
 * extras, and then calls DisplayURL to build the address and load it. A client attached to the
 * page reloads it whenever loading finishes with an empty title.
 */
package com.sydelix.snyderalbum;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

/*
 *
 * This activity shows the document loaded into it
 */

public class DocumentActivity extends AppCompatActivity {

    private String sFamily;
    private String sFilename;
    WebView mWebView;

    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.activity_document );

        mWebView = findViewById(R.id.webView);
        // JavaScript is enabled so the embedded viewer page can run its scripts.
        mWebView.getSettings().setJavaScriptEnabled( true );
        // Wide viewport plus built-in zoom allow pinch-zooming, while the on-screen zoom buttons
        // stay hidden.
        mWebView.getSettings().setUseWideViewPort( true );
        mWebView.getSettings().setBuiltInZoomControls( true );
        mWebView.getSettings().setDisplayZoomControls( false );
        mWebView.getSettings().setSupportZoom( true );

        Bundle bundle = getIntent().getExtras();
        if (bundle == null) {
            return;
        }
        sFamily = bundle.getString( "familyString" );
        sFilename = bundle.getString( "filenameString" );
        DisplayURL();

        Toolbar toolbar = findViewById( R.id.toolbar );
        setSupportActionBar( toolbar );

        FloatingActionButton fab = findViewById( R.id.fab );
        fab.hide();
    }

    private void DisplayURL() {

        // sFamily is joined directly before "docs/" and ".pdf" is appended, so the file name
        // arrives without its extension; for example, family "abc/" and file "letter" give
        // ".../family/abc/docs/letter.pdf" inside the viewer query.
        final String url = "http://docs.google.com/gview?url=http://family-album.example/family/" + sFamily + "docs/"
                + sFilename + ".pdf&embedded=true";
        mWebView.loadUrl( url );

        // An empty title after loading is treated as a failed render, so the page reloads and
        // keeps doing so until a title appears.
        mWebView.setWebViewClient( new WebViewClient() {
            @Override
            public void onPageFinished( WebView view, String url ) {
                if (view.getTitle().equals( "" )) {
                    // Reloads if the title is ""
                    view.reload();
                }
            }
        } );

    }

}
