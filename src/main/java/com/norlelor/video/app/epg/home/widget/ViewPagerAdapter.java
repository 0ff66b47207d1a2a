/*
 * Base adapter supplying pages to a pager. Subclasses create, identify and destroy page objects
 * and report the count, while the other hooks default to doing nothing. notifyDataSetChanged
 * reports changes to the one observer set through the package-private setDataSetObserver.
 */
package com.norlelor.video.app.epg.home.widget;

import android.database.DataSetObserver;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;

public abstract class ViewPagerAdapter {
    private DataSetObserver observer;

    public abstract void destroyItem(ViewGroup viewGroup, int i, Object obj);

    public abstract int getCount();

    public abstract Object instantiateItem(ViewGroup viewGroup, int i);

    public abstract boolean isViewFromObject(View view, Object obj);

    public void startUpdate(ViewGroup container) {
    }

    public int getItemPosition(Object object) {
        return -1;
    }

    public float getPageWidth(int position) {
        return 1.0f;
    }

    public void setPrimaryItem(ViewGroup container, int position, Object object) {
    }

    public void finishUpdate(ViewGroup container) {
    }

    public void restoreState(Parcelable state, ClassLoader loader) {
    }

    public void notifyDataSetChanged() {
        // Locking on the adapter pairs with setDataSetObserver, so swapping the observer and
        // notifying cannot interleave. With no observer set, the call does nothing.
        synchronized (this) {
            if (this.observer != null) {
                this.observer.onChanged();
            }
        }
    }

    void setDataSetObserver(DataSetObserver observer) {
        synchronized (this) {
            this.observer = observer;
        }
    }
}
