/*
 * Drops clicks arriving within a delay of the last accepted one; the one static timestamp is
 * shared by all callers, so a tap on one button can block another.
 */
package com.garlavo.smartphone.ufc.android.tv.util;

import android.view.View;

/**
 * 使用方法
 * button.setOnClickListener(new ForbidFastClickListener() {
 * 
 * @Override public void onClickDelayed(View v) { //TODO }});
 */

public class ForbidFastClickUtils
{
    private static long mLastTime = 0;

    /** 不延迟，若300ms内重复点击2次，其中的第2次点击将无响应 */
    public static boolean checkDelay(long delay)
    {
        boolean result = false;
        // Rejected calls leave mLastTime unchanged, so the window counts from the last accepted
        // click.
        if (System.currentTimeMillis() - mLastTime > delay)
        {
            result = true; //不延迟
            mLastTime = System.currentTimeMillis();
        }
        
        return result;
    }
    
    public static abstract class ForbidFastClickListener implements View.OnClickListener
    {
        @Override
        public final void onClick(View v)
        {
            if (checkDelay(300L))
            {
                onClickDelayed(v);
            }
        }

        //子类直接在这里写处理事件即可
        public abstract void onClickDelayed(View v);
    }
}
