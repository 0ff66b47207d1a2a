/*
 * Base activity that saves every Spinner position, CheckBox state and EditText text in a
 * CacheStore keyed by view id, and puts the values back when the activity starts. setContentView
 * walks the view tree to attach listeners and picks the store, and onStart walks the tree again to
 * restore values. setContentView must therefore run before onStart, because restoring reads
 * spStore. A view tagged with tag_ignore_save is skipped together with all of its children.
 */
package com.norlelor.video.app.player;

import android.os.Bundle;
import android.support.annotation.CallSuper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.norlelor.video.app.player.utils.cache.CacheStore;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.common.activity.QMultiScreenActivity;
import com.sccngitv.rzd.R;

public class SPLayoutMultiScreenActivity extends QMultiScreenActivity implements AdapterView.OnItemSelectedListener,
        CompoundButton.OnCheckedChangeListener, TextView.OnEditorActionListener {
    private String tag = SPLayoutMultiScreenActivity.class.getSimpleName();
    protected CacheStore spStore = null;
    /**
     * Counts bound spinners so that the selection callbacks fired on layout or restore are not
     * saved as user choices. The counter is shared by all spinners, so the first N events are
     * swallowed whichever spinner sends them.
     */
    private int pendingSpinnerEvents = 0;
    /**
     * Tells setContentView whether onStart has already run, so a layout set later is restored at
     * once.
     */
    private boolean started = false;

    @Override
    @CallSuper
    public void onCreate(Bundle savedInstanceState) {
        started = false;
        super.onCreate(savedInstanceState);
    }

    @Override
    @CallSuper
    protected void onStart() {
        started = true;
        super.onStart();
        View root = getWindow().getDecorView();
        restoreViewValues(root);
    }

    /**
     * 递归恢复 Spinner、CheckBox、EditText 中保存的值
     *
     * @param view parent view
     */
    private void restoreViewValues(View view) {
        // The tag check comes before the ViewGroup branch, so an ignored container hides its whole
        // subtree.
        if(view.getTag() != null && view.getTag().toString().equals(getString(R.string.tag_ignore_save))){
            return;
        }
        if (view instanceof Spinner) {
            ((Spinner) view).setSelection(spStore.getIntResource(view.getId(), 0));
        } else if (view instanceof CheckBox) {
            ((CheckBox) view).setChecked(spStore.getBooleanResource(view.getId(), false));
        } else if (view instanceof EditText) {
            ((EditText) view).setText(spStore.getStringResource(view.getId(), ""));
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View child = ((ViewGroup) view).getChildAt(i);
                restoreViewValues(child);
            }
        }

    }

    /**
     * 如果View的tag不是tag_ignore_save，就为其设置监听，其值会被保存
     *
     * @param view parent view
     */
    private void bindViewListeners(View view) {
        if(view.getTag() != null && view.getTag().toString().equals(getString(R.string.tag_ignore_save))) {
            return;
        }
        if (view instanceof Spinner) {
            pendingSpinnerEvents++;
            ((Spinner) view).setOnItemSelectedListener(this);
        } else if (view instanceof CheckBox) {
            ((CheckBox) view).setOnCheckedChangeListener(this);
        } else if (view instanceof EditText) {
            ((EditText) view).setOnEditorActionListener(this);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View child = ((ViewGroup) view).getChildAt(i);
                bindViewListeners(child);
            }
        }
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        View root = getWindow().getDecorView();
        bindViewListeners(root);
        // Store choice: a subclass-supplied store, then a subclass name, then the layout's
        // resource entry name. For example, a layout named activity_settings gives a store named
        // "activity_settings".
        if (getSpName() == null && getSpStore() == null) {
            spStore = new CacheStore(getResources().getResourceEntryName(layoutResID));
        } else if (getSpStore() != null) {
            spStore = getSpStore();
        } else if (getSpStore() == null) {
            spStore = new CacheStore(getSpName());
        }
        if (started) {
            restoreViewValues(root);
        }
    }

    /************** Listener ******************/
    @Override
    @CallSuper
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        LogUtils.d(tag, "onItemSelected");
        // Each swallowed event uses up one of the slots counted in bindViewListeners.
        if (pendingSpinnerEvents > 0) {
            pendingSpinnerEvents--;
            return;
        }
        if(parent.getTag() != null && parent.getTag().toString().equals(getString(R.string.tag_ignore_save))){
            return;
        }
        // The cast assumes the listener was only attached to Spinners, which bindViewListeners
        // ensures.
        Spinner spinner = (Spinner) parent;
        LogUtils.d(tag, "onItemSelected spinner key: ",
                getResources().getResourceEntryName(spinner.getId()),
                " value: ", position, " saved in : ", spStore.getName());
        spStore.setIntResource(spinner.getId(), position);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    /**
     * load Sp storeName, if this is null, will use activity ui layout resource file name as spName
     *
     * @return null
     */
    public String getSpName() {
        return null;
    }

    public CacheStore getSpStore() {
        return null;
    }

    @Override
    @CallSuper
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        LogUtils.d(tag, "onCheckedChanged");
        if(buttonView.getTag() != null && buttonView.getTag().toString().equals(getString(R.string.tag_ignore_save))){
            return;
        }
        LogUtils.d(tag, "onCheckedChanged checkbox key: ", getResources().getResourceEntryName(buttonView.getId()),
                " value: ", isChecked, " saved in : ", spStore.getName());
        spStore.setBooleanResource(buttonView.getId(), isChecked);
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Saving happens only for IME_ACTION_SEND or an Enter key event. Any other action returns
        // false and is left to the default handling.
        switch (actionId) {
            case EditorInfo.IME_ACTION_SEND:
                break;
            default:
                // 当actionId == XX_SEND时触发
                // 或者event.getKeyCode == ENTER 且 event.getAction == ACTION_DOWN时也触发
                // 注意，这里一定要判断event != null。
                if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                    break;
                }
                return false;
        }
        // For a key event, only ACTION_DOWN saves. The matching ACTION_UP is consumed without
        // writing a second time.
        if (event != null && event.getAction() != KeyEvent.ACTION_DOWN) {
            return true;
        }

        // Trimmed before saving, so "  abc " is stored as "abc".
        String key = v.getText().toString().trim();
        LogUtils.d(tag, "onEditorAction text: ", key, " value: ", " saved in : ", spStore.getName());
        spStore.setStringResource(v.getId(), key);

        return true;
    }

}
