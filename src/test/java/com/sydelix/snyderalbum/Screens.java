package com.sydelix.snyderalbum;

import android.app.Activity;
import android.view.View;

import java.util.ArrayList;

/* What the tests share */
final class Screens {
    private Screens() {
    }

    static View withText( Activity activity, String text ) {
        ArrayList<View> views = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText( views, text, View.FIND_VIEWS_WITH_TEXT );
        return views.get( 0 );
    }
}
