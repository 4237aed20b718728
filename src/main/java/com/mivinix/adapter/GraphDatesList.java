/*
 * Lists GraphModel entries as rows that show each week's label and the earnings for that week as a
 * SAR price. The adapter reads the caller's list on each bind and keeps no other data. Tapping a
 * row reports the view and adapter position to an optional listener.
 */
package com.mivinix.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mivinix.R;
import com.mivinix.custom.CustomTextView;
import com.mivinix.helper.PriceFormatter;
import com.mivinix.helper.graph.GraphModel;

import java.util.ArrayList;

public class GraphDatesList extends RecyclerView.Adapter<GraphDatesList.ViewHolder> {

    private CustomItemClickListener customClickListener;
    private ArrayList<GraphModel> graphDatesList;
    private Context context;

    public GraphDatesList(ArrayList<GraphModel> graphDatesList, Context context) {
        this.graphDatesList = graphDatesList;
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_graph_list, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        GraphModel graphModelObject = graphDatesList.get(position);
        // Earnings are formatted through PriceFormatter, so the currency text and decimals match
        // the delivery lists.
        holder.amountEarned.setText(PriceFormatter.formatPriceWithSAR(graphModelObject.getEarnings_in_week()));
        // The week label is set on the row exactly as getWeek returns it.
        holder.weekDays.setText(graphModelObject.getWeek());
    }

    /**
     * Optional; row taps are ignored while this is null.
     */
    public void setOnCardItemClickListener(CustomItemClickListener customClickListener) {
        this.customClickListener = customClickListener;
    }

    @Override
    public int getItemCount() {
        return graphDatesList.size();
    }

    public interface CustomItemClickListener {
        public void onCardItemClick(View view, int position);
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        CustomTextView amountEarned, weekDays;

        public ViewHolder(View itemView) {
            super(itemView);
            // The click listener is attached before the child views are found; the order is
            // harmless because clicks can only arrive after the row is shown.
            itemView.setOnClickListener(this);
            amountEarned = (CustomTextView) itemView.findViewById(R.id.amountEarned);
            weekDays = (CustomTextView) itemView.findViewById(R.id.weekDays);
        }

        @Override
        public void onClick(View v) {
            // Receivers should check for a -1 position, which RecyclerView reports for rows being
            // removed.
            if (customClickListener != null)
                customClickListener.onCardItemClick(v, getAdapterPosition());
        }
    }
}
