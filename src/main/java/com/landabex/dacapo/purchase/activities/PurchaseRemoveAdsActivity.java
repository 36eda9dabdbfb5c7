/*
 * Remove-ads variant of the purchase screen. Its promo link opens a code-entry popup and feeds the
 * typed code into the shared onPromoCodeEntered flow, which tries built-in codes and then the
 * online free-code store.
 */
package com.landabex.dacapo.purchase.activities;

import android.os.Bundle;
import android.os.PersistableBundle;
import android.view.View;

import androidx.annotation.Nullable;

import com.BrideLix.ChordProgPro.R;
import com.landabex.dacapo.Interface.IOnCallback;
import com.landabex.dacapo.popups.PopupPromoCode;

public class PurchaseRemoveAdsActivity extends PurchaseActivity {
    /**
     * Hides the promo view only if the field has already been filled, and the null check covers
     * the case where it is still unset.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState, @Nullable PersistableBundle persistentState) {
        super.onCreate(savedInstanceState, persistentState);
        if (promoCodeView != null){
            promoCodeView.setVisibility(View.GONE);
        }
    }

    @Override
    public View.OnClickListener onPurchaseClick() {
        return null;
    }

    @Override
    public View.OnClickListener onPromoClick() {
        // Each tap creates a new popup instance under the tag popupPromoCode, and its callback
        // passes the entered string on unchanged.
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    PopupPromoCode.newInstance(
                            new IOnCallback<String>() {
                                @Override
                                public void callback(String code) {
                                    onPromoCodeEntered(code);
                                }
                            }).show(getSupportFragmentManager(), "popupPromoCode");
            }
        };
    }

    @Override
    public int getTitleString() {
        return R.string.purchase_title;
    }

    @Override
    public String getVersionIdentifier() {
        return "RemoveAdsHeartAnimation";
    }
}
