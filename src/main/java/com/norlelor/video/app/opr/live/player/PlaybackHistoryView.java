/*
 * Shows the signed-in user's playback history as a two-row, remote-navigable grid, with a login
 * prompt when signed out and an empty-state message when there are no records. loadPage drives the
 * flow: it checks login, loads records from PlaybackRecordRepository on an IO thread, copies them
 * into the shared items list that ItemAdapter reads, and calls refreshState to switch between the
 * list and the empty views. Delete mode is a flag held in the adapter; entering it changes the
 * hint text and reveals the clear-all button, after which clicks remove single records, or all
 * records through a confirm dialog. Focus and data changes are reported to an optional
 * StateListener, and page-show and item-click pingbacks are sent off the UI thread.
 */
package com.norlelor.video.app.opr.live.player;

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
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.norlelor.tileui.tile.TextTile;
import com.norlelor.video.albumlist4.widget.RecyclerView;
import com.norlelor.video.albumlist4.widget.VerticalGridView;
import com.norlelor.video.app.opr.live.data.model.PlaybackData;
import com.norlelor.video.app.opr.live.pingback.LivePingback;
import com.norlelor.video.app.opr.live.player.playback.recorder.PlaybackRecordRepository;
import com.norlelor.video.app.opr.live.player.recorder.PlaybackItemView;
import com.norlelor.video.app.opr.live.util.KeywordSpannable;
import com.norlelor.video.job.JM;
import com.norlelor.video.lib.framework.core.pingback.PingBack;
import com.norlelor.video.lib.framework.core.utils.ListUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.core.utils.RunUtil;
import com.norlelor.video.lib.share.common.widget.GlobalDialog;
import com.norlelor.video.lib.share.debug.MonitorHandler;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.opr.live.ILiveHistoryView;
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
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class PlaybackHistoryView extends FrameLayout implements ILiveHistoryView {
    /**
     * DEFAULT_DURATION and DEFAULT_SCALE feed AnimationUtil.zoomAnimation for the focused grid
     * item; the clear-all and login buttons reuse the duration but use their own 1.1 scale.
     */
    protected final static int DEFAULT_DURATION = 300;
    protected  static float DEFAULT_SCALE = 1.14f;
    /**
     * Used only to place the grid's focus position; item cells are sized separately in
     * onBindViewHolder with the same getPx(80) value.
     */
    public static final int HEIGHT = ResourceUtil.getPx(80);
    private static final int gapPx = ResourceUtil.getDimen(R.dimen.dimen_2dp);
    private Context context;
    private VerticalGridView gridView;
    private ItemAdapter adapter;
    private TextView clearAllView, menuDescView, noHistoryView;
    private MessageHandler handler;
    private ImageView noCommonResultView, loginImageView;
    private CompositeDisposable disposables;
    private View rootView;
    private Button loginButton;
    private TextView loginTipView;
    /**
     * The one list the adapter reads directly, so every change to it must be followed by an
     * adapter notify call.
     */
    List<PlaybackData> items=new ArrayList<>();
    /**
     * Null until setHistoryStateListener is called.
     */
    ILiveHistoryView.StateListener stateListener = null;
    private String tag = "PlaybackHistoryView";
    private int rowCount=2;
    /**
     * Read once by refreshState and then reset to false, so only the next non-empty load takes
     * focus; it starts true and is set again by setIsContentNeedFocus or after returning from the
     * login screen.
     */
    private boolean contentNeedFocus = true;
    /**
     * Set when the login button is clicked; onResume uses it to skip reloading until the login
     * state actually changes.
     */
    private boolean loginJumpPending = false;

    public PlaybackHistoryView(@NonNull Context context) {
        super(context);
        initViews(context);
    }

    public PlaybackHistoryView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public PlaybackHistoryView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    /**
     * On the UI thread the pingback is handed to JM.postAsync; on any other thread it is sent
     * directly on that thread.
     */
    private void postPageClick(final int seat) {
        if (RunUtil.isUiThread()) {
            JM.postAsync(new Runnable() {
                @Override
                public void run() {
                    sendPageClick2(seat);
                }
            });
            return;
        }
        sendPageClick2(seat);
    }

    /**
     * Builds the page-show pingback from fixed parameters and posts it.
     */
    private void sendPageShow2() {//发送pingback
        PingBackParams pingBackParams = new PingBackParams();
        pingBackParams
                .add("t", "21")
                .add("bstp", "1")
                .add("qtcurl", "记录")
                .add("block", "我的回看")
                .add("c1", "")
                .add("qpid", "")
                .add("intention", "");
        PingBack.getInstance().postPingBackToLongYuan(pingBackParams.build());
        LogUtils.d(tag, "sendPageShow()->qtcurl = \"记录\" ;block =  \"我的回看\"");
    }

    /**
     * Same threading rule as postPageClick, applied to the page-show pingback.
     */
    private void postPageShow() {
        if (RunUtil.isUiThread()) {
            JM.postAsync(new Runnable() {
                @Override
                public void run() {
                    sendPageShow2();
                }
            });
            return;
        }
        sendPageShow2();
    }

    /**
     * When the button is shown, pressing up from the grid moves to it; when hidden, up points back
     * at the grid itself so focus stays put, and the listener is told the grid holds focus.
     */
    private void setClearAllVisible(boolean show) {
        LogUtils.d(tag, "showClearAll show = ", show);
        clearAllView.setVisibility(show ? View.VISIBLE : View.GONE);
        if(show) {
            gridView.setNextFocusUpId(clearAllView.getId());
        }else {
            gridView.setNextFocusUpId(gridView.getId());
            if(null != stateListener){
                stateListener.onFocusChangeCallback(gridView, true);
            }
        }
    }

    private void setMenuDescVisible(boolean show) {
        menuDescView.setVisibility(show ? View.VISIBLE : View.GONE);
        // Hiding the hint always hides the clear-all button as well.
        if(!show) {
            setClearAllVisible(false);
        }
    }

    /**
     * Swaps to the text-only empty state; the generic no-result image stays hidden.
     */
    private void showNoHistory() {
        setMenuDescVisible(false);
        noCommonResultView.setVisibility(View.GONE);
        noHistoryView.setVisibility(View.VISIBLE);
    }

    private void shakeLoginButton(int direction) {
        com.norlelor.video.albumlist4.utils.AnimationUtils.shakeAnimation(context, loginButton, direction);
    }

    private void refreshState() {
        // Drops any queued hideEmptyViews message so it cannot hide the views that are about to be
        // shown.
        handler.removeMessages(0);
        // Empty: show the no-history text and make the grid unfocusable. Otherwise show the list
        // and take focus only if contentNeedFocus is set.
        if (adapter.getCount() == 0) {
            showNoHistory();
            gridView.setFocusable(false);
        } else {
            showList();
            gridView.setVisibility(View.VISIBLE);
            gridView.setFocusable(true);
            if(contentNeedFocus) {
                gridView.requestFocus();
            }
        }
        contentNeedFocus = false;
    }

    /**
     * Returning false leaves every key to the dialog's default handling.
     */
    private DialogInterface.OnKeyListener onKeyListener = new DialogInterface.OnKeyListener() {
        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            return false;
        }
    };

    /**
     * The confirm button dismisses the dialog and, if there is anything to clear, empties the
     * on-screen list and then deletes every stored record; the cancel button only dismisses.
     */
    @Override
    public void showClearAllDialog() {
        final GlobalDialog dialog = Project.getInstance().getControl().getGlobalDialog(context);
        dialog.setParams(ResourceUtil.getStr(R.string.a_oprlive_playbackhistory_clear_confirm),
                ResourceUtil.getStr(R.string.a_oprlive_delete_sure),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                        if (!isEmpty()) {
                            clearData();
                            PlaybackRecordRepository.getInstance().deleteAllRecords();
                        }
                    }
                },
                ResourceUtil.getStr(R.string.a_oprlive_exit_cancel_btn),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                }
        );
        dialog.setOnKeyListener(onKeyListener);
        dialog.show();
    }

    /**
     * Clears only the in-memory list and refreshes the views; deleting the stored records is left
     * to the caller.
     */
    private void clearData() {
        items.clear();
        notifyDataSetChanged();
        refreshState();
        if(null != stateListener){
            stateListener.onDataChanged();
        }
    }

    /**
     * Colours the whole text with the menu colour, then colours the key text yellow.
     */
    private Spanned buildMenuDesc(String text, String key) {
        KeywordSpannable spannable = new KeywordSpannable(text);
        spannable.setAllTextColor(ResourceUtil.getColor(R.color.a_oprlive_albumview_menu_color));
        spannable.addKeyword(new KeywordSpannable.Keyword(key, ResourceUtil.getColor(R.color.a_oprlive_albumview_yellow_color)));
        spannable.applyKeywordColors();
        return spannable;
    }

    /**
     * Same as buildMenuDesc, but with two highlighted keys.
     */
    private Spanned buildMenuDescWithOk(String text, String key1, String key2) {
        KeywordSpannable spannable = new KeywordSpannable(text);
        spannable.setAllTextColor(ResourceUtil.getColor(R.color.a_oprlive_albumview_menu_color));
        spannable.addKeyword(new KeywordSpannable.Keyword(key1, ResourceUtil.getColor(R.color.a_oprlive_albumview_yellow_color)));
        spannable.addKeyword(new KeywordSpannable.Keyword(key2, ResourceUtil.getColor(R.color.a_oprlive_albumview_yellow_color)));
        spannable.applyKeywordColors();
        return spannable;
    }

    /**
     * Holds the view only weakly so queued messages do not keep it alive; if it has been
     * collected, the message is dropped.
     */
    private static class MessageHandler extends MonitorHandler{
        private WeakReference<PlaybackHistoryView> viewRef;

        public MessageHandler(PlaybackHistoryView view) {
            viewRef = new WeakReference<>(view);
        }

        @Override
        public void handleMessage(Message msg) {
            PlaybackHistoryView view = viewRef.get();
            if (view != null) {
                view.hideEmptyViews(msg);
            }
        }
    }

    /**
     * Acts only while the adapter is empty. The views are made INVISIBLE rather than GONE, so they
     * keep their layout space, and the message content is ignored.
     */
    private void hideEmptyViews(Message msg) {
        if (adapter.getCount() == 0) {
            if (noCommonResultView.getVisibility() == View.VISIBLE) {
                noCommonResultView.setVisibility(View.INVISIBLE);
            }
            if (noHistoryView.getVisibility() == View.VISIBLE) {
                noHistoryView.setVisibility(View.INVISIBLE);
            }
            setMenuDescVisible(false);
        }
    }

    /**
     * Shows the hint with text that matches the current mode, and hides both empty-state views.
     */
    private void showList() {
        setMenuDescVisible(true);
        updateMenuDesc();
        noCommonResultView.setVisibility(View.GONE);
        noHistoryView.setVisibility(View.GONE);
    }

    private void initViews(Context context) {
        this.context = context;
        // Inflating with this as the parent attaches the layout directly under this FrameLayout.
        rootView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.a_oprlive_playback_history_view, this);
        menuDescView = rootView.findViewById(R.id.a_oprlive_q_album_menu_des);
        gridView = rootView.findViewById(R.id.a_oprlive_qalbum_gridview);
        setupGridView();
        clearAllView = rootView.findViewById(R.id.a_oprlive_q_album_clear_all);
        // From the clear-all button, down and right both lead into the grid.
        clearAllView.setNextFocusDownId(gridView.getId());
        clearAllView.setNextFocusRightId(gridView.getId());
        clearAllView.setOnFocusChangeListener(new ClearAllFocusListener());
        clearAllView.setOnClickListener(clearAllClickListener);
        noHistoryView = rootView.findViewById(R.id.a_oprlive_no_history_result);
        Drawable warningIcon = ResourceUtil.getDrawable(R.drawable.a_oprlive_no_history_text_warn);
        // The warning drawable needs explicit bounds before setCompoundDrawables; here it is a
        // 50-px square placed left of the text.
        warningIcon.setBounds(0, 0, ResourceUtil.getPx(50), ResourceUtil.getPx(50));
        noHistoryView.setCompoundDrawables(warningIcon, null, null, null);
        noCommonResultView = rootView.findViewById(R.id.a_oprlive_no_common_result);
        handler = new MessageHandler(this);
        disposables = new CompositeDisposable();
    }

    /**
     * focusPadding is half the item height plus one gap, for example 80 / 2 + 2 = 42 px when
     * HEIGHT is 80 px and gapPx is 2 px.
     */
    private void setupGridView() {
        int halfLivePlayCoverHeight = HEIGHT / 2;
        int focusPadding = halfLivePlayCoverHeight + gapPx;
        adapter = new ItemAdapter();
        gridView.setAdapter(adapter);
        gridView.setFocusPlace(focusPadding, focusPadding);
        gridView.setNumRows(rowCount);
        gridView.setHorizontalMargin(ResourceUtil.getPx(48));
        gridView.setVerticalMargin(ResourceUtil.getPx(48));
        gridView.setPadding(ResourceUtil.getPx(54), ResourceUtil.getPx(21), 0, 0);
        gridView.setFocusMode(1);
        gridView.setScrollRoteScale(1.7f, 1.5f, 2.8f);
        gridView.setClipToPadding(false);
        gridView.setFocusable(true);
        // Focus wraps around inside the grid but may not leave it to the right.
        gridView.setFocusLoop(true);
        gridView.setFocusLeaveForbidden(View.FOCUS_RIGHT);
        gridView.setOnItemFocusChangedListener(itemFocusListener);
        gridView.setOnItemAnimatorFinishListener(animatorFinishListener);
    }

    /**
     * Zooms the item that gains focus and brings it to the front so the enlarged cell draws over
     * its neighbours; its title scrolls as a marquee while focused and is truncated with an
     * ellipsis otherwise.
     */
    private RecyclerView.OnItemFocusChangedListener itemFocusListener = new RecyclerView.OnItemFocusChangedListener() {
        @Override
        public void onItemFocusChanged(ViewGroup parent, RecyclerView.ViewHolder holder, boolean hasFocus) {
            AnimationUtil.zoomAnimation(holder.itemView, hasFocus, DEFAULT_SCALE, DEFAULT_DURATION, true);
            PlaybackItemView itemView = (PlaybackItemView) holder.itemView;
            TextTile title = itemView.getTitle();
            if (hasFocus) {
                holder.itemView.bringToFront();
                title.setEllipsis(TextUtils.TruncateAt.MARQUEE);
                title.setMarqueeSpace(360);
                title.startMarquee();
            } else {
                title.setEllipsis(TextUtils.TruncateAt.END);
                title.stopMarquee();
            }
            // Focus changes are forwarded to the listener only outside delete mode.
            if(null != stateListener && !isDeleteMode()){
                stateListener.onFocusChangeCallback(parent, hasFocus);
            }
        }
    };

    private RecyclerView.OnItemAnimatorFinishListener animatorFinishListener = new RecyclerView.OnItemAnimatorFinishListener() {
        @Override
        public void onItemAnimatorFinished() {
        }
    };

    /**
     * Inflates the login ViewStub lazily and only once: a non-null loginButton marks the stub as
     * already used, since a ViewStub can be inflated a single time.
     */
    private void inflateLoginLayout() {
        if (loginButton == null && rootView != null) {
            ViewStub loginStub = rootView.findViewById(R.id.a_oprlive_login_layout);
            View loginLayout = loginStub.inflate();
            loginLayout.setFocusable(false);
            loginButton = loginLayout.findViewById(R.id.a_oprlive_btn_my_login);
            loginButton.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    AnimationUtil.zoomAnimation(v, hasFocus, 1.1F, DEFAULT_DURATION, true);
                    loginButton.setTextColor(ResourceUtil.getColor(hasFocus ? R.color.albumview_focus_color : R.color.albumview_normal_color));
                    if(null != stateListener){
                        stateListener.onFocusChangeCallback(v, hasFocus);
                    }
                }
            });
            // Right and down presses shake the button as feedback. Returning false still lets the
            // normal key handling run.
            loginButton.setOnKeyListener(new OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        switch (keyCode) {
                            case KeyEvent.KEYCODE_DPAD_RIGHT:
                                shakeLoginButton(View.FOCUS_RIGHT);
                                break;
                            case KeyEvent.KEYCODE_DPAD_DOWN:
                                shakeLoginButton(View.FOCUS_DOWN);
                                break;
                            default:
                                break;
                        }
                    }
                    return false;
                }
            });
            loginButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The flag makes onResume wait for a login-state change instead of reloading
                    // straight away.
                    loginJumpPending = true;
                    GetInterfaceTools.getLoginProvider().startLoginActivity(context, "playback",
                            "", "", "", 2);
                }
            });
            loginTipView = loginLayout.findViewById(R.id.a_oprlive_txt_login_tip);
            loginTipView.setTextColor(ResourceUtil.getColorStateList(R.color.albumview_normal_color));
            loginImageView = loginLayout.findViewById(R.id.a_oprlive_txt_login_image);
        }
    }

    private boolean isLoginButtonVisible() {
        return loginButton != null && loginButton.getVisibility() == VISIBLE;
    }

    /**
     * Removes the row with a removal notification so it animates out; refreshState may then switch
     * to the empty state, and the listener is told the data changed.
     */
    private void removeItem(int position) {
        items.remove(position);
        adapter.notifyItemRemoved(position);
        refreshState();
        if(null != stateListener){
            stateListener.onDataChanged();
        }
    }

    /**
     * Prefers the login button, then the grid if it has items. Does nothing when neither can take
     * focus.
     */
    @Override
    public void contentViewRequestFocus() {
        if (isPHViewFocusable()) {
            if (isLoginButtonVisible()) {
                loginButton.requestFocus();
            } else if(adapter.getCount() > 0) {
                gridView.requestFocus();
            }
        }
    }

    @Override
    public void enterDeleteMode() {
        // Ignored when there is nothing to delete. notifyDataSetUpdate rebinds the rows so each
        // cell picks up the delete-mode cover.
        if (!isEmpty()) {
            adapter.setDeleteMode(true);
            updateMenuDesc();
            setClearAllVisible(true);
            adapter.notifyDataSetUpdate();
        }
    }

    /**
     * Uses the same priority as contentViewRequestFocus and returns -1 when nothing here is
     * focusable.
     */
    @Override
    public int getFocusableViewId() {
        if (!isPHViewFocusable()) {
            return -1;
        } else if (isLoginButtonVisible()) {
            return loginButton.getId();
        } else {
            return gridView.getId();
        }
    }

    @Override
    public boolean isDeleteMode() {
        return adapter.isDeleteModeEnabled();
    }

    @Override
    public boolean isEmpty() {
        // Also reports empty before the adapter exists.
        return adapter == null || ListUtils.isEmpty(items);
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
        // Focus is moved off the clear-all button before it is hidden, so it is not left on a view
        // that is GONE.
        if(clearAllView.isFocused()) {
            gridView.requestFocus();
        }
        setClearAllVisible(false);
    }

    /**
     * Signed out: shows the login prompt, which also clears items. Signed in: hides the prompt and
     * loads the stored records asynchronously.
     */
    @Override
    public void loadPage() {
        if (!UserUtil.isLogin()) {
            showLogin(true);
            if(null != stateListener){
                stateListener.onDataChanged();
            }
        } else {
            showLogin(false);
            PlaybackRecordRepository.getInstance().getAllPlaybackData()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<List<PlaybackData>>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            // Kept in disposables so that detaching from the window cancels a load
                            // still in flight.
                            disposables.add(d);
                        }
                        @Override
                        public void onNext(List<PlaybackData> playbackData) {
                            // Replaces the list, resets the grid's focus to the first item,
                            // refreshes the views, then notifies the listener and sends the
                            // page-show pingback.
                            updateData(playbackData);
                            if(gridView != null){
                                gridView.setFocusPosition(0);
                            }
                            refreshState();
                            if(null != stateListener){
                                stateListener.onDataChanged();
                            }
                            postPageShow();
                        }

                        @Override
                        public void onError(Throwable e) {
                            // Errors are only logged, and the view keeps whatever it showed
                            // before.
                            LogUtils.e(tag, "getPlaybackRecordList: onError", e);
                        }

                        @Override
                        public void onComplete() {}
                    });
        }
    }


    /**
     * Null check guards calls made before setupGridView has created the adapter.
     */
    public void notifyDataSetChanged() {
        if(null != adapter){
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * dispose() ends every in-flight subscription; a fresh composite then holds the subscriptions
     * of later loads.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (disposables != null) {
            disposables.dispose();
            disposables.clear();
            disposables = new CompositeDisposable();
        }
    }

    @Override
    public void onResume() {
        // Counts as unchanged when no listener is set.
        boolean isLoginStatusChaned = (null != stateListener) ? stateListener.isLoginStatusChaned() : false;
        // Back from the login screen without a login-state change, so the view keeps its current
        // state and skips reloading.
        if (loginJumpPending && !isLoginStatusChaned) {
            loginJumpPending = true;
            return;
        }
        // A finished login jump asks for content focus on the next non-empty load; a login-state
        // change is reported to the listener before the page reloads.
        if (loginJumpPending) {
            loginJumpPending = false;
            contentNeedFocus = true;
        }
        if (isLoginStatusChaned) {
            if (null != stateListener) {
                stateListener.LoginStatusChangeCallback();
            }
        }
        loadPage();
    }

    @Override
    public void setHistoryStateListener(ILiveHistoryView.StateListener listener) {
        stateListener = listener;
    }

    @Override
    public void setIsContentNeedFocus(boolean isfocus) {
        contentNeedFocus = isfocus;
    }

    private OnClickListener clearAllClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            showClearAllDialog();
        }
    };

    /**
     * Empty override, so calls leave the left-focus target unchanged.
     */
    @Override
    public void setNextFocusLeftId(int id) {
    }

    /**
     * Show path: inflate lazily, hide the grid, hint and empty views, make the grid unfocusable
     * and drop the current items. Hide path touches the three login views only if they were
     * inflated.
     */
    public void showLogin(boolean show) {
        if (show) {
            inflateLoginLayout();
            if (loginButton != null && loginTipView != null) {
                if (noHistoryView != null) {
                    noHistoryView.setVisibility(View.GONE);
                }
                if (noCommonResultView != null) {
                    noCommonResultView.setVisibility(View.GONE);
                }
                setMenuDescVisible(false);
                if (gridView != null) {
                    gridView.setVisibility(View.GONE);
                    gridView.setFocusable(false);
                }
                if(!items.isEmpty()) {
                    items.clear();
                }
                loginButton.setVisibility(VISIBLE);
                loginTipView.setVisibility(VISIBLE);
                loginImageView.setVisibility(VISIBLE);
            }
        } else {
            if (loginButton != null) {
                loginButton.setVisibility(GONE);
                loginTipView.setVisibility(GONE);
                loginImageView.setVisibility(GONE);
            }
        }
    }

    /**
     * A null list leaves the current items untouched. Otherwise the contents are replaced in
     * place, because the adapter reads this same list object.
     */
    public void updateData(List<PlaybackData> items) {
        if(items == null){
            if(LogUtils.mIsDebug) {
                LogUtils.e(tag, "updateData datas is null!");
            }
            return;
        }
        this.items.clear();
        this.items.addAll(items);
        if(LogUtils.mIsDebug) {
            LogUtils.e(tag, "updateData notifyDataSetChanged");
        }
        notifyDataSetChanged();
    }

    /**
     * Chooses the hint text by mode and highlights the bracketed key names.
     */
    public void updateMenuDesc() {
        if (isDeleteMode()) {
            menuDescView.setText(buildMenuDesc("按【返回键】退出删除模式", "【返回键】"));
        } else {
            menuDescView.setText(buildMenuDescWithOk("按【菜单键】或长按【OK键】删除", "【菜单键】", "【OK键】"));
        }
    }

    /**
     * Swaps the text colour and zooms the button; the duration is 300 * 2 / 3, which integer
     * arithmetic evaluates as 600 / 3 = 200.
     */
    private class ClearAllFocusListener implements OnFocusChangeListener {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
                clearAllView.setTextColor(ResourceUtil.getColor(R.color.s_share_detail_title_text_color_new));
                stateListener.onFocusChangeCallback(v, hasFocus);
            } else {
                clearAllView.setTextColor(ResourceUtil.getColor(R.color.s_share_searchHistorytitle_normal_color));
            }
            AnimationUtil.zoomAnimation(clearAllView, hasFocus, 1.1F, DEFAULT_DURATION*2/3, true);
        }
    }

    /**
     * Click pingback whose rseat is the seat passed in; the item click handler passes a 1-based
     * position.
     */
    void sendPageClick2(int seat) {//发送pingback 2
        PingBackParams pingBackParams = new PingBackParams();
        pingBackParams
                .add("t", "20")
                .add("rt", "i")
                .add("rpage", "记录")
                .add("block", "我的回看")
                .add("c1", "")
                .add("r", "")
                .add("rseat", seat + "")
                .add("suggest", "")
                .add("intention", "")
                .add("count", "");
        PingBack.getInstance().postPingBackToLongYuan(pingBackParams.build());
        LogUtils.d(tag, "sendPageClick()->rpage = \"记录\" ;block = 我的回看", "", " ;rseat = ", seat);
    }

    private class ItemViewHolder extends RecyclerView.ViewHolder {
        public ItemViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Reads the enclosing view's items list directly; deleteMode is switched by enterDeleteMode
     * and leaveDeleteMode through setDeleteMode.
     */
    private class ItemAdapter extends RecyclerView.Adapter<ItemViewHolder> {
        private boolean deleteMode = false;

        public boolean isDeleteModeEnabled() {
            return deleteMode;
        }

        @Override
        public void onBindViewHolder(ItemViewHolder holder, final int i) {
            // Positions outside the list are logged and left unbound.
            if (i < 0 || i >= items.size()){
                LogUtils.d(tag, "onBindViewHolder invliad positon  = ", i, " ; mDataList.size() = ", items.size());
                return;
            }
            PlaybackItemView playbackItemView = (PlaybackItemView) holder.itemView;
            final PlaybackData boundItem = items.get(i);
            // getBeginTime is used as epoch milliseconds and formatted in the default time zone;
            // for example, a start at 14:05 on 3 March gives "03/03" and then, after applyPattern,
            // "14:05".
            Date playBackTime = new Date(items.get(i).getBeginTime());
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM/dd");
            playbackItemView.setDate(simpleDateFormat.format(playBackTime));
            simpleDateFormat.applyPattern("HH:mm");
            playbackItemView.setTime(simpleDateFormat.format(playBackTime));
            playbackItemView.setTitle(items.get(i).getProgramName());
            playbackItemView.setRecycleCoverVisible(deleteMode ? 0 : -2);
            playbackItemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    LogUtils.d(tag, "onLongClick i = ", i);
                    // In delete mode, or with no listener, the long press is not consumed.
                    if (isDeleteModeEnabled() || stateListener == null){
                        return false;
                    }
                    stateListener.onContentItemLongClick();
                    return true;
                }
            });

            playbackItemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Looks up the current index of the bound item instead of using the
                        // captured i, because earlier removals shift positions while older
                        // bindings keep their original i.
                        int pos = items.indexOf(boundItem);
                        LogUtils.d(tag, "onClick i = ", pos);
                        PlaybackData item = boundItem;
                        // Delete mode removes the row on screen first and then deletes the stored
                        // record; otherwise the playback player route opens with this item, and
                        // the click pingback reports pos + 1, so the first item is seat 1.
                        if (isDeleteModeEnabled()) {
                            removeItem(pos);
                            PlaybackRecordRepository.getInstance().deleteRecord(item);
                            return;
                        } else {
                            LivePingback.setS2Source("playback_history");
                            ARouter.getInstance().build("/opr/playback/player")
                                    .withParcelable("intent_playback_data", item)
                                    .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                    .navigation(context);
                            postPageClick(pos+1);
                        }
                    } catch (Exception e) {
                        LogUtils.e(tag, "onItemClick()->Exception::e.getMessage() ", e.getMessage());
                        e.printStackTrace();
                    }
                }
            });
            // Every bind forces each cell to a fixed size, whatever layout params it had before.
            ViewGroup.LayoutParams layoutParams = holder.itemView.getLayoutParams();
            layoutParams.height = ResourceUtil.getPx(80);
            layoutParams.width = ResourceUtil.getPx(703);
        }

        @Override
        public ItemViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            // Cells are created with the application context, not the view's own context.
            PlaybackItemView recordItemView = new PlaybackItemView(context.getApplicationContext());
            recordItemView.setTitleTextWidth(ResourceUtil.getPx(367));
            return new ItemViewHolder(recordItemView);
        }

        @Override
        public int getCount() {
            // The count reads items live, so it follows the list as soon as the list changes, even
            // before the adapter is notified.
            return items.size();
        }

        public void setDeleteMode(boolean flag) {
            deleteMode = flag;
        }
    }
}
