/*
 * Builds the product-ID lists this app sells and queries Google Play's In-App Billing v3 service
 * for them. Static list builders produce the IDs, and the Bundle wrappers put them under
 * "ITEM_ID_LIST", the key getSkuDetails reads. The query methods send that bundle with the app's
 * package name and treat RESPONSE_CODE 0 as success. On success they turn each JSON string in
 * DETAILS_LIST into a SkuDetails through SkuDeserializer, while the purchase lookups read the ID
 * strings in INAPP_PURCHASE_ITEM_LIST. Every method that talks to Play needs an already bound
 * IInAppBillingService, and each such call is a synchronous binder call.
 */
package com.BrideLix.ChordProgPro.datahandling;

import android.content.Context;
import android.os.Bundle;
import android.os.RemoteException;

import com.BrideLix.ChordProgPro.data.SkuDetails;
import com.BrideLix.ChordProgPro.deserializers.SkuDeserializer;
import com.android.vending.billing.IInAppBillingService;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONException;
import org.json.JSONObject;

public class SkuHelper {

    /**
     * Holds only the five subscription IDs, wrapped as a getSkuDetails query bundle; these are the
     * same five IDs that open getAllSkusList, so a change to one list needs the same change in the
     * other.
     */
    public static Bundle getSubscriptionSkus(){
        ArrayList<String> skus = new ArrayList<>();
        skus.add("chordprog_sub_1");
        skus.add("chordprog_sub_2");
        skus.add("chordprog_sub_3");
        skus.add("chordprog_sub_5");
        skus.add("chordprog_sub_10");
        Bundle bundle = new Bundle();
        bundle.putStringArrayList("ITEM_ID_LIST", skus);

        return bundle;
    }

    /**
     * Master list of sixteen IDs: the five subscription IDs, then eleven others. Both getAllSkus
     * and isEarlyAdopter derive from it, so an ID added here is both queried on Play and counted
     * as a known purchase.
     */
    public static ArrayList<String> getAllSkusList(){
        ArrayList<String> skus = new ArrayList<>();
        skus.add("chordprog_sub_1");
        skus.add("chordprog_sub_2");
        skus.add("chordprog_sub_3");
        skus.add("chordprog_sub_5");
        skus.add("chordprog_sub_10");
        skus.add("prouser_pay1");
        skus.add("prouser_pay2");
        skus.add("prouser_pay3");
        skus.add("prouser_pay4");
        skus.add("prouser_pay5");
        skus.add("prouser_pay6");
        skus.add("prouser_pay7");
        skus.add("prouser_pay8");
        skus.add("prouser_pay10");
        skus.add("chordprog_pro_user");
        skus.add("chordprog_no_banner_ads_3");

        return skus;
    }

    public static Bundle getAllSkus(){
        ArrayList<String> skus = getAllSkusList();
        Bundle b = new Bundle();
        b.putStringArrayList("ITEM_ID_LIST", skus);
        return b;
    }

    /**
     * Returns the IDs of owned "inapp" purchases and never returns null: a failed response, a
     * missing list or a RemoteException all end as an empty list, so empty means either "nothing
     * owned" or "service unreachable".
     */
    public static ArrayList<String> getOwnedItems(IInAppBillingService service, Context context) {
        ArrayList<String> inappItems = null;

        Bundle ownedItems = getAllSkus();
        try {
            // get owned in app purchases
            Bundle consumable = service.getPurchases(3, context.getPackageName(), "inapp", null);

            // Any non-zero code leaves inappItems null, which the check below turns into an empty
            // list.
            if (consumable.getInt("RESPONSE_CODE") == 0) {
                inappItems = consumable.getStringArrayList("INAPP_PURCHASE_ITEM_LIST");
            }

        } catch (RemoteException e) {
            inappItems = new ArrayList<>();
            e.printStackTrace();
        }
        if(inappItems == null){
            inappItems = new ArrayList<>();
        }

        return inappItems;
    }


    /**
     * Asks Play for all sixteen IDs as "inapp" products; IDs Play does not know as inapp products
     * are simply absent from DETAILS_LIST. A non-zero response code gives an empty list, while a
     * RemoteException or JSONException gives null, so callers must handle both.
     */
    public static ArrayList<SkuDetails> getAvailableSkus(IInAppBillingService service, Context context) {
        ArrayList<SkuDetails> skuDetails = new ArrayList<>();

        Bundle querySkus = getAllSkus();
        try {
            // query details of the in app products
            Bundle skuDetailsBundle = service.getSkuDetails(3, context.getPackageName(), "inapp", querySkus);

            if (skuDetailsBundle.getInt("RESPONSE_CODE") == 0) {
                ArrayList<String> responseList = skuDetailsBundle.getStringArrayList("DETAILS_LIST");
                GsonBuilder gsonBuilder = new GsonBuilder();

                // The custom deserializer maps the billing JSON keys such as "price" and
                // "price_amount_micros" onto SkuDetails setters.
                gsonBuilder.registerTypeAdapter(SkuDetails.class, new SkuDeserializer());

                Gson gson = gsonBuilder.create();
                gson.serializeNulls();

                for (String thisResponse : responseList) {
                    // Parsing into a JSONObject first makes a malformed entry throw JSONException,
                    // which turns the whole result into null rather than a partly filled list.
                    JSONObject object = new JSONObject(thisResponse);

                    SkuDetails details = gson.fromJson(object.toString(), SkuDetails.class);
                    skuDetails.add(details);
                    // Sorting after each add leaves the final list in SkuDetails' natural order.
                    Collections.sort(skuDetails);
                }
            }

        } catch (RemoteException e) {
            e.printStackTrace();
            skuDetails = null;
        } catch (JSONException e) {
            e.printStackTrace();
            skuDetails = null;
        }

        return skuDetails;
    }

    /**
     * Same steps as getAvailableSkus but queries type "subs", and the details stay in the order
     * Play returns them, without sorting.
     */
    public static ArrayList<SkuDetails> getAvailableSubscriptionSkus(IInAppBillingService service, Context context) {
        ArrayList<SkuDetails> skuDetails = new ArrayList<>();

        Bundle querySkus = getAllSkus();
        try {
            // query details of the subscriptions
            Bundle skuDetailsBundle = service.getSkuDetails(3, context.getPackageName(), "subs", querySkus);

            if (skuDetailsBundle.getInt("RESPONSE_CODE") == 0) {
                ArrayList<String> responseList = skuDetailsBundle.getStringArrayList("DETAILS_LIST");
                GsonBuilder gsonBuilder = new GsonBuilder();

                gsonBuilder.registerTypeAdapter(SkuDetails.class, new SkuDeserializer());

                Gson gson = gsonBuilder.create();
                gson.serializeNulls();

                for (String thisResponse : responseList) {
                    JSONObject object = new JSONObject(thisResponse);

                    SkuDetails details = gson.fromJson(object.toString(), SkuDetails.class);
                    skuDetails.add(details);
                }
            }

        } catch (RemoteException e) {
            e.printStackTrace();
            skuDetails = null;
        } catch (JSONException e) {
            e.printStackTrace();
            skuDetails = null;
        }
        return skuDetails;
    }

    /**
     * True as soon as any given ID is in the master list, otherwise false; an empty input gives
     * false. Example: ["other", "prouser_pay3"] matches at the second entry and returns true.
     */
    public static boolean isEarlyAdopter(ArrayList<String> skus){
        boolean isEarlyAdopter = false;
        ArrayList<String> valid = getAllSkusList();
        for(int i = 0; i < skus.size(); i++){
            String thisSku = skus.get(i);
            int idx = valid.indexOf(thisSku);

            if(idx != -1){
                isEarlyAdopter = true;
                break;
            }
        }

        return isEarlyAdopter;
    }

    /**
     * Returns the IDs from a "subs" purchase query. A RemoteException gives an empty list, but a
     * non-zero response code, or a response without the list, returns null.
     */
    public static ArrayList<String> getActiveSubscriptions(IInAppBillingService service, Context context) {
        ArrayList<String> subItems = null;

        Bundle ownedItems = getAllSkus();
        try {
            Bundle subscriptions = service.getPurchases(3, context.getPackageName(), "subs", null);

            if (subscriptions.getInt("RESPONSE_CODE") == 0) {
                subItems = subscriptions.getStringArrayList("INAPP_PURCHASE_ITEM_LIST");
            }

        } catch (RemoteException e) {
            subItems = new ArrayList<>();
            e.printStackTrace();
        }

        return subItems;
    }

    /**
     * Looks up one "inapp" product by its ID. An unknown ID or a non-zero response code gives an
     * empty list, and a remote or JSON failure gives null.
     */
    public static ArrayList<SkuDetails> getSkuWithSkuId(String sku, IInAppBillingService service, Context context) {
        ArrayList<SkuDetails> skuDetails = new ArrayList<>();

        Bundle querySkus = new Bundle();
        ArrayList<String> skus = new ArrayList<>();
        skus.add(sku);
        querySkus.putStringArrayList("ITEM_ID_LIST", skus);
        try {
            // query details of the given in app product
            Bundle skuDetailsBundle = service.getSkuDetails(3, context.getPackageName(), "inapp", querySkus);

            if (skuDetailsBundle.getInt("RESPONSE_CODE") == 0) {
                ArrayList<String> responseList = skuDetailsBundle.getStringArrayList("DETAILS_LIST");
                GsonBuilder gsonBuilder = new GsonBuilder();

                gsonBuilder.registerTypeAdapter(SkuDetails.class, new SkuDeserializer());

                Gson gson = gsonBuilder.create();
                gson.serializeNulls();

                for (String thisResponse : responseList) {
                    JSONObject object = new JSONObject(thisResponse);

                    SkuDetails details = gson.fromJson(object.toString(), SkuDetails.class);
                    skuDetails.add(details);
                    Collections.sort(skuDetails);
                }
            }

        } catch (RemoteException e) {
            e.printStackTrace();
            skuDetails = null;
        } catch (JSONException e) {
            e.printStackTrace();
            skuDetails = null;
        }
        return skuDetails;
    }
}
