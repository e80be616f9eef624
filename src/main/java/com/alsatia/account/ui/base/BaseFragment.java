/*
 * Base class for fragments built from one layout. onCreateView inflates getLayoutRes(), hands the
 * root to initUI to set up the views, and returns the same root.
 */
package com.alsatia.account.ui.base;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Inflates getLayoutRes(), then hands the view to initUI.
 */
public abstract class BaseFragment extends Fragment {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // false leaves attaching to the fragment manager; the container only supplies layout
        // params.
        View view = inflater.inflate(getLayoutRes(), container, false);
        initUI(view);
        return view;
    }

    public abstract int getLayoutRes();

    protected abstract void initUI(View root);
}
