package com.cydalin.android.truck.manager.view;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.cydalin.android.truck.manager.R;

/**
 * A resend button that counts down: while counting it is disabled and shows the seconds left;
 * when done it shows the repeat label, is enabled again and tells the finish listener.
 */
public class CountTimerView extends TextView {

    public interface OnFinishListener {
        void onFinish();
    }

    private long mMillisInFuture = 60 * 1000L;
    private long mCountDownInterval = 1000L;
    private String mRepeatLabel;
    private OnFinishListener mOnFinishListener;
    private CountDownTimer mTimer;

    public CountTimerView(Context context) {
        super(context);
    }

    public CountTimerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTimer(long millisInFuture, long countDownInterval) {
        mMillisInFuture = millisInFuture;
        mCountDownInterval = countDownInterval;
    }

    /**
     * The text shown when the view is not counting.
     */
    public void setRepeatLabel(String label) {
        mRepeatLabel = label;
        if (mTimer == null) {
            setText(label);
        }
    }

    public void setOnFinishListener(OnFinishListener listener) {
        mOnFinishListener = listener;
    }

    public void setTimerClickListener(View.OnClickListener listener) {
        setOnClickListener(listener);
    }


    public void startTimer() {
        stopTimer();
        setEnabled(false);
        showSeconds(mMillisInFuture);
        mTimer = new CountDownTimer(mMillisInFuture, mCountDownInterval) {
            @Override
            public void onTick(long millisUntilFinished) {
                showSeconds(millisUntilFinished);
            }

            @Override
            public void onFinish() {
                mTimer = null;
                setText(mRepeatLabel);
                setEnabled(true);
                if (mOnFinishListener != null) {
                    mOnFinishListener.onFinish();
                }
            }
        };
        mTimer.start();
    }

    /**
     * Stops counting without telling the finish listener and shows the repeat label.
     */
    public void stopTimer() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
            setText(mRepeatLabel);
            setEnabled(true);
        }
    }

    private void showSeconds(long millis) {
        // Rounded up, so a 60 s countdown starts at 60 and ends at 1.
        long seconds = (millis + 999) / 1000;
        setText(getContext().getString(R.string.count_timer_seconds, seconds));
    }

    @Override
    protected void onDetachedFromWindow() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        super.onDetachedFromWindow();
    }
}
