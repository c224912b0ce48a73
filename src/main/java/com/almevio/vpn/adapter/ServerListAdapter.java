/*
 * Binds a flat list of servers to rows, marking as selected each row whose display name equals the
 * stored selectedName. The constructor fills selectedName from VpnManager's current server,
 * falling back to the default server name when there is none, and refreshSelection recomputes it
 * and redraws. setServers must run before the list asks for getCount, because getCount calls
 * size() on the stored list.
 */
package com.almevio.vpn.adapter;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.almevio.vpn.base.BaseApplication;
import com.almevio.vpn.bean.ServerBean;
import com.almevio.vpn.secure.free.R;
import com.almevio.vpn.utils.FlagDrawables;
import com.almevio.vpn.utils.VpnManager;

import java.util.List;

public class ServerListAdapter extends BaseAdapter {


    private List<ServerBean> servers;
    /**
     * Compared with equals against each row's display name, so every row carrying that name is
     * marked, not just one.
     */
    private String selectedName;

    public ServerListAdapter(boolean isFast) {

        // With no current server the default server name is used, so a row whose display name
        // equals that string shows as selected.
        if (VpnManager.getInstance().getCurrentServer() == null) {
            selectedName = BaseApplication.getInstance().getString(R.string.server_name_default);
        } else {
            selectedName = VpnManager.getInstance().getCurrentServer().serverName;
        }

    }

    /**
     * Keeps the list by reference and does not notify the view, so the caller must call
     * notifyDataSetChanged after replacing it.
     */
    public void setServers(List<ServerBean> servers) {
        this.servers = servers;
    }

    @Override
    public int getCount() {
        return servers.size();
    }

    @Override
    public Object getItem(int position) {
        return servers.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are the row positions, so they change whenever the list is reordered.
        return position;
    }

    @Override
    @SuppressLint("ResourceAsColor")
    public View getView(final int position, View convertView, ViewGroup parent) {

        View currentView;
        ItemViewHolder itemViewHolder;
        if (convertView == null) {

            itemViewHolder = new ItemViewHolder();
            currentView = LayoutInflater
                    .from(parent.getContext()).inflate(R.layout.item_server_list,
                            null);
            itemViewHolder.nameText = currentView.findViewById(R.id.server_name);
            itemViewHolder.iconView = currentView.findViewById(R.id.server_icon);
            itemViewHolder.selectionView = currentView.findViewById(R.id.selection);
            currentView.setTag(itemViewHolder);

        } else {
            itemViewHolder = (ItemViewHolder) convertView.getTag();
            currentView = convertView;
        }

        // Uses the same icon and label rules as the expandable adapter: the generic icon when no
        // flag is found or the name is the default, and the default label when the country code is
        // empty.
        ServerBean server = servers.get(position);
        // selectedName is taken from serverName, which holds the chosen server's display name.
        if (selectedName.equals(server.getDisplayName())) {
            itemViewHolder.selectionView.setImageResource(R.drawable.selection);
        } else {
            itemViewHolder.selectionView.setImageResource(R.drawable.unselection);
        }
        Drawable d = FlagDrawables.getFlagDrawable(parent.getContext(), server.getCountryCode());
        if (d == null || server.getDisplayName().equals(BaseApplication.getInstance().getString(R.string.server_name_default))) {
            itemViewHolder.iconView.setImageResource(R.drawable.fastest_server);
        } else {
            itemViewHolder.iconView.setImageDrawable(d);
        }
        if (TextUtils.isEmpty(server.getCountryCode())) {
            itemViewHolder.nameText.setText(parent.getContext().getString(R.string.server_name_default));
        } else {
            itemViewHolder.nameText.setText(server.getDisplayName());
        }

        return currentView;
    }

    public void refreshSelection(boolean isFast) {

        // The name is cleared first, so when isFast is false the current server's name is not kept
        // for matching.
        selectedName = "";
        if (isFast) {
            if (VpnManager.getInstance().getCurrentServer() == null) {
                selectedName = BaseApplication.getInstance().getString(R.string.server_name_default);
            } else {
                selectedName = VpnManager.getInstance().getCurrentServer().serverName;
            }
        }

        // Redraws the visible rows so getView reapplies the selection mark against the new name.
        notifyDataSetChanged();
    }

    class ItemViewHolder {
        private TextView nameText;
        private ImageView iconView;
        private ImageView selectionView;
    }
}
