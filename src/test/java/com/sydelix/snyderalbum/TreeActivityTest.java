/*
 * Tests the tree screen's paging. A page box and the Up, Down and Go buttons choose which PDF of
 * the family's list the web view loads, held between the first page and the last. The helpers
 * share the tree field, so every assertion looks at the activity that the latest build made.
 */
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
import org.robolectric.android.controller.ActivityController;

@RunWith( RobolectricTestRunner.class )
public class TreeActivityTest {

    /**
     * Set by build; the helpers read their views from it.
     */
    private TreeActivity tree;

    /**
     * Checks the box and the loaded URL together, so the two cannot drift apart; the URL carries
     * the page number right after tree0.
     */
    private void assertPage( int page ) {
        assertEquals( Integer.toString( page ), ((EditText) tree.findViewById( R.id.editPage )).getText().toString() );
        assertEquals( "https://docs.google.com/gview?url=http://treehost.example/family/snyderpdf/tree0" + page + ".pdf&embedded=true",
                shadowOf( (WebView) tree.findViewById( R.id.webView ) ).getLastLoadedUrl() );
    }

    /**
     * Not set up here, so each test chooses how far the lifecycle goes.
     */
    private ActivityController<TreeActivity> build() throws Exception {
        Screens.startAlbumServer();
        ActivityController<TreeActivity> controller = Robolectric.buildActivity( TreeActivity.class, new Intent().putExtra( "familyString", "snyder" ) );
        tree = controller.get();
        return controller;
    }

    private void waitForList() throws Exception {
        WebView page = tree.findViewById( R.id.webView );
        // The first URL is loaded only once the list has come.
        Screens.waitUntil( () -> shadowOf( page ).getLastLoadedUrl() != null );
    }

    private void click( String button ) {
        Screens.withText( tree, button ).performClick();
    }

    private void go( String page ) {
        ((EditText) tree.findViewById( R.id.editPage )).setText( page );
        click( "Go" );
    }

    @Test
    public void pagesStepAndJumpWithinTheFirstAndTheLast() throws Exception {
        ActivityController<TreeActivity> controller = build().setup();
        waitForList();
        assertPage( 1 );

        // There are three pages: Up stops at 3 and Down stops at 1.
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
        // Out-of-range pages clamp: 9 gives 3 and 0 gives 1.
        go( "9" );
        assertPage( 3 );
        go( "0" );
        assertPage( 1 );

        // a new opening starts again on the first page
        click( "Up" );
        controller.pause().stop().destroy();
        build().setup();
        waitForList();
        assertPage( 1 );
    }

    // Up and Go before the list has come, and Go with an empty page box, change nothing
    @Test
    public void upAndGoWaitForTheListAndAnEmptyPageBoxIsIgnored() throws Exception {
        ActivityController<TreeActivity> controller = build().create();
        // These are sent before the list has come, so they must change nothing.
        click( "Up" );
        go( "2" );
        controller.start().resume().visible();
        waitForList();
        assertPage( 1 );

        // The empty box is ignored; the following Up from 1 goes to 2, which shows that the page
        // was unchanged.
        go( "" );
        click( "Up" );
        assertPage( 2 );
    }
}
