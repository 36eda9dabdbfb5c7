/*
 * Drives the promo code popup of the remove-ads screen: enterCode opens the screen, taps its promo
 * text, types a code and submits it, and each test then checks what follows. A built-in code
 * closes the screen and starts the promo purchase screen, whose title, price and savings text are
 * read once it has settled. An unknown code shows a toast and leaves the screen open, starts
 * nothing and leaves the premium flag unset.
 */
package com.landabex.dacapo.purchase.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.BrideLix.ChordProgPro.AppDriver;
import com.BrideLix.ChordProgPro.R;
import com.landabex.dacapo.purchase.PromoCodes;
import com.landabex.dacapo.utils.MySettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PromoCodeTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void builtInCodeOpensThePromoPurchaseScreen() {
        // The built-in code is entered in upper case, and the test expects it to be accepted that
        // way.
        PurchaseRemoveAdsActivity screen = enterCode(PromoCodes.PromoCode.amy1Usd.getPromoCode().toUpperCase());
        assertTrue(screen.isFinishing());

        // The intent the closing screen started is replayed into a new activity so that the promo
        // screen's contents can be checked.
        Intent next = shadowOf(app).getNextStartedActivity();
        PurchaseActivityPromoCode promo = AppDriver.start(PurchaseActivityPromoCode.class, next);
        AppDriver.idleFor(500);
        assertEquals(app.getString(R.string.promocode_valid), ((TextView) promo.findViewById(R.id.title_text_view)).getText().toString());
        assertEquals("USD 2.0", ((Button) promo.findViewById(R.id.purchase_button)).getText().toString());
        assertTrue(((TextView) promo.findViewById(R.id.description_text_view)).getText().toString().contains("saved 33%"));
    }

    @Test
    public void otherCodesAreRefusedByTheFreeCodeCheck() {
        // An unknown code must fail without side effects: a toast, an open screen, no started
        // activity and no premium grant.
        PurchaseRemoveAdsActivity screen = enterCode("SUMMER");
        assertEquals("Promo code is invalid!", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
        assertNull(shadowOf(app).getNextStartedActivity());
        assertFalse(MySettings.getBooleanSetting(MySettings.BooleanSetting.premiumFreeUser, app));
    }

    /** Opens the remove-ads screen, taps its promo text and submits the code in the popup. */
    private PurchaseRemoveAdsActivity enterCode(String code) {
        PurchaseRemoveAdsActivity screen = AppDriver.start(PurchaseRemoveAdsActivity.class, new Intent(app, PurchaseRemoveAdsActivity.class));
        TextView promo = screen.findViewById(R.id.promo_code);
        // The promo link must show its prompt before the tap; idling after the tap lets the
        // popup's transaction commit, so it can then be found by its tag.
        assertEquals(app.getString(R.string.do_you_have_promo), promo.getText().toString());
        promo.performClick();
        AppDriver.idle();
        View popup = screen.getSupportFragmentManager().findFragmentByTag("popupPromoCode").getView();
        ((EditText) popup.findViewById(R.id.edit_text)).setText(code);
        popup.findViewById(R.id.button_submit).performClick();
        // Idling after submit lets the toast, finish or next activity start happen before the
        // caller checks.
        AppDriver.idle();
        return screen;
    }
}
