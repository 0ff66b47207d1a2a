/*
 * Shows a signed-in user's live channel playback history as a three-row focusable grid, or a login
 * prompt when the user is signed out. loadPage reads records from PlayBackRecordRepository on an
 * io thread and delivers them on the main thread into dataList, which HistoryAdapter reads
 * directly. refreshState then switches between the list and the empty state and notifies the
 * StateListener. Delete mode, set by enterDeleteMode and cleared by leaveDeleteMode, makes item
 * clicks remove records and shows a clear-all button that asks for confirmation in a dialog. A
 * login click sets waitingForLogin so onResume can decide whether to reload, and page loads and
 * item clicks send pingbacks.
 */
package com.norlelor.video.app.opr.live.player.recorder;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.norlelor.tileui.tile.TextTile;
import com.norlelor.video.albumlist4.utils.AnimationUtils;
import com.norlelor.video.albumlist4.widget.RecyclerView;
import com.norlelor.video.albumlist4.widget.VerticalGridView;
import com.norlelor.video.app.opr.live.pingback.LivePingback;
import com.norlelor.video.app.opr.live.util.KeywordSpannable;
import com.norlelor.video.job.JM;
import com.norlelor.video.lib.framework.core.pingback.PingBack;
import com.norlelor.video.lib.framework.core.utils.ListUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.core.utils.RunUtil;
import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.norlelor.video.lib.framework.core.utils.ViewUtils;
import com.norlelor.video.lib.share.common.widget.GlobalDialog;
import com.norlelor.video.lib.share.debug.MonitorHandler;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.opr.live.ILiveHistoryView;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.opr.live.LiveChannelModel;
import com.norlelor.video.lib.share.pingback.PingBackParams;
import com.norlelor.video.lib.share.project.Project;
import com.norlelor.video.lib.share.utils.AnimationUtil;
import com.norlelor.video.lib.share.utils.ResourceUtil;
import com.norlelor.video.lib.share.utils.UserUtil;
import com.sccngitv.rzd.R;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 播映历史View
 */
public class LiveChannelHistoryView extends FrameLayout implements ILiveHistoryView {
    /**
     * Shared backing list: HistoryAdapter binds and counts straight from it, so every change here
     * must be followed by an adapter notify call to keep the grid in step.
     */
    List<LiveChannelModel> dataList = new ArrayList<>();
    /**
     * Optional host callback; every call on it here except the one in ClearAllFocusListener is
     * guarded by a null check.
     */
    ILiveHistoryView.StateListener stateListener = null;
    protected static final int DEFAULT_DURATION = 300;
    private Context context;
    private View rootView;
    private TextView menuDesc;
    private VerticalGridView gridView;
    /**
     * Item height in pixels, also used by initGridView to place the focused item.
     */
    public static final int HEIGHT = ResourceUtil.getPx(80);
    private static final int focusMargin = ResourceUtil.getDimen(R.dimen.dimen_2dp);
    /**
     * Scale reached by a focused item's zoom animation, run over DEFAULT_DURATION milliseconds.
     */
    protected static float DEFAULT_SCALE = 1.14f;
    private HistoryAdapter adapter;
    private HistoryHandler handler;
    private TextView noHistoryText;
    private ImageView noResultImage;
    private Button loginButton;
    private TextView loginTipText;
    private ImageView loginImage;
    private CompositeDisposable disposables;
    private String tag = "live/record/LiveChannelHistoryView";
    private TextView clearAllButton;// 历史记录页的清空按钮
    /**
     * Row count passed to the grid; sendPageClick3 divides by 3 on its own, so both must change
     * together.
     */
    private int numRows = 3;

    public LiveChannelHistoryView(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public LiveChannelHistoryView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public LiveChannelHistoryView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    @Override
    public void contentViewRequestFocus() {
        // Nothing is focused unless the login button is showing or the list has items, so an empty
        // history leaves focus where it is.
        if (isPHViewFocusable()) {
            if (isLoginButtonVisible()) {
                loginButton.requestFocus();
            } else {
                if (adapter.getCount() > 0) {
                    gridView.requestFocus();
                }
            }
        }
    }

    @Override
    public void enterDeleteMode() {
        // Delete mode is never entered on an empty list, so the clear-all button only appears when
        // there is something to clear.
        if (!isEmpty()) {
            adapter.setDeleteMode(true);
            updateMenuDesc();
            setClearAllVisible(true);
            // Rebinding every item lets onBindViewHolder show each item's delete cover for the new
            // mode.
            adapter.notifyDataSetUpdate();
        }
    }

    @Override
    public int getFocusableViewId() {
        // -1 tells the caller there is no focus target, which happens when signed in with an empty
        // history.
        if (!isPHViewFocusable()) {
            return -1;
        }
        if (isLoginButtonVisible()) {
            return loginButton.getId();
        }
        return gridView.getId();
    }

    @Override
    public boolean isDeleteMode() {
        return adapter.isDeleteMode();
    }

    @Override
    public boolean isEmpty() {
        // Also true before initGridView has created the adapter, so a call this early does not
        // throw.
        return adapter == null || ListUtils.isEmpty(dataList);
    }

    @Override
    public boolean isPHViewFocusable() {
        return isLoginButtonVisible() || adapter.getCount() > 0;
    }

    @Override
    public void leaveDeleteMode() {
        adapter.setDeleteMode(false);
        updateMenuDesc();
        adapter.notifyDataSetUpdate();
        // The clear-all button is about to become GONE, so focus moves to the grid first and is
        // not left on a hidden view.
        if(clearAllButton.isFocused()) {
            gridView.requestFocus();
        }
        setClearAllVisible(false);
    }

    @Override
    public void loadPage() {
        // A signed-out user gets the login prompt and the listener is told at once, since no fetch
        // follows.
        if (!UserUtil.isLogin()) {
            showLogin(true);
            if (stateListener != null) {
                stateListener.onDataChanged();
            }
        } else {
            showLogin(false);
            // The repository query runs on Schedulers.io() and its results come back on the
            // Android main thread, because updateData and refreshState touch views.
            PlayBackRecordRepository.getInstance()
                    .getAllRecords()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<List<LiveChannelModel>>() {
                        @Override
                        public void onComplete() {
                        }

                        @Override
                        public void onError(Throwable e) {
                            // Only logged; the view keeps its previous content and the listener is
                            // not notified on failure.
                            LogUtils.e(tag, "getLiveChannelRecordList: onError", e);
                        }

                        @Override
                        public void onNext(List<LiveChannelModel> list) {
                            updateData(list);
                            if (gridView != null) {
                                // Each fresh load moves the grid's focus to the first item, so the
                                // first item is selected even after a reload.
                                gridView.setFocusPosition(0);
                            }
                            refreshState();
                            if (stateListener != null) {
                                stateListener.onDataChanged();
                            }
                            sendPageShowAsync();
                        }

                        @Override
                        public void onSubscribe(Disposable d) {
                            // Kept so that onDetachedFromWindow can cancel a query still running
                            // when the view leaves the window.
                            disposables.add(d);
                        }
                    });
        }
    }

    public void notifyDataSetChanged() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Disposing cancels active subscriptions; a disposed CompositeDisposable also disposes
        // anything added later, so a fresh one is created for future loads.
        if (disposables != null) {
            disposables.dispose();
            disposables = new CompositeDisposable();
        }
    }

    @Override
    public void onResume() {
        // The listener reports whether login status changed while the view was away; with no
        // listener this counts as unchanged.
        boolean loginStatusChanged = stateListener != null && stateListener.isLoginStatusChaned();
        // Coming back from the login screen with no change in status (for example the user backed
        // out) clears the flag and skips the reload.
        if (waitingForLogin && !loginStatusChanged) {
            waitingForLogin = false;
            return;
        }
        if (waitingForLogin) {
            waitingForLogin = false;
            // A completed login requests grid focus, so the first refreshState after the reload
            // focuses the list.
            contentNeedFocus = true;
        }
        if (loginStatusChanged && stateListener != null) {
            stateListener.LoginStatusChangeCallback();
        }
        // Every path that gets this far reloads, including a plain resume with no login activity.
        loadPage();
    }

    @Override
    public void setHistoryStateListener(ILiveHistoryView.StateListener stateListener) {
        this.stateListener = stateListener;
    }

    @Override
    public void setIsContentNeedFocus(boolean isContentNeedFocus) {
        this.contentNeedFocus = isContentNeedFocus;
    }

    @Override
    public void setNextFocusLeftId(int nextFocusLeftId) {
    }

    @Override
    public void showClearAllDialog() {
        GlobalDialog dialog = Project.getInstance().getControl().getGlobalDialog(this.context);
        // The confirm handler dismisses the dialog first, then checks again that the list is not
        // empty before clearing both the on-screen list and the stored records.
        dialog.setParams(ResourceUtil.getStr(R.string.a_oprlive_livechannelhistory_clear_confirm), ResourceUtil.getStr(R.string.a_oprlive_delete_sure), new View.OnClickListener() {
            public void onClick(View view) {
                dialog.dismiss();
                if (!LiveChannelHistoryView.this.isEmpty()) {
                    LiveChannelHistoryView.this.clearAllData();
                    PlayBackRecordRepository.getInstance().clearAllRecords();
                }
            }
        }, ResourceUtil.getStr(R.string.a_oprlive_exit_cancel_btn), new View.OnClickListener() {
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        // Returning false leaves every key to the dialog's default handling.
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
                return false;
            }
        });
        dialog.show();
    }

    public void showLogin(boolean isShow) {
        if (isShow) {
            // The login layout is inflated only once, on first use; later calls reuse the views it
            // found.
            initLoginView();
            // If inflation could not happen (no root view) the buttons stay null and nothing is
            // changed.
            if (loginButton != null && loginTipText != null) {
                if (noHistoryText != null) {
                    noHistoryText.setVisibility(View.GONE);
                }
                if (noResultImage != null) {
                    noResultImage.setVisibility(View.GONE);
                }
                setMenuDescVisible(false);
                if (gridView != null) {
                    gridView.setVisibility(GONE);
                    gridView.setFocusable(false);
                }
                // Clearing dataList drops the adapter count to 0, so isPHViewFocusable then
                // depends only on the login button.
                if (!dataList.isEmpty()) {
                    dataList.clear();
                }
                loginButton.setVisibility(View.VISIBLE);
                loginTipText.setVisibility(View.VISIBLE);
                loginImage.setVisibility(View.VISIBLE);
            }
        } else if (loginButton != null) {
            loginButton.setVisibility(GONE);
            loginTipText.setVisibility(View.GONE);
            loginImage.setVisibility(GONE);
        }
    }

    public void updateData(List<LiveChannelModel> datas) {
        // A null list is ignored and the current contents stay; an empty list does replace them.
        if (datas == null) {
            if (LogUtils.mIsDebug)
                LogUtils.e(tag, "updateData datas is null!");
            return;
        }
        // The list is replaced, not merged, so records removed elsewhere disappear on the next
        // load.
        dataList.clear();
        dataList.addAll(datas);
        if (LogUtils.mIsDebug)
            LogUtils.e(tag, "updateData notifyDataSetChanged");
        this.notifyDataSetChanged();
    }

    private RecyclerView.OnItemFocusChangedListener itemFocusListener = new RecyclerView.OnItemFocusChangedListener() {
        public void onItemFocusChanged(ViewGroup viewGroup, RecyclerView.ViewHolder viewHolder, boolean isFocused) {
            // The focused item zooms to DEFAULT_SCALE and the unfocused item zooms back, both over
            // DEFAULT_DURATION milliseconds.
            AnimationUtil.zoomAnimation(viewHolder.itemView, isFocused, DEFAULT_SCALE, DEFAULT_DURATION, true);
            TextTile chnName = ((LiveChannelItemView)viewHolder.itemView).getChnName();
            if (isFocused) {
                // Bringing the focused item to the front keeps its enlarged size drawn over its
                // neighbours.
                viewHolder.itemView.bringToFront();
                // A focused name scrolls as a marquee so the whole name can be read; unfocused
                // names are cut off with an ellipsis at the end.
                chnName.setEllipsis(TextUtils.TruncateAt.MARQUEE);
                chnName.setMarqueeSpace(360);
            } else {
                chnName.setEllipsis(TextUtils.TruncateAt.END);
            }
            // In delete mode item focus changes are not forwarded, so the host does not react to
            // moves meant for choosing items to delete.
            if (stateListener != null && !isDeleteMode()) {
                stateListener.onFocusChangeCallback(viewGroup, isFocused);
            }
        }
    };

    public void updateMenuDesc() {
        // The hint text depends on the mode; the bracketed key names passed in are the parts drawn
        // in the keyword colour.
        if (isDeleteMode()) {
            menuDesc.setText(buildDeleteModeDesc("按【返回键】退出删除模式","【返回键】"));
        } else {
            menuDesc.setText(buildNormalMenuDesc("按【菜单键】或长按【OK键】删除", "【菜单键】", "【OK键】"));
        }
    }

    /**
     * Holds the view only through a WeakReference, so a queued message does not keep a detached
     * view reachable; once the view is collected, messages are dropped.
     */
    private static class HistoryHandler extends MonitorHandler {
        private WeakReference<LiveChannelHistoryView> viewRef;

        public HistoryHandler(LiveChannelHistoryView view) {
            this.viewRef = new WeakReference(view);
        }

        @Override
        public void handleMessage(Message msg) {
            LiveChannelHistoryView view = this.viewRef.get();
            if (view != null) {
                view.onHandleMessage(msg);
            }

        }
    }

    /**
     * Removes one item with an animated notify, then re-checks the empty state so that removing
     * the last item shows the empty message.
     */
    private void removeItem(int position) {
        dataList.remove(position);
        adapter.notifyItemRemoved(position);
        refreshState();
        if (stateListener != null) {
            stateListener.onDataChanged();
        }
    }

    /**
     * On the UI thread the pingback is handed to JM.postAsync; on any other thread it is sent
     * right away.
     */
    private void sendPageClickAsync(final int itemPos, final LiveChannelModel channelModel) {
        if (RunUtil.isUiThread()) {
            JM.postAsync(new Runnable() {
                public void run() {
                    LiveChannelHistoryView.this.sendPageClick3(itemPos, channelModel);
                }
            });
        } else {
            sendPageClick3(itemPos, channelModel);
        }
    }

    void sendPageClick3(int pos, LiveChannelModel channelModel) {
        // Turns a grid index into a 1-based row-column seat with 3 per row; for example pos 4
        // gives 4/3+1 = 2 and 4%3+1 = 2, so "2-2", and pos 0 gives "1-1".
        String rseat = String.format(Locale.getDefault(), "%d-%d", pos / 3 + 1, pos % 3 + 1);
        PingBackParams params = (new PingBackParams())
                .add("t", "20")
                .add("rt", "i")
                .add("rpage", "记录")
                .add("block", "频道记录")
                .add("c1", "101221")
                .add("c2", channelModel.getId())
                .add("r", channelModel.getName())
                .add("rseat", rseat);
        PingBack.getInstance().postPingBackToLongYuan(params.build());
        LogUtils.d(tag, new Object[]{"sendPageClick()->rpage = \"记录\" ;block = 频道记录", "", " ;rseat = ", rseat});
    }

    /**
     * Called after each successful load, so every reload sends another page-show pingback.
     */
    private void sendPageShowAsync() {
        if (RunUtil.isUiThread()) {
            JM.postAsync(new Runnable() {
                public void run() {
                    LiveChannelHistoryView.this.sendPageShow3();
                }
            });
        } else {
            sendPageShow3();
        }
    }

    private void sendPageShow3() {
        PingBackParams params = (new PingBackParams())
                .add("t", "21")
                .add("bstp", "1")
                .add("qtcurl", "记录")
                .add("block", "频道记录")
                .add("c1", "")
                .add("qpid", "");
        PingBack.getInstance().postPingBackToLongYuan(params.build());
        LogUtils.d(tag, "sendPageShow()->qtcurl = \"记录\" ;block =  \"频道记录\"");
    }

    private void setClearAllVisible(boolean show) {
        LogUtils.d(tag, new Object[]{"showClearAll show = ", show});
        clearAllButton.setVisibility(show ? View.VISIBLE : View.GONE);
        // While the button is shown, moving up from the grid reaches it.
        if (show) {
            gridView.setNextFocusUpId(clearAllButton.getId());
        } else {
            // While hidden, the grid's up target is the grid itself, so focus cannot move up to an
            // invisible button; the listener is then told the grid holds focus.
            gridView.setNextFocusUpId(gridView.getId());
            if (stateListener != null) {
                stateListener.onFocusChangeCallback(gridView, true);
            }
        }
    }

    private void setMenuDescVisible(boolean visible) {
        menuDesc.setVisibility(visible ? VISIBLE : GONE);
        // Hiding the menu hint also hides the clear-all button, so the button is never visible in
        // the empty or login state.
        if (!visible) {
            setClearAllVisible(false);
        }
    }

    /**
     * Empty state: only the no-history text is shown; the image and menu hint are hidden.
     */
    private void showEmptyState() {
        setMenuDescVisible(false);
        noResultImage.setVisibility(GONE);
        noHistoryText.setVisibility(VISIBLE);
    }

    private void shakeLoginButton(int direction) {
        AnimationUtils.shakeAnimation(context, loginButton, direction);
    }

    /**
     * When true, the next refreshState that finds items requests grid focus; refreshState always
     * sets it back to false.
     */
    private boolean contentNeedFocus = true;
    /**
     * Set by a login click and read in onResume to tell a return from the login screen from an
     * ordinary resume.
     */
    private boolean waitingForLogin = false;

    private void refreshState() {
        // Cancels pending what=0 messages, so a late onHandleMessage cannot hide the state that is
        // about to be set.
        handler.removeMessages(0);
        if (adapter.getCount() == 0) {
            showEmptyState();
            // An empty grid stops taking focus, so focus searches skip it.
            gridView.setFocusable(false);
        } else {
            showList();
            gridView.setVisibility(View.VISIBLE);
            gridView.setFocusable(true);
            if (contentNeedFocus) {
                gridView.requestFocus();
            }
        }
        // Focus is requested at most once per setIsContentNeedFocus(true) or completed login, not
        // on every refresh.
        contentNeedFocus = false;
    }

    private void clearAllData() {
        // Clears only the in-memory list; the dialog's confirm handler deletes the stored records
        // separately.
        dataList.clear();
        notifyDataSetChanged();
        refreshState();
        if (stateListener != null) {
            stateListener.onDataChanged();
        }
    }

    /**
     * Colours the whole text with the menu colour, then recolours each keyword with the highlight
     * colour.
     */
    private Spanned buildDeleteModeDesc(String text, String keyword) {
        KeywordSpannable spannable = new KeywordSpannable(text);
        spannable.setAllTextColor(ResourceUtil.getColor(R.color.a_oprlive_albumview_menu_color));
        int keywordColor = ResourceUtil.getColor(R.color.a_oprlive_albumview_yellow_color);
        KeywordSpannable.Keyword keywordSegment = new KeywordSpannable.Keyword(keyword, keywordColor);
        spannable.addKeyword(keywordSegment);
        spannable.applyKeywordColors();
        return spannable;
    }

    private Spanned buildNormalMenuDesc(String text, String keyword1, String keyword2) {
        KeywordSpannable spannable = new KeywordSpannable(text);
        spannable.setAllTextColor(ResourceUtil.getColor(R.color.a_oprlive_albumview_menu_color));
        int keywordColor = ResourceUtil.getColor(R.color.a_oprlive_albumview_yellow_color);
        KeywordSpannable.Keyword keywordSegment1 = new KeywordSpannable.Keyword(keyword1, keywordColor);
        spannable.addKeyword(keywordSegment1);
        KeywordSpannable.Keyword keywordSegment2 = new KeywordSpannable.Keyword(keyword2, keywordColor);
        spannable.addKeyword(keywordSegment2);
        spannable.applyKeywordColors();
        return spannable;
    }

    private String getChannelNumber(final LiveChannelModel model) {
        String nr = model.getNumber();
        if (!StringUtils.isEmpty(nr)) {
            // Numbers are shown as up to three characters: "7" becomes "07", "12" stays "12", and
            // "1234" is cut to "123".
            if (nr.length() == 1) {
                nr = "0" + nr;
            } else if (nr.length() >= 3) {
                nr = nr.substring(0, 3);
            }
        }
        // A null or empty number becomes "", so the item view never receives null.
        return TextUtils.isEmpty(nr) ? "" : nr;
    }

    /**
     * 点击"清空"按钮的焦点监听
     */
    private class ClearAllFocusListener implements View.OnFocusChangeListener {
        @Override
        public void onFocusChange(View view, boolean hasFocus) {
            // The focused button takes the highlight text colour and the host is told; losing
            // focus restores the normal colour without notifying it.
            if (hasFocus) {
                clearAllButton.setTextColor(ResourceUtil.getColor(R.color.s_share_detail_title_text_color_new));
                stateListener.onFocusChangeCallback(view, hasFocus);
            } else {
                clearAllButton.setTextColor(ResourceUtil.getColor(R.color.s_share_searchHistorytitle_normal_color));
            }
            // The button zooms to 1.10 times its size over 200 ms as it gains focus and back as it
            // loses it.
            AnimationUtil.zoomAnimation(clearAllButton, hasFocus, 1.10f, 200, true);
        }
    }

    /**
     * The message content is ignored; the only effect is to hide the empty-state views, and only
     * while the list is still empty.
     */
    private void onHandleMessage(Message msg) {
        if (adapter.getCount() == 0) {
            if (noResultImage.getVisibility() == VISIBLE) {
                // INVISIBLE rather than GONE keeps the views' space in the layout.
                noResultImage.setVisibility(View.INVISIBLE);
            }
            if (noHistoryText.getVisibility() == VISIBLE) {
                noHistoryText.setVisibility(View.INVISIBLE);
            }
            setMenuDescVisible(false);
        }
    }

    /**
     * List state: the menu hint is shown with text for the current mode, and both empty-state
     * views are hidden.
     */
    private void showList() {
        setMenuDescVisible(true);
        updateMenuDesc();
        noResultImage.setVisibility(GONE);
        noHistoryText.setVisibility(GONE);
    }

    private void initView(Context context) {
        this.context = context;
        // Inflating with this view as the parent attaches the layout, so rootView is the parent
        // view and findViewById searches its children.
        rootView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.a_oprlive_playback_history_view, this);
        menuDesc = (TextView) rootView.findViewById(R.id.a_oprlive_q_album_menu_des);

        gridView = (VerticalGridView) rootView.findViewById(R.id.a_oprlive_qalbum_gridview);
        // The adapter is created and set in initGridView, so adapter is never null once a
        // constructor has returned.
        initGridView();
        // The grid gets a newly generated id after setup; every focus link below reads
        // gridView.getId() after this line, so they point to the new id.
        gridView.setId(ViewUtils.generateViewId());


        clearAllButton = (TextView) rootView.findViewById(R.id.a_oprlive_q_album_clear_all);
        // Down and right from the clear-all button both return to the grid.
        clearAllButton.setNextFocusDownId(gridView.getId());
        clearAllButton.setNextFocusRightId(gridView.getId());
        clearAllButton.setOnFocusChangeListener(new ClearAllFocusListener());
        clearAllButton.setOnClickListener(clearAllClickListener);
        clearAllButton.setId(ViewUtils.generateViewId());

        noHistoryText = (TextView) rootView.findViewById(R.id.a_oprlive_no_history_result);
        Drawable noHistoryResult = ResourceUtil.getDrawable(R.drawable.a_oprlive_no_history_text_warn);
        // A compound drawable needs bounds before setCompoundDrawables, or it has no size.
        noHistoryResult.setBounds(0, 0, ResourceUtil.getPx(50), ResourceUtil.getPx(50));
        noHistoryText.setCompoundDrawables(noHistoryResult, null, null, null);
        noResultImage = (ImageView) rootView.findViewById(R.id.a_oprlive_no_common_result);
        noHistoryText.setText(R.string.a_oprlive_livechannel_no_history);
        // Both are created last and used only by later calls: the handler by refreshState, the
        // disposables by loadPage.
        handler = new HistoryHandler(this);
        disposables = new CompositeDisposable();

    }

    private void initGridView() {

        // Places the focused item half an item height plus the focus margin from the edge; if
        // HEIGHT were 80 px and the margin 2 px, padding would be 42.
        int padding = focusMargin + HEIGHT / 2;
        adapter = new HistoryAdapter();
        gridView.setAdapter(adapter);
        gridView.setFocusPlace(padding, padding);
        gridView.setNumRows(numRows);// 3行
        gridView.setHorizontalMargin(ResourceUtil.getPx(47));
        gridView.setVerticalMargin(ResourceUtil.getPx(48));
        gridView.setPadding(ResourceUtil.getPx(52), ResourceUtil.getPx(21), 0, 0);
        gridView.setFocusMode(1);
        gridView.setScrollRoteScale(1.7f, 1.5f, 2.8f);
        gridView.setClipToPadding(false);
        gridView.setFocusable(true);
        gridView.setFocusLoop(true);
        // Focus cannot leave the grid to the right; it can still leave left or up.
        gridView.setFocusLeaveForbidden(View.FOCUS_RIGHT);
        gridView.setOnItemFocusChangedListener(itemFocusListener);
        gridView.setOnItemAnimatorFinishListener(itemAnimatorFinishListener);

    }

    private void initLoginView() {
        // The ViewStub can be inflated only once, so a second call returns early once loginButton
        // exists.
        if (loginButton != null) {
            return;
        }
        if (this.rootView == null) {
            return;
        }

        ViewStub loginStub = (ViewStub) this.rootView.findViewById(R.id.a_oprlive_login_layout);
        View loginView = loginStub.inflate();
        loginView.setFocusable(false);

        loginButton = (Button) loginView.findViewById(R.id.a_oprlive_btn_my_login);
        // As with the grid, the button gets a newly generated id, so getFocusableViewId returns
        // that id.
        loginButton.setId(ViewUtils.generateViewId());
        loginButton.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View view, boolean hasFocus) {
                AnimationUtil.zoomAnimation(view, hasFocus, 1.1F, 300, true);
                loginButton.setTextColor(ResourceUtil.getColor(hasFocus ? R.color.albumview_focus_color : R.color.albumview_normal_color));
                if (stateListener != null) {
                    stateListener.onFocusChangeCallback(view, hasFocus);
                }
            }
        });
        loginButton.setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View view, int keyCode, KeyEvent event) {
                // Right and down on the button play a shake in that direction; returning false
                // leaves every key to normal handling, including focus moves.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_DPAD_RIGHT:
                            shakeLoginButton(View.FOCUS_RIGHT);
                            break;
                        case KeyEvent.KEYCODE_DPAD_DOWN:
                            shakeLoginButton(View.FOCUS_DOWN);
                            break;
                        case KeyEvent.KEYCODE_DPAD_CENTER:
                        case KeyEvent.KEYCODE_DPAD_LEFT:
                        case KeyEvent.KEYCODE_DPAD_UP:
                        default:
                            break;
                    }
                }
                return false;
            }
        });
        loginButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Set before the login activity starts, so onResume can see that it is returning
                // from login.
                waitingForLogin = true;
                GetInterfaceTools.getLoginProvider().startLoginActivity(context, "playback", "", "", "", 2);
            }
        });
        loginTipText = (TextView) loginView.findViewById(R.id.a_oprlive_txt_login_tip);
        loginTipText.setTextColor(ResourceUtil.getColorStateList(R.color.albumview_normal_color));
        loginTipText.setText(R.string.a_oprlive_livechannel_login_tip);
        loginImage = (ImageView) loginView.findViewById(R.id.a_oprlive_txt_login_image);
        ((RelativeLayout.LayoutParams) loginButton.getLayoutParams()).addRule(RelativeLayout.BELOW, loginImage.getId());
    }

    private boolean isLoginButtonVisible() {
        return loginButton != null && loginButton.getVisibility() == VISIBLE;
    }

    private class ItemViewHolder extends RecyclerView.ViewHolder {
        public ItemViewHolder(View view) {
            super(view);
        }
    }

    // 播放历史adapter
    private class HistoryAdapter extends RecyclerView.Adapter<ItemViewHolder> {
        private boolean deleteMode = false;

        @Override
        public void onBindViewHolder(ItemViewHolder itemViewHolder, int pos) {
            // Positions outside dataList are logged and skipped, leaving the item view as it was.
            if (pos < 0 || pos >= dataList.size()) {
                LogUtils.d(tag, "onBindViewHolder invliad positon  = ", pos, " ; mDataList.size() = ",dataList.size()  );
                return;
            }
            LiveChannelItemView pic = (LiveChannelItemView) itemViewHolder.itemView;
            // Clears data left from a previous binding before the recycled view is filled again.
            pic.releaseData();
            // The model itself is captured, not the position, because removals shift positions
            // after binding; the click handler looks up the current index from it.
            final LiveChannelModel boundModel = dataList.get(pos);
            pic.setChnName(dataList.get(pos).getName());
            pic.setChnID(getChannelNumber(dataList.get(pos)));
            // In delete mode the delete cover is made VISIBLE; otherwise -2 is passed as the item
            // view's other state.
            pic.setRecycleCoverVisible(deleteMode ? View.VISIBLE : -2);
            pic.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    LogUtils.d(tag, "onLongClick positon = ", pos);
                    // A long click is consumed, returning true, only when there is a listener and
                    // the view is not in delete mode; otherwise it is left to default handling.
                    if (getOuter().stateListener != null && !isDeleteMode()) {
                        stateListener.onContentItemLongClick();
                        return true;
                    }
                    return false;
                }
            });
            pic.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    try {
                        // If the model is no longer in the list, indexOf returns -1, get throws,
                        // and the catch below only logs.
                        int position = dataList.indexOf(boundModel);
                        LiveChannelModel channelModel = dataList.get(position);
                        if (isDeleteMode()) {
                            // In delete mode a click removes the item from the screen and then
                            // deletes its stored record, with no navigation and no pingback.
                            removeItem(position);
                            PlayBackRecordRepository.getInstance().deleteRecord(channelModel);
                            return;
                        }
                        LivePingback.setS2Source("channelRecord");
                        // Opens the live player route with the clicked channel as a parcelable
                        // extra and the new-task flag.
                        ARouter.getInstance().build( "/opr/live/player")
                                .withParcelable("intent_livechannel_model", channelModel)
                                .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                .navigation(context);
                        LogUtils.e(tag, new Object[]{"onItemClick() positon :", position});
                        LiveChannelHistoryView.this.sendPageClickAsync(position, channelModel);
                    } catch (Exception e) {
                        LogUtils.e(tag, new Object[]{"onItemClick()->Exception::e.getMessage() ", e.getMessage()});
                        e.printStackTrace();
                    }

                }
            });
            ViewGroup.LayoutParams params = itemViewHolder.itemView.getLayoutParams();
            // Every item is sized 454 by 80 in pixel-converted units, matching HEIGHT.
            params.width = ResourceUtil.getPx(454);
            params.height = ResourceUtil.getPx(80);

        }


        @Override
        public ItemViewHolder onCreateViewHolder(ViewGroup viewGroup, int pos) {
            // Item views are built with the application context, not the view's own context.
            LiveChannelItemView itemView = new LiveChannelItemView(context.getApplicationContext());
            return new ItemViewHolder(itemView);
        }

        @Override
        public int getCount() {
            // The count always reads the shared dataList, so views depending on it change as soon
            // as that list changes.
            return dataList.size();
        }

        public void setDeleteMode(boolean isDeleteMode) {
            // Only stores the flag; callers must notify the adapter so bound items show the
            // change.
            deleteMode = isDeleteMode;
        }

        public boolean isDeleteMode() {
            return deleteMode;
        }

        /**
         * Gives the long-click handler a direct reference to the outer view's stateListener.
         */
        final LiveChannelHistoryView getOuter() {
            return LiveChannelHistoryView.this;
        }
    }

    private View.OnClickListener clearAllClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The button only opens the confirmation dialog; clearing happens in that dialog's
            // confirm handler.
            showClearAllDialog();

        }
    };
    private RecyclerView.OnItemAnimatorFinishListener itemAnimatorFinishListener = new RecyclerView.OnItemAnimatorFinishListener() {
        @Override
        public void onItemAnimatorFinished() {

        }
    };
}
