/*
 * Shows an album's episode list and turns a click on it into a selection, a card-click pingback
 * and an event. getContentHolder builds the list, its wrapper and the holder once and caches them.
 * clear, setEpisode and refresh go through getContentHolder and so create the holder on demand.
 * onAlbumChanged and updateAlbum return quietly until the holder exists. Clicks arrive through the
 * inner ItemListener created with type 1, and episode data and the current album come from
 * DetailDataManager for the host activity.
 */
package com.norlelor.video.app.albumdetail.banner;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

import com.norlelor.sdk.player.ScreenMode;
import com.norlelor.tvapi.tv2.model.Album;
import com.norlelor.video.app.albumdetail.DetailHost;
import com.norlelor.video.app.albumdetail.data.DetailDataManager;
import com.norlelor.video.app.albumdetail.data.episode.EpisodeEntity;
import com.norlelor.video.app.albumdetail.focus.DetailFocusManager;
import com.norlelor.video.app.albumdetail.pingback.DetailPingback;
import com.norlelor.video.app.albumdetail.ui.episodecontents.AlbumInfoContentWrapper;
import com.norlelor.video.app.albumdetail.ui.episodecontents.ContentWrapper;
import com.norlelor.video.app.albumdetail.ui.episodecontents.EpisodeAlbumListContent;
import com.norlelor.video.app.albumdetail.utils.AlbumTextHelper;
import com.norlelor.video.app.albumdetail.utils.DetailConfig;
import com.norlelor.video.app.albumdetail.utils.DetailTitles;
import com.norlelor.video.lib.share.data.detail.AlbumDetailInfo;
import com.norlelor.video.lib.share.event.EventManager;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.player.config.EpisodeViewConfig;
import com.norlelor.video.lib.share.sdk.player.ui.ContentHolder;
import com.norlelor.video.lib.share.sdk.player.ui.ContentPanel;
import com.norlelor.video.lib.framework.core.utils.ListUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.utils.ResourceUtil;
import com.norlelor.video.player.feature.pingback.IPingbackContext;
import com.sccngitv.rzd.R;

import java.util.List;

public class EpisodePanel implements AlbumDetailPanel{

	private static final String TAG = "EpisodePanel";

	private ContentHolder contentPanel;

	private Activity activity;

	private IPingbackContext pingbackContext;

	/**
	 * Receives the focused view inside the list after each episode click.
	 */
	private DetailFocusManager focusTracker;

	/**
	 * Last mode passed to onScreenModeChanged, starting as WINDOWED.
	 */
	private ScreenMode screenMode = ScreenMode.WINDOWED;

	public EpisodePanel(DetailHost detailhost, DetailFocusManager detailfocusmanager)
	{
		activity = detailhost.getActivity();
		pingbackContext = detailhost.getPingbackContext();
		focusTracker = detailfocusmanager;
	}

	/**
	 * Resolves the clicked album, finds its position in the episode list, and selects it in the
	 * wrapper. It then sends the card-click pingback with that position, records the focused view
	 * and dispatches event 22 with the album. Nothing happens when there is no episode entity or
	 * its list is empty.
	 */
	private void handleEpisodeClicked(Object data, int index)
	{
		LogUtils.d(TAG, ">> handleEpisodeClicked, data=" + data);
		EpisodeEntity episodeentity = DetailDataManager.getInstance(activity).getEpisodeEntity();
		if (episodeentity != null)
		{
			List list = episodeentity.getEpisodeAlbums();
			if (!ListUtils.isEmpty(list))
			{
				Album clickedAlbum;
				if (data instanceof Album)
				{
					clickedAlbum = (Album) data;
				} else
				{
					// Non-Album data falls back to the list item at the click index, so index must be
					// a valid index into the episode list.
					EpisodeEntity.EpisodeItem episodeitem = (EpisodeEntity.EpisodeItem) list.get(index);
					clickedAlbum = episodeitem.album;
				}
				// position of the clicked album in the episode list
				int position = 0;
				// Linear search by tvQid; if no album matches, position ends equal to list.size() and
				// that value goes to the pingback.
				do
				{
					if (position >= list.size())
						break;
					Album album = ((EpisodeEntity.EpisodeItem) list.get(position)).album;
					// Null albums are skipped, but clickedAlbum itself must be non-null here or tvQid
					// throws.
					if (album != null && album.tvQid.equals(clickedAlbum.tvQid))
						break;
					position++;
				} while (true);
				ContentPanel contentpanel = contentPanel.getContent();
				if (contentpanel instanceof AlbumInfoContentWrapper)
					((AlbumInfoContentWrapper) contentpanel).setSelection(clickedAlbum);
				// The album the activity was started with, read from the "albumInfo" extra, goes
				// into the pingback alongside the current album.
				Album intentAlbum = (Album) activity.getIntent().getSerializableExtra("albumInfo");
				DetailPingback.sendCardClickPingback(clickedAlbum, DetailDataManager.getInstance(activity).getCurrentAlbum(), pingbackContext, position, intentAlbum, DetailConfig.isKnowledgeDetail(activity.getIntent()));
				// The focused descendant of the list's focusable view is handed to the focus
				// manager.
				focusTracker.addFocusView(((AlbumInfoContentWrapper) contentpanel).getFocusableView().findFocus());
				EventManager.getInstance().getEventController(activity).dispatchEvent(22, clickedAlbum);
			}
		}
	}

	/**
	 * True only for a non-source series in the detail info whose tvCount is nonzero and whose
	 * tvsets is zero or differs from tvCount. For example, tvCount 12 with tvsets 40 gives true,
	 * 40 with 40 gives false, and tvCount 0 always gives false.
	 */
	private boolean hasMoreEpisodes()
	{
		AlbumDetailInfo albumdetailinfo = DetailDataManager.getInstance(activity).getAlbumDetailInfo();
		if (albumdetailinfo != null && albumdetailinfo.getAlbum().isSeries())
		{
			int i = albumdetailinfo.getAlbum().tvCount;
			int j = albumdetailinfo.getAlbum().tvsets;
			if (!albumdetailinfo.getAlbum().isSourceType() && (j == 0 && i != 0 || i != j && i != 0))
				return true;
		}
		return false;
	}

	/**
	 * Resets the album list's default selected text color when the content is a ContentWrapper,
	 * building the holder first if needed.
	 */
	@Override
	public void clear()
	{
		ContentPanel contentpanel;
		contentpanel = getContentHolder().getContent();
		if (!(contentpanel instanceof ContentWrapper))
			return;
		((ContentWrapper) contentpanel).clearAlbumListDefaultSelectedTextColor();
		return;
	}

	/**
	 * Sets the update text only when hasMoreEpisodes holds; the content is cast to
	 * AlbumInfoContentWrapper.
	 */
	@Override
	public void onAlbumChanged(Album album)
	{
		ContentHolder contentholder;
		contentholder = contentPanel;
		if (contentholder == null)
			return;
		ContentPanel contentpanel;
		contentpanel = contentholder.getContent();
		if (contentpanel == null)
			return;
		if (hasMoreEpisodes())
			((AlbumInfoContentWrapper) contentpanel).setUpdateInfo(AlbumTextHelper.getTvUpdateText(activity));
	}

	@Override
	public void onPlayIndexChanged(int i)
	{
		ScreenMode screenmode = ScreenMode.WINDOWED;
	}

	@Override
	public void onScreenModeChanged(ScreenMode screenmode)
	{
		if (screenmode == ScreenMode.WINDOWED)
		{
			ScreenMode mode = ScreenMode.FULLSCREEN;
		}
		screenMode = screenmode;
	}

	/**
	 * Passes new episode data to the wrapper, building the holder first if needed; any other
	 * content type ignores it.
	 */
	@Override
	public void setEpisode(EpisodeEntity episodeentity)
	{
		ContentPanel contentpanel;
		contentpanel = getContentHolder().getContent();
		if (!(contentpanel instanceof AlbumInfoContentWrapper))
			return;
		((AlbumInfoContentWrapper) contentpanel).setData(episodeentity);
	}

	/**
	 * Moves focus into the episode list, building the holder if it does not exist yet.
	 */
	@Override
	public void refresh()
	{
		getContentHolder().getContent().getFocusableView().requestFocus();
	}

	/**
	 * Moves the list's selection to the given album once the holder exists.
	 */
	@Override
	public void updateAlbum(Album album)
	{
		ContentHolder contentholder;
		contentholder = contentPanel;
		if (contentholder == null)
			return;
		ContentPanel contentpanel;
		contentpanel = contentholder.getContent();
		if (contentpanel == null)
			return;
		((AlbumInfoContentWrapper) contentpanel).setSelection(album);
	}

	@Override
	public void reset()
	{
	}

	@Override
	public void onCreate()
	{
	}

	@Override
	public void onStart()
	{
	}

	@Override
	public void onStop()
	{
	}

	@Override
	public void onDestroy()
	{
	}

	@Override
	public void onPause()
	{
	}

	@Override
	public void setActive(boolean active)
	{
	}

	@Override
	public ContentHolder getContentHolder()
	{
		if (contentPanel == null)
		{
			EpisodeViewConfig style = GetInterfaceTools.getPlayerProvider().getCommonUIStyle().getEpisodeListStyle();
			// Built with the player provider's episode list style, the episode list title and the
			// player flag.
			EpisodeAlbumListContent listContent = new EpisodeAlbumListContent(activity, style, DetailTitles.episodeListTitle, false, DetailConfig.isPlayerFlagEnabled());
			ContentWrapper wrapper = new AlbumInfoContentWrapper(activity, listContent);
			// Type 1 is the only type ItemListener forwards, so clicks from this list reach
			// handleEpisodeClicked.
			wrapper.setItemListener(new ItemListener<>(1));
			View view = wrapper.getView();
			LinearLayout.LayoutParams layoutparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
			layoutparams.topMargin = ResourceUtil.getDimen(R.dimen.dimen_10dp);
			view.setLayoutParams(layoutparams);
			contentPanel = new ContentHolder(DetailTitles.episodeTag, 1, wrapper);
		}
		return contentPanel;
	}

	/**
	 * Adapts list callbacks to the panel: clicks are logged and, for type 1, forwarded with the
	 * item and its index; list clears and focus changes are ignored.
	 */
	private class ItemListener<T> implements ContentPanel.ItemListener<T>
	{

		private int type;

		ItemListener(int i)
		{
			type = i;
		}

		@Override
		public void onItemClicked(T t, int i)
		{
			LogUtils.d("DetailBasic.MyItemListener", new Object[] {
					">> onItemClicked, mType=", Integer.valueOf(type), ", index=", Integer.valueOf(i), ", ", "data=", t
			});
			if (type == 1)
				handleEpisodeClicked(t, i);
		}

		@Override
		public void onListCleared()
		{
		}

		@Override
		public void onItemFocusChanged(T t, int position, boolean hasFocus)
		{
		}

	}

}
