/*
 * Drives the zoom screen with two pinches: a widening pinch zooms the image in and leaves the
 * screen open, and a narrowing pinch back to the fitted size finishes the screen with OK.
 */
package com.sydelix.snyderalbum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith( RobolectricTestRunner.class )
public class PhotoActivityTest {

    @Test
    public void zoomingInAndBackOutClosesTheScreenWithOk() {
        // The image is passed to the screen as a plain file path.
        Uri photo = Uri.parse( new File( "stubs/family/snyderalbum/0.jpg" ).getAbsolutePath() );
        PhotoActivity activity = Robolectric.buildActivity( PhotoActivity.class,
                new Intent().putExtra( "imageURI", photo ) ).setup().get();
        TouchImageView image = activity.findViewById( R.id.imageSingle );

        // The spans widen from 200 to 320, a zoom of at most 1.6.
        Screens.pinch( activity, 160, 263, 200, 250, 320 );
        assertTrue( image.isZoomed() );
        assertFalse( activity.isFinishing() );

        // Going from 400 to 180 scales by 0.45, which takes any zoom up to 1.6 below 1, so the
        // zoom clamps at fitted.
        Screens.pinch( activity, 160, 263, 400, 350, 180 );
        assertFalse( image.isZoomed() );
        assertTrue( activity.isFinishing() );
        assertEquals( Activity.RESULT_OK, shadowOf( activity ).getResultCode() );
    }
}
