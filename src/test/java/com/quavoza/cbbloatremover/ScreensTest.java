/*
 * Robolectric tests of the secondary screens: the FAQ list, the other-apps list, the support
 * screen's share and social links, the flag dialog, the in-app review flow and error logging. Each
 * test builds its activity fresh after reset. Play Core's FakeReviewManager stands in for the
 * store's review service, so the review flow runs without network or a store app.
 */
package com.quavoza.cbbloatremover;

import static com.quavoza.cbbloatremover.TestApps.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.testing.FakeReviewManager;
import com.google.android.play.core.tasks.Task;
import com.quavoza.cbbloatremover.activity.FaqActivity;
import com.quavoza.cbbloatremover.activity.OurOtherAppActivity;
import com.quavoza.cbbloatremover.activity.SupportActivity;

import app.support.ExceptionLogger;
import app.support.ReviewCompleteListener;
import app.ui.FlagDialogFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    /**
     * Reads the text of a TextView found by id inside a row view.
     */
    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Before
    public void setUp() {
        reset();
    }

    @Test
    public void theFaqShowsEachQuestionWithItsAnswer() {
        FaqActivity faq = Robolectric.buildActivity(FaqActivity.class).setup().get();
        ExpandableListAdapter adapter = faq.faqList.getExpandableListAdapter();
        String[] questions = faq.getResources().getStringArray(R.array.faq_que);
        String[] answers = faq.getResources().getStringArray(R.array.faq_ans);
        // The FAQ has one group per question in the faq_que array.
        assertEquals(questions.length, adapter.getGroupCount());
        assertEquals(questions[1], text(adapter.getGroupView(1, false, null, faq.faqList), R.id.faqListHeader));
        // The group is expanded before its child view is read.
        faq.faqList.expandGroup(1);
        // Each question's single child shows the answer at the same index in faq_ans.
        assertEquals(answers[1], text(adapter.getChildView(1, 0, true, null, faq.faqList), R.id.faqListItem));
    }

    @Test
    public void ourAppsMarksAnInstalledOneAndSendsTheOthersToTheStore() {
        // Installs one of the listed apps, so its row should read "Installed".
        install("com.cb.cbfiles", "CB Files", false);
        OurOtherAppActivity activity = Robolectric.buildActivity(OurOtherAppActivity.class).setup().get();
        ListAdapter adapter = activity.appList.getAdapter();
        // The list has four entries; position 2 is CB Files and position 0 is the com.cb.cotrack
        // entry.
        assertEquals(4, adapter.getCount());
        Button files = adapter.getView(2, null, activity.appList).findViewById(R.id.installed);
        assertEquals("Installed", files.getText().toString());
        // An installed app's button is disabled, so it cannot send the user to the store.
        assertFalse(files.isEnabled());

        Button cotrack = adapter.getView(0, null, activity.appList).findViewById(R.id.installed);
        assertEquals("Install", cotrack.getText().toString());
        cotrack.performClick();
        // An uninstalled app's button opens its store page by package id.
        assertEquals("https://play.google.com/store/apps/details?id=com.cb.cotrack",
                shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void supportSharesTheStoreLinkAndOpensItsLinks() {
        SupportActivity support = Robolectric.buildActivity(SupportActivity.class).setup().get();
        // The version label is "Version : " followed by the app's version name.
        assertEquals("Version : 1.0", support.versionText.getText().toString());

        support.shareButton.performClick();
        Intent chooser = shadowOf(support).getNextStartedActivity();
        // Sharing goes through a chooser, and the actual share intent travels as its EXTRA_INTENT.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The shared text carries the store link.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("https://play.google.com/store/apps/details?id="));

        support.instaLinkLayout.performClick();
        assertEquals(support.instagramUrl, shadowOf(support).getNextStartedActivity().getDataString());
        support.ytLinkLayout.performClick();
        assertEquals(support.youtubeUrl, shadowOf(support).getNextStartedActivity().getDataString());
    }

    @Test
    public void theFlagDialogOpensFromSupportAndItsCloseButtonDismissesIt() {
        SupportActivity support = Robolectric.buildActivity(SupportActivity.class).setup().get();
        support.flagIcon.performClick();
        // The dialog fragment is shown through a fragment transaction, so the looper must run
        // before it can be found by its tag.
        idle();
        FlagDialogFragment flag = (FlagDialogFragment)
                support.getSupportFragmentManager().findFragmentByTag("Flag Fragment");
        assertTrue(flag.getDialog().isShowing());

        flag.flagGif.performClick();
        // Tapping the gif shows a toast.
        assertEquals("\uD83D\uDC9D Love from India \uD83D\uDC9D", ShadowToast.getTextOfLatestToast());
        flag.closeButton.performClick();
        assertFalse(flag.getDialog().isShowing());
    }

    /** Play Core's fake manager, counting the review flows launched. */
    static class CountingReviewManager extends FakeReviewManager {
        /**
         * Counts how many times launchReviewFlow has been called.
         */
        int launched;

        CountingReviewManager(Activity activity) {
            super(activity);
        }

        @Override
        public Task<Void> launchReviewFlow(Activity activity, ReviewInfo reviewInfo) {
            // Counts first, then delegates, so the fake's own behaviour is unchanged.
            launched++;
            return super.launchReviewFlow(activity, reviewInfo);
        }
    }

    @Test
    public void aSuccessfulReviewRequestLaunchesTheReviewFlow() {
        SupportActivity support = Robolectric.buildActivity(SupportActivity.class).setup().get();
        CountingReviewManager manager = new CountingReviewManager(support);
        // onComplete is given the fake's request task, which yields a ReviewInfo, so the listener
        // should launch the flow exactly once.
        new ReviewCompleteListener(support, manager).onComplete(manager.requestReviewFlow());
        assertEquals(1, manager.launched);
    }

    @Test
    public void aReportedExceptionReachesTheLog() {
        FaqActivity faq = Robolectric.buildActivity(FaqActivity.class).setup().get();
        ExceptionLogger.logException(new IllegalStateException("boom"),
                new StringBuilder("FaqActivity:: Line no.7::"), faq.logger);
        ShadowLog.LogItem item = ShadowLog.getLogsForTag("FaqActivity").get(0);
        assertEquals(Log.ERROR, item.type);
        // The message is the prefix followed directly by the exception's toString, logged at ERROR
        // through ActivityLogger.log.
        assertEquals("FaqActivity:: Line no.7::java.lang.IllegalStateException: boom", item.msg);
    }
}
