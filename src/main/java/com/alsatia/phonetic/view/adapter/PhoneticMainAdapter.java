/*
 * Fills the main screen's cards, one per PhoneticInfoModule, with the module name and a large icon
 * chosen by module type, and reports card taps to a MainItemClickListener. It mirrors
 * DrawerAdapter's type-to-icon mapping but sets the icon through an ImageView and has no selected
 * state. setList keeps the caller's list reference and redraws all cards, and getItemCount treats
 * a null list as empty.
 */
package com.alsatia.phonetic.view.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alsatia.phonetic.R;
import com.alsatia.phonetic.model.response.PhoneticInfoModule;

import java.util.ArrayList;
import java.util.List;

public class PhoneticMainAdapter extends RecyclerView.Adapter<PhoneticMainAdapter.ViewHolder> {

    private Context mContext;
    /**
     * May become null through setList(null); getItemCount then reports zero, so no row is bound.
     */
    private List<PhoneticInfoModule> mList;
    private MainItemClickListener mItemClickListener;


    public PhoneticMainAdapter(Context context) {
        this.mContext = context;
        mList = new ArrayList<>();
    }

    public void setList(List<PhoneticInfoModule> list) {
        mList = list;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate
                (R.layout.activity_phonetic_main_card_view_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Final so the click listener made for this card captures this module; each rebind
        // replaces the listener.
        final PhoneticInfoModule module = mList.get(position);
        holder.mItemTypeTv.setText(module.getModuleName());

        // Modules of type "P_PhoneticSymbol", "P_Liasion" or "P_Stress" get matching icons, and
        // every other type, unknown ones included, shows the tone icon. A null type would throw
        // here.
        if(module.getModuleType().equals("P_PhoneticSymbol")){
            holder.mImageView.setImageResource(R.drawable.voicebook_monophonic_icon);
        } else if(module.getModuleType().equals("P_Liasion")){
            holder.mImageView.setImageResource(R.drawable.voicebook_continuous_icon);
        } else if(module.getModuleType().equals("P_Stress")){
            holder.mImageView.setImageResource(R.drawable.voicebook_stress_icon);
        } else {
            holder.mImageView.setImageResource(R.drawable.voicebook_tone_icon);
        }


        holder.mRootRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A card tapped before setListener does nothing.
                if (mItemClickListener != null) {
                    mItemClickListener.mainItemClick(module);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero cards instead of throwing.
        return mList != null ? mList.size() : 0;
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        private RelativeLayout mRootRl;
        private ImageView mImageView;
        private TextView mItemTypeTv;

        public ViewHolder(View itemView) {
            super(itemView);
            mRootRl = (RelativeLayout) itemView.findViewById(R.id.phonetic_main_card_view_item);
            mImageView = (ImageView) itemView.findViewById(R.id.phonetic_main_card_view_item_iv);
            mItemTypeTv = (TextView) itemView.findViewById(R.id.phonetic_main_card_view_item_type_tv);
        }
    }

    public void setListener(PhoneticMainAdapter.MainItemClickListener itemClickListener) {
        mItemClickListener = itemClickListener;
    }

    public interface MainItemClickListener {
        void mainItemClick(PhoneticInfoModule module);
    }
}
