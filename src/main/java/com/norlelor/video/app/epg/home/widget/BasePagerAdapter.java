package com.norlelor.video.app.epg.home.widget;

import android.support.v4.view.PagerAdapter;

/**
 * The adapter type the home's ViewPager takes: a support-library PagerAdapter whose pages are
 * views (instantiateItem/destroyItem with a ViewGroup).
 */
public abstract class BasePagerAdapter extends PagerAdapter {
}
