/*
 * Holds one inflated row view of the optimization-item list so the adapter can reach it through
 * itemView; constructing it only writes a debug log.
 */
package com.norlelor.video.app.setting.secret;

import android.view.View;

import com.norlelor.video.albumlist4.widget.RecyclerView;
import com.norlelor.video.widget.util.LogUtils;

class OptimItemViewHolder extends RecyclerView.ViewHolder {

    public OptimItemViewHolder(View itemView) {
        super(itemView);
        LogUtils.d("PDOptimItemRecycleAdapter#PDViewHolder", "PDViewHolder");
    }

}
