/*
 * Shows one dialogue example: the first item of the PronunExamplesTag handed to newInstance. It
 * displays the English text styled by StringSpecialStyle, the Chinese translation and a player for
 * the pronunciation audio. The tag travels as a Parcelable argument and is read back in initUI
 * before any view is filled. Playback is coordinated with the host: pressing play calls
 * PhoneticDetailActivity.pauseMedia. The fragment pauses its own player when its user-visible hint
 * turns false and in onStop, and releases the player in onDestroy. It must be hosted by
 * PhoneticDetailActivity, since initUI casts getActivity() to that type.
 */
package com.alsatia.phonetic.view;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alsatia.audioplayer.view.AudioPlayerView;
import com.alsatia.phonetic.R;
import com.alsatia.phonetic.model.response.ExamplesTagItem;
import com.alsatia.phonetic.model.response.PronunExamplesTag;
import com.alsatia.phonetic.view.base.BaseFragment;
import com.alsatia.phonetic.view.views.customspan.StringSpecialStyle;

public class DialogueFragment extends BaseFragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;
    private TextView mOriginalTv;
    private TextView mTranslationTv;
    private AudioPlayerView mAudioPlayerView;
    /**
     * Set in initUI by casting the host activity, and used by the play-click listener.
     */
    public PhoneticDetailActivity mActivity;
    private PronunExamplesTag mExamplesTag;
    /**
     * Stays null when no tag was passed or the tag has no examples, and the views are then left
     * unfilled.
     */
    private ExamplesTagItem mExamplesTagItem;

    public DialogueFragment() {
        // Required empty public constructor
    }

    /**
     * Creating the fragment through this factory puts the tag in the arguments, which is where
     * initUI looks for it.
     */
    public static DialogueFragment newInstance(PronunExamplesTag examplesTag) {
        DialogueFragment fragment = new DialogueFragment();
        Bundle args = new Bundle();
        args.putParcelable(ARG_PARAM1, examplesTag);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public int getLayoutRes() {
        return R.layout.fragment_dialogue;
    }

    @Override
    protected void initUI(View view) {
        // The arguments are null when the fragment was built with the empty constructor, and the
        // tag then stays null.
        if (getArguments() != null) {
            mExamplesTag = getArguments().getParcelable(ARG_PARAM1);
        }
        mActivity = (PhoneticDetailActivity) getActivity();
        // Only the first example is used. For example, a tag with three examples shows only the
        // first, and a tag with none leaves mExamplesTagItem null.
        if (mExamplesTag != null && mExamplesTag.getExamples().size() > 0) {
            mExamplesTagItem = mExamplesTag.getExamples().get(0);
        }

        mOriginalTv = (TextView) view.findViewById(R.id.fragment_dialogue_original);
        mTranslationTv = (TextView) view.findViewById(R.id.fragment_dialogue_translation);
        mAudioPlayerView = (AudioPlayerView) view.findViewById(R.id.fragment_dialogue_audio_player_view);

        if (mExamplesTagItem != null) {
            mOriginalTv.setText(StringSpecialStyle.getSpan(mExamplesTagItem.getContentEn()));
            mTranslationTv.setText(mExamplesTagItem.getContentCn());
            mAudioPlayerView.setHttpPlayingUrl(mExamplesTagItem.getPronunciation());
            mAudioPlayerView.audioPlaying(false);

            // The listener is attached only when an example exists. It tells the host activity to
            // pause media when play is pressed.
            mAudioPlayerView.setOnPlayClickListener(new AudioPlayerView.onPlayClickListener() {
                @Override
                public void onClick() {
                    mActivity.pauseMedia();
                }
            });
        }
    }


    /**
     * Public so the host activity can call it. The null check covers calls made before initUI has
     * found the player view.
     */
    public void pauseMedia() {
        if (mAudioPlayerView != null) {
            mAudioPlayerView.pause();
        }
    }

    private void destroyMedia() {
        if (mAudioPlayerView != null) {
            mAudioPlayerView.destory();
        }
    }

    /**
     * This hint can arrive before initUI runs, and the null check in pauseMedia makes that case a
     * no-op.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (!isVisibleToUser) {
            pauseMedia();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Pausing on stop keeps the audio from playing on after the fragment is no longer on
        // screen.
        pauseMedia();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The player is released when the fragment is destroyed, and the call is skipped if the
        // player view was never found.
        destroyMedia();
    }

}
