/*
 * Opens the launcher screen and checks that its family picture is set. It then checks that each of
 * the four buttons starts its own screen with the family name passed along, and that the settings
 * menu item is handled.
 */
package com.sydelix.snyderalbum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.MenuItem;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith( RobolectricTestRunner.class )
public class MainActivityTest {

    @Test
    public void eachButtonOpensItsScreenForTheFamily() {
        MainActivity activity = Robolectric.setupActivity( MainActivity.class );
        assertNotNull( ((ImageView) activity.findViewById( R.id.imageFamily )).getDrawable() );

        String[] buttons = { "Photos", "Stories", "Family Tree", "Documents" };
        // Parallel to buttons: screens[i] is the screen that buttons[i] must start.
        Class<?>[] screens = { PhotosActivity.class, StoriesActivity.class, TreeActivity.class, DocumentsActivity.class };
        for (int i = 0; i < buttons.length; i++) {
            Screens.withText( activity, buttons[i] ).performClick();
            // Each call takes the next started intent, so each pass sees the intent its own click
            // started.
            Intent started = shadowOf( activity ).getNextStartedActivity();
            assertEquals( screens[i].getName(), started.getComponent().getClassName() );
            assertEquals( "snyder", started.getStringExtra( "familyString" ) );
        }

        MenuItem settings = ((Toolbar) activity.findViewById( R.id.toolbar )).getMenu().findItem( R.id.action_settings );
        // True means the activity handled the item itself.
        assertTrue( activity.onOptionsItemSelected( settings ) );
    }
}
