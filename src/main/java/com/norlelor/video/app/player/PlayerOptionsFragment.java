/*
 * Fragment that turns every visible Spinner and CheckBox in an inflated options layout into a
 * persistent setting in a CacheStore, keyed by the view's id. onCreateView inflates the layout
 * once, walks the view tree to attach itself as listener, then walks it again to restore saved
 * values. User changes come back through onItemSelected and onCheckedChanged and are written to
 * the store. Views tagged tag_ignore_save, or not visible, are skipped by every walk and callback.
 * Three codec-related spinners are also linked so that some choices reset the others.
 */
package com.norlelor.video.app.player;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Spinner;

import com.norlelor.video.app.player.utils.cache.CacheStore;
import com.norlelor.video.widget.util.LogUtils;
import com.sccngitv.rzd.R;

public class PlayerOptionsFragment extends Fragment implements AdapterView.OnItemSelectedListener, CompoundButton.OnCheckedChangeListener {
    /**
     * Read from the arguments in onCreate; it must hold a layout id before onCreateView runs.
     */
    private int layoutId;
    /**
     * Set through newInstance or setListener rather than the arguments bundle; it is both where
     * values are read from and where they are saved.
     */
    private CacheStore listener = null;
    private View rootView = null;
    /**
     * One shared count for all spinners, so it swallows the next N selection events whichever
     * spinner fires them, not one per spinner.
     */
    private int pendingSpinnerEvents = 0;
    private Spinner codecTypeSpinner = null;
    private Spinner hdr10Spinner = null;
    private Spinner dolbyVisionSpinner = null;

    /**
     * Uses the same skip rules as registerViewListeners. A hidden or tagged ViewGroup stops the
     * walk, so none of its children are restored. Spinners default to position 0 and check boxes
     * to unchecked when nothing is stored.
     */
    private void restoreViewState(View view) {
        if (view.getTag() != null && view.getTag().toString().equals(getString(R.string.tag_ignore_save))) {
            return;
        }
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof Spinner) {
            Spinner spinner = (Spinner) view;
            spinner.setSelection(this.listener.getIntResource(view.getId(), 0));
        } else if (view instanceof CheckBox) {
            CheckBox checkBox = (CheckBox) view;
            checkBox.setChecked(this.listener.getBooleanResource(view.getId(), false));
        } else if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                restoreViewState(viewGroup.getChildAt(i));
            }
        }
    }

    /**
     * Must match restoreViewState's filter so that the spinners counted here are the same ones
     * whose first selection event gets swallowed.
     */
    private void registerViewListeners(View view) {
        if (view.getTag() != null && view.getTag().toString().equals(getString(R.string.tag_ignore_save))) {
            return;
        }
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof Spinner) {
            // each spinner reports one initial selection that must not be saved
            this.pendingSpinnerEvents++;
            ((Spinner) view).setOnItemSelectedListener(this);
        } else if (view instanceof CheckBox) {
            ((CheckBox) view).setOnCheckedChangeListener(this);
        } else if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                registerViewListeners(viewGroup.getChildAt(i));
            }
        }
    }

    /**
     * Only the layout id goes into the arguments bundle; the store is attached directly on the
     * instance.
     */
    public static PlayerOptionsFragment newInstance(int layoutId, CacheStore cacheStore) {
        PlayerOptionsFragment playerOptionsFragment = new PlayerOptionsFragment();
        playerOptionsFragment.setListener(cacheStore);
        Bundle bundle = new Bundle();
        bundle.putInt("layout_id", layoutId);
        playerOptionsFragment.setArguments(bundle);
        return playerOptionsFragment;
    }

    /**
     * Expects the three spinners found in onCreateView. Picking codec position 1 resets both HDR10
     * and Dolby Vision to position 0. Picking position 1 on either HDR10 or Dolby Vision moves
     * codec to position 2. Changes made here come back through onItemSelected and are saved like
     * user picks.
     */
    public void linkSpinnerSelection(AdapterView<?> adapterView, View view, int position, long id) {
        Spinner spinner = (Spinner) adapterView;
        if (this.codecTypeSpinner.getId() == spinner.getId()) {
            if (position == 1) {
                this.hdr10Spinner.setSelection(0);
                this.dolbyVisionSpinner.setSelection(0);
                return;
            }
            return;
        }
        if ((spinner.getId() == this.hdr10Spinner.getId() || spinner.getId() == this.dolbyVisionSpinner.getId()) && position == 1) {
            this.codecTypeSpinner.setSelection(2);
        }
    }

    public void setListener(CacheStore cacheStore) {
        this.listener = cacheStore;
    }

    @Override // android.widget.CompoundButton.OnCheckedChangeListener
    public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
        LogUtils.d("SPPlayerOptionsFragment", "onCheckedChanged");
        // Tagged check boxes never get this listener from registerViewListeners, so this check
        // covers listeners attached some other way.
        if (compoundButton.getTag() != null && compoundButton.getTag().toString().equals(getString(R.string.tag_ignore_save))) {
            return;
        }
        LogUtils.d("SPPlayerOptionsFragment", "onCheckedChanged checkbox key: ", getResources().getResourceEntryName(compoundButton.getId()), " value: ", Boolean.valueOf(checked), " saved in : ", this.listener.getName());
        this.listener.setBooleanResource(compoundButton.getId(), checked);
    }

    @Override // android.support.v4.app.Fragment
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        if (getArguments() != null) {
            this.layoutId = getArguments().getInt("layout_id");
        }
    }

    @Override // android.support.v4.app.Fragment
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // The inflated view is kept across view destruction, so listeners are attached and saved
        // values restored only on the first call. Later calls return the same tree with its
        // current state.
        if (this.rootView == null) {
            LogUtils.d("SPPlayerOptionsFragment", "mLayoutId = ", Integer.valueOf(this.layoutId));
            this.rootView = layoutInflater.inflate(this.layoutId, viewGroup, false);
            // Listeners are attached before restoring, so restored check boxes that change state
            // write the same stored value straight back.
            registerViewListeners(this.rootView);
            restoreViewState(this.rootView);
            this.codecTypeSpinner = (Spinner) this.rootView.findViewById(R.id.sp_codec_type);
            this.hdr10Spinner = (Spinner) this.rootView.findViewById(R.id.sp_support_hdr10);
            this.dolbyVisionSpinner = (Spinner) this.rootView.findViewById(R.id.sp_support_dolby_vision);
        }
        return this.rootView;
    }

    @Override // android.support.v4.app.Fragment
    public void onDestroyView() {
        super.onDestroyView();
        // The cached root must leave its old parent, because Android will not add a view that
        // already has a parent to the new container on the next onCreateView.
        if (this.rootView.getParent() != null) {
            ((ViewGroup) this.rootView.getParent()).removeView(this.rootView);
        }
    }

    @Override // android.support.v4.app.Fragment
    public void onDetach() {
        super.onDetach();
    }

    @Override // android.widget.AdapterView.OnItemSelectedListener
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        LogUtils.d("SPPlayerOptionsFragment", "onItemSelected");
        // While the count is above zero, each event only decrements it and is neither linked nor
        // saved; for example, with three registered spinners the first three events are dropped.
        int pending = this.pendingSpinnerEvents;
        if (pending > 0) {
            this.pendingSpinnerEvents = pending - 1;
            return;
        }
        if (adapterView.getTag() != null && adapterView.getTag().toString().equals(getString(R.string.tag_ignore_save))) {
            return;
        }
        if (adapterView.getVisibility() != View.VISIBLE) {
            return;
        }
        // Linking runs before the save, so values changed by the link are saved when their own
        // selection events arrive.
        linkSpinnerSelection(adapterView, view, position, id);
        Spinner spinner = (Spinner) adapterView;
        LogUtils.d("SPPlayerOptionsFragment", "onItemSelected spinner key: ", getResources().getResourceEntryName(spinner.getId()), " value: ", Integer.valueOf(position), " saved in : ", this.listener.getName());
        // Stored under the spinner's id, the same key restoreViewState reads with default 0.
        this.listener.setIntResourceOrRemove(spinner.getId(), position);
    }

    @Override // android.widget.AdapterView.OnItemSelectedListener
    public void onNothingSelected(AdapterView<?> adapterView) {
    }
}
