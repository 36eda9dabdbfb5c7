/*
 * Shows one discounted in-app product and lets the user buy it through the Play Store billing
 * service. onCreate binds to the service and reads the product id, custom text and flag from the
 * launching intent, finishing at once when there is no id or no network. When the service
 * connects, getAppPurchases fetches the product's details and owned items, then bindToUi shows the
 * price and enables the pulsing purchase button. A click asks the service for a buy intent. The
 * result comes back under request code 1001, and on success it stores the premium flags, logs
 * analytics and restarts the app at MainActivity.
 */
package com.BrideLix.ChordProgPro.Payment;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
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

import com.BrideLix.ChordProgPro.Analytics.AnalyticsHelper;
import com.BrideLix.ChordProgPro.MainActivity;
import com.BrideLix.ChordProgPro.R;
import com.BrideLix.ChordProgPro.data.SkuDetails;
import com.BrideLix.ChordProgPro.datahandling.PurchaseInfo;
import com.BrideLix.ChordProgPro.datahandling.SkuHelper;
import com.BrideLix.ChordProgPro.utils.MyOnlineUtils;
import com.BrideLix.ChordProgPro.utils.MySettings;
import com.android.vending.billing.IInAppBillingService;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class OfferActivity extends AppCompatActivity implements View.OnClickListener{

    /**
     * Read from the "finnishHack" intent extra. When true, pressing back just finishes this screen
     * instead of clearing the task and reopening MainActivity.
     */
    boolean finnishHack = false;
    boolean animateButton = false;
    Button purchaseButton;
    TextView expl;
    PurchaseInfo purchaseInfo;
    private String skuIdFromIntent;
    private String customText;
    private FirebaseAnalytics mFirebaseAnalytics;

    static boolean iApServiceConnectionReady;
    /**
     * Billing binder, set on connect and cleared on disconnect; getAppPurchases and
     * launchPurchaceDialog call it directly.
     */
    IInAppBillingService mService;

    ServiceConnection mServiceConn = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
            mService = null;
            iApServiceConnectionReady = false;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            mService = IInAppBillingService.Stub.asInterface(service);
            // Loads the product as soon as the binder arrives if the id is already known.
            // Otherwise the lookup is retried once after two seconds, giving onCreate time to set
            // skuIdFromIntent.
            if(getApplicationContext()!=null&&skuIdFromIntent!=null) {
                getAppPurchases(skuIdFromIntent);
            }else{
                // Retry after a short delay
                Runnable doIt = new Runnable() {
                    @Override
                    public void run() {
                        getAppPurchases(skuIdFromIntent);
                    }
                };
                Handler handler = new Handler();
                // A Handler built without a looper uses the current thread's looper; service
                // callbacks arrive on the main thread, so the retry runs there too.
                handler.postDelayed(doIt, 2000);
            }
        }
    };

    /**
     * Filled by getAppPurchases. bindToUi takes only the first entry as selectedSku, which the
     * purchase call and analytics then read.
     */
    private ArrayList<SkuDetails> avilableSkues;
    private SkuDetails selectedSku;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_offer);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        // Binds with the billing action plus an explicit package. BIND_AUTO_CREATE starts the
        // service if needed, and mServiceConn is called once it is connected.
        Intent serviceIntent = new Intent ("com.android.vending.billing.InAppBillingService.BIND");
        serviceIntent.setPackage("com.android.vending");
        bindService(serviceIntent, mServiceConn, BIND_AUTO_CREATE);

        purchaseButton = (Button) findViewById(R.id.purchaseButton);
        expl = (TextView)findViewById(R.id.explanationTextView);
        // Default explanation shown before the price is known; it is replaced just below when the
        // intent carries custom text.
        setTextField(" a fraction of the original price!");
        skuIdFromIntent = getIntent().getExtras().getString("skuId");
        finnishHack = getIntent().getExtras().getBoolean("finnishHack", false);
        customText = getIntent().getExtras().getString("text");
        if(customText!=null){
            expl.setText(customText);
        }
        // Without a product id or a network there is nothing to offer, so the screen closes.
        if(skuIdFromIntent==null||!MyOnlineUtils.isNetworkAvailable()){
            finish();
        }else {
            // PurchaseInfo ties this offer to the startup count and user id; setDidPurchase is
            // called on it after a successful purchase.
            purchaseInfo = new PurchaseInfo(skuIdFromIntent, MySettings.getStartupNumber(getApplicationContext()), MySettings.getUserId(getApplicationContext()));
            AnalyticsHelper.setHasReceivedSpecialOffer(skuIdFromIntent, getApplicationContext(), mFirebaseAnalytics);
            // Public static, so other classes can read which product was last offered after this
            // screen closes.
            intentToBuySku = skuIdFromIntent;
        }

    }

    /**
     * Pulses the button between normal size and 105% forever. Each one-second pass scales up and
     * the next scales back, because the repeat mode is REVERSE with INFINITE repeats.
     */
    private void startButtonAnimation(){
        PropertyValuesHolder pvhX = PropertyValuesHolder.ofFloat("scaleX",1.05f);
        PropertyValuesHolder pvhY = PropertyValuesHolder.ofFloat("scaleY",1.05f);
        ObjectAnimator objectAnimator =
                ObjectAnimator.ofPropertyValuesHolder(purchaseButton,pvhX,pvhY);
        objectAnimator.setDuration(1000);
        objectAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        objectAnimator.setRepeatMode(ObjectAnimator.REVERSE);
        objectAnimator.start();
    }

    public static String intentToBuySku;

    @Override
    protected void onStop() {
        super.onStop();
    }

    private void setTextField(String text){
        // For example, a price string of "$0.99" ends the sentence with "unlock all content for
        // $0.99".
        expl.setText("For the next 10 minutes(or until you close the app) you can unlock all content for " + text);
    }

    @Override
    public void onBackPressed(){
        super.onBackPressed();
        if(!finnishHack){
            Intent intent = new Intent(getApplicationContext(), MainActivity.class);
            finishAffinity();
            startActivity(intent);
        }
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.purchaseButton){
            launchPurchaceDialog();
        }
    }

    /**
     * Runs both billing lookups on the calling thread, then binds the UI. Owning any item marks
     * the user as an early adopter, and owning none clears that flag.
     */
    void getAppPurchases(String skuId){
        avilableSkues = SkuHelper.getSkuWithSkuId(skuId,mService,getApplicationContext());

        ArrayList<String> myPurchases = SkuHelper.getOwnedItems(mService,getApplicationContext());//Only to check early adopter
        MySettings.setIsEarlyAdopter(getApplicationContext(),myPurchases.size()>0);

        bindToUi();
    }

    private void bindToUi(){
        // With no matching product the button gets neither a price nor a click listener, so the
        // purchase flow cannot start.
        if(avilableSkues.size()<=0)
            return;
        selectedSku = avilableSkues.get(0);
        String price = selectedSku.getPriceString();
        // Custom text from the intent is kept as it is; only the default sentence gets the price
        // appended.
        if(customText==null)
            setTextField(price);
        purchaseButton.setText(price);
        purchaseButton.setOnClickListener(this);
        startButtonAnimation();
    }

    private void launchPurchaceDialog(){
        try {
            // Billing API version 3 request for a one-time "inapp" product, with an empty
            // developer payload.
            Bundle buyIntentBundle = mService.getBuyIntent(3,getPackageName(),selectedSku.getProductId()
                    ,"inapp","");

            int responseCode = buyIntentBundle.getInt("RESPONSE_CODE");
            // Response code 0 means the service accepted the request; for any other code nothing
            // is shown.
            boolean purchaseSuccess = responseCode == 0;
            if(purchaseSuccess) {
                PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
                if (pendingIntent == null) {
                    Toast.makeText(this, "This purchase is not available at this time", Toast.LENGTH_SHORT).show();
                } else {
                    // onActivityResult checks request code 1001 to recognise the purchase result.
                    startIntentSenderForResult(pendingIntent.getIntentSender(), 1001, new Intent(), Integer.valueOf(0), Integer.valueOf(0), Integer.valueOf(0));
                }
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
            data.getIntExtra("RESPONSE_CODE", 0);
            String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
            data.getStringExtra("INAPP_DATA_SIGNATURE");

            // Only RESULT_OK grants access; a cancelled purchase leaves the settings unchanged.
            if (resultCode == RESULT_OK) {
                try {
                    MySettings.setIsSubscriper(getApplicationContext(),true);
                    MySettings.setAdDisabledWithPurchase(getApplicationContext(), true);
                    MySettings.setIsEarlyAdopter(getApplicationContext(),true);

                    // If the purchase data does not parse, the failure toast is shown and
                    // analytics and the return to MainActivity are skipped.
                    JSONObject jo = new JSONObject(purchaseData);
                    jo.getString("productId");
                    Toast.makeText(this, "You now have premium access. Excellent choice", Toast.LENGTH_SHORT).show();
                    purchaseInfo.setDidPurchase();
                    AnalyticsHelper.setPurchasedSpesicalOffer(selectedSku.getProductId(), getApplicationContext(), mFirebaseAnalytics);
                    AnalyticsHelper.setIsPayingUserType(getApplicationContext(), mFirebaseAnalytics);
                    Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                    // finishAffinity clears this task's activities first, so MainActivity starts
                    // fresh with the premium flags already stored.
                    finishAffinity();
                    startActivity(intent);

                } catch (JSONException e) {
                    Toast.makeText(this, "Failed to parse purchase data.", Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK lets a non-activity context start this screen. Only skuId is put in
     * the extras, so screens opened this way have null text and finnishHack false.
     */
    public static void launchOfferActivity(Context context, String idToPrompt){
        Intent intent = new Intent(context,OfferActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Bundle bundle = new Bundle();
        bundle.putString("skuId",idToPrompt);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

}
