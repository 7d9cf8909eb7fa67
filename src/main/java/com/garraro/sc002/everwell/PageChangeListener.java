/*
 * Moves the focused dot in AboutPageActivity's indicator row to the selected pager page; the two
 * scroll callbacks do nothing.
 */
package com.garraro.sc002.everwell;

import android.support.v4.view.ViewPager.OnPageChangeListener;

import com.garraro.notes.R;

class PageChangeListener implements OnPageChangeListener {
    final AboutPageActivity activity;

    PageChangeListener(AboutPageActivity a) {
        activity = a;
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    @Override
    public void onPageSelected(int arg0) {
        // A position equal to the dot count is ignored. With the two pages and one dot that
        // AboutPageActivity sets up, selecting page 1 leaves the dot as it was.
        if (arg0 == activity.indicators.length)
            return;
        for (int i = 0; i < activity.indicators.length; i++) {
            activity.indicators[arg0]
                .setBackgroundResource(R.drawable.page_indicator_focused);
            if (arg0 != i) {
                activity.indicators[i]
                    .setBackgroundResource(R.drawable.page_indicator);
            }
        }
    }
}
