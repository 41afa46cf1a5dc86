package com.sydelix.snyderalbum;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

/*
 *
 * This activity allows you to select what to do
 */

public class MainActivity extends AppCompatActivity {

    public static final int request_code = 5;

    private String sFamily;

    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.activity_main );

        sFamily = getResources().getString( R.string.family );
        int fam_resource = getResources().getIdentifier( sFamily, "drawable", getPackageName() );
        ImageView fam = findViewById( R.id.imageFamily );
        fam.setImageResource( fam_resource );

        Toolbar toolbar = findViewById( R.id.toolbar );
        setSupportActionBar( toolbar );

        FloatingActionButton fab = findViewById( R.id.fab );
        fab.hide();
    }

    public void onClickPhotos( View v ) {
        Intent intent = new Intent( this, PhotosActivity.class );
        intent.putExtra( "familyString", sFamily );
        startActivity( intent );
    }

    public void onClickStories( View v ) {
        Intent intent = new Intent( this, StoriesActivity.class );
        intent.putExtra( "familyString", sFamily );
        startActivity( intent );
    }

    public void onClickTree( View v ) {
        Intent intent = new Intent( this, TreeActivity.class );
        intent.putExtra( "familyString", sFamily );
        startActivity( intent );
    }

    public void onClickDocuments( View v ) {
        Intent intent = new Intent( this, DocumentsActivity.class );
        intent.putExtra( "familyString", sFamily );
        startActivity( intent );
    }

    @Override
    public boolean onCreateOptionsMenu( Menu menu ) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate( R.menu.menu_main, menu );
        return true;
    }

    @Override
    public boolean onOptionsItemSelected( MenuItem item ) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        // Currently don't have any settings
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected( item );
    }

}
