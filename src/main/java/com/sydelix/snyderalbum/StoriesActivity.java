package com.sydelix.snyderalbum;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class StoriesActivity extends AppCompatActivity {
    private String sFamily;
    private String[] files;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_stories);

        Bundle extras = getIntent().getExtras();
        // return on error
        if (extras == null) {
            return;
        }
        sFamily = extras.getString("familyString");

        GetStoryNamesThread();
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        FloatingActionButton fab = findViewById(R.id.fab);
        fab.hide();
    }

    // GetStoryNames
    private void GetStoryNamesThread() {
        Thread thread = new Thread(() -> {
            // background worker thread to retrieve data

            // we return a file name to the UI since we will process it later
            // threads cant manipulate the UI
            String path = getFilesDir() + File.separator + "temp_" + System.currentTimeMillis() + ".txt";

            HttpURLConnection urlConnection = null;
            BufferedInputStream in = null;
            OutputStream  output = null;
            try {
                String strURL = "http://album.example/family/appstorynames.php?family="+sFamily;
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
            GetStoryNamesThreadHandler.post(() -> {
                File file = new File(path);
                StringBuilder text = new StringBuilder();

                // file bufferedreader read all the file and append all information
                // in my stringbuilder text
                try {
                    BufferedReader br = new BufferedReader(new FileReader(file));
                    String line;

                    while ((line = br.readLine()) != null) {
                        line = line.replaceAll("\\.txt","");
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
                core = core.replaceAll("<br>", " \n ");
                String[] str = core.split(",");
                file.delete();

                //send to handler method
                Message message = GetStoryNamesThreadHandler.obtainMessage();
                Bundle bundle = new Bundle();
                bundle.putStringArray("results", str);
                message.setData(bundle);
                GetStoryNamesThreadHandler.sendMessage(message);
            });
        });

        thread.start();

    }

    private final Handler GetStoryNamesThreadHandler = new Handler(Looper.getMainLooper()) {
        public void handleMessage(Message message) {
            // receive array of story file names and titles
            Bundle bundle = message.getData();
            files = bundle.getStringArray("results");

            // update the buttons
            updateButtonList();
        }
    };

// handle user selecting a button for a story
    View.OnClickListener clickButton = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int buttonId = v.getId();

            final Intent intent = new Intent(getBaseContext(), StoryActivity.class);
            intent.putExtra("familyString",sFamily);
            intent.putExtra("filenameString",files[buttonId]);
            startActivity(intent);
        }
    };

    // create a button on the screen for each story
    void updateButtonList() {
        final LinearLayout linearLayout = findViewById(R.id.buttonLayout);
        linearLayout.setGravity(Gravity.CENTER);

        // even index is the file name and odd index is the title
        for (int i = 0; i + 1 < files.length; i += 2) {
            Button btn = new Button(this);
            btn.setText(files[i+1]);
            btn.setId(i);
            btn.setWidth(480);
            btn.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            btn.setOnClickListener(clickButton);

            // give the button a more finished look
            btn.setBackgroundResource(android.R.drawable.btn_default);

            // add the button to the Layout
            linearLayout.addView(btn);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        GetStoryNamesThreadHandler.removeCallbacks(null);
    }
}
