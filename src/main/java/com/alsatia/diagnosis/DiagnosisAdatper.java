/*
 * Shows a list of DiagnosisInfo.Info results in a RecyclerView, one row per entry. Each row has
 * the parsed host on the left and, on the right, a coloured success or failure text with the
 * elapsed time. Rows are inflated from text_info, and the adapter itself is the click handler of
 * every row. The row's position, stored as a view tag, maps a click back to its Info, which is
 * then handed to the ItemClickListener.
 */
package com.alsatia.diagnosis;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 诊断adapter
 */
public class DiagnosisAdatper extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {

    /**
     * Prefix texts for successful and failed entries, loaded once from resources so that each bind
     * only concatenates.
     */
    private final String mLoadingError;
    private final String mLoadingSuccess;
    private ItemClickListener mItemClickListener;
    private List<DiagnosisInfo.Info> mList;
    /**
     * Colours for the time text: green for fast successes, yellow for middle ones, red for slow
     * successes and for all failures.
     */
    private final int mColorRed;
    private final int mColorGreen;
    private final int mColorHuang;

    DiagnosisAdatper(Context context) {
        mLoadingError = context.getResources().getString(R.string.loading_error);
        mLoadingSuccess = context.getResources().getString(R.string.loading_success);
        mColorRed = context.getResources().getColor(R.color.color_FD4E4E);
        mColorGreen = context.getResources().getColor(R.color.color_24CE94);
        mColorHuang = context.getResources().getColor(R.color.color_FDA900);
        mList = new ArrayList<>();
    }

    /**
     * Keeps the caller's list rather than a copy, so later addData calls add to that same list; a
     * null list shows zero rows through getItemCount.
     */
    public void setData(List<DiagnosisInfo.Info> list) {
        mList = list;
        notifyDataSetChanged();
    }

    /**
     * Each add refreshes the whole list, not just the new row.
     */
    public void addData(DiagnosisInfo.Info info) {
        mList.add(info);
        notifyDataSetChanged();
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.text_info,parent,false);
        // One listener, this adapter, serves every row; onClick finds the row from the view's tag.
        view.setOnClickListener(this);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ViewHolder) {
            DiagnosisInfo.Info info = mList.get(position);
            ViewHolder viewHolder = (ViewHolder)holder;
            viewHolder.tvStart.setText(info.getParseHost());
            viewHolder.tvEnd.setText(initStateStr(info.time, info.state));
            // The position is written again on every bind, so a recycled view always carries the
            // index of the Info it currently shows.
            viewHolder.itemView.setTag(position);
        }
    }

    @Override
    public int getItemCount() {
        return mList!=null?mList.size():0;
    }

    @Override
    public void onClick(View v) {
        if (mItemClickListener!=null) {
            // The tag is the Integer set in onBindViewHolder, unboxed back to the position used to
            // look up the Info.
            int tag = (int) v.getTag();
            mItemClickListener.onClick(v, tag, mList.get(tag));
        }
    }

    public void setItemClickListener(ItemClickListener listener) {
        mItemClickListener = listener;
    }


    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView tvStart;
        TextView tvEnd;
        public ViewHolder(View itemView) {
            super(itemView);
            tvStart = (TextView) itemView.findViewById(R.id.text_start);
            tvEnd = (TextView) itemView.findViewById(R.id.text_end);
        }
    }

    public interface ItemClickListener {
        void onClick(View v, int tag, DiagnosisInfo.Info info);
    }

    /**
     * 状态文案生成
     */
    private CharSequence initStateStr(long time, boolean state) {
        CharSequence sizeSpanTextView;
        if (state) {
            String stateStr = mLoadingSuccess + timeConvert(time);
            sizeSpanTextView = new SpannableString(stateStr);
            // The colour span covers the whole string, prefix included. Up to 40 is green, 80 or
            // more is red, and anything between is yellow; for example, time 50 gives the success
            // prefix plus " 50 毫秒" in yellow, and 40 is still green.
            if (time <= 40) {
                ((SpannableString) sizeSpanTextView).setSpan(new ForegroundColorSpan(mColorGreen), 0, stateStr.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else if (time >= 80) {
                ((SpannableString) sizeSpanTextView).setSpan(new ForegroundColorSpan(mColorRed), 0, stateStr.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                ((SpannableString) sizeSpanTextView).setSpan(new ForegroundColorSpan(mColorHuang), 0, stateStr.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        } else {
            // A failure is always red, whatever its time.
            String stateStr = mLoadingError + timeConvert(time);
            sizeSpanTextView = new SpannableString(stateStr);
            ((SpannableString) sizeSpanTextView).setSpan(new ForegroundColorSpan(mColorRed), 0, stateStr.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        }
        return sizeSpanTextView;
    }


    /**
     * Values of 60000 or more are whole minutes, e.g. 150000 gives "2 分"; of 1000 or more whole
     * seconds, e.g. 2500 gives "2 秒"; smaller values stay in milliseconds, e.g. 35 gives " 35 毫秒".
     */
    private String timeConvert(long time) {
        String str;
         if ( time >= 1000 * 60) {
            str = (time / 60000) + " 分";
        }else if ( time >= 1000) {
            str = (time / 1000) + " 秒";
        } else {
            str = " " + time + " 毫秒";
        }
         return str;
    }

}
