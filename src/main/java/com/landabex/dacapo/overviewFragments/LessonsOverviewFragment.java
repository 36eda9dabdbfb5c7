/*
 * Lists the app's lessons and quizzes in one vertical list and opens the matching activity when an
 * entry is tapped. getData reads four string arrays from resources (lesson ids, quiz ids, chapter
 * names, chapter icons) and each quiz's star rating from LessonQuizDatabaseHelper.
 * popuplateAdapter then turns every chapter into two QuizLessonLevelInfo rows, each with a
 * progress percentage from getLessonProgress. The list is filled when the view is created and
 * again on every onResume, so stars and progress saved by a finished lesson or quiz show up on
 * return. onStart shows a warning popup that a stored setting keeps from appearing twice.
 */
package com.landabex.dacapo.overviewFragments;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.BrideLix.ChordProgPro.R;
import com.landabex.dacapo.Interface.IOnCallback;
import com.BrideLix.ChordProgPro.fragment.PopupBinaryPrompt;
import com.landabex.dacapo.Activity.LessonActivity;
import com.landabex.dacapo.Activity.QuizActivity;
import com.landabex.dacapo.Interface.IOnAdapterSelection;
import com.landabex.dacapo.adapters.LevelAdapter;
import com.landabex.dacapo.adapters.QuizLessonLevelInfo;
import com.landabex.dacapo.data.ChapterDTO;
import com.landabex.dacapo.data.ILevelInfo;
import com.landabex.dacapo.database.LessonQuizDatabaseHelper;
import com.landabex.dacapo.menuFragments.NavigationFragment;
import com.landabex.dacapo.utils.MySettings;

import java.util.ArrayList;

public class LessonsOverviewFragment extends NavigationFragment {


    /**
     * Root of the inflated layout, kept from onCreateView; the recycler view itself is looked up
     * later through getView().
     */
    private LinearLayout parentContainer;
    private GridView gridView;
    private RecyclerView recyclerView;
    /**
     * Shared by setupRecyclerView and popuplateAdapter; setupRecyclerView must run first so that
     * later refills have an adapter to fill.
     */
    private LevelAdapter adapter;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        parentContainer = (LinearLayout) inflater.inflate(R.layout.d_fragment_lessons_overview,container,false);
        return parentContainer;
        }
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupRecyclerView();
    }

    @Override
    public void onStart() {
        super.onStart();
        showPopupWithWarning();
    }

    /**
     * The popup is shown only while the stored flag is false, and the flag is set to true right
     * after show, so later onStart calls skip it. The callback ignores the user's answer.
     */
    private void showPopupWithWarning(){
        if(!MySettings.getBooleanSetting(MySettings.BooleanSetting.popupWarningForLessonsMightChange,getContext())){
            PopupBinaryPrompt prompt = PopupBinaryPrompt.newInstance("This content may change!","This part of the application is still under development and will more than likely change!\n\nIn the future some of the lessons will be gone or be replaced! \n\nHave any feedback? Send me a message!", new IOnCallback<Boolean>() {
                @Override
                public void callback(Boolean value) {

                }
            } );
            prompt.setButtonText("Got", "it!");
            prompt.show(getFragmentManager(), "PopupWarning");
            MySettings.setBooleanSetting(MySettings.BooleanSetting.popupWarningForLessonsMightChange,true,getContext());
        }
    }

    /**
     * Sends a tapped row to a lesson or a quiz by its kind. The cast holds because
     * popuplateAdapter only puts QuizLessonLevelInfo items into this adapter.
     */
    private IOnAdapterSelection<ILevelInfo> onSelected = new IOnAdapterSelection<ILevelInfo>() {
        @Override
        public void onItemSelected(ILevelInfo item) {
            QuizLessonLevelInfo quizLessonInfo = (QuizLessonLevelInfo) item;
            if(quizLessonInfo.isLesson()){
                startLesson(quizLessonInfo);
            }else{
                startQuiz(quizLessonInfo);
            }
        }
    };

    /**
     * Both launchers pass the entry's game id under the same TASK_KEY extra; only the target
     * activity differs.
     */
    private void startLesson(QuizLessonLevelInfo quizLessonLevelInfo){
        Intent intent = new Intent(getContext(), LessonActivity.class);
        intent.putExtra("TASK_KEY", quizLessonLevelInfo.getGameId());
        startActivity(intent);
    }

    private void startQuiz(QuizLessonLevelInfo quizLessonLevelInfo){
        Intent intent = new Intent(getContext(), QuizActivity.class);
        intent.putExtra("TASK_KEY", quizLessonLevelInfo.getGameId());
        startActivity(intent);
    }

    /**
     * Called from onViewCreated, so getView() is already the layout returned by onCreateView. The
     * adapter's bottom text is hidden, and the first fill happens here.
     */
    private void setupRecyclerView(){
        recyclerView = getView().findViewById(R.id.recycler_view);
        adapter = new LevelAdapter(getContext(), getFragmentManager());
        adapter.setBottomTextViewVisible(false);
        adapter.setOnSelected(onSelected);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(),LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(adapter);
        popuplateAdapter();
    }

    /**
     * Refills on every resume. On first display this runs after setupRecyclerView, so the data is
     * loaded twice; on return from a lesson or quiz it picks up new stars and progress.
     */
    @Override
    public void onResume() {
        super.onResume();
        popuplateAdapter();
    }

    /**
     * Builds one ChapterDTO per entry of the lessons array. The quizzes, chapter_names and
     * chapter_icons arrays are read with the same index i, so each must have at least as many
     * entries as lessons or the loop throws ArrayIndexOutOfBoundsException. Every array is found
     * by name through getIdentifier.
     */
    private ArrayList<ChapterDTO> getData(){
        int lessonArrayResID =getResources().getIdentifier("lessons", "array", getContext().getPackageName());
        String[] lessons = getResources().getStringArray(lessonArrayResID );

        int quizArrayResID =getResources().getIdentifier("quizzes", "array", getContext().getPackageName());
        String[] quizzes = getResources().getStringArray(quizArrayResID );

        int chapterNamesResID = getResources().getIdentifier("chapter_names", "array", getContext().getPackageName());
        String[] chapterNamesArray = getResources().getStringArray(chapterNamesResID);

        int chapterIconArrayResId = getResources().getIdentifier("chapter_icons", "array", getContext().getPackageName());
        String[] chapterIcons = getResources().getStringArray(chapterIconArrayResId);

        ArrayList<ChapterDTO> chapters = new ArrayList<>();
        for (int i = 0; i < lessons.length; i++) {
            String lessonID = lessons[i];
            String quizID = quizzes[i];
            boolean gotPassed = (i%2 == 0);
            String chapterNAme = chapterNamesArray[i];
            String chapterIcon = chapterIcons[i];
            // The star rating is read for the chapter's quiz id, not its lesson id; the last
            // constructor argument is always 0f.
            int stars = LessonQuizDatabaseHelper.getInstance(getContext()).getStarRating(quizID, getContext());
            ChapterDTO dto = new ChapterDTO( lessonID, quizID, chapterNAme, chapterIcon,  stars, 0f);
            chapters.add(dto);
        }
        return chapters;
    }

    private void popuplateAdapter(){
        ArrayList<ChapterDTO> chapters = getData();
        ArrayList<ILevelInfo> data = new ArrayList<>();
        // Each chapter yields a lesson entry followed by a quiz entry
        for (int i = 1, j = 0; i <= (chapters.size() * 2); i++) {
            // j advances only after a quiz row. Two chapters trace as: i=1 is the lesson of
            // chapter 0, i=2 is the quiz of chapter 0 (then j becomes 1), i=3 is the lesson of
            // chapter 1, and i=4 is the quiz of chapter 1. i itself is also passed to the
            // QuizLessonLevelInfo constructor.
            ChapterDTO chapterDTO = chapters.get(j);
            boolean isQuiz = i % 2 == 0;
            QuizLessonLevelInfo dto = new QuizLessonLevelInfo(chapterDTO, !isQuiz, i);
            // Progress is looked up by the id of the row's own entry, lesson or quiz.
            String gameID = isQuiz ? chapterDTO.quizId : chapterDTO.lessonId;
            dto.setProgress(getLessonProgress(gameID));
            data.add(dto);

            if(isQuiz) j++;
        }
        adapter.setData(data);
    }

    /**
     * Percentage of an exercise's items already passed: the passed count from the database divided
     * by the length of the string-array resource named after gameID. The cast to float comes
     * before the division, so 3 of 12 gives 25.0 instead of the integer result 0. A gameID with no
     * such array resource makes getStringArray throw, and an empty array gives a non-finite value.
     */
    private float getLessonProgress(String gameID){
        int passedCount =  LessonQuizDatabaseHelper.getInstance(getContext()).getLessonProgress(gameID, getContext());
        int resourceID = getResources().getIdentifier(gameID, "array", getContext().getPackageName());
        String[] ids = getResources().getStringArray(resourceID);
        float progress = (float) passedCount / ids.length * 100.0F;
        Log.d("Progress", "progress " + gameID + ": " + progress);
        return progress;
    }

    /**
     * Builds a full-width button labelled with the quiz id that opens QuizActivity with that id as
     * TASK_KEY; createLessonButton does the same for LessonActivity.
     */
    private Button createQuizzButton(String quizzID){
        Button button = new Button(getContext());
        button.setText(quizzID);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        button.setLayoutParams(layoutParams);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), QuizActivity.class);
                intent.putExtra("TASK_KEY", quizzID);
                startActivity(intent);
            }
        });
        return button;
    }

    private Button createLessonButton(String lessonID){
        Button button = new Button(getContext());
        button.setText(lessonID);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        button.setLayoutParams(layoutParams);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), LessonActivity.class);
                intent.putExtra("TASK_KEY", lessonID);
                startActivity(intent);
            }
        });
        return button;
    }



}
