/*
 * Turns ViewPager's three page callbacks into one. Subclasses implement onPageChanged, which
 * receives each selected position, while scroll progress and scroll-state changes are ignored.
 */
package com.lanvavik.theme.listener;

import android.support.v4.view.ViewPager;

/**
 * A page change listener that only reports the selected page.
 */
public abstract class PageChangeListener implements ViewPager.OnPageChangeListener {

    public abstract void onPageChanged(int position);

    @Override
    public void onPageSelected(int position) {
        onPageChanged(position);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
