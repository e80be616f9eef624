/*
 * Overlays a content area with one placeholder state at a time: a plain empty message, an error
 * with a retry button, an empty message with a buy button, an empty message with clean and buy
 * buttons, or a spinning loading image. hide removes the overlay. Every constructor calls init,
 * which inflates the layout into this view and routes the four buttons to onClick, and onClick
 * dispatches by view id to three optional listeners. Each of the four message states sets the
 * visibility of all three button groups, so states switch in any order without leftover buttons.
 */
package com.alsatia.phonetic.view.views;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alsatia.phonetic.R;

public class EmptyLayout extends LinearLayout implements View.OnClickListener {
    private Context mContext;

    private RelativeLayout mEmptyRootRl;
    private RelativeLayout mEmptyLayout;
    private RelativeLayout mLoadingLayout;

    private LinearLayout mCleanLl;
    private ImageView mEmptyIv;
    private ImageView mLoadingIv;
    private TextView mEmptyTv;
    private TextView mTryAnginBtn;

    private TextView mBuyBtn;

    private TextView mCleanBtn;
    private TextView mCleanBuyBtn;

    private OnEmptyLayoutListener mListener;
    private OnEmptyLayoutBuyListener mBuyListener;
    private OnEmptyLayoutCleanListener mCleanListener;

    public EmptyLayout(Context context) {
        super(context);
        init(context);
    }

    public EmptyLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public EmptyLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Inflates with this view as the parent, so the layout's children become children of this
     * LinearLayout and the lookups below search within them.
     */
    public void init(Context context) {
        mContext = context;
        View view = View.inflate(context, R.layout.view_empty_layout, this);
        mEmptyRootRl = ((RelativeLayout) view.findViewById(R.id.view_empty_layout_empty_root_rl));
        mEmptyLayout = ((RelativeLayout) view.findViewById(R.id.view_empty_layout_empty_rl));
        mLoadingLayout = ((RelativeLayout) view.findViewById(R.id.view_empty_layout_loading_rl));
        mCleanLl = (LinearLayout) view.findViewById(R.id.view_empty_layout_two_button_ll);

        mEmptyIv = ((ImageView) view.findViewById(R.id.view_empty_layout_empty_iv));
        mLoadingIv = ((ImageView) view.findViewById(R.id.view_empty_layout_loading_iv));

        mTryAnginBtn = ((TextView) view.findViewById(R.id.view_empty_layout_network_button));
        mBuyBtn = ((TextView) view.findViewById(R.id.view_empty_layout_buy_button));
        mEmptyTv = ((TextView) view.findViewById(R.id.view_empty_layout_empty_tv));

        mCleanBtn = ((TextView) view.findViewById(R.id.view_empty_layout_clean_btn));
        mCleanBuyBtn = ((TextView) view.findViewById(R.id.view_empty_layout_clean_buy_btn));


        // All four buttons share this view as their click listener, and onClick tells them apart
        // by id.
        mTryAnginBtn.setOnClickListener(this);
        mBuyBtn.setOnClickListener(this);
        mCleanBuyBtn.setOnClickListener(this);
        mCleanBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // A listener left unset makes its buttons do nothing. The single buy button and the buy
        // button of the clean pair both lead to buyService.
        if (v.getId() == R.id.view_empty_layout_network_button) {
            if (mListener != null) {
                mListener.tryAgain();
            }

        } else if (v.getId() == R.id.view_empty_layout_buy_button || v.getId() == R.id.view_empty_layout_clean_buy_btn) {
            if (mBuyListener != null) {
                mBuyListener.buyService();
            }
        } else if (v.getId() == R.id.view_empty_layout_clean_btn) {
            if (mCleanListener != null) {
                mCleanListener.cleanAllCache();
            }
        }
    }

    // 无数据
    public void showEmpty(int imgResource, String content) {
        // Shows only the image and the text, with all three button groups hidden.
        mEmptyRootRl.setVisibility(VISIBLE);
        mEmptyLayout.setVisibility(VISIBLE);
        mLoadingLayout.setVisibility(GONE);
        mEmptyIv.setImageResource(imgResource);
        mEmptyTv.setText(content);
        mTryAnginBtn.setVisibility(GONE);
        mBuyBtn.setVisibility(GONE);
        mCleanLl.setVisibility(GONE);
    }

    // 网络异常
    public void showNetworkError(int imgResource, String content, String btn) {
        mEmptyRootRl.setVisibility(VISIBLE);
        mEmptyLayout.setVisibility(VISIBLE);
        mLoadingLayout.setVisibility(GONE);
        mEmptyIv.setImageResource(imgResource);
        mEmptyTv.setText(content);
        // The retry button's label comes from btn, and its click reaches tryAgain.
        mTryAnginBtn.setText(btn);
        mTryAnginBtn.setVisibility(VISIBLE);
        mBuyBtn.setVisibility(GONE);
        mCleanLl.setVisibility(GONE);
    }

    // 无数据，显示购买按钮
    public void showEmptyBuy(int imgResource, String content, String btn) {
        mEmptyRootRl.setVisibility(VISIBLE);
        mEmptyLayout.setVisibility(VISIBLE);
        mLoadingLayout.setVisibility(GONE);
        mEmptyIv.setImageResource(imgResource);
        mEmptyTv.setText(content);
        // The buy button's label comes from btn, and its click reaches buyService.
        mBuyBtn.setText(btn);
        mTryAnginBtn.setVisibility(GONE);
        mBuyBtn.setVisibility(VISIBLE);
        mCleanLl.setVisibility(GONE);
    }

    // 练习本清理缓存
    public void showEmptyCleanBuy(int imgResource, String content, String btn1, String btn2) {
        mEmptyRootRl.setVisibility(VISIBLE);
        mEmptyLayout.setVisibility(VISIBLE);
        mLoadingLayout.setVisibility(GONE);
        mEmptyIv.setImageResource(imgResource);
        mEmptyTv.setText(content);
        // btn1 labels the clean button, which calls cleanAllCache, and btn2 labels the buy button
        // beside it, which calls buyService; both sit in the pair made visible below.
        mCleanBtn.setText(btn1);
        mCleanBuyBtn.setText(btn2);
        mTryAnginBtn.setVisibility(GONE);
        mBuyBtn.setVisibility(GONE);
        mCleanLl.setVisibility(VISIBLE);
    }

    // 加载中
    public void showLoading() {
        mEmptyRootRl.setVisibility(VISIBLE);
        mEmptyLayout.setVisibility(GONE);
        mLoadingLayout.setVisibility(VISIBLE);
        // A fresh rotation animation is loaded on each call and started on the loading image; when
        // it is non-null, the method returns right after starting it.
        Animation operatingAnim = AnimationUtils.loadAnimation(mContext, R.anim.sending_rotate_animation);
        if (operatingAnim != null) {
            mLoadingIv.startAnimation(operatingAnim);
            return;
        }
        mLoadingIv.setAnimation(operatingAnim);
        mLoadingIv.startAnimation(operatingAnim);
    }

    // 隐藏
    public void hide() {
        // Hiding the root removes every state at once. Clearing the animation stops the loading
        // rotation, and the next show call restores whichever sub-layouts it needs.
        mEmptyRootRl.setVisibility(GONE);
        mLoadingIv.clearAnimation();
    }

    /**
     * Listeners may be set, replaced or cleared with null at any time, because onClick reads them
     * only when a button is clicked.
     */
    public void setEmptyLayoutListener(OnEmptyLayoutListener listener) {
        mListener = listener;
    }

    public void setEmptyLayoutBuyListener(OnEmptyLayoutBuyListener listener) {
        mBuyListener = listener;
    }

    public void setEmptyLayoutCleanListener(OnEmptyLayoutCleanListener listener) {
        mCleanListener = listener;
    }


    /**
     * Called by the retry button shown in the network-error state.
     */
    public interface OnEmptyLayoutListener {

        void tryAgain();
    }

    /**
     * Called by either buy button.
     */
    public interface OnEmptyLayoutBuyListener {

        void buyService();
    }

    /**
     * Called by the clean button of the clean-and-buy state.
     */
    public interface OnEmptyLayoutCleanListener {
        void cleanAllCache();
    }
}
