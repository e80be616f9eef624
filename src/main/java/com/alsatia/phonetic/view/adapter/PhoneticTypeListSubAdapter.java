/*
 * Shows the knowledge points of one module and knowledge type as rows of tappable labels in a
 * RecyclerView. Each adapter position is one inner list, and binding inflates one label per point
 * into that row's container. The module and knowledge types are fixed at construction and are sent
 * with the tapped point's ID when the detail screen opens.
 */
package com.alsatia.phonetic.view.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alsatia.phonetic.R;
import com.alsatia.phonetic.model.response.ModuleKnowledgesListItem;
import com.alsatia.phonetic.view.PhoneticDetailActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of knowledge points of one knowledge type. A tapped point opens PhoneticDetailActivity with
 * the module type, knowledge type and point ID as param1..param3.
 */
public class PhoneticTypeListSubAdapter extends RecyclerView.Adapter<PhoneticTypeListSubAdapter.ViewHolder> {

    private Context mContext;
    private String mModuleType;
    private String mKnowledgeType;
    private List<List<ModuleKnowledgesListItem>> mList;

    public PhoneticTypeListSubAdapter(Context context, String moduleType, String knowledgeType) {
        mContext = context;
        mModuleType = moduleType;
        mKnowledgeType = knowledgeType;
        // Starts empty so the adapter can be attached before any data arrives.
        mList = new ArrayList<>();
    }

    public void setList(List<List<ModuleKnowledgesListItem>> list) {
        // Keeps the given list and redraws every row; null gives zero rows through getItemCount.
        mList = list;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate
                (R.layout.fragment_phonetic_type_list_sub_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Holders are recycled, so the labels left from the row bound before must be removed
        // before the new ones are added.
        holder.mRowLl.removeAllViews();
        for (final ModuleKnowledgesListItem item : mList.get(position)) {
            // Inflated against the row for its layout params but not attached, because addView
            // attaches it below.
            TextView pointTv = (TextView) LayoutInflater.from(mContext).inflate(R.layout.fragment_phonetic_type_list_point, holder.mRowLl, false);
            pointTv.setText(item.getKnowledgePoint());
            // The click captures this point, so each label opens its own point.
            pointTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, PhoneticDetailActivity.class);
                    intent.putExtra("param1", mModuleType);
                    intent.putExtra("param2", mKnowledgeType);
                    intent.putExtra("param3", item.getKnowledgePointID());
                    mContext.startActivity(intent);
                }
            });
            holder.mRowLl.addView(pointTv);
        }
    }

    @Override
    public int getItemCount() {
        // Null-checked so that setList(null) shows nothing instead of failing.
        return mList != null ? mList.size() : 0;
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        private LinearLayout mRowLl;

        public ViewHolder(View itemView) {
            super(itemView);
            mRowLl = (LinearLayout) itemView.findViewById(R.id.phonetic_type_list_sub_item_ll);
        }
    }
}
