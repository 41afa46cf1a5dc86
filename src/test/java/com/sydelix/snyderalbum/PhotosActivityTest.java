/*
 * Tests the photo browser against the local server. It checks that the first photo and its caption
 * load, that swipes step and wrap through the list, and that the place is kept between openings.
 * It also checks that gestures made before loading do no harm, and that a pinch hands a scaled
 * copy to the zoom screen. Lists and photos load on background threads, so each check waits
 * through waitForPhoto before it asserts.
 */
package com.sydelix.snyderalbum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;

@RunWith( RobolectricTestRunner.class )
public class PhotosActivityTest {

    @Before
    public void startAlbumServer() throws Exception {
        // Screens starts the server only once, so every test can call this.
        Screens.startAlbumServer();
    }

    /**
     * Returns an unstarted controller, for tests that drive the lifecycle step by step.
     */
    private static ActivityController<PhotosActivity> build() {
        Intent intent = new Intent().putExtra( "familyString", "snyder" );
        return Robolectric.buildActivity( PhotosActivity.class, intent );
    }

    private static ActivityController<PhotosActivity> open() {
        // setup runs create, start, resume and visible in turn.
        return build().setup();
    }

    // waits until the photo and the caption with this title are shown
    private static void waitForPhoto( Activity activity, String title ) throws InterruptedException {
        TextView caption = activity.findViewById( R.id.textView );
        ImageView photo = activity.findViewById( R.id.imageView );
        // Uses contains because the caption holds more lines than the title. The drawable check
        // waits for the bitmap itself, not just the view.
        Screens.waitUntil( () -> caption.getVisibility() == View.VISIBLE && caption.getText().toString().contains( title )
                && photo.getVisibility() == View.VISIBLE && photo.getDrawable() != null );
    }

    @Test
    public void showsTheFirstPhotoWithItsCaption() throws Exception {
        PhotosActivity activity = open().get();
        waitForPhoto( activity, "Grandma Rose" );

        // the 120 x 90 photo scaled to fit 0.6 of the 320 x 470 screen's height and its width
        Bitmap shown = ((BitmapDrawable) ((ImageView) activity.findViewById( R.id.imageView )).getDrawable()).getBitmap();
        // A 120 x 90 photo widened to 320 is 240 high (320/120 = 8/3, and 90 × 8/3 = 240). That
        // fits under 0.6 × 470 = 282, so the width limits the scale.
        assertEquals( 320, shown.getWidth() );
        assertEquals( 240, shown.getHeight() );
        assertEquals( "Grandma Rose\nSummer 1962\nat the lake\n", ((TextView) activity.findViewById( R.id.textView )).getText().toString() );
        // Both loading marks are hidden once the photo is in.
        assertEquals( View.INVISIBLE, activity.findViewById( R.id.textViewLoading ).getVisibility() );
        assertEquals( View.INVISIBLE, activity.findViewById( R.id.progressBar ).getVisibility() );
    }

    @Test
    public void swipesWrapAroundAndTheLastPhotoIsShownAgain() throws Exception {
        ActivityController<PhotosActivity> controller = open();
        PhotosActivity activity = controller.get();
        waitForPhoto( activity, "Grandma Rose" );

        // A rightward swipe from the first photo wraps around to the last.
        Screens.swipe( activity, 50, 250, 300 );
        waitForPhoto( activity, "Family reunion" );
        // Leftward swipes step forward: first back to the first photo, then on to the second.
        Screens.swipe( activity, 250, 50, 300 );
        waitForPhoto( activity, "Grandma Rose" );
        Screens.swipe( activity, 250, 50, 300 );
        waitForPhoto( activity, "The farmhouse" );
        // Full teardown, so the next opening is a new activity that must restore the place.
        controller.pause().stop().destroy();

        // The new opening shows the photo that the last one was left on.
        waitForPhoto( open().get(), "The farmhouse" );
    }

    // the kept place is looked up in the fetched list, not by the name kept with it
    @Test
    public void theKeptPlaceIsShownFromTheFetchedList() throws Exception {
        // commit writes synchronously, so the values are there when the activity is created. The
        // kept name is not the second photo's, yet the second photo of the fetched list is the one
        // shown.
        RuntimeEnvironment.getApplication().getSharedPreferences( PhotosActivity.MyPreferences, Context.MODE_PRIVATE ).edit()
                .putInt( "photosIndex", 1 ).putString( "filenameString", "lake" ).commit();
        waitForPhoto( open().get(), "The farmhouse" );
    }

    @Test
    public void aSwipeAndAPinchBeforeThePhotosHaveComeLeaveSwipesWorking() throws Exception {
        // Create only: the gestures arrive before the photo list has come.
        PhotosActivity activity = build().create().get();
        Screens.swipe( activity, 250, 50, 300 );
        // Gestures made before loading must not leave the swipe handling stuck.
        Screens.pinch( activity, 160, 300, 100, 150, 250 );
        waitForPhoto( activity, "Grandma Rose" );

        Screens.swipe( activity, 250, 50, 300 );
        waitForPhoto( activity, "The farmhouse" );
    }

    @Test
    public void aPinchOpensTheZoomScreenOnTheScaledPhoto() throws Exception {
        PhotosActivity activity = open().get();
        waitForPhoto( activity, "Grandma Rose" );

        Screens.pinch( activity, 160, 300, 100, 150, 250 );
        Intent zoom = shadowOf( activity ).getNextStartedActivity();
        assertEquals( PhotoActivity.class.getName(), zoom.getComponent().getClassName() );
        // A path to the scaled copy, which is written in the background; a nonzero length shows
        // that writing has begun.
        Uri image = zoom.getParcelableExtra( "imageURI" );
        assertNotNull( image );
        File scaled = new File( image.toString() );
        Screens.waitUntil( () -> scaled.length() > 0 );

        // swipes are ignored until the zoom screen returns OK
        Screens.swipe( activity, 250, 50, 300 );
        // The caption stays visible, which shows that the swipe did not start loading another
        // photo.
        assertEquals( View.VISIBLE, activity.findViewById( R.id.textView ).getVisibility() );
        // Returning OK from the zoom screen re-enables swipes.
        shadowOf( activity ).receiveResult( zoom, Activity.RESULT_OK, new Intent() );
        Screens.swipe( activity, 250, 50, 300 );
        waitForPhoto( activity, "The farmhouse" );
    }
}
