/*
 * Collects written feedback in a dialog. When a network was found as the view was built and the
 * screenshot checkbox is ticked, it uploads the screenshot and the text to Firebase. The
 * screenshot from newInstance is shown in the dialog, compressed to JPEG on send and stored under
 * a fresh database push key. After the upload, its download URL and the text are written to the
 * database under that same key. The onFeedback callback must be set with setOnFeedback first. On
 * each send it gets true and the dialog dismisses right away, so upload results appear only as
 * toasts.
 */
package com.landabex.dacapo.popups;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.BrideLix.ChordProgPro.R;
import com.landabex.dacapo.Interface.IOnCallback;
import com.BrideLix.ChordProgPro.utils.MyOnlineUtils;
import com.BrideLix.ChordProgPro.utils.MyUtils;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;

public class PopupSendFeedback extends DialogFragment implements View.OnClickListener {

    Bitmap bitmap;
    ImageView imageView;
    /**
     * Read once when the view is built; onClick relies on this cached value rather than a fresh
     * check.
     */
    private boolean isNetworkAvailable;
    private IOnCallback<Boolean> onFeedback;
    private String quizId;
    private ImageButton sendButton;
    private CheckBox sendScreenshotCheckbox;


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.d_fragment_feedback_prompt,container,false);

        // The minimum width and height are both 90% of the screen width, giving a square floor:
        // 1080 px yields 972 x 972.
        int diameter = (int) Math.round(0.9*MyUtils.getScreenWidth(getContext()));
        v.setMinimumWidth(diameter);
        v.setMinimumHeight(diameter);

        grapUIRefs(v);

        return v;
    }

    private void grapUIRefs(View view) {
        isNetworkAvailable = MyOnlineUtils.isNetworkAvailable();
        sendScreenshotCheckbox = (CheckBox)view.findViewById(R.id.checkBox2);
        // Without a network the screenshot is not shown and the checkbox is hidden, so onClick
        // skips the upload.
        if (isNetworkAvailable) {
            imageView = (ImageView) view.findViewById(R.id.imageView);
            imageView.setImageBitmap(bitmap);
        }
        else sendScreenshotCheckbox.setVisibility(View.GONE);

        sendButton = (ImageButton)view.findViewById(R.id.sendButton);
        sendButton.setOnClickListener(this);
    }

    public static PopupSendFeedback newInstance(Bitmap screenshot, String quizId) {
        PopupSendFeedback f = new PopupSendFeedback();
        f.bitmap = screenshot;
        f.quizId = quizId;
        return f;
    }

    @Override
    public void onResume() {
        super.onResume();
        //Bestem ny width/height
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        float ratio = 0.8F;
        // The window is then resized to a square of 80% of the screen width, cast down: 1080 px
        // gives 864 x 864.
        params.width = (int) (MyUtils.getScreenWidth(getContext()) * ratio);
        params.height = params.width;
        window.setAttributes(params);
    }

    @Override
    public void onClick(View v) {
        if (isNetworkAvailable && sendScreenshotCheckbox.isChecked()){
            //Last opp til firebase:

            final FirebaseDatabase database = FirebaseDatabase.getInstance();
            //push() lager en tom referanse og henter en tilhørende ID:
            final String imgId = database.getReference("userWritable/feedback").push().getKey();
            // The text is read now, while getView() still returns the dialog's view, because the
            // listeners below run after the dialog has been dismissed.
            final String textString = getFeedbackString();
            // The popup is dismissed before the upload ends, so the later toast needs this context.
            final Context appContext = getContext().getApplicationContext();
            Toast.makeText(getContext(), "Uploading screenshot", Toast.LENGTH_SHORT).show();
            FirebaseStorage storage = FirebaseStorage.getInstance();
            final StorageReference storageRef = storage.getReference("userWritable/feedback/"+imgId);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // Quality 100 keeps full JPEG quality, and the whole image is held in memory as one
            // byte array.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
            byte[] data = baos.toByteArray();
            // One listener serves both the upload and the URL lookup, so either failure gives the
            // same toast.
            final OnFailureListener onUploadFailed = new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception e) {
                    Toast.makeText(appContext, "Upload failed", Toast.LENGTH_SHORT).show();
                }
            };
            // The download URL exists only once the upload has finished.
            storageRef.putBytes(data).addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
                @Override
                public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
                    storageRef.getDownloadUrl().addOnSuccessListener(new OnSuccessListener<Uri>() {
                        @Override
                        public void onSuccess(Uri uri) {

                            Toast.makeText(appContext, "Upload success! URL - " + uri.toString() , Toast.LENGTH_SHORT).show();
                            HashMap<String, String> map = new HashMap<String, String>();
                            map.put("image",uri.toString());
                            map.put("text",textString);
                            // This uses the same push key as the storage path, which links the
                            // database entry to its image file.
                            database.getReference("userWritable/feedback/"+imgId).setValue(map);
                        }
                    }).addOnFailureListener(onUploadFailed);
                }
            }).addOnFailureListener(onUploadFailed);


        }
        // Reached on every click, with or without an upload, so the callback always gets true
        // without waiting for the upload.
        onFeedback.callback(true);
        dismissAllowingStateLoss();
    }

    public void setOnFeedback(IOnCallback<Boolean> onFeedback) {
        this.onFeedback = onFeedback;
    }

    public String getFeedbackString() {
        EditText editText = (EditText) getView().findViewById(R.id.editText);
        // Gives an empty string when the layout has no editText; getView() itself must still be
        // non-null.
        if (editText == null) return "";
        return editText.getText().toString();
    }
}
