/*
 * Binds example items to rows that show the English content, styled through
 * StringSpecialStyle.getSpan, above its Chinese translation. A tap anywhere on a row reports the
 * item and that row's pronounce icon to the registered PhoneticTypeListClickListener.
 * WordGroupFragment uses this to play the audio and animate the icon. setList keeps the caller's
 * list reference and refreshes all rows, and a null list counts as empty.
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
import com.alsatia.phonetic.model.response.ExamplesTagItem;
import com.alsatia.phonetic.view.views.customspan.StringSpecialStyle;

import java.util.ArrayList;
import java.util.List;

public class WordGroupListAdapter extends RecyclerView.Adapter<WordGroupListAdapter.ViewHolder> {

    private Context mContext;
    private List<ExamplesTagItem> mList;
    /**
     * Null until setListener is called; taps are dropped while it is null.
     */
    private PhoneticTypeListClickListener mItemClickListener;

    public WordGroupListAdapter(Context context) {
        mContext = context;
        mList = new ArrayList<>();
    }

    public void setList(List<ExamplesTagItem> list) {
        // Stores the reference without copying and redraws every row.
        mList = list;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate
                (R.layout.fragment_word_group_list_item, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // Final so this row's click listener reports the item bound at this position; a rebind
        // replaces the listener.
        final ExamplesTagItem tagItem = mList.get(position);

        // Only the English text passes through getSpan; the translation is set as plain text.
        holder.mWordGroupTv.setText(StringSpecialStyle.getSpan(tagItem.getContentEn()));
        holder.mTransTv.setText(tagItem.getContentCn());

        holder.mRootRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mItemClickListener != null) {
                    // The holder's own icon is passed, so the listener can animate exactly the
                    // icon of the row that was tapped.
                    mItemClickListener.onItemClick(tagItem, holder.mPronounceIv);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // Returns zero rather than throwing when setList was given null.
        return mList != null ? mList.size() : 0;
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        private RelativeLayout mRootRl;
        private TextView mWordGroupTv;
        private TextView mTransTv;
        /**
         * Handed to the click listener, which casts its background to AnimationDrawable, so the
         * row layout must give it an animation background.
         */
        private ImageView mPronounceIv;

        public ViewHolder(View itemView) {
            super(itemView);
            mRootRl = (RelativeLayout) itemView.findViewById(R.id.word_group_list_item_root_rl);
            mWordGroupTv = (TextView) itemView.findViewById(R.id.fragment_word_group_list_item_tv);
            mTransTv = (TextView) itemView.findViewById(R.id.fragment_word_group_list_item_trans);
            mPronounceIv = (ImageView) itemView.findViewById(R.id.fragment_word_group_list_item_iv);
        }
    }

    public void setListener(PhoneticTypeListClickListener itemClickListener) {
        mItemClickListener = itemClickListener;
    }

    /**
     * Receives the tapped item and the icon view that belongs to its row.
     */
    public interface PhoneticTypeListClickListener {
        void onItemClick(ExamplesTagItem examplesTagItem, ImageView imageView);
    }
}
