package app.support;

import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.tasks.OnCompleteListener;
import com.google.android.play.core.tasks.Task;
import com.quavoza.cbbloatremover.activity.SupportActivity;

/**
 * Completion listener that needs the activity to launch the review flow and reviewHelper, the
 * manager that requested the review info.
 */
public final class ReviewCompleteListener implements OnCompleteListener<ReviewInfo> {
    public final SupportActivity activity;
    public final ReviewManager reviewHelper;

    // Launches the in-app review flow once the review info request has succeeded
    @Override
    public final void onComplete(Task<ReviewInfo> completedTask) {
        if (completedTask.isSuccessful()) {
            ReviewInfo reviewInfo = completedTask.getResult();
            Task<Void> flowTask = reviewHelper.launchReviewFlow(activity, reviewInfo);
            // NoOpReviewListener ignores the outcome.
            flowTask.addOnCompleteListener(NoOpReviewListener.instance);
        }
    }

    public ReviewCompleteListener(SupportActivity activity, ReviewManager reviewHelper) {
        this.activity = activity;
        this.reviewHelper = reviewHelper;
    }
}
