/*
 * Lists review messages from CustomerReviewByDriverModel items and highlights each item whose
 * selected flag is set with a blue rounded border. Selection state lives on the models in the
 * caller's list. The adapter only reads that state while binding, so the caller flips the flags
 * and then requests a rebind. Taps on a row reach the registered listener with the adapter
 * position.
 */
package com.mivinix.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mivinix.R;
import com.mivinix.custom.CustomTextView;
import com.mivinix.model.CustomerReviewByDriverModel;

import java.util.List;

public class CustomerReviewByDriverAdapter extends RecyclerView.Adapter<CustomerReviewByDriverAdapter.ViewHolder> {

    private List<CustomerReviewByDriverModel> listReviewReasons;
    private Context context;
    private LayoutInflater inflater;
    private CustomItemClickListener customClickListener;

    public CustomerReviewByDriverAdapter(Context context, List<CustomerReviewByDriverModel> listReviewReasons) {
        this.context = context;
        this.listReviewReasons = listReviewReasons;
    }

    @Override
    public CustomerReviewByDriverAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates the same row layout as the cancel-reason list, which is why the text view is
        // looked up as tv_cancel_reason.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_cancel_reasons, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(CustomerReviewByDriverAdapter.ViewHolder holder, final int position) {
        final CustomerReviewByDriverModel reviewReason = listReviewReasons.get(position);
        holder.tv_cancel_reason.setText(reviewReason.getMessage());

        // The else branch resets the border so that a recycled row that was previously selected
        // does not stay highlighted.
        if (reviewReason.getSelected()) {
            holder.tv_cancel_reason.setBackgroundResource(R.drawable.rounded_border_blue);
        } else holder.tv_cancel_reason.setBackgroundResource(R.drawable.rounded_border);
    }

    /**
     * Optional; with no listener set, row taps are ignored.
     */
    public void setOnCardItemClickListener(CustomItemClickListener customClickListener) {
        this.customClickListener = customClickListener;
    }


    @Override
    public int getItemCount() {
        return listReviewReasons.size();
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
            // getAdapterPosition can be -1 during removal or a pending data change, so the
            // listener must guard against it.
            if (customClickListener != null)
                customClickListener.onCardItemClick(v, getAdapterPosition());
        }
    }
}
