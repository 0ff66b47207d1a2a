/*
 * Shows an album's title and description in an overlay and, when the album has performers or
 * directors, a horizontal row of actors loaded over HTTP. createView must run first: it stores the
 * context, which later code casts to Activity, and inflates the root view. show then binds the
 * views, wires a fresh adapter and listeners, and fills in the text. It then either starts the
 * actor request or locks focus on the description. hide invalidates any request still in flight.
 * handleKeyEvent and the focus listeners share focusedHolder, starLoaded and view visibility to
 * decide whether a key press moves focus, scrolls or shakes a cell.
 */
package com.norlelor.video.app.albumdetail.banner;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.norlelor.tvapi.HttpFactory;
import com.norlelor.tvapi.api.ApiException;
import com.norlelor.tvapi.http.callback.HttpCallBack;
import com.norlelor.tvapi.tv2.model.Album;
import com.norlelor.video.app.albumdetail.data.DetailDataManager;
import com.norlelor.video.app.albumdetail.halfwindow.description.ActorAdapter;
import com.norlelor.video.app.albumdetail.halfwindow.description.ActorResult;
import com.norlelor.video.app.albumdetail.halfwindow.description.IntroductionPingback;
import com.norlelor.video.app.albumdetail.ui.views.NonFocusingScrollView;
import com.norlelor.video.app.albumdetail.utils.AlbumDataHelper;
import com.norlelor.video.app.albumdetail.utils.AlbumInfoTools;
import com.norlelor.video.app.albumdetail.utils.AlbumTextHelper;
import com.norlelor.video.app.albumdetail.utils.VideoKind;
import com.norlelor.video.component.layout.BlockLayout;
import com.norlelor.video.component.layout.GridLayout;
import com.norlelor.video.component.widget.BlocksView;
import com.norlelor.video.component.widget.HorizontalGridView;
import com.norlelor.video.lib.framework.core.utils.ListUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.norlelor.video.lib.share.common.widget.ProgressBarGlobal;
import com.norlelor.video.lib.share.helper.ServerUrlHelper;
import com.norlelor.video.lib.share.utils.AnimationUtil;
import com.norlelor.video.lib.share.utils.FontManager;
import com.norlelor.video.lib.share.utils.ResourceUtil;
import com.norlelor.video.player.feature.pingback.IPingbackContext;
import com.sccngitv.rzd.R;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class DescriptionPanel implements OverlayPanel
{

	private View rootView;

	private TextView titleView;

	private TextView descView;

	private HorizontalGridView gridView;

	private LinearLayout descContainer;

	private NonFocusingScrollView scrollView;

	private FrameLayout contentContainer;

	private ProgressBarGlobal progressBar;

	private TextView hintView;

	private ActorAdapter descAdapter;

	/**
	 * Actor cell that last gained focus, written only by the grid's focus listener; handleKeyEvent
	 * reads it to choose between grid and description key handling.
	 */
	private ActorAdapter.ActorViewHolder focusedHolder;

	private Context context;

	/**
	 * Set from hasActors in show, then overwritten by the request's outcome; pressing up at the
	 * top of the description moves focus to the grid only while this is true.
	 */
	private boolean starLoaded = false;

	/**
	 * Set by show and cleared by hide; a response that arrives while this is false is dropped.
	 */
	private boolean panelShown = false;

	/**
	 * Request generation counter, bumped by both loadActors and hide. For example, show starts
	 * request 1 and hide moves the counter to 2, so request 1's response fails the match and is
	 * ignored.
	 */
	private volatile int loadSeq = 0;

	/**
	 * Bound to the main looper so posted view changes run on the UI thread, whatever thread
	 * delivers the HTTP result.
	 */
	private Handler mainHandler = new Handler(Looper.getMainLooper());
	
	private IPingbackContext pingbackContext;

	public DescriptionPanel(IPingbackContext mPingbackContext)
	{
		pingbackContext = mPingbackContext;
	}

	/**
	 * Requests the person list for the album's qpId from the base URL. On success it shows the
	 * grid and gives it one GridLayout block sized to the adapter; on failure it hides the actor
	 * area and makes the description container the only focus target.
	 */
	private void loadActors(Album album)
	{
		// Captured per request and compared in both callbacks with the latest counter value.
		final int seq = ++loadSeq;
		HttpFactory.get((new StringBuilder()).append(ServerUrlHelper.getBaseUrl()).append("api/person/").append(album.qpId).toString()).requestName("api_person").execute(new HttpCallBack<ActorResult>() {
			@Override
			public void onResponse(final ActorResult result) {
				Log.d("panel", "success");
				if(!panelShown || seq != loadSeq)
				{
					return;
				}
				// Recorded before the UI work is posted, so up from the description can reach the
				// grid afterwards.
				starLoaded = true;
				mainHandler.post(new Runnable() {

					@Override
					public void run() {

						progressBar.stop();
						progressBar.setVisibility(View.GONE);
						gridView.setVisibility(View.VISIBLE);
						gridView.requestFocus();
						List layouts;
						descAdapter.setActors(result.data);
						BlockLayout blocklayout = new GridLayout();
						// The item count is read after setActors, so the block matches the new
						// actor list rather than the previous one.
						blocklayout.setItemCount(descAdapter.getCount());
						blocklayout.setMargins(0, 0, 0, 0);
						layouts = new ArrayList();
						layouts.add(blocklayout);
						gridView.getLayoutManager().setLayouts(layouts);
					}
				});
			}

			@Override
			public void onFailure(ApiException apiexception)
			{
				super.onFailure(apiexception);
				Log.d("panel", "fail");
				if(!panelShown || seq != loadSeq)
				{
					return;
				}
				// Without actors, up from the description must not try to reach the hidden grid.
				starLoaded = false;

				mainHandler.post(new Runnable() {

					@Override
					public void run() {

						progressBar.stop();
						progressBar.setVisibility(View.GONE);
						contentContainer.setVisibility(View.GONE);
						hintView.setPadding(0, ResourceUtil.getDimen(R.dimen.dimen_30dp), 0, 0);
						descContainer.requestFocus();
						// Pointing every direction back at itself keeps focus inside the
						// description container once the grid is gone.
						descContainer.setNextFocusDownId(R.id.desc_container);
						descContainer.setNextFocusUpId(R.id.desc_container);
						descContainer.setNextFocusLeftId(R.id.desc_container);
						descContainer.setNextFocusRightId(R.id.desc_container);
					}
				});

			}

		});
	}

	/**
	 * Source-kind albums check the list from buildPerformerDirectors; every other kind checks only
	 * getAllDirectors. Both helpers take the stored context cast to Activity.
	 */
	private boolean hasActors(Album album)
	{
		VideoKind videokind = AlbumInfoTools.getVideoKind(album);
		boolean hasActors = true;
		if (videokind == VideoKind.ALBUM_SOURCE || videokind == VideoKind.VIDEO_SOURCE)
			hasActors = !ListUtils.isEmpty(AlbumTextHelper.buildPerformerDirectors((Activity)context));
		else
			hasActors = !ListUtils.isEmpty(AlbumTextHelper.getAllDirectors((Activity)context));
		return hasActors;
	}

	/**
	 * Runs on every show, so the fields always point into the current rootView.
	 */
	private void bindViews(View view)
	{
		titleView = (TextView)view.findViewById(R.id.title);
		descView = (TextView)view.findViewById(R.id.desc);
		gridView = (HorizontalGridView)view.findViewById(R.id.grid_view);
		// This right padding also enters the focus-place arithmetic in recomputeScrollPlace
		// through getPaddingRight.
		gridView.setPadding(0, 0, ResourceUtil.getDimen(R.dimen.dimen_38dp), 0);
		progressBar = (ProgressBarGlobal)view.findViewById(R.id.progress_bar);
		descContainer = (LinearLayout)view.findViewById(R.id.desc_container);
		scrollView = (NonFocusingScrollView)view.findViewById(R.id.scroll_view);
		contentContainer = (FrameLayout)view.findViewById(R.id.content_container);
		hintView = (TextView)view.findViewById(R.id.hint);
		titleView.setTypeface(FontManager.getInstance().getSerifTypeface());
	}

	// swaps the scrollbar thumb drawable through the hidden View scroll cache
	private void setScrollbarThumb(ScrollView scrollview, int thumbResId)
	{
		scrollview.invalidate();

		try
		{
			Field scrollCacheField = android.view.View.class.getDeclaredField("mScrollCache");
			scrollCacheField.setAccessible(true);
			Object scrollCache = scrollCacheField.get(scrollview);
			Field scrollBarField = scrollCache.getClass().getDeclaredField("scrollBar");
			scrollBarField.setAccessible(true);
			Object scrollBar = scrollBarField.get(scrollCache);
			Method method = scrollBar.getClass().getDeclaredMethod("setVerticalThumbDrawable",
					new Class[] {
						Drawable.class
					});
			method.setAccessible(true);
			method.invoke(scrollBar,
					new Object[] {
						scrollview.getContext().getResources().getDrawable(thumbResId)
			});
			return;
		}
		catch (Exception exception)
		{
			exception.printStackTrace();
		}
		return;
	}

	/**
	 * Sets the trimmed title and description, skipping setText when the text already matches. An
	 * empty title leaves the previous title in place; an empty description hides both the scroll
	 * view and the hint.
	 */
	private void setupDescText(String title, String desc)
	{
		if (LogUtils.mIsDebug)
			LogUtils.d("FullDescription", ">> setupDescText");
		if (!StringUtils.isEmpty(title))
		{
			String trimmedTitle = title.trim();
			if (!StringUtils.equals(trimmedTitle, titleView.getText()))
				titleView.setText(trimmedTitle);
		}
		if (!StringUtils.isEmpty(desc))
		{
			scrollView.setVisibility(View.VISIBLE);
			hintView.setVisibility(View.VISIBLE);
			String trimmedDesc = desc.trim();
			if (!StringUtils.equals(trimmedDesc, descView.getText()))
				descView.setText(trimmedDesc);
		} else
		{
			scrollView.setVisibility(View.GONE);
			hintView.setVisibility(View.GONE);
		}
	}

	/**
	 * Builds a new adapter on each call and attaches the scroll, item focus, click and container
	 * focus listeners; bindViews must have run first.
	 */
	private void setupFullDescriptionViews()
	{
		if (LogUtils.mIsDebug)
			LogUtils.d("FullDescription", ">> setupFullDescriptionViews.");
		progressBar.init(1);
		descAdapter = new ActorAdapter();
		gridView.setAdapter(descAdapter);
		gridView.setOnScrollListener(new BlocksView.OnScrollListener()
		{
			@Override
			public void recomputeScrollPlace(ViewGroup viewgroup, BlocksView.ViewHolder viewholder)
			{
				if (LogUtils.mIsDebug)
					LogUtils.d("FullDescription", new Object[] {
							">>recomputeScrollPlace  islast : ", ((ActorAdapter.ActorViewHolder)viewholder).isLast, " isPenult ", ((ActorAdapter.ActorViewHolder)viewholder).isSecondLast
					});
				ActorAdapter.ActorViewHolder actorholder = (ActorAdapter.ActorViewHolder)viewholder;
				// keep the last two items from being centered so the row does not scroll past its end
				if (actorholder.isLast)
				{
					// With a grid width of 1000, right padding of 38 and an avatar width of 100,
					// the last item sits at 1000 - 38 - 50 = 912. The second-to-last sits at 1000
					// - 38 - 150 = 812, with integer halving done before tripling. Every other
					// item sits at 500.
					int l = gridView.getWidth() - gridView.getPaddingRight() - actorholder.avatarView.getWidth() / 2;
					gridView.setFocusPlace(l, l);
				} else
				if (actorholder.isSecondLast)
				{
					int i = gridView.getWidth() - gridView.getPaddingRight() - actorholder.avatarView.getWidth() / 2 * 3;
					gridView.setFocusPlace(i, i);
				} else
				{
					int center = gridView.getWidth() / 2;
					gridView.setFocusPlace(center, center);
				}
			}
		});
		gridView.setOnItemFocusChangedListener(new BlocksView.OnItemFocusChangedListener() {

			@Override
			public void onItemFocusChanged(ViewGroup parent, BlocksView.ViewHolder viewholder, boolean hasFocus) {
				ActorAdapter.ActorViewHolder actorholder = (ActorAdapter.ActorViewHolder)viewholder;
				// A focused cell zooms to 1.26 with duration argument 300 and turns its name and
				// role to the select color; losing focus restores the two fixed greys.
				AnimationUtil.zoomAnimation(actorholder.root, hasFocus, 1.26F, 300);
				int nameColor;
				if (hasFocus)
					nameColor = ResourceUtil.getColor(R.color.local_common_select_text_color);
				else
					nameColor = Color.parseColor("#f8f8f8");
				actorholder.nameView.setTextColor(nameColor);
				int roleColor;
				if (hasFocus)
					roleColor = ResourceUtil.getColor(R.color.local_common_select_text_color);
				else
					roleColor = Color.parseColor("#b2b2b2");
				actorholder.roleView.setTextColor(roleColor);
				// The only writer of focusedHolder in this class.
				if (hasFocus)
					focusedHolder = actorholder;
				else
					focusedHolder = null;
			}});
		descAdapter.setOnActorClickListener(new ActorAdapter.OnActorClickListener() {
			@Override
			public void onActorClick(int position) {
				Album album = DetailDataManager.getInstance((Activity)context).getCurrentAlbum();
				if(album != null)
				{
					// Position is zero-based, so the first actor reports seat "star_1"; nothing is
					// sent when there is no current album.
					IntroductionPingback.postSeatPingback((Activity)context, pingbackContext, "introduction", "star_"+(position+1), album, false);
				}
			}
		});
		descContainer.setOnFocusChangeListener(new android.view.View.OnFocusChangeListener()
		{
			@Override
			public void onFocusChange(View view, boolean flag)
			{
				// The selected and unselected thumb drawables follow the container's focus.
				setScrollbarThumb(
						scrollView,
						flag ? R.drawable.player_thumb_full_star_select
								: R.drawable.player_thumb_full_star_unselect);

			}
		});

	}

	@Override
	public View createView(Context context)
	{
		// This context is cast to Activity in show, hasActors and the click listener, so it must
		// be an Activity.
		this.context = context;
		rootView = ((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
				.inflate(R.layout.player_layout_detail_full_star, null);
		return rootView;
	}

	@Override
	public boolean handleKeyEvent(KeyEvent keyevent)
	{
		// While the spinner is visible every key is consumed, so focus cannot move before the
		// actor request resolves.
		if (progressBar.getVisibility() == View.VISIBLE)
			return true;
		// With an actor focused, a move that would leave the row shakes the cell and is consumed.
		// Up always does this, left does it at the first cell, right at the last, and down when
		// the description is hidden or cannot scroll. 33, 17, 66 and 130 equal View.FOCUS_UP,
		// FOCUS_LEFT, FOCUS_RIGHT and FOCUS_DOWN.
		if (focusedHolder != null)
		{
			if (keyevent.getAction() == KeyEvent.ACTION_DOWN)
			{
				if (keyevent.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP)
				{
					AnimationUtil.shakeAnimation(context, ((BlocksView.ViewHolder) (focusedHolder)).itemView, 33);
					return true;
				}
				if (keyevent.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT && focusedHolder.getLayoutPosition() == 0)
				{
					AnimationUtil.shakeAnimation(context, ((BlocksView.ViewHolder) (focusedHolder)).itemView, 17);
					return true;
				}
				if (keyevent.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT && focusedHolder.getLayoutPosition() == -1 + descAdapter.getCount())
				{
					AnimationUtil.shakeAnimation(context, ((BlocksView.ViewHolder) (focusedHolder)).itemView, 66);
					return true;
				}
				if (keyevent.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN && (scrollView.getVisibility() != View.VISIBLE || !scrollView.canScroll()))
				{
					AnimationUtil.shakeAnimation(context, ((BlocksView.ViewHolder) (focusedHolder)).itemView, 130);
					return true;
				}
			}
		} else if (descContainer.isFocused() && keyevent.getAction() == KeyEvent.ACTION_DOWN)
		{
			// With the description focused, down jumps to the bottom of the text. Up returns to
			// the grid when already at the top with actors loaded, and otherwise jumps to the top.
			// fullScroll takes 130 and 33 as the down and up directions.
			if (keyevent.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN)
			{
				scrollView.fullScroll(130);
				return true;
			}
			if (keyevent.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP)
			{
				if (scrollView.getScrollY() == 0 && starLoaded)
					gridView.requestFocus();
				else
					scrollView.fullScroll(33);
				return true;
			}
		}
		// Keys not handled above are reported as unhandled to the caller.
		return false;
	}

	@Override
	public void hide()
	{
		// Bumping the counter makes any in-flight response fail its seq check, even if show runs
		// again before it arrives.
		panelShown = false;
		loadSeq++;
	}

	@Override
	public void onResume()
	{
	}


	@Override
	public void show()
	{
		Object album;
		String subName;
		String desc;
		// Prefers the album from the detail info and falls back to the current album when detail
		// info is absent.
		if (DetailDataManager.getInstance((Activity)context).getAlbumDetailInfo() == null)
			album = DetailDataManager.getInstance((Activity)context).getCurrentAlbum();
		else
			album = DetailDataManager.getInstance((Activity)context).getAlbumDetailInfo().getAlbum();
		// Here starLoaded means "has actors" and picks the branch below; the request overwrites it
		// later.
		starLoaded = hasActors(((Album) (album)));
		subName = AlbumDataHelper.getSubName(((Album) (album)));
		desc = AlbumDataHelper.getAlbumDesc(((Album) (album)));
		// Order matters: views must be bound before listeners and text are set on them.
		bindViews(rootView);
		setupFullDescriptionViews();
		setupDescText(subName, desc);
		// Set before the load starts so an early response is not discarded.
		panelShown = true;
		// Actor branch: the spinner takes the grid's place and, while visible, makes
		// handleKeyEvent swallow keys until a result arrives.
		if (starLoaded)
		{
			hintView.setPadding(0, 0, 0, 0);
			contentContainer.setVisibility(View.VISIBLE);
			gridView.setVisibility(View.GONE);
			progressBar.setVisibility(View.VISIBLE);
			gridView.setNextFocusUpId(R.id.grid_view);
			descContainer.setNextFocusUpId(R.id.grid_view);
			descContainer.setNextFocusLeftId(R.id.desc_container);
			descContainer.setNextFocusRightId(R.id.desc_container);
			loadActors(((Album) (album)));
			progressBar.start();
		} else
		{
			// No actors: hides the actor area and traps focus in the description, the same as the
			// failure path.
			contentContainer.setVisibility(View.GONE);
			progressBar.setVisibility(View.GONE);
			hintView.setPadding(0, ResourceUtil.getDimen(R.dimen.dimen_30dp), 0, 0);
			descContainer.setNextFocusDownId(R.id.desc_container);
			descContainer.setNextFocusUpId(R.id.desc_container);
			descContainer.setNextFocusLeftId(R.id.desc_container);
			descContainer.setNextFocusRightId(R.id.desc_container);
			descContainer.requestFocus();
		}

		// Posted so canScroll is read after layout. When the text scrolls, down from the grid
		// reaches the description and the text gets dimen_11dp of right padding; otherwise down
		// keeps focus in the grid.
		scrollView.post(new Runnable() {
			@Override
			public void run() {
				if (scrollView.canScroll()) {
					gridView.setNextFocusDownId(R.id.desc_container);
					if (descView != null && descView.getVisibility() == View.VISIBLE)
						descView.setPadding(0, 0, (int)descView.getResources().getDimension(R.dimen.dimen_11dp), 0);
				} else {
					gridView.setNextFocusDownId(R.id.grid_view);
					if (descView != null && descView.getVisibility() == View.VISIBLE)
						descView.setPadding(0, 0, 0, 0);
				}
			}
		});
		// The label reflects starLoaded at this point: "star" when actors are shown or loading,
		// "0" otherwise.
		String star = "";
		if(!starLoaded)
		{
			star = "0";
		}
		else
		{
			star = "star";
		}
		IntroductionPingback.postAlbumClick((Activity)context,pingbackContext, star, (Album)album);
	}

}
