/*
 * Feeds a ListView with app rows and, while the ads preference (key_ads, default true) is on, adds
 * a native banner ad row after every three apps. getCount, getItemViewType and getView share one
 * position scheme: every fourth slot is an ad, and an app slot maps back into filteredApps by
 * subtracting position / 4. AppFilter narrows apps into filteredApps, and publishResults swaps in
 * the new list and notifies the view. Rows that show the move control open showMoveDialog, whose
 * Ok button is handled by MoveToSystemClickListener.
 */
package adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.facebook.ads.NativeBannerAd;
import com.quavoza.cbbloatremover.R;

import ads.NativeAdListener;
import ads.NativeAdLoader;

import app.model.AppItem;

import java.util.ArrayList;
import java.util.List;

public class AppListAdapter extends BaseAdapter implements Filterable {

    public Context context;
    /**
     * Full list and the only source the filter reads from.
     */
    public List<AppItem> apps;
    /**
     * Starts as the same list instance as apps; publishResults replaces it with a new list rather
     * than editing it.
     */
    public List<AppItem> filteredApps;

    public AppFilter filter = new AppFilter();

    /**
     * Read on every bind, so a change shows up the next time getView runs.
     */
    public boolean showMoveButton = false;

    public AppListAdapter(Context context, List<AppItem> apps, boolean showMoveButton) {
        this.context = context;
        this.apps = apps;
        this.filteredApps = apps;

        this.showMoveButton = showMoveButton;
    }

    public int getCount() {
        // The preference is read on every call, so toggling it changes the row count at the next
        // layout pass.
        boolean areAdsEnabled = PreferenceManager.getDefaultSharedPreferences(context).getBoolean(context.getString(R.string.key_ads), true);

        if (!areAdsEnabled) {
            return filteredApps.size();
        }
        // One ad slot per three apps: 7 apps give 7 + 7 / 3 = 9 rows, with ads at positions 3 and
        // 7.
        return filteredApps.size() + (filteredApps.size() / 3);
    }

    public Object getItem(int position) {
        return filteredApps.get(position);
    }

    /**
     * Ids are plain positions, so they shift whenever the filter or the ads preference changes the
     * rows.
     */
    public long getItemId(int position) {
        return position;
    }

    /**
     * Dialog offering to move an app to the system apps list
     *
     * @param item item for which to display dialog
     */
    public static void showMoveDialog(final AppListAdapter adapt, final AppItem item) {
        // Static and given the adapter explicitly so the row click listeners can call it; the
        // adapter supplies the dialog's context.
        Context cont = adapt.context;
        String title = "Move " + item.packageName + " to System apps";
        AlertDialog.Builder builder = new AlertDialog.Builder(cont, R.style.MyDialogTheme);
        builder.setTitle(title);
        builder.setMessage("If you are having problem uninstalling this app, you can move it virtually to system app and uninstall it." +
                "\nIt will be reset when you open app again of press the refresh icon");

        // Cancel only dismisses; DismissClickListener's constructor ignores the adapter it is
        // given.
        DialogInterface.OnClickListener negative = new DismissClickListener(adapt);
        builder.setNegativeButton("cancel", negative);

        // Ok adds the item to AppRegistry.systemApps, broadcasts a list refresh and shows a toast.
        DialogInterface.OnClickListener positive = new MoveToSystemClickListener(adapt, item);
        builder.setPositiveButton("Ok", positive);

        builder.show();
    }

    public Filter getFilter() {
        return filter;
    }

    /**
     * Filtering runs on a worker thread and publishResults on the UI thread, as
     * android.widget.Filter arranges.
     */
    public class AppFilter extends Filter {

        @Override
        public FilterResults performFiltering(CharSequence constraint) {

            // Lower-casing both the constraint and each name makes the match case-insensitive; an
            // empty constraint keeps every app, since every string contains the empty string.
            constraint = constraint.toString().toLowerCase();
            FilterResults result = new FilterResults();

            // Always starts from the full list, not filteredApps, so both narrowing and widening a
            // query work.
            List<AppItem> apps = AppListAdapter.this.apps;
            int count = apps.size();
            final ArrayList<AppItem> filteredItems = new ArrayList<>(count);
            AppItem filterableString;

            for (int i = 0; i < count; i++) {
                filterableString = apps.get(i);
                // An app is kept when either its package name or its label contains the text, e.g.
                // "cam" keeps an app labelled "Camera".
                if (filterableString.packageName.toLowerCase().contains(constraint) || filterableString.label.toLowerCase().contains(constraint))
                    filteredItems.add(filterableString);
            }

            result.values = filteredItems;
            result.count = filteredItems.size();

            return result;
        }

        @SuppressWarnings("unchecked")
        @Override
        public void publishResults(CharSequence constraint, FilterResults results) {
            // The list swap and notifyDataSetChanged happen on the UI thread, where the ListView
            // reads the adapter.
            filteredApps = (ArrayList<AppItem>) results.values;
            notifyDataSetChanged();
        }
    }

    public View getView(final int position, View convertView, ViewGroup parent) {

        // Holder pattern
        ViewHolder holder;

        // A row is inflated only when there is none to recycle, so the ad load below runs once per
        // inflated row, and recycled rows keep the ad they already have.
        if (convertView == null) {
            LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = mInflater.inflate(R.layout.list_item, null, true);

            holder = new ViewHolder();
            holder.container = convertView.findViewById(R.id.main_main);
            holder.subtitle = convertView.findViewById(R.id.last_chat);
            holder.title = convertView.findViewById(R.id.Itemname);
            holder.icon = convertView.findViewById(R.id.largeIcon);
            holder.moveContainer = convertView.findViewById(R.id.move);

            holder.title.setSelected(true);
            holder.subtitle.setSelected(true);

            holder.nativeBannerContainer = convertView.findViewById(R.id.native_banner_ad_container_main);
            holder.nativeAdLayout = convertView.findViewById(R.id.nativeLayout);

            // Load a native banner ad for this row
            RelativeLayout bannerContainer = holder.nativeBannerContainer;
            // Each inflated row gets its own loader and its own banner ad object.
            NativeAdLoader loader = new NativeAdLoader(context, bannerContainer);
            // The ad unit is inflated against the banner container without attaching it, kept in
            // the holder and handed to the ad listener.
            LinearLayout adLayout = holder.adLayout = (LinearLayout) LayoutInflater.from(context)
                    .inflate(R.layout.native_banner_ad_unit, bannerContainer, false);
            // The banner is created only if the loader lacks one; the listener and load config are
            // rebuilt unless both exist and an ad is already loaded.
            if (loader.nativeBannerAd == null) {
                loader.nativeBannerAd = new NativeBannerAd(loader.context, loader.context.getString(R.string.nat_ban_ad_id));
            }
            if (loader.adListener == null || loader.loadAdConfig == null || !loader.nativeBannerAd.isAdLoaded()) {
                loader.adListener = new NativeAdListener(loader, adLayout);
                loader.loadAdConfig = loader.nativeBannerAd.buildLoadAdConfig().withAdListener(loader.adListener).build();
            }
            loader.nativeBannerAd.loadAd(loader.loadAdConfig);

            // The holder is stored as the tag so the recycling branch can reuse the looked-up
            // views.
            convertView.setTag(holder);
        } else {
            // view already defined, retrieve view holder
            holder = (ViewHolder) convertView.getTag();
        }

        // Any exception while binding is caught, and the row is returned in whatever state it had
        // reached.
        try {
            boolean areAdsEnabled = PreferenceManager.getDefaultSharedPreferences(context).getBoolean(context.getString(R.string.key_ads), true);
            if (areAdsEnabled) {

                // Type 0 is an app row; one row layout serves both types by toggling the app
                // container and the ad layout.
                if (getItemViewType(position) == 0) {

                    holder.container.setVisibility(View.VISIBLE);
                    holder.nativeAdLayout.setVisibility(View.GONE);

                    // position / 4 ad slots come before this position: position 5 has one ad
                    // before it and shows filteredApps[4].
                    int subRemainder = (position / 4);

                    final AppItem item = filteredApps.get(position - subRemainder);

                    if (showMoveButton) {
                        holder.moveContainer.setVisibility(View.VISIBLE);
                        // The listener is set on every bind, so a recycled row opens the dialog
                        // for the item it shows now.
                        holder.moveContainer.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                showMoveDialog(AppListAdapter.this, item);
                            }
                        });
                    } else {
                        holder.moveContainer.setVisibility(View.GONE);
                    }

                    holder.title.setText(item.packageName);
                    holder.subtitle.setText(item.label);
                    holder.icon.setImageDrawable(item.icon);
                } else {
                    // Ad slot: only the ad layout is shown, filled by the load started when the
                    // row was inflated.
                    holder.container.setVisibility(View.GONE);
                    holder.nativeAdLayout.setVisibility(View.VISIBLE);
                }
            } else {
                // With ads off, positions map straight to filteredApps, matching the count without
                // ad slots.
                holder.container.setVisibility(View.VISIBLE);
                holder.nativeAdLayout.setVisibility(View.GONE);

                final AppItem item = filteredApps.get(position);

                if (showMoveButton) {
                    holder.moveContainer.setVisibility(View.VISIBLE);
                    holder.moveContainer.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            showMoveDialog(AppListAdapter.this, item);
                        }
                    });
                } else {
                    holder.moveContainer.setVisibility(View.GONE);
                }

                holder.title.setText(item.packageName);
                holder.subtitle.setText(item.label);
                holder.icon.setImageDrawable(item.icon);
            }
        } catch (Exception e) {
            int lineNumber = Thread.currentThread().getStackTrace()[2].getLineNumber();
        }

        return convertView;
    }

    /**
     * Views looked up once per inflated row and reused through the row's tag.
     */
    public class ViewHolder {
        public RelativeLayout container;
        public TextView title;
        public TextView subtitle;
        public ImageView icon;
        public LinearLayout adLayout;
        public RelativeLayout moveContainer;

        public RelativeLayout nativeBannerContainer;
        public RelativeLayout nativeAdLayout;
    }

    @Override
    public int getItemViewType(int position) {
        // Positions 3, 7, 11 and so on get type 1, the ad slots that getCount adds.
        return (position + 1) % 4 == 0 ? 1 : 0;
    }
}
