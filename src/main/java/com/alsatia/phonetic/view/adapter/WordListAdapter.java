/*
 * Lists example words in a RecyclerView. Each row shows the English text styled by
 * StringSpecialStyle and the Chinese text. A tap on the row hands the item and that row's
 * pronounce icon to the listener given to setListener.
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

/**
 * Word rows show the styled word beside its text and report clicks along with the row's
 * pronounce icon.
 */
public class WordListAdapter extends RecyclerView.Adapter<WordListAdapter.ViewHolder> {

    private List<ExamplesTagItem> mList;
    private WordListClickListener mItemClickListener;

    public WordListAdapter(Context context) {
        // Starts empty so the adapter can be attached before any data arrives.
        mList = new ArrayList<>();
    }

    public void setList(List<ExamplesTagItem> list) {
        // Replaces the whole list and redraws every row; null gives zero rows through
        // getItemCount.
        mList = list;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate
                (R.layout.fragment_word_list_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final ExamplesTagItem tagItem = mList.get(position);
        // The English text is turned into a styled span here, so its markers are never shown raw.
        holder.mWordTv.setText(StringSpecialStyle.getSpan(tagItem.getContentEn()));
        holder.mTransTv.setText(tagItem.getContentCn());
        // A new listener is set on each bind, so a click uses the item now in this holder, not the
        // one it showed before it was recycled.
        holder.mRootRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at click time, so one set after binding still gets clicks;
                // until one is set, taps do nothing.
                if (mItemClickListener != null) {
                    // The row's own icon view is passed along with the item, so the listener acts
                    // on the icon of the tapped row.
                    mItemClickListener.onItemClick(tagItem, holder.mPronounceIv);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList != null ? mList.size() : 0;
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        private RelativeLayout mRootRl;
        private TextView mWordTv;
        private TextView mTransTv;
        private ImageView mPronounceIv;

        public ViewHolder(View itemView) {
            super(itemView);
            mRootRl = (RelativeLayout) itemView.findViewById(R.id.word_list_item_root_rl);
            mWordTv = (TextView) itemView.findViewById(R.id.fragment_word_list_item_tv);
            mTransTv = (TextView) itemView.findViewById(R.id.fragment_word_list_item_trans);
            mPronounceIv = (ImageView) itemView.findViewById(R.id.fragment_word_list_item_iv);
        }
    }

    public void setListener(WordListClickListener itemClickListener) {
        mItemClickListener = itemClickListener;
    }

    public interface WordListClickListener {
        void onItemClick(ExamplesTagItem examplesTagItem, ImageView imageView);
    }
}
