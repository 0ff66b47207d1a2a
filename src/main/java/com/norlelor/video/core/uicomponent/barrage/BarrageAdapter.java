/*
 * Supplies barrage items. The view asks for a holder by view type, has the adapter create one when
 * its cache has none, and binds every fetched holder to a position. notifyDataSetChanged informs
 * registered observers, which the view uses to drop its children and lay out again.
 */
package com.norlelor.video.core.uicomponent.barrage;

import android.database.Observable;
import android.view.View;
import android.view.ViewGroup;

public abstract class BarrageAdapter<VH extends BarrageAdapter.ViewHolder> {
    private final DataObservable observable = new BarrageAdapter.DataObservable();

    public BarrageAdapter() {
    }

    public void bindViewHolder(BarrageAdapter.ViewHolder holder, int position) {
        // The cast is unchecked, so the holder must be one this adapter produced, directly or
        // through the view's cache.
        this.onBindViewHolder((VH) holder, position);
    }

    public abstract int getItemCount();

    /**
     * The default is a single type, so all holders share one cache bucket.
     */
    public int getItemViewType(int position) {
        return 0;
    }

    public BarrageAdapter.ViewHolder createViewHolder(ViewGroup parent, int viewType, int position) {
        VH holder = this.onCreateViewHolder(parent, viewType, position);
        // -2 is WRAP_CONTENT. These params replace any set in onCreateViewHolder, so margins
        // chosen there are lost.
        holder.getItemView().setLayoutParams(new IQBarrageView.BarrageLayoutParams(-2, -2));
        return holder;
    }

    public abstract void onBindViewHolder(VH holder, int position);

    public abstract VH onCreateViewHolder(ViewGroup parent, int viewType, int position);

    public void notifyDataSetChanged() {
        this.observable.dispatchChanged();
    }

    public void registerObserver(BarrageAdapter.DataObserver observer) {
        this.observable.registerObserver(observer);
    }

    public void unregisterObserver(BarrageAdapter.DataObserver observer) {
        this.observable.unregisterObserver(observer);
    }

    public static class ViewHolder {
        public int position;
        protected View itemView;
        protected int itemViewType;

        public ViewHolder(View itemView) {
            if (itemView == null) {
                throw new IllegalArgumentException("itemView may not be null");
            } else {
                this.itemView = itemView;
            }
        }

        public View getItemView() {
            return this.itemView;
        }

        public int getItemViewType() {
            return this.itemViewType;
        }

        public void setPosition(int position) {
            this.position = position;
        }

        public void setItemViewType(int itemViewType) {
            this.itemViewType = itemViewType;
        }
    }

    public static class DataObserver {
        public DataObserver() {
        }

        public void onChanged() {
        }
    }

    static class DataObservable extends Observable<BarrageAdapter.DataObserver> {
        DataObservable() {
        }

        public void dispatchChanged() {
            // Walking from the end lets an observer unregister itself during onChanged without
            // skipping the next one.
            for(int i = this.mObservers.size() - 1; i >= 0; --i) {
                this.mObservers.get(i).onChanged();
            }

        }
    }
}
