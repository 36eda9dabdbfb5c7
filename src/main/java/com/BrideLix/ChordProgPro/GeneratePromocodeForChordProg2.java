/*
 * Shows a promo code tied to this device's Android ID, fetched from Firebase Realtime Database,
 * and lets the user copy it. On start, a one-time read of userReadable/promoCodeCreated/<id> shows
 * the code if it already exists. Otherwise true is written to
 * userWriteable/promoCodeCreation/<id>. Once that write succeeds, a lasting listener waits on the
 * readable path until a value appears, then shows it and detaches. The description text stays
 * hidden until a code is shown, and tapping the code or the copy button puts the shown text on the
 * clipboard.
 */
package com.BrideLix.ChordProgPro;

import android.content.ClipData;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.ClipboardManager;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.BrideLix.ChordProgPro.utils.MyUtils;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

public class GeneratePromocodeForChordProg2 extends AppCompatActivity {
    private TextView codeTextView;
    private TextView codeDescription;
    private View playBadge;
    /**
     * Set only by the lasting listener. The copy action reads the text view instead, so a code
     * shown by the first read is copied as well.
     */
    private String promoCode;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_generate_promocode_for_chord_prog2);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.back_btn_black);
        setSupportActionBar(toolbar);
    
        codeTextView = findViewById(R.id.codeTextView);
        codeDescription = findViewById(R.id.codeDescription);
        playBadge = findViewById(R.id.playBadge);
        // INVISIBLE keeps the view's space in the layout while hiding it until a code arrives.
        codeDescription.setVisibility(View.INVISIBLE);
    
        playBadge.setOnClickListener(_onPlaybadgeClick);
        codeTextView.setOnClickListener(_copyPromoCode);
        findViewById(R.id.copy_btn).setOnClickListener(_copyPromoCode);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        
        checkIfCodeExsists(getAndroidId());
        
        
    }
    
    /**
     * Opens a store listing URL through MyUtils.openUrl.
     */
    private View.OnClickListener _onPlaybadgeClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            MyUtils.openUrl(getApplicationContext(), "https://play.google.com/store/apps/details?id=com.BrideLix.ChordProg2");
        }
    };
    
    /**
     * Copies the code view's current text, which is the layout's initial text until a code
     * arrives.
     */
    private View.OnClickListener _copyPromoCode = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            TextView text = findViewById(R.id.codeTextView);
            setClipboard(getApplicationContext(),text.getText().toString());
        }
    };
    
    
    private void setClipboard(Context context, String text) {
        Log.d("promoCode",text);
        
        // Below API 11 the older android.text.ClipboardManager takes plain text. Later versions
        // get a plain-text ClipData set on android.content.ClipboardManager.
        if (Build.VERSION.SDK_INT < 11) {
            ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.setText(text);
        } else {
            android.content.ClipboardManager clipboard = (android.content.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("Copied Text", text);
            clipboard.setPrimaryClip(clip);
        }
    
        // Confirms the copy with a short snackbar anchored to the promocode_parent view.
        Snackbar.make(findViewById(R.id.promocode_parent),"Promocode copied to clipboard!",Snackbar.LENGTH_SHORT).show();
        
        
        
    }
    
    /**
     * Makes a single read. If no value exists yet, this method requests creation rather than
     * waiting, and the waiting starts only after that write completes.
     */
    private void checkIfCodeExsists(String androidId) {
        FirebaseDatabase db = FirebaseDatabase.getInstance();
        String path = "userReadable/promoCodeCreated/"+androidId;
        DatabaseReference ref = db.getReference(path);
        ref.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                if(snapshot.exists()) {
                    Log.d("TEST",snapshot.getKey().toString());
                    codeTextView.setText((String) snapshot.getValue());
                    codeDescription.setVisibility(View.VISIBLE);
                }else {
                    // No code yet: request its creation
                    writeToTriggerEndPoint(getAndroidId());
                }
            }
        
            @Override
            public void onCancelled(@NonNull DatabaseError error) {
            
            }
        });
        
    
    }
    
    /**
     * ANDROID_ID is the key in both Firebase paths, so the same device finds the same code again
     * on later visits.
     */
    private String getAndroidId(){
        return Settings.Secure.getString(getApplicationContext().getContentResolver(),
                Settings.Secure.ANDROID_ID);
    }
    
    private void writeToTriggerEndPoint(String androidId){
        String path = "userWriteable/promoCodeCreation/"+androidId;
        FirebaseDatabase db = FirebaseDatabase.getInstance();
        DatabaseReference ref = db.getReference(path);
        // The completion listener starts listening only after a successful write. If the write
        // fails, nothing further happens.
        ref.setValue(true,onWriteComplete(androidId));
    }
    
    private void listenToCodeEndPoint(String androidId) {
        String path = "userReadable/promoCodeCreated/"+androidId;
        DatabaseReference ref = FirebaseDatabase.getInstance().getReference(path);
        ref.addValueEventListener(_onValue());
    }
    
    /**
     * Keeps firing until the snapshot exists. It then removes itself from the reference, so later
     * changes to the value are not shown.
     */
    ValueEventListener _onValue(){
        return new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                if(snapshot.exists()) {
                    snapshot.getRef().removeEventListener(this);
                    promoCode = (String) snapshot.getValue();
                    codeTextView.setText(promoCode);
                    codeDescription.setVisibility(View.VISIBLE);
                }
            }
    
            @Override
            public void onCancelled(@NonNull DatabaseError error) {
        
            }
        };
    }
    
    private DatabaseReference.CompletionListener onWriteComplete(String androidId){
        return new DatabaseReference.CompletionListener() {
            @Override
            public void onComplete(@Nullable DatabaseError error, @NonNull DatabaseReference ref) {
                if(error==null) {
                    //success
                    listenToCodeEndPoint(androidId);
                }
            }
        };
    }
    
}
