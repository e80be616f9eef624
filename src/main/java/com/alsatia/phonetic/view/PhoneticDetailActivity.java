/*
 * Shows one knowledge point of a pronunciation module. initUI reads the module type, knowledge
 * type and point ID from the launching intent, getInitialRequest asks PhoneticDetailPresenter for
 * the point, and setModuleKnowledgePoints splits the reply into a base section, an introduction
 * card and example tabs. The three sections are kept in fields because later clicks read them:
 * tapping the point plays its pronunciation through a lazily created AudioPlayer, and tapping the
 * intro image opens a reused dialog. Playing the point first pauses every example fragment, and
 * the speaker icon's frame animation starts with playback and resets on completion, pause or
 * destroy.
 */
package com.alsatia.phonetic.view;

import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.CardView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.transition.DrawableCrossFadeFactory;
import com.alsatia.audioplayer.audio.AudioPlayListener;
import com.alsatia.audioplayer.audio.AudioPlayer;
import com.alsatia.account.ui.TabViewPagerAdapter;
import com.alsatia.phonetic.R;
import com.alsatia.phonetic.model.response.KnowPointPronunExamples;
import com.alsatia.phonetic.model.response.KnowPointPronunIntro;
import com.alsatia.phonetic.model.response.KnowledgesPointBase;
import com.alsatia.phonetic.model.response.KnowledgesPoints;
import com.alsatia.phonetic.model.response.PronunExamplesTag;
import com.alsatia.phonetic.presenter.PhoneticDetailPresenter;
import com.alsatia.phonetic.view.base.BaseActivity;
import com.alsatia.phonetic.view.dialog.PronunciationIntroDialog;
import com.alsatia.phonetic.view.views.EmptyLayout;

import java.util.ArrayList;
import java.util.List;

public class PhoneticDetailActivity extends BaseActivity implements View.OnClickListener, IPhoneticDetailView, EmptyLayout.OnEmptyLayoutListener {
    /**
     * Intent extra keys: param1 is read as the module type, param2 as the knowledge type shown in
     * the title, and param3 as the knowledge point ID.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private static final String ARG_PARAM3 = "param3";

    private TextView mTitleTv;
    private ImageButton mLeftImageBtn;
    private RelativeLayout mContainRl;
    private RelativeLayout mPointRootRl;
    private TextView mPointTv;
    private ImageView mPointPronunIv;
    private CardView mPronunIntroRootLl;
    private TextView mPronunIntroTitleTv;
    private RelativeLayout mPronunIntroImgRl;
    private TextView mPronunIntroTv;
    private ImageView mPronunIntroIv;
    private TabLayout mTabLayout;
    private ViewPager mViewPager;
    private LinearLayout mTabLayoutLl;
    private TextView mExampleTitleTv;
    private PhoneticDetailPresenter mPresenter;

    private String mKnowledgeType;
    private String mModuleType;
    private String mknowledgePointID;
    private PronunciationIntroDialog mIntroDialog;
    /**
     * The whole reply and its three sections are cached by setModuleKnowledgePoints; onClick and
     * showIntroDialog read mKnowledgesPointBase and mKnowPointPronunIntro, so they rely on a reply
     * having been applied first.
     */
    private KnowledgesPoints mKnowledgesPoints;

    private KnowledgesPointBase mKnowledgesPointBase;
    private KnowPointPronunIntro mKnowPointPronunIntro;
    private KnowPointPronunExamples mKnowPointPronunExamples;
    private List<PronunExamplesTag> mExamplesTags;

    /**
     * Only one of the two adapters is set per load: mViewPagerAdapter when there is a single tag,
     * mTabViewPagerAdapter when there are several.
     */
    private TabViewPagerAdapter mViewPagerAdapter;
    private TabViewPagerAdapter mTabViewPagerAdapter;
    /**
     * Parallel lists: the title at index i labels the fragment at index i, so both must be
     * appended together and in tag order.
     */
    private List<Fragment> mTabFragments;
    private List<String> mTabIndicators;

    private AudioPlayer mAudioPlayer;

    /**
     * Each field holds the most recent fragment created for its tag name, so pauseFragmentMedia
     * can reach it; the sentence tag reuses WordGroupFragment. If a tag name appears twice, only
     * the later fragment is held.
     */
    private DialogueFragment mDialogueFragment;
    private WordFragment mWordFragment;
    private WordGroupFragment mWordGroupFragment;
    private WordGroupFragment mSentenceFragment;


    @Override
    public int getContentViewId() {
        return R.layout.activity_phonetic_detail;
    }

    @Override
    public void initUI() {
        // Any extra that is absent stays null, and the knowledge type is put into the title as it
        // is.
        if (getIntent() != null) {
            mModuleType = getIntent().getStringExtra(ARG_PARAM1);
            mKnowledgeType = getIntent().getStringExtra(ARG_PARAM2);
            mknowledgePointID = getIntent().getStringExtra(ARG_PARAM3);
        }

        mPresenter = new PhoneticDetailPresenter(this);

        mTitleTv = (TextView) findViewById(R.id.phonetic_title_iframe_title_tv);
        mTitleTv.setText(mKnowledgeType);

        mLeftImageBtn = (ImageButton) findViewById(R.id.phonetic_title_iframe_back_btn);
        mLeftImageBtn.setOnClickListener(this);

        mContainRl = (RelativeLayout) findViewById(R.id.activity_phonetic_detail_contain_rl);

        mPointRootRl = (RelativeLayout) findViewById(R.id.activity_phonetic_detail_syllable_rl);
        mPointTv = (TextView) findViewById(R.id.activity_phonetic_detail_syllable_tv);
        mPointPronunIv = (ImageView) findViewById(R.id.activity_phonetic_detail_syllable_iv);
        mPointRootRl.setOnClickListener(this);

        mPronunIntroRootLl = (CardView) findViewById(R.id.activity_phonetic_detail_pronunciation_introduction_ll);
        mPronunIntroTitleTv = (TextView) findViewById(R.id.view_pronunction_introduction_title);
        mPronunIntroImgRl = (RelativeLayout) findViewById(R.id.view_pronunction_introduction_img_rl);
        mPronunIntroImgRl.setOnClickListener(this);

        mPronunIntroTv = (TextView) findViewById(R.id.view_pronunction_introduction_tv);
        mPronunIntroIv = (ImageView) findViewById(R.id.view_pronunction_introduction_img);

        mExampleTitleTv = (TextView) findViewById(R.id.view_pronunction_example_title);
        mTabLayoutLl = (LinearLayout) findViewById(R.id.view_pronunction_example_tablayout_ll);
        mTabLayout = (TabLayout) findViewById(R.id.view_pronunction_example_tablayout);
        mViewPager = (ViewPager) findViewById(R.id.view_pronunction_example_viewpager);
        mTabFragments = new ArrayList<>();
        mTabIndicators = new ArrayList<>();
        addEmptyView(mContainRl);
        setEmptyLayoutListener(this);
    }

    @Override
    public void getInitialRequest() {
        // The loading layout goes up before the request; the reply is applied in
        // setModuleKnowledgePoints, which hides it, or in requestFail, which shows the error
        // layout.
        showLoadingLayout();
        mPresenter.moduleKnowledgePoints(mModuleType, mknowledgePointID);
    }

    @Override
    public void tryAgain() {
        // Called from the empty layout's retry; it repeats the same request with the IDs read in
        // initUI.
        getInitialRequest();
    }

    /**
     * Builds the example pages from the tags. An empty list adds nothing, and a tag whose name
     * matches none of the four known names gets no page in either branch.
     */
    private void initTabFragment(List<PronunExamplesTag> data) {
        if (data.size() > 0) {
            if (data.size() == 1) {
                // With one tag the tab strip is hidden and the adapter gets null titles, since
                // there is nothing to switch between; if that tag's name is unknown, the pager
                // gets an empty list.
                mTabLayoutLl.setVisibility(View.GONE);
                PronunExamplesTag tag = data.get(0);
                if (tag.getTagName().equals("单词")) {
                    mWordFragment = WordFragment.newInstance(tag);
                    mTabFragments.add(mWordFragment);
                }
                if (tag.getTagName().equals("词组")) {
                    mWordGroupFragment = WordGroupFragment.newInstance(tag);
                    mTabFragments.add(mWordGroupFragment);
                }
                if (tag.getTagName().equals("句子")) {
                    mSentenceFragment = WordGroupFragment.newInstance(tag);
                    mTabFragments.add(mSentenceFragment);
                }
                if (tag.getTagName().equals("对话")) {
                    mDialogueFragment = DialogueFragment.newInstance(tag);
                    mTabFragments.add(mDialogueFragment);
                }
                mViewPagerAdapter = new TabViewPagerAdapter(getSupportFragmentManager(), null, mTabFragments);
                mViewPager.setAdapter(mViewPagerAdapter);
            } else {
                // The else-if chain adds a title and a fragment in the same step, keeping both
                // lists aligned; for example, three tags named with the first two known names and
                // one unknown name give two titles and two fragments, in that order.
                for (PronunExamplesTag tag : data) {
                    if (tag.getTagName().equals("单词")) {
                        mTabIndicators.add("单词");
                        mWordFragment = WordFragment.newInstance(tag);
                        mTabFragments.add(mWordFragment);
                    } else if (tag.getTagName().equals("词组")) {
                        mTabIndicators.add("词组");
                        mWordGroupFragment = WordGroupFragment.newInstance(tag);
                        mTabFragments.add(mWordGroupFragment);
                    } else if (tag.getTagName().equals("句子")) {
                        mTabIndicators.add("句子");
                        mSentenceFragment = WordGroupFragment.newInstance(tag);
                        mTabFragments.add(mSentenceFragment);
                    } else if (tag.getTagName().equals("对话")) {
                        mTabIndicators.add("对话");
                        mDialogueFragment = DialogueFragment.newInstance(tag);
                        mTabFragments.add(mDialogueFragment);
                    }
                }
                mTabViewPagerAdapter = new TabViewPagerAdapter(getSupportFragmentManager(), mTabIndicators, mTabFragments);
                mViewPager.setAdapter(mTabViewPagerAdapter);
                // A limit of 3 keeps up to three pages on each side of the current one alive, so
                // with all four known tags every fragment stays created while the user switches
                // tabs.
                mViewPager.setOffscreenPageLimit(3);
                // setupWithViewPager takes the tab titles from the adapter, so the strip shows
                // mTabIndicators in order.
                mTabLayout.setupWithViewPager(mViewPager);
                mTabLayoutLl.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 暂停加载的音频文件
     */
    public void pauseFragmentMedia() {
        // Only fragments created by initTabFragment are non-null; kinds of tag absent from the
        // reply are skipped.
        if (mWordFragment != null) {
            mWordFragment.pauseMedia();
        }
        if (mWordGroupFragment != null) {
            mWordGroupFragment.pauseMedia();
        }
        if (mSentenceFragment != null) {
            mSentenceFragment.pauseMedia();
        }
        if (mDialogueFragment != null) {
            mDialogueFragment.pauseMedia();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.phonetic_title_iframe_back_btn) {
            onBackPressed();
        } else if (v.getId() == R.id.view_pronunction_introduction_img_rl) {
            //语音简介弹框
            showIntroDialog();
        } else if (v.getId() == R.id.activity_phonetic_detail_syllable_rl) {
            // Example audio is paused first so it does not play alongside the point's own
            // pronunciation.
            pauseFragmentMedia();
            playMedia(mKnowledgesPointBase.getKnowledgePointPronunciation());
        }
    }

    public void showIntroDialog(){
        // The dialog is built once and reused; its description and image are set after show on
        // every open, so each open reflects the currently cached introduction.
        if(mIntroDialog==null){
            mIntroDialog = new PronunciationIntroDialog(this);
        }
        mIntroDialog.show();
        mIntroDialog.setDescription(mKnowPointPronunIntro.getExplanation());
        mIntroDialog.setIntroImg(mKnowPointPronunIntro.getImgUrl());
    }

    @Override
    public void setModuleKnowledgePoints(KnowledgesPoints knowledgesPoints) {
        hideEmptyLayout();
        mKnowledgesPoints = knowledgesPoints;
        mKnowledgesPointBase = knowledgesPoints.getKnowledgePointBase();
        mKnowPointPronunIntro = knowledgesPoints.getPronunciationIntroduction();
        mKnowPointPronunExamples = knowledgesPoints.getPronunciationExamples();
        // setBaseData and setIntroData check their section for null and skip or hide it;
        // setExamplesData reads its section directly.
        setBaseData(knowledgesPoints.getKnowledgePointBase());
        setIntroData(knowledgesPoints.getPronunciationIntroduction());
        setExamplesData(knowledgesPoints.getPronunciationExamples());
    }

    @Override
    public void requestFail(String errorMsg) {
        // Any failure shows the error layout, from which tryAgain can repeat the request.
        showErrorLayout();
    }

    /**
     * 设置基础数据
     */
    public void setBaseData(KnowledgesPointBase baseData) {
        // A null section leaves the point views as they were.
        if (baseData != null) {
            String knowPoint = baseData.getKnowledgePoint();
            // The point text uses '&' as a separator between coloured parts; text that also
            // contains '→' is shown plain, as is text with no '&' at all.
            if (knowPoint.contains("&")) {
                if (knowPoint.contains("→")) {
                    mPointTv.setText(baseData.getKnowledgePoint());
                } else {
                    // Worked example: for "ab&cd&ef", firstIndex is 2 and sencondIndex is 5, so
                    // spans cover [0,2), [3,5) and [6,8) in three colours; the '&' characters stay
                    // in the text uncoloured.
                    int firstIndex = knowPoint.indexOf("&");
                    int sencondIndex = knowPoint.indexOf("&", firstIndex + 1);
                    SpannableString spannableString = new SpannableString(knowPoint);
                    if(sencondIndex!=-1){
                        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#FDA900")), 0,firstIndex, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#6FA8FF")), firstIndex+1, sencondIndex, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#FF5883")), sencondIndex+1, knowPoint.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    }else{
                        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#FDA900")), 0,firstIndex, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#6FA8FF")), firstIndex+1, knowPoint.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    }
                    mPointTv.setText(spannableString);
                }
            } else {
                mPointTv.setText(baseData.getKnowledgePoint());
            }
            // The speaker icon appears only when the point has a pronunciation path, matching
            // playMedia, which plays nothing for an empty path.
            if (TextUtils.isEmpty(baseData.getKnowledgePointPronunciation())) {
                mPointPronunIv.setVisibility(View.GONE);
            } else {
                mPointPronunIv.setVisibility(View.VISIBLE);
            }
        }


    }

    /**
     * 语音简介数据
     **/
    public void setIntroData(KnowPointPronunIntro introData) {
        if (introData != null) {
            // The card is made visible here because a null introduction hides it in the else
            // branch.
            mPronunIntroRootLl.setVisibility(View.VISIBLE);
            mPronunIntroTitleTv.setText(introData.getIntroductionTitle());
            mPronunIntroTv.setText(introData.getExplanation());

            // With no image URL the image area is hidden; otherwise Glide loads the image with a
            // placeholder and a 300 ms cross-fade.
            if (!TextUtils.isEmpty(introData.getImgUrl())) {
                mPronunIntroImgRl.setVisibility(View.VISIBLE);
                DrawableCrossFadeFactory factory =
                        new DrawableCrossFadeFactory.Builder(300).setCrossFadeEnabled(true).build();
                RequestOptions options = new RequestOptions()
                        .placeholder(R.drawable.phonetic_xxzx_loading);
                Glide.with(this)
                        .load(introData.getImgUrl())
                        .apply(options)
                        .transition(DrawableTransitionOptions.with(factory))
                        .into(mPronunIntroIv);
            } else {
                mPronunIntroImgRl.setVisibility(View.GONE);
            }
        } else {
            mPronunIntroRootLl.setVisibility(View.GONE);
        }

    }

    /**
     * 发音示例数据
     **/
    public void setExamplesData(KnowPointPronunExamples examplesData) {
        // The tag list is kept in mExamplesTags and handed straight to initTabFragment.
        mExampleTitleTv.setText(examplesData.getExampleTitle());
        mExamplesTags = examplesData.getTags();
        initTabFragment(mExamplesTags);
    }

    /**
     * 播放知识点下的示例发音
     */
    private void playMedia(String path) {
        // The player is created on first use and reused for every later play; onDestroy destroys
        // it through destroyMedia.
        if (mAudioPlayer == null) {
            mAudioPlayer = new AudioPlayer(this, mAudioPlayListener,true);
        }
        // A null or empty path plays nothing and starts no animation, though the player is still
        // created.
        if (!TextUtils.isEmpty(path)) {
            mAudioPlayer.prepareToPlay(path, true);
            startAnim();
        }
    }

    /**
     * Only onCompletion acts, resetting the speaker icon to its first frame; the other callbacks
     * do nothing.
     */
    AudioPlayListener mAudioPlayListener = new AudioPlayListener() {
        @Override
        public void onPlay() {

        }

        @Override
        public void duration(int duration) {

        }

        @Override
        public void onProgress(int progress) {

        }

        @Override
        public void onPause() {

        }

        @Override
        public void onCompletion() {
            stopAnim();
        }

        @Override
        public void onError(int errorcode, String msg) {

        }
    };

    //关闭播放知识点下的示例发音
    public void pauseMedia() {
        // The player is paused only while playing, but the animation is stopped either way, so the
        // icon is reset even if playback had already ended.
        if (mAudioPlayer != null && mAudioPlayer.isPlaying()) {
            mAudioPlayer.pause();
        }
        stopAnim();
    }

    private void destroyMedia() {
        if (mAudioPlayer != null) {
            mAudioPlayer.destory();
        }
        stopAnim();
    }

    /**
     * 显示动画
     */
    public void startAnim() {
        // Precondition: the speaker icon's background must be an AnimationDrawable, or the cast
        // throws; stopAnim has the same requirement.
        AnimationDrawable animationDrawable = (AnimationDrawable) mPointPronunIv.getBackground();
        animationDrawable.start();
    }

    public void stopAnim() {
        AnimationDrawable animationDrawable = (AnimationDrawable) mPointPronunIv.getBackground();
        // Selecting frame 0 before stopping leaves the icon on its first frame rather than
        // wherever the animation happened to be.
        animationDrawable.selectDrawable(0);
        animationDrawable.stop();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Leaving the screen pauses the point audio and resets the icon.
        pauseMedia();
    }

    @Override
    public void onDestroy() {
        // The player is destroyed before the base class tears the activity down.
        destroyMedia();
        super.onDestroy();
    }

}
