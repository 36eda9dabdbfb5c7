/*
 * Plays a pre-rendered click track through a streaming AudioTrack and pulses a Lottie animation in
 * step with it. A Start press renders the track on a background thread, writes it to the
 * AudioTrack, and starts a second thread that triggers the animation near each beat while the
 * track plays. A Stop press or any slider change halts playback. Tapping the animation twice sets
 * the tempo from the gap between the taps, and ads load unless the user is a legacy user.
 */
package com.landabex.dacapo.toolsActivities;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.BrideLix.ChordProgPro.R;
import com.BrideLix.ChordProgPro.utils.MySettings;
import com.airbnb.lottie.LottieAnimationView;
import com.landabex.dacapo.audiobytes.WaveMixingUtil;
import com.landabex.dacapo.musicUtils.RhythmUtils;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class MetronomeActivity extends AppCompatActivity {

    Button button;
    AudioTrack audioTrack;
    LottieAnimationView lottieAnimationView;
    TextView bpmTextView;
    SeekBar slider;
    /**
     * Tempo in beats per minute. setBpmTextField keeps it equal to the slider's progress, so it
     * stays within the slider's range.
     */
    private int currentBpm = 60;
    long audioClipStartStamp;
    private AdView mAdView;
    byte[] output;
    /**
     * Time of the previous tap on the animation. It is 0 until the first tap, so tap tempo needs
     * two taps.
     */
    long lastTap = 0;

    /**
     * The metronome thread posts this to the UI thread, because views must be driven from the main
     * thread.
     */
    private Runnable animate = new Runnable() {
        @Override
        public void run() {
            lottieAnimationView.playAnimation();
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.d_activity_metronome);

        setupAds();

        lottieAnimationView = findViewById(R.id.lottie_animation);
        bpmTextView = findViewById(R.id.text_view_bpm);
        slider = findViewById(R.id.seekbar);
        button = findViewById(R.id.button);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buttonClick();
            }
        });


        initAudioTrack();

        slider.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Moving the slider stops the running track rather than retuning it, because the
                // click track is rendered at a fixed tempo.
                if (isPlaying()) {
                    audioTrack.stop();
                    button.setText(getString(R.string.start));
                }
                currentBpm = progress;
                setBpmTextField(currentBpm);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        lottieAnimationView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(lastTap!=0){
                    long tapInterval = System.currentTimeMillis() - lastTap;
                    // The gap since the previous tap becomes the new tempo. Setting it through the
                    // slider clamps it, and the resulting progress change stops any playing track.
                    currentBpm = RhythmUtils.millisToBpm(tapInterval);
                    setBpmTextField(currentBpm);
                }
                lastTap = System.currentTimeMillis();

            }
        });
    }

    private void setupAds(){
        mAdView = findViewById(R.id.adView);
        if(!MySettings.isLegacyUser(getApplicationContext())){
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);
        }else{
            if(mAdView!=null){
                mAdView.setVisibility(View.GONE);
            }
        }
    }

    private void setBpmTextField(int bpm) {
        // setProgress clamps the value to the slider's range, and currentBpm is read back so it
        // holds the clamped value. setProgress also fires onProgressChanged, which stops any
        // playing track.
        slider.setProgress(bpm);
        currentBpm = slider.getProgress();
        bpmTextView.setText("BPM: " + currentBpm);
    }

    /**
     * The beat length is fixed when the thread starts: at 120 BPM it is 60/120*1000 = 500 ms.
     * Every 25 ms the thread takes the time since start modulo the beat and posts the animation
     * when that falls within the first 50 ms of a beat, so a beat can trigger it more than once.
     * The loop ends when the track leaves the PLAYING state.
     */
    private void spinUpMetronomeThread() {
        Thread metronomeThread = new Thread(() -> {
            long maxStretch = 50;
            long beatTimeMS = (long) (60f / currentBpm * 1000);
            audioClipStartStamp = System.currentTimeMillis();
            while (isPlaying()) {
                long timeFromLoop = (System.currentTimeMillis() - audioClipStartStamp) % beatTimeMS;
                if (timeFromLoop < maxStretch) {
                    runOnUiThread(animate);
                }

                try {
                    Thread.sleep(25);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        });
        metronomeThread.start();
    }


    private boolean isPlaying() {
        return audioTrack.getPlayState() == AudioTrack.PLAYSTATE_PLAYING;
    }

    private boolean audioTrackInit = false;

    /**
     * True from a start press until its click track ends or Stop is pressed.
     */
    private volatile boolean clickTrackActive = false;

    /**
     * The start branch runs only when nothing is playing and no render is in progress. Any other
     * state is treated as Stop.
     */
    private void buttonClick() {
        if (!isPlaying() && !clickTrackActive) {
            clickTrackActive = true;
            Thread audioTaskThread = new Thread(new Runnable() {
                @Override
                public void run() {

                    long shortestSound = 120;
                    // At 60 BPM the threshold is 60/60*120 = 120, and at 120 BPM it is 240. It is
                    // passed to createClickTrack along with the tempo.
                    long metronomeUpDateTreshold = (long) (currentBpm / 60f * shortestSound);

                    byte[] rendered = WaveMixingUtil.createClickTrack(getApplicationContext(), currentBpm, metronomeUpDateTreshold);
                    // If Stop was pressed while rendering, the flag is false and the rendered
                    // bytes are dropped without playing.
                    if (!clickTrackActive) {
                        return;
                    }
                    output = rendered;

                    // Recreates the track if onStop released it or if it never initialised.
                    initAudioTrack();
                    audioTrack.play();
                    // play() must come before the pulse thread starts, because that thread loops
                    // only while the track is PLAYING.
                    spinUpMetronomeThread();
                    // In stream mode, write blocks until the data is queued, so this thread waits
                    // here for most of the track. A pause from Stop can make it return early with
                    // a short count.
                    int bytesWritten = audioTrack.write(output, 0, output.length);

                    if (bytesWritten == AudioTrack.ERROR_DEAD_OBJECT) {
                        audioTrackInit = false;
                    } else {
                        audioTrackInit = true;
                    }
                    // A stream track stays PLAYING after its data has run out. stop() lets the
                    // queued clicks finish and ends the pulse thread, so the next tap starts again.
                    if (isPlaying()) {
                        audioTrack.stop();
                    }
                    clickTrackActive = false;

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            button.setText(getString(R.string.start));
                        }
                    });
                }
            });

            audioTaskThread.start();
            button.setText(getString(R.string.stop));
        } else {
            // Clearing the flag first makes any still-rendering thread discard its output. Pause
            // plus flush drops queued audio at once, and rewinding the head readies the track for
            // reuse. The pulse thread then ends because the state is no longer PLAYING.
            clickTrackActive = false;
            if (isPlaying()) {
                audioTrack.pause();
                audioTrack.flush();
                audioTrack.setPlaybackHeadPosition(0);
            }
            output = null;
            button.setText(getString(R.string.start));

        }


    }


    private void initAudioTrack() {
        // A new track is built only when none exists or the old one is unusable: 44.1 kHz, 16-bit
        // stereo, a 1024-byte buffer, streaming mode.
        if (audioTrack == null || audioTrack.getState() != AudioTrack.STATE_INITIALIZED) {
            audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, 44100, AudioFormat.CHANNEL_OUT_STEREO, AudioFormat.ENCODING_PCM_16BIT, 1024, AudioTrack.MODE_STREAM);
        }
    }


    @Override
    protected void onStop() {
        super.onStop();

        // After release the track is no longer STATE_INITIALIZED, so the next Start replaces it
        // through initAudioTrack.
        if (isPlaying() || audioTrack.getPlayState() == AudioTrack.PLAYSTATE_PAUSED ) {
            audioTrack.stop();
        }
        audioTrack.release();

    }


}
