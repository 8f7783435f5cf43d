/*
 * Backs an ExpandableListView of FAQ entries: groupTitles gives the question rows in order, and
 * childMap maps each title to its answer lines. Child lookups go through the title, so every title
 * needs a list in childMap. getGroupView and getChildView inflate faq_item and faq_answer rows
 * when there is nothing to recycle, set their text, and pass any exception to ExceptionLogger with
 * a line number before returning the view.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import androidx.fragment.app.ActivityLogger;

import app.support.ExceptionLogger;

import com.quavoza.cbbloatremover.R;

import java.util.HashMap;
import java.util.List;

public class FaqExpandableAdapter extends BaseExpandableListAdapter {
    public Context context;
    public List<String> groupTitles;
    public HashMap<String, List<String>> childMap;

    /**
     * Receives the exception messages built in the view methods.
     */
    public ActivityLogger logger;

    public FaqExpandableAdapter(Context context, List<String> groupTitles, HashMap<String, List<String>> childMap) {
        this.context = context;
        this.groupTitles = groupTitles;
        this.childMap = childMap;

        this.logger = new ActivityLogger(context);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Two-step lookup from group position to title to answer list to child; a title with no
        // entry in childMap makes get return null and this call throw.
        return this.childMap.get(this.groupTitles.get(groupPosition)).get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids are positions within their group, so they repeat across groups, which is why
        // hasStableIds reports false.
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        try {
            final String childText = (String) getChild(groupPosition, childPosition);

            if (convertView == null) {
                LayoutInflater infalInflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // Inflated with no parent; the TextView is looked up again on every call because
                // no holder is kept.
                convertView = infalInflater.inflate(R.layout.faq_answer, null);
            }

            TextView txtListChild = convertView.findViewById(R.id.faqListItem);

            txtListChild.setText(childText);
        } catch (Exception e) {
            StringBuilder loggingMessage = new StringBuilder();
            // The message holds the class name and a line number read from the current thread's
            // stack trace; ExceptionLogger then appends the exception text.
            loggingMessage.append(FaqExpandableAdapter.class.getSimpleName()).append(":: Line no.").append(Thread.currentThread().getStackTrace()[2].getLineNumber()).append("::");
            ExceptionLogger.logException(e, loggingMessage, this.logger);
        }

        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Uses the same title lookup as getChild and needs the same childMap entry, with no catch
        // around it here.
        return this.childMap.get(this.groupTitles.get(groupPosition)).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return this.groupTitles.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return this.groupTitles.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        try {
            String headerTitle = this.groupTitles.get(groupPosition);
            if (convertView == null) {
                LayoutInflater infalInflater = (LayoutInflater) this.context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = infalInflater.inflate(R.layout.faq_item, null);
            }

            TextView lblListHeader = convertView
                    .findViewById(R.id.faqListHeader);
            lblListHeader.setText(headerTitle);
        } catch (Exception e) {
            StringBuilder loggingMessage = new StringBuilder();
            loggingMessage.append(FaqExpandableAdapter.class.getSimpleName()).append(":: Line no.").append(Thread.currentThread().getStackTrace()[2].getLineNumber()).append("::");
            ExceptionLogger.logException(e, loggingMessage, this.logger);
        }

        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are positions, not tied to the entries, so they are reported as unstable.
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Every answer row can be selected.
        return true;
    }
}
