/*
 * Extends the account module's base activity with an optional EmptyLayout overlay that must be
 * created first with addEmptyView, which stores it in mEmptyLayout. The listener, loading, hide
 * and error methods each check that field and do nothing until it is set, then forward to the
 * overlay. A screen can therefore call them freely, even before or without an overlay.
 */
package com.alsatia.phonetic.view.base;

import android.view.ViewGroup;

import com.alsatia.phonetic.R;
import com.alsatia.phonetic.view.views.EmptyLayout;

/**
 * The account module's base screen (content view, initUI, getInitialRequest) plus an EmptyLayout
 * laid over a container for the loading and error states.
 */
public abstract class BaseActivity extends com.alsatia.account.ui.base.BaseActivity {

    private EmptyLayout mEmptyLayout;

    public void addEmptyView(ViewGroup container) {
        mEmptyLayout = new EmptyLayout(this);
        // Sized MATCH_PARENT on both axes so the overlay spans the whole container; calling this
        // twice adds a second overlay and the field keeps only the newest.
        container.addView(mEmptyLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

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
        if (mEmptyLayout != null) {
            // The icon and both texts are fixed and come from this activity's resources, so every
            // error state looks the same.
            mEmptyLayout.showNetworkError(R.drawable.phonetic_error_icon, getString(R.string.phonetic_load_fail), getString(R.string.phonetic_try_again));
        }
    }
}
