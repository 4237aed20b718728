/*
 * Binds a caller-owned list of NavDrawerItem to side-menu rows, one row per item, each with its
 * icon and title. The list is kept by reference, so changes show after a notify call.
 */
package com.mivinix.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivinix.R;
import com.mivinix.model.NavDrawerItem;

import java.util.List;

/**
 * Rows of the side menu, each showing an item's icon and title. Taps are handled by the caller
 * (MenuActivity attaches a RecyclerTouchListener to the list).
 */
public class NavigationDrawerAdapter extends RecyclerView.Adapter<NavigationDrawerAdapter.ViewHolder> {

    private List<NavDrawerItem> data;
    private LayoutInflater inflater;
    private Context context;

    public NavigationDrawerAdapter(Context context, List<NavDrawerItem> data) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.data = data;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each row inflates the same layout, with no view types.
        View view = inflater.inflate(R.layout.row_nav_drawer, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        NavDrawerItem current = data.get(position);
        holder.navTitle.setText(current.getTitle());
        // getIcon() is a drawable resource id, set directly on the image.
        holder.navIcon.setImageResource(current.getIcon());
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView navIcon;
        TextView navTitle;

        public ViewHolder(View itemView) {
            super(itemView);
            navIcon = (ImageView) itemView.findViewById(R.id.navIcon);
            navTitle = (TextView) itemView.findViewById(R.id.navTitle);
        }
    }
}
