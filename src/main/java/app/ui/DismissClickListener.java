/*
 * Closes the dialog whichever button is pressed; the fragment passed to the constructor is neither
 * stored nor used.
 */
package app.ui;

import android.content.DialogInterface;

import com.quavoza.cbbloatremover.frags.InstalledFragment;

public class DismissClickListener implements DialogInterface.OnClickListener {

    public DismissClickListener(InstalledFragment fragment) {

    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

}
