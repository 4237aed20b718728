/*
 * Renders name and value pairs from a list of CustomItem, one two-column row each. A row whose
 * makeLast flag is set shows both texts in semibold black, and every other row shows a light gray
 * regular name beside a black regular value. The three typefaces are loaded from assets once in
 * the constructor and reused on every bind. Tapping a row forwards the view and its adapter
 * position to the optional click listener.
 */
package com.mivinix.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.mivinix.R;
import com.mivinix.custom.CustomTextView;
import com.mivinix.model.CustomItem;

import java.util.ArrayList;

public class CustomItemAdapter extends RecyclerView.Adapter<CustomItemAdapter.ViewHolder> {

    private CustomItemClickListener customClickListener;
    private ArrayList<CustomItem> customItemList;
    private Context context;
    /**
     * Created once per adapter so that binding reuses the same instances instead of loading the
     * font assets again for every row.
     */
    private Typeface myTypefaceBold, myTypefaceSemi, myTypefaceRegular;

    /**
     * The context must be non-null here because its assets are read at once to build the fonts,
     * before any field is assigned.
     */
    public CustomItemAdapter(ArrayList<CustomItem> customItemList, Context context) {
        myTypefaceBold = Typeface.createFromAsset(context.getAssets(), "fonts/SanFranciscoDisplay-Bold.otf");
        myTypefaceSemi = Typeface.createFromAsset(context.getAssets(), "fonts/SanFranciscoDisplay-Semibold.otf");
        myTypefaceRegular = Typeface.createFromAsset(context.getAssets(), "fonts/SanFranciscoDisplay-Regular.otf");
        this.customItemList = customItemList;
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_item_custom_list, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Each branch sets both color and typeface on both texts, because a recycled row would
        // otherwise keep the styling of its previous item. Example: a holder that showed a
        // makeLast row and is reused for an ordinary item gets its light gray regular name back
        // here.
        if (customItemList.get(position).isMakeLast()) {
            holder.itemName.setTextColor(context.getResources().getColor(R.color.black));
            holder.itemName.setTypeface(myTypefaceSemi);
            holder.itemValue.setTextColor(context.getResources().getColor(R.color.black));
            holder.itemValue.setTypeface(myTypefaceSemi);
        } else {
            holder.itemName.setTextColor(context.getResources().getColor(R.color.light_gray));
            holder.itemName.setTypeface(myTypefaceRegular);
            holder.itemName.setText(customItemList.get(position).getName());
            holder.itemValue.setTextColor(context.getResources().getColor(R.color.black));
            holder.itemValue.setTypeface(myTypefaceRegular);
        }

        // Both texts are set after styling, whichever branch ran, so every row shows its item's
        // current name and value.
        holder.itemName.setText(customItemList.get(position).getName());
        holder.itemValue.setText(customItemList.get(position).getValue());
    }

    /**
     * A null listener turns row taps into no-ops.
     */
    public void setOnCardItemClickListener(CustomItemClickListener customClickListener) {
        this.customClickListener = customClickListener;
    }

    @Override
    public int getItemCount() {
        return customItemList.size();
    }


    public interface CustomItemClickListener {
        public void onCardItemClick(View view, int position);
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private LinearLayout itemLayout;
        private CustomTextView itemName, itemValue;

        public ViewHolder(View itemView) {
            super(itemView);
            itemLayout = (LinearLayout) itemView.findViewById(R.id.itemLayout);
            itemName = (CustomTextView) itemView.findViewById(R.id.itemName);
            itemValue = (CustomTextView) itemView.findViewById(R.id.itemValue);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The position may be -1 if the row is leaving the list, so receivers should check it
            // before using it as an index.
            if (customClickListener != null)
                customClickListener.onCardItemClick(v, getAdapterPosition());
        }
    }
}
