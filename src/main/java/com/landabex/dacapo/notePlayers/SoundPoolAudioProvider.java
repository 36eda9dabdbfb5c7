/*
 * Plays short note samples from app assets through an Android SoundPool. Each note maps to an
 * asset file name. prepareNote loads that file once and remembers its sound id, and play looks the
 * id up and records the stream id per file so stopNote and stopAll can stop it. Static accessors
 * keep two lazily built providers covering C3 to C6. playNotesMelodically steps through a list on
 * the main-thread Handler, one note per delay.
 */
package com.landabex.dacapo.notePlayers;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.landabex.dacapo.data.CollectionGuessingLevelParams;
import com.landabex.dacapo.musicUtils.Note;
import com.landabex.dacapo.musicUtils.ScaleGenerator;
import com.landabex.dacapo.musicUtils.SimpleNote;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class SoundPoolAudioProvider implements IMusicToneProvider {
    private Context context;
    private SoundPool soundPool;
    private static SoundPoolAudioProvider instance;
    private static SoundPoolAudioProvider secondInstance;
    /**
     * Maps an asset file name to its SoundPool sound id; a name is present once its load has been
     * requested.
     */
    private HashMap<String, Integer> nameForSound = new HashMap<>();
    /**
     * Maps a file name to the stream id of its latest play; a second play of the same note
     * overwrites the earlier id, so only the latest stream can be stopped by name.
     */
    private HashMap<String, Integer> playingForStream = new HashMap<>();

    private ArrayList<SimpleNote> range;

    @Override
    public void play() {
    }

    /**
     * Uses the range size as the stream count, so every note in the range can sound at once.
     */
    public SoundPoolAudioProvider(Context context, ArrayList<SimpleNote> range)
    {
        init(context, range, range.size());
    }

    private boolean isPrepared = true;
    /**
     * Field initializers run before any constructor body, so init and the streams constructor
     * overwrite this default of 10, while the Context-only constructor keeps it.
     */
    private int streams = 10;
    private int priority = 100000;
    private float baseVolume = 0.8f;
    public SoundPoolAudioProvider(Context context, ArrayList<SimpleNote> range,int streams)
    {
        init(context, range, streams);
    }
    /**
     * Builds an empty pool with sonification and game attributes, so notes must be prepared before
     * they can play; before Lollipop the legacy constructor is used with the music stream.
     */
    public SoundPoolAudioProvider(Context context)
    {
        this.context = context;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP )
        {
            AudioAttributes audioAttrib = new AudioAttributes.Builder()
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .setUsage(AudioAttributes.USAGE_GAME)
                    .build();


            SoundPool.Builder builder= new SoundPool.Builder();
            builder.setMaxStreams( streams );
            builder.setAudioAttributes(audioAttrib);
            this.soundPool= builder.build();
        }
        else
        {
            this.soundPool = new SoundPool(streams, AudioManager.STREAM_MUSIC, 1);
        }
    }

    public SoundPoolAudioProvider(Context context,int streams)
    {
        this.context = context;
        this.streams = streams;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP )
        {
            AudioAttributes audioAttrib = new AudioAttributes.Builder()
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .setUsage(AudioAttributes.USAGE_GAME)
                    .build();


            SoundPool.Builder builder= new SoundPool.Builder();
            builder.setMaxStreams( streams );
            builder.setAudioAttributes(audioAttrib);
            this.soundPool= builder.build();
        }
        else
        {
            this.soundPool = new SoundPool(streams, AudioManager.STREAM_MUSIC, 1);
        }
    }

    /**
     * Unlike the Context-only constructors, sets music and media attributes, then requests a load
     * of every note in the range.
     */
    private void init(Context context, ArrayList<SimpleNote> range, int streams)
    {
        this.context = context;
        this.range = range;
        this.streams = streams;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP )
        {
            AudioAttributes audioAttrib = new AudioAttributes.Builder()
                    .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                    .setUsage(AudioAttributes.USAGE_MEDIA)
                    .build();


            SoundPool.Builder builder= new SoundPool.Builder();
            builder.setMaxStreams( streams );
            builder.setAudioAttributes(audioAttrib);
            this.soundPool= builder.build();
        }
        else
        {
            this.soundPool = new SoundPool(streams, AudioManager.STREAM_MUSIC, 1);
        }
        for(int i =0 ; i < range.size(); i++)
        {
            prepareNote(range.get(i));
        }
    }

    /**
     * The file must have been prepared: an unknown name gives null from the map, which throws when
     * unboxed to int. Volume is baseVolume times the fraction, so 0.5 plays both channels at 0.4;
     * loop 0 plays once at rate 1.
     */
    private void play(String filename, float volumeFraction){
        int soundID = nameForSound.get(filename);
        Log.d("PlayFileName", filename+ " with soundId: "+ soundID);
        // SoundPool returns 0 when a play fails, for example while the sample is still loading,
        // and that 0 is still stored as the stream id.
        int streamId = soundPool.play(soundID, baseVolume*volumeFraction, baseVolume*volumeFraction, priority, 0, 1f);
        // Each play gets one more priority than the one before.
        priority++;
        playingForStream.put(filename, streamId);
        Log.d("Play called", "Play: "+ filename);
    }
    SimpleNote tempNote;
    SimpleNote tempNormalizedNote;


    @Override
    public void playNote(String name, int octave) {
        tempNote = new SimpleNote(name, octave);
        play(getFileName(tempNote), 1f);
    }

    @Override
    public void playNote(String name) {
        play(getFileName(Note.convertFromStr(name)), 1f);
    }

    @Override
    public void playNote(SimpleNote simpleNote) {
        play(getFileName(simpleNote), 1f);
    }

    @Override
    public void playNote(SimpleNote simpleNote, float volumeFraction) {
        play(getFileName(simpleNote), volumeFraction);
    }
    /**
     * Builds the asset name from the normalized note and lowercases it: step C and octave 4 give
     * c4.wav.
     */
    private String getFileName(SimpleNote simpleNote)
    {
        tempNormalizedNote = Note.normalizeNote(simpleNote);
        return (tempNormalizedNote.getStep()+tempNormalizedNote.getOctave()+".wav").toLowerCase();
    }

    @Override
    public void prepareNote(String note, int octave) {
        isPrepared = false;
        prepareNote(new SimpleNote(note, octave));
    }

    @Override
    public void prepareNote(SimpleNote simpleNote) {
        String fileName = getFileName(simpleNote);
        // Skips a file whose load was already requested, so repeated prepares load nothing twice.
        if(nameForSound.containsKey(fileName))
            return;
        prepareFileName(fileName);
    }
    private void prepareFileName(String fileName)
    {
        try {
            AssetFileDescriptor descriptor = context.getAssets().openFd(fileName);
            // load returns the id at once while decoding continues in the background, so a play
            // straight after may be silent. A missing asset throws IOException, which is logged,
            // and the name stays unmapped.
            int soundID = soundPool.load(descriptor, 1);
            nameForSound.put(fileName, soundID);
            Log.d("PreparedFile", fileName);
            descriptor.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    @Override
    public void stopNote(SimpleNote simpleNote) {
        // stop does nothing for a note with no recorded stream; the entry is removed either way.
        String fileName = getFileName(simpleNote);
        stop(fileName);
        playingForStream.remove(fileName);
    }

    @Override
    public void stopNote(String note) {

        String fileName = getFileName(Note.convertFromStr(note));
        stop(fileName);
        playingForStream.remove(fileName);
    }

    @Override
    public void release() {
        // After release the pool is null and this object cannot play again. releaseInstance also
        // clears the static reference.
        if(soundPool != null)
        {
            soundPool.release();
        }
        nameForSound.clear();
        playingForStream.clear();
        Log.d("SoundPoolAudioProvider","SoundPool released");
        this.soundPool = null;

    }


    /**
     * Returns the stopped stream id, or -1 when no stream is recorded for the file.
     */
    private int stop(String fileName) {
        Log.d("StopCalled", fileName);
        if(!playingForStream.containsKey(fileName))
            return -1;
        int streamId = playingForStream.get(fileName);
        soundPool.stop(streamId);
        return streamId;
    }

    @Override
    public void stopAll() {
        Iterator it = playingForStream.entrySet().iterator();
        // Cancels any pending melodic step first, so the sequence starts no new note after the
        // stop.
        h.removeCallbacks(playNote);
        while (it.hasNext()) {
            Map.Entry pair = (Map.Entry)it.next();
            String name = (String) pair.getKey();
            stop(name);
        }
        // stop leaves the map untouched, so it is cleared here after the loop.
        playingForStream.clear();


    }

    /**
     * Lazily builds the shared provider over C3 to C6, loading every note with one stream per
     * note; the first caller's Context is kept.
     */
    public static SoundPoolAudioProvider getInstance(Context context) {
        if(instance == null)
        {
            instance =  new SoundPoolAudioProvider(context,ScaleGenerator.generateRange(new SimpleNote("C", 3), new SimpleNote("C", 6)));
        }
        return instance;
    }
    /**
     * Builds a separate provider with its own pool and samples; releaseInstance leaves it
     * untouched.
     */
    public static SoundPoolAudioProvider getSecondInstance(Context context) {
        if(secondInstance == null)
        {
            secondInstance =  new SoundPoolAudioProvider(context,ScaleGenerator.generateRange(new SimpleNote("C", 3), new SimpleNote("C", 6)));
        }
        return secondInstance;
    }
    /**
     * Returns the shared provider without creating it, so the result is null before getInstance or
     * after releaseInstance.
     */
    public static SoundPoolAudioProvider getInstanceEvenIfNull() {
        return instance;
    }

    private ArrayList<SimpleNote> notesForRecursivePlay;
    private CollectionGuessingLevelParams.IntervalType direction;
    private int speedMillis = 1000;
    /**
     * Posts to the main looper, so melodic steps run on the UI thread whatever thread starts them.
     */
    private Handler h = new Handler(Looper.getMainLooper());
    public void playNotesMelodically(ArrayList<SimpleNote> notes, int speedMillis, CollectionGuessingLevelParams.IntervalType direction)
    {
        // Cancels a sequence already in progress so that two sequences do not interleave.
        h.removeCallbacks(playNote);
        recursiveIndex = 0;
        this.direction = direction;
        this.notesForRecursivePlay = notes;
        this.speedMillis = speedMillis;
        // Ascending and harmonic lists start at the first note and others at the last; the list
        // must not be empty, since the first step reads this index.
        if(CollectionGuessingLevelParams.IntervalType.ASCENDING.equals(direction) || CollectionGuessingLevelParams.IntervalType.HARMONIC.equals(direction))
            recursiveIndex = 0;
        else
            recursiveIndex = notes.size()-1;
        recursivePlay();
    }
    private int recursiveIndex = 0;
    Runnable playNote = new Runnable() {
        @Override
        public void run() {
            recursivePlay();
        }
    };

    /**
     * Plays the current note at once, moves the index by direction.applyOperator, and unless the
     * index has left the list, schedules itself again after speedMillis. Ascending and harmonic
     * runs end once the index reaches the size, descending ones once it drops below 0.
     */
    private void recursivePlay()
    {
            playNote(notesForRecursivePlay.get(recursiveIndex));
            recursiveIndex = direction.applyOperator(recursiveIndex, 1);
            if(notesForRecursivePlay.size() <= recursiveIndex && (CollectionGuessingLevelParams.IntervalType.ASCENDING.equals(direction) || CollectionGuessingLevelParams.IntervalType.HARMONIC.equals(direction)))
                return;
            else
            {
                if(CollectionGuessingLevelParams.IntervalType.DESCENDING.equals(direction) && recursiveIndex < 0)
                    return;
            }
            h.postDelayed(playNote, speedMillis);
    }

    /**
     * Releases and forgets only the first shared provider; the next getInstance builds and loads a
     * new one.
     */
    public static void releaseInstance() {
        SoundPoolAudioProvider instance = SoundPoolAudioProvider.instance;
        if (instance != null) {
            instance.release();
            SoundPoolAudioProvider.instance = null;
        }
    }
}
