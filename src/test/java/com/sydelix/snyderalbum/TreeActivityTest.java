package com.sydelix.snyderalbum;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith( RobolectricTestRunner.class )
public class TreeActivityTest {

    private TreeActivity tree;

    private void assertPage( int page ) {
        assertEquals( Integer.toString( page ), ((EditText) tree.findViewById( R.id.editPage )).getText().toString() );
        assertEquals( "https://docs.google.com/gview?url=http://treehost.example/family/snyderpdf/tree0" + page + ".pdf&embedded=true",
                shadowOf( (WebView) tree.findViewById( R.id.webView ) ).getLastLoadedUrl() );
    }

    private void click( String button ) {
        Screens.withText( tree, button ).performClick();
    }

    private void go( String page ) {
        ((EditText) tree.findViewById( R.id.editPage )).setText( page );
        click( "Go" );
    }

    // one test: the page shown is kept from one opening of the screen to the next
    @Test
    public void pagesStepAndJumpWithinTheFirstAndTheLast() throws Exception {
        Screens.startAlbumServer();
        tree = Robolectric.buildActivity( TreeActivity.class, new Intent().putExtra( "familyString", "snyder" ) ).setup().get();
        WebView page = tree.findViewById( R.id.webView );
        Screens.waitUntil( () -> shadowOf( page ).getLastLoadedUrl() != null );
        assertPage( 1 );

        click( "Up" );
        assertPage( 2 );
        click( "Up" );
        click( "Up" );
        assertPage( 3 );
        click( "Down" );
        assertPage( 2 );
        click( "Down" );
        click( "Down" );
        assertPage( 1 );

        go( "2" );
        assertPage( 2 );
        go( "9" );
        assertPage( 3 );
        go( "0" );
        assertPage( 1 );
    }
}
