/*
 * Dialog button handler for the system-app list that calls PackageActionHelper.perform() with the
 * fragment's context, the AppRegistry entry for the package, and the package name. The index of
 * the pressed button is ignored.
 */
package app.ui;

import android.content.DialogInterface;

import app.actions.PackageActionHelper;
import app.model.AppItem;
import app.util.AppRegistry;
import com.quavoza.cbbloatremover.frags.SystemFragment;

public class SystemAppActionClickListener implements DialogInterface.OnClickListener {

    public final SystemFragment fragment;
    public final AppItem app;

    public SystemAppActionClickListener(SystemFragment fragment, AppItem app) {
        this.fragment = fragment;
        this.app = app;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

        PackageActionHelper.perform(fragment.getContext(), AppRegistry.findApp(app.packageName), app.packageName);

    }
}
