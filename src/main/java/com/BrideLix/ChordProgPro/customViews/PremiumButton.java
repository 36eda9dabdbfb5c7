/*
 * A container that inflates the premium purchase button into itself, unless the user is a legacy
 * user, in which case it stays empty. Every constructor calls setupButton. A click opens the
 * pending offer's screen when OfferActivity holds a SKU, otherwise the subscription purchase
 * screen; with no network it shows a toast instead. The label depends on whether it is the user's
 * first day and whether a percentage discount is set.
 */
package com.BrideLix.ChordProgPro.customViews;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.RequiresApi;

import com.BrideLix.ChordProgPro.Payment.OfferActivity;
import com.BrideLix.ChordProgPro.R;
import com.BrideLix.ChordProgPro.SubscriptionPurchaseActivity;
import com.BrideLix.ChordProgPro.utils.MyOnlineUtils;
import com.BrideLix.ChordProgPro.utils.MySettings;

public class PremiumButton extends LinearLayout {
    boolean isDayOneOffer=false;

    public PremiumButton(Context context) {
        super(context);
        setupButton();
    }

    public PremiumButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupButton();
    }

    public PremiumButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupButton();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public PremiumButton(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        setupButton();

    }

    public void setupButton() {
        // Returns before anything is inflated or given a listener, so legacy users get an empty,
        // unclickable-looking view.
        if(MySettings.isLegacyUser(getContext())){return;}
        if(!isClickable()) this.setClickable(true);
        int layout = R.layout.go_premium_btn;
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // Inflating with this as the attached root returns this, so goPremiumLayout is this view
        // itself and the layout params set next replace its own.
        LinearLayout goPremiumLayout = (LinearLayout) inflater.inflate(layout, this);

        goPremiumLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        Button goPremiumBtn = (Button) goPremiumLayout.findViewById(R.id.go_premium_btn);

        goPremiumBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if(MyOnlineUtils.isNetworkAvailable()) {
                    MySettings.getSegment(getContext());
                    // A non-null static SKU routes the click to the offer screen for that SKU
                    // instead of the general subscription screen.
                    if(OfferActivity.intentToBuySku != null){
                        OfferActivity.launchOfferActivity(getContext(),OfferActivity.intentToBuySku);
                    }
                    else{
                        SubscriptionPurchaseActivity.LaunchActivity(getContext());
                    }
                }
                else{
                    Toast toast=Toast.makeText(getContext(),getResources().getString(R.string.noInternetConnection),Toast.LENGTH_SHORT);
                    toast.show();
                }
            }
        });
        // Off the first day the plain label is used. On the first day a percent value other than
        // -1 gives, for 30, "30% off" over "On your first day"; -1 falls back to the generic
        // discount label.
        isDayOneOffer= MySettings.isFirstDay(getContext());
        if(!isDayOneOffer) {
            goPremiumBtn.setText("Go Premium");
        }
        else{
            if(MySettings.getPercentOff(getContext())!=-1){
                goPremiumBtn.setText(MySettings.getPercentOff(getContext())+ "% off\nOn your first day");
            }
            else{
                goPremiumBtn.setText("Go Premium\nBig discount first day");
            }
        }
        // goPremiumLayout is this, so this repeats the clickable check made near the start.
        if(!goPremiumLayout.isClickable()) goPremiumLayout.setClickable(true);
        invalidate();
    }   



}
