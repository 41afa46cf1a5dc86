/*
 * Shows one image from the intent's "imageURI" extra in a zoomable TouchImageView and closes once
 * the user has zoomed in and then back out. The touch listener keeps two flags across calls:
 * wasZoomed latches true at the first zoomed event, and any later unzoomed event calls finish,
 * which reports RESULT_OK to the caller.
 */
package com.sydelix.snyderalbum;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

/*
 *
 * This activity shows a larger version of the image that is loaded into it
 */
public class PhotoActivity extends AppCompatActivity {

    private TouchImageView mImageView;
    /**
     * wasZoomed is never reset, so being unzoomed before any zoom does not close the activity.
     */
    boolean isZoomed, wasZoomed;


    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.activity_photo );

        if (getIntent().getExtras() == null) {
            return;
        }
        Uri newUri = getIntent().getParcelableExtra( "imageURI" );

        mImageView = findViewById( R.id.imageSingle );
        mImageView.setImageURI( newUri );
        isZoomed = false;
        wasZoomed = false;
        // Trace: a zoom-in sets isZoomed and wasZoomed to true; a zoom-out sets isZoomed to false
        // with wasZoomed still true, so finish runs.
        mImageView.setOnTouchImageViewListener( () -> {
            isZoomed = mImageView.isZoomed();
            if (!isZoomed) {
                if (wasZoomed) {
                    finish();
                }
            }
            else {
                wasZoomed = true;
            }
        } );

        Toolbar toolbar = findViewById( R.id.toolbar );
        setSupportActionBar( toolbar );

        FloatingActionButton fab = findViewById( R.id.fab );
        fab.hide();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void finish() {
        // Every call to finish, including the one from zooming out, returns RESULT_OK with an
        // empty intent.
        setResult( RESULT_OK, new Intent() );
        super.finish();
    }

}
