/*
 * Backs an expandable server list with two fixed groups, streaming at position 0 and game at
 * position 1, whose children are the entries of the matching lists, followed by one childless
 * group per custom server. setServerLists must run before the list view asks for counts, because
 * getGroupCount and getChildrenCount call size() on the stored lists. Both getGroupView and
 * getChildView inflate a row once, cache its views in a GroupViewHolder kept as the row's tag, and
 * then bind icon, name and selection mark. The selected row is read from VpnManager on every bind,
 * so a change there shows once the list is redrawn.
 */
package com.almevio.vpn.adapter;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.almevio.vpn.base.BaseApplication;
import com.almevio.vpn.bean.ServerBean;
import com.almevio.vpn.secure.free.R;
import com.almevio.vpn.utils.FlagDrawables;
import com.almevio.vpn.utils.VpnManager;

import java.util.List;

public class ServerExpandableAdapter extends BaseExpandableListAdapter {


    private List<ServerBean> streamServers;
    private List<ServerBean> gameServers;
    /**
     * Each entry here becomes its own group at position index plus 2, so the group count grows
     * with this list.
     */
    private List<ServerBean> customServers;

    /**
     * Stores the three list references as given, without copying them; this method does not notify
     * the view, so the caller must trigger a redraw after replacing the lists.
     */
    public void setServerLists(List<ServerBean> streamServers, List<ServerBean> gameServers, List<ServerBean> customServers) {
        this.streamServers = streamServers;
        this.gameServers = gameServers;
        this.customServers = customServers;
    }

    @Override
    public View getChildView(int groupPosition, final int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {

        View currentView;
        GroupViewHolder groupViewHolder;
        ServerBean bean = null;

        // A row is inflated only when there is no view to reuse, and its holder keeps the view
        // lookups so later binds skip findViewById; inflating with a null root means no parent
        // layout params are applied to the row's root.
        if (convertView == null) {

            groupViewHolder = new GroupViewHolder();
            currentView = LayoutInflater
                    .from(parent.getContext()).inflate(R.layout.item_server_list_child,
                            null);
            groupViewHolder.nameText = currentView.findViewById(R.id.server_name);
            groupViewHolder.iconView = currentView.findViewById(R.id.server_icon);
            groupViewHolder.selectionView = currentView.findViewById(R.id.selection);
            currentView.setTag(groupViewHolder);

        } else {
            groupViewHolder = (GroupViewHolder) convertView.getTag();
            currentView = convertView;
        }

        // Only groups 0 and 1 have children; a position beyond the list's size leaves bean null,
        // and the row is then returned without rebinding.
        if (groupPosition == 0) {
            if (childPosition < streamServers.size()) {
                bean = streamServers.get(childPosition);
            }
        } else if (groupPosition == 1) {
            if (childPosition < gameServers.size()) {
                bean = gameServers.get(childPosition);
            }
        }

        if (bean != null) {
            // A child is marked selected only when its group and position equal VpnManager's
            // selectedGroupPosition and selectedChildPosition.
            if (groupPosition == VpnManager.getInstance().selectedGroupPosition && childPosition == VpnManager.getInstance().selectedChildPosition) {
                groupViewHolder.selectionView.setImageResource(R.drawable.selection);
            } else {
                groupViewHolder.selectionView.setImageResource(R.drawable.unselection);
            }
            // The flag is looked up from the country code; the generic fastest_server icon is used
            // instead when no flag comes back or when the display name equals the default server
            // name string.
            Drawable d = FlagDrawables.getFlagDrawable(parent.getContext(), bean.getCountryCode());
            if (d == null || bean.getDisplayName().equals(BaseApplication.getInstance().getString(R.string.server_name_default))) {
                groupViewHolder.iconView.setImageResource(R.drawable.fastest_server);
            } else {
                groupViewHolder.iconView.setImageDrawable(d);
            }
            // An entry with a null or empty country code is labelled with the default server name,
            // whatever its display name holds.
            if (TextUtils.isEmpty(bean.getCountryCode())) {
                groupViewHolder.nameText.setText(parent.getContext().getString(R.string.server_name_default));
            } else {
                groupViewHolder.nameText.setText(bean.getDisplayName());
            }
        }

        return currentView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Group 0 maps to streaming children and group 1 to game children, while every
        // custom-server group reports 0, so it never expands into rows.
        if (groupPosition == 0) {
            return streamServers.size();
        } else if (groupPosition == 1) {
            return gameServers.size();
        } else {
            return 0;
        }
    }


    @Override
    public Object getGroup(int groupPosition) {
        // No group object is exposed; rows are bound straight from the adapter's own lists rather
        // than through getGroup.
        return null;
    }


    @Override
    public int getGroupCount() {
        // Example: with 3 custom servers the list has 5 groups, and positions 2, 3 and 4 map to
        // customServers indexes 0, 1 and 2.
        return 2 + customServers.size();
    }


    @Override
    public long getGroupId(int groupPosition) {
        return 0;
    }


    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {

        View currentView;
        GroupViewHolder groupViewHolder;
        if (convertView == null) {
            groupViewHolder = new GroupViewHolder();
            currentView = LayoutInflater
                    .from(parent.getContext()).inflate(R.layout.item_server_list,
                            null);
            groupViewHolder.nameText = currentView.findViewById(R.id.server_name);
            groupViewHolder.iconView = currentView.findViewById(R.id.server_icon);
            groupViewHolder.selectionView = currentView.findViewById(R.id.selection);
            groupViewHolder.dividerView = currentView.findViewById(R.id.black);
            currentView.setTag(groupViewHolder);

        } else {
            groupViewHolder = (GroupViewHolder) convertView.getTag();
            currentView = convertView;
        }

        // The two fixed groups get hard-coded titles and icons; when expanded, the divider under
        // the header is hidden and the indicator switches to server_expand, and when collapsed it
        // returns to server_normal.
        if (groupPosition == 0) {
            groupViewHolder.nameText.setText("Streaming proxy");
            groupViewHolder.iconView.setImageResource(R.drawable.stream_icon);
            if (isExpanded) {
                groupViewHolder.dividerView.setVisibility(View.GONE);
                groupViewHolder.selectionView.setImageResource(R.drawable.server_expand);
            } else {
                groupViewHolder.dividerView.setVisibility(View.VISIBLE);
                groupViewHolder.selectionView.setImageResource(R.drawable.server_normal);
            }

        } else if (groupPosition == 1) {
            groupViewHolder.nameText.setText("Game proxy");
            groupViewHolder.iconView.setImageResource(R.drawable.game_icon);
            if (isExpanded) {
                groupViewHolder.dividerView.setVisibility(View.GONE);
                groupViewHolder.selectionView.setImageResource(R.drawable.server_expand);
            } else {
                groupViewHolder.dividerView.setVisibility(View.VISIBLE);
                groupViewHolder.selectionView.setImageResource(R.drawable.server_normal);
            }
        } else {
            // Custom groups have no children, so the divider always shows and the right-hand image
            // serves as a selection mark rather than an expand indicator.
            groupViewHolder.dividerView.setVisibility(View.VISIBLE);
            // Positions 2 and up are offset by the two fixed groups, so group 2 reads
            // customServers index 0.
            ServerBean server = customServers.get(groupPosition - 2);

            // A custom group is selected when its position equals selectedGroupPosition. This
            // matches the group test in getChildView.
            if (groupPosition == VpnManager.getInstance().selectedGroupPosition) {
                groupViewHolder.selectionView.setImageResource(R.drawable.selection);
            } else {
                groupViewHolder.selectionView.setImageResource(R.drawable.unselection);
            }

            Drawable d = FlagDrawables.getFlagDrawable(parent.getContext(), server.getCountryCode());
            if (d == null || server.getDisplayName().equals(BaseApplication.getInstance().getString(R.string.server_name_default))) {
                groupViewHolder.iconView.setImageResource(R.drawable.fastest_server);
            } else {
                groupViewHolder.iconView.setImageDrawable(d);
            }

            if (TextUtils.isEmpty(server.getCountryCode())) {
                groupViewHolder.nameText.setText(parent.getContext().getString(R.string.server_name_default));
            } else {
                groupViewHolder.nameText.setText(server.getDisplayName());
            }
        }

        return currentView;
    }

    @Override
    public boolean hasStableIds() {
        // Every id is 0 and ids are declared unstable, so the list cannot use ids to follow rows
        // across data changes.
        return false;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return null;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return 0;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Returning true lets the list deliver click events for every child row.
        return true;
    }

    /**
     * Caches one row's views; dividerView is looked up only for group rows and stays null in child
     * rows, which never touch it.
     */
    class GroupViewHolder {
        private TextView nameText;
        private ImageView iconView;
        private ImageView selectionView;
        private View dividerView;
    }
}
