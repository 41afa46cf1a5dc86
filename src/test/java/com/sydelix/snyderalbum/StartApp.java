/*
 * Runs the app's launcher screen under Robolectric with the local server up. It prints the
 * activity's lifecycle state, then the visible content of its screen, one line per button, text or
 * picture.
 */
package com.sydelix.snyderalbum;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/*
 * The app's start on this machine, where Robolectric is its host; not a test (the README runs it by name).
 * Starts the album server's stand-in, points the app at it, starts the launcher activity and prints its screen.
 */
@RunWith( RobolectricTestRunner.class )
public class StartApp {

    @Test
    public void start() throws Exception {
        Screens.startAlbumServer();
        // The launcher is found through the package manager rather than named in code.
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage( RuntimeEnvironment.getApplication().getPackageName() );
        AppCompatActivity activity = Robolectric.buildActivity(
                Class.forName( launcher.getComponent().getClassName() ).asSubclass( AppCompatActivity.class ), launcher ).setup().get();
        System.out.println( activity.getClass().getSimpleName() + " is " + activity.getLifecycle().getCurrentState() );
        print( activity.getWindow().getDecorView() );
    }

    private static void print( View view ) {
        // An invisible view hides its whole subtree, children included.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Button is checked before TextView, since a Button is a TextView.
        if (view instanceof Button) {
            System.out.println( "  [" + ((Button) view).getText() + "]" );
        }
        else if (view instanceof TextView) {
            System.out.println( "  " + ((TextView) view).getText() );
        }
        else if (view instanceof ImageView && ((ImageView) view).getDrawable() != null) {
            System.out.println( "  (picture: " + view.getContentDescription() + ")" );
        }
        else if (view instanceof ViewGroup) {
            // Only groups recurse, depth first in child order.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print( ((ViewGroup) view).getChildAt( i ) );
            }
        }
    }
}
