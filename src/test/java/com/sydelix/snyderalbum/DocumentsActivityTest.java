/*
 * Checks that the documents screen fills its layout with one button per file the server lists for
 * the family. It also checks that a button opens the viewer screen, which loads that file through
 * an embedding document viewer URL.
 */
package com.sydelix.snyderalbum;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith( RobolectricTestRunner.class )
public class DocumentsActivityTest {

    @Test
    public void eachDocumentHasAButtonThatOpensItInTheViewer() throws Exception {
        // The lists arrive over HTTP, so the local server has to be up before setup.
        Screens.startAlbumServer();
        DocumentsActivity documents = Robolectric.buildActivity( DocumentsActivity.class,
                new Intent().putExtra( "familyString", "snyder" ) ).setup().get();
        LinearLayout buttons = documents.findViewById( R.id.documentsbuttonLayout );
        // The buttons come from a background fetch; waiting runs the main looper until they are
        // added.
        Screens.waitUntil( () -> buttons.getChildCount() > 0 );

        assertEquals( 2, buttons.getChildCount() );
        assertEquals( "birth-record", ((Button) buttons.getChildAt( 0 )).getText().toString() );
        assertEquals( "family-bible", ((Button) buttons.getChildAt( 1 )).getText().toString() );

        // Clicks the second button, so the test also proves that the name passed belongs to the
        // clicked button and not to the first one.
        buttons.getChildAt( 1 ).performClick();
        Intent started = shadowOf( documents ).getNextStartedActivity();
        assertEquals( DocumentActivity.class.getName(), started.getComponent().getClassName() );
        // The name is passed without an extension; the loaded URL adds the family's docs folder
        // and .pdf.
        assertEquals( "family-bible", started.getStringExtra( "filenameString" ) );

        DocumentActivity document = Robolectric.buildActivity( DocumentActivity.class, started ).setup().get();
        WebView page = document.findViewById( R.id.webView );
        assertEquals( "http://docs.google.com/gview?url=http://family-album.example/family/snyderdocs/family-bible.pdf&embedded=true",
                shadowOf( page ).getLastLoadedUrl() );
    }
}
