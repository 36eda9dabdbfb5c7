/*
 * Inflates a download progress view into a parent and shows a title and subtitle. It draws the
 * progress bar at a width proportional to the current progress over progressMax, scaled to the
 * parent's width. Tapping the view opens a yes/no popup, and answering yes calls the registered
 * cancel listener with true. removeView posts to the main looper, so it can be called from any
 * thread.
 */
package com.BrideLix.ChordProgPro.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.BrideLix.ChordProgPro.R;
import com.landabex.dacapo.Interface.IOnCallback;
import com.BrideLix.ChordProgPro.fragment.PopupBinaryPrompt;

public class MyProgressInfo implements View.OnClickListener{
    TextView tittel;
    TextView underTittel;
    LinearLayout progressBar;
    View myProgressView;
    int currentProgess = 0;
    int maxWidth = 0;
    private final LayoutInflater layoutInflater;
    int progressComplete;
    Context context;
    FragmentManager fragmentManager;
    IOnCallback<Boolean> onCancel;

    public MyProgressInfo(Context context, FragmentManager fragmentManager, ViewGroup parent, int progressMax){
        layoutInflater = LayoutInflater.from(context);
        // inflate with a non-null root attaches the layout to parent and returns parent itself.
        // myProgressView is therefore the parent, which also gets the click listener.
        myProgressView = layoutInflater.inflate(R.layout.item_view_download_progress,parent);
        this.fragmentManager = fragmentManager;
        this.progressComplete = progressMax;
        tittel = myProgressView.findViewById(R.id.download_titel);
        underTittel = myProgressView.findViewById(R.id.download_under_tittel);
        progressBar = myProgressView.findViewById(R.id.progressBar);
        this.context = context;
        // The width is read once. If parent has not been laid out yet, getWidth gives 0 and the
        // bar stays at width 0.
        maxWidth = parent.getWidth();
        myProgressView.setOnClickListener(this);
    }
    public void setText(String mainText, String underText){
        underTittel.setText(underText);
        tittel.setText(mainText);
    }
    public void updateProgress(int currentProgess){
        this.currentProgess = currentProgess;

        // Example: with progressMax 10, progress 4 and a width of 500, the ratio is 0.4 and the
        // bar becomes 200 px wide.
        float ratio = (float)currentProgess/ (float)progressComplete;
        int newLenth = Math.round(ratio*maxWidth);
        this.progressBar.setMinimumWidth(newLenth);
        // New layout params replace the old ones and keep the bar's existing height.
        this.progressBar.setLayoutParams(new LinearLayout.LayoutParams(newLenth  , this.progressBar.getLayoutParams().height));
        this.progressBar.invalidate();
    }
    public void removeView(){
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Because myProgressView is the parent, this clears every child of the parent, not
                // only the inflated progress layout.
                if(myProgressView != null)
                    ((ViewGroup)myProgressView).removeAllViews();
            }
        });

    }
    public void setOnCancelListener(  IOnCallback<Boolean> onCancel){
        this.onCancel = onCancel;
    }

    /**
     * Canceling needs confirmation. Only a yes answer reaches onCancel, and it is skipped if no
     * listener was set.
     */
    @Override
    public void onClick(View v) {
        PopupBinaryPrompt popupBinaryPrompt = PopupBinaryPrompt.newInstance(context.getResources().getString(R.string.cancelDownloadTitle),
                context.getResources().getString(R.string.cancelDownloadTxt), new IOnCallback<Boolean>() {
                    @Override
                    public void callback(Boolean isYes) {
                        if (isYes && onCancel != null){
                            onCancel.callback(true);
                        }
                    }
                });
        popupBinaryPrompt.setButtonText(context.getResources().getString(R.string.yes),context.getResources().getString(R.string.no));
        popupBinaryPrompt.show(fragmentManager,"popup");
    }

}
