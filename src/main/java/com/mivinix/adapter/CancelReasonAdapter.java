/*
 * Shows cancellation reasons in a RecyclerView, one text row per CancelReasonItem, with a blue
 * rounded border on items whose selected flag is set and a plain rounded border on the rest. The
 * adapter reads the caller's list each time it binds, so the caller changes selection flags on
 * that list and then asks the adapter to rebind. Row taps go out through the registered listener
 * with the row's adapter position, and nothing in this class changes a selection itself.
 */
package com.mivinix.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mivinix.R;
import com.mivinix.custom.CustomTextView;
import com.mivinix.model.CancelReasonItem;

import java.util.List;

public class CancelReasonAdapter extends RecyclerView.Adapter<CancelReasonAdapter.ViewHolder> {

    /**
     * Holds the caller's list by reference, so getItemCount and onBindViewHolder always see its
     * current contents; after changing it the caller must notify the adapter.
     */
    private List<CancelReasonItem> listCancellationReasons;
    private Context context;
    private LayoutInflater inflater;
    private CustomItemClickListener customClickListener;

    public CancelReasonAdapter(Context context, List<CancelReasonItem> listCancellationReasons) {
        this.context = context;
        this.listCancellationReasons = listCancellationReasons;
    }

    @Override
    public CancelReasonAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_cancel_reasons, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(CancelReasonAdapter.ViewHolder holder, final int position) {
        final CancelReasonItem cancelReasonItem = listCancellationReasons.get(position);
        holder.tv_cancel_reason.setText(cancelReasonItem.getReason());

        // Both branches set a background because recycled holders keep the drawable from their
        // last bind; without the else branch a reused row could stay blue for an unselected
        // reason.
        if (cancelReasonItem.isSelected()) {
            holder.tv_cancel_reason.setBackgroundResource(R.drawable.rounded_border_blue);
        } else holder.tv_cancel_reason.setBackgroundResource(R.drawable.rounded_border);
    }

    /**
     * Optional; while no listener is set, taps on rows do nothing.
     */
    public void setOnCardItemClickListener(CustomItemClickListener customClickListener) {
        this.customClickListener = customClickListener;
    }


    @Override
    public int getItemCount() {
        return listCancellationReasons.size();
    }


    public interface CustomItemClickListener {
        public void onCardItemClick(View view, int position);
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private CustomTextView tv_cancel_reason;


        public ViewHolder(View itemView) {
            super(itemView);
            tv_cancel_reason = (CustomTextView) itemView.findViewById(R.id.tv_cancel_reason);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition returns RecyclerView.NO_POSITION (-1) while a row is being
            // removed or before a data change is laid out, so a listener should check for it
            // before indexing the list.
            if (customClickListener != null) customClickListener.onCardItemClick(v, getAdapterPosition());
        }
    }
}
