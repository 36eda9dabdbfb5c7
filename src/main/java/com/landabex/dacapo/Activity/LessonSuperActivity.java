/*
 * Hosts a lesson or quiz as a sequence of task fragments whose entries come from a string-array
 * resource named by the intent's TASK_KEY extra. onCreate loads that array, then
 * showCurrentFragment turns the entry at lessonIndex into a fragment by reflection, swaps it into
 * the container and refreshes the progress bar. Fragments report back through onSegmentComplete,
 * which stores the result in passed for subclasses to act on. Subclasses supply the class-name
 * namespace, the count of slides left and the completion screen.
 */
package com.landabex.dacapo.Activity;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageButton;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.BrideLix.ChordProgPro.R;
import com.landabex.dacapo.Interface.IOnCallback;
import com.landabex.dacapo.Views.FeedbackOverlayAnimationView;
import com.landabex.dacapo.Views.ProgressionView;
import com.landabex.dacapo.lessons.superFragments.BaseTaskFragment;
import com.landabex.dacapo.lessons.superFragments.ILesson;
import com.landabex.dacapo.popups.PopupSendFeedback;
import com.landabex.dacapo.popups.PopupSettings;
import com.google.firebase.crash.FirebaseCrash;

import java.util.ArrayList;

public abstract class LessonSuperActivity extends AppCompatActivity implements ILesson {
    protected FeedbackOverlayAnimationView feedbackView;
    protected ImageButton forwardButton;
    protected ImageButton backButtonLesson;
    protected ImageButton backButton, settingButton;
    /**
     * Ordered entries of the current quiz set; each is either a fully qualified fragment class
     * name or a key whose "_class" string resource holds a class name.
     */
    ArrayList<String> fragmentsInQuizSet;
    public static final String TASK_KEY = "TASK_KEY";
    /**
     * Static, so it is shared by every instance and is overwritten from the intent each time
     * onCreate runs.
     */
    public static String selectedQuizSet = "chapter1_lesson";
    protected int lessonIndex = 0;
    private boolean tb = true;
    protected boolean passed = true;
    private ViewGroup parentView;
    /**
     * Size of the set when it was loaded, kept as the denominator for getProgress.
     */
    private int quizLength;
    IOnCallback<Boolean> goToNextLevel;
    private int slidesLeft = -1;
    ProgressionView progressionView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // UI references must be set up before the first fragment is shown, because
        // resetProgressView writes to progressionView.
        setContentView(getLayoutResource());
        setupUIElements();

        selectedQuizSet = getIntent().getStringExtra(TASK_KEY);
                fragmentsInQuizSet = getQuizSet(selectedQuizSet);
        // quizLength must be set before showCurrentFragment, since getProgress divides by it.
        quizLength = fragmentsInQuizSet.size();
        showCurrentFragment();



        View touchInterceptionView = (View) findViewById(R.id.touch_interseption_view);
        // The touch interception view is removed from its parent at startup, so it never sits on
        // top of the lesson views.
        ViewParent touchViewParent = touchInterceptionView.getParent();
        ((ViewGroup)touchViewParent).removeView(touchInterceptionView);


        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        settingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PopupSettings.newInstance().show(getSupportFragmentManager(), "popupSettings");    }
        });
    }

    protected void setupUIElements() {
        forwardButton = (ImageButton) findViewById(R.id.lesson_forward_button);
        backButtonLesson = (ImageButton) findViewById(R.id.lesson_back_button);
        progressionView = (ProgressionView) findViewById(R.id.progress_view);
        parentView = (ViewGroup) findViewById(R.id.constraint_layout);
        backButton = (ImageButton) findViewById(R.id.back_button);
        settingButton = (ImageButton) findViewById(R.id.imageButton2);
    }

    protected abstract void showCompletedScreen();

    /**
     * Renders the view at its current laid-out size into a new ARGB_8888 bitmap; a view with zero
     * width or height makes createBitmap throw.
     */
    Bitmap save(View v){
        int h = v.getHeight();
        int w = v.getWidth();
        Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bmp);
        v.draw(c);
        return bmp;
    }

    /**
     * Sends a snapshot of the whole lesson layout and the quiz set name to the feedback popup and
     * shows a thank-you toast when it calls back.
     */
    protected void promptUserReport() {
        parentView.setDrawingCacheEnabled(true);
        PopupSendFeedback sendFeedback = PopupSendFeedback.newInstance(save(parentView), selectedQuizSet);
        sendFeedback.setOnFeedback(new IOnCallback<Boolean>() {
            @Override
            public void callback(Boolean to) {
                Toast.makeText(LessonSuperActivity.this, "Thanks for your feedback!", Toast.LENGTH_SHORT).show();
            }
        });
        sendFeedback.show(getSupportFragmentManager(), "someTag");
    }

    private ArrayList<String> getQuizSet(String name) {
        // getIdentifier returns 0 when no array has this name, and getStringArray then throws, so
        // every TASK_KEY must match an array resource.
        int quizSetResourceId = getResources().getIdentifier(name, "array", getPackageName());
        String[] quizSet = getResources().getStringArray(quizSetResourceId);

        ArrayList<String> fragmentList = new ArrayList<>();
        for (int i = 0 ; i < quizSet.length; i++) {
            fragmentList.add(quizSet[i]);
        }
        return fragmentList;
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    public void showFragment(BaseTaskFragment cf) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // Fragments are replaced without a back-stack entry, so the system back button leaves the
        // activity instead of stepping back through tasks.
        fragmentTransaction.disallowAddToBackStack();
        fragmentTransaction.replace(R.id.fragment_container, cf);
        fragmentTransaction.commit();
    }

    @Override
    public void onSegmentComplete(boolean success, String id, String feedback) {
        // Only the progress bar is refreshed here; advancing to the next task is left to
        // subclasses, which read passed.
        passed = success;
        if (passed) {
            resetProgressView();
        }
    }

    private Fragment getClassNameToInstantiate(String fragmentId) {
        String className = getClassName(fragmentId);
        Fragment fragmentToReturn = null;
        // No "<id>_class" string resource was found, so the entry itself is taken as a full class
        // name and the fragment id becomes the simple class name.
        if (className == null) {
            try {
                fragmentToReturn = (Fragment) Class.forName(fragmentId).newInstance();
                if (fragmentToReturn == null) {
                    throw new ClassNotFoundException("Class with name " + className + " returned a null fragment");
                }
                ((BaseTaskFragment) fragmentToReturn).setId(fragmentToReturn.getClass().getSimpleName());

            } catch (InstantiationException e) {
                errorInGettingSet(e);
            } catch (IllegalAccessException e) {
                errorInGettingSet(e);
            } catch (ClassNotFoundException e) {
                errorInGettingSet(e);
            }
        } else {
            try {
                // A resource name was found, so it is appended to the subclass namespace and the
                // entry key is kept as the fragment id.
                fragmentToReturn = (Fragment) Class.forName(this.getSuperFragmentNameSpace() + className).newInstance();
                if (fragmentToReturn == null) {
                    throw new ClassNotFoundException("Class with name " + className + " returned a null fragment");
                }

                final int index = fragmentId.lastIndexOf(".");
                ((BaseTaskFragment) fragmentToReturn).setId(fragmentId);

            } catch (InstantiationException e) {
                errorInGettingSet(e);
            } catch (IllegalAccessException e) {
                errorInGettingSet(e);
            } catch (ClassNotFoundException e) {
                errorInGettingSet(e);
            }
        }

        // On any reflection failure the error is reported and shown as a toast, and null is
        // returned.
        return fragmentToReturn;
    }

    protected void showCurrentFragment() {
        String setName = fragmentsInQuizSet.get(lessonIndex);
        BaseTaskFragment fragment = (BaseTaskFragment) getClassNameToInstantiate(setName);
        showFragment(fragment);
        resetProgressView();
    }

    protected abstract String getSuperFragmentNameSpace();

    protected void resetProgressView() {
        float progress = getProgress();
        progressionView.setProgress(progress);
    }

    protected float getProgress() {
        slidesLeft = getSlidesLeft();
        if (slidesLeft == 0) {
            return 1.0f;
        } else {
            // For example, with 10 tasks and 4 left this gives 1 - 4/10 = 0.6.
            return 1.0f - (float)slidesLeft / quizLength;
        }
    }

    private void errorInGettingSet(ReflectiveOperationException e) {
        FirebaseCrash.report(e);
        e.printStackTrace();
        Toast.makeText(this, getString(R.string.error_accured), Toast.LENGTH_SHORT).show();
    }

    private String getClassName(String fragmentId) {
        String st = null;
        // getString throws for a missing resource; the catch below turns that into a null return,
        // which selects the full-class-name path above.
        int something = getResources().getIdentifier(fragmentId + "_class", "string", getPackageName());
        try {
            st = getResources().getString(something);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return st;
    }

    protected abstract int getSlidesLeft();

    public int getLayoutResource() {
        return R.layout.d_activity_lesson_super;
    }
}
