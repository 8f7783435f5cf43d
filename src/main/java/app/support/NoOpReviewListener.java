package app.support;

import com.google.android.play.core.tasks.OnCompleteListener;
import com.google.android.play.core.tasks.Task;

/**
 * onComplete ignores the completed task, so one shared instance suffices.
 */
public final class NoOpReviewListener implements OnCompleteListener<Void> {
    public static final NoOpReviewListener instance = new NoOpReviewListener();

    @Override
    public final void onComplete(Task<Void> completedTask) {
    }
}
