// Stand-in for Google Play's in-app billing AIDL interface (IInAppBillingService, API version 3). Its Stub answers
// locally, as an unpaid user: nothing is owned, the products of a small price table are listed, and a buy
// intent leads to an activity that ends as "user canceled".
package com.android.vending.billing;

import android.app.ActivityThread;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public interface IInAppBillingService {

    Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle)
            throws RemoteException;

    Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload)
            throws RemoteException;

    Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken)
            throws RemoteException;

    class Stub extends Binder implements IInAppBillingService {

        /**
         * Product ids reported as owned by getPurchases for type "inapp". Empty by default; only tests add to it
         * (and should clear it afterwards). Type "subs" always reports nothing.
         */
        public static final List<String> OWNED = new ArrayList<>();

        private static final Map<String, Long> PRICE_MICROS = new HashMap<>();

        static {
            PRICE_MICROS.put("prouser_pay1", 990000L);
            PRICE_MICROS.put("prouser_pay2", 1990000L);
            PRICE_MICROS.put("prouser_pay3", 2990000L);
            PRICE_MICROS.put("prouser_pay4", 3990000L);
            PRICE_MICROS.put("prouser_pay5", 4990000L);
            PRICE_MICROS.put("prouser_pay6", 5990000L);
            PRICE_MICROS.put("prouser_pay7", 6990000L);
            PRICE_MICROS.put("prouser_pay8", 7990000L);
            PRICE_MICROS.put("prouser_pay10", 9990000L);
            PRICE_MICROS.put("chordprog_sub_1", 1490000L);
            PRICE_MICROS.put("chordprog_sub_2", 2490000L);
            PRICE_MICROS.put("chordprog_sub_3", 3490000L);
            PRICE_MICROS.put("chordprog_sub_5", 5490000L);
            PRICE_MICROS.put("chordprog_sub_10", 10490000L);
            PRICE_MICROS.put("chordprog_pro_user", 4990000L);
            PRICE_MICROS.put("chordprog_no_banner_ads_3", 2990000L);
            PRICE_MICROS.put("usd_1_chordprog_special_offer", 990000L);
            PRICE_MICROS.put("usd_2_chordprog_special_offer", 1990000L);
            PRICE_MICROS.put("usd_3_chordprog_special_offer", 2990000L);
            PRICE_MICROS.put("usd_4_chordprog_special_offer", 3990000L);
        }

        /**
         * Returns the binder itself when it is a Stub. Any other binder, and null, gives a new Stub: Robolectric's
         * default bindService hands the connection a null binder, so the app still talks to the stand-in.
         */
        public static IInAppBillingService asInterface(IBinder binder) {
            if (binder instanceof IInAppBillingService) {
                return (IInAppBillingService) binder;
            }
            return new Stub();
        }

        /** RESPONSE_CODE 0 and a DETAILS_LIST entry for every id in ITEM_ID_LIST that the price table holds. */
        @Override
        public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
            ArrayList<String> details = new ArrayList<>();
            ArrayList<String> ids = skusBundle == null ? null : skusBundle.getStringArrayList("ITEM_ID_LIST");
            if (ids != null) {
                for (String id : ids) {
                    if (PRICE_MICROS.containsKey(id)) details.add(detailsJson(id, type));
                }
            }
            Bundle result = new Bundle();
            result.putInt("RESPONSE_CODE", 0);
            result.putStringArrayList("DETAILS_LIST", details);
            return result;
        }

        /**
         * RESPONSE_CODE 0 and a BUY_INTENT PendingIntent for BillingStandInActivity, which finishes at once with
         * RESULT_CANCELED and RESPONSE_CODE 1 (user canceled).
         */
        @Override
        public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type,
                                   String developerPayload) {
            Application app = ActivityThread.currentApplication();
            Intent intent = new Intent(app, BillingStandInActivity.class);
            PendingIntent buyIntent = PendingIntent.getActivity(app, 0, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            Bundle result = new Bundle();
            result.putInt("RESPONSE_CODE", 0);
            result.putParcelable("BUY_INTENT", buyIntent);
            return result;
        }

        /** RESPONSE_CODE 0; for "inapp" the ids in OWNED with matching data and (empty) signature lists. */
        @Override
        public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
            ArrayList<String> items = new ArrayList<>();
            ArrayList<String> data = new ArrayList<>();
            ArrayList<String> signatures = new ArrayList<>();
            if ("inapp".equals(type)) {
                for (String id : OWNED) {
                    items.add(id);
                    data.add(purchaseJson(id, packageName));
                    signatures.add("");
                }
            }
            Bundle result = new Bundle();
            result.putInt("RESPONSE_CODE", 0);
            result.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", items);
            result.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
            result.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
            return result;
        }

        private static String detailsJson(String id, String type) {
            long price = PRICE_MICROS.get(id);
            try {
                return new JSONObject()
                        .put("productId", id)
                        .put("type", type)
                        .put("price", String.format(Locale.US, "$%.2f", price / 1000000.0))
                        .put("price_amount_micros", price)
                        .put("price_currency_code", "USD")
                        .put("title", "Stand-in product " + id)
                        .put("description", "Stand-in price for " + id)
                        .toString();
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }

        private static String purchaseJson(String id, String packageName) {
            try {
                return new JSONObject()
                        .put("productId", id)
                        .put("packageName", packageName)
                        .put("purchaseState", 0)
                        .put("purchaseToken", "stand-in-token-" + id)
                        .toString();
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
