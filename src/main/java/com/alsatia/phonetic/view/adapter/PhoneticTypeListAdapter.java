/*
 * Builds a two-level list in which each ModuleKnowledges row shows its knowledge type as a heading
 * and holds a nested RecyclerView of that type's knowledge points. The nested list is driven by a
 * PhoneticTypeListSubAdapter, which receives the module type set through setModuleType and the
 * row's knowledge type. Call setModuleType before rows bind, or the nested adapters receive null.
 * This adapter handles no clicks itself.
 */
package com.alsatia.phonetic.view.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alsatia.phonetic.R;
import com.alsatia.phonetic.model.response.ModuleKnowledges;

import java.util.ArrayList;
import java.util.List;

public class PhoneticTypeListAdapter extends RecyclerView.Adapter<PhoneticTypeListAdapter.ViewHolder> {

    private List<ModuleKnowledges> mList;
    private Context mContext;
    /**
     * Null until setModuleType is called; read at bind time and passed unchanged to each nested
     * adapter.
     */
    private String mModuleType;

    public PhoneticTypeListAdapter(Context context) {
        this.mContext = context;
        mList = new ArrayList<>();
    }

    public void setList(List<ModuleKnowledges> list) {
        mList = list;
        notifyDataSetChanged();
    }

    /**
     * No refresh is triggered, so rows already bound keep the module type they were given.
     */
    public void setModuleType(String moduleType) {
        mModuleType = moduleType;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate
                (R.layout.fragment_phonetic_type_list_item, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final ModuleKnowledges data = mList.get(position);

        holder.mItemTypeTv.setText(data.getKnowledgeType());

        // A new layout manager and sub-adapter are created on every bind, so a recycled row's
        // nested list is rebuilt from scratch rather than updated.
        holder.mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        PhoneticTypeListSubAdapter subAdapter = new PhoneticTypeListSubAdapter(mContext, mModuleType, data.getKnowledgeType());
        subAdapter.setList(data.getKnowledgePoints());
        holder.mRecyclerView.setAdapter(subAdapter);
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty.
        return mList != null ? mList.size() : 0;
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        private RecyclerView mRecyclerView;
        private TextView mItemTypeTv;

        public ViewHolder(View itemView) {
            super(itemView);

            mRecyclerView = (RecyclerView) itemView.findViewById(R.id.phonetic_type_list_item_recycler_view);
            mItemTypeTv = (TextView) itemView.findViewById(R.id.phonetic_type_list_item_tv);
        }
    }
}
