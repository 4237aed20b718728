/*
 * Shows notifications, each row holding a title, a body and a relative time such as minutes or
 * days ago. An empty title falls back to the admin string and an empty body falls back to the
 * message field. The creation timestamp is parsed and handed to HelperMethods.getTimeAgo. Any
 * error while binding is caught and logged, so one bad item does not stop the list from drawing.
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
import com.mivinix.helper.PrintLog;
import com.mivinix.model.NotificationModel;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class NotificationAdapter extends RecyclerView.Adapter<NotificationAdapter.ViewHolder> {

    private CustomItemClickListener customClickListener;
    private ArrayList<NotificationModel> notificationList;
    private Context context;

    public NotificationAdapter(ArrayList<NotificationModel> notificationList, Context context) {
        this.notificationList = notificationList;
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_notification_list, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The outer catch covers every step below, including a NullPointerException from a null
        // title or text, which is logged while the rest of that row stays unfilled.
        try {
            // A null title never reaches this comparison's else branch; it throws and lands in the
            // outer catch instead.
            if (!notificationList.get(position).getNotification_title().equals(""))
                holder.notificationTitle.setText(notificationList.get(position).getNotification_title());
            else
                holder.notificationTitle.setText(context.getResources().getString(R.string.admin));

            // A body that is present but empty makes the row show the message field instead.
            if (!notificationList.get(position).getNotification_text().equals(""))
                holder.textOfNotification.setText(notificationList.get(position).getNotification_text());
            else
                holder.textOfNotification.setText(notificationList.get(position).getMessage());

            try {
                // The pattern is parsed with the device's default locale and time zone, since
                // SimpleDateFormat is built without either; a timestamp in any other form throws
                // ParseException and leaves the time text as it was.
                Date date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(notificationList.get(position).getCreated_at());
                // getTimeAgo turns the parsed date into a relative label and needs the context to
                // do it.
                holder.notificationTime.setText(HelperMethods.getTimeAgo(date, context));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            // Logs with an empty tag, then prints the stack trace, so binding failures show only
            // in the logs.
            PrintLog.v("", "Value: " + e.toString());
            e.printStackTrace();
        }
    }

    /**
     * Optional; with no listener set, tapping a notification does nothing.
     */
    public void setOnCardItemClickListener(CustomItemClickListener customClickListener) {
        this.customClickListener = customClickListener;
    }

    @Override
    public int getItemCount() {
        return notificationList.size();
    }

    public interface CustomItemClickListener {
        public void onCardItemClick(View view, int position);
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        CustomTextView textOfNotification, notificationTitle, notificationTime;

        public ViewHolder(View itemView) {
            super(itemView);
            textOfNotification = (CustomTextView) itemView.findViewById(R.id.textOfNotification);
            notificationTitle = (CustomTextView) itemView.findViewById(R.id.notificationTitle);
            notificationTime = (CustomTextView) itemView.findViewById(R.id.notificationTime);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The position can be -1 while a row is being removed, so the listener should check it
            // before using it.
            if (customClickListener != null)
                customClickListener.onCardItemClick(v, getAdapterPosition());
        }
    }
}
