/*
 * Holds the helpers the tests share: starting the local album server once, waiting for work posted
 * from background threads, finding a view by its text, and sending swipes and pinches. The
 * gestures are built as motion events and sent through the activity's own dispatch. Their events
 * are spaced 10 ms apart from the current uptime, so the detectors see a fast gesture with its
 * events in order.
 */
package com.sydelix.snyderalbum;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.io.IOException;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import albumserver.AlbumServer;

/* What the tests share: the album stand-in, waiting for the screens' threads, and touches */
final class Screens {
    /**
     * Keeps a later call from starting a second server and repointing the proxy to it.
     */
    private static boolean serverStarted;

    private Screens() {
    }

    static void startAlbumServer() throws IOException {
        if (!serverStarted) {
            AlbumServer.start( Paths.get( "stubs", "family" ) );
            serverStarted = true;
        }
    }

    // runs the main looper until the background threads' results show
    static void waitUntil( BooleanSupplier shown ) throws InterruptedException {
        // 400 rounds with a 25 ms sleep give about 10 s. The check runs right after each idle, so
        // a result that has already been posted is seen without sleeping.
        for (int i = 0; i < 400; i++) {
            // Runs the tasks queued on the main looper, which is where results from background
            // threads are applied.
            shadowOf( Looper.getMainLooper() ).idle();
            if (shown.getAsBoolean()) {
                return;
            }
            Thread.sleep( 25 );
        }
        fail( "not shown within 10 s" );
    }

    static View withText( Activity activity, String text ) {
        ArrayList<View> views = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText( views, text, View.FIND_VIEWS_WITH_TEXT );
        // Takes the first match; if no view has that text the call throws, and the caller sees a
        // failed test.
        return views.get( 0 );
    }

    // one finger from fromX to toX, fast enough to be a fling
    static void swipe( Activity activity, float fromX, float toX, float y ) {
        long down = SystemClock.uptimeMillis();
        // Sends five events (down, three moves, up) 10 ms apart, with x moving a quarter of the
        // way each step. For example, 250 to 50 gives 250, 200, 150, 100 and 50, which is 200 px
        // in 40 ms.
        for (int step = 0; step <= 4; step++) {
            int action = step == 0 ? MotionEvent.ACTION_DOWN : step == 4 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            MotionEvent event = MotionEvent.obtain( down, down + step * 10, action, fromX + (toX - fromX) * step / 4, y, 0 );
            activity.dispatchTouchEvent( event );
            event.recycle();
        }
    }

    // two fingers one above the other about (x, y), their distance going through spans
    static void pinch( Activity activity, float x, float y, float... spans ) {
        // spans must hold at least one value; the first value is the starting distance between the
        // fingers.
        long down = SystemClock.uptimeMillis();
        int last = spans.length - 1;
        dispatch( activity, down, down, MotionEvent.ACTION_DOWN, 1, x, y, spans[0] );
        // The second finger goes down at pointer index 1.
        dispatch( activity, down, down + 10, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, x, y, spans[0] );
        for (int i = 1; i <= last; i++) {
            // Sends one move per later span, each 10 ms after the one before.
            dispatch( activity, down, down + 10 + i * 10, MotionEvent.ACTION_MOVE, 2, x, y, spans[i] );
        }
        // The pointer comes up before the final up, mirroring the two downs.
        dispatch( activity, down, down + 20 + last * 10, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, x, y, spans[last] );
        dispatch( activity, down, down + 30 + last * 10, MotionEvent.ACTION_UP, 1, x, y, spans[last] );
    }

    private static void dispatch( Activity activity, long down, long time, int action, int fingers, float x, float y, float span ) {
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[fingers];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[fingers];
        for (int i = 0; i < fingers; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = x;
            // Finger 0 sits above and finger 1 below; for example, y 263 with span 200 gives 163
            // and 363, so the focus stays at (x, y).
            coords[i].y = i == 0 ? y - span / 2 : y + span / 2;
            coords[i].pressure = 1;
            coords[i].size = 1;
        }
        // Precision is 1; the meta and button states, device, edge flags, source and flags are all
        // 0.
        MotionEvent event = MotionEvent.obtain( down, time, action, fingers, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0 );
        activity.dispatchTouchEvent( event );
        // Recycling after dispatch returns the event to the pool.
        event.recycle();
    }
}
