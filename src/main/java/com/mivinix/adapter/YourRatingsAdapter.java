/*
 * Binds a caller-owned list of YourRatingsModel to review rows. Each row shows the name, a
 * comment, a relative time and a star rating. Bad rating or date text is shown with a fallback
 * instead of failing the bind. Row taps go to an optional listener set by
 * setOnCardItemClickListener.
 */
package com.mivinix.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import com.mivinix.R;
import com.mivinix.helper.HelperMethods;
import com.mivinix.helper.PrintLog;
import com.mivinix.model.YourRatingsModel;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Rows of the driver's reviews: the customer's name, the comment, how long ago it was given and
 * the stars. The comment is the customer's own feedback, or the review reason picked when the
 * feedback is empty.
 */
public class YourRatingsAdapter extends RecyclerView.Adapter<YourRatingsAdapter.ViewHolder> {

    /**
     * Optional; row taps are ignored while it is null.
     */
    private CustomItemClickListener customClickListener;
    private ArrayList<YourRatingsModel> reviewList;
    private Context context;

    public YourRatingsAdapter(ArrayList<YourRatingsModel> reviewList, Context context) {
        this.reviewList = reviewList;
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_your_ratings, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        YourRatingsModel review = reviewList.get(position);
        holder.ratingCustomerName.setText(review.getUser_name());

        // The server sends missing text as "" or, from a JSON null, as the text "null".
        String feedback = review.getFeedback();
        // For example, a feedback of "null" or "  " shows the review reason instead.
        if (feedback == null || feedback.trim().equals("") || feedback.equals("null"))
            holder.ratingComment.setText(review.getReview());
        else
            holder.ratingComment.setText(feedback);

        try {
            // The rating arrives as text; "4.5" shows four and a half stars, while null or
            // non-numeric text shows zero stars.
            holder.ratingBarCustomer.setRating(Float.parseFloat(review.getRating()));
        } catch (Exception e) {
            PrintLog.v("", "Rating: " + e.toString());
            holder.ratingBarCustomer.setRating(0f);
        }

        try {
            // Expects "yyyy-MM-dd HH:mm:ss" in the device's default locale; a parsed date is shown
            // as a relative time.
            Date date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(review.getCreated_at());
            holder.ratingTime.setText(HelperMethods.getTimeAgo(date, context));
        } catch (Exception e) {
            // Not in the server's format: shown as sent.
            holder.ratingTime.setText(review.getCreated_at());
        }
    }

    public void setOnCardItemClickListener(CustomItemClickListener customClickListener) {
        this.customClickListener = customClickListener;
    }

    @Override
    public int getItemCount() {
        return reviewList.size();
    }


    public interface CustomItemClickListener {
        public void onCardItemClick(View view, int position);
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView ratingCustomerName, ratingComment, ratingTime;
        RatingBar ratingBarCustomer;

        public ViewHolder(View itemView) {
            super(itemView);
            ratingCustomerName = (TextView) itemView.findViewById(R.id.ratingCustomerName);
            ratingComment = (TextView) itemView.findViewById(R.id.ratingComment);
            ratingTime = (TextView) itemView.findViewById(R.id.ratingTime);
            ratingBarCustomer = (RatingBar) itemView.findViewById(R.id.ratingBarCustomer);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Reports the row's current adapter position, which RecyclerView gives as NO_POSITION
            // (-1) for a row being removed.
            if (customClickListener != null)
                customClickListener.onCardItemClick(v, getAdapterPosition());
        }
    }
}
