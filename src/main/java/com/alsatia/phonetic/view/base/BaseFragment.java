package com.alsatia.phonetic.view.base;

import android.view.ViewGroup;

import com.alsatia.phonetic.R;
import com.alsatia.phonetic.view.views.EmptyLayout;

/**
 * The account module's base fragment (getLayoutRes, initUI) plus an EmptyLayout laid over a
 * container. The calls do nothing before the view exists, since a request may start before then.
 */
public abstract class BaseFragment extends com.alsatia.account.ui.base.BaseFragment {

    private EmptyLayout mEmptyLayout;

    /**
     * The layout takes the container's context. A second call adds a second layout and drops the
     * reference to the first.
     */
    public void addEmptyView(ViewGroup container) {
        mEmptyLayout = new EmptyLayout(container.getContext());
        container.addView(mEmptyLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Like the other calls, this is ignored until addEmptyView has run.
     */
    public void setEmptyLayoutListener(EmptyLayout.OnEmptyLayoutListener listener) {
        if (mEmptyLayout != null) {
            mEmptyLayout.setEmptyLayoutListener(listener);
        }
    }

    public void showLoadingLayout() {
        if (mEmptyLayout != null) {
            mEmptyLayout.showLoading();
        }
    }

    public void hideEmptyLayout() {
        if (mEmptyLayout != null) {
            mEmptyLayout.hide();
        }
    }

    public void showErrorLayout() {
        // The strings are read through the layout's own context, so this needs only the layout to
        // exist.
        if (mEmptyLayout != null) {
            mEmptyLayout.showNetworkError(R.drawable.phonetic_error_icon, mEmptyLayout.getContext().getString(R.string.phonetic_load_fail), mEmptyLayout.getContext().getString(R.string.phonetic_try_again));
        }
    }
}
