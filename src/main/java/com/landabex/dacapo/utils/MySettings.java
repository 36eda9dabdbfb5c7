/*
 * Stores app settings as strings in a private SharedPreferences file, with typed boolean and
 * integer accessors built on getSetting and setSetting. Keys are the enum constant names, so
 * renaming a constant orphans its stored value. The sentinel DEFAULT marks a missing key, and the
 * typed getters write the default back the first time a missing key is read.
 */
package com.landabex.dacapo.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class MySettings {
    public static final String PreferenceFileName ="SettingsMaestro";

    public final static String TRUE="true";
    public final static String FALSE="false";

    /**
     * Sentinel passed to prefs.getString for a missing key; a stored value equal to this string is
     * also read back as missing.
     */
    public final static String DEFAULT="DEFAULT_HEIGHT";

    /**
     * Returns true if either premium flag is set, checking the paid flag first; reading a flag
     * that was never stored writes false for it.
     */
    public boolean getIsPremiumUser(Context context) {
        if(getBooleanSetting(MySettings.BooleanSetting.premiumPaidUser, context) == true) {
            return true;
        }
        else if(getBooleanSetting(MySettings.BooleanSetting.premiumFreeUser,context)==true){
            return true;
        }
        else{
        return false;
        }
    }

    // returns the stored value; an unknown setting is stored as false and false is returned
    public static boolean getBooleanSetting(BooleanSetting setting, Context context) {
        String s = getSetting(setting.toString(), context);
        if (s == null) {
            setSetting(setting.toString(), FALSE, context);
            return false;
        }

        return (s.equals(MySettings.TRUE) ) ;
    }
    public static void setBooleanSetting(BooleanSetting name, boolean value, Context context) {
        String valueString;
        if(value ==true){
            valueString = TRUE;
        }
        else{
            valueString = FALSE;
        }

        setSetting(name.toString(),valueString,context);
    }

    /**
     * commit writes synchronously before the value is re-read; the return is null if value equals
     * the DEFAULT sentinel.
     */
    public static String setSetting(String key,String value, Context context){


        SharedPreferences prefs = getSharedPreference(context);

        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(key,value);
        editor.commit();

        return getSetting(key,context);
    }

    public static void setIntegerSetting(IntegerSetting i,int j, Context context){
        String valueString = ""+j;

        MySettings.setSetting(i.toString(),valueString, context);
    }


    // An unknown setting is stored with its default value
    public static int getIntegerSetting(IntegerSetting i, Context context){

        String getSetting = getSetting(i.toString(),context);
        if(getSetting==null){
            setSetting(i.toString(),""+i.getDefaultValue(),context);
            return i.getDefaultValue();
        }

        // Throws NumberFormatException if the stored string is not a decimal integer, e.g. a value
        // written directly through setSetting.
        return Integer.parseInt(getSetting);
    }



    public static String getSetting(String key, Context context){
        SharedPreferences prefs = getSharedPreference(context);

        String s = prefs.getString(key, DEFAULT);

        if(s.equals(MySettings.DEFAULT)){
            return null;
        }

        return s;

    }



    static SharedPreferences getSharedPreference(Context context){
        SharedPreferences result =context.getSharedPreferences(PreferenceFileName,
                Context.MODE_PRIVATE);
        return result;
    }

    public static boolean isPremiumUser(Context context) {
        return false;
    }



    /**
     * Each constant carries the default written on first read; harmonicQuestionPlaybackSpeed
     * starts at 120 and launchCount at 0.
     */
    public static enum IntegerSetting{
        harmonicQuestionPlaybackSpeed(120),launchCount(0);


        private Integer defaultValue;
        IntegerSetting(int defaultValue){
            this.defaultValue = defaultValue;
        }
        public int getDefaultValue(){
            return defaultValue;
        }

    }

    public static enum BooleanSetting{
        premiumFreeUser,
        premiumPaidUser,
        instrumentMuted,
        soundFxEnabled,
        popupWarningForLessonsMightChange,// this is used to store whether or not we warn user when he opens a folder that lessons might change
        popupHelpUsLeaveReviewOnUpdateGreatedThan50
    }
}
