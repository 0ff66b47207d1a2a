/*
 * Reuses LayerAdapter's binding for each KnowledgeItem, then forces every card to one fixed size
 * taken from dimension resources. When the card has an icon-text view, that view's width is also
 * set from a dimension.
 */
package com.norlelor.video.app.player.ui.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.norlelor.video.lib.share.detail.feature.highlight.widget.LayerAdapter;
import com.norlelor.video.lib.share.knowledge.KnowledgeItem;
import com.norlelor.video.lib.share.utils.ResourceUtil;
import com.sccngitv.rzd.R;

import java.util.List;

public class TrailerListAdapter extends LayerAdapter
{
  public TrailerListAdapter(Context paramContext, List<KnowledgeItem> paramList)
  {
    super(paramContext, paramList);
  }

  @Override
  public void onBindViewHolder(LayerAdapter.LayerViewHolder paramLayerViewHolder, int paramInt)
  {
    // The base binding runs first, so the sizes set below win over any it applied.
    super.onBindViewHolder(paramLayerViewHolder, paramInt);
    ViewGroup.LayoutParams cardParams = paramLayerViewHolder.itemView.getLayoutParams();
    cardParams.width = ResourceUtil.getDimen(R.dimen.dimen_232dp);
    cardParams.height = ResourceUtil.getDimen(R.dimen.dimen_133dp);
    View localIconTextView = paramLayerViewHolder.itemView.getIconTextView();
    // Cards without an icon-text view keep only the card resize.
    if (localIconTextView != null)
    {
      ViewGroup.LayoutParams iconTextParams = localIconTextView.getLayoutParams();
      iconTextParams.width = ResourceUtil.getDimen(R.dimen.dimen_200dp);
      // Setting the params back makes the view take the new width.
      localIconTextView.setLayoutParams(iconTextParams);
    }
  }
}
