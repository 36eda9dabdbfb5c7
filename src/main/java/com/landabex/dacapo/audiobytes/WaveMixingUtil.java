/*
 * Builds raw 16-bit little-endian PCM byte arrays from the app's piano and wood-block WAV
 * resources. Each note resource is found by name, decoded with its header bytes zeroed and a
 * fade-in applied, then summed sample by sample in mixBuffers and scaled by amplify. The sequence
 * builders give each chord a fixed slot of 176 bytes per unit of beat length, cutting or
 * zero-padding the chord's mix and optionally cross-fading between slots. The click track repeats
 * one faded click at the start of each beat. Timing uses 176.4 bytes per millisecond (44.1 samples
 * of 4 bytes each). A missing resource is reported to FirebaseCrash, but processing continues.
 */
package com.landabex.dacapo.audiobytes;

import android.content.Context;
import android.util.Log;

import com.landabex.dacapo.musicUtils.MyChord;
import com.landabex.dacapo.musicUtils.Note;
import com.landabex.dacapo.musicUtils.SimpleNote;
import com.google.firebase.crash.FirebaseCrash;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;

public class WaveMixingUtil{
    /**
     * Prefix joined to the lowercased normalized note name to form each raw resource name passed
     * to getIdentifier.
     */
    static private String piano = "piano1_";
    /**
     * mpqn = ms per quarter note
     */
    public static float mpqnToBpm(int mpqn){
        // Float arithmetic because of 60f. For example, mpqn 500 gives 60 / 500 × 1000 = 120.
        return 60f / mpqn * 1000f;
    }

    /**
     * @param _chords
     * @param beatLength Defines how much space each chord takes up, in units of 176 bytes.
     */

    public static byte[] getChordSequenceAudioBytes(Context context, ArrayList<ArrayList<SimpleNote>> _chords, long beatLength){
        // Bytes per chord slot. For example, beatLength 500 gives 88000 bytes, about 499 ms at
        // 176.4 bytes per ms. The whole output length is cast to int, so chords × slot must fit in
        // an int.
        long timelength = (long)(176 * beatLength);

        long notecount =  _chords.size() * timelength;
        byte[] fbarray = new byte[(int)notecount];

        long c = 0;

        int byte_count = 0;

        for (ArrayList<SimpleNote> clist : _chords) {
            byte[] modb = getChordAudioBytes(context, clist);

            // A chord mix longer than the slot is cut off at the slot end, and a shorter one is
            // padded with zeros. Decoded chords are 529200 bytes, so with beatLength 500 only the
            // first 88000 bytes are kept.
            for (int i = 0; i < timelength; i++) {
                if (i < modb.length) {
                    fbarray[(int) c] = modb[i];
                } else {
                    // fill with 0s
                    fbarray[(int) c] = 0;
                    // Never reset between chords, so the log shows a running total across the
                    // whole sequence.
                    byte_count++;
                }
                c++;
            }
            Log.d("byte_count", "silene bytes:  " + byte_count);
        }
        return fbarray;
    }





    /**
     * Lays chords out in slots like getChordSequenceAudioBytes, but each chord after the first
     * starts 44100 bytes early and blends into the tail of the previous chord instead of cutting
     * straight in.
     */
    public static byte[] getChordSequenceAudioBytesWithCrossFade(Context context, ArrayList<ArrayList<SimpleNote>> _chords, long beatLength){
        long timelength = (long) (176 * beatLength);

        long notecount = _chords.size() * timelength;
        byte[] fbarray = new byte[(int) (notecount)];

        long c = 0;

        for (int k = 0; k < _chords.size(); k++) {
            ArrayList<SimpleNote> clist = _chords.get(k);
            byte[] modb = getChordAudioBytes(context, clist);
            // The first one just needs to be added in.
            if (k == 0) {
                // Steps two bytes at a time to copy whole 16-bit samples. 176 × beatLength is
                // always even, so the pair writes stay inside the slot.
                for (int i = 0; i < timelength; i = i + 2) {
                    if (i < modb.length) {
                        fbarray[(int) c] = modb[i];
                        fbarray[(int) c + 1] = modb[i + 1];
                    } else {
                        fbarray[(int) c] = 0;
                        fbarray[(int) c + 1] = 0;
                    }
                    c = c + 2;
                }
            } else {
                // Rewinding 250 ms (44100 bytes) means the new chord begins over the last part of
                // the previous slot. The loop below then runs timelength + 44100 bytes, so c ends
                // exactly one slot further on and the total still fits chords × timelength.
                c = c - 44100;// step back to cross fade with the previous chord

                for (int i = 0; i < timelength + 44100; i = i + 2) {
                    // Over the first 88200 bytes of the new chord, the weight on the existing data
                    // falls in thousandths from 1 toward 0. For example, i = 44100 gives (1000 −
                    // 500) / 1000 = 0.5. Past the old slot's end, fbarray still holds zeros, so
                    // there the new chord rises on its own.
                    if (i < 88200) {
                        byte[] mixed = WaveMixingUtil.mixSample(fbarray[(int) c], fbarray[(int) c + 1],
                                modb[i], modb[i + 1], (1000 - (int) (((float) i / 88200) * 1000)) / 1000f);

                        fbarray[(int) c] = mixed[0];
                        fbarray[(int) c + 1] = mixed[1];
                        c = c + 2;



                    } else {
                        if (i < modb.length) {
                            fbarray[(int) c] = modb[i];
                            fbarray[(int) c + 1] = modb[i + 1];
                        } else {
                            fbarray[(int) c] = 0;
                            fbarray[(int) c + 1] = 0;
                        }
                        c = c + 2;
                    }
                }
            }
        }
        return fbarray;
    }


    /**
     * Same slot layout as getChordSequenceAudioBytes, but the notes of each slot come from
     * MyChord.getNotes().
     */
    public static byte[] getMyChordSequenceAudioBytes(Context context, ArrayList<MyChord> _mychords, long beatLength) {
        long timelength = (long) (176 * beatLength);
        long notecount = _mychords.size() * timelength;
        long c = 0;
        byte[] padding = {0, 0};
        byte[] fbarray = new byte[(int) (notecount)];
        for (MyChord chord : _mychords) {
            byte[] modb = getChordAudioBytes(context, chord.getNotes());
            Log.d("byte_length: ", modb.length + " bytes");
            for (int i = 0; i < timelength; i = i + 1) {
                if (i < modb.length) {
                    fbarray[(int) c] = modb[i];
                } else {
                    fbarray[(int) c] = 0;
                }
                c++;
            }
        }
        return fbarray;
    }


    /**
     * Builds a click track of beatcount beats from the wood_block raw resource.
     */
    public static byte[] createClickTrack(Context context, int mpqn, long beatcount){
        // The converted value is what the private overload multiplies by 176. For example, mpqn
        // 500 gives 120, so each beat is 21120 bytes.
        int bpm = (int) mpqnToBpm(mpqn);
        int resource_ID = context.getResources().getIdentifier("wood_block", "raw", context.getPackageName());
        // Reporting does not stop the method, and the open below still runs with the zero id.
        if(resource_ID == 0) try {
            throw new Exception("createClickTrack(): Resource " + "wood_block" + " not found in raw folder. Package: " + context.getPackageName());
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrash.report(e);
        }
        InputStream raw = context.getResources().openRawResource(resource_ID);

        byte[] bytes_clicksound;
        // Duration 500 reads 88200 bytes. With percent 0.8 the fade-out covers bytes 17640 to
        // 88200.
        bytes_clicksound = WaveMixingUtil.convertWaveStreamToByteArrayWithParams(raw, 500, 0.8f);
        byte[] cut_bytes = new byte[(int)((float)bytes_clicksound.length * 0.3f)];
        for(int k = 0; k < cut_bytes.length; k++) {
            cut_bytes[k] = bytes_clicksound[k];
        }

        return createClickTrack(bytes_clicksound, bpm, beatcount);
    }

    private static byte[] createClickTrack(byte[] bytes_clicksound, long bpm, long beatcount){


        // Each beat gets 176 × bpm bytes, where bpm carries ms per beat, e.g. 88000 bytes at 500.
        long timelength = (long) (176 * bpm);
        long notecount = timelength * beatcount;
        long c = 0;
        byte[] fbarray = new byte[(int) (notecount)];
        // The same click is copied at the start of every beat, and the rest of each beat is zero.
        for (int ll = 0; ll < beatcount; ll++) {
            for (int i = 0; i < timelength; i = i + 1) {

                // Copying from offset 44 skips the WAV header. The length − 10000 limit keeps i +
                // 44 inside the array and drops the click's tail. For an 88200-byte click, bytes
                // 44 to 78243 are used.
                if (i < bytes_clicksound.length - 10000) {
                    // plus the 44 for the header
                    fbarray[(int) c] = bytes_clicksound[i + 44];
                } else {
                    fbarray[(int) c] = 0;
                }
                c++;
            }
        }
        return fbarray;
    }


    /**
     * Gives each note its own full-length array in which the note starts at the running sum of the
     * earlier beat lengths. It then mixes all the arrays and amplifies the mix by 6.
     */
    public static byte[] getMelodicSustainedAudioWithVariedSpeed(Context context, ArrayList<SimpleNote> notes, float[] beatlengths){


        InputStream[] rawlist = new InputStream[notes.size()];

        for(int i = 0; i < notes.size(); i++) {
            String note = Note.normalizeNote(notes.get(i)).toString().toLowerCase();

            int resource_ID = context.getResources().getIdentifier(piano + note, "raw", context.getPackageName());
            if(resource_ID == 0) try {
                throw new Exception("Resource " + note + " not found in raw folder. Package: " + context.getPackageName());
            } catch (Exception e) {
                e.printStackTrace();
                FirebaseCrash.report(e);
            }

            rawlist[i] = context.getResources().openRawResource(resource_ID);
        }

        ArrayList<byte[]> byte_arrays = new ArrayList<>();
        int byte_count = 0;

        float quartertime_count = 0;

        float total_quartertime = 0;

        for(int i = 0; i < beatlengths.length; i++) {
            // Summed as a float, so beat lengths 0.5 and 0.5 sum to 1.
            total_quartertime += beatlengths[i];
        }
        // All these beatlengths are in terms of quarter notes, but they aren't all even beats.

        for(int i = 0; i < notes.size(); i++) {
            try {
                // Doubles the beat length, rounds it up, then rounds up to a multiple of 4 to get
                // the duration in ms passed to the converter. For example, 1.5 gives 3, then 4,
                // which is 708 bytes.
                float normalizedlength = (float) Math.ceil(beatlengths[i]*2);
                while((normalizedlength % 4) != 0) normalizedlength++;

                byte[] bytes = convertWaveStreamToByteArrayWithParams(rawlist[i], normalizedlength, 0.8f);
                // Every note array gets this same length. For example, beat lengths {0.5, 0.5} sum
                // to 1, giving (int)176.4 = 176 bytes.
                int bytelength = (int)(total_quartertime * 44.1f * 4);
                while ((bytelength % 4) != 0) bytelength--;
                byte[] new_whole_byte_array = new byte[bytelength];


                int index = 0;
                double quartertime_index = quartertime_count;
                // Uses the offset summed before the current note is added, so the first note
                // starts at 0. With {0.5, 0.5}, the second note starts at (int)(0.5 × 176.4) = 88,
                // already a multiple of 4.
                index = (int) (quartertime_index * 176.4);
                while((index % 4) != 0) index++;
                quartertime_count += beatlengths[i];
                // silence before this note starts
                for (int l = 0; l < index; l++) {
                    new_whole_byte_array[l] = 0;
                }
                int n = 0;
                int limit = new_whole_byte_array.length;
                // Copies the note from its start offset up to the array end. Bytes past the end of
                // the decoded note stay 0.
                for (int l = index; l < limit; l++) {
                    if (n < bytes.length) {
                        new_whole_byte_array[l] = bytes[n];
                    }else{
                        new_whole_byte_array[l] = 0;
                    }
                    n++;
                }

                rawlist[i].close();
                byte_arrays.add(new_whole_byte_array);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // Every padded array has the same length, so mixing at the first array's length covers
        // them all. A note whose read throws IOException is left out of the mix. An empty notes
        // list makes get(0) throw.
        Log.d("silence_bytes", "byte_count: " + byte_count);

        //Now mix them all together

        return amplify(6, mixBuffers(byte_arrays, byte_arrays.get(0).length));

    }




    /**
     * Staggers the notes so that note i starts i beats in, as in an arpeggio, lets each ring for
     * its full decoded length, mixes them and amplifies by 2.
     */
    public static byte[] getMelodicSustainedAudioBytes(Context context, ArrayList<SimpleNote> notes, float beatLength){


        InputStream[] rawlist = new InputStream[notes.size()];

        for(int i = 0; i < notes.size(); i++) {
            String note = Note.normalizeNote(notes.get(i)).toString().toLowerCase();

            int resource_ID = context.getResources().getIdentifier(piano + note, "raw", context.getPackageName());
            if(resource_ID == 0) try {
                throw new Exception("getMelodicSustainedAudioBytes(): Resource " + note + " not found in raw folder. Package: " + context.getPackageName());
            } catch (Exception e) {
                e.printStackTrace();
                FirebaseCrash.report(e);
            }

            rawlist[i] = context.getResources().openRawResource(resource_ID);
        }

        // Starting length: notes × beatLength × 176.4, rounded down to a multiple of 4.
        int bytelength = (int)(rawlist.length * beatLength * 44.1f * 4);
        while ((bytelength % 4) != 0) bytelength--;

        ArrayList<byte[]> byte_arrays = new ArrayList<>();
        int byte_count = 0;


        for(int i = 0; i < notes.size(); i++) {
            try {
                byte[] bytes = convertWaveStreamToByteArray(rawlist[i]);
                // convertWaveStreamToByteArray always allocates 529200 bytes. So after the first
                // note the length is at least that, and every note array ends up the same size.
                if(bytelength < bytes.length){
                    bytelength = bytes.length;
                }

                byte[] new_whole_byte_array = new byte[bytelength];





                // Beat offset in bytes, rounded up to a multiple of 4, then scaled by the note's
                // position. For example, beatLength 500 gives 88200, so note 2 starts at 176400.
                int index = (int)(beatLength * 176.4);
                while ((index % 4) != 0) index++;
                int sub_index;

                index = (int)((float) i * index);

                for(int l = 0; l < index; l++){
                    if(l < new_whole_byte_array.length) {
                        new_whole_byte_array[l] = 0;
                    }
                }

                sub_index = 0;
                // Stops at whichever ends first, the array or the sample, so late notes lose the
                // part of their tail that runs past the array.
                for(int l = index; l < new_whole_byte_array.length && sub_index < bytes.length; l++){
                    new_whole_byte_array[l] = bytes[sub_index];
                    sub_index++;
                }

                rawlist[i].close();
                byte_arrays.add(new_whole_byte_array);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // Mixed at the shared length and amplified by 2 in the return below. An empty notes list
        // makes get(0) throw.
        Log.d("silence_bytes", "byte_count: " + byte_count);

        //Now mix them all together

        return amplify(2, mixBuffers(byte_arrays, byte_arrays.get(0).length));

    }


    /**
     * Opens one piano resource per note, decodes each to a 529200-byte faded sample, sums them
     * into one chord, and scales the result by 2.5, or by 2.0 for more than three notes to limit
     * clipping.
     */
    public static byte[] getChordAudioBytes(Context context, ArrayList<SimpleNote> clist){

        InputStream[] rawlist = new InputStream[clist.size()];

        for(int i = 0; i < clist.size(); i++) {
            final SimpleNote note = clist.get(i);
            String notestring = Note.normalizeNote(note).toString().toLowerCase();
            int resource_ID = context.getResources().getIdentifier(piano + notestring, "raw", context.getPackageName());
            if(resource_ID == 0) try {
                throw new Exception("getChordAudioBytes(): Resource " + notestring + " not found in raw folder. Package: " + context.getPackageName());
            } catch (Exception e) {
                e.printStackTrace();
                FirebaseCrash.report(e);
            }
            InputStream raw = context.getResources().openRawResource(resource_ID);
            rawlist[i] = raw;
        }

        ArrayList<byte[]> modbs = new ArrayList<>();
        for(int i = 0; i < clist.size(); i++) {
            try {
                byte[] bytes = convertWaveStreamToByteArray(rawlist[i]);
                rawlist[i].close();
                modbs.add(bytes);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // All decoded buffers are the same length, so the first one's length covers every note. An
        // empty clist makes get(0) throw.
        byte[] ret = mixBuffers(modbs, modbs.get(0).length);
        float factor = 2.5f;
        if(clist.size() > 3) factor = 2.0f;


        return amplify(factor,ret);
    }

    public static byte[] getChordAudioBytes(Context context, ArrayList<SimpleNote> clist, int notenumber){
        // Add a note equivalent to the notenumber one onto the end of clist
        if(clist.size() > notenumber) clist.add(clist.get(notenumber));
        return getChordAudioBytes(context, clist);
    }



    /** Convert stream of raw .wav to bytes (known format), fading in the start and fading out
     * the part after the given percentage of the duration.
     *
     * @param is
     * @param duration
     * @param percent
     * @return
     */
    public static byte[] convertWaveStreamToByteArrayWithParams(InputStream is, float duration, float percent){
        // Total bytes for the duration, rounded up to a multiple of 4. For example, 500 ms gives
        // 88200.
        long fadedur = (long) (duration * 176.4f);
        while(fadedur % 4 != 0) fadedur++;
        // The fade-out starts where the last percent of the duration begins. For 500 ms at 0.8:
        // 88200 − 70560 = 17640.
        long endofdecay = fadedur - (long)(duration * percent * 176.4f);
        while(endofdecay % 4 != 0) endofdecay--;
        // Length of the fade-out region in bytes: 70560 in the example above.
        long timelen = fadedur - endofdecay;

        final long[] params = {(long)fadedur, (long)endofdecay};
        try {
            int bytelength = (int)fadedur;
            while(bytelength % 4 != 0) bytelength--;
            byte[] waveform_bytes = new byte[(int)bytelength];
            // One read call fills whatever the stream returns. Any bytes it does not return stay
            // 0.
            is.read(waveform_bytes, 0, waveform_bytes.length);

            is.close();


            for(int i = 0; i <= 44; i++){ // clear the header, which seem to be at the first 44 bytes
                waveform_bytes[i] = 0;
            }

            int counter = 0;

            // fade in
            for(int i = 0; i < 4000 && i + 1 < waveform_bytes.length; i = i + 2){
                // Fades in over the first 4000 bytes by scaling each little-endian sample by i /
                // 4000. For example, the sample at byte 2000 is halved.
                short byte_1 = (short)waveform_bytes[i];
                short byte_2 = (short)waveform_bytes[i + 1];
                short magnitude = (short)((byte_2 & 0xFF) << 8 | (byte_1 & 0xFF));

                magnitude = (short)((float)magnitude * ((i/4000f)));
                byte byte1 = (byte)(magnitude);

                byte byte2 = (byte)(magnitude >> 8);
                // bytes need to be seperated back into two

                waveform_bytes[i] = byte1;
                waveform_bytes[i + 1] = byte2;
            }

            counter = 0;
            // look at the end of the sample and fade out

            for(int i = (int)endofdecay; i < fadedur; i = i + 2){

                // The names are swapped compared with the fade-in, but the combination below still
                // treats i as the low byte and i + 1 as the high byte.
                short byte_1 = (short)waveform_bytes[i + 1];
                short byte_2 = (short)waveform_bytes[i];

                short magnitude = (short)((byte_1 & 0xFF) << 8 | (byte_2 & 0xFF));
                // Volume falls linearly from 1 at endofdecay toward 0 at fadedur, truncated to
                // thousandths. Halfway through a 70560-byte fade it is 0.5.
                float volume = ((int)((1f - (float)counter / timelen) * 1000))/1000f;
                if(i % 1000 == 0) {
                    Log.d("Testcode", "volume: " + volume);

                }
                magnitude = (short)((float)magnitude * volume);
                byte byte1 = (byte)(magnitude);

                byte byte2 = (byte)(magnitude >> 8);
                // bytes need to be seperated back into two
                waveform_bytes[i] = byte1;
                waveform_bytes[i + 1] = byte2;
                counter += 2;
                if(counter == (int)(timelen/2f)){
                    Log.d("Testcode", "----------------------------: " + bytelength + "    :    " + i);
                    Log.d("Testcode", "volume: " + volume);
                }
                if(i == fadedur - 4){
                    Log.d("Testcode", "volume: " + volume);
                }
            }

            return waveform_bytes;
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Returns null when reading or closing throws IOException.
        return null;
    }


    /** Convert stream of raw .wav to bytes (known format), fading in the start.
     *
     * @param is
     * @return
     */
    public static byte[] convertWaveStreamToByteArray(InputStream is){

        try {
            // 529200 bytes is 3000 ms at 176.4 bytes per ms.
            long endofdecay = 529200;

            int bytelength = (int)endofdecay;
            // 529200 is divisible by 4, so this equals bytelength and the read cannot exceed the
            // array.
            int readlength = bytelength % 4 + bytelength;
            byte[] waveform_bytes = new byte[(int)bytelength];
            is.read(waveform_bytes, 0, readlength);

            is.close();


            for(int i = 0; i < 44; i++){ // clear the header, which seem to be at the first 44 bytes
                waveform_bytes[i] = 0;
            }

            // fade in
            for(int i = 0; i < 8500; i = i + 2){
                // Fades in over the first 8500 bytes by scaling each sample by i / 8500. For
                // example, the sample at byte 4250 is halved.
                short byte_1 = (short)waveform_bytes[i];
                short byte_2 = (short)waveform_bytes[i + 1];
                short magnitude = (short)((byte_2 & 0xFF) << 8 | (byte_1 & 0xFF));
                magnitude = (short)((float)magnitude * ((1f * i)/8500));

                byte byte1 = (byte)(magnitude);
                byte byte2 = (byte)(magnitude >> 8);

                waveform_bytes[i] = byte1;
                waveform_bytes[i + 1] = byte2;
            }
            return waveform_bytes;
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Returns null when reading or closing throws IOException.
        return null;
    }

    /**
     * Sums 16-bit little-endian samples across all buffers into an array of the given length. A
     * buffer shorter than the current position adds 0, and every buffer must have an even length
     * because byte i + 1 is read.
     */
    public static byte[] mixBuffers(ArrayList<byte[]> buffers, int longestbufferlength){

        int avg = buffers.size();
        int maxIndex = 0;
        //The results should be stored in
        byte[] ret = new byte[longestbufferlength - maxIndex];

        // Each slot holds one buffer's share of the current sample and is overwritten for every
        // position.
        short[] byte1 = new short[avg];
        short[] byte2 = new short[avg];

        for(int i = 0; i < ret.length - maxIndex; i = i + 2){
            for(int a = 0; a < avg; a++){
                byte[] bytes = buffers.get(a);
                if(i < bytes.length) {
                    short byte_2 = (short) (bytes[i + 1]);
                    short byte_1 = (short) (bytes[i]);
                    // The high byte is shifted into the upper 8 bits and the low byte taken
                    // unsigned, so their sum equals the signed sample. For example, −1 gives −256
                    // + 255, and mixing −1 with 1 gives (−256 + 0) + (255 + 1) = 0.
                    byte1[a] = (short)((byte_2 & 0xFF) << 8);
                    byte2[a] = (short)(byte_1 & 0xFF);
                }else{
                    byte1[a] = 0;
                    byte2[a] = 0;
                }
            }
            short one = byte1[0];
            short two = byte2[0];
            for(int a = 1; a < byte2.length; a++){
                one += byte1[a];
                two += byte2[a];
            }
            // The sum is held in a short, so totals beyond the 16-bit range wrap around instead of
            // clipping.
            short sum = (short)(one + two);
            ret[i] = (byte) (sum);
            ret[i + 1] = (byte) (sum >> 8);

        }
        return ret;
    }

    /**
     * Scales every little-endian sample by amp. The input length must be even.
     */
    public static byte[] amplify(float amp, byte[] samples){
        byte[] amp_buffer = new byte[samples.length];


        for (int p = 0; p < amp_buffer.length; p += 2) {
            // The cast from float goes through int to short, so a product outside the 16-bit range
            // wraps. For example, 20000 × 2 = 40000 becomes −25536.
            short volume_adjusted_magnitude = (short) ((short) ((float) ((short)((short) (samples[p + 1] & 0xFF) << 8) |
                    (short) (samples[p] & 0xFF)) * (amp)));

            amp_buffer[p] = (byte) (volume_adjusted_magnitude);
            amp_buffer[p + 1] = (byte) (volume_adjusted_magnitude >> 8);
        }
        return amp_buffer;
    }


    /**
     * Adds two buffers sample by sample in the same way as mixBuffers, over the length of the
     * first buffer. Sums wrap in 16 bits.
     */
    private static byte[] mixTwoBuffers(byte[] chord_avg_buffer, byte[] bytes) {
        byte[] new_byte_buffer = new byte[chord_avg_buffer.length];
        for(int p = 0; p < new_byte_buffer.length; p = p + 2){
            short magnitude = (short) (((short)((byte) chord_avg_buffer[p + 1] & 0xFF) << 8) +
                    ((short)(((short)bytes[p + 1] & 0xFF) << 8)));
            magnitude +=  (short) ((((byte) chord_avg_buffer[p] & 0xFF) +
                            (((short)bytes[p] & 0xFF))));



            new_byte_buffer[p] = (byte) (magnitude);
            new_byte_buffer[p + 1] = (byte) (magnitude >> 8);
        }
        return new_byte_buffer;
    }

    /**
     * Blends two little-endian samples with weight amount on the first pair and 1 − amount on the
     * second. amount 1 keeps the first sample, and 0.5 averages the two.
     */
    public static byte[] mixSample(byte a, byte b, byte c, byte d, float amount) {
        byte[] firstSample = {a, b};
        byte[] secondsample = {c, d};

        float ampA = ((float) (bytesToShort(firstSample)) / 32768.0f) * amount; //or 32767.0f depending on your sample format
        float ampB = ((float) (bytesToShort(secondsample)) / 32768.0f) * (1 - amount); //or 32767.0f depending on your sample format

        float ampResult = (ampA +ampB);

        // The clamp keeps the sum within the normalized range of a single sample before it is
        // scaled back.
        if(ampResult > 1){ //in case adding them pushes it over 1

            ampResult = 1;
        }

        if(ampResult < -1){

            ampResult = -1;
        }

        short resultShort = (short)(ampResult * 32768.0f);

        byte[] result = shortToBytes(resultShort);
        return result;

    }

    /**
     * Reads the first two bytes as little-endian. Fewer than two bytes makes getShort throw.
     */
    public static short bytesToShort(byte[] bytes) {
        short s = ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN).getShort();
        return s;
    }

    /**
     * The same as the array overload, with the low byte given first.
     */
    public static short bytesToShort(byte little, byte big) {
        byte[] bytes = new byte[]{little, big};
        short s = ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN).getShort();
        return s;
    }

    /**
     * The inverse of bytesToShort: the low byte first, then the high byte.
     */
    public static byte[] shortToBytes(short s) {
        byte littleSample = (byte)(s & 0x00FF);
        byte bigSample = (byte)((s & 0xFF00) >>> 8);
        return new byte[]{littleSample, bigSample};
    }

    private int getLongestBufferLength(ArrayList<byte[]> buffers) {
        return 0;
    }

    /**
     * Truncates toward zero to three decimals. For example, 1.23456 gives about 1.234, and −1.2345
     * gives about −1.234.
     */
    public static float round2(float i){
        return ((int)(i * 1000))/1000f;
    }
}
