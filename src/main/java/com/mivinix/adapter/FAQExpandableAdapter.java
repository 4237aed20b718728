/*
 * Adapts a caller-owned list of FAQItem to an ExpandableListView. Group n shows item n's category
 * as the question, and its single child shows the same item's detail as the answer. Positions
 * serve as ids, and rows are recycled through convertView. The list is read on every call and
 * never copied, so the caller changes it and then calls notifyDataSetChanged().
 */
package com.mivinix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.mivinix.R;
import com.mivinix.model.FAQItem;

import java.util.ArrayList;

/**
 * The FAQ as an expandable list: one group per item showing its question (category), with one
 * child showing its answer (detail). It reads the caller's list directly, so items the caller
 * appends show after notifyDataSetChanged().
 */
public class FAQExpandableAdapter extends BaseExpandableListAdapter {

    private Context context;
    private ArrayList<FAQItem> listData;

    public FAQExpandableAdapter(Context context, ArrayList<FAQItem> listData) {
        this.context = context;
        this.listData = listData;
    }

    @Override
    public int getGroupCount() {
        return listData.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Every question has exactly one answer row, even when the list is empty, because groups,
        // not children, are counted from the list.
        return 1;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return listData.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return listData.get(groupPosition).getDetail();
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are just positions, so they shift when the list changes.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        // False because the ids are positions, not values tied to an item.
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // Reuses a recycled row when given one and inflates a new one only otherwise; the text is
        // reset either way.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.row_faq_question, parent, false);
        }
        TextView faqQuestion = (TextView) convertView.findViewById(R.id.faqQuestion);
        faqQuestion.setText(listData.get(groupPosition).getCategory());
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.row_faq_answer, parent, false);
        }
        TextView faqAnswer = (TextView) convertView.findViewById(R.id.faqAnswer);
        faqAnswer.setText(listData.get(groupPosition).getDetail());
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Answers are display-only and cannot be selected.
        return false;
    }
}
