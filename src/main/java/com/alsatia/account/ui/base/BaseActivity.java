/*
 * Base class for screens. onCreate calls the subclass hooks in a fixed order: set the layout id,
 * build the views in initUI, then send the first request in getInitialRequest. switchFragment
 * keeps one fragment visible in a container: it hides the one shown last, then shows the target if
 * it is already added, or adds it if not.
 */
package com.alsatia.account.ui.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;

/**
 * Sets the content view, then initUI, then getInitialRequest; switchFragment hides the current
 * fragment and adds or shows the target.
 */
public abstract class BaseActivity extends AppCompatActivity {

    /**
     * The fragment that switchFragment last showed; null until the first switch.
     */
    private Fragment mCurrentFragment;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getContentViewId());
        initUI();
        getInitialRequest();
    }

    public abstract int getContentViewId();

    public abstract void initUI();

    public abstract void getInitialRequest();

    protected void switchFragment(int containerId, Fragment fragment) {
        switchFragment(containerId, fragment, 0, 0);
    }

    protected void switchFragment(int containerId, Fragment fragment, int enterAnim, int exitAnim) {
        // Switching to the fragment already shown does nothing, so no empty transaction or
        // animation runs.
        if (fragment == mCurrentFragment) {
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Both ids at 0 means no custom animation; the two-argument overload passes exactly that.
        if (enterAnim != 0 || exitAnim != 0) {
            transaction.setCustomAnimations(enterAnim, exitAnim);
        }
        if (mCurrentFragment != null) {
            transaction.hide(mCurrentFragment);
        }
        if (fragment.isAdded()) {
            transaction.show(fragment);
        } else {
            transaction.add(containerId, fragment);
        }
        // Commits even after the activity has saved its state; a switch made then may be missing
        // when the activity is restored.
        transaction.commitAllowingStateLoss();
        // Recorded so the next switch knows which fragment to hide.
        mCurrentFragment = fragment;
    }
}
