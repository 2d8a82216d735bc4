/*
 * Backs an expandable list whose groups are the strings of User_list, in list order, and whose
 * children are the list that TalkGroup maps each group string to. The counts and items the list
 * asks for are read straight from that map and list at call time, and both kinds of row go through
 * row, which fills text1 of a platform one-line layout. Every string in User_list must be a key of
 * TalkGroup, or the child lookups throw NullPointerException.
 */
package network.bm.monitor.bmclient;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;

/**
 * Talkgroup lines as groups, each with its "dongle - call" lines as children.
 */
public class UsersAdapater extends BaseExpandableListAdapter {

    private Context ctx;
    /**
     * Keyed by the strings in User_list; keys absent from User_list are never shown.
     */
    private HashMap<String, List<String>> TalkGroup;
    private List<String> User_list;

    public UsersAdapater(Context ctx, HashMap<String, List<String>> TalkGroup, List<String> User_list) {
        // The caller's map and list are kept as given, so later changes to them are seen by the
        // next call that reads them.
        this.ctx = ctx;
        this.TalkGroup = TalkGroup;
        this.User_list = User_list;
    }

    @Override
    public int getGroupCount() {
        return User_list.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // The group's string is the map key, so a group with an empty list shows as a header with
        // no children.
        return TalkGroup.get(User_list.get(groupPosition)).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return User_list.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return TalkGroup.get(User_list.get(groupPosition)).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are only positions within a group, so children of different groups share ids;
        // hasStableIds returning false tells the list not to rely on them.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        return row(android.R.layout.simple_expandable_list_item_1, (String) getGroup(groupPosition), convertView, parent);
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        return row(android.R.layout.simple_list_item_1, (String) getChild(groupPosition, childPosition), convertView, parent);
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    private View row(int layout, String text, View convertView, ViewGroup parent) {
        // A recycled view is reused as is, and only its text1 is rewritten; both layouts passed in
        // carry a TextView with that id.
        if (convertView == null) {
            convertView = LayoutInflater.from(ctx).inflate(layout, parent, false);
        }
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(text);
        return convertView;
    }
}
