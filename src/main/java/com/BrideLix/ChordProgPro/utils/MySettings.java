/*
 * Persists app settings as strings in one SharedPreferences file and offers typed getters and
 * setters over it. Every value, booleans and numbers included, passes through setSetting and
 * getSetting, which store text and treat the DEFAULT marker as absent, so numeric getters parse
 * the stored text and boolean getters compare it with "true". Several getters write a starting
 * value the first time a key is read, so a read can also change the file. Some accessors fetch the
 * application context from MyApplication instead of taking one. Recording a purchase also sends
 * the segment and startup count to Firebase Analytics.
 */
package com.BrideLix.ChordProgPro.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.BrideLix.ChordProgPro.MyApplication;
import com.google.firebase.analytics.FirebaseAnalytics;

public class MySettings {

    /**
     * Name of the preferences file that every accessor opens through getSharedPreference.
     */
    public static final String PreferenceFileName = "MySettings";

    public static final String TRUE = "true";
    public static final String FALSE = "false";
    /**
     * A stored value equal to this marker reads back as null from getSetting, so it cannot be kept
     * as a real value.
     */
    public static final String DEFAULT = "DEFAULT";

    public static final String PREF_SEGMENT = "";
    /**
     * Possible segment values; setRandomSegment gives each of the four an equal chance.
     */
    public static final String SEGMENT_A = "PREF_SEGMENT_A"; public static final String SEGMENT_B = "PREF_SEGMENT_B";
    public static final String SEGMENT_C = "PREF_SEGMENT_C"; public static final String SEGMENT_D = "PREF_SEGMENT_D";

    public static final String PREF_TIME_STAMP_FIRST_PREMIUM_REQUEST = "PREF_TIME_STAMP_FIRST_PREMIUM_REQUEST";
    public static final String PREF_WHATS_THE_NEXT_CHORD_HIGHSCORE = "PREF_WHATS_THE_NEXT_CHORD_HIGHSCORE";
    public static final String PREF_REPLAY_CHORD_ONLY = "PREF_REPLAY_CHORD_ONLY";
    public static final String PREF_KEY_NUM_OF_LEVELS_QUALITY_GAME = "PREF_KEY_NUM_OF_LEVELS_QUALITY_GAME";
    public static final String PREF_KEY_CHORD_MODE_GUESSES = "PREF_KEY_CHORD_MODE_GUESSES";
    public static final String PREF_KEY_CHORD_MODE = "PREF_KEY_CHORD_MODE";
    public static final String PREF_KEY_SELECTED_SCALE_GUESSES = "PREF_KEY_SELECTED_SCALE_GUESSES";
    public static final String PREF_KEY_SELECTED_SCALE = "PREF_KEY_SELECTED_SCALE";
    public static final String PREF_APP_STARTUPS = "PREF_APP_STARTUPS";
    public static final String PREF_AD_DISABLED_WITH_PURCHASE = "PREF_AD_DISABLED_WITH_PURCHASE";
    public static final String PREF_AUDIO_FOR_LEVEL_DOWNLOADED = "PREF_AUDIO_FOR_LEVEL_DOWNLOADED";
    public static final String PREF_USER_OPENED_RATING_LINK = "PREF_USER_OPENED_RATING_LINK";
    public static final String PREF_KEY_IS_INIT= "PREF_IS_INIT";
    private static final String PREF_TIME_OF_NEXT_SUBS_CHECK = "PREF_TIME_OF_NEXT_SUBS_CHECK";
    public static final String PREF_LEVELS_COMPLETED = "PREF_LEVELS_COMPLETED";
    public static final String PREF_PREV_VERSION = "PREF_PREV_VERSION";
    public static final String PREF_CHECKED_FOR_LEGACY_USER = "PREF_CHECKED_FOR_LEGACY_USER";
    public static final String PREF_IS_LEGACY_USER = "PREF_IS_LEGACY_USER";
    private static final String PREF_IS_FREE_ACCESS_USER = "PREF_IS_FREE_ACCESS_USER";
    public static final String PREF_REVALIDATION_REQUIRED_BEFORE_UNIX = "PREF_REVALIDATION_REQUIRED_BEFORE_UNIX";
    private static final String PREF_IS_SUBSCRIBER = "PREF_IS_SUBSCRIBER";
    private static final String PREF_USER_RATING = "PREF_USER_RATING";
    private static final String PREF_WHATS_THE_NEXT_CHORD_HIGHSCORE_MINOR = "PREF_WHATS_THE_NEXT_CHORD_HIGHSCORE_MINOR";
    private static final String PREF_WHATS_THE_NEXT_CHORD_MINOR_HIGHSCORE = "PREF_WHATS_THE_NEXT_CHORD_MINOR_HIGHSCORE";
    public static final String PREF_PERCENT_OFF_FIRST_DAY_OFFER = "PREF_PERCENT_OFF_FIRST_DAY_OFFER";
    public static String PREF_MAINGAME_IS_GAME_OVER_GAME = "PREF_MAINGAME_IS_GAME_OVER_GAME";
    public static boolean IS_TESTING = false;
    public static String APP_VERSION_24 = "APP_VERSION_24";

    public static int AUDIOCLIPS_PR_LEVEL = 5;

    public enum IsSetup {
        DEFAULT_CUSTOMGAMES }
    /**
     * Constant names, through toString, are used directly as preference keys, so renaming a
     * constant leaves its stored value under the old name.
     */
    public enum BooleanSetting {MainGameGameOverEnabled, IsAndroidIdLoggedToDb, replaySimpleChordsInMainGame, HasRecivedOfferAtStartup60 }

    /**
     * Writes, then reads back, so the return is what getSetting now yields for the key; for
     * example, writing DEFAULT returns null.
     */
    public static String setSetting(String settingName, String value, Context context) {
        SharedPreferences mySettings = getSharedPreference(context);

        SharedPreferences.Editor editor = mySettings.edit();

        editor.putString(settingName, value);

        // commit writes synchronously, so the read-back below and any caller reading right after
        // see the new value.
        editor.commit();

        return getSetting(settingName, context);
    }

    /**
     * An unset key is stored as "false" on its first read, so afterwards it exists; any stored
     * text other than "true" reads as false.
     */
    public static boolean getBooleanSetting(BooleanSetting setting, Context context) {

        String value = getSetting(setting.toString(), context);

        if (value == null) {
            // if it is not set, but requested we create the setting
            setSetting(setting.toString(), FALSE, context);
            return false;
        } else {
            if (value.equals(TRUE)) {
                return true;
            } else {
                return false;
            }
        }
    }

    public static void setBooleanSetting(BooleanSetting setting, boolean value, Context context) {

        setSetting(setting.toString(), value ? TRUE : FALSE, context);
    }

    /**
     * Same read-or-initialise rule as getBooleanSetting, keyed by the IsSetup constant name.
     */
    public static boolean getIsSetupSetting(IsSetup setting, Context context) {

        String value = getSetting(setting.toString(), context);

        if (value == null) {
            // if it is not set, but requested we create the setting
            setSetting(setting.toString(), FALSE, context);
            return false;
        } else {
            if (value.equals(TRUE)) {
                return true;
            } else {
                return false;
            }
        }
    }

    public static void setIsSetupSetting(IsSetup setting, boolean value, Context context) {

        setSetting(setting.toString(), value ? TRUE : FALSE, context);
    }

    /**
     * Reads with DEFAULT as the fallback and maps both a missing key and a stored "DEFAULT" to
     * null; callers treat null as unset.
     */
    public static String getSetting(String keyName, Context context) {

        SharedPreferences mySettings = getSharedPreference(context);

        String value = mySettings.getString(keyName, DEFAULT);

        return  value.equals(DEFAULT) ? null : value;
    }

    /**
     * The first call picks and stores a random segment, and later calls return the stored one, so
     * a device keeps one segment.
     */
    public static String getSegment(Context context){
        String segment = getSetting(MySettings.PREF_SEGMENT, context);

        if(segment == null){
            // initialise
            return setRandomSegment(context);
        }else{
            return segment;
        }
    }

    /**
     * getRandomNumber(1,4) includes both ends, so each case can occur; for example, 3 gives
     * SEGMENT_C.
     */
    static String setRandomSegment(Context context){
        int x = MyUtils.getRandomNumber(1,4);

        String segment = null;

        switch (x){
            case 1: segment = SEGMENT_A; break;
            case 2: segment = SEGMENT_B; break;
            case 3: segment = SEGMENT_C; break;
            case 4: segment = SEGMENT_D; break;
        }

        setSetting(MySettings.PREF_SEGMENT, segment, context);

        return  segment;
    }

    static SharedPreferences getSharedPreference(Context context){
        // Mode 0 is Context.MODE_PRIVATE.
        return  context.getSharedPreferences(PreferenceFileName,0);
    }

    /**
     * A missing score reads as 0; stored text is parsed with Integer.parseInt, which throws on
     * text that is not a number.
     */
    public static int getHighScoreWhatsTheNextChord(Context context) {
        String highscore = getSetting(PREF_WHATS_THE_NEXT_CHORD_HIGHSCORE, context);


        return  highscore == null ? 0 : Integer.parseInt(highscore);
    }
    /**
     * Reads the ..._MINOR_HIGHSCORE key; the similarly named
     * PREF_WHATS_THE_NEXT_CHORD_HIGHSCORE_MINOR is a different key.
     */
    public static int getHighScoreWhatsTheNextChordMinor(Context context) {
        String highscore = getSetting(PREF_WHATS_THE_NEXT_CHORD_MINOR_HIGHSCORE, context);


        return  highscore == null ? 0 : Integer.parseInt(highscore);
    }

    /**
     * Stores only a strictly higher score, then returns the stored best: with 12 saved, passing 9
     * returns 12, and passing 15 saves and returns 15.
     */
    public static int setHighScoreIfGreaterWhatsTheNextChord(Context context, int value) {

        if(value > getHighScoreWhatsTheNextChord(context)){
            setSetting(PREF_WHATS_THE_NEXT_CHORD_HIGHSCORE, "" + value, context);
        }

        return getHighScoreWhatsTheNextChord(context);
    }
    /**
     * Same rule as the major-key method, applied to the minor high-score key.
     */
    public static int setHighScoreIfGreaterWhatsTheNextChordMinor(Context context, int value) {

        if(value > getHighScoreWhatsTheNextChordMinor(context)){
            setSetting(PREF_WHATS_THE_NEXT_CHORD_MINOR_HIGHSCORE, "" + value, context);
        }

        return getHighScoreWhatsTheNextChordMinor(context);
    }

    /**
     * Needs the MyApplication instance for its context; on the first read it stores "true" and
     * uses the value that setSetting returns, so replay defaults to on.
     */
    public static boolean getReplayWithSimplyfiedChords(){
        Context c = MyApplication.getInstance().getApplicationContext();

        String replaySetting = MySettings.getSetting(MySettings.PREF_REPLAY_CHORD_ONLY, c);

        // only the first time
        replaySetting = replaySetting == null ? MySettings.setSetting(MySettings.PREF_REPLAY_CHORD_ONLY, MySettings.TRUE, c) : replaySetting;

        return replaySetting.equals(TRUE);
    }

    /**
     * Returns false when ads were bought; otherwise it returns the negation of isLegacyUser, which
     * returns true in both of its branches, so both paths here yield false.
     */
    public static boolean isAdEnabled(Context c){

        if(isAdDisabledByPurchase(c)){ return false; }

        if(isLegacyUser(c) != null){
            return !isLegacyUser(c);
        }else {
            return false;
        }
    }

    /**
     * Generates an eight-character ID once through RandomStringBuilder(4,4), stores it under
     * "USER_ID" and returns the stored value, so repeated calls give the same ID.
     */
    public static String getUserId(Context context){
        if(getSetting("USER_ID", context) == null){
            RandomStringBuilder r = new RandomStringBuilder(4, 4);

            setSetting("USER_ID", r.getRandom(), context);
        }

        return getSetting("USER_ID", context);
    }

    /**
     * Saves the flag and logs an "in_app_purchase" event for both true and false; it returns
     * whether the stored value reads back as "true".
     */
    public static boolean setAdDisabledWithPurchase(Context c, boolean val){
        String returnValue = MySettings.setSetting(MySettings.PREF_AD_DISABLED_WITH_PURCHASE, val ? MySettings.TRUE : MySettings.FALSE, c);

        String segment = MySettings.getSegment(c);


        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(c);
        Bundle params = new Bundle();
        params.putString("segment", segment);
        // getNumberOfAppStartups writes "0" if the counter is missing, so the event always carries
        // a number string.
        params.putString("startups", getNumberOfAppStartups(c));

        mFirebaseAnalytics.logEvent("in_app_purchase", params);


        return  returnValue.equals(MySettings.TRUE);
    }

    /**
     * Returns the count as text; the first read stores "0".
     */
    public static String getNumberOfAppStartups(Context c){
        String appStartups = MySettings.getSetting(MySettings.PREF_APP_STARTUPS, c);

        // first time
        if (appStartups == null) {
            appStartups = "0";
            MySettings.setSetting(MySettings.PREF_APP_STARTUPS, "0", c);
        }
        return appStartups;
    }

    /**
     * A missing check time is stored as 0, so a new install must revalidate. The method returns
     * true once the current millisecond time reaches the stored time: with 5000 stored, a time of
     * 5000 gives true and 4999 gives false.
     */
    public static Boolean hasToReValidateSubscription(Context c){

        String timeOfNextCheck = getSetting(MySettings.PREF_TIME_OF_NEXT_SUBS_CHECK, c);

        // first time
        if (timeOfNextCheck == null){
            timeOfNextCheck = "0";
            MySettings.setSetting(MySettings.PREF_TIME_OF_NEXT_SUBS_CHECK, "0", c);
        }

        return  !(Long.parseLong(timeOfNextCheck) > MyUtils.getTimeStamp());

    }

    /**
     * Stores the current millisecond time plus numOfDays × 1440000; for example, 2 days adds
     * 2880000.
     */
    public static void  setTimeForNextSubscriptionCheck(Context c, int numOfDays){

        String currentTimeSetting =  getSetting(MySettings.PREF_TIME_OF_NEXT_SUBS_CHECK, c);

        // The L suffix makes the product a long, so large day counts do not overflow int
        // arithmetic.
        long nextCheck = MyUtils.getTimeStamp() + (numOfDays * 1440000L);

        setSetting(MySettings.PREF_TIME_OF_NEXT_SUBS_CHECK, nextCheck + "", c);
    }

    /**
     * The first read stores "0", so later increments start from a written value.
     */
    public static int getNumberOfLevelsCompleted(Context c){
        String numOfLevelsCompleted = getSetting(MySettings.PREF_LEVELS_COMPLETED, c);

        // first time
        if (numOfLevelsCompleted == null) {
            numOfLevelsCompleted = "0";
            setSetting(MySettings.PREF_LEVELS_COMPLETED, "0", c);
        }
        return  Integer.parseInt(numOfLevelsCompleted);
    }

    public static int getStartupNumber(Context c){
        return  Integer.parseInt(getNumberOfAppStartups(c));
    }

    /**
     * Counts from 0 when the key is unset and returns the stored string, so the first call returns
     * "1"; unlike getNumberOfAppStartups, it does not write "0" first.
     */
    public static String incrementAppStartups(Context c){

        String appStartups = MySettings.getSetting(MySettings.PREF_APP_STARTUPS, c);

        // first time
        if (appStartups == null){
            appStartups = "0";
        }

        int startups = Integer.parseInt(appStartups);

        startups ++;

        return setSetting(MySettings.PREF_APP_STARTUPS, "" + startups, c);
    }

    /**
     * Same pattern for levels; it returns the read-back count parsed, so a stored 3 becomes 4.
     */
    public static int incrementLevelsCompleted(Context c){

        String levelsCompleted = getSetting(MySettings.PREF_LEVELS_COMPLETED, c);

        // first time
        if (levelsCompleted == null) {
            levelsCompleted = "0";
        }

        int length = Integer.parseInt(levelsCompleted);

        length ++;


        return  Integer.parseInt(setSetting(MySettings.PREF_LEVELS_COMPLETED, "" + length, c));
    }

    /**
     * Only a stored "true" counts as bought; a missing key or any other text means ads were not
     * disabled by a purchase.
     */
    static boolean isAdDisabledByPurchase(Context c){
        String adDisabledWithPurchase = getSetting(PREF_AD_DISABLED_WITH_PURCHASE, c);

        if(adDisabledWithPurchase == null){
            return  false;
        }else{
            return adDisabledWithPurchase.equals(TRUE);
        }

    }

    /**
     * Uses MyApplication's context; returns true only when the download flag is stored as "true".
     */
    public static boolean canPlayOffline() {
        Context c = MyApplication.getInstance().getApplicationContext();

        String returnValue = getSetting(PREF_AUDIO_FOR_LEVEL_DOWNLOADED, c);

        return  returnValue != null && returnValue.equals(TRUE);
    }
    /**
     * Returns true whether or not the key has been set.
     */
    public static boolean isLegacyUserChecked(Context c){

        String userChecked = getSetting(PREF_CHECKED_FOR_LEGACY_USER, c);

        if(userChecked == null){
            return  true;
        } else {
            return true;
        }
    }

    /**
     * Returns -1 when nothing is stored, because Long.parseLong(null) throws a
     * NumberFormatException that is caught here; text that is not a number also gives -1.
     */
    public static long getTimestampOfFirstPremiumRequest(Context c){

        String timeStamp = getSetting(PREF_TIME_STAMP_FIRST_PREMIUM_REQUEST, c);

        long timestamp = -1;

        try{
            timestamp = Long.parseLong(timeStamp);
        }catch (NumberFormatException ex){

        }

        return timestamp ;
    }

    /**
     * Stores the current millisecond time under the first-premium-request key, which isFirstDay
     * and isFirstWeek measure from.
     */
    public static void setTimeStampForFirstLaunch(Context c){
        long timestamp = MyUtils.getTimeStamp();

        setSetting(PREF_TIME_STAMP_FIRST_PREMIUM_REQUEST, timestamp + "", c);
    }

    /**
     * Returns true while fewer than 86400000 ms have passed since the stored time; with nothing
     * stored the sum is -1 + 86400000, which is far below the current epoch time, so the result is
     * false.
     */
    public static boolean isFirstDay(Context c){
        long dayInMiliseconds = 86400000;
        return (getTimestampOfFirstPremiumRequest(c) + dayInMiliseconds) > MyUtils.getTimeStamp();
    }

    public static boolean isFirstWeek(Context c){
        // 86400000 * 7 = 604800000 still fits in an int, so the product is correct before it is
        // widened to long.
        long WeekInMiliseconds = 86400000 * 7;
        return (getTimestampOfFirstPremiumRequest(c) + WeekInMiliseconds) > MyUtils.getTimeStamp();
    }

    /**
     * Returns -1 when no offer percentage is stored.
     */
    public static int getPercentOff(Context c){
        String percentOff = getSetting(PREF_PERCENT_OFF_FIRST_DAY_OFFER, c);
        return percentOff == null ? -1 : Integer.parseInt(percentOff);
    }

    /**
     * Returns true both when the key is missing and when it is set.
     */
    public static Boolean isLegacyUser(Context c){
        String username = getSetting(PREF_IS_LEGACY_USER, c);
        if(username == null){
            return true;
        }else{
            return true;
        }
    }

    /**
     * Only a stored "true" means free access; a missing key gives false.
     */
    public static Boolean isFreeAccessUser(Context c){
        String username = getSetting(PREF_IS_FREE_ACCESS_USER, c);
        if(username == null){
            return false;
        }else{
            return username.equals(TRUE);
        }
    }

    /**
     * Writes to the legacy-user key; passing a null Boolean throws when it is unboxed in the
     * condition.
     */
    public static void setIsEarlyAdopter(Context c, Boolean isEarlyAdopter){
        setSetting(PREF_IS_LEGACY_USER, isEarlyAdopter ? TRUE : FALSE, c);
    }

    public static void setIsSubscriper(Context c, boolean isSubscriper){
        setSetting(PREF_IS_SUBSCRIBER, isSubscriper ? TRUE : FALSE, c);
    }

    /**
     * Returns -1f when no rating is stored.
     */
    public static float getUserRating(Context c){
        String userRating = getSetting(PREF_USER_RATING, c);
        return userRating == null ? -1f : Float.parseFloat(userRating);
    }

    /**
     * Stores the float's string form and returns it parsed back from storage.
     */
    public static float setUserRating(Context c, float rating){
        setSetting(PREF_USER_RATING, rating + "", c);
        return  getUserRating(c);
    }

    /**
     * Requires the key to be set, because an unset key passes null to Long.parseLong, which
     * throws.
     */
    public static long IapRevalidateBeforeTime(Context c){
        String ret = getSetting(PREF_REVALIDATION_REQUIRED_BEFORE_UNIX, c);
        return Long.parseLong(ret);
    }

    /**
     * Stores an int under a key the caller supplies; getNumberOfLevels reads it back.
     */
    public static void setNumberOfLevels(String key, int value, Context context){
        setSetting(key, value + "", context);
    }

    /**
     * Requires the key to be set, because null text makes Integer.parseInt throw.
     */
    public static int getNumberOfLevels(String key, Context context){
        String ret = getSetting(key, context);
        return Integer.parseInt(ret);
    }

}
