/*
 * Shows one pronunciation-example tag as a three-text header above a list of example items, and
 * plays an item's audio when its row is tapped. newInstance stores the Parcelable tag as an
 * argument. initUI reads it back, fills the header and hands the examples to a WordListAdapter
 * that reports taps to this fragment. A tap resets the animation on the previously tapped icon,
 * calls the host activity's pauseMedia, plays the item's pronunciation through one lazily created
 * AudioPlayer and starts the new icon's frame animation. Playback pauses when the fragment is
 * hidden or stopped, the player is destroyed in onDestroy, and a clip's completion resets the
 * icon.
 */
package com.alsatia.phonetic.view;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alsatia.audioplayer.audio.AudioPlayListener;
import com.alsatia.audioplayer.audio.AudioPlayer;
import com.alsatia.phonetic.R;
import com.alsatia.phonetic.model.response.ExamplesTagItem;
import com.alsatia.phonetic.model.response.PronunExamplesTag;
import com.alsatia.phonetic.view.adapter.WordListAdapter;
import com.alsatia.phonetic.view.base.BaseFragment;

/**
 * 单词例词
 */
public class WordFragment extends BaseFragment implements WordListAdapter.WordListClickListener{

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * Set in initUI by casting getActivity(), so this fragment must be hosted by
     * PhoneticDetailActivity; playMedia calls it on every tap.
     */
    public PhoneticDetailActivity mActivity;

    private String mParam1;
    private String mParam2;

    private TextView mHeaderTv1;
    private TextView mHeaderTv2;
    private TextView mHeaderTv3;
    private RecyclerView mRecyclerView;
    private WordListAdapter mWordListListAdapter;
    private PronunExamplesTag mExamplesTag;
    /**
     * Null until the first tap, then reused for every later tap; pauseMedia and destroyMedia check
     * for null so they are no-ops before any playback.
     */
    private AudioPlayer mAudioPlayer;
    /**
     * The pronounce icon of the last tapped row, or null before any tap, which makes startAnim and
     * stopAnim do nothing. Its background is cast to AnimationDrawable, so every icon passed in
     * must carry one.
     */
    private ImageView mAdapterAudioIv;

    public WordFragment() {
        // Required empty public constructor
    }

    /**
     * The tag travels as a fragment argument under ARG_PARAM1, so it is restored with the
     * fragment; initUI reads it back under the same key.
     */
    public static WordFragment newInstance(PronunExamplesTag examplesTag) {
        WordFragment fragment = new WordFragment();
        Bundle args = new Bundle();
        args.putParcelable(ARG_PARAM1, examplesTag);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.fragment_word_list;
    }

    @Override
    protected void initUI(View view) {
        // Build this fragment through newInstance: without arguments mExamplesTag stays null and
        // is dereferenced unguarded a few lines below.
        if (getArguments() != null) {
            mExamplesTag = getArguments().getParcelable(ARG_PARAM1);
        }

        mActivity = (PhoneticDetailActivity)getActivity();

        mHeaderTv1 = (TextView) view.findViewById(R.id.fragment_word_list_title_1);
        mHeaderTv2 = (TextView) view.findViewById(R.id.fragment_word_list_title_2);
        mHeaderTv3 = (TextView) view.findViewById(R.id.fragment_word_list_title_3);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.phonetic_word_list_recycler_view);

        mWordListListAdapter = new WordListAdapter(getContext());
        mWordListListAdapter.setListener(this);
        mWordListListAdapter.setList(mExamplesTag.getExamples());
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerView.setAdapter(mWordListListAdapter);
        // Nested scrolling is turned off, so the list does not dispatch nested scroll events to an
        // enclosing scrolling parent.
        mRecyclerView.setNestedScrollingEnabled(false);

        // The letter-group header supplies the letter or group, a word and its pronunciation, in
        // that order, for the three title views.
        mHeaderTv1.setText(mExamplesTag.getLetterGroupHeader().getLetterOrGroup());
        mHeaderTv2.setText(mExamplesTag.getLetterGroupHeader().getWord());
        mHeaderTv3.setText(mExamplesTag.getLetterGroupHeader().getPronunciation());

    }

    /**
     * 列表播放点击处理事件
     * @param examplesTagItem
     * @param imageView
     */
    @Override
    public void onItemClick(ExamplesTagItem examplesTagItem, ImageView imageView) {
        // The old icon is stopped while mAdapterAudioIv still points at it; reassigning first
        // would leave the previous row animating.
        stopAnim();
        mAdapterAudioIv = imageView;
        playMedia(examplesTagItem.getPronunciation());
        startAnim();
    }

    /**
     * 音视频组播放
     *
     * @param path 播放路径
     */
    private void playMedia(String path) {
        // The host activity's pauseMedia is called on every tap, before this fragment's player is
        // created or prepared.
        mActivity.pauseMedia();
        if (mAudioPlayer == null) {
            mAudioPlayer = new AudioPlayer(getActivity(), mAudioPlayListener, false);
        }
        // Every tap passes the new pronunciation path to the same player instance.
        mAudioPlayer.prepareToPlay(path, true);
    }

    /**
     * 停止音频播放
     */
    public void pauseMedia() {
        // The player is paused only if it is currently playing, but the icon is reset either way,
        // so an icon whose clip already ended still returns to its idle frame.
        if (mAudioPlayer != null && mAudioPlayer.isPlaying()) {
            mAudioPlayer.pause();
        }
        stopAnim();
    }

    /**
     * 销毁音频
     */
    private void destroyMedia() {
        // Runs only from onDestroy, releasing the player and resetting the icon.
        if (mAudioPlayer != null) {
            mAudioPlayer.destory();
        }
        stopAnim();
    }

    /**
     * 开始列表点击的播放动画
     */
    public void startAnim() {
        if (mAdapterAudioIv != null) {
            AnimationDrawable animationDrawable = (AnimationDrawable) mAdapterAudioIv.getBackground();
            animationDrawable.start();
        }
    }

    /**
     * 停止列表点击的播放动画
     */
    public void stopAnim() {
        if (mAdapterAudioIv != null) {
            AnimationDrawable animationDrawable = (AnimationDrawable) mAdapterAudioIv.getBackground();
            // Selecting frame 0 before stopping makes a stopped icon show its first frame instead
            // of freezing on whatever frame was current.
            animationDrawable.selectDrawable(0);
            animationDrawable.stop();
        }
    }

    /**
     * 声音播放回调接口
     */
    AudioPlayListener mAudioPlayListener = new AudioPlayListener() {

        // Only onCompletion reacts. Play, duration, progress, pause and error events are ignored,
        // so an error leaves the icon animating until the next tap, hide or stop.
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

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // When the fragment is marked not visible to the user, its audio is paused and its icon
        // reset; becoming visible again does not resume playback.
        if (!isVisibleToUser) {
            pauseMedia();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // onStop pauses but keeps the player, so it is reused if the fragment comes back.
        pauseMedia();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The player is destroyed only here, at the end of the fragment's life.
        destroyMedia();
    }
}
