/*
 * Robolectric tests of the promo-code screen, reached from the main screen's navigation drawer,
 * and of the screen that issues a code for the follow-up app. They check toasts, view state, the
 * clipboard and values in the Firebase database. setUp resets that database before each test, and
 * screens are reached by launching through AppDriver and taking each started activity with
 * followNext. read waits for a single-value listener by idling, so any write it checks must
 * already have been queued.
 */
package com.BrideLix.ChordProgPro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.material.navigation.NavigationView;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.landabex.dacapo.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PromocodeTest {
    @Before
    public void setUp() {
        AppDriver.describeMedia();
        // Resetting here keeps values a test writes, such as the live flag below, from reaching
        // the next test.
        FirebaseDatabase.resetForTests();
    }

    private MainActivity startScreen() {
        AppDriver.launch();
        // One followNext is enough because launching leads straight to MainActivity as the next
        // started screen.
        return (MainActivity) AppDriver.followNext();
    }

    @Test
    public void codesAreLookedUpAndRefused() {
        Menu drawer = ((NavigationView) startScreen().findViewById(R.id.nav_view)).getMenu();
        drawer.performIdentifierAction(R.id.nav_promo_code, 0);
        PromocodeActivity promo = (PromocodeActivity) AppDriver.followNext();
        EditText code = promo.findViewById(R.id.edit_text);

        // The empty field is refused before any lookup, so the toast is there without idling.
        promo.findViewById(R.id.button_submit).performClick();
        assertEquals("Please input a code!", ShadowToast.getTextOfLatestToast());

        code.setText("Summer");
        promo.findViewById(R.id.button_submit).performClick();
        // Idling lets the database lookup's callback run before the toast is read.
        AppDriver.idle();
        assertEquals("This code is invalid! Try again!", ShadowToast.getTextOfLatestToast());
        // A refused code clears the input and leaves the legacy-user setting unset, so getSetting
        // gives null.
        assertEquals("", code.getText().toString());
        assertNull(com.BrideLix.ChordProgPro.utils.MySettings.getSetting(
                com.BrideLix.ChordProgPro.utils.MySettings.PREF_IS_LEGACY_USER, promo));
    }

    @Test
    public void followUpAppCodeIsRequestedAndCopied() {
        // The flag is written before launch so it is already in the database when newChordprog2 is
        // clicked.
        FirebaseDatabase.getInstance().getReference("userReadable/isChordProg2Live").setValue(true);
        MainActivity main = startScreen();
        main.findViewById(R.id.newChordprog2).performClick();
        GeneratePromocodeForChordProg2 screen = (GeneratePromocodeForChordProg2) AppDriver.followNext();
        // Opening the screen records a code-creation request under the Robolectric device id.
        assertEquals(true, read("userWriteable/promoCodeCreation/robolectric-device"));
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.codeDescription).getVisibility());

        screen.findViewById(R.id.copy_btn).performClick();
        ClipboardManager clipboard = (ClipboardManager) screen.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copy button puts exactly the shown code into the clipboard's first item.
        assertEquals(((TextView) screen.findViewById(R.id.codeTextView)).getText().toString(),
                clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    /**
     * The one-element array lets the anonymous listener hand its value back. It stays null if
     * onCancelled fires or no callback runs during the idle.
     */
    private Object read(String path) {
        Object[] value = new Object[1];
        FirebaseDatabase.getInstance().getReference(path).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                value[0] = snapshot.getValue();
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        AppDriver.idle();
        return value[0];
    }
}
