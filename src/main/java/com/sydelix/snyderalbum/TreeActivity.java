/*
 * Shows a family's tree pages, one PDF at a time, in a WebView through an online document viewer.
 * onCreate reads the family from the intent extras and starts a background download of that
 * family's file list. The list is parsed on the main thread and sent as a message to the handler,
 * which stores the names in files and loads the page at intIndex. The buttons then move intIndex
 * within files and call DisplayURL again.
 */
package com.sydelix.snyderalbum;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class TreeActivity extends AppCompatActivity {
    private String[] files;
    private String sFamily;
    WebView mWebView;
    EditText mPageNo;
    /**
     * Static, so the current page and its name outlive the activity instance; onCreate resets
     * intIndex only on a fresh start, so a recreated activity reopens the same page.
     */
    private static String sFilename = "tree01";
    private static int intIndex = 0;

    /*
     * Receives the list of file names and shows the current page
     */
    private final Handler GetTreeFileNamesThreadHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            Bundle bundle = msg.getData();
            files = bundle.getStringArray("results");
            // A fresh start has set intIndex to 0, while a recreated activity keeps its earlier
            // value.
            sFilename = files[intIndex];
            DisplayURL();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tree);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        mWebView = findViewById(R.id.webView);
        WebSettings webSettings = mWebView.getSettings();

        webSettings.setJavaScriptEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);
        webSettings.setSupportZoom(true);

        // Get intent information
        Bundle extras = getIntent().getExtras();
        // Without extras the method returns before the page box, list download and button setup,
        // so no page is ever loaded.
        if (extras == null) {
            return;
        }

        // What family are we doing?  Used to display directory path on web site
        sFamily = extras.getString("familyString");

        // Edit text for page number
        mPageNo = findViewById(R.id.editPage);
        // A new opening starts on the first page of this family's list
        if (savedInstanceState == null) {
            intIndex = 0;
        }

        /*
         * Fetch the list of PDF tree files for this family
         */
        GetTreeFileNamesThread();

        FloatingActionButton fab = findViewById(R.id.fab);
        // Not used
        fab.hide();
    }

    private void DisplayURL() {
        mPageNo.setText(Integer.toString(intIndex + 1));
        // sFamily is placed directly before "pdf/", so it must carry its own trailing separator;
        // with sFilename "tree01" the viewer fetches .../family/<sFamily>pdf/tree01.pdf.
        String sURL = "https://docs.google.com/gview?url=http://treehost.example/family/" + sFamily + "pdf/" + sFilename + ".pdf&embedded=true";
        mWebView.loadUrl(sURL);

        // The client is installed again on every call; it reloads while the viewer reports an
        // empty title, repeating until a titled page finishes.
        mWebView.setWebViewClient(new WebViewClient() {
            public void onPageFinished(WebView view, String url) {
                // Reload when the viewer came back empty
                if ("".equals(view.getTitle())) {
                    view.reload();
                }
            }
        });
    }

    /*
     * Get a list of file names on web page
     */
    private void GetTreeFileNamesThread() {
        new Thread(() -> {
            final String TempFileLoc;
            HttpURLConnection conn = null;
            OutputStream out = null;
            InputStream in = null;
            String URLLink = "http://treehost.example/family/appdirtree.php?family=" + sFamily;
            // The millisecond timestamp gives each download its own temp file in app storage; the
            // posted parser deletes it after reading.
            TempFileLoc = getFilesDir() + File.separator + "temp_" + System.currentTimeMillis() + ".txt";
            try {
                URL url = new URL(URLLink);
                conn = (HttpURLConnection) url.openConnection();
                in = new BufferedInputStream(conn.getInputStream());
                out = new FileOutputStream(TempFileLoc);
                int i = in.read();
                while (i != -1) {
                    out.write(i);
                    i = in.read();
                }
                out.close();
                in.close();
            } catch (IOException ioe) {
                ioe.printStackTrace();
                // On failure nothing is posted, so files stays null and the up and goto buttons
                // return early.
                return;
            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
            }

            /*
             * Parse the downloaded list on the UI thread.
             * Once we have the data, pass it back to
             * the caller using a message.
             */
            GetTreeFileNamesThreadHandler.post(() -> {
                File fTempFile = new File(TempFileLoc);
                StringBuilder sBuffer = new StringBuilder();

                try (BufferedReader br = new BufferedReader(
                        new FileReader(fTempFile))) {

                    String line;
                    while ((line = br.readLine()) != null) {
                        // Lines are joined without a separator and every ".pdf" removed;
                        // ["tree01.pdf","tree02.pdf"] becomes ["tree01","tree02"], and the
                        // stripping below leaves tree01,tree02, which splits into {"tree01",
                        // "tree02"}.
                        sBuffer.append(line.replaceAll("\\.pdf", ""));
                    }
                    br.close();
                } catch (IOException ioe) {
                    ioe.printStackTrace();
                    return;
                }

                String sLocalBuffer = sBuffer.toString();
                sLocalBuffer = sLocalBuffer.replaceAll("\\[", "");
                sLocalBuffer = sLocalBuffer.replaceAll("]", "");
                sLocalBuffer = sLocalBuffer.replaceAll("\"", "");

                // An empty response gives one empty name rather than an empty array, since
                // splitting "" yields [""].
                String[] filenames = sLocalBuffer.split(",");

                fTempFile.delete();

                // The message goes to the same handler this runnable runs on, so handleMessage
                // runs later in the main queue.
                Message msg = GetTreeFileNamesThreadHandler.obtainMessage();
                Bundle bundle = new Bundle();
                bundle.putStringArray("results", filenames);
                msg.setData(bundle);
                GetTreeFileNamesThreadHandler.sendMessage(msg);
            });
        }).start();
    }

    /*
     * Button for going to previous page in display
     */
    public void onClickDown(View view) {
        // At index 0 the decrement reaches -1 and is reset to 0 with no reload.
        intIndex = intIndex - 1;
        if (intIndex < 0) {
            intIndex = 0;
        } else {
            sFilename = files[intIndex];
            DisplayURL();
        }
    }

    /*
     * Button for going forward in page display
     */
    public void onClickUp(View view) {
        if (files == null) {
            return;
        }
        intIndex = intIndex + 1;
        // Past the last page the index is pinned to the last entry and nothing is reloaded.
        if (intIndex > (files.length - 1)) {
            intIndex = files.length - 1;
        } else {
            sFilename = files[intIndex];
            DisplayURL();
        }
    }

    public void onClickGoto(View view) {
        if (files == null) {
            return;
        }
        int iPage;
        try {
            // The box shows one-based numbers, so entering 3 selects files[2]; values below 1 or
            // beyond the list are clamped to the first or last page.
            iPage = Integer.parseInt(mPageNo.getText().toString()) - 1;
        } catch (NumberFormatException nfe) {
            return;
        }
        if (iPage < 0) {
            iPage = 0;
        }
        if (iPage > (files.length - 1)) {
            iPage = files.length - 1;
        }
        // Reloads only when the clamped page differs from the one shown.
        if (iPage != intIndex) {
            intIndex = iPage;
            sFilename = files[intIndex];
            DisplayURL();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        GetTreeFileNamesThreadHandler.removeCallbacks(null);
    }
}
