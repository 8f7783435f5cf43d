package app.support;

import android.app.Activity;
import android.content.Intent;

import com.google.android.play.core.common.PlayCoreDialogWrapperActivity;
import com.google.android.play.core.review.ReviewInfo;
import com.quavoza.cbbloatremover.activity.SupportActivity;

import u2.c_2;
import u2.d_2;

import x2.i_2;
import x2.m_2;

/**
 * Completion listener that needs the activity to launch the review wrapper and reviewHelper for
 * its result receiver.
 */
public final class ReviewCompleteListener implements x2.a_2 {
    public final SupportActivity activity;
    public final d_2 reviewHelper;

    // Launches the in-app review flow once the review info request has succeeded
    @Override
    public final void b(m_2 completedTask) {
        Activity activity = this.activity;
        d_2 reviewHelper = this.reviewHelper;
        if (completedTask.c()) {
            ReviewInfo reviewInfo = (ReviewInfo) completedTask.b();
            m_2 flowTask;
            // When k() holds, no activity is started and flowTask is completed at once with
            // e(null).
            if (reviewInfo.k()) {
                flowTask = new m_2<>();
                flowTask.e(null);
            } else {
                Intent intent = new Intent(activity, PlayCoreDialogWrapperActivity.class);
                intent.putExtra("confirmation_intent", reviewInfo.j());
                // The wrapper activity receives the caller's current system UI visibility flags.
                intent.putExtra("window_flags", activity.getWindow().getDecorView().getWindowSystemUiVisibility());
                i_2 completionSource = new i_2();
                // The result receiver is tied to completionSource, whose task becomes flowTask
                // below.
                intent.putExtra("result_receiver", new c_2(reviewHelper.b, completionSource));
                activity.startActivity(intent);
                flowTask = completionSource.a;
            }
            // Both branches produce flowTask, so one listener is attached; NoOpReviewListener
            // ignores the outcome.
            flowTask.a(NoOpReviewListener.instance);
        }
    }

    public ReviewCompleteListener(SupportActivity activity, d_2 reviewHelper) {
        this.activity = activity;
        this.reviewHelper = reviewHelper;
    }
}
