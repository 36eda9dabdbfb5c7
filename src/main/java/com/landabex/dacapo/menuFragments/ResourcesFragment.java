/*
 * Screen with three buttons that each open a different video channel web address. The fragment
 * itself is the only click listener and dispatches on the clicked view's id.
 */
package com.landabex.dacapo.menuFragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.BrideLix.ChordProgPro.R;
import com.BrideLix.ChordProgPro.utils.MyUtils;

public class ResourcesFragment extends NavigationFragment implements View.OnClickListener {
    private Button amieeButton;
    private Button rickButton;
    private Button adamButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_resources, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        amieeButton = view.findViewById(R.id.button1);
        rickButton = view.findViewById(R.id.button2);
        adamButton = view.findViewById(R.id.button3);

        // All three buttons share this listener, so onClick tells them apart by view id.
        amieeButton.setOnClickListener(this);
        rickButton.setOnClickListener(this);
        adamButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the three button ids have cases; any other view id falls through and does nothing.
        switch (v.getId()) {
            case R.id.button1:
                // The address is opened with the fragment's current context.
                MyUtils.openUrl(getContext(), "https://www.youtube.com/user/examplechannel1");
                break;

            case R.id.button2:
                MyUtils.openUrl(getContext(), "https://www.youtube.com/user/examplechannel2");
                break;

            case R.id.button3:
                MyUtils.openUrl(getContext(), "https://www.youtube.com/user/examplechannel3");
                break;
        }
    }
}
