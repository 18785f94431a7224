/*
 * Counts repeated actions down from a required total and shows toasts. The count returns to the
 * total when calls come too far apart. countDown returns how many actions remain. show replaces
 * any toast this object is still showing with a new one.
 */
package com.garlavo.smartphone.ufc.android.tv.assist;

import android.content.Context;
import android.os.SystemClock;
import android.widget.Toast;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class CountDownToast
{
    public static final long DEFAULT_RESET_DELAY = 2000l;

    public static final int LENGTH_SHORT = Toast.LENGTH_SHORT;
    public static final int LENGTH_LONG = Toast.LENGTH_LONG;

    private final int mTotalCount;
    private final long mResetDelay;
    private final Context mContext;

    private int mRemainingCount;

    private long mLastCountDownTimeMillis;

    private Toast mToast;

    public CountDownToast(Context context, int requiredCount)
    {
        this(context, requiredCount, DEFAULT_RESET_DELAY);
    }

    public CountDownToast(Context context, int requiredCount, long resetDelay) throws IllegalArgumentException
    {
        if (requiredCount <= 0)
        {
            throw new IllegalArgumentException("Total count cannot be less than 1.");
        }
        mTotalCount = requiredCount;
        mResetDelay = resetDelay;
        mContext = context;

        reset();
    }

    public CountDownToast reset()
    {
        mRemainingCount = mTotalCount;
        return this;
    }

    public int getTotalCount()
    {
        return mTotalCount;
    }

    public int countDown()
    {
        long lastTime = mLastCountDownTimeMillis;
        long currTime = SystemClock.uptimeMillis();
        mLastCountDownTimeMillis = currTime;
        // A gap of at least mResetDelay since the previous call restarts the count, and a negative
        // delay turns this off. With total 3 and delay 2000, calls 500 ms apart return 2, 1, 0, 0,
        // and a call 2000 ms after the last returns 2 again. The first call compares against 0, so
        // it resets whenever uptime already exceeds the delay.
        if (mResetDelay >= 0 && currTime - lastTime >= mResetDelay)
        {
            mRemainingCount = mTotalCount;
        }

        // mRemainingCount keeps falling below zero on further calls, but the returned value stays
        // at 0.
        return Math.max(--mRemainingCount, 0);
    }

    public void show(int textId)
    {
        show(mContext.getString(textId));
    }

    public void show(int textId, @Duration int duration)
    {
        show(mContext.getString(textId), duration);
    }

    public void show(String text)
    {
        show(text, LENGTH_SHORT);
    }

    public void show(String text, @Duration int duration)
    {
        cancel();

        mToast = Toast.makeText(mContext, text, duration);
        mToast.show();
    }

    public void cancel()
    {
        if (mToast != null)
        {
            mToast.cancel();
            mToast = null;
        }
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface Duration
    {
    }
}
