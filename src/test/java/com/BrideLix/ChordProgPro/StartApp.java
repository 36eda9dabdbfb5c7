package com.BrideLix.ChordProgPro;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * The start command (README): launches StarterSetup in Robolectric as the launcher would, follows
 * each activity it starts and writes a picture of each screen to target/screens.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {
    @Test
    public void start() throws Exception {
        AppDriver.describeMedia();
        Activity activity = AppDriver.launch();
        int screen = 1;
        while (activity != null && screen < 10) {
            File file = new File("target/screens/" + screen++ + "-" + activity.getClass().getSimpleName() + ".png");
            AppDriver.screenshot(activity, file);
            System.out.println("Screen: " + activity.getClass().getName() + " -> " + file);
            activity = AppDriver.followNext();
        }
    }
}
