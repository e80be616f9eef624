package com.alsatia.cet.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.alsatia.cet.R;

/**
 * The player's play/pause icon: checked while playing (shows pause), unchecked while paused (shows play).
 */
public class PlayView extends ImageView {

    /**
     * Starts false to match the play icon set in the constructor. setChecked keeps the flag and
     * the icon in step.
     */
    private boolean mChecked;

    public PlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setImageResource(R.drawable.cet_play);
    }

    public void setChecked(boolean checked) {
        mChecked = checked;
        setImageResource(checked ? R.drawable.cet_pause : R.drawable.cet_play);
    }

    public boolean isChecked() {
        return mChecked;
    }
}
