/*
 * Decides whether to open OfferActivity with a discounted product for the current user. Both entry
 * points return early for a null context, a legacy user or no network. One fires on the first day,
 * based on a level counter held in a static field for the process. The other fires once after more
 * than 60 app starts and is remembered in a boolean setting.
 */
package com.BrideLix.ChordProgPro;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.BrideLix.ChordProgPro.Payment.NotificationOfferHandler;
import com.BrideLix.ChordProgPro.Payment.OfferActivity;
import com.BrideLix.ChordProgPro.utils.MyOnlineUtils;
import com.BrideLix.ChordProgPro.utils.MySettings;

public class GlobalOfferTrackingForSession {
    /**
     * Counts levels started in this process. It starts at 0 and resets whenever the process
     * restarts.
     */
    private static int startedCount = 0;


    /**
     * @return the offer that was shown, or NO_OFFER if none was shown
     */
    public static NotificationOfferHandler.SpecialOffers showSpecialOfferIfConditionsAreMet(Context context) {
        if(context == null){
            return NotificationOfferHandler.SpecialOffers.NO_OFFER;
        }

        if(MySettings.isLegacyUser(context)){
            return NotificationOfferHandler.SpecialOffers.NO_OFFER;
        }

        if(MyOnlineUtils.isNetworkAvailable()){

            //On the first day, every 15th started level shows a special deal
            if(MySettings.isFirstDay(context)){
                // Also true before any level is counted, when the count is 0. With counts 15 and
                // 30 the offer opens; with 16 it does not.
                if(startedCount % 15 == 0) {
                    if(MyOnlineUtils.isNetworkAvailable()) {
                        String tag = NotificationOfferHandler.getProductIdFromSpecialOffersEnum(NotificationOfferHandler.SpecialOffers.USD_3);
                        Intent inte = new Intent(context, OfferActivity.class);
                        // Needed because context may not be an Activity, and starting an activity
                        // from another kind of context requires a new task.
                        inte.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        Bundle args = new Bundle();
                        args.putString("skuId", tag);
                        args.putBoolean("finnishHack", true);
                        args.putString("text", "This is a limited offer that expires after your first day!\n\nYou pay once and you get access to all current and future content with NO ADS!");
                        inte.putExtras(args);
                        context.startActivity(inte);

                        return NotificationOfferHandler.SpecialOffers.USD_3;
                    }
                }

                return NotificationOfferHandler.SpecialOffers.NO_OFFER;
            }


            return NotificationOfferHandler.SpecialOffers.NO_OFFER;
        }else{
            return NotificationOfferHandler.SpecialOffers.NO_OFFER;
        }

    }

    public static void showOfferOnStartUp60(Context context){
        if(context == null){
            return;
        }

        if(MySettings.isLegacyUser(context)){
            return;
        }

        if(!MyOnlineUtils.isNetworkAvailable()){
            return;
        }

        // For example, the 61st start with the flag still false opens the offer, but the 60th does
        // not.
        if(MySettings.getStartupNumber(context)>60 && !MySettings.getBooleanSetting(MySettings.BooleanSetting.HasRecivedOfferAtStartup60,context)){
            if(MyOnlineUtils.isNetworkAvailable()) {
                String tag = NotificationOfferHandler.getProductIdFromSpecialOffersEnum(NotificationOfferHandler.SpecialOffers.USD_3);

                // The flag is set before the activity is launched, so later calls skip the offer
                // once this line has run, even if the launch fails.
                MySettings.setBooleanSetting(MySettings.BooleanSetting.HasRecivedOfferAtStartup60, true, context);

                Intent inte = new Intent(context, OfferActivity.class);
                inte.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                Bundle args = new Bundle();
                args.putString("skuId", tag);
                args.putBoolean("finnishHack", true);
                args.putString("text", "LIMITED OFFER! This offer expires when you close the app! One time offer!");
                inte.putExtras(args);
                context.startActivity(inte);

            }

            return;

        }
        return;
    }

    /**
     * @return the new level started count
     */

    public static int incrementLevelStartedCount(){
        // Pre-increment returns the count including this level, so the first call returns 1.
        return ++GlobalOfferTrackingForSession.startedCount;
    }



}
