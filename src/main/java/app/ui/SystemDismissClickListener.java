/*
 * Closes the dialog whichever button is pressed; the fragment passed to the constructor is neither
 * stored nor used.
 */
package app.ui;

import android.content.DialogInterface;

import com.quavoza.cbbloatremover.frags.SystemFragment;

public class SystemDismissClickListener implements DialogInterface.OnClickListener {

    public SystemDismissClickListener(SystemFragment fragment) {

    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
