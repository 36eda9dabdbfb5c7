/*
 * Static helpers used across the app: string checks and formatting, time values, keyboard and
 * screen queries, Play Store and URL intents, Firebase Analytics logging, random numbers, an MD5
 * hex digest, an edit distance, and MediaPlayer setup from assets. The methods hold no state and
 * do not depend on each other, except that the media helpers build on getMediaPlayer and the
 * screen helpers on getDisplayMetrics. A few reach the application context through
 * MyApplication.getInstance() instead of a parameter, so they need the application object to
 * exist. The settings and random-string code build on getRandomNumber and getTimeStamp for
 * segments, IDs and time checks.
 */
package com.BrideLix.ChordProgPro.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.media.MediaPlayer;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.BrideLix.ChordProgPro.MyApplication;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.IOException;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class MyUtils {
    /**
     * Returns true for null as well as for strings of at least minchars characters; only a shorter
     * non-null string fails, so "ab" with 3 gives false.
     */
    public static boolean isValidString(String str, int minchars) {
        return (str == null || str.length() >= minchars) ? true : false;
    }

    /**
     * Converts epoch milliseconds to a Date through a Calendar in the default time zone.
     */
    public static Date getDateFromLong(long timeStampInMs) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(timeStampInMs);
        return cal.getTime();
    }

    /**
     * Seconds since the epoch, narrowed to int by the cast.
     */
    public static int GetCurrentTimeInSeconds(){
        return (int)(System.currentTimeMillis() / 1000);
    }

    /**
     * Hides the soft keyboard for the window that holds the given view.
     */
    public static void closeKeyboard(Context c, View editText) {
        InputMethodManager imm = (InputMethodManager) c.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }
    /**
     * Asks the input method to show the keyboard for the given view.
     */
    public static void openKeyboard(Context c, View editText) {
        InputMethodManager imm = (InputMethodManager) c.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editText, 0);
    }

    /**
     * Tries the market: scheme first; if no app handles it, it opens the web store page for the
     * same package, and that fallback intent carries none of the flags.
     */
    public static void openRatingsPage(Context context) {
        Uri uri = android.net.Uri.parse("market://details?id=" + context.getPackageName());
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        // To count with Play market backstack, After pressing back button,
        // to taken back to our application, we need to add following flags to intent.
        goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + context.getPackageName()));
            context.startActivity(intent);
        }
    }

    /**
     * Logs one event named logType with a single string parameter.
     */
    public static void logSimpleAnalyticsEvent(Context c, String logType, String logParam, String logValue){
        FirebaseAnalytics mFirebaseAnalytics;
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(c);
        Bundle params = new Bundle();
        params.putString(logParam, logValue);

        mFirebaseAnalytics.logEvent(logType, params);
    }

    /**
     * The event name is the where argument, with the fixed parameter navigate=true.
     */
    public static void logNavigation(Context c, String where){
        FirebaseAnalytics mFirebaseAnalytics;
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(c);
        Bundle params = new Bundle();
        params.putString("navigate", "true");

        mFirebaseAnalytics.logEvent(where, params);
    }

    /**
     * Returns true only when Wi-Fi is enabled and the connection info has a network id other than
     * -1, which WifiManager uses when no network is joined.
     */
    public static boolean isWifiConnected(){
        Context c = MyApplication.getInstance().getApplicationContext();
        MyApplication.getInstance().getBaseContext();
        WifiManager wifiManager =
                (WifiManager) c.getSystemService(Context.WIFI_SERVICE);

        if (wifiManager.isWifiEnabled()) {
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            return  wifiInfo.getNetworkId() != -1;
        } else {
            return false;
        }
    }

    public static int getScreenWidth(Context context) { return getDisplayMetrics(context).widthPixels; }

    public static int getScreenHeight(Context context) {
        return getDisplayMetrics(context).heightPixels;
    }

    /**
     * Fills the metrics from the window manager's default display.
     */
    private static DisplayMetrics getDisplayMetrics(Context context) { DisplayMetrics metrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(metrics);
        return metrics; }

    /**
     * Scales the height by the width ratio in float math and rounds: toWidth 200, fromWidth 400
     * and fromHeight 300 give 0.5 × 300 = 150.
     */
    public static int GetHeightFromImgWidth(int toWidth, int fromWidth, int fromHeight) {
        // this method calculates the image height in order to resize a picture while keeping the scale

        int screenWidth = getScreenWidth(MyApplication.getInstance().getBaseContext());

        float multiplier = (float)toWidth / (float)fromWidth;

        return Math.round((float)fromHeight * multiplier);
    }

    /**
     * Hashes s.getBytes() in the platform default charset and returns 32 lowercase hex characters;
     * any exception leads to "".
     */
    public static final String md5(final String s) {
        final String MD5 = "md5";
        try {
            // Create MD5 Hash
            MessageDigest digest = java.security.MessageDigest.getInstance(MD5);
            digest.update(s.getBytes());
            byte messageDigest[] = digest.digest();

            // Create Hex String
            StringBuilder hexString = new StringBuilder();
            for (int i = 0; i < messageDigest.length; i++) {
                // %02X pads each byte to two digits, so 0x0A becomes "0A", and a negative byte
                // prints as its unsigned value, so -1 becomes "FF".
                hexString.append(String.format("%02X", messageDigest[i]));
            }
            return hexString.toString().toLowerCase();
        } catch (Exception e) {
        }
        return "";
    }

    /**
     * Includes both ends: (2,9) calls nextInt(8) and adds 2, giving 2 to 9. If max is less than
     * min − 1, it returns 0; if max equals min − 1, diff is 0 and nextInt throws
     * IllegalArgumentException.
     */
    public static int getRandomNumber(int min, int max){
        Random r = new Random();
        int Low = min;
        int High = max + 1;
        int diff = High - Low;
        if (diff < 0) return 0;
        int Result = r.nextInt(diff) + Low;

        return Result;
    }

    /**
     * Edit distance after lowercasing both strings, so "Chord" against "cord" gives 1, for one
     * deleted letter.
     */
    public static int LevensteinDistance(String s0, String s1) {

        s0 = s0.toLowerCase();
        s1 = s1.toLowerCase();

        int len0 = s0.length() + 1;
        int len1 = s1.length() + 1;

        // the array of distances
        int[] cost = new int[len0];
        // Only two rows are kept, so memory grows with s0's length. The swap after each outer pass
        // leaves the latest row in cost, so cost[len0 - 1] is the distance; an empty s1 leaves the
        // first row and gives s0's length.
        int[] newcost = new int[len0];

        // initial cost of skipping prefix in String s0
        for(int i = 0; i < len0; i++) cost[i] = i;

        // dynamicaly computing the array of distances

        // transformation cost for each letter in s1
        for(int j = 1; j < len1; j++) {

            // initial cost of skipping prefix in String s1
            newcost[0] = j;

            // transformation cost for each letter in s0
            for(int i = 1; i < len0; i++) {

                // matching current letters in both strings
                int match = (s0.charAt(i - 1) == s1.charAt(j - 1)) ? 0 : 1;

                // computing cost for each transformation
                int cost_replace = cost[i - 1] + match;
                int cost_insert  = cost[i] + 1;
                int cost_delete  = newcost[i - 1] + 1;

                // keep minimum cost
                newcost[i] = Math.min(Math.min(cost_insert, cost_delete), cost_replace);
            }

            // swap cost/newcost arrays
            int[] swap = cost; cost = newcost; newcost = swap;
        }

        // the distance is the cost for transforming all letters in both strings
        return cost[len0 - 1];
    }

    /**
     * Wraps the value in single quotes without escaping any quotes inside it.
     */
    public static String singleQoute(String val){
        return  "'" + val + "'";
    }

    /**
     * Uses Context.getColor on API 23 and later, and Resources.getColor, which takes no theme, on
     * older versions.
     */
    public static int getColor(int colorId, Context c){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return c.getColor(colorId);
        } else {
            return c.getResources().getColor(colorId);
        }
    }

    /**
     * Applies the same quoting as singleQoute to each item, builds a new list and leaves the input
     * unchanged.
     */
    public static ArrayList<String> qouteItemsInArray(ArrayList<String> array){
        ArrayList<String> qoutedArray = new ArrayList<>();

        for (int i = 0; i < array.size(); i++) {

            String chord = "'"+ array.get(i) +"'";

            qoutedArray.add(chord);
        }

        return  qoutedArray;
    }

    /**
     * Puts ", " only between items: [C, G] gives "C, G", and an empty list gives "".
     */
    public static String getCommaSepperatedList(ArrayList<String> items){
        String commaSepperatedList = "";

        for (int i = 0; i < items.size(); i++) {

            commaSepperatedList +=  items.get(i);

            if(i != items.size() -1){
                commaSepperatedList += ", ";
            }
        }

        return commaSepperatedList;
    }

    /**
     * Capitalises the first character; an empty string throws StringIndexOutOfBoundsException.
     */
    public static String CapFirstLetter(String val){
        return val.substring(0, 1).toUpperCase() + val.substring(1, val.length());
    }

    /**
     * Current epoch time in milliseconds, the clock that the settings' timestamp and subscription
     * checks compare against.
     */
    public static long getTimeStamp() {
        Date date = new Date();
        long time = date.getTime();

        return time;
    }

    /**
     * Looks up a raw resource ID by name; getIdentifier returns 0 when there is no such resource.
     */
    public static int getAudioByName(Context c, String filename){
        Resources resources = c.getResources();
        int resourceID = resources.getIdentifier(filename, "raw", c.getPackageName());

        return resourceID;
    }

    /**
     * Copies all of t1 and then all of t2 into a new list; neither input is changed.
     */
    public static ArrayList<String> ConcatLists(List<String> t1, List<String> t2){
        ArrayList<String> result = new ArrayList<>();

        for (int i = 0; i < t1.size(); i++) {
            result.add(t1.get(i));
        }

        for (int i = 0; i < t2.size(); i++) {
            result.add(t2.get(i));
        }

        return result;
    }

    /**
     * Logs each entry as a "key: value" line in HashMap iteration order, which has no fixed order,
     * followed by blank lines.
     */
    public static void logPrettyPring(String TAG, HashMap<String, String> hashMap){

        Iterator it = hashMap.entrySet().iterator();

        StringBuilder sb = new StringBuilder();

        sb.append("\n");

        while (it.hasNext()) {
            Map.Entry pair = (Map.Entry) it.next();

            String value = (String) pair.getValue();

            sb.append((String) pair.getKey() + ": "
                    + value);
            sb.append("\n");
        }

        sb.append("\n");
        sb.append("\n");

        Log.d(TAG, sb.toString());
    }



    /**
     * Opens url in the browser or whatever app handles it.
     */
    public static void openUrl(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // FLAG_ACTIVITY_NEW_TASK lets the intent start from a context that is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * A prepared player of the asset fileName, looping or not; null when there is no file name.
     */
    public static MediaPlayer getMediaPlayer(String fileName, Context context, boolean looping) {
        if (fileName == null) return null;
        MediaPlayer player = new MediaPlayer();
        try {
            // AssetManager.openFd works only on assets stored uncompressed; a failure arrives as
            // an IOException.
            AssetFileDescriptor descriptor = context.getAssets().openFd(fileName);
            player.setDataSource(descriptor.getFileDescriptor(), descriptor.getStartOffset(), descriptor.getLength());
            descriptor.close();
            player.setLooping(looping);
            player.prepare();
        } catch (IOException e) {
            // After an IOException the error is logged and the player is still returned,
            // unprepared.
            Log.e("MyUtils", "Can't play " + fileName, e);
        }
        return player;
    }

    /**
     * A prepared player of the asset fileName that releases itself when it has played to the end.
     */
    public static MediaPlayer getAutoNullableMediaPlayer(String fileName, Context context) {
        // A null fileName makes getMediaPlayer return null, and the next line would then throw, so
        // a file name is required.
        MediaPlayer player = getMediaPlayer(fileName, context, false);
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                // Releasing on completion means the caller must not use this player after it has
                // played to the end.
                mediaPlayer.release();
            }
        });
        return player;
    }
}
