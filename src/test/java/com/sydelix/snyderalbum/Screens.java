package com.sydelix.snyderalbum;

import android.app.Activity;
import android.view.View;

import java.io.IOException;
import java.nio.file.Paths;
import java.util.ArrayList;

import albumserver.AlbumServer;

/* What the tests share: the album stand-in */
final class Screens {
    private static boolean serverStarted;

    private Screens() {
    }

    static void startAlbumServer() throws IOException {
        if (!serverStarted) {
            AlbumServer.start( Paths.get( "stubs", "family" ) );
            serverStarted = true;
        }
    }

    static View withText( Activity activity, String text ) {
        ArrayList<View> views = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText( views, text, View.FIND_VIEWS_WITH_TEXT );
        return views.get( 0 );
    }
}
