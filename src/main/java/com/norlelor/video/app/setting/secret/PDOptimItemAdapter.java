/*
 * Shows a list of optimization items, one row each, with a title, a description, and either a
 * two-way radio choice or a text field with the item's value. For each item, a getter on the
 * FunctionModeTool instance is found by reflection from the item's name. The getter's return type
 * decides which control is shown. The view fields hold only the row bound last, so
 * onBindViewHolder runs findItemViews before bindItem for each position. A radio change writes the
 * checked button's label into the item at the row's tagged position and adds that item to the
 * provider's modified list.
 */
package com.norlelor.video.app.setting.secret;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.norlelor.video.albumlist4.widget.RecyclerView;
import com.norlelor.video.lib.framework.core.utils.ListUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.norlelor.video.lib.share.apkchannel.test.PDOptimItemModel;
import com.norlelor.video.lib.share.apkchannel.test.ParamDebugDataProvider;
import com.norlelor.video.lib.share.functionoptim.FunctionModeTool;
import com.norlelor.video.lib.share.functionoptim.cloudconfig.data.OptimItemDefaultValue;
import com.norlelor.video.lib.share.functionoptim.cloudconfig.tool.ConfigDataProvider;
import com.norlelor.video.lib.share.utils.ResourceUtil;
import com.sccngitv.rzd.R;

import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;

public class PDOptimItemAdapter extends RecyclerView.Adapter<OptimItemViewHolder> implements RadioGroup.OnCheckedChangeListener {
    Context context;

    TextView descView;
    TextView titleView;
    RadioGroup radioGroup;
    EditText resultEdit;
    List<PDOptimItemModel> optimItems;

    public PDOptimItemAdapter(Context context) {
        LogUtils.d("PDOptimItemRecycleAdapter", "PDOptimItemRecycleAdapter");
        this.context = context;

        // Runs once per adapter, so each new adapter reloads the model chosen by the button that
        // opened the screen.
        applyPressBtnConfig();
    }

    // 根据按下的按钮加载对应的配置
    private void applyPressBtnConfig() {
        LogUtils.d("PDOptimItemRecycleAdapter", "init, pressBtn:", ParamDebugDataProvider.get().getPressBtn());
        // Any other pressed-button value, including null, loads no model here.
        if ("APK_FORCE_LOW_MEMORY_OPTIM".equals(ParamDebugDataProvider.get().getPressBtn())) {
            ConfigDataProvider.loadOptimItemModel("2", null);
        } else if ("APK_REDUCED_MODE".equals(ParamDebugDataProvider.get().getPressBtn())) {
            ConfigDataProvider.loadOptimItemModel("3", null);
        }
    }

    private void setItemTag(OptimItemViewHolder holder, int position) {
        LogUtils.d("PDOptimItemRecycleAdapter", "setTag");
        // The position stored here is read back in onCheckedChanged to find which item the tapped
        // radio group belongs to.
        holder.itemView.setTag(position);
    }

    // 初始化项目数据后更新UI
    // 初始化标题、初始化描述、初始化单选按钮、初始化结果
    private void bindItem(int position) {
        // A null list or a null entry leaves the row with both controls hidden. A position past
        // the list end throws here, before the try block.
        if (optimItems != null && optimItems.get(position) != null) {
            if (descView != null) {
                descView.setText(optimItems.get(position).getOptimDesc());
            }
            if (titleView != null) {
                titleView.setText(optimItems.get(position).getOptimName());
            }

            // 根据优化项目的值初始化类型
            // 如果类型是布尔值，显示单选按钮
            // 否则显示可编辑文本
            Class<?> classType = FunctionModeTool.get().getClass();
            try {
                String optimName = optimItems.get(position).getOptimName();
                // Names starting with "support" or "tiny" use an "is" prefix and all others use
                // "get". For example, "supportFoo" becomes isSupportFoo and "cacheSize" becomes
                // getCacheSize. An empty or null name throws inside the try, and the row keeps
                // both controls hidden.
                String getMethodStr = (optimName.startsWith("support")
                        || optimName.startsWith("tiny")) ? "is" : "get";
                getMethodStr += optimName.substring(0, 1).toUpperCase() + optimName.substring(1);
                // Only a public no-argument method matches. If none exists, NoSuchMethodException
                // is caught below and neither control is made visible.
                Method method = classType.getMethod(getMethodStr);
                LogUtils.d("PDOptimItemRecycleAdapter", "method.getReturnType():", method.getReturnType());
                // Only a primitive boolean return selects the radio group; any other type,
                // including the Boolean wrapper, goes to the text branch.
                if (boolean.class.equals(method.getReturnType())) {
                    // The listener is detached while the check is cleared and set by code, so
                    // these programmatic changes do not call onCheckedChanged and add the item to
                    // the modified list.
                    radioGroup.setOnCheckedChangeListener(null);
                    radioGroup.clearCheck();

                    // 精简模式或低性能模式下使用当前值，否则使用默认值
                    if (FunctionModeTool.isReducedMode() || FunctionModeTool.isLowPerformanceMode()) {
                        // The unboxed getter result picks the positive or negative button.
                        if ((Boolean) method.invoke(FunctionModeTool.get())) {
                            ((RadioButton) radioGroup.findViewById(R.id.a_setting_pd_optim_item_radiobutton_positive)).setChecked(true);
                        } else {
                            ((RadioButton) radioGroup.findViewById(R.id.a_setting_pd_optim_item_radiobutton_negative)).setChecked(true);
                        }
                    } else {
                        // Outside those modes the stored default is shown, not the live value.
                        Map<String, String> defValueMap = OptimItemDefaultValue.getoptimValueMap();
                        if (!ListUtils.isEmpty(defValueMap)) {
                            String keyValueStr = defValueMap.get(optimName);
                            // A name missing from the map gives null, which parseBoolean turns
                            // into false, so the negative button is checked. An empty map leaves
                            // neither button checked.
                            boolean defaultValueBool = Boolean.parseBoolean(keyValueStr);
                            if (defaultValueBool) {
                                ((RadioButton) radioGroup.findViewById(R.id.a_setting_pd_optim_item_radiobutton_positive)).setChecked(true);
                            } else {
                                ((RadioButton) radioGroup.findViewById(R.id.a_setting_pd_optim_item_radiobutton_negative)).setChecked(true);
                            }
                        }
                    }
                    if (radioGroup.getVisibility() != View.VISIBLE) {
                        radioGroup.setVisibility(View.VISIBLE);
                    }
                    // The listener is attached again only after the initial state is set, so from
                    // here on only user changes are recorded.
                    radioGroup.setOnCheckedChangeListener(this);
                } else {
                    if (resultEdit != null) {
                        // If the getter returns null, toString throws, the exception is caught,
                        // and the field stays hidden.
                        resultEdit.setText(method.invoke(FunctionModeTool.get()).toString());

                        if (resultEdit.getVisibility() != View.VISIBLE) {
                            resultEdit.setVisibility(View.VISIBLE);
                        }
                    }
                }
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void findItemViews(OptimItemViewHolder holder) {
        LogUtils.d("PDOptimItemRecycleAdapter", "initView");

        // These fields are overwritten on every bind and are not kept per row.
        descView = holder.itemView.findViewById(R.id.a_setting_param_debug_item_desc);
        titleView = holder.itemView.findViewById(R.id.a_setting_param_debug_item_title);
        radioGroup = holder.itemView.findViewById(R.id.a_setting_pd_optim_item_radiogroup);
        resultEdit = holder.itemView.findViewById(R.id.a_setting_edit_pd_optim_item_result);

        if (descView != null) {
            descView.setTextColor(ResourceUtil.getColor(R.color.black));
            descView.setTextSize(ResourceUtil.getPx(13));
        }
        if (titleView != null) {
            titleView.setTextColor(ResourceUtil.getColor(R.color.black));
            titleView.setTextSize(ResourceUtil.getPx(8));
        }

        // Both controls start hidden on each bind, so a reused row shows only the one bindItem
        // makes visible.
        if (radioGroup != null && radioGroup.getVisibility() == View.VISIBLE) {
            radioGroup.setVisibility(View.GONE);
        }

        if (resultEdit != null && resultEdit.getVisibility() == View.VISIBLE) {
            resultEdit.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBindViewHolder(OptimItemViewHolder holder, int position) {
        LogUtils.d("PDOptimItemRecycleAdapter", "onBindViewHolder");
        setItemTag(holder, position);
        findItemViews(holder);
        bindItem(position);
    }

    @Override
    public int getCount() {
        if (!ListUtils.isEmpty(optimItems)) {
            LogUtils.d("PDOptimItemRecycleAdapter", "getCount(), mData:" + optimItems.size());
        }
        // A null or empty list reports zero rows.
        return !ListUtils.isEmpty(optimItems) ? optimItems.size() : 0;
    }

    @Override
    public OptimItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LogUtils.d("PDOptimItemRecycleAdapter", "onCreateViewHolder");
        // The parent is passed so the row's layout params resolve against it, and false leaves
        // attaching the row to the list.
        View view = LayoutInflater.from(context).inflate(R.layout.a_setting_pd_optim_item_recycleview_item, parent, false);
        return new OptimItemViewHolder(view);
    }

    /**
     * No refresh is triggered, so the list has to be set before the adapter is attached, as the
     * dialog does.
     */
    public void setOptimItems(List<PDOptimItemModel> optimItems) {
        this.optimItems = optimItems;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // This relies on the radio group's direct parent being the row root that setItemTag
        // tagged.
        LogUtils.d("PDOptimItemRecycleAdapter", "onCheckedChanged, position:", group.getParent() != null ? ((View) group.getParent()).getTag() : "null");
        LogUtils.d("PDOptimItemRecycleAdapter", "onCheckedChanged, GETVALUE:", ((RadioButton) group.findViewById(checkedId)).getText());
        // The checked button's label text, not a boolean, becomes the item's result. For example,
        // a tag of 3 updates optimItems.get(3).
        optimItems.get(StringUtils.parseInt(((View) group.getParent()).getTag().toString())).setParamResult(((RadioButton) group.findViewById(checkedId)).getText().toString());
        ParamDebugDataProvider.get().addToModifiedList(optimItems.get(StringUtils.parseInt(((View) group.getParent()).getTag().toString())));
    }
}
