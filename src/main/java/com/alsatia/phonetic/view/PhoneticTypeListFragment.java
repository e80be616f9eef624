/*
 * Shows the knowledge entries of one phonetic module in a vertical list, loaded through a
 * presenter that answers via setModuleKnowledges or requestFail. The host calls setParam with a
 * module type, which stores it and starts a request with the loading layout shown. Success hides
 * that layout and hands the type and entries to the adapter, failure shows the error layout, and
 * tryAgain repeats the request for the stored type. Attaching fails unless the host implements
 * OnPhoneticTypeListListener.
 */
package com.alsatia.phonetic.view;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alsatia.phonetic.R;
import com.alsatia.phonetic.model.response.ModuleKnowledges;
import com.alsatia.phonetic.presenter.PhoneticTypeListPresenter;
import com.alsatia.phonetic.view.adapter.PhoneticTypeListAdapter;
import com.alsatia.phonetic.view.base.BaseFragment;
import com.alsatia.phonetic.view.views.EmptyLayout;

import java.util.List;

/**
 * Activities that contain this fragment must implement the
 * {@link PhoneticTypeListFragment.OnPhoneticTypeListListener} interface.
 */
public class PhoneticTypeListFragment extends BaseFragment implements IPhoneticTypeListView, EmptyLayout.OnEmptyLayoutListener {

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    private String mModuleType;

    private OnPhoneticTypeListListener mListener;
    private PhoneticTypeListPresenter mPresenter;

    private RelativeLayout mContainRl;
    private TextView mTitleTv;
    private RecyclerView mRecyclerView;
    private PhoneticTypeListAdapter mTypeListAdapter;
    private ModuleKnowledges mModuleKnowledges;


    /**
     * Puts both strings into the arguments bundle, which onCreate reads back into mParam1 and
     * mParam2; the activity shown here uses the plain constructor and setParam instead.
     */
    public static PhoneticTypeListFragment newInstance(String param1, String param2) {
        PhoneticTypeListFragment fragment = new PhoneticTypeListFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    public PhoneticTypeListFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public int getLayoutRes() {
        return R.layout.fragment_phonetic_type_list;
    }

    @Override
    protected void initUI(View view) {
        // A new presenter is made here even if requestData already made one when setParam ran
        // before the view existed; later requests go through this one.
        mPresenter = new PhoneticTypeListPresenter(this);
        mTitleTv = (TextView) view.findViewById(R.id.phonetic_title_iframe_title_tv);
        mTitleTv.setText(getString(R.string.app_name));
        mContainRl = (RelativeLayout) view.findViewById(R.id.activity_phonetic_type_list_contain_rl);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.activity_phonetic_type_list_recycler_view);
        mTypeListAdapter = new PhoneticTypeListAdapter(getContext());
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerView.setAdapter(mTypeListAdapter);
        addEmptyView(mContainRl);
        setEmptyLayoutListener(this);
    }


    /**
     * Storing the type before requesting lets tryAgain repeat the same request after a failure.
     */
    public void setParam(String moduleType) {
        this.mModuleType = moduleType;
        requestData(moduleType);
    }

    public void requestData(String moduleType) {
        showLoadingLayout();
        // setParam can run before initUI, so the presenter is created here when still missing.
        if (mPresenter == null) {
            mPresenter = new PhoneticTypeListPresenter(this);
        }
        mPresenter.moduleKnowledge(moduleType);
    }

    @Override
    public void tryAgain() {
        requestData(mModuleType);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host is checked at attach time, so a host without the interface fails at once with a
        // RuntimeException.
        if (context instanceof OnPhoneticTypeListListener) {
            mListener = (OnPhoneticTypeListListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared on detach so the fragment keeps no reference to the old host.
        mListener = null;
    }

    @Override
    public void setModuleKnowledges(List<ModuleKnowledges> moduleKnowledges) {
        hideEmptyLayout();
        // Gives the adapter the type this fragment last requested, then the new entries.
        mTypeListAdapter.setModuleType(mModuleType);
        mTypeListAdapter.setList(moduleKnowledges);
    }

    @Override
    public void requestFail(String errorMsg) {
        // Every failure shows the same error layout; its retry reaches tryAgain through the
        // listener registered in initUI.
        showErrorLayout();
    }

    public interface OnPhoneticTypeListListener {
        void onFragmentInteraction(Uri uri);
    }
}
