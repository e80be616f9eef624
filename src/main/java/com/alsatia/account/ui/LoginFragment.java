/*
 * Hosts the login screen: a title bar whose right button switches to registration, and a tab strip
 * bound to a pager with an account-password page and a message-code page. initUI finds the views
 * and fills the title bar, then initContent builds the pages and wires the tabs. The host
 * activity, captured in onAttach as LoginFragmentListener, receives the register click.
 */
package com.alsatia.account.ui;

import android.content.Context;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alsatia.account.R;
import com.alsatia.account.StatItemConsatnt;
import com.alsatia.account.ui.base.BaseFragment;
import com.alsatia.utils.LogUtil;
import com.alsatia.utils.UmengAnalyticsUtil;

import java.util.ArrayList;
import java.util.List;

public class LoginFragment extends BaseFragment implements View.OnClickListener{
    /**
     * Host activity, set in onAttach and cleared in onDetach; onClick only calls it while it is
     * non-null.
     */
    private LoginFragmentListener mListener;

    public TextView mTitle;
    public TextView mRightBtn;
    private TabLayout mLoginTab;
    public ViewPager mViewPager;
    private TabViewPagerAdapter mContentPageAapter;
    /**
     * Tab titles and pages are parallel lists: index 0 is account login and index 1 message login,
     * the same positions the tab-selected analytics relies on.
     */
    private List<String> mTabIndicators;
    private List<Fragment> mTabFragments;

    public LoginFragment() {
        // Required empty public constructor
    }


    public static LoginFragment newInstance() {
        return new LoginFragment();
    }

    @Override
    public int getLayoutRes(){return R.layout.fragment_login;}

    @Override
    protected void initUI(View view){
        mLoginTab = (TabLayout) view.findViewById(R.id.login_tablayout);
        mViewPager = (ViewPager) view.findViewById(R.id.login_content);
        mTitle = (TextView) view.findViewById(R.id.account_title_layout_title);
        mRightBtn = (TextView) view.findViewById(R.id.account_title_layout_right_btn);
        mRightBtn.setOnClickListener(this);

        mTitle.setText(getActivity().getResources().getString(R.string.account_login));
        mRightBtn.setText(getActivity().getResources().getString(R.string.account_register));
        mRightBtn.setVisibility(View.VISIBLE);

        // initContent sets the adapter before initTab binds the tab strip, because the tabs are
        // built from whatever adapter the pager holds at that moment.
        initContent();
        initTab();
    }

    // 依赖于mViewPager
    private void initTab() {
        mLoginTab.setupWithViewPager(mViewPager);
    }

    private void initContent() {
        mTabIndicators = new ArrayList<String>();
        mTabIndicators.add(getString(R.string.account_account_login));
        mTabIndicators.add(getString(R.string.account_message_login));
        // The first child of the TabLayout is cast to the LinearLayout holding the tab views, so
        // dividers are drawn only between tabs (one here, between the two), each inset 28 pixels
        // at both ends.
        LinearLayout linearLayout = (LinearLayout)mLoginTab.getChildAt(0);
        linearLayout.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        linearLayout.setDividerDrawable(getResources().getDrawable(R.drawable.layout_divider_vertical));
        linearLayout.setDividerPadding(28);

        // Pages are handed to the adapter with the child fragment manager, so they live as nested
        // fragments of this one.
        mTabFragments = new ArrayList<Fragment>();
        mTabFragments.add(new AccountLoginFragment());
        mTabFragments.add(new MessageLoginFragment());

        // 必须先得到mViewPager
        mContentPageAapter = new TabViewPagerAdapter(getChildFragmentManager(), mTabIndicators, mTabFragments);
        mViewPager.setAdapter(mContentPageAapter);

        mLoginTab.setupWithViewPager(mViewPager);

        // Only positions 0 and 1 exist, and selecting each sends its own analytics event, while
        // unselect and reselect just log the tab title.
        mLoginTab.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if(tab.getPosition() == 0){
                    UmengAnalyticsUtil.onEvent(getActivity(), StatItemConsatnt.ACCOUNT_LOGIN_BTN);
                }else if(tab.getPosition() == 1){
                    UmengAnalyticsUtil.onEvent(getActivity(), StatItemConsatnt.SMS_LOGIN_BTN);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                LogUtil.i(tab.getText().toString());
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                LogUtil.i(tab.getText().toString());
            }
        });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement LoginFragmentListener fails at attach time rather than at
        // the first click.
        if (context instanceof LoginFragmentListener) {
            mListener = (LoginFragmentListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnConstruFragmentListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onClick(View v) {
        int vId = v.getId();
        // Only the title bar's right button is handled, and its event is sent only when a listener
        // received the click.
        if(vId == R.id.account_title_layout_right_btn){
            if(null != mListener){
                mListener.onLoginFRegisterBtnClick();
                UmengAnalyticsUtil.onEvent(getActivity(), StatItemConsatnt.REGISTER_SWITCH_BTN);
            }
        }
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity.
     */
    public interface LoginFragmentListener {
        // 点击注册按钮
        void onLoginFRegisterBtnClick();
    }
}
