/*
 * Hosts a list fragment for one phonetic module and an end-side drawer listing every module of a
 * PhoneticInfo, all read from the launching intent. initUI reads the module type, info and title,
 * marks the matching module as selected, binds the drawer adapter to the modules and adds the
 * fragment with the starting type. A drawer click records the module, closes the drawer and
 * updates the title and selection flags. The drawer's close callback then shows the title,
 * refreshes the rows and tells the fragment to load the chosen type. The title bar's back button
 * leaves the screen and its right button opens the drawer.
 */
package com.alsatia.phonetic.view;

import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import com.alsatia.phonetic.R;
import com.alsatia.phonetic.model.response.PhoneticInfo;
import com.alsatia.phonetic.model.response.PhoneticInfoModule;
import com.alsatia.phonetic.view.adapter.DrawerAdapter;
import com.alsatia.phonetic.view.base.BaseActivity;

public class PhoneticTypeListActivity extends BaseActivity implements PhoneticTypeListFragment.OnPhoneticTypeListListener, View.OnClickListener, DrawerAdapter.DrawerItemClickListener {
    /**
     * Intent extra keys: PARAM1 holds the module type, PARAM2 the PhoneticInfo parcelable and
     * PARAM3 the title text.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private static final String ARG_PARAM3 = "param3";

    private String mModuleType;
    private String mTitle;
    private PhoneticInfo mPhoneticInfo;
    private PhoneticTypeListFragment mTypeListFragment;

    private ImageButton mLeftImageBtn;
    private ImageButton mRightImageBtn;

    private Toolbar mToolbar;
    private FrameLayout mFrameLayout;
    private RecyclerView mMenuDrawer;
    private DrawerLayout mDrawerLayout;
    private TextView mTitleTv;
    private DrawerAdapter mDrawerAdapter;
    /**
     * Last module picked in the drawer. It stays set, so every later drawer close, with or without
     * a new click, reloads the fragment with this module's type.
     */
    private PhoneticInfoModule mSelectModule;


    public PhoneticTypeListActivity() {
    }


    @Override
    public int getContentViewId() {
        return R.layout.activity_phonetic_type_list;
    }

    @Override
    public void initUI() {
        // Without an intent or without the PARAM2 extra, mPhoneticInfo stays null and the
        // selection loop and setList below throw a NullPointerException, so launchers must supply
        // it.
        if (getIntent() != null) {
            mModuleType = getIntent().getStringExtra(ARG_PARAM1);
            mPhoneticInfo = getIntent().getParcelableExtra(ARG_PARAM2);
            mTitle = getIntent().getStringExtra(ARG_PARAM3);
        }
        setSelectMoudule(mModuleType);

        mTitleTv = (TextView) findViewById(R.id.phonetic_title_iframe_title_tv);
        mTitleTv.setText(mTitle);

        mLeftImageBtn = (ImageButton) findViewById(R.id.phonetic_title_iframe_back_btn);
        mRightImageBtn = (ImageButton) findViewById(R.id.phonetic_title_iframe_right_btn);
        mLeftImageBtn.setOnClickListener(this);
        mRightImageBtn.setOnClickListener(this);

        mMenuDrawer = (RecyclerView) findViewById(R.id.left_drawer);
        mDrawerLayout = (DrawerLayout) findViewById(R.id.activity_phonetic_type_list_drawerlayout);

        mDrawerAdapter = new DrawerAdapter(this);
        mDrawerAdapter.setListener(this);
        mDrawerAdapter.setList(mPhoneticInfo.getModules());
        mMenuDrawer.setLayoutManager(new LinearLayoutManager(this));
        mMenuDrawer.setAdapter(mDrawerAdapter);

        // setParam starts the request for the first module type at once, before the transaction
        // below has attached the fragment.
        mTypeListFragment = new PhoneticTypeListFragment();
        mTypeListFragment.setParam(mModuleType);
        getSupportFragmentManager().beginTransaction().add(R.id.activity_phonetic_type_list_framelayout, mTypeListFragment).commit();

        mDrawerLayout.addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(@NonNull View drawerView, float slideOffset) {

            }

            @Override
            public void onDrawerOpened(@NonNull View drawerView) {

            }

            @Override
            public void onDrawerClosed(@NonNull View drawerView) {
                // Title, row highlight and list reload wait until the drawer has fully closed;
                // drawerItemClick only stores the new values.
                mTitleTv.setText(mTitle);
                mDrawerAdapter.notifyDataSetChanged();
                if (mSelectModule != null) {
                    mTypeListFragment.setParam(mSelectModule.getModuleType());
                }
            }

            @Override
            public void onDrawerStateChanged(int newState) {

            }
        });
    }

    @Override
    public void getInitialRequest() {

    }

    @Override
    public void onFragmentInteraction(Uri uri) {

    }

    /**
     * Sets the selected flag on every module whose type equals the argument and clears it on the
     * rest. With types a, b, a, passing b marks only the middle one, passing a marks both ends,
     * and a type that matches none leaves all cleared. A module with a null type throws.
     */
    public void setSelectMoudule(String moudleType) {
        for (PhoneticInfoModule module : mPhoneticInfo.getModules()) {
            if (module.getModuleType().equals(moudleType)) {
                module.setSelected(true);
            } else {
                module.setSelected(false);
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.phonetic_title_iframe_back_btn) {
            onBackPressed();
        } else if (v.getId() == R.id.phonetic_title_iframe_right_btn) {
            // Opens the drawer at the end edge; its rows show the flags last set by
            // setSelectMoudule.
            mDrawerLayout.openDrawer(Gravity.END);
        }

    }

    @Override
    public void drawerItemClick(PhoneticInfoModule module) {
        // Only state changes here. The fragment is not reloaded until onDrawerClosed runs after
        // the close animation.
        mSelectModule = module;
        mDrawerLayout.closeDrawer(Gravity.END);
        mTitle = module.getModuleName();
        setSelectMoudule(module.getModuleType());

    }
}
