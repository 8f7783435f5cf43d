/*
 * Lists OurApp entries, each row with a name, details, an icon and an install button. getView
 * reuses rows through a ViewHolder tag, then on every bind resets the button's text, background,
 * enabled state and click handler from the current entry, because a recycled row may last have
 * shown an app with the other install state. A click on the button opens a Play Store details page
 * for the entry's package. Failures in binding or in the click are logged through ExceptionLogger.
 */
package adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.ActivityLogger;

import app.model.OurApp;

import app.support.ExceptionLogger;

import com.quavoza.cbbloatremover.R;

import util.PackageManagerWrapper;

import java.util.ArrayList;

public class OurAppsAdapter extends BaseAdapter {

    public Context context;
    public ArrayList<OurApp> apps;

    /**
     * Receives the messages logged from getView and the button handler.
     */
    public ActivityLogger logger;

    public OurAppsAdapter(Context context, ArrayList<OurApp> list) {
        this.context = context;
        this.apps = list;

        new PackageManagerWrapper(this.context);

        this.logger = new ActivityLogger(context);
    }

    public int getCount() {
        // One row per entry, with no extra rows.
        return apps.size() ;
    }

    public Object getItem(int position) {
        return apps.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        try {
            // Holder pattern
            ViewHolder holder;

            if (convertView == null) {
                LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = mInflater.inflate(R.layout.our_app_layout, null, true);

                holder = new ViewHolder();

                holder.name = convertView.findViewById(R.id.app_name);
                holder.details = convertView.findViewById(R.id.app_details);
                holder.icon = convertView.findViewById(R.id.app_icon_pop);
                holder.installButton = convertView.findViewById(R.id.installed);

                convertView.setTag(holder);
            } else {
                // Recycled row: the holder stored on inflation supplies the views.
                holder = (ViewHolder) convertView.getTag();
            }

            final OurApp app = apps.get(position);
            holder.name.setText(app.name);
            holder.details.setText(app.details);
            holder.icon.setImageDrawable(app.icon);

            // Installed apps get a disabled "Installed" button with the installed ripple, and
            // others an enabled "Install" button with the other ripple; both branches set every
            // property because the row may be recycled.
            String buttonText = "Install";
            if (app.installed) {
                buttonText = "Installed";

                holder.installButton.setBackground(this.context.getResources().getDrawable(R.drawable.ripple_installed));
                holder.installButton.setEnabled(false);
            } else {
                holder.installButton.setBackground(this.context.getResources().getDrawable(R.drawable.ripple_not_installed));
                holder.installButton.setEnabled(true);
            }
            holder.installButton.setText(buttonText);

            // Replaced on every bind so the captured app is the one now shown; a disabled button
            // does not deliver the click.
            holder.installButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                       // The details URL is built from the entry's package name.
                       Intent goToMarket = new Intent(Intent.ACTION_VIEW).setData(
                                Uri.parse("https://play.google.com/store/apps/details?id=" + app.packageName));
                        context.startActivity(goToMarket);
                    } catch (Exception e) {
                        StringBuilder loggingMessage = new StringBuilder();
                        // A failure to start the activity, such as no app handling the URL, is
                        // logged rather than thrown.
                        loggingMessage.append(getClass().getSimpleName()).append(":: Line no.").append(Thread.currentThread().getStackTrace()[2].getLineNumber()).append("::");
                        ExceptionLogger.logException(e, loggingMessage, OurAppsAdapter.this.logger);
                    }
                }
            });
        } catch (Exception e) {
            // Binding errors are logged, and the view is returned as it stands.
            StringBuilder loggingMessage = new StringBuilder();
            loggingMessage.append(OurAppsAdapter.class.getSimpleName()).append(":: Line no.").append(Thread.currentThread().getStackTrace()[2].getLineNumber()).append("::");
            ExceptionLogger.logException(e, loggingMessage, this.logger);
        }

        return convertView;
    }

    /**
     * Views looked up once per inflated row.
     */
    public class ViewHolder {
        public TextView name;
        public TextView details;
        public Button installButton;
        public ImageView icon;
    }
}
