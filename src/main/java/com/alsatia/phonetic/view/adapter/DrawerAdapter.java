/*
 * Feeds a drawer menu with one row per PhoneticInfoModule, showing the module name, a left icon
 * chosen by module type and a selected state. Taps on a row's root layout are passed, with the
 * bound module, to the listener given to setListener. The adapter holds the caller's list
 * reference rather than a copy, and setList refreshes every row.
 */
package com.alsatia.phonetic.view.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alsatia.phonetic.R;
import com.alsatia.phonetic.model.response.PhoneticInfoModule;

import java.util.ArrayList;
import java.util.List;

public class DrawerAdapter extends RecyclerView.Adapter<DrawerAdapter.ViewHolder> {

    private Context mContext;
    /**
     * Starts as an empty list so the adapter reports zero rows before setList. Do not pass null to
     * setList, because getItemCount calls size() on this list directly.
     */
    private List<PhoneticInfoModule> mList;
    private DrawerItemClickListener mItemClickListener;

    public DrawerAdapter(Context context) {
        this.mContext = context;
        this.mList = new ArrayList<>();
    }

    /**
     * Keeps the given reference and redraws all rows; later edits to that list appear only after
     * another notify.
     */
    public void setList(List<PhoneticInfoModule> list) {
        this.mList = list;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.drawer_menu_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Declared final so the click listener built below captures this position's module; each
        // bind attaches a fresh listener.
        final PhoneticInfoModule module = mList.get(position);
        holder.mTextView.setText(module.getModuleName());

        // The selected flag is set both ways because recycled holders keep the state of the module
        // they showed before.
        if (module.isSelected()) {
            holder.mTextView.setSelected(true);
        } else {
            holder.mTextView.setSelected(false);
        }

        int drawableId;

        // Only the three listed type strings get their own icons; any other type falls to the tone
        // icon, so "P_Stress" gets the stress icon and "X" gets the tone icon. getModuleType must
        // not return null, since equals is called on it.
        if(module.getModuleType().equals("P_PhoneticSymbol")){
            drawableId = R.drawable.voicebook_sidepop_monophonic_icon;
        } else if(module.getModuleType().equals("P_Liasion")){
            drawableId = R.drawable.voicebook_sidepop_continuous_icon;
        } else if(module.getModuleType().equals("P_Stress")){
            drawableId = R.drawable.voicebook_sidepop_stress_icon;
        } else {
            drawableId = R.drawable.voicebook_sidepop_tone_icon;
        }

        final Drawable drawable = ContextCompat.getDrawable(mContext, drawableId);
        // setCompoundDrawables draws nothing for a drawable without bounds, so the bounds are
        // first set to its minimum width and height.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        holder.mTextView.setCompoundDrawables(drawable, null, null, null);

        holder.mRootLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps before setListener is called are ignored.
                if (mItemClickListener != null) {
                    mItemClickListener.drawerItemClick(module);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        private LinearLayout mRootLl;
        private TextView mTextView;

        public ViewHolder(View itemView) {
            super(itemView);
            mRootLl = (LinearLayout) itemView.findViewById(R.id.drawer_menu_item_root_ll);
            mTextView = (TextView) itemView.findViewById(R.id.drawer_menu_item_tv);
        }
    }

    public void setListener(DrawerItemClickListener itemClickListener) {
        mItemClickListener = itemClickListener;
    }

    public interface DrawerItemClickListener {
        void drawerItemClick(PhoneticInfoModule module);
    }
}
