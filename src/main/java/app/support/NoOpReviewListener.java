package app.support;

import x2.m_2;

/**
 * b ignores the completed task, so one shared instance suffices.
 */
public final class NoOpReviewListener implements x2.a_2 {
    public static final NoOpReviewListener instance = new NoOpReviewListener();

    @Override
    public final void b(m_2 completedTask) {
    }
}
