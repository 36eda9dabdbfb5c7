/*
 * Sells the premium in-app product through the Play Store in-app billing service, bound over AIDL.
 * onCreate binds the service, and once it connects, getAppPurchases loads the SKU list. It drops
 * the products not offered here, and drops the first-day offer unless this is the install day,
 * when it shows that offer's discount instead. bindToUi puts the first remaining SKU on the
 * purchase button. launchPurchaceDialog starts the store's buy flow with request code 1001, and
 * onActivityResult stores the premium settings and restarts the app at MainActivity on success.
 */
package com.BrideLix.ChordProgPro.activities;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.BrideLix.ChordProgPro.MainActivity;
import com.BrideLix.ChordProgPro.R;
import com.BrideLix.ChordProgPro.data.SkuDetails;
import com.landabex.dacapo.Interface.IOnCallback;
import com.BrideLix.ChordProgPro.datahandling.PurchaseInfo;
import com.BrideLix.ChordProgPro.datahandling.SkuHelper;
import com.BrideLix.ChordProgPro.fragment.PopupBinaryPrompt;
import com.BrideLix.ChordProgPro.utils.MySettings;
import com.android.vending.billing.IInAppBillingService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PurchasePersonalizedActivity extends AppCompatActivity {

    IInAppBillingService mService;

    Button purchaceButton;

    private ArrayList<SkuDetails> getAvilableSkues;
    private SkuDetails selectedSku;

    TextView selectPricingTextView;

    /**
     * Static, so it is shared by every instance of this activity; it is cleared when the service
     * disconnects.
     */
    static boolean iApServiceConnectionReady = false;
    int seekbarIndex = 0;
    boolean firstDayOfferActive = false;
    PurchaseInfo purchaseInfo;

    ServiceConnection mServiceConn = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
            mService = null;
            iApServiceConnectionReady = false;
        }

        @Override
        public void onServiceConnected(ComponentName name,
                                       IBinder service) {

            // Wraps the binder so billing calls can go through mService; getAppPurchases needs it
            // set first.
            mService = IInAppBillingService.Stub.asInterface(service);

            if (getApplicationContext() == null) {
                Runnable r = new Runnable() {
                    @Override
                    public void run() {
                        getAppPurchases();
                    }
                };

                // retry shortly when no application context is available yet
                Handler h = new Handler();
                h.postDelayed(r, 2000);
            } else {
                getAppPurchases();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_purchase_personalized);

        // setPackage restricts the bind to the Play Store package, BIND_AUTO_CREATE starts the
        // service if needed, and mServiceConn receives the connection.
        Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        serviceIntent.setPackage("com.android.vending");
        bindService(serviceIntent, mServiceConn, Context.BIND_AUTO_CREATE);

        String section = "personalizedWithPhoto";
        purchaseInfo = new PurchaseInfo(section, MySettings.getStartupNumber(getApplicationContext()), MySettings.getUserId(getApplicationContext()));
        purchaceButton = (Button) findViewById(R.id.button);
    }


    void getAppPurchases() {
        getAvilableSkues = SkuHelper.getAvailableSkus(mService, getApplicationContext());

        SkuHelper.getOwnedItems(mService, getApplicationContext());
        // These product ids are removed from the list offered here.
        List<String> toRemove = Arrays.asList("chordprog_no_banner_ads_3", "chordprog_pro_user");
        ArrayList<SkuDetails> toRemoveList = new ArrayList<>();
        // Matches are collected first and removed in a second loop, because removing inside this
        // index loop would skip the element after each removal.
        for (int i = 0; i < getAvilableSkues.size(); i++) {
            SkuDetails skuDetails = getAvilableSkues.get(i);
            if (toRemove.contains(skuDetails.getProductId())) {
                toRemoveList.add(skuDetails);
            }
        }

        for (int i = 0; i < toRemoveList.size(); i++) {
            getAvilableSkues.remove(toRemoveList.get(i));
        }

        // The first two SKUs are treated as the first-day offer and the regular price, so at least
        // two must remain after the filtering above.
        firstDayOfferActive = MySettings.isFirstDay(getApplicationContext());
        if (!firstDayOfferActive) {
            // drop the first day offer sku
            SkuDetails sku = getAvilableSkues.remove(0);
        } else {
            // first day offer is active, show the discount it gives
            long price0 = getAvilableSkues.get(0).getPriceAmountMicros();
            long price1 = getAvilableSkues.get(1).getPriceAmountMicros();

            // Percent off is computed from the micro prices, e.g. 2,990,000 against 4,990,000
            // gives 1 - 0.599 = 0.401, which is stored and shown as 40.
            float discount = 1 - ((float) price0 / (float) price1);
            int percentOff = Math.round(discount * 100);
            MySettings.setSetting("PREF_PERCENT_OFF_FIRST_DAY_OFFER", percentOff + "", getApplicationContext());
            PopupBinaryPrompt popup = PopupBinaryPrompt.newInstance("1 day offer", "Offer with the price of " + getAvilableSkues.get(0).getPriceString() + " is only available the first day after you've installed this app! ( -" + percentOff + "% off ) after today the price will be( " + getAvilableSkues.get(1).getPriceString() + " )", new IOnCallback<Boolean>() {
                @Override
                public void callback(Boolean param) {

                }
            });

            popup.setButtonText("Got ", "it");
            popup.show(getSupportFragmentManager(), "popupFirstDayoffer");
        }

        bindToUi();
    }


    private void bindToUi() {
        TextView priceText = (TextView) findViewById(R.id.priceTextView);

        // Index 0 is the first-day offer while it is active; otherwise it is the regular product,
        // since the offer was removed above.
        selectedSku = getAvilableSkues.get(0);
        purchaceButton.setText("Premium" + "\n" + selectedSku.getPriceString());

        purchaceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                launchPurchaceDialog();
            }
        });
    }

    private void launchPurchaceDialog() {
        try {
            // Billing API version 3, for a one-time "inapp" product, with an empty developer
            // payload.
            Bundle buyIntentBundle = mService.getBuyIntent(3, getPackageName(),
                    selectedSku.getProductId(), "inapp", "");
            int response = buyIntentBundle.getInt("RESPONSE_CODE");
            // A response code of 0 means the store accepted the request; any other code ends here
            // without a message.
            if (response == 0) {
                PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
                if (pendingIntent == null) {
                    Toast.makeText(this, "This purchase is not available at this time", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Request code 1001 ties the buy flow's result to onActivityResult.
                startIntentSenderForResult(pendingIntent.getIntentSender(),
                        1001, new Intent(),
                        Integer.valueOf(0),
                        Integer.valueOf(0),
                        Integer.valueOf(0));
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (IntentSender.SendIntentException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1001) {
            int responseCode = data.getIntExtra("RESPONSE_CODE", 0);
            String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
            String dataSignature = data.getStringExtra("INAPP_DATA_SIGNATURE");

            // Only RESULT_OK grants premium; a cancel or error leaves the settings unchanged.
            if (resultCode == RESULT_OK) {
                try {
                    MySettings.setIsSubscriper(getApplicationContext(), true);
                    MySettings.setTimeForNextSubscriptionCheck(getApplicationContext(), 40);
                    MySettings.setAdDisabledWithPurchase(getApplicationContext(), true);
                    MySettings.setIsEarlyAdopter(getApplicationContext(), true);
                    JSONObject jo = new JSONObject(purchaseData);
                    String sku = jo.getString("productId");
                    Toast.makeText(this, "You now have premium access. Excellent choice", Toast.LENGTH_SHORT).show();

                    this.purchaseInfo.setDidPurchase();
                    Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                    // finishAffinity closes this task's activities, so MainActivity starts fresh
                    // with the new premium state.
                    finishAffinity();
                    startActivity(intent);
                } catch (JSONException e) {
                    Toast.makeText(this, "Failed to parse purchase data.", Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            }
        }
    }

    public static void LaunchActivity(Context callerContext) {
        Intent intent = new Intent(callerContext, PurchasePersonalizedActivity.class);
        // NEW_TASK lets a context that is not an activity, such as the application context, start
        // this screen.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        callerContext.startActivity(intent);
    }
}
