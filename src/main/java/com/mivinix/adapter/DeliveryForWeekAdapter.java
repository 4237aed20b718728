/*
 * Shows a week's deliveries, one row per DeliveryForWeekModel, with the total earning formatted as
 * a SAR price and the delivery date rewritten in a readable pattern. Formatting is left to
 * PriceFormatter and DateFormatter. Besides the list, the adapter keeps only an optional click
 * listener, and it reads the list afresh on each bind. Row taps pass the view and adapter position
 * to that listener.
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
import com.mivinix.helper.date.DateFormatter;
import com.mivinix.model.DeliveryForWeekModel;

import java.util.ArrayList;

public class DeliveryForWeekAdapter extends RecyclerView.Adapter<DeliveryForWeekAdapter.ViewHolder> {

    private CustomItemClickListener customClickListener;
    private ArrayList<DeliveryForWeekModel> deliveriesList;
    private Context context;

    public DeliveryForWeekAdapter(ArrayList<DeliveryForWeekModel> deliveriesList, Context context) {
        this.deliveriesList = deliveriesList;
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_item_delivery_of_week, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        DeliveryForWeekModel deliveryForWeekModel = deliveriesList.get(position);
        holder.deliveryPrice.setText(PriceFormatter.formatPriceWithSAR(deliveryForWeekModel.getTotal_earning()));
        // The output pattern gives a three-letter month, a two-digit day, a four-digit year and
        // 12-hour time with an AM/PM marker; which input format is accepted is decided inside
        // DateFormatter.
        String formattedDate = DateFormatter.getFormattedDate(deliveryForWeekModel.getDate(), "MMM dd yyyy, hh:mm a");
        holder.timeOfDelivery.setText(formattedDate);
    }

    /**
     * Optional; without a listener, taps on rows have no effect.
     */
    public void setOnCardItemClickListener(CustomItemClickListener customClickListener) {
        this.customClickListener = customClickListener;
    }

    @Override
    public int getItemCount() {
        return deliveriesList.size();
    }

    public interface CustomItemClickListener {
        public void onCardItemClick(View view, int position);
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private CustomTextView timeOfDelivery, deliveryPrice;

        /**
         * The click listener is set on the whole row view, so a tap anywhere on the row counts,
         * not only a tap on its text.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            timeOfDelivery = (CustomTextView) itemView.findViewById(R.id.timeOfDelivery);
            deliveryPrice = (CustomTextView) itemView.findViewById(R.id.deliveryPrice);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The position is -1 when the row is being removed, so the receiver should check it
            // before looking up the list.
            if (customClickListener != null)
                customClickListener.onCardItemClick(v, getAdapterPosition());
        }
    }
}
