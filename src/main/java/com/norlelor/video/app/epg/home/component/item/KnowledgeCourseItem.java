/*
 * A home widget that shows a knowledge course card. createView builds the card view, and bindData
 * stores the item data, pushes its title, duration, playing state, backgrounds and corner badge to
 * the view, then wraps the focus listener so the view refreshes on each focus change. createView
 * must run before bindData, since the focus listener setup uses the view without a null check.
 */
package com.norlelor.video.app.epg.home.component.item;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;

import com.norlelor.video.app.epg.home.component.HomeWidget;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.common.widget.KnowledgeCourseItemView;
import com.norlelor.video.app.epg.home.component.item.ItemData;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.data.IItemData;
import com.norlelor.video.lib.share.utils.ImageCacheUtil;
import com.norlelor.video.lib.share.utils.ResourceUtil;
import com.norlelor.video.lib.share.utils.VipCornerProvider;
import com.norlelor.video.lib.share.utils.VipCornerProviderImpl;
import com.sccngitv.rzd.R;

public class KnowledgeCourseItem extends HomeWidget{

	private KnowledgeCourseItemView knowledgeView;
	private ItemData itemData;
	private Context context;

	public KnowledgeCourseItem(int type) {
		super(type);
	}

	@Override
	public View createView(Context context) {
		tag = "KnowledgeCourseItem@" + Integer.toHexString(hashCode());
		this.context = context;
		knowledgeView = new KnowledgeCourseItemView(this.context);
		return knowledgeView;
	}

	@Override
	public void bindData(IItemData tab) {
		setData(tab);
		// The data must be an ItemData; any other IItemData fails this cast.
		itemData = (ItemData) tab;

		bindDataToView();
		bindFocusListener();
	}
	
	@Override
	public void release() {
		super.release();
	}

	@Override
	public void recycle() {
		super.recycle();
	}

	@Override
	public int getWidth() {
		return super.getWidth();
	}

	private void bindDataToView() {
		if (itemData == null) {
			LogUtils.e(tag, "bindDataToView failed, mItemData is null");
			return;
		}
		boolean isPlaying = itemData.playing;
		String itemTitle = itemData.getTitle();
		String totalTime = itemData.totalTime;
		String cornerPicUrl = itemData.cornerUrl;
		int bgId = itemData.bgResId;
		int scorcerWidth = itemData.cornerWidth;
		int scorcerheight = itemData.cornerHeight;
		
		if (knowledgeView != null) {
			knowledgeView.setPlaying(isPlaying);
			knowledgeView.setTitle(itemTitle);
			knowledgeView.setTotalTime(totalTime);
			knowledgeView.setCornerImageLayout(scorcerWidth, scorcerheight);
			// The container background comes from the item's resource id, and the outer background
			// is a fixed selector drawable.
			knowledgeView.setContainerBackgroundDrawable(ResourceUtil.getDrawable(bgId));
			knowledgeView.setBackgroudDrawable(ResourceUtil.getDrawable(R.drawable.share_knowledge_course_item_bg_selector));
			// A corner URL loads its drawable asynchronously, so the badge may show after binding;
			// without a URL, the dubo flag picks the cached dubo corner, else the badge is
			// cleared.
			if(!TextUtils.isEmpty(cornerPicUrl)) {
				VipCornerProviderImpl.get().getDrawable(itemData.cornerInfo, cornerPicUrl, new VipCornerProvider.ICallBack() {

					@Override
					public void onSuccess(Drawable drawable) {
						knowledgeView.setCornerDrawable(drawable);
					}
					
				});
			} else {
				if(TextUtils.isEmpty(cornerPicUrl) && itemData.showDuboCorner) {
					knowledgeView.setCornerDrawable(ImageCacheUtil.getCornerDuboDrawable());
				} else {
					knowledgeView.setCornerDrawable(null);
				}
			}
			knowledgeView.setPadding(0, 0, 0, 0);
		}
	}

	private void bindFocusListener() {
		// Each bindData wraps whatever listener is set at that moment, including one set earlier
		// by this method, and calls update after forwarding.
		final View.OnFocusChangeListener listener = knowledgeView.getOnFocusChangeListener();
		knowledgeView.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View view, boolean hasFocus) {
				if (listener != null) {
					listener.onFocusChange(view, hasFocus);
				}
				knowledgeView.update();
			}
		});
	}

}
