/*
 * Reports gameplay and purchase analytics to Firebase: one method logs a level_ended event and the
 * other three set user properties. Each method returns without doing anything when the
 * FirebaseAnalytics argument is null, so a caller can pass null to turn reporting off.
 */
package com.BrideLix.ChordProgPro.Analytics;

import android.content.Context;
import android.os.Bundle;

import com.BrideLix.ChordProgPro.data.ILevelStat;
import com.BrideLix.ChordProgPro.utils.MySettings;
import com.google.firebase.analytics.FirebaseAnalytics;

public class AnalyticsHelper {
    public static void levelEndenEvent(Context c, ILevelStat levelData, FirebaseAnalytics firebaseAnalytics) {
        if (firebaseAnalytics == null) {
            return;
        }
        Bundle bl = new Bundle();
        // Every parameter is sent as a string, e.g. a passed level 3 with 2 mistakes gives
        // did_pass "true", level_number "3" and mistakes "2".
        bl.putString("did_pass", levelData.getIsPassed()?"true":"false");
        bl.putString("level_number", levelData.getLevelNumber()+"");
        bl.putString("game_id", levelData.getGameId());
        bl.putString("mistakes", levelData.getMistakesCount() + "");
        bl.putString("correct", levelData.getCorrectAnswerCount() + "");
        bl.putString("time_in_level",levelData.getTimeSpentInLevel()+"");
        firebaseAnalytics.logEvent("level_ended", bl);
    }

    public static void setHasReceivedSpecialOffer(String screen, Context context, FirebaseAnalytics firebaseAnalytics) {
        if (firebaseAnalytics == null) {
            return;
        }
        // The property is set on the instance obtained from the context; the passed instance is
        // only checked for null.
        FirebaseAnalytics.getInstance(context).setUserProperty("offer_received", screen);

    }

    public static void setPurchasedSpesicalOffer(String screen, Context context, FirebaseAnalytics firebaseAnalytics) {
        if (firebaseAnalytics == null) {
            return;
        }
        firebaseAnalytics.setUserProperty("purchased_offer", screen);
    }

    public static void setIsPayingUserType(Context context, FirebaseAnalytics firebaseAnalytics) {
        if (firebaseAnalytics == null) {
            return;
        }
        // The paying_user or free_user value depends only on MySettings.isLegacyUser.
        boolean isProUser=MySettings.isLegacyUser(context);
        firebaseAnalytics.setUserProperty("user_type", isProUser ? "paying_user" : "free_user");
    }
}
