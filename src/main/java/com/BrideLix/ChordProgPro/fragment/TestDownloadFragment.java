/*
 * Provides a test screen whose four buttons share a single click listener. The first button
 * downloads one mp3 from Firebase Storage into a temporary file and logs its progress. The third
 * button plays the audio_uri table row by row, one row per press, with a cursor kept across
 * presses and closed in onDestroyView. The fourth button constructs a PackDataDownloadHelper, and
 * the second has no case in the switch, so its press does nothing.
 */
package com.BrideLix.ChordProgPro.fragment;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.BrideLix.ChordProgPro.MyApplication;
import com.BrideLix.ChordProgPro.R;
import com.BrideLix.ChordProgPro.datahandling.DbHelper;
import com.BrideLix.ChordProgPro.datahandling.PackDataDownloadHelper;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.storage.FileDownloadTask;
import com.google.firebase.storage.OnProgressListener;
import com.google.firebase.storage.StorageReference;

import java.io.File;
import java.io.IOException;

public class TestDownloadFragment extends Fragment {

    /**
     * myCursor stays null until the first press of button3, and keeps its position between
     * presses.
     */
    Cursor myCursor = null;
    int testindex = 0;


    public TestDownloadFragment() {
        // Required empty public constructor
    }

    Button button, button2, button3, button4;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_test_download, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        button = (Button) view.findViewById(R.id.button);
        button2 = (Button) view.findViewById(R.id.button2);
        button3 = (Button) view.findViewById(R.id.button3);
        button4 = (Button) view.findViewById(R.id.button4);
        init();
    }

    View.OnClickListener onButtonClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.button: {
                    //Get a reference to the audio file in storage
                    StorageReference riversRef = MyApplication.getStorage(getContext()).child("audiofiles/starterpack/000.mp3");
                    try {
                        // The suffix is used exactly as given, so the temporary file name ends in
                        // "mp3" with no dot before it.
                        final File localFile = File.createTempFile("audio", "mp3");

                        // The success, failure and progress listeners are all attached to the same
                        // download task. On success, the downloaded file is handed to playAudio.
                        riversRef.getFile(localFile).addOnSuccessListener(new OnSuccessListener<FileDownloadTask.TaskSnapshot>() {
                                    @Override
                                    public void onSuccess(FileDownloadTask.TaskSnapshot taskSnapshot) {
                                        Log.d("Task", "OnSuccess");
                                        playAudio(localFile);
                                    }
                                })
                                .addOnFailureListener(
                                        new OnFailureListener() {
                                            @Override
                                            public void onFailure(@NonNull Exception e) {
                                                Log.d("Task", "onFailure");

                                            }
                                        })
                                .addOnProgressListener(new OnProgressListener<FileDownloadTask.TaskSnapshot>() {
                                    @Override
                                    public void onProgress(FileDownloadTask.TaskSnapshot taskSnapshot) {
                                        // Logs the running count of bytes transferred on each
                                        // progress update.
                                        Log.d("Progress", taskSnapshot.getBytesTransferred() + "");
                                    }
                                });
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    break;
                }
                // Each press creates a new MediaPlayer, released when playback ends. The first
                // press runs the query and moves to the first row; later presses move to the next.
                // With rows A, B, C, the first press plays A and the second plays B.
                case R.id.button3:
                    MediaPlayer mp = new MediaPlayer();
                    // Opens the database through the DbHelper singleton. The cursor created below
                    // stays bound to it across presses.
                    SQLiteDatabase db = DbHelper.getInstance().getWritableDatabase();

                    boolean hasRow;
                    if (myCursor == null) {
                        myCursor = db.rawQuery("SELECT uri from audio_uri", null);
                        hasRow = myCursor.moveToFirst();
                    } else {
                        hasRow = myCursor.moveToNext();
                    }
                    // There is no row when the table is empty or the cursor is past the last row.
                    // The unused player is released, and the cursor remains at the end, so every
                    // later press also stops here until the view is destroyed.
                    if (!hasRow) {
                        mp.release();
                        break;
                    }
                    String path_is = myCursor.getString(0);
                    Log.d("path_is", path_is);

                    try {
                        mp.setDataSource(getContext(), Uri.parse(path_is));
                        // prepare() loads the source synchronously on the calling thread before
                        // start().
                        mp.prepare();
                        mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer player) {
                                player.release();
                            }
                        });
                        mp.start();
                    } catch (IOException e) {
                        e.printStackTrace();
                        mp.release();
                    }
                    break;
                case R.id.button4: {
                    // The helper is constructed and its reference is not kept.
                    new PackDataDownloadHelper();
                    break;
                }
            }
        }

    };

    /**
     * Closes the cursor and resets it to null, so a newly created view queries again from the
     * first row.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (myCursor != null) {
            myCursor.close();
            myCursor = null;
        }
    }

    private void init() {
        button.setOnClickListener(onButtonClick);
        button2.setOnClickListener(onButtonClick);
        button3.setOnClickListener(onButtonClick);
        button4.setOnClickListener(onButtonClick);
    }

    public void playAudio(File savedFile) {
    }

}
