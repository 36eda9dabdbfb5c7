/*
 * Turns an incoming intent's "offer" extra into one of the special-offer values and, when one
 * matches, opens the offer screen for the matching product id. The constructor does the parsing
 * and records whether the flow should change. changeFlow must then be called with an activity; it
 * launches the offer and tells the caller whether it did. Legacy users, a null intent, a missing
 * extra or an unrecognised string all leave the flow unchanged.
 */
package com.BrideLix.ChordProgPro.Payment;

import android.app.Activity;
import android.content.Intent;

import com.BrideLix.ChordProgPro.utils.MySettings;

public class NotificationOfferHandler {

    /**
     * Each constant's toString returns exactly its own name. That text is both what the
     * constructor compares against the extra and the prefix of the product id.
     */
    public enum SpecialOffers{
        USD_1{
            @Override
            public String toString(){
                return "USD_1";
            }
        },USD_2{
            @Override
            public String toString(){
                return "USD_2";
            }
        },USD_3{
            @Override
            public String toString(){
                return "USD_3";
            }
        },USD_4{
            @Override
            public String toString(){
                return "USD_4";
            }
        },NO_OFFER{
            @Override
            public String toString(){
                return "NO_OFFER";
            }
        }
    }

    /**
     * Builds the product id by appending the suffix and lowercasing the result, so USD_2 becomes
     * usd_2_chordprog_special_offer.
     */
    public static String getProductIdFromSpecialOffersEnum(SpecialOffers offers){
        return (offers.toString() + "_CHORDPROG_SPECIAL_OFFER").toLowerCase();
    }

    /**
     * Set only when the extra matched one of the four USD values; it stays false otherwise,
     * including for legacy users.
     */
    private boolean changeFlow = false;
    private SpecialOffers offer;

    /**Handles an intent that might contain a special offer.
     */
    public NotificationOfferHandler(Activity activity, Intent intent){

        // Returns before reading the intent, so legacy users keep changeFlow false and offer null.
        if(MySettings.isLegacyUser(activity.getApplicationContext())){
            return;
        }

        if(intent!=null){
            String offerString = intent.getStringExtra("offer");
            if(offerString!=null){
                // The comparison is exact and case-sensitive, so "usd_1" or "NO_OFFER" leave offer
                // null.
                if(offerString.equals(NotificationOfferHandler.SpecialOffers.USD_1.toString())){
                    this.offer = NotificationOfferHandler.SpecialOffers.USD_1;
                }else if(offerString.equals(NotificationOfferHandler.SpecialOffers.USD_2.toString())){
                    this.offer = NotificationOfferHandler.SpecialOffers.USD_2;
                }else if(offerString.equals(NotificationOfferHandler.SpecialOffers.USD_3.toString())){
                    this.offer = NotificationOfferHandler.SpecialOffers.USD_3;
                }else if(offerString.equals(NotificationOfferHandler.SpecialOffers.USD_4.toString())){
                    this.offer = NotificationOfferHandler.SpecialOffers.USD_4;
                }

                if(offer!=null){
                    changeFlow = true;
                }
            }//Can be null
        }
    }

    /**
     * When the flag is true, starts OfferActivity with the derived product id before returning it,
     * so the caller can skip its normal flow. offer is always set whenever the flag is true, so
     * building the id never sees null.
     */
    public boolean changeFlow(Activity activity){
        if(changeFlow){
            OfferActivity.launchOfferActivity(activity, getProductIdFromSpecialOffersEnum(offer));
        }
        return changeFlow;
    }

}
