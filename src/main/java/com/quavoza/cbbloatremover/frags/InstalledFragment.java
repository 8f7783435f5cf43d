/*
 * Shows the apps that AppRegistry.getApps(1) returns in a searchable ListView and opens an action
 * dialog for the tapped app. loadApps builds a fresh AppListAdapter and item click listener.
 * refreshList, the refresh menu item and the "updateList" local broadcast all rebuild the list
 * through the same getApps(1) call. Every path writes the shared adapter field, so the search box
 * filters whichever adapter was installed last. The receiver is registered in onViewCreated and
 * removed in onDestroyView, tying it to the lifetime of the view whose listView it writes to.
 */
package com.quavoza.cbbloatremover.frags;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.navigation.fragment.NavHostFragment;

import adapter.AppListAdapter;

import app.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.quavoza.cbbloatremover.R;
import com.quavoza.cbbloatremover.activity.AdminSettingsActivity;
import com.quavoza.cbbloatremover.activity.MainActivity;

import app.util.AppRegistry;

import java.util.List;

import app.model.AppItem;

import app.ui.AppActionClickListener;
import app.ui.DismissClickListener;
import app.ui.UninstallClickListener;

public class InstalledFragment extends Fragment {

    public final static int ZERO_INDEX = 0;

    public ListView listView;
    public AppListAdapter adapter;
    public EditText searchField;
    public View rootView;

    /**
     * Swaps in a new adapter built from getApps(1) whenever an "updateList" intent arrives through
     * LocalBroadcastManager. The item click listener set in loadApps stays on listView, so taps
     * keep working on the new rows. Any exception is caught and dropped.
     */
    public BroadcastReceiver updateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {

                List<AppItem> list = AppRegistry.getApps(1);
                adapter = new AppListAdapter(getActivity(), list, true);
                listView.setAdapter(adapter);

            } catch (Exception e) {
                int linenumber = Thread.currentThread().getStackTrace()[2].getLineNumber();
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed so the host calls onCreateOptionsMenu and onOptionsItemSelected for this
        // fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        // Inflates main_bar with the activity's inflater rather than the one passed in as a
        // parameter.
        MenuInflater inflater = getActivity().getMenuInflater();
        inflater.inflate(R.menu.main_bar, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {

        // Returning true consumes the refresh and settings items; returning false for any other
        // item lets the host handle it.
        switch (menuItem.getItemId()) {
            case R.id.action_refresh:
                refreshList();
                return true;

            case R.id.action_settings:
                startActivity(new Intent(getActivity(), AdminSettingsActivity.class));
                return true;

            default:
                return false;
        }

    }

    /**
     * Order matters here. AppRegistry must be refreshed before loadApps reads getApps(1). The
     * filter is reapplied last because loadApps replaces the adapter that held the previous
     * filter, so search text the user typed survives a refresh.
     */
    public final void refreshList() {

        AppRegistry.refresh(getActivity());
        loadApps();
        adapter.filter.filter(searchField.getText().toString());

    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_first, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        ((MainActivity) getActivity()).setTitle("Installed Apps");

        listView = view.findViewById(R.id.list);
        rootView = view;

        searchField = view.findViewById(R.id.searchView);
        // Paired with the unregister in onDestroyView, so each new view registers the receiver
        // exactly once.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(updateReceiver, new IntentFilter("updateList"));

        // listView must already be assigned, because loadApps sets its adapter.
        loadApps();

        FloatingActionButton fab = view.findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                NavHostFragment.findNavController(InstalledFragment.this)
                        .navigate(R.id.action_FirstFragment_to_SecondFragment);
            }
        });

        searchField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Reads the adapter field on each keystroke, so after a reload the typed text
                // filters the newest adapter.
                adapter.filter.filter(charSequence.toString());
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

    }

    @Override
    public void onDestroyView() {
        // Registered again when the view is created again.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(updateReceiver);
        super.onDestroyView();
    }

    /**
     * Builds the adapter with true as its third argument, where SystemFragment passes false. Each
     * call sets a new click listener, which replaces any earlier one on listView. Exceptions are
     * caught and discarded, so a failure in getApps leaves the previous adapter in place.
     */
    public final void loadApps() {
        try {

            List<AppItem> list = AppRegistry.getApps(1);
            adapter = new AppListAdapter(getActivity(), list, true);
            listView.setAdapter(adapter);

            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    // As in SystemFragment, the clicked position skips the ad rows when ads are on.
                    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
                    if (prefs.getBoolean(getActivity().getString(R.string.key_ads), true)) {
                        // Worked example: a tap at position 9 becomes 9 - 9 / 4 = 9 - 2 = 7 before
                        // the lookup. The preference defaults to true, so the offset applies
                        // whenever the key has never been set.
                        i -= i / 4;
                    }
                    // The cast assumes the row at the adjusted position holds an AppItem.
                    AppItem item = (AppItem) adapterView.getItemAtPosition(i);
                    String dialogTitle = item.packageName + " v" + item.summary;
                    // Extract, cancel and Uninstall are always offered here. Each listener
                    // receives this fragment, and Extract and Uninstall also receive the chosen
                    // item.
                    AlertDialog.Builder dialogBuilder = new MaterialAlertDialogBuilder(getActivity(), R.style.MyDialogTheme)
                            .setTitle(dialogTitle)
                            .setMessage("Select any action")
                            .setPositiveButton("Extract", new AppActionClickListener(InstalledFragment.this, item))
                            .setNegativeButton("cancel", new DismissClickListener(InstalledFragment.this))
                            .setNeutralButton("Uninstall", new UninstallClickListener(InstalledFragment.this, item));
                    dialogBuilder.show();

                }
            });
        } catch (Exception e) {
            int linenumber = Thread.currentThread().getStackTrace()[2].getLineNumber();
        }
    }
}
