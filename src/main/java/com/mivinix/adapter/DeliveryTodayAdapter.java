/*
 * Lists the deliveries of a single day from DeliveryParticularDayModel objects, using the same row
 * layout as the history list. Each row shows the order id with a hash prefix, the earning as a SAR
 * price, and a readable status joined to the delivery date. Status codes are translated the same
 * way as in the history adapter, and unknown codes fall through to a first-letter capitalised
 * form. Row taps go to the optional listener with the adapter position.
 */
package com.mivinix.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mivinix.R;
import com.mivinix.custom.CustomTextView;
import com.mivinix.helper.HelperMethods;
import com.mivinix.helper.PriceFormatter;
import com.mivinix.helper.date.DateFormatter;
import com.mivinix.model.DeliveryParticularDayModel;

import java.util.ArrayList;

public class DeliveryTodayAdapter extends RecyclerView.Adapter<DeliveryTodayAdapter.ViewHolder> {

    private CustomItemClickListener customClickListener;
    private ArrayList<DeliveryParticularDayModel> deliveriesList;
    private Context context;

    public DeliveryTodayAdapter(ArrayList<DeliveryParticularDayModel> deliveriesList, Context context) {
        this.deliveriesList = deliveriesList;
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Reuses the history row layout, so the holder looks up the same three text view ids.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_delivery_list, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        DeliveryParticularDayModel delivery = deliveriesList.get(position);
        // PriceFormatter turns total_earning into the displayed SAR amount; this adapter adds no
        // rounding of its own.
        holder.deliveryPrice.setText(PriceFormatter.formatPriceWithSAR(delivery.getTotal_earning()));

        // The order id is shown after "# ", for example "# 17" for order 17.
        holder.deliveryId.setText("# " + delivery.getOrder_id());

        // The time shown comes from the model's date field, formatted with the day first and a
        // 12-hour clock with AM/PM.
        String formattedDate = DateFormatter.getFormattedDate(delivery.getDate(), "dd MMM yyyy, hh:mm a");
        String status = "";
        // equals is called on getStatus, so a null status throws here. "in progress",
        // "arrived_at_pick_up", "started_delivery" and "completed_delivery" map to fixed labels,
        // and any other code is kept verbatim.
        if (delivery.getStatus().equals("in progress")) {
            status = "In progress";
        } else if (delivery.getStatus().equals("arrived_at_pick_up")) {
            status = "Arrived at pick up";
        } else if (delivery.getStatus().equals("started_delivery")) {
            status = "Started Delivery";
        } else if (delivery.getStatus().equals("completed_delivery")) {
            status = "Completed";
        } else status = delivery.getStatus();
        // The final text is the capitalised status, a comma and space, then the date, for example
        // "Started Delivery, " followed by the date string.
        holder.statusAndTime.setText(HelperMethods.makeFirstLetterUpperCase(status) + ", " + formattedDate);
    }

    /**
     * Optional; taps do nothing until a listener is registered.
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
        private CustomTextView deliveryId, statusAndTime, deliveryPrice;

        public ViewHolder(View itemView) {
            super(itemView);
            deliveryId = (CustomTextView) itemView.findViewById(R.id.deliveryId);
            statusAndTime = (CustomTextView) itemView.findViewById(R.id.statusAndTime);
            deliveryPrice = (CustomTextView) itemView.findViewById(R.id.deliveryPrice);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The position passed on can be -1 while the row is animating out, so it should be
            // checked before indexing.
            if (customClickListener != null)
                customClickListener.onCardItemClick(v, getAdapterPosition());
        }
    }
}
