/*
 * Builds a vertically centered row holding one padded text label. Its click handler starts a
 * download through the special-update manager, using the special upgrade config read from the
 * dynamic data provider.
 */
package com.norlelor.video.app.setting.secret;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.upgrade.SpecialUpdateManager;
import com.norlelor.video.lib.share.utils.ResourceUtil;
import com.sccngitv.rzd.R;

public class SpecialUpdateView extends RelativeLayout implements View.OnClickListener
{
    public static final String DESC = "下载特别修复版本";

    public SpecialUpdateView(Context context)
    {
        super(context);
        initView();
    }

    private void initView()
    {
        setGravity(Gravity.CENTER_VERTICAL);

        TextView desc = new TextView(getContext());
        desc.setTextSize((float) ResourceUtil.getDimen(R.dimen.dimen_14dp));
        desc.setText(DESC);
        // The same dimension is used as the text size and as the padding on all four sides.
        int padding = ResourceUtil.getDimen(R.dimen.dimen_14dp);
        desc.setPadding(padding, padding, padding, padding);

        addView(desc);
    }

    @Override
    public void onClick(View v)
    {
        // The config is read at click time, not when the view is built.
        SpecialUpdateManager.getInstance().startDownload(getContext(), GetInterfaceTools.getIDynamicQDataProvider().getDynamicQDataModel().getSpecialUpgradeConfig());
    }
}
