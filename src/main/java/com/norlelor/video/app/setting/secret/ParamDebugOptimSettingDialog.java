/*
 * Shows a debug dialog with a grid of optimization items, sized to 80% of the screen. onCreate
 * inflates the layout, sizes the window, configures the grid, and asks the data provider to
 * prepare item data. It then registers an observer under the "pd_optim_item_data" bus key. On an
 * update, delivered on the main thread, the observer builds a new adapter from the provider's item
 * data, attaches it to the grid, and unregisters itself. Dismissing the dialog unregisters the
 * observer if the field is still set, drops the adapter and grid references, and reinitializes the
 * provider with "param_debug_list".
 */
package com.norlelor.video.app.setting.secret;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Point;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.norlelor.video.albumlist4.widget.VerticalGridView;
import com.norlelor.video.lib.framework.core.bus.ExtendDataBus;
import com.norlelor.video.lib.framework.core.bus.IDataBus;
import com.norlelor.video.lib.framework.core.bus.SubscribeOnType;
import com.norlelor.video.lib.framework.core.bus.ThreadMode;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.apkchannel.test.ParamDebugDataProvider;
import com.norlelor.video.lib.share.common.widget.GalaCompatAlertDialog;
import com.norlelor.video.lib.share.utils.ResourceUtil;
import com.sccngitv.rzd.R;

public class ParamDebugOptimSettingDialog extends GalaCompatAlertDialog implements DialogInterface.OnDismissListener {
    private Activity activity;
    private PDOptimItemAdapter adapter;

    private VerticalGridView optimRecyclerView;
    UpdatePDOptimItemObserver observer;

    public ParamDebugOptimSettingDialog(Activity aContext) {
        super(aContext);
        activity = aContext;
    }

    private void initWindow() {
        LogUtils.d("ParamDebugOptimSettingDialog", "initWindow()");

        // The full-screen layout set here is replaced by the attributes below. For example, a
        // 1920x1080 display gives a 1536x864 window.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        WindowManager.LayoutParams windowLayoutParams = getWindow().getAttributes();
        Display display = ((WindowManager) activity.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        Point p = new Point();
        display.getSize(p);
        windowLayoutParams.width = (int) (p.x * 0.8);
        windowLayoutParams.height = (int) (p.y * 0.8);

        getWindow().setAttributes(windowLayoutParams);
    }

    private void initView() {
        LogUtils.d("ParamDebugOptimSettingDialog", "initView()");
        // The grid is looked up only after setContentView in onCreate; if it is not found, every
        // configuration step is skipped.
        optimRecyclerView = findViewById(R.id.a_setting_debug_optim_recycleview);
        if (optimRecyclerView != null) {
            optimRecyclerView.setFocusLeaveForbidden(Gravity.LEFT | Gravity.BOTTOM);
            optimRecyclerView.setHorizontalMargin(ResourceUtil.getDimen(R.dimen.dimen_10dp));

            optimRecyclerView.setFocusMode(1);
            optimRecyclerView.setNumRows(2);
            optimRecyclerView.setFocusLoop(true);
            optimRecyclerView.setFocusable(true);
        }
    }

    private void initData() {
        LogUtils.d("ParamDebugOptimSettingDialog", "initData()");
        ParamDebugDataProvider.get().prepareOptimItemData();
    }

    private void initListener() {
        LogUtils.d("ParamDebugOptimSettingDialog", "initListener()");
        observer = new UpdatePDOptimItemObserver();
        ExtendDataBus.getInstance().register("pd_optim_item_data", observer);
        setOnDismissListener(this);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        LogUtils.d("ParamDebugOptimSettingDialog", "onBackPressed");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LogUtils.d("ParamDebugOptimSettingDialog", "onCreate()");
        LayoutInflater inflater = LayoutInflater.from(activity);

        View parentLayout = inflater.inflate(R.layout.a_setting_pd_optim_item_dialog_layout, null);

        setContentView(parentLayout);
        initWindow();
        initView();
        initData();
        // The observer is what installs the adapter, so without this registration the grid stays
        // empty.
        initListener();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        LogUtils.d("ParamDebugOptimSettingDialog", "setOnDismissListener");

        // The observer is unregistered from the bus here as well, so a dismiss before any update
        // does not leave it registered.
        if (observer != null) {
            ExtendDataBus.getInstance().unRegister("pd_optim_item_data", observer);
            // Clearing the field stops a second dismiss from unregistering again.
            observer = null;
        }
        if (adapter != null) {
            adapter = null;
        }
        if (optimRecyclerView != null) {
            optimRecyclerView = null;
        }
        // The provider is reset with the "param_debug_list" key each time the dialog closes.
        ParamDebugDataProvider.get().initData("param_debug_list");
    }

    @SubscribeOnType(threadMode = ThreadMode.MAIN, sticky = true)
    class UpdatePDOptimItemObserver implements IDataBus.Observer<String> {
        @Override
        public void update(String status) {
            LogUtils.d("ParamDebugOptimSettingDialog#UpdatePDOptimItemObserver", "update");
            // Each update builds a fresh adapter, whose constructor also reloads the model for the
            // pressed button.
            adapter = new PDOptimItemAdapter(activity);
            adapter.setOptimItems(ParamDebugDataProvider.get().getOptimItemData());

            // If the grid was not found, the adapter is built but never shown.
            if (optimRecyclerView != null) {
                optimRecyclerView.setAdapter(adapter);
            }
            // The observer unregisters through the outer field, which stays set, so onDismiss
            // calls unRegister once more.
            ExtendDataBus.getInstance().unRegister("pd_optim_item_data", observer);
        }
    }
}
