/*
 * Lists the example items of one pronunciation-example tag and plays an item's pronunciation when
 * its row is tapped. It works like WordFragment but has no header. newInstance stores the
 * Parcelable tag as an argument, and initUI reads it back and hands its examples to a
 * WordGroupListAdapter that reports taps to this fragment. A tap resets the previous row's icon,
 * calls the host activity's pauseMedia, plays the item through one lazily created AudioPlayer and
 * animates the tapped icon. Playback pauses when the fragment is hidden or stopped, and the player
 * is destroyed in onDestroy.
 */
package com.alsatia.phonetic.view;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.alsatia.audioplayer.audio.AudioPlayListener;
import com.alsatia.audioplayer.audio.AudioPlayer;
import com.alsatia.phonetic.R;
import com.alsatia.phonetic.model.response.ExamplesTagItem;
import com.alsatia.phonetic.model.response.PronunExamplesTag;
import com.alsatia.phonetic.view.adapter.WordGroupListAdapter;
import com.alsatia.phonetic.view.base.BaseFragment;

/**
 * 单词组
 */
public class WordGroupFragment extends BaseFragment implements WordGroupListAdapter.PhoneticTypeListClickListener {

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * Cast from getActivity() in initUI, so the host must be PhoneticDetailActivity; playMedia
     * calls it on every tap.
     */
    public PhoneticDetailActivity mActivity;

    private String mParam1;
    private String mParam2;

    private PronunExamplesTag mExamplesTag;
    private RecyclerView mRecyclerView;
    private WordGroupListAdapter mWordGroupListAdapter;
    /**
     * Created on the first tap and reused afterwards; null before that, which the pause and
     * destroy paths check.
     */
    private AudioPlayer mAudioPlayer;

    /**
     * The last tapped row's pronounce icon, or null before any tap. Its background is cast to
     * AnimationDrawable by startAnim and stopAnim.
     */
    private ImageView mAdapterAudioIv;

    public WordGroupFragment() {
        // Required empty public constructor
    }

    /**
     * Puts the tag into the arguments under ARG_PARAM1, the key initUI reads.
     */
    public static WordGroupFragment newInstance(PronunExamplesTag examplesTag) {
        WordGroupFragment fragment = new WordGroupFragment();
        Bundle args = new Bundle();
        args.putParcelable(ARG_PARAM1, examplesTag);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.fragment_phonetic_recycler_view;
    }

    @Override
    protected void initUI(View view) {

        mActivity = (PhoneticDetailActivity) getActivity();

        if (getArguments() != null) {
            mExamplesTag = getArguments().getParcelable(ARG_PARAM1);
        }

        mRecyclerView = (RecyclerView) view.findViewById(R.id.phonetic_fragment_recycler_view);
        mWordGroupListAdapter = new WordGroupListAdapter(getContext());
        // mExamplesTag is used unguarded, so the fragment must have been created through
        // newInstance.
        mWordGroupListAdapter.setList(mExamplesTag.getExamples());
        mWordGroupListAdapter.setListener(this);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerView.setAdapter(mWordGroupListAdapter);
        // Nested scrolling is disabled, so the list does not dispatch nested scroll events to an
        // enclosing scrolling parent.
        mRecyclerView.setNestedScrollingEnabled(false);

    }

    /**
     * 音视频播放
     * @param examplesTagItem
     * @param imageView
     */
    @Override
    public void onItemClick(ExamplesTagItem examplesTagItem, ImageView imageView) {
        // The previous icon is reset before the field is overwritten; the other order would leave
        // the old row animating.
        stopAnim();
        mAdapterAudioIv = imageView;
        playMedia(examplesTagItem.getPronunciation());
        startAnim();
    }

    /**
     * 音视频组播放
     * @param path 播放路径
     */
    private void playMedia(String path) {
        // The activity's pauseMedia runs before each play of this fragment's player.
        mActivity.pauseMedia();
        if (mAudioPlayer == null) {
            mAudioPlayer = new AudioPlayer(getActivity(), mAudioPlayListener, false);
        }
        mAudioPlayer.prepareToPlay(path, true);
    }

    /**
     * 停止音频播放
     */
    public void pauseMedia() {
        // The icon is reset even when the player was not playing, for example after the clip
        // finished.
        if (mAudioPlayer != null && mAudioPlayer.isPlaying()) {
            mAudioPlayer.pause();
        }
        stopAnim();
    }

    /**
     * 销毁音频
     */
    private void destroyMedia() {
        if (mAudioPlayer != null) {
            mAudioPlayer.destory();
        }
        stopAnim();
    }


    /**
     * 开始播放动画
     */
    public void startAnim() {
        if (mAdapterAudioIv != null) {
            AnimationDrawable animationDrawable = (AnimationDrawable) mAdapterAudioIv.getBackground();
            animationDrawable.start();
        }
    }

    /**
     * 停止播放动画
     */
    public void stopAnim() {
        if (mAdapterAudioIv != null) {
            AnimationDrawable animationDrawable = (AnimationDrawable) mAdapterAudioIv.getBackground();
            // Frame 0 is selected before stopping, so the icon rests on its first frame.
            animationDrawable.selectDrawable(0);
            animationDrawable.stop();
        }
    }

    /**
     * 声音播放回调接口
     */
    AudioPlayListener mAudioPlayListener = new AudioPlayListener() {

        // Only completion resets the icon; the other callbacks, including onError, do nothing.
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
        // Being marked not visible pauses audio and resets the icon; becoming visible again does
        // not resume it.
        if (!isVisibleToUser) {
            pauseMedia();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // onStop pauses but keeps the player for reuse.
        pauseMedia();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The player is destroyed only when the fragment itself is destroyed.
        destroyMedia();
    }
}
