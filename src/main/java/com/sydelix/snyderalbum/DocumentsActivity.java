/*
 * Lists a family's documents as buttons and opens the tapped one in DocumentActivity. onCreate
 * reads the family from the intent and starts GetDocumentNamesThread. That method downloads the
 * name list into a temp file on a background thread and then posts the parsing of that file to a
 * handler bound to the main looper. The parsed array returns to the same handler as a message,
 * whose handleMessage stores it in files and calls updateButtonList. Each button's id is its index
 * into files, which clickButton uses to pick the name passed on with the family.
 */
package com.sydelix.snyderalbum;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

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

/*
 *
 * This activity shows all documents from a family
 */

public class DocumentsActivity extends AppCompatActivity {

    private String sFamily;
    /**
     * Names with ".pdf" removed, indexed by button id; null until the handler delivers the list.
     */
    private String[] files;

    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.activity_documents );

        Bundle bundle = getIntent().getExtras();
        if (bundle == null) {
            return;
        }
        sFamily = bundle.getString( "familyString" );

        // The download runs asynchronously, so onCreate goes on to set up the toolbar before any
        // buttons exist.
        GetDocumentNamesThread();

        Toolbar toolbar = findViewById( R.id.toolbar );
        setSupportActionBar( toolbar );

        FloatingActionButton fab = findViewById( R.id.fab );
        fab.hide();
    }

    /*
    Thread to retrieve all document names from server
     */
    private void GetDocumentNamesThread() {
        new Thread( () -> {
            String stringURL = "http://family-album.example/family/appdirdocuments.php?family=" + sFamily;
            // The millisecond timestamp gives each fetch its own temp file name.
            final String outputFile = getFilesDir() + File.separator + "temp_" + System.currentTimeMillis() + ".txt";

            HttpURLConnection urlConnection = null;
            try {
                URL url = new URL( stringURL );
                urlConnection = (HttpURLConnection) url.openConnection();
                InputStream in = new BufferedInputStream( urlConnection.getInputStream() );
                OutputStream out = new FileOutputStream( outputFile );
                int c;
                // The response is copied byte by byte; the buffered input stream keeps each read
                // from going to the network.
                while ((c = in.read()) != -1) {
                    out.write( c );
                }
                out.close();
                in.close();
            }
            catch (IOException e) {
                e.printStackTrace();
                // On any network or file error the thread ends here, so nothing is posted and no
                // buttons are built.
                return;
            }
            finally {
                // The connection is disconnected on both success and failure.
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
            }

            // Parse the downloaded temp file on the handler's thread
            GetDocumentNamesThreadHandler.post( () -> {
                // This block runs on the main thread because the handler uses the main looper.
                final File file = new File( outputFile );

                // Read the downloaded list, stripping the ".pdf" extensions
                StringBuilder result = new StringBuilder();
                try {
                    String line;
                    BufferedReader bufReader = new BufferedReader( new FileReader( file ) );
                    while ((line = bufReader.readLine()) != null) {
                        // Every ".pdf" in a line is removed, not only a trailing one, and lines
                        // are joined with no separator, so only commas divide the names.
                        result.append( line.replaceAll( "\\.pdf", "" ) );
                    }
                    bufReader.close();
                }
                catch (IOException e) {
                    e.printStackTrace();
                    return;
                }

                // Example: ["a.pdf","b c.pdf"] becomes ["a","b c"] after the extension strip, then
                // a,b c once brackets and quotes are gone, and splitting gives "a" and "b c". An
                // input of [] yields one empty string.
                String[] tmp = result.toString().replaceAll( "\\[", "" ).replaceAll( "\\]", "" )
                        .replaceAll( "\"", "" ).split( "," );
                // The temp file is deleted only after it has been fully read and parsed.
                file.delete();

                // Send data to displays
                Message msg = GetDocumentNamesThreadHandler.obtainMessage();
                // The array travels by message to handleMessage, which runs on the main thread
                // after this block returns.
                Bundle bundle = new Bundle();
                bundle.putStringArray( "results", tmp );
                msg.setData( bundle );
                GetDocumentNamesThreadHandler.sendMessage( msg );
            } );
        } ).start();
    }

    /*
    Thread Handler for document list
     */
    private final Handler GetDocumentNamesThreadHandler = new Handler( Looper.getMainLooper() ) {
        // Replaces files with the delivered array and then builds its buttons.
        @Override
        public void handleMessage( Message msg ) {
            Bundle reply = msg.getData();
            files = reply.getStringArray( "results" );
            updateButtonList();
        }
    };

    /*
    Generate the buttons for each document
     */
    void updateButtonList() {
        Button button;

        // Each call adds a full set of buttons after any views already in the layout.
        LinearLayout ll = findViewById( R.id.documentsbuttonLayout );
        ll.setGravity( Gravity.CENTER );
        for (int i = 0; i < files.length; i++) {
            button = new Button( this );
            button.setText( files[i] );
            // The id is the array index, which clickButton reads back to find the name.
            button.setId( i );
            button.setLayoutParams( new LinearLayout.LayoutParams( LinearLayout.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT ) );
            button.setOnClickListener( clickButton );
            button.setBackgroundResource( android.R.drawable.btn_default );
            ll.addView( button );
        }
    }

    /*
    Click on document
     */
    View.OnClickListener clickButton = new View.OnClickListener() {
        @Override
        public void onClick( View v ) {
            // The view id is used directly as the index into files.
            int val = v.getId();
            Intent intent = new Intent( getBaseContext(), DocumentActivity.class );
            intent.putExtra( "familyString", sFamily );
            intent.putExtra( "filenameString", files[val] );
            startActivity( intent );
        }
    };

    @Override
    protected void onStop() {
        super.onStop();
        GetDocumentNamesThreadHandler.removeCallbacks( null );
    }
}
