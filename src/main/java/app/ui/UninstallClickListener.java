/*
 * Handles the uninstall confirm button for a user app. If the chosen package is this app's own, it
 * shows a custom long toast and uninstalls nothing. Any other package opens the system
 * ACTION_DELETE screen for package:<name>, and the fragment's list is refreshed 2 s later.
 */
package app.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import app.model.AppItem;
import com.quavoza.cbbloatremover.R;
import com.quavoza.cbbloatremover.frags.InstalledFragment;

public class UninstallClickListener implements DialogInterface.OnClickListener {

    public final InstalledFragment fragment;
    public final AppItem app;

    public UninstallClickListener(InstalledFragment fragment, AppItem app) {
        this.fragment = fragment;
        this.app = app;

    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The package name comes from the hosting activity, and the comparison below is an exact
        // string match.
        String currentPackageName = fragment.getActivity().getPackageName();
        String uninstallPackageName = app.packageName;
        if (uninstallPackageName.equals(currentPackageName)) {
            //Create and show Toast
            View kidding = fragment.getLayoutInflater()
                    .inflate(R.layout.custom_toast_kidding, (ViewGroup) fragment.rootView.findViewById(R.id.CustomToast));

            Toast toast = new Toast(fragment.getContext());
            TextView text = kidding.findViewById(R.id.ToastText);
            text.setText("Are you kidding me?");
            toast.setDuration(Toast.LENGTH_LONG);
            toast.setView(kidding);
            toast.show();


        } else {

            Intent intent = new Intent(Intent.ACTION_DELETE);
            // ACTION_DELETE with a package: URI opens the system uninstall confirmation;
            // startActivity() returns without waiting for the user's answer.
            intent.setData(Uri.parse("package:" + app.packageName));
            fragment.startActivity(intent);

            // The list refreshes on the main thread 2 s later, whether or not the uninstall was
            // confirmed, unless the user has left the screen by then.
            Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (fragment.isAdded()) {
                        fragment.refreshList();
                    }
                }
            }, 2000);

        }

    }


}
