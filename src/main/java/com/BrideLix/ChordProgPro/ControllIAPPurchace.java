/*
 * Binds to the Play Store in-app billing service; if binding cannot start, the activity finishes
 * at once. Once connected, it loads the available and owned products through SkuHelper and saves
 * whether anything was bought as ad-related settings. It then opens the main activity and closes
 * this task's activities. onActivityResult handles the purchase flow result for request code 1001
 * by setting the same flags and showing a toast.
 */
package com.BrideLix.ChordProgPro;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.BrideLix.ChordProgPro.datahandling.SkuHelper;
import com.BrideLix.ChordProgPro.utils.MySettings;
import com.android.vending.billing.IInAppBillingService;

import org.json.JSONException;
import org.json.JSONObject;

public class ControllIAPPurchace extends AppCompatActivity {

    IInAppBillingService mService;
    /**
     * Static, and cleared together with mService when the service disconnects.
     */
    static  boolean iApServiceConnectionReady;
    ServiceConnection mServiceConn = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
            mService = null;
            iApServiceConnectionReady = false;
        }

        @Override
        public void onServiceConnected(ComponentName name,
                                       IBinder service) {
            mService = IInAppBillingService.Stub.asInterface(service);
            // Without an application context, getAppPurchases is retried once after 2000 ms on a
            // new handler.
            if(getApplicationContext() == null) {
                // No application context yet. Wait and try again
                Runnable failedToRebindRunnable = new Runnable() {
                    @Override
                    public void run() {

                        getAppPurchases();
                    }
                };
                Handler handler = new Handler();
                handler.postDelayed(failedToRebindRunnable, 2000);
            } else {
                getAppPurchases();
            }

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_controll_iappurchace);

        Log.d("TAG","onCreat : " + ControllIAPPurchace.class.getSimpleName());

        Intent serviceIntent =
                new Intent("com.android.vending.billing.InAppBillingService.BIND");
        serviceIntent.setPackage("com.android.vending");
        // bindService returns false when the billing service cannot be bound; the activity then
        // finishes without writing any settings.
        boolean ready = bindService(serviceIntent, mServiceConn, Context.BIND_AUTO_CREATE);
        if(!ready){
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // mService is non-null only after a connection, so this unbinds only when the bind
        // succeeded.
        if (mService != null) {
            unbindService(mServiceConn);
        }
    }

    /***
     * Fills the SkuHelper, and saves a couple of settings.
     */
    void getAppPurchases(){
        // Needs mService to be set, so it only runs from the connection callback. Owning at least
        // one item counts as having purchased.
        SkuHelper.getAvailableSkus(mService, getApplicationContext());
        boolean hasPurchased  = false;

        if(SkuHelper.getOwnedItems(mService, getApplicationContext()).size() > 0){
            hasPurchased = true;
        }

        // Persist in user default that ads should be hidden
        if(hasPurchased)
            MySettings.setIsEarlyAdopter(getApplicationContext(), hasPurchased);
        MySettings.setAdDisabledWithPurchase(getApplicationContext(), hasPurchased);
        startActivity(new Intent(getApplicationContext(), com.landabex.dacapo.MainActivity.class));
        finishAffinity();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both flags are written before the purchase JSON is parsed, so they stay set even if
        // parsing fails and the failure toast appears. Any result other than RESULT_OK changes
        // nothing.
        if (requestCode == 1001) {
            int responseCode = data.getIntExtra("RESPONSE_CODE", 0);
            String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
            String dataSignature = data.getStringExtra("INAPP_DATA_SIGNATURE");

            if (resultCode == RESULT_OK) {
                try {
                    MySettings.setAdDisabledWithPurchase(getApplicationContext(), true);
                    // early adopter means the user purchased ad removal
                    MySettings.setIsEarlyAdopter(getApplicationContext(), true);
                    JSONObject jo = new JSONObject(purchaseData);
                    String sku = jo.getString("productId");
                    Toast.makeText(ControllIAPPurchace.this, "You have removed ads. Excellent choice" , Toast.LENGTH_SHORT).show();
                }
                catch (JSONException e) {
                    Toast.makeText(ControllIAPPurchace.this, "Failed to parse purchase data." , Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            }
        }
    }
}
