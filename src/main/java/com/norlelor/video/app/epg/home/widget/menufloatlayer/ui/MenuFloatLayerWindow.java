package com.norlelor.video.app.epg.home.widget.menufloatlayer.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.norlelor.video.albumlist4.widget.ListView;
import com.norlelor.video.app.setting.menu.MenuSettingAdapter;
import com.norlelor.video.component.widget.BlocksView;
import com.norlelor.video.lib.share.menu.MenuFloatLayerDataProvider;

/**
 * The layer the menu key opens on the home: the settings list (MenuSettingAdapter over
 * MenuFloatLayerDataProvider's models) at the bottom of the screen; a row's click opens its screen.
 */
public class MenuFloatLayerWindow extends PopupWindow {
    private final MenuSettingAdapter adapter;

    public MenuFloatLayerWindow(Context context) {
        super(context);
        adapter = new MenuSettingAdapter(context);
        ListView listView = new ListView(context);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new BlocksView.OnItemClickListener() {
            @Override
            public void onItemClick(ViewGroup parent, BlocksView.ViewHolder holder) {
                adapter.onItemClick(parent, holder);
            }
        });
        listView.setOnItemFocusChangedListener(new BlocksView.OnItemFocusChangedListener() {
            @Override
            public void onItemFocusChanged(ViewGroup parent, BlocksView.ViewHolder holder, boolean hasFocus) {
                adapter.applyFocusAnimation(parent, holder, hasFocus);
            }
        });
        adapter.setItems(MenuFloatLayerDataProvider.getSettingModels());
        setContentView(listView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(Color.argb(0xCC, 0, 0, 0)));
        setFocusable(true);
    }

    public void show(View parent) {
        showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }

    /** Closes the layer without its exit animation. */
    public void dismissImmediately() {
        setAnimationStyle(0);
        dismiss();
    }
}
