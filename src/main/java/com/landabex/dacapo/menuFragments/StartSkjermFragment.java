/*
 * Start screen whose five menu buttons pass new fragment instances to a callback set through
 * setFragmentCallback, not to the inherited navigation host. Until that callback is set, the
 * buttons do nothing. Two more views become active only when the network is available and a
 * boolean flag under userReadable in Firebase Realtime Database reads true. Each flag is read
 * once; on true, the view gets a click listener, becomes visible and plays a slide-in animation.
 * Read errors are ignored, and the views keep the state the layout gives them.
 */
package com.landabex.dacapo.menuFragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.BrideLix.ChordProgPro.GeneratePromocodeForChordProg2;
import com.BrideLix.ChordProgPro.R;
import com.BrideLix.ChordProgPro.utils.MySettings;
import com.landabex.dacapo.Interface.IOnCallback;
import com.landabex.dacapo.overviewFragments.LessonsOverviewFragment;
import com.BrideLix.ChordProgPro.utils.MyOnlineUtils;
import com.BrideLix.ChordProgPro.utils.MyUtils;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

public class StartSkjermFragment extends NavigationFragment {
    private Button buttonResources;
    /**
     * A separate navigation path from the inherited onFragmentNavigation; the menu buttons use
     * only this one.
     */
    private IOnCallback<Fragment> fragmentNavigation;

    /**
     * Listeners read the field at click time, so it may be set before or after the view is
     * created.
     */
    public void setFragmentCallback(IOnCallback<Fragment> l) {
        fragmentNavigation = l;
    }

    private View toolButton;
    private View lessonButton;
    private View drillsButton;
    private View legacyButton;
    private View earAppButton;
    private View newChordProg2Button;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.d_fragment_start_skjerm, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        toolButton = view.findViewById(R.id.button_tools_calculators);
        lessonButton = view.findViewById(R.id.lesson_botton);
        drillsButton = view.findViewById(R.id.drills_button);
        legacyButton = view.findViewById(R.id.button_chordprog_legacy);
        buttonResources = view.findViewById(R.id.button_resources);
        earAppButton = view.findViewById(R.id.ear_training_app_com_btn);
        newChordProg2Button = view.findViewById(R.id.newChordprog2);

        toolButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (fragmentNavigation != null)
                    fragmentNavigation.callback(new ToolsOverviewFragment());
            }
        });

        lessonButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (fragmentNavigation != null)
                    fragmentNavigation.callback(new LessonsOverviewFragment());
            }
        });

        drillsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (fragmentNavigation != null)
                    fragmentNavigation.callback(new DrillsOverviewFragment());
            }
        });

        legacyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (fragmentNavigation != null)
                    fragmentNavigation.callback(new MainGameOverviewFragment());
            }
        });

        buttonResources.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (fragmentNavigation != null)
                    fragmentNavigation.callback(new ResourcesFragment());
            }
        });

        // Both calls start asynchronous reads, and the views stay as laid out until a result
        // arrives.
        addWebsiteButtonIfConditionsAreMet(earAppButton);
        addChordProg2BtnIfConditionsAreMet(newChordProg2Button);
    }

    public void addWebsiteButtonIfConditionsAreMet(View btn) {
        // With no network, no read is made and the view is left untouched.
        if (!MyOnlineUtils.isNetworkAvailable()) return;
        // A single-value read fetches the flag once; a later change to the flag does not affect a
        // screen already shown.
        DatabaseReference online = FirebaseDatabase.getInstance().getReference("userReadable/isWebsiteLive");
        online.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                // Skips the update if the fragment has lost its context before the result arrives;
                // the flag must exist and be true.
                if (getContext() != null && snapshot.exists() && snapshot.getValue(Boolean.class)) {
                    btn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            MyUtils.openUrl(getContext(), "https://www.site.example/traffic/chordprog");
                        }
                    });
                    // The view is made visible before the animation starts, so the slide-in is
                    // seen.
                    btn.setVisibility(View.VISIBLE);
                    btn.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.enter_from_left));
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) { }
        });
    }

    public void addChordProg2BtnIfConditionsAreMet(View btn) {
        if (!MyOnlineUtils.isNetworkAvailable()) return;
        // Same single read as the website button, but for a different flag.
        DatabaseReference online = FirebaseDatabase.getInstance().getReference("userReadable/isChordProg2Live");
        online.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                if (getContext() != null && snapshot.exists() && snapshot.getValue(Boolean.class)) {
                    btn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Legacy users are sent to an activity inside this app; everyone else
                            // opens a store listing page.
                            if (MySettings.isLegacyUser(getContext())) {
                                Intent intent = new Intent(getContext(), GeneratePromocodeForChordProg2.class);
                                startActivity(intent);
                            } else {
                                String url = "https://play.google.com/store/apps/details?id=com.BrideLix.ChordProg2";
                                MyUtils.openUrl(getContext(), url);
                            }
                        }
                    });
                    btn.setVisibility(View.VISIBLE);
                    btn.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.enter_from_left));
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) { }
        });
    }
}
