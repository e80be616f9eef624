/*
 * Manages three overlay views for a container: a loading spinner, an error page with a retry
 * button, and an empty-data page. Each overlay is inflated and added to the given ViewGroup on its
 * first show, then kept in a field and only toggled between VISIBLE and GONE, so later calls reuse
 * it even if a different ViewGroup is passed. Showing one overlay does not hide the others;
 * callers pair show and hide per overlay.
 */
package com.alsatia.cet.util;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.alsatia.cet.R;

public class LoadingUtils {

    private View mLoadingView;
    private View mErrorView;
    private View mNullDataView;

    /**
     * 显示加载页面
     *
     * @param viewGroup
     */
    public void showLoading(ViewGroup viewGroup) {
        // Defaults the background to the transparence color resource.
        showLoading(viewGroup, R.color.transparence);
    }

    /**
     * 显示加载页面
     *
     * @param viewGroup
     */
    public void showLoading(ViewGroup viewGroup, int bgColor) {
        // bgColor is a color resource id and is applied only when the view is first created; later
        // calls keep the first background.
        if (mLoadingView == null) {
            mLoadingView = View.inflate(viewGroup.getContext(), R.layout.loading_layout, null);
            mLoadingView.setBackgroundResource(bgColor);
            viewGroup.addView(mLoadingView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        }
        ImageView loadingIcon = mLoadingView.findViewById(R.id.loading_icon);
        // The animation is reloaded and restarted on every call, so showing again while already
        // visible restarts the spin from the beginning.
        Animation rotateAnimation = AnimationUtils
            .loadAnimation(viewGroup.getContext(), R.anim.sending_rotate_animation);
        if (rotateAnimation != null) {
            loadingIcon.startAnimation(rotateAnimation);
        } else {
            loadingIcon.setAnimation(rotateAnimation);
            loadingIcon.startAnimation(rotateAnimation);
        }
        // An empty click listener makes the overlay consume taps so touches do not reach the views
        // beneath it while loading.
        mLoadingView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        mLoadingView.setVisibility(View.VISIBLE);
    }

    /**
     * 隐藏加载页面
     */
    public void hideLoading() {
        if (null != mLoadingView) {
            View loadingIcon = mLoadingView.findViewById(R.id.loading_icon);
            // Clearing the animation before hiding stops the rotation from running on an overlay
            // that is GONE.
            loadingIcon.clearAnimation();
            mLoadingView.setVisibility(View.GONE);
        }
    }

    /**
     * 显示错误页面
     *
     * @param viewGroup
     */
    public void showError(ViewGroup viewGroup, final RetryListener retryListener) {
        showError(viewGroup, R.color.transparence, retryListener);
    }

    /**
     * 显示错误页面
     *
     * @param viewGroup
     */
    public void showError(ViewGroup viewGroup, int bgColor, final RetryListener retryListener) {
        if (mErrorView == null) {
            mErrorView = View.inflate(viewGroup.getContext(), R.layout.error, null);
            mErrorView.setBackgroundResource(bgColor);
            viewGroup.addView(mErrorView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        }
        // The retry listener is replaced on every call, so only the one from the latest showError
        // is invoked; it hides the error page before calling retry.
        mErrorView.findViewById(R.id.retry).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideError();
                retryListener.retry();
            }
        });
        // As with loading, an empty listener stops taps from passing through the error page.
        mErrorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        mErrorView.setVisibility(View.VISIBLE);
    }

    /**
     * 隐藏错误页面
     */
    public void hideError() {
        if (null != mErrorView) {
            mErrorView.setVisibility(View.GONE);
        }
    }

    /**
     * 显示空数据页面
     *
     * @param viewGroup
     */
    public void showNullData(ViewGroup viewGroup) {
        if (mNullDataView == null) {
            mNullDataView = View.inflate(viewGroup.getContext(), R.layout.null_data, null);
            mNullDataView.setBackgroundResource(R.color.transparence);
            viewGroup.addView(mNullDataView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        }
        mNullDataView.setVisibility(View.VISIBLE);
    }

    /**
     * 显示空数据页面
     *
     * @param viewGroup
     */
    public void showNullData(ViewGroup viewGroup, String content) {
        if (mNullDataView == null) {
            mNullDataView = View.inflate(viewGroup.getContext(), R.layout.null_data, null);
            mNullDataView.setBackgroundResource(R.color.transparence);
            TextView contentFieldTv = mNullDataView.findViewById(R.id.tv_content);
            contentFieldTv.setText(content);
            viewGroup.addView(mNullDataView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        }
        mNullDataView.setVisibility(View.VISIBLE);
    }

    /**
     * 隐藏空数据页面
     */
    public void hideNullData() {
        if (null != mNullDataView) {
            mNullDataView.setVisibility(View.GONE);
        }
    }

    /**
     * Callers subclass this and implement retry, which runs on the UI thread from the retry
     * button's click, after the error page is hidden.
     */
    public abstract static class RetryListener {

        public abstract void retry();
    }
}
