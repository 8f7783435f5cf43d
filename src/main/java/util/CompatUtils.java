/*
 * Static helpers with no shared state: precondition checks that throw the matching runtime
 * exception, a search of toolbar children by text, a writer for a short class-and-identity tag,
 * hint inheritance for input connections, and integer clamping. One more helper pads an
 * AnimatorSet so that it lasts as long as its longest member.
 */
package util;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewParent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.appcompat.widget.WithHint;

import java.util.List;

/**
 * Static helpers for argument checks, toolbar views, input hints and animators.
 */
public class CompatUtils {

    /**
     * Returns reference so the check can wrap an assignment. String.valueOf turns a null
     * errorMessage into the text "null".
     */
    public static <T> T checkNotNull(T reference, Object errorMessage) {
        if (reference == null) {
            throw new NullPointerException(String.valueOf(errorMessage));
        }
        return reference;
    }

    public static void checkArgument(boolean expression, Object errorMessage) {
        if (!expression) {
            throw new IllegalArgumentException(String.valueOf(errorMessage));
        }
    }

    /**
     * Unlike checkArgument, message is passed through as is, so a null message produces an
     * exception whose message is null.
     */
    public static void checkState(boolean expression, String message) {
        if (!expression) {
            throw new IllegalStateException(message);
        }
    }

    /**
     * Zero passes and the value is returned for inline use. The exception carries no message;
     * checkNonNegativeWithMessage adds one.
     */
    public static int checkNonNegative(int value) {
        if (value < 0) {
            throw new IllegalArgumentException();
        }
        return value;
    }

    public static int checkNonNegativeWithMessage(int value, String message) {
        if (value < 0) {
            throw new IllegalArgumentException(message);
        }
        return value;
    }

    /**
     * Inserts a zero-to-zero ValueAnimator at the front of the caller's list, so animators must
     * support add(int, E). A fixed-size or unmodifiable list throws UnsupportedOperationException
     * before playTogether runs.
     */
    public static void playTogetherWithPadding(AnimatorSet animatorSet, List<Animator> animators) {
        int size = animators.size();
        long totalDuration = 0;
        // Worked example: (delay 100, duration 300) and (delay 0, duration 250) give max(400, 250)
        // = 400 ms. An empty list leaves 0.
        for (int i = 0; i < size; ++i) {
            Animator animator = animators.get(i);
            totalDuration = Math.max(totalDuration,
                    animator.getStartDelay() + animator.getDuration());
        }
        // Its value never changes; it exists only to keep the set running for totalDuration.
        ValueAnimator valueAnimator = ValueAnimator.ofInt(0, 0);

        valueAnimator.setDuration(totalDuration);
        animators.add(0, valueAnimator);
        animatorSet.playTogether(animators);
    }

    /**
     * Checks only direct children and returns the first TextView whose text equals text, or null
     * if none does. TextUtils.equals also treats two nulls as equal.
     */
    public static TextView findTextViewWithText(Toolbar toolbar, CharSequence text) {
        final int count = toolbar.getChildCount();
        for (int i = 0; i < count; i++) {
            final View child = toolbar.getChildAt(i);
            if (child instanceof TextView) {
                final TextView tv = (TextView) child;
                if (TextUtils.equals(tv.getText(), text)) {
                    return tv;
                }
            }
        }
        return null;
    }

    public static void appendIdentity(Object obj, StringBuilder sb) {
        String identity;
        if (obj == null) {
            identity = "null";
        } else {
            String className = obj.getClass().getSimpleName();
            // getSimpleName is empty for anonymous classes, so the binary name is cut after its
            // last dot; for example, com.example.Outer$1 becomes Outer$1.
            if (className.length() <= 0) {
                className = obj.getClass().getName();
                int lastDot = className.lastIndexOf('.');
                if (lastDot > 0) {
                    className = className.substring(lastDot + 1);
                }
            }
            // Appends an opening brace but no closing one, so the caller closes it. A null obj
            // writes just "null" with no brace.
            sb.append(className).append('{');
            identity = Integer.toHexString(System.identityHashCode(obj));
        }
        sb.append(identity);
    }

    // Uses the hint of the nearest parent that provides one when the editor has no hint.
    public static InputConnection inheritHintText(final InputConnection ic,
                                                  EditorInfo editorInfo,
                                                  View hostView) {
        if (ic == null) {
            return null;
        }

        // An editor that already has a hint keeps it unchanged.
        if (editorInfo.hintText != null) {
            return ic;
        }

        // Walks up while each parent is a View, so the loop stops at the view root. The first
        // WithHint ancestor wins, and editorInfo is changed in place.
        for (ViewParent parent = hostView.getParent(); parent instanceof View;
             parent = parent.getParent()) {
            if (parent instanceof WithHint) {
                WithHint layout = (WithHint) parent;
                editorInfo.hintText = layout.getHint();
                break;
            }
        }
        return ic;
    }

    /**
     * The lower bound is tested first, so when min exceeds max, any d below min returns min.
     * Examples: clamp(-3, 0, 10) is 0, and clamp(12, 0, 10) is 10.
     */
    public static int clamp(int d, int min, int max) {
        if (d < min) {
            return min;
        }
        if (d > max) {
            return max;
        }
        return d;
    }

}
