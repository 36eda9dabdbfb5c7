/*
 * Launches the app as the launcher would, follows each started activity until none is left, and
 * checks that the chain ends on MainActivity with StartSkjermFragment in my_frame.
 */
package com.BrideLix.ChordProgPro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.landabex.dacapo.MainActivity;
import com.landabex.dacapo.menuFragments.StartSkjermFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StarterSetupTest {
    @Before
    public void setUp() {
        AppDriver.describeMedia();
    }

    @Test
    public void launchEndsOnTheStartScreen() {
        Activity activity = AppDriver.launch();
        Activity next;
        // The loop stops once followNext returns null and keeps the last activity that was not
        // null.
        while ((next = AppDriver.followNext()) != null) {
            activity = next;
        }
        assertEquals(MainActivity.class, activity.getClass());
        assertTrue(((MainActivity) activity).getSupportFragmentManager().findFragmentById(R.id.my_frame) instanceof StartSkjermFragment);
    }
}
