/*
 * Supplies a BlocksView with one button per audio language, where each button shows the language
 * name. setData copies the given languages into this adapter's own list and asks the view to
 * refresh. getCount reports that list's size. onCreateViewHolder builds a button of fixed size
 * taken from PlayerParams, and onBindViewHolder fills in the name and restyles the button.
 */
package com.norlelor.video.app.player.ui.overlay.contents;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.norlelor.sdk.player.ILanguage;
import com.norlelor.video.app.player.ui.config.style.popup.VipIconStyle;
import com.norlelor.video.component.widget.BlocksView;
import com.norlelor.video.core.uicomponent.witget.button.IQButton;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.player.registry.PlayerParams;
import com.norlelor.video.lib.share.utils.ResourceUtil;
import com.sccngitv.rzd.R;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AudioTrackAdapter extends BlocksView.Adapter<AudioTrackAdapter.AudioTrackViewHolder> {
    private final String logTag = "Player/Ui/AudioTrackAdapter@" + Integer.toHexString(hashCode());
    private Context context;
    private PlayerParams styleConfig;
    /**
     * Holds a copy of the caller's entries, so later changes to the list passed to setData do not
     * alter what is shown until setData is called again.
     */
    private CopyOnWriteArrayList<ILanguage> languages = new CopyOnWriteArrayList<>();

    public AudioTrackAdapter(Context context, PlayerParams styleConfig) {
        this.context = context;
        this.styleConfig = styleConfig;
    }

    public static class AudioTrackViewHolder extends BlocksView.ViewHolder {
        public AudioTrackViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * languagesIn must be non-null, because its size is read for the log before anything is
     * copied. Clearing first means each call replaces the previous items rather than appending to
     * them, and duplicate languages are kept as separate buttons.
     */
    public void setData(List<ILanguage> languagesIn) {
        LogUtils.d(this.logTag, new Object[]{"changeDataSet, datas.size=", Integer.valueOf(languagesIn.size())});
        languages.clear();
        languages.addAll(languagesIn);
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(AudioTrackViewHolder AudioTrackViewHolder, final int i) {
        // Position i indexes the copied list directly, so it must lie within 0 to getCount() - 1.
        ILanguage language = languages.get(i);
        IQButton vipButton = (IQButton) AudioTrackViewHolder.itemView;
        vipButton.setText(language.getLanguageName());
        // Text colour, background and padding are applied on every bind, so a reused button looks
        // the same whichever item it showed before.
        vipButton.setTextColor(ResourceUtil.getColorStateList(R.color.iqui_player_button_text_color));
        vipButton.setBackgroundDrawable(ResourceUtil.getDrawable(R.drawable.player_content_btn_bg));
        vipButton.setCompoundDrawablePadding(ResourceUtil.getDimensionPixelSize(R.dimen.dimen_5dp));
        vipButton.setIcon(-1);
        LogUtils.d(this.logTag,new Object[]{"onBindViewHolder i=", Integer.valueOf(i), "; bitStreamData:",
                language});
    }

    @Override
    public AudioTrackViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        LogUtils.d(this.logTag,new Object[]{"onCreateViewHolder i=", Integer.valueOf(i)});
        VipIconStyle iQIconStyle = new VipIconStyle();
        IQButton vipButton = new IQButton(this.context);
        vipButton.setStyle(0);
        vipButton.setTheme(0);
        vipButton.setSize(2);
        vipButton.setTextSize(0, iQIconStyle.getTextSize());
        vipButton.setLayoutParams(new BlocksView.LayoutParams(this.styleConfig.getItemWidth(), this.styleConfig.getItemHeight()));
        vipButton.setZoomAnimationEnable(true);
        AudioTrackViewHolder AudioTrackViewHolder = new AudioTrackViewHolder(vipButton);
        return AudioTrackViewHolder;
    }

    @Override
    public int getCount() {
        // Logs on every call, so the log shows how often the view asks for the size.
        LogUtils.d(this.logTag,new Object[]{"getCount =", languages.size()});
        return languages.size();
    }
}
