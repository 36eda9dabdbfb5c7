/*
 * Base screen for purchase offers: it inflates a shared layout, asks subclasses for the purchase
 * and promo click listeners and the title, and wires them to the views. A typed code is first
 * checked against the built-in promo enum. A known code restarts the flow in the promo-code
 * screen, carrying the current price, while an unknown one is redeemed in a transaction against a
 * Firebase Realtime Database node under promoCodes/freeCodes. A successful redemption stores the
 * premium-free setting and opens the free-access screen, and static helpers build and read the
 * intent extras that carry the code and the previous price.
 */
package com.landabex.dacapo.purchase.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.BrideLix.ChordProgPro.R;
import com.airbnb.lottie.LottieAnimationView;
import com.landabex.dacapo.purchase.PromoCodes;
import com.landabex.dacapo.utils.MySettings;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.MutableData;
import com.google.firebase.database.Transaction;

public abstract class PurchaseActivity extends AppCompatActivity {

    protected LottieAnimationView animationView;
    /**
     * Passed on as the previous price when a built-in code is entered; the promo screen measures
     * its new price against this value.
     */
    protected float purchasePrice = 3;

    protected TextView promoCodeView;
    protected TextView titleTextView;
    protected TextView descriptionTextView;


    protected Button purchaseButton;
    /**
     * Intent extra keys: the previous price travels as a float, the promo code as a string.
     */
    public static final String PREVIOUS_PRICE_KEY = "PREVIOUS_PRICE_KEY";
    public static final String LAUNCH_WITH_PROMO_INTENT = "LAUNCH_WITH_PROMO_INTENT";


    /**
     * Called once from grabUiRefs during onCreate, and the returned listeners are attached
     * directly; getTitleString must return a string resource id.
     */
    abstract public View.OnClickListener onPurchaseClick();
    abstract public View.OnClickListener onPromoClick();
    abstract public int getTitleString();
    abstract public String getVersionIdentifier();


    /**
     * Always targets the promo-code screen and sets only the promo extra; processIntent adds the
     * price.
     */
    public static Intent getIntent(String promoValue, Context context) {
        Intent intent = new Intent(context, PurchaseActivityPromoCode.class);
        intent.putExtra(LAUNCH_WITH_PROMO_INTENT, promoValue);
        return intent;
    }

    /**
     * Yields null both when the extra is absent and when it names no built-in code.
     */
    public static PromoCodes.PromoCode promoFromIntent(Intent intent){
        return PromoCodes.getPromoCode(intent.getStringExtra(LAUNCH_WITH_PROMO_INTENT));
    }


    /**
     * Defaults to 0 when the extra is missing, and the promo screen treats 0 as having no previous
     * price.
     */
    public static float getBeforePriceFromIntent(Intent intent) {
        return intent.getFloatExtra(PREVIOUS_PRICE_KEY, 0);
    }

    /**
     * Adds to and returns the same intent, so it can wrap a call to getIntent.
     */
    public static Intent processIntent(Intent intent, float previousPrice, String promoValue) {
        intent.putExtra(LAUNCH_WITH_PROMO_INTENT, promoValue);
        intent.putExtra(PREVIOUS_PRICE_KEY, previousPrice);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before grabUiRefs, because every lookup there reads from it.
        // Subclasses can use the view fields once super.onCreate returns.
        setContentView(R.layout.d_content_purchase);
        grabUiRefs();

    }

    /**
     * Views come from overridable getters, then listeners and texts are applied in a single pass.
     */
    private void grabUiRefs() {

        animationView = findViewById(R.id.animation_view);
        purchaseButton = getPurhaseButton();
        promoCodeView = getPromoCodeView();
        titleTextView = getTitleTextView();
        descriptionTextView = getDescriptionTextView();

        purchaseButton.setOnClickListener(onPurchaseClick());
        promoCodeView.setOnClickListener(onPromoClick());


        titleTextView.setText(getString(getTitleString()) == null ? "" : getString(getTitleString()));

        // A resource id of 0 means no promo text; hide the view then
        if (getPromoCodeString() != 0) {
            promoCodeView.setText(getString(getPromoCodeString()));
        } else {
            promoCodeView.setVisibility(View.GONE);
        }
    }

    protected TextView getDescriptionTextView() {
        return findViewById(R.id.description_text_view);
    }


    /**
     * Built-in codes are matched locally first, ignoring case, and only unmatched input goes to
     * the online free-code check.
     */
    protected void onPromoCodeEntered(String code) {
        PromoCodes.PromoCode promoCode = PromoCodes.getPromoCode(code);
        if (promoCode == null) {
            checkCodeOnline(code);
        } else {
            startPromoCodePurchaseActivity(promoCode);
        }
    }

    /**
     * Closes this screen before launching the promo screen, passing purchasePrice as the previous
     * price. With the default 3 and that screen's new price of 2, the saving shows as 33%.
     */
    private void startPromoCodePurchaseActivity(PromoCodes.PromoCode promo) {
        this.finish();
        Intent new_promo_intent = PurchaseActivityPromoCode.processIntent(PurchaseActivityPromoCode.getIntent(promo.getPromoCode(), getApplicationContext()), purchasePrice, promo.getPromoCode());
        this.startActivity(new_promo_intent);
    }

    private void startCongratulationsActivity(){
        this.finish();
        startActivity(new Intent(getApplicationContext(), FreeAccessGranted.class));
    }

    /**
     * Empty input gets a prompt. A code with a slash is rejected, because the code becomes a child
     * path segment and a slash would address a nested node. Anything else runs a transaction on
     * promoCodes/freeCodes/<code>.
     */
    protected void checkCodeOnline(String code_attempt){
        FirebaseDatabase database = FirebaseDatabase.getInstance();

        if(code_attempt.length() > 0){
            if (code_attempt.contains("/")) {
                showInvalidCodeToast();
                return;
            }
            final DatabaseReference freeReferences = database.getReference("promoCodes/freeCodes").child(code_attempt);

                freeReferences.runTransaction(
                        new Transaction.Handler() {
                            // Set inside doTransaction and read in onComplete. It is reset at the
                            // start of each attempt because Firebase may rerun doTransaction when
                            // the stored value changes concurrently.
                            private boolean redeemed;

                            @NonNull
                            @Override
                            public Transaction.Result doTransaction(@NonNull MutableData currentData) {
                                // A free code is valid once; it is consumed by setting it to false
                                redeemed = false;
                                // Only a stored Boolean true counts. A missing node (null), false
                                // or any other value is returned unchanged and leaves redeemed
                                // false.
                                if (Boolean.TRUE.equals(currentData.getValue())) {
                                    currentData.setValue(false);
                                    redeemed = true;
                                }
                                return Transaction.success(currentData);
                            }

                            @Override
                            public void onComplete(DatabaseError error, boolean committed, DataSnapshot snapshot) {
                                // On a database error the method returns without showing any
                                // message.
                                if (error != null) {
                                    return;
                                }
                                // Both flags are needed: a committed transaction that left the
                                // data unchanged, such as a code already set to false, is reported
                                // as invalid.
                                if(committed && redeemed){
                                    // The premium flag is stored before the screen switch, since
                                    // this activity finishes right after.
                                    MySettings.setBooleanSetting(MySettings.BooleanSetting.premiumFreeUser, true, getApplicationContext());
                                    startCongratulationsActivity();
                                } else {
                                    showInvalidCodeToast();
                                }
                            }
                        }
                );
        } else {
            Toast.makeText(this, "Please input a code!", Toast.LENGTH_SHORT).show();
        }


    }

    private void showInvalidCodeToast() {
        Toast toast = Toast.makeText(getApplicationContext(), "Promo code is invalid!", Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    /**
     * Subclasses may return 0 to hide the promo view entirely, as grabUiRefs checks.
     */
    protected int getPromoCodeString() {
        return R.string.do_you_have_promo;
    }

    protected TextView getTitleTextView() {
        return findViewById(R.id.title_text_view);
    }

    public Button getPurhaseButton() {
        return findViewById(R.id.purchase_button);
    }

    public TextView getPromoCodeView() {
        return findViewById(R.id.promo_code);
    }



}
