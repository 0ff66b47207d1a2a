/*
 * Shows each debug parameter as a row with a title, a description and either a drop-down of
 * choices or a free-text field, and writes edits back through ParamDebugDataProvider.
 * onBindViewHolder runs bindViews, bindModel and bindListeners in that order. bindViews stores the
 * row's views in adapter fields, so those fields hold the most recently bound row's views. The
 * listener callbacks instead find their model through tags on the view they receive. A spinner's
 * first selection after binding is treated as programmatic and only later selections are saved;
 * for three named parameters a save rebinds every row so the advanced button follows the new
 * value.
 */
package com.norlelor.video.app.setting.secret;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.norlelor.video.albumlist4.widget.RecyclerView;
import com.norlelor.video.lib.framework.core.env.AppRuntimeEnv;
import com.norlelor.video.lib.framework.core.utils.ListUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.norlelor.video.lib.share.apkchannel.test.PDBaseModel;
import com.norlelor.video.lib.share.apkchannel.test.ParamDebugDataProvider;
import com.sccngitv.rzd.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * One instance listens for clicks, focus changes and spinner selections from every row, so each
 * callback tells rows apart by view id and view tags.
 */
public class ParamDebugRecycleAdapter extends RecyclerView.Adapter<ParamDebugRecycleAdapter.ParamDebugViewHolder> implements View.OnClickListener, View.OnFocusChangeListener, AdapterView.OnItemSelectedListener, TextWatcher {
    /**
     * Application context, used only to build each row's ArrayAdapter of spinner labels.
     */
    private Context context = AppRuntimeEnv.get().getApplicationContext();
    /**
     * Holds the dialog most recently opened from an advanced button; each such click replaces it.
     */
    public ParamDebugOptimSettingDialog pd_optim_setting_dialog;
    /**
     * Rows in display order; loadData replaces the list and release sets it to null.
     */
    private List<PDBaseModel> dataList = new ArrayList<>();
    private ArrayAdapter<String> spinnerAdapter;
    /**
     * Kept for constructing the advanced-settings dialog, which takes an Activity.
     */
    private Activity activity;
    /**
     * This and the four view fields below are overwritten by each bindViews call and read by
     * bindModel and bindListeners right after it.
     */
    private TextView titleText;
    private TextView descText;
    private Spinner resultSpinner;
    private EditText resultEditText;
    private Button advancedButton;


    public ParamDebugRecycleAdapter(Activity context) {
        LogUtils.d("ParamDebugRecycleAdapter", "ParamDebugRecycleAdapter");
        this.activity = context;
    }

    /**
     * Rebinding every row lets bindModel recompute whether the advanced button is enabled from the
     * value just saved.
     */
    private void refreshOnSpecialParam(PDBaseModel debugModel) {
        if ("APK_REDUCED_MODE".equals(debugModel.getParamName()) || "APK_FORCE_LOW_PERFORMANCE".equals(debugModel.getParamName()) || "APK_FORCE_LOW_MEMORY_OPTIM".equals(debugModel.getParamName())) {
            notifyDataSetChanged();
        }
    }

    /**
     * Compares the label, the text after the last colon, of each option with the selected text. On
     * a match the whole option string becomes the result and is persisted. For example, with
     * options {"x:on", "y:off"} and label "off" the result becomes "y:off". Each match is written,
     * so with duplicate labels the last one stays.
     */
    private void applySelectedOption(String spinnerSelectedText, PDBaseModel debugModel) {
        String[] paramOptionInfo;
        String[] paramOption = debugModel.getParamOption();

        for (String option : paramOption) {
            paramOptionInfo = option.split(":");
            if (spinnerSelectedText.equals(paramOptionInfo[paramOptionInfo.length - 1])) {
                debugModel.setParamResult(option);
                ParamDebugDataProvider.get().updateParamDebugModel(debugModel);
            }
        }
    }




    /**
     * Depends on the fields set by bindViews. A row whose stored result is empty shows neither the
     * spinner nor the edit field, because bindViews left both hidden.
     */
    private void bindModel(int position) {
        String[] paramResultInfo;
        PDBaseModel model = dataList.get(position);
        if ((model != null)) {
            if (titleText != null)   titleText.setText(model.getParamName());
            if (descText != null)    descText.setText(model.getParamDesc());
            if (!StringUtils.isEmpty(model.getParamResult())) {
                // Only the last colon-separated part is compared with the option labels.
                paramResultInfo = model.getParamResult().split(":");
                List<String> paramResultValueList = new ArrayList<>();
                if (!StringUtils.isEmpty(model.getParamOption())) {
                    String[] paramOption = model.getParamOption();
                    String[] paramOptionInfo;
                    for (String option : paramOption) {
                        paramOptionInfo = option.split(":");
                        if (!StringUtils.isEmpty(paramOptionInfo)) {
                            // An option with no colon is its own label.
                            paramResultValueList.add(paramOptionInfo[paramOptionInfo.length - 1]);
                        }
                    }
                    if (!ListUtils.isEmpty(paramResultValueList)) {
                        if (resultSpinner != null) {
                            spinnerAdapter.addAll(paramResultValueList);
                            resultSpinner.setAdapter(spinnerAdapter);
                            resultSpinner.setPrompt(model.getParamDesc());
                            if (!StringUtils.isEmpty(paramResultInfo)) {
                                // indexOf gives -1 when the stored label is not among the options.
                                resultSpinner.setSelection(paramResultValueList.indexOf(paramResultInfo[paramResultInfo.length - 1]));
                            }
                            resultSpinner.setTag(R.id.a_setting_param_debug_model, model);
                            // Marks the selection that setting the adapter and position will fire
                            // as programmatic; onItemSelected clears the flag on that first
                            // callback.
                            resultSpinner.setTag(R.id.a_setting_param_spinner_first_selection, true);
                            LogUtils.d("ParamDebugRecycleAdapter", "onItemSelected, Tag set view:" + resultSpinner + ", name:" + resultSpinner.getPrompt() + "," + true);
                            resultSpinner.setVisibility(View.VISIBLE);
                        }
                        if ("APK_REDUCED_MODE".equals(model.getParamName()) || "APK_FORCE_LOW_PERFORMANCE".equals(model.getParamName()) || "APK_FORCE_LOW_MEMORY_OPTIM".equals(model.getParamName())) {
                            if (advancedButton != null && advancedButton.getVisibility() != View.VISIBLE) {
                                advancedButton.setVisibility(View.VISIBLE);
                            }
                            // Boolean.parseBoolean returns true only for "true" in any letter
                            // case, so any other selected label disables the button.
                            if (resultSpinner != null && Boolean.parseBoolean(resultSpinner.getSelectedItem().toString())) {
                                advancedButton.setEnabled(true);
                                advancedButton.setFocusable(true);
                            }else {
                                advancedButton.setEnabled(false);
                                advancedButton.setFocusable(false);
                            }
                        }

                    }
                } else if (resultEditText != null) {
                    if (!StringUtils.isEmpty(paramResultInfo)) {
                        LogUtils.d("ParamDebugRecycleAdapter", "paramResultInfo[paramResultInfo.length - 1]:" + paramResultInfo[paramResultInfo.length - 1]);
                        // The full result string, not just its label, is shown, so onFocusChange
                        // compares text of the same form as the stored result.
                        resultEditText.setText(model.getParamResult());
                    }
                    resultEditText.setTag(R.id.a_setting_param_debug_model, model);
                    resultEditText.setTag(R.id.a_setting_param_spinner_first_selection, true);
                    resultEditText.setVisibility(View.VISIBLE);

                }
            }
        }
    }



    /**
     * Must run after bindViews, because the listeners go onto the views that call stored.
     */
    private void bindListeners(ParamDebugViewHolder viewHolder) {
        viewHolder.itemView.setOnClickListener(this);
        viewHolder.itemView.setOnFocusChangeListener(this);
        resultSpinner.setOnItemSelectedListener(this);
        resultEditText.setOnFocusChangeListener(this);
        advancedButton.setOnClickListener(this);

    }



    @Override
    public void afterTextChanged(Editable s) {
        LogUtils.d("ParamDebugRecycleAdapter", "afterTextChanged, s:" + s.toString());
    }


    /**
     * After this getCount reports zero, and loadData must run again before rows can be bound.
     */
    public void release() {
        if (spinnerAdapter != null) {
            spinnerAdapter.clear();
            spinnerAdapter = null;
        }
        if (dataList != null) {
            dataList.clear();
            dataList = null;
        }
    }

    /**
     * Returns zero when the list is null.
     */
    @Override
    public int getCount() {
        return dataList != null ? dataList.size() : 0;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * A fresh ArrayAdapter on each bind keeps addAll in bindModel from adding labels to choices
     * left by another row. All three result views start hidden, and bindModel shows only the ones
     * that apply.
     */
    public void bindViews(ParamDebugViewHolder viewHolder) {
        viewHolder.itemView.setFocusable(true);
        titleText = viewHolder.itemView.findViewById(R.id.a_setting_param_debug_item_title);
        descText = viewHolder.itemView.findViewById(R.id.a_setting_param_debug_item_desc);
        resultSpinner = viewHolder.itemView.findViewById(R.id.a_setting_spinner_param_debug_item_result);
        resultEditText = viewHolder.itemView.findViewById(R.id.a_setting_edit_param_debug_item_result);
        advancedButton = viewHolder.itemView.findViewById(R.id.a_setting_param_debug_advanced_btn);
        spinnerAdapter = new ArrayAdapter<>(context, R.layout.a_setting_spinner_param_debug);
        resultSpinner.setVisibility(View.GONE);
        resultEditText.setVisibility(View.GONE);
        advancedButton.setVisibility(View.GONE);

    }

    /**
     * The three steps share the view fields, so their order matters.
     */
    @Override
    public void onBindViewHolder(ParamDebugViewHolder viewHolder, int position) {
        LogUtils.d("ParamDebugRecycleAdapter", "onBindViewHolder," + "position:" + position);
        if (viewHolder != null && viewHolder.itemView != null) {
            bindViews(viewHolder);
            bindModel(position);
            LogUtils.d("ParamDebugRecycleAdapter", "onBindViewHolder(), pdOptimItemVH:", titleText.getText());
            bindListeners(viewHolder);
        }
    }

    @Override
    public ParamDebugViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LogUtils.d("ParamDebugRecycleAdapter", "onCreateViewHolder()");
        // attachToRoot is false because the RecyclerView attaches the row view itself.
        return new ParamDebugViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.a_setting_param_debug_recycleview_item, parent, false));
    }

    class ParamDebugViewHolder extends RecyclerView.ViewHolder {

        public ParamDebugViewHolder(View view) {
            super(view);
            LogUtils.d("ParamDebugRecycleAdapter", "PDOptimItemVH");

        }
    }

    /**
     * Only replaces the list and does not itself signal a data change.
     */
    public void loadData(Map<String, PDBaseModel> paramDebugModelMap) {
        dataList = ParamDebugDataProvider.get().buildData(paramDebugModelMap);
    }

    @Override
    public void onClick(View v) {
        // Null for views bindModel did not tag, so it is used only for logging.
        PDBaseModel model = (PDBaseModel) v.getTag(R.id.a_setting_param_debug_model);
        if (model != null)  LogUtils.d("ParamDebugRecycleAdapter", "onClick:" + model.toString());

        // The parameter name comes from the row container's item-name tag. onItemSelected sets
        // that tag on the spinner's parent during the first selection, so the button must share
        // that parent and the first selection must already have fired.
        if (v.getId() == R.id.a_setting_param_debug_advanced_btn) {
            pd_optim_setting_dialog = new ParamDebugOptimSettingDialog(activity);
            String tag = "pd_optim_item_list";
            ParamDebugDataProvider.get().initData(tag);
            ParamDebugDataProvider.get().setPressBtn(((PDBaseModel) ((View) (v.getParent())).getTag(R.id.a_setting_param_item_name)).getParamName());
            pd_optim_setting_dialog.show();

        }

    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        LogUtils.d("ParamDebugRecycleAdapter", "onFocusChange:" + v.getId());

        // Only the free-text field saves its value here.
        if (v.getId() == R.id.a_setting_edit_param_debug_item_result) {
            String modifiedParamResult = ((EditText) v).getText().toString();
            PDBaseModel model;
            // Reads the view's current focus rather than the hasFocus argument; a save happens
            // only when focus has left the field.
            if (!v.hasFocus()) {
                model = (PDBaseModel) v.getTag(R.id.a_setting_param_debug_model);
                // Persists only when the text differs from the stored result, so leaving an
                // unchanged field writes nothing.
                if (model != null && !model.getParamResult().equals(modifiedParamResult)) {
                    LogUtils.d("ParamDebugRecycleAdapter", "need save:" + modifiedParamResult);
                    model.setParamResult(modifiedParamResult);
                    ParamDebugDataProvider.get().updateParamDebugModel(model);
                }
            }
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        LogUtils.d("ParamDebugRecycleAdapter", "onItemSelected, view.getId():"+ view.getParent().toString());
        PDBaseModel debugParamModel;
        // Set to true by bindModel and cleared below on the first callback.
        Object isFirstSelection = parent.getTag(R.id.a_setting_param_spinner_first_selection);
        LogUtils.d("ParamDebugRecycleAdapter", "epg_param_spinner_first_selection:"+ isFirstSelection);

        if (isFirstSelection != null && isFirstSelection instanceof Boolean) {
            if (!(Boolean) isFirstSelection) {
                LogUtils.d("ParamDebugRecycleAdapter", "false,not first selection, operate: " + ((Spinner) view.getParent()).getPrompt() );
                // The model comes from the spinner, which is the parent of the selected item view.
                debugParamModel = (PDBaseModel) ((View) (view.getParent())).getTag(R.id.a_setting_param_debug_model);
                String spinnerSelectedText = ((TextView) view).getText().toString();

                if (debugParamModel != null && !StringUtils.isEmpty(spinnerSelectedText)) {
                    LogUtils.d("ParamDebugRecycleAdapter", "onItemSelected, spinnerSelectedText:", spinnerSelectedText, ", debugParamModel:", debugParamModel.toString());
                    applySelectedOption(spinnerSelectedText, debugParamModel);
                    refreshOnSpecialParam(debugParamModel);
                }
            }  else  {
                // The selection made while binding is not a user choice; only clear the flag.
                LogUtils.d("ParamDebugRecycleAdapter", "true, first selection: " + ((Spinner) view.getParent()).getPrompt() , parent.getTag(R.id.a_setting_param_debug_model));
                // The spinner's model is also copied onto the row container, where onClick reads
                // it for the advanced button.
                parent.setTag(R.id.a_setting_param_spinner_first_selection, false);
                ((View) (parent.getParent())).setTag(R.id.a_setting_param_item_name, parent.getTag(R.id.a_setting_param_debug_model));

            }
        }

    }

    /**
     * Losing every selection leaves the stored result as it was.
     */
    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }


}
