/*
 * Shows a fixed-size dialog with a close button and a GIF; tapping the close button dismisses the
 * dialog and tapping the GIF shows a long toast. All the setup happens in onCreateView(), which
 * inflates the layout, sizes the window and clears its background, then attaches both listeners.
 * Each step sits in its own try/catch. Each catch passes the exception, a tag made of a class name
 * and a stack line number, and errorReporter to ExceptionLogger.logException().
 */
package app.ui;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.fragment.app.ActivityLogger;
import androidx.fragment.app.DialogFragment;

import app.support.ExceptionLogger;
import com.quavoza.cbbloatremover.R;
import pl.droidsonroids.gif.GifImageView;

public class FlagDialogFragment extends DialogFragment {

    public ImageView closeButton;
    public GifImageView flagGif;

    /**
     * Created in onCreateView() before the first try block, so each catch block in this fragment,
     * including those in the click handlers, has a logger to pass.
     */
    public ActivityLogger errorReporter;

    public FlagDialogFragment() {
    }

    //Empty constructor is required for DialogFragment
    //Make sure not to add arguments to the constructor

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false; the returned view is handed back to the DialogFragment, not added
        // to container here.
        View view = inflater.inflate(R.layout.frag_flag_dialog, container, false);

        closeButton = view.findViewById(R.id.exit);
        flagGif = view.findViewById(R.id.flag_gif);

        errorReporter = new ActivityLogger(getContext());

        try {
            // Both sizes are pixel values from dimension resources. A failure while sizing is
            // logged, and setup still goes on to attach the listeners.
            int width = getResources().getDimensionPixelSize(R.dimen.popup_width);
            int height = getResources().getDimensionPixelSize(R.dimen.popup_height);
            getDialog().getWindow().setLayout(width, height);
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        } catch (Exception e) {
            // The tag carries the class's simple name and a line number read from the current
            // thread's stack when the catch runs, not from e.
            int lineNumber = Thread.currentThread().getStackTrace()[2].getLineNumber();
            final StringBuilder TAG = new StringBuilder().append(FlagDialogFragment.this.getClass().getSimpleName())
                    .append(":: Line no.").append(lineNumber).append("::");
            ExceptionLogger.logException(e, TAG, errorReporter);
        }

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    getDialog().dismiss();

                } catch (Exception e) {
                    int lineNumber = Thread.currentThread().getStackTrace()[2].getLineNumber();
                    // Unqualified getClass() here resolves to the anonymous listener rather than
                    // FlagDialogFragment, so this tag carries that class's name, unlike the first
                    // catch block.
                    final StringBuilder TAG = new StringBuilder().append(getClass().getSimpleName())
                            .append(":: Line no.").append(lineNumber).append("::");
                    ExceptionLogger.logException(e, TAG, errorReporter);
                }

            }
        });

        flagGif.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // getContext() is read again on each tap; the toast text is fixed.
                    Toast.makeText(getContext(), "\uD83D\uDC9D Love from India \uD83D\uDC9D",
                            Toast.LENGTH_LONG).show();

                } catch (Exception e) {
                    int lineNumber = Thread.currentThread().getStackTrace()[2].getLineNumber();
                    final StringBuilder TAG = new StringBuilder().append(getClass().getSimpleName())
                            .append(":: Line no.").append(lineNumber).append("::");
                    ExceptionLogger.logException(e, TAG, errorReporter);
                }

            }
        });

        return view;

    }

}
