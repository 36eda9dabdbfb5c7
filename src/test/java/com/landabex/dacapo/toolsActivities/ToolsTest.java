/*
 * Robolectric tests for the scale calculator, chord calculator and metronome. They drive each
 * screen with clicks, dialog picks and synthetic touches on piano keys. They then check text views
 * and, by reflection through get, private fields of views and activities. The audio listener from
 * setUp puts every buffer written to an AudioTrack into the written queue, and assertSounds and
 * start poll that queue. The metronome test adds a second listener that holds each write until the
 * test releases it.
 */
package com.landabex.dacapo.toolsActivities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Intent;
import android.media.AudioTrack;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.BrideLix.ChordProgPro.AppDriver;
import com.BrideLix.ChordProgPro.R;
import com.airbnb.lottie.LottieAnimationView;
import com.landabex.dacapo.MainActivity;
import com.landabex.dacapo.PopupKeySignFragment;
import com.landabex.dacapo.Views.PianoKey;
import com.landabex.dacapo.Views.PianoView;
import com.landabex.dacapo.Views.SimpleStaff;
import com.landabex.dacapo.Views.StaffNote;
import com.landabex.dacapo.Views.VerticalNoteCollection;
import com.landabex.dacapo.musicUtils.MidiUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** The three tools, opened from the start screen's Tools menu. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ToolsTest {
    /**
     * Audio writes can come from a playback thread (the metronome test blocks that thread while
     * the test goes on), so a thread-safe queue is used and readers poll with a timeout.
     */
    private final BlockingQueue<byte[]> written = new LinkedBlockingQueue<>();
    /**
     * Counts Lottie animation starts seen by the metronome test's listener; start() resets it and
     * then expects it to grow.
     */
    private int pulses;

    @Before
    public void setUp() {
        AppDriver.describeMedia();
        ShadowAudioTrack.addAudioDataListener((track, data, format) -> written.add(data));
    }

    @Test
    public void scaleCalculatorShowsAndPlaysFSharpHarmonicMinor() throws Exception {
        ScaleCalculatorActivity a = (ScaleCalculatorActivity) open(R.id.button1);
        a.findViewById(R.id.mode).performClick();
        pick("harmonic minor");
        // flat_button makes the root be spelled with a sharp: in the next test the same key 66
        // without this click gives Gb.
        a.findViewById(R.id.flat_button).performClick();
        tap(a.piano, 66);

        assertEquals("F# harmonic minor", text(a, R.id.textView));
        assertEquals("F# - G# - A - B - C# - D - E# - F#", text(a, R.id.scaleTextView));
        // The note collection holds nine entries, the last with a null step, and the expected
        // string includes it.
        assertEquals("[F4 SHARP, G4 SHARP, A4 NONE, B4 NONE, C5 SHARP, D5 NONE, E5 SHARP, F5 SHARP, null4 NONE]",
                staffNotes(get(a.staff, "noteCollection")));
        // Each entry pairs the key's MidiUtils name with the label drawn on it, so the F5 key
        // shows E#: the key is named by pitch, the label by the scale's spelling.
        assertEquals("[Gb4=F#4, Ab4=G#4, A4=A4, B4=B4, Db5=C#5, D5=D5, F5=E#5, Gb5=F#5]", highlights(a.piano));
        assertEquals("[Gb4, Ab4, A4, B4, Db5, D5, F5, Gb5]", get(a, "currentPlayableScale").toString());
        // The expected byte count is milliseconds times 176.4, e.g. 3200 × 176.4 = 564480 bytes,
        // with 4 bytes of tolerance in assertSounds.
        assertSounds(3200 * 176.4);
    }

    @Test
    public void keySignatureShowsSignsOrExplainsATheoreticalKey() throws Exception {
        // Started directly rather than through the menu, so the default spelling applies.
        ScaleCalculatorActivity a = AppDriver.start(ScaleCalculatorActivity.class, new Intent());
        tap(a.piano, 66);
        assertEquals("Gb - Ab - Bb - Cb - Db - Eb - F - Gb", text(a, R.id.scaleTextView));
        // Cb sounds as the B above Bb, not an octave lower.
        assertEquals("[Gb4, Ab4, Bb4, B4, Db5, Eb5, F5, Gb5]", get(a, "currentPlayableScale").toString());
        // The Cb key is named B4 by pitch but labelled Cb5, because the label's octave goes with
        // the letter C.
        assertEquals("[Gb4=Gb4, Ab4=Ab4, Bb4=Bb4, B4=Cb5, Db5=Db5, Eb5=Eb5, F5=F5, Gb5=Gb5]", highlights(a.piano));
        View popup = showKeySignature(a);
        // Gb major has six flats, returned as -6.
        assertEquals(-6, ((SimpleStaff) popup.findViewById(R.id.staff)).getKeySign());
        assertEquals(View.GONE, popup.findViewById(R.id.textView).getVisibility());

        // A fresh activity, so the spelling and key chosen above do not carry over.
        a = AppDriver.start(ScaleCalculatorActivity.class, new Intent());
        a.findViewById(R.id.flat_button).performClick();
        tap(a.piano, 68);
        // G# major needs F##, so the popup below hides the staff and shows the explanation
        // instead.
        assertEquals("G# - A# - B# - C# - D# - E# - F## - G#", text(a, R.id.scaleTextView));
        popup = showKeySignature(a);
        assertEquals(View.GONE, popup.findViewById(R.id.staff).getVisibility());
        assertEquals("G# major is a theoretical key: its key signature would need double sharps or double flats."
                + " It is written as Ab major instead.", text(popup, R.id.textView));
    }

    @Test
    public void chordCalculatorStacksLabelsAndPlaysTheChord() throws Exception {
        ChordCalculatorActivity a = (ChordCalculatorActivity) open(R.id.button2);
        a.findViewById(R.id.select_chord_button).performClick();
        pick("Major seventh chord");
        tap(a.piano, 60);
        assertEquals("C Major seventh chord", text(a, R.id.textView));
        assertEquals("[C4 NONE, E4 NONE, G4 NONE, B4 NONE]", chord(a.staff));
        assertEquals("[C4=C4, E4=E4, G4=G4, B4=B4]", highlights(a.piano));
        // 3000 × 176.4 = 529200 bytes expected.
        assertSounds(3000 * 176.4);

        a.findViewById(R.id.select_chord_button).performClick();
        pick("Diminished chord");
        tap(a.piano, 69);
        assertEquals("A Diminished chord", text(a, R.id.textView));
        assertEquals("[A4 NONE, C5 NONE, E5 FLAT]", chord(a.staff));
        assertEquals("[A4=A4, C5=C5, Eb5=Eb5]", highlights(a.piano));

        a.findViewById(R.id.mySwitch).performClick();
        tap(a.piano, 70);
        // After mySwitch is clicked, black key 70 is read as Bb.
        assertEquals("Bb Diminished chord", text(a, R.id.textView));
    }

    @Test
    public void metronomeStartsAndStopsAtTwoTempi() throws Exception {
        MetronomeActivity a = (MetronomeActivity) open(R.id.button3);
        // A device's window shows the animation's drawable; Robolectric's leaves it hidden.
        a.findViewById(R.id.lottie_animation).onVisibilityAggregated(true);
        ((LottieAnimationView) a.findViewById(R.id.lottie_animation)).addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                pulses++;
            }
        });
        // Each written buffer blocks the writing thread until one value is added here, so the
        // track keeps playing until the test calls release.add(true), once for each start.
        BlockingQueue<Boolean> release = new LinkedBlockingQueue<>();
        // Holds the stream write, as a device does while the click track plays.
        ShadowAudioTrack.addAudioDataListener((track, data, format) -> {
            try {
                release.take();
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        });
        ((SeekBar) a.findViewById(R.id.seekbar)).setProgress(120);
        assertEquals("BPM: 120", text(a, R.id.text_view_bpm));
        TextView button = a.findViewById(R.id.button);
        byte[] track = start(button);
        // At 120 BPM a beat is 500 ms; 500 × 176 = 88000 bytes, so the second click must fall
        // there.
        assertClickAt(track, 88000, true);
        // Stopping must reset the label even while the write is still held; the release after that
        // lets the blocked write return.
        button.performClick();
        assertEquals("Start", button.getText().toString());
        release.add(true);

        // Two taps one second apart set about 60 BPM.
        LottieAnimationView lottie = a.findViewById(R.id.lottie_animation);
        lottie.performClick();
        // Real time passes between taps. The tempo is accepted from 55 to 60 because the sleep can
        // only make the interval longer, which can only lower the tempo.
        Thread.sleep(1000);
        lottie.performClick();
        AppDriver.idle();
        int bpm = ((SeekBar) a.findViewById(R.id.seekbar)).getProgress();
        assertTrue(bpm + "", bpm >= 55 && bpm <= 60);
        assertEquals("BPM: " + bpm, text(a, R.id.text_view_bpm));
        track = start(button);
        // At about 60 BPM, 88000 bytes is half a beat and must be silent. The click is expected
        // one beat in, e.g. 176 × 1000 = 176000 bytes at 60 BPM.
        assertClickAt(track, 88000, false);
        assertClickAt(track, 176 * (int) (60000f / bpm), true);
        // This time the click track runs out: the button and the track are ready to start again.
        release.add(true);
        // Waits up to 100 × 50 ms = 5 s for the label to return to Start after the track runs out.
        for (int i = 0; i < 100 && button.getText().toString().equals("Stop"); i++) {
            Thread.sleep(50);
            AppDriver.idle();
        }
        assertEquals("Start", button.getText().toString());
        assertNotEquals(AudioTrack.PLAYSTATE_PLAYING, ((AudioTrack) get(a, "audioTrack")).getPlayState());

        // Taps faster than the slider reaches show the slider's top tempo.
        lottie.performClick();
        lottie.performClick();
        AppDriver.idle();
        assertEquals("BPM: 240", text(a, R.id.text_view_bpm));
    }

    /**
     * Clicks Start, waits up to 60 s for the first buffer, then resets pulses, so only animation
     * starts after audio began are counted within the 300 ms window.
     */
    private byte[] start(TextView button) throws Exception {
        button.performClick();
        assertEquals("Stop", button.getText().toString());
        byte[] track = written.poll(60, TimeUnit.SECONDS);
        assertNotNull(track);
        pulses = 0;
        Thread.sleep(300);
        AppDriver.idle();
        assertTrue(pulses > 0);
        return track;
    }

    /**
     * Samples the 100 bytes from offset+1000 to offset+1099, e.g. 89000 to 89099 for offset 88000.
     * Any non-zero byte counts as a click; the track must be at least offset+1100 bytes long or an
     * ArrayIndexOutOfBoundsException is thrown.
     */
    private static void assertClickAt(byte[] track, int offset, boolean click) {
        boolean sound = false;
        for (int i = offset + 1000; i < offset + 1100; i++) sound |= track[i] != 0;
        assertEquals(click, sound);
    }

    private void assertSounds(double bytes) throws Exception {
        byte[] pcm = written.poll(20, TimeUnit.SECONDS);
        assertNotNull(pcm);
        assertEquals(bytes, pcm.length, 4);
        int loud = 0;
        // Reads 16-bit little-endian samples: the low byte is masked to unsigned and the high byte
        // shifted with its sign. The loudest absolute sample must exceed 1000; an odd-length
        // buffer would throw on its last byte.
        for (int i = 0; i < pcm.length; i += 2) loud = Math.max(loud, Math.abs((short) (pcm[i] & 0xFF | pcm[i + 1] << 8)));
        assertTrue(loud > 1000);
    }

    private static Activity open(int toolButton) {
        MainActivity main = AppDriver.start(MainActivity.class, new Intent());
        main.findViewById(R.id.button_tools_calculators).performClick();
        AppDriver.idle();
        main.findViewById(toolButton).performClick();
        // Returns what AppDriver.followNext() gives after the tool button click; callers cast it
        // to the tool's activity class.
        return AppDriver.followNext();
    }

    private static View showKeySignature(ScaleCalculatorActivity a) {
        a.findViewById(R.id.button).performClick();
        AppDriver.idle();
        // The tag must match the one the activity uses when it adds the popup; otherwise
        // findFragmentByTag returns null and getView() throws NullPointerException.
        return ((PopupKeySignFragment) a.getSupportFragmentManager().findFragmentByTag("PopopShowKeysignature")).getView();
    }

    /**
     * Clicks every item whose text matches in the latest dialog. With no match it does nothing,
     * and the later assertions fail instead.
     */
    private static void pick(String item) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        for (int i = 0; i < dialog.getListView().getCount(); i++) {
            if (item.equals(dialog.getListView().getItemAtPosition(i).toString())) {
                dialog.getListView().performItemClick(null, i, i);
            }
        }
        AppDriver.idle();
    }

    private static void tap(PianoView piano, int midi) {
        for (int i = 0; i < piano.getChildCount(); i++) {
            PianoKey key = (PianoKey) piano.getChildAt(i);
            if (key.getMidiNote() == midi) {
                long now = SystemClock.uptimeMillis();
                // Down and up come at the same instant at (5, 5), inside the key, then
                // AppDriver.idle() runs before reading results.
                key.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
                key.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 5, 5, 0));
                AppDriver.idle();
                return;
            }
        }
        throw new AssertionError("no key " + midi);
    }

    /** Key name = label of every highlighted key, low to high. */
    private static String highlights(PianoView piano) throws Exception {
        // The outer MIDI loop sets the order whatever the child order is, at a cost of 128 ×
        // children checks; a key outside 0 to 127 never appears.
        List<String> keys = new ArrayList<>();
        for (int midi = 0; midi < 128; midi++) {
            for (int i = 0; i < piano.getChildCount(); i++) {
                PianoKey key = (PianoKey) piano.getChildAt(i);
                if (key.getMidiNote() == midi && (Boolean) get(key, "isKeyHighlighted")) {
                    keys.add(MidiUtils.getNoteByIndex(midi) + "=" + get(key, "mHighlightedKeyText"));
                }
            }
        }
        return keys.toString();
    }

    private static String chord(SimpleStaff staff) throws Exception {
        // Exactly one vertical collection is required, so a chord drawn as several columns fails
        // here.
        List<VerticalNoteCollection> chords = get(staff, "verticalNoteCollections");
        assertEquals(1, chords.size());
        return staffNotes(chords.get(0).getnotes());
    }

    private static String staffNotes(List<StaffNote> notes) {
        List<String> names = new ArrayList<>();
        for (StaffNote n : notes) names.add(n.getStep() + n.getOctave() + " " + n.getPitchModifier());
        return names.toString();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    @SuppressWarnings("unchecked")
    private static <T> T get(Object o, String name) throws Exception {
        for (Class<?> c = o.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return (T) f.get(o);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        throw new NoSuchFieldException(name);
    }
}
