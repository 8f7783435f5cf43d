/*
 * Lists the apps that AppRegistry.getApps(0) returns, with search filtering and a per-app action
 * dialog. It follows the same flow as InstalledFragment but uses the System listener classes and
 * passes false as the adapter's third argument. loadApps, refreshList and the "updateList"
 * broadcast receiver each rebuild the shared adapter field, which the search box then filters. The
 * dialog offers Extract only for apps that AppRegistry.findApp can locate, and taps that land on
 * no item are ignored. The receiver is active between onViewCreated and onDestroyView.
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

import app.ui.SystemAppActionClickListener;
import app.ui.SystemDismissClickListener;
import app.ui.SystemUninstallClickListener;

public class SystemFragment extends Fragment {

    public ListView listView;
    public AppListAdapter adapter;
    public EditText searchField;

    /**
     * Rebuilds the adapter from getApps(0) on each "updateList" local broadcast. The click
     * listener from loadApps stays attached to listView. Exceptions are swallowed.
     */
    public BroadcastReceiver updateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                List<AppItem> list = AppRegistry.getApps(0);
                adapter = new AppListAdapter(getActivity(), list, false);
                listView.setAdapter(adapter);

            } catch (Exception e) {
                int linenumber = Thread.currentThread().getStackTrace()[2].getLineNumber();
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call, the host never calls onCreateOptionsMenu or onOptionsItemSelected for
        // this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        MenuInflater inflater = getActivity().getMenuInflater();
        inflater.inflate(R.menu.main_bar, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {

        // Only the refresh and settings items are consumed; returning false passes any other item
        // on to the host.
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
     * AppRegistry is refreshed first so that loadApps sees the new data. The current search text
     * is then applied to the freshly created adapter, because the old adapter and its filter were
     * replaced.
     */
    private void refreshList() {

        AppRegistry.refresh(getActivity());
        loadApps();
        adapter.filter.filter(searchField.getText().toString());

    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_second, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        ((MainActivity) getActivity()).setTitle("System Apps");

        listView = view.findViewById(R.id.list);

        searchField = view.findViewById(R.id.searchView);

        // Removed again in onDestroyView, so recreating the view does not stack up registrations.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(updateReceiver, new IntentFilter("updateList"));

        // Runs after listView is found, because loadApps calls setAdapter on it.
        loadApps();

        FloatingActionButton fab = view.findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The floating button navigates in the opposite direction to InstalledFragment's,
                // via action_SecondFragment_to_FirstFragment.
                NavHostFragment.findNavController(SystemFragment.this)
                        .navigate(R.id.action_SecondFragment_to_FirstFragment);
            }
        });

        searchField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Uses whatever adapter the field holds at the moment of typing, so the filter
                // follows reloads.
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
     * Each call replaces both the adapter and the item click listener on listView. A thrown
     * exception is caught, and the list keeps whatever adapter it already had.
     */
    public final void loadApps() {

        try {

            List<AppItem> list = AppRegistry.getApps(0);
            adapter = new AppListAdapter(getActivity(), list, false);

            listView.setAdapter(adapter);

            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    // Read on every tap, so a change to the ads setting takes effect without
                    // reloading the list.
                    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());

                    int pos = i;
                    // Offset the clicked position when ads are enabled
                    if (prefs.getBoolean(getActivity().getString(R.string.key_ads), true)) {
                        // Worked example: position 13 gives adCount 13 / 4 = 3 and pos 10.
                        // Positions 0 to 3 are unchanged because integer division gives 0.
                        int adCount = pos / 4;
                        pos -= adCount;
                    }
                    // Stops without showing a dialog when no item sits at the adjusted position,
                    // which also protects the cast and the field reads below.
                    if (adapterView.getItemAtPosition(pos) == null) {
                        return;
                    }

                    // Looked up a second time; the first call only served the null test.
                    AppItem item = (AppItem) adapterView.getItemAtPosition(pos);

                    String dialogTitle = item.packageName + " v" + item.summary;

                    // Cancel and Uninstall are always present; Extract is added conditionally
                    // below, before show is called.
                    AlertDialog.Builder dialogBuilder = new MaterialAlertDialogBuilder(getActivity(), R.style.MyDialogTheme)
                            .setTitle(dialogTitle)
                            .setMessage("Select any action")
                            .setNegativeButton("cancel", new SystemDismissClickListener(SystemFragment.this))
                            .setNeutralButton("Uninstall", new SystemUninstallClickListener(SystemFragment.this, item));

                    // Extract is added only when findApp returns non-null for item.packageName.
                    // Otherwise the dialog offers only cancel and Uninstall.
                    if (AppRegistry.findApp(item.packageName) != null) {
                        // Extract receives this fragment and the chosen item, like the Uninstall
                        // listener.
                        dialogBuilder.setPositiveButton("Extract", new SystemAppActionClickListener(SystemFragment.this, item));
                    }
                    else {
                        // Only writes to standard output; the dialog still shows, without an
                        // Extract button.
                        System.out.println("nothing");
                    }
                    dialogBuilder.show();

                }
            });
        } catch (Exception e) {
            int linenumber = Thread.currentThread().getStackTrace()[2].getLineNumber();
        }
    }
}
