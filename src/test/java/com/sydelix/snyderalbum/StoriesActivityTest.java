/*
 * Checks that the stories screen makes one button per story the server lists, each labelled with
 * its page's title. It also checks that a button opens the story screen, which loads that page
 * straight from the family's stories folder.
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
public class StoriesActivityTest {

    @Test
    public void eachStoryHasAButtonThatOpensItsPage() throws Exception {
        Screens.startAlbumServer();
        StoriesActivity stories = Robolectric.buildActivity( StoriesActivity.class,
                new Intent().putExtra( "familyString", "snyder" ) ).setup().get();
        LinearLayout buttons = stories.findViewById( R.id.buttonLayout );
        // The buttons come after a background fetch; waiting runs the main looper until they are
        // added.
        Screens.waitUntil( () -> buttons.getChildCount() > 0 );

        assertEquals( 2, buttons.getChildCount() );
        assertEquals( "Life on the farm", ((Button) buttons.getChildAt( 0 )).getText().toString() );
        // The title text is kept as the page has it, including the inner spacing and the line
        // break.
        assertEquals( "Grandpa's letters \n 1943 to 1945", ((Button) buttons.getChildAt( 1 )).getText().toString() );

        buttons.getChildAt( 1 ).performClick();
        Intent started = shadowOf( stories ).getNextStartedActivity();
        assertEquals( StoryActivity.class.getName(), started.getComponent().getClassName() );
        // The name is passed without .html; the loaded URL adds it.
        assertEquals( "letters", started.getStringExtra( "filenameString" ) );

        StoryActivity story = Robolectric.buildActivity( StoryActivity.class, started ).setup().get();
        WebView page = story.findViewById( R.id.webView );
        // A plain page URL, with no document viewer as the documents screen uses.
        assertEquals( "http://album.example/family/snyderstories/letters.html", shadowOf( page ).getLastLoadedUrl() );
    }
}
