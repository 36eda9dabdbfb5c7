package com.BrideLix.ChordProgPro;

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
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.BrideLix.ChordProgPro.data.SkuDetails;
import com.landabex.dacapo.Interface.IOnCallback;
import com.BrideLix.ChordProgPro.datahandling.PurchaseInfo;
import com.BrideLix.ChordProgPro.datahandling.SkuHelper;
import com.BrideLix.ChordProgPro.fragment.PopupBinaryPrompt;
import com.BrideLix.ChordProgPro.utils.MySettings;
import com.android.vending.billing.IInAppBillingService;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/***
 * This class handles subscription payments using IInAppBillingService
 * The Ui for setting the subscription price
 */


public class SubscriptionPurchaseActivity extends AppCompatActivity {

    int seekbarIndex = 0;

    boolean firstDayOfferActive = false;

    IInAppBillingService mService;

    Button purchaceButton;

    TextView selectPricingTextView;

    private SkuDetails selectedSku;

    private ArrayList<SkuDetails> getAvilableSkues;

    private PurchaseInfo purchaseInfo;

    static boolean iApServiceConnectionReady = false;

    //init ad IInAppBillingService
    ServiceConnection mServiceConn = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
            mService = null;
            iApServiceConnectionReady = false;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {

            mService = IInAppBillingService.Stub.asInterface(service);
            if (getApplicationContext() == null) {
                Runnable mTask = new Runnable() {
                    @Override
                    public void run() {
                        getAppPurchases();
                    }
                };
                //try again in two seconds
                Handler h = new Handler();
                h.postDelayed(mTask, 2000);
            }
            else {
                getAppPurchases();
            }

        }
    };


    /***
     * INTENT
     * @param fromContext the context for new intent
     */
    public static void LaunchActivity(Context fromContext) {
        Intent intent = new Intent(fromContext, SubscriptionPurchaseActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        fromContext.startActivity(intent);
    }

    //methods

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subscription_purchase);

        Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        serviceIntent.setPackage("com.android.vending");
        bindService(serviceIntent, mServiceConn, Context.BIND_AUTO_CREATE);

        //get Ui
        purchaceButton = (Button) findViewById(R.id.button);
        selectPricingTextView = (TextView) findViewById(R.id.select_price);

        //log the page visit with the number of startups
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(getApplicationContext());
        Bundle bundle = new Bundle();
        String startups_number = MySettings.getNumberOfAppStartups(getApplicationContext());
        bundle.putString("startups", startups_number);
        mFirebaseAnalytics.logEvent("purchase_subscription_page", bundle);

        purchaseInfo = new PurchaseInfo("selectYourPrice", MySettings.getStartupNumber(getApplicationContext()), MySettings.getUserId(getApplicationContext()));
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (getApplicationContext() != null && mServiceConn != null) {
            unbindService(mServiceConn);
        }
    }

    /***
     * Get available skus and owned items
     */
    void getAppPurchases() {


        if (mService == null) {
            Toast.makeText(this, "Something went wrong! Could not connect to play service!", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        //get all avialable skus
        getAvilableSkues = SkuHelper.getAvailableSkus(mService, getApplicationContext());

        //get all owned items - show what's owned
        ArrayList<String> getOwnedSkus = SkuHelper.getOwnedItems(mService, getApplicationContext());

        //for testing display owned items
        String items = getOwnedSkus.toString();
        selectPricingTextView.setText(items);

        //remove non subscription skues

        //exclude these items
        List<String> excludedItems = Arrays.asList("chordprog_no_banner_ads_3", "chordprog_pro_user");
        ArrayList<SkuDetails> itemsToRemove = new ArrayList<>();
        //find items to remove
        for (int i = 0; i < getAvilableSkues.size(); i++) {
            SkuDetails sku = getAvilableSkues.get(i);
            if (excludedItems.contains(sku.getProductId())) {
                itemsToRemove.add(sku);
            }
        }
        //remove the items
        for (int i = 0; i < itemsToRemove.size(); i++) {
            getAvilableSkues.remove(itemsToRemove.get(i));

        }

        //check if first day try show a different system
        firstDayOfferActive = MySettings.isFirstDay(getApplicationContext());
        if (!firstDayOfferActive) {
            //pull first item out of list it's avail on first day
            if (getAvilableSkues != null && getAvilableSkues.size() > 0) {
                SkuDetails sku = getAvilableSkues.remove(0);
            }
        } else {
            //calculate price difference for first day and forever
            float factor = 1 - ((float) getAvilableSkues.get(0).getPriceAmountMicros() / (float) getAvilableSkues.get(1).getPriceAmountMicros());
            int percentOff = Math.round(factor * 100);

            String percentOffSting = "" + percentOff;
            MySettings.setSetting("PREF_PERCENT_OFF_FIRST_DAY_OFFER",percentOffSting , getApplicationContext());

            //show popup prompt for this price is only valid on the first day of app install
            String oneDayOfferText = "The lowest price of " + getAvilableSkues.get(0).getPriceString() + " is only available the first day after you've installed this app! ( -" + percentOff + "% off )";
            PopupBinaryPrompt popup = PopupBinaryPrompt.newInstance("1 day offer", oneDayOfferText, new IOnCallback<Boolean>() {
                @Override
                public void callback(Boolean keuseIt) {
                    return;
                }
            });

            popup.setButtonText("Got ", "it");
            popup.show(getSupportFragmentManager(), "popupFirstDayoffer");
        }


        //bind to ui
        bindToUi();
    }

    /***
     * after async call of google play store is done bind to ui with data
     */
    private void bindToUi() {
        //intialize ui elements
        final TextView priceTextView = (TextView) findViewById(R.id.priceTextView);
        SeekBar seekbar = (SeekBar) findViewById(R.id.seekbar);
        seekbar.setMax(getAvilableSkues.size() - 1);
        seekbar.setProgress(1);
        seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                selectedSku = getAvilableSkues.get(i);
                priceTextView.setText(selectedSku.getPriceString());

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        //set value to 0
        seekbar.setProgress(0);

        //setOnCLick to button
        purchaceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                launchPurchaceDialog();
            }
        });


    }

    /***
     * Lauches purcace dialog form the selected SkuDetails
     */
    private void launchPurchaceDialog() {
        try {
            //get buy intent - adding sku and requesting a subscription
            Bundle buyIntentBundle = mService.getBuyIntent(3, getPackageName(),
                    selectedSku.getProductId(), "inapp", "");

            //check for subs error
            int response = buyIntentBundle.getInt("RESPONSE_CODE");
            boolean getSubError = (response != 0);
            if (!getSubError) {
                //open purchase dialog
                PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
                if (pendingIntent == null) {
                    Toast.makeText(this, "This purchase is not available at this time", Toast.LENGTH_SHORT).show();
                    return;
                }
                //create a sendtintent sender with unique context
                startIntentSenderForResult(pendingIntent.getIntentSender(),
                        1001,
                        new Intent(),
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

    /***
     * Handle what happens when purchace dialog is dismissed by user (done or cancel)
     *
     * @param requestCode one for google play unique
     * @param resultCode  code indicating what kind of result user completed
     * @param data        the purchase data passed
     */
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        if (requestCode == 1001) {
            int responseCode = data.getIntExtra("RESPONSE_CODE", 0);
            String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
            String dataSignature = data.getStringExtra("INAPP_DATA_SIGNATURE");

            //RESULT_OK = -1
            if (resultCode == -1) {
                //create response
                try {
                    //set Subscriber Settings
                    MySettings.setIsSubscriper(getApplicationContext(), true);
                    MySettings.setTimeForNextSubscriptionCheck(getApplicationContext(), 40);
                    MySettings.setAdDisabledWithPurchase(getApplicationContext(), true);

                    //add to early adopters
                    MySettings.setIsEarlyAdopter(getApplicationContext(), true);


                    JSONObject json = new JSONObject(purchaseData);
                    String sku = json.getString("productId");
                    //give the user a toast if purchase succesfull
                    Toast.makeText(this, "You have premium access. Excellent choice", Toast.LENGTH_SHORT).show();

                    //refresh user prefs for subscription
                    purchaseInfo.setDidPurchase();

                    //intent to mainactivity - finish all activities of this task first
                    Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                    finishAffinity();
                    startActivity(intent);
                } catch (JSONException e) {
                    Toast.makeText(this, "Failed to parse purchase data.", Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            }
        }
    }

    /***
     * FOR TESTING show subscriptions from user owned list
     */
    private void forTestingShowOwnedSkus() {
        ArrayList<String> activeSubs = SkuHelper.getActiveSubscriptions(mService, getApplicationContext());

        //show purchases
        Toast.makeText(this, "Owned subscriptions", Toast.LENGTH_SHORT).show();
        for (int i = 0; i < activeSubs.size(); i++) {
            Toast.makeText(this, activeSubs.get(i), Toast.LENGTH_SHORT).show();
        }

    }
}
