/*
 * Purchase screen opened after a built-in promo code is accepted. It hides the promo entry and
 * reads the code from the launching intent. Half a second after creation it plays the animation
 * and shows a fixed new price of 2 USD. The saving is computed against the previous price in the
 * intent and inserted into the code's description template.
 */
package com.landabex.dacapo.purchase.activities;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.animation.AnimationUtils;

import com.BrideLix.ChordProgPro.R;
import com.landabex.dacapo.purchase.PromoCodes;

public class PurchaseActivityPromoCode extends PurchaseActivity {

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        promoCodeView.setVisibility(View.GONE);
        animationView.setAnimation("happybirthday.json");
        // Read before the delayed callback runs, because that callback formats this code's
        // description.
        promoCode = promoFromIntent(getIntent());
        descriptionTextView.setText("");
        // The price update and animation start run on the main thread 500 ms after onCreate.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                animationView.playAnimation();
                 onNewPrice(2, "USD");
            }
        },500);
    }

    @Override
    public View.OnClickListener onPromoClick() {
        return null;
    }

    PromoCodes.PromoCode promoCode;


    @Override
    public View.OnClickListener onPurchaseClick() {

        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        };
        }

    private void onNewPrice(float price, String currency){
        float beforePrice =  PurchaseActivity.getBeforePriceFromIntent(getIntent());

        // Percentage saved, rounded down: a previous price of 3 and a new price of 2 give floor((1
        // - 2/3) * 100) = 33.
        int percentagePrevIsOfNewPrice = (int) Math.floor((1-price/beforePrice)*100);

        descriptionTextView.setText(String.format(promoCode.getDescription(), percentagePrevIsOfNewPrice + "%"));


        descriptionTextView.startAnimation(
                AnimationUtils.loadAnimation(
                        getApplicationContext(), R.anim.scale_in));


        // With no previous price in the intent (0), the button shows the generic purchase label.
        // Otherwise it shows currency and price, for example "USD 2.0".
        String buyButtonLabel = beforePrice == 0 ?  getString(R.string.purchase) : currency + " " + price;
        purchaseButton.setText(buyButtonLabel);
    }


    @Override
    public int getTitleString() {
        return R.string.promocode_valid;
    }

    @Override
    public String getVersionIdentifier() {
        return "PurchaseWithPromoCode";
    }


}
