/*
 * Dialog button handler that only dismisses the dialog; the adapter argument is not kept.
 */
package adapter;

import android.content.DialogInterface;

public class DismissClickListener implements DialogInterface.OnClickListener {
    public DismissClickListener(AppListAdapter adapter) {
    }

    @Override
    public void onClick(DialogInterface d, int id) {
        d.dismiss();
    }
}
