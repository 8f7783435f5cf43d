/*
 * Shows question and answer pairs from two string arrays in an expandable list, with one group per
 * question and its answer as the only child. loadFaqs fills the questions list and a
 * question-to-answer map, which onCreate then hands to FaqExpandableAdapter, so loadFaqs must run
 * before the adapter is built. Failures in either step are caught and logged through
 * ExceptionLogger, using the ActivityLogger created at the start of onCreate.
 */
package com.quavoza.cbbloatremover.activity;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ExpandableListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.ActivityLogger;

import com.quavoza.cbbloatremover.R;

import adapter.FaqExpandableAdapter;

import app.support.ExceptionLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FaqActivity extends AppCompatActivity {

    public ActivityLogger logger;
    public ExpandableListView faqList;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_faq);

        logger = new ActivityLogger(this);
        faqList = findViewById(R.id.faqExp);

        try {

            loadFaqs();

            final FaqExpandableAdapter faqAdapter = new FaqExpandableAdapter(FaqActivity.this, questions, questionAnswerMap);
            faqList.setAdapter(faqAdapter);

            // Returning false from the group and child click listeners keeps the default handling,
            // so tapping a question still expands or collapses it.
            faqList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

                @Override
                public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                    return false;
                }
            });

            // The expand and collapse listeners have empty bodies, so registering them changes no
            // behaviour.
            faqList.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
                @Override
                public void onGroupExpand(int groupPosition) {
                }
            });

            faqList.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {
                @Override
                public void onGroupCollapse(int groupPosition) {
                }
            });

            faqList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
                @Override
                public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                    return false;
                }
            });

        } catch (Exception e) {
            // A failure while building the list is logged with the class name and a line number
            // read from the current thread's stack trace, and the screen can stay up without an
            // adapter.
            int LineNo = Thread.currentThread().getStackTrace()[2].getLineNumber();
            ExceptionLogger.logException(e, new StringBuilder().append(this.getClass().getSimpleName())
                    .append(":: Line no.").append(LineNo).append("::"), logger);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    /**
     * This method is used to control activity on menu selection.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        /**
         * Getting the id of current selected item.
         */
        int id = item.getItemId();
        if(id == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public List<String> questions;
    public List<List> answers;
    public HashMap<String, List<String>> questionAnswerMap;

    public final void loadFaqs() {
        try {
            questions = new ArrayList<>();
            questionAnswerMap = new HashMap<>();
            answers = new ArrayList<>();
            int i;
            String[] ques = getResources().getStringArray(R.array.faq_que);
            int length = ques.length;
            for (i = 0; i < length; i++) {
                String question = ques[i];
                questions.add(question);
            }
            // questions list is ready


            int j;
            String[] ans = getResources().getStringArray(R.array.faq_ans);


            ArrayList<String> answerRows;
            int length2 = ans.length;
            for (j = 0; j < length2; j++) {
                String answer = ans[j];
                // A new list for each answer gives every question its own group with a single
                // child in the map.
                answerRows = new ArrayList<>();
                answerRows.add(answer);
                answers.add(answerRows);
            }
            // answers list is ready

            for (int k = 0; k < questions.size(); k++) {
                questionAnswerMap.put(questions.get(k), answers.get(k));
            }
            // here questionAnswerMap is ready

        } catch (Exception e) {
            int LineNo = Thread.currentThread().getStackTrace()[2].getLineNumber();
            ExceptionLogger.logException(e, new StringBuilder().append(this.getClass().getSimpleName())
                    .append(":: Line no.").append(LineNo).append("::"), logger);
        }
    }
}
