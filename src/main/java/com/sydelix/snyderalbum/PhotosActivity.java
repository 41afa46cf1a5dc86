package com.sydelix.snyderalbum;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class PhotosActivity extends AppCompatActivity {
    public static final String MyPreferences = "MyPrefs";
    private static int intIndex;
    private static String sFilename;
    ProgressBar mProgressBar;
    Boolean scaleEvent=false;
    Boolean firstPhoto=true;
    private GestureDetector mGestureDetector;
    private ScaleGestureDetector mScaleDetector;
    private String[] files;
    private ImageView mImageView;
    private TextView mTextView;
    private TextView mTextViewLoading;
    private Bitmap bitmapforscale;
    private String sFamily;
    private String pathforscale;
    private File fileforscale;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photos);

        //restore the last viewed photo
        SharedPreferences sharedpreferences = getSharedPreferences(MyPreferences, Context.MODE_PRIVATE);

        intIndex = sharedpreferences.getInt("photosIndex", 0);
        sFilename = sharedpreferences.getString("filenameString", "0");

        Bundle extras = getIntent().getExtras();
        // return on error
        if (extras == null) {
            return;
        }
        sFamily = extras.getString("familyString");

        // initialize my touch gesture listener
        mGestureDetector = new GestureDetector(this, new GestureListener());
        mScaleDetector = new ScaleGestureDetector(this, new ScaleListener());

        mImageView = findViewById(R.id.imageView);
        mTextView = findViewById(R.id.textView);
        mTextViewLoading = findViewById(R.id.textViewLoading);
        mProgressBar = findViewById(R.id.progressBar);
        //initially indicate we are loading photos/captions
        mTextViewLoading.setVisibility(View.VISIBLE);
        mProgressBar.setVisibility(View.VISIBLE);
        mProgressBar.setProgress(0);

        //file for scaling photos of this story
        pathforscale = getFilesDir() + File.separator + "temp_" + System.currentTimeMillis()+".jpg";
        fileforscale = new File(pathforscale);

        //get photo filenames for this story
        GetPhotoFileNamesThread();

        //toolbar display and floating action button hide
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        FloatingActionButton fab = findViewById(R.id.fab);
        fab.hide();

    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState)
    {
        // call superclass to save any view hierarchy
        super.onSaveInstanceState(savedInstanceState);

        // save instance state
        savedInstanceState.putInt("photosIndex", intIndex);
        savedInstanceState.putString("filenameString", sFilename);

    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState)
    {
        // restore view hierarchy and member UI components
        super.onRestoreInstanceState(savedInstanceState);

        if (savedInstanceState != null)
        {
            // restore instance state
            intIndex=savedInstanceState.getInt("photosIndex");
            sFilename=savedInstanceState.getString("filenameString");
        }

    }

    // GetPhotoFileNames
    private void GetPhotoFileNamesThread() {
        Thread thread = new Thread(() -> {
            // background worker thread to retrieve data

            // we return a file name to the UI since we will process it later
            // threads cant manipulate the UI
            String path = getFilesDir() + File.separator + "temp_" + System.currentTimeMillis() + ".txt";

            HttpURLConnection urlConnection = null;
            BufferedInputStream in = null;
            OutputStream  output = null;
            try {
                String strURL = "http://album.example/family/appdir.php?family="+sFamily;
                URL url = new URL(strURL);
                urlConnection = (HttpURLConnection) url.openConnection();
                in = new BufferedInputStream(urlConnection.getInputStream());

                // file is saved locally in our files folder (data dir)
                output = new FileOutputStream(path);

                int data = in.read();

                while (data != -1 ) {
                    output.write(data);
                    data = in.read();
                }
                output.close();
                in.close();
            } catch (IOException e) {
                e.printStackTrace();
                return;
            } finally {
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
            }
            //success in opening url. so post a result to ui thread
            GetPhotoFileNamesThreadHandler.post(() -> {
                File file = new File(path);
                StringBuilder text = new StringBuilder();

                // file bufferedreader read all the file and append all information
                // in my stringbuilder text
                try {
                    BufferedReader br = new BufferedReader(new FileReader(file));
                    String line;

                    while ((line = br.readLine()) != null) {
                        line = line.replaceAll("\\.jpg","");
                        text.append(line);
                    }
                    br.close();
                } catch (IOException e) {
                    e.printStackTrace();

                    return;
                }
                String core = text.toString().replaceAll("\\[","");
                core = core.replaceAll("]","");
                core = core.replaceAll("\"","");
                String[] str = core.split(",");
                file.delete();

                //send to handler method
                Message message = GetPhotoFileNamesThreadHandler.obtainMessage();
                Bundle bundle = new Bundle();
                bundle.putStringArray("results", str);
                message.setData(bundle);
                GetPhotoFileNamesThreadHandler.sendMessage(message);
            });
        });

        thread.start();

    }

    private final Handler GetPhotoFileNamesThreadHandler = new Handler(Looper.getMainLooper()) {
        public void handleMessage(Message message) {
            // receive array of photo file names for this story
            Bundle bundle = message.getData();
            files = bundle.getStringArray("results");
            if (intIndex > files.length - 1) intIndex = 0;
            sFilename = files[intIndex];

            // update the progress
            mProgressBar.setProgress(50);

            // we have the photo file names so now load the photos for this story
            DisplayURL();
        }
    };

    // read an Internet url and display it on the screen
    private void DisplayURL()
    {
        // save current state prior to being paused
        SharedPreferences sharedpreferences = getSharedPreferences(MyPreferences, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedpreferences.edit();

        editor.putInt("photosIndex", intIndex);
        editor.putString("filenameString", sFilename);

        editor.apply();

        // hide the image while loading the new one
        // show at end of progress
        mImageView.setVisibility(View.INVISIBLE);

        ImageLoaderThread();

        // hide the caption while loading the new one
        // show at end of progress
        mTextView.setVisibility(View.INVISIBLE);
        CaptionLoaderThread();

    }


    private void ImageLoaderThread() {
        Thread thread = new Thread(() -> {
            // background worker thread to retrieve data
            HttpURLConnection urlConnection = null;
            final Bitmap bitmap;

            try {
                String strURL = "http://album.example/family/" + sFamily +
                        "album/" + sFilename + ".jpg";
                URL url = new URL(strURL);
                urlConnection = (HttpURLConnection) url.openConnection();
                InputStream in = new BufferedInputStream(urlConnection.getInputStream());
                bitmap = BitmapFactory.decodeStream(in);
            } catch (IOException e) {
                e.printStackTrace();
                return;
            } finally {
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
            }

            //success in opening url. so post a result to ui thread
            ImageLoaderThreadHandler.post(() -> {
                // skip photos that could not be decoded
                if (bitmap == null) return;

                // scale photo so it best fits the screen

                float height = getScreenHeight();
                float width = getScreenWidth();

                float imageHeight = bitmap.getHeight();
                float imageWidth = bitmap.getWidth();

                // scale height by 0.6 since caption needs room on most phones
                int scaledHeight = (int) (height * 0.6);
                int scaledWidth = (int) (imageWidth * (scaledHeight / imageHeight));
                if (scaledWidth > (int) width) {
                    scaledHeight = (int) (scaledHeight * (width / scaledWidth));
                    scaledWidth = (int) width;
                }

                Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, scaledWidth, scaledHeight, true);

                //send to handler method
                Message message = ImageLoaderThreadHandler.obtainMessage(0, scaledBitmap);
                ImageLoaderThreadHandler.sendMessage(message);

            });

        });

        thread.start();
    }

    private final Handler ImageLoaderThreadHandler = new Handler(Looper.getMainLooper()) {

        public void handleMessage(Message message) {

            if (message.obj != null) {

                bitmapforscale = (Bitmap) message.obj;

                //write bitmap to file in background
                BitmapToFileThread();

                mImageView.setImageBitmap(bitmapforscale);

                mImageView.setVisibility(View.VISIBLE);

                //update progress for the first photo
                if (firstPhoto) mProgressBar.setProgress(100);

            }

        }

    };

    private void BitmapToFileThread()
    {
        // background worker thread to write the scaled photo
        Thread thread = new Thread(() -> {
            //write bitmap image to a file
            try {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                bitmapforscale.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
                byte[] bitmapdata = bytes.toByteArray();

                FileOutputStream fos = new FileOutputStream(fileforscale);
                fos.write(bitmapdata);
                fos.flush();
                fos.close();
            } catch (Exception e) {
                e.printStackTrace();
            }

            BitmapToFileThreadHandler.post(() ->
                    BitmapToFileThreadHandler.sendEmptyMessage(0));
        });
        thread.start();
    }

    private final Handler BitmapToFileThreadHandler = new Handler(Looper.getMainLooper()) {

        public void handleMessage(Message message) {

        }

    };

    private void CaptionLoaderThread() {
        Thread thread = new Thread(() -> {
            // background worker thread to retrieve data
            // we return a file name to the UI since we will process it later
            // threads cant manipulate the UI
            String path = getFilesDir() + File.separator + "temp_" + System.currentTimeMillis() + ".txt";

            HttpURLConnection urlConnection = null;
            BufferedInputStream in=null;
            OutputStream output=null;
            try {
                String strURL = "http://album.example/family/" + sFamily +
                        "album/" + sFilename + ".txt";
                URL url = new URL(strURL);
                urlConnection = (HttpURLConnection) url.openConnection();

                in = new BufferedInputStream(urlConnection.getInputStream());

                // file is saved locally in our data dir
                output = new FileOutputStream(path);

                int data = in.read();

                while (data != -1) {
                    output.write(data);
                    data = in.read();
                }
                output.close();
                in.close();
            } catch (IOException e) {
                Log.e("TASKTEXT", "error loading text", e);
                e.printStackTrace();
                return;
            } finally {
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
            }

            //success in opening url. so post a result to ui thread
            CaptionLoaderThreadHandler.post(() -> {
                File file = new File(path);
                StringBuilder text = new StringBuilder();

                // file bufferedreader read all the file and append all information
                // in my stringbuilder text
                try {
                    BufferedReader br = new BufferedReader(new FileReader(file));
                    String line;

                    while ((line = br.readLine()) != null) {
                        //filter out any HTML markup
                        line = line.replaceAll("<h2 align='center'>", "");
                        line = line.replaceAll("</h2>","");
                        line = line.replaceAll("<p align='center'>","");
                        line = line.replaceAll("<br>","\n");
                        line = line.replaceAll("</p>","");
                        text.append(line);
                        text.append('\n');
                    }
                    br.close();
                } catch (IOException e) {
                    e.printStackTrace();

                    return;
                }
                String strCaption = text.toString();

                //noinspection ResultOfMethodCallIgnored
                file.delete();

                //send to handler method
                Message message = CaptionLoaderThreadHandler.obtainMessage();
                Bundle bundle = new Bundle();
                bundle.putString("results", strCaption);
                message.setData(bundle);
                CaptionLoaderThreadHandler.sendMessage(message);

            });

        });

        thread.start();

    }

    private final Handler CaptionLoaderThreadHandler = new Handler(Looper.getMainLooper()) {

        public void handleMessage(Message message) {
            Bundle bundle = message.getData();
            String strCaption = bundle.getString("results");
            mTextView.setText(strCaption);
            // show the caption now it has been loaded
            mTextView.setVisibility(View.VISIBLE);

            //update progress
            if (firstPhoto) {
                firstPhoto = false;
                mTextViewLoading.setVisibility(View.INVISIBLE);
                mProgressBar.setVisibility(View.INVISIBLE);
            }

        }

    };

    @Override
    public boolean onTouchEvent(MotionEvent me) {
        mScaleDetector.onTouchEvent(me);
        //There could be a conflict between gestures if both fire events!
        mGestureDetector.onTouchEvent(me);
        return super.onTouchEvent(me);
    }

    // define the class for my touch gesture listener
    // we are just extending the listener and overriding what we want to do
    // via implementing our code
    private class GestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onDown(MotionEvent e) {
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            //don't do anything if we are handling a scale gesture or have no photo list yet
            if (scaleEvent || files == null) return true;

            if (e1.getX() - e2.getX() > 50) {
                // next image
                intIndex++;
                if (intIndex > files.length - 1) intIndex = 0;
                sFilename = files[intIndex];

                DisplayURL();
            } else if (e2.getX() - e1.getX() > 50) {
                // previous image
                intIndex--;
                if (intIndex < 0) intIndex = files.length - 1;
                sFilename = files[intIndex];

                DisplayURL();
            }
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            return true;
        }

        @Override
        public void onLongPress(MotionEvent e) {
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            return true;
        }

        @Override
        public void onShowPress(MotionEvent e) {
        }
    }

    public float getScreenHeight() {

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.heightPixels;
    }

    public float getScreenWidth() {

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        GetPhotoFileNamesThreadHandler.removeCallbacksAndMessages(null);
        ImageLoaderThreadHandler.removeCallbacksAndMessages(null);

        CaptionLoaderThreadHandler.removeCallbacksAndMessages(null);

        //cleanup temp file
        //noinspection ResultOfMethodCallIgnored
        fileforscale.delete();
    }

    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        ActivityResultLauncher<Intent> startScalePhotoForResult = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                result -> {
                    if (result.getResultCode() == Activity.RESULT_OK) {
                        scaleEvent=false;
                    }
                });

        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            if (bitmapforscale != null) {
                scaleEvent=true;
                final Uri imageUri = Uri.parse(pathforscale);
                final Intent photointent = new Intent(getBaseContext(), PhotoActivity.class);
                photointent.setType("image/jpeg");
                photointent.putExtra("imageURI", imageUri);

                startScalePhotoForResult.launch(photointent);
            }
            return true;
        }

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            return true;
        }

    }

}
