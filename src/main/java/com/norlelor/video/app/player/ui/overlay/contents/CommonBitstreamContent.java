/*
 * Builds one entry of the common settings menu for a bitstream level and handles clicks on it.
 * getSettingModel picks a stream from the player manager through findBestBitStream, wraps it with
 * createBitStreamData, and fills a reused ComSettingDataModel with id 34, the stream's name,
 * whether it is playing now, and a corner type. onItemClick reads the stream back out of that
 * model. It either shows a guide dialog for dialog type 1 or 2 streams, or passes the click and
 * focus straight to the item listener. Dialog results come back through GuideActionHandler to the
 * same listener, so setItemListener must be called before clicks have any effect.
 */
package com.norlelor.video.app.player.ui.overlay.contents;

import android.content.Context;
import android.view.View;

import com.norlelor.sdk.player.ILevelBitStream;
import com.norlelor.sdk.player.utils.LogUtils;
import com.norlelor.video.app.player.ui.overlay.contents.common.ComSettingDataModel;
import com.norlelor.video.app.player.ui.overlay.contents.common.ComSettingItem;
import com.norlelor.video.app.player.ui.widget.BitstreamGuideDialog;
import com.norlelor.video.app.player.prefs.PlayerSettingConfig;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.dynamic.IDynamicResult;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.player.registry.PlayerParams;
import com.norlelor.video.lib.share.sdk.player.data.IVideo;
import com.norlelor.video.share.player.framework.OverlayContext;
import com.norlelor.video.widget.waterfall.mode.WaterFallItemMode;

public class CommonBitstreamContent
        extends
        BaseContent<ComSettingDataModel, ILevelBitStream>
        implements
        ComSettingItem {

    /**
     * Adding the instance hash keeps log lines from separate instances of this entry apart.
     */
    private final String logTag = "Player/Ui/CommonBistreamContent@"
            + Integer.toHexString(this.hashCode());

    private ComSettingDataModel settingDataModel;
    private ContentView2.ItemListener<ILevelBitStream> itemListener;
    private Context context;
    /**
     * This is the minimum level a stream must reach to back this entry; Integer.MIN_VALUE makes
     * findBestBitStream return null.
     */
    private int bitStreamLevel;
    private OverlayContext overlayContext;

    public CommonBitstreamContent(Context context, PlayerParams  mPlayerParams, IVideo video,
                                  OverlayContext overlayContext, int streamLevel) {
        super(context, mPlayerParams);
        this.context = context;
        this.overlayContext = overlayContext;
        this.bitStreamLevel = streamLevel;
    }

    @Override
    public void setData(ComSettingDataModel data) {
    }

    @Override
    public void setItemListener(ContentView2.ItemListener<ILevelBitStream> listener) {
        this.itemListener = listener;
    }

    @Override
    public void setSelection(ILevelBitStream data) {

    }

    @Override
    public WaterFallItemMode getWaterFallItem() {
        return null;
    }

    @Override
    public View getFocusableView() {
        return null;
    }

    @Override
    public View getView() {
        return null;
    }

    @Override
    public ComSettingDataModel getContentData() {
        return settingDataModel;
    }

    @Override
    public void setCallback(IndexCallback callback){
    }

    @Override
    public boolean onItemClick(ComSettingDataModel comModel) {
        LogUtils.d(logTag, "comButtonClick mItemListener");

        // All five checks must pass, or the click is ignored and false is returned; the stream
        // comes from the model filled in by getSettingModel.
        if (this.itemListener != null && null != comModel && overlayContext != null && comModel.mBitStreamData != null && comModel.mBitStreamData.levelBitStream != null) {
            ILevelBitStream clickBitStream = comModel.mBitStreamData.levelBitStream;
            ILevelBitStream currentBitstream = overlayContext.getPlayerManager()
                    .getCurrentLevelBitStream();

            // Streams are compared by id, not by reference; clicking the playing stream again
            // skips the dialog but still reports a click with 34, the same id getSettingModel
            // gives the model.
            if (currentBitstream != null && currentBitstream.getId() == clickBitStream.getId()) {
                LogUtils.d(logTag, "comButtonClick return because click bitStream is same");
                itemListener.onItemClick(clickBitStream, 34);

                return false;
            }

            // A stream has a single dialog type, so at most one of these is true: type 1 goes with
            // the gold flag and type 2 with the diamond flag.
            boolean bShowGoldDialog = (clickBitStream.getDialogType() == 1 && !PlayerSettingConfig
                    .isGoldBitstreamDialogShow());
            boolean bShowDiamondDialog = (clickBitStream.getDialogType() == 2 && !PlayerSettingConfig
                    .isDiamondBitstreamDialogShow());
            if (bShowGoldDialog || bShowDiamondDialog) {
                LogUtils.d(logTag,
                        "show dialog before change to diamond bitstream:" + clickBitStream
                                .getId());
                // dialogType starts at 1 and becomes 2 only in the diamond case, so it matches the
                // flag that triggered the dialog; each flag is set before the dialog shows, so a
                // closed dialog does not come back while the flag stays set.
                int dialogType = 1;
                if (bShowGoldDialog) {
                    PlayerSettingConfig.setGoldBitstreamDialogShow(true);
                }
                if (bShowDiamondDialog) {
                    PlayerSettingConfig.setDiamondBitstreamDialogShow(true);
                    dialogType = 2;
                }
                BitstreamGuideDialog.BitStreamHolder holder =
                        new BitstreamGuideDialog.BitStreamHolder(currentBitstream, clickBitStream);
                BitstreamGuideDialog dialog = new BitstreamGuideDialog(context, holder, dialogType);
                dialog.setListener(new GuideActionHandler());
                dialog.show();
                // While the dialog is up the listener gets a null stream with 102; any switch
                // comes later through GuideActionHandler.
                itemListener.onItemFocused(null, 102, false);
            } else {
                // No dialog is needed, so click and then focus are reported at once for the
                // clicked stream.
                itemListener.onItemClick(clickBitStream, 34);
                itemListener.onItemFocused(clickBitStream, 34, false);
            }
        }
        // Every path returns false.
        return false;
    }

    @Override
    public ContentView2.ItemListener<ILevelBitStream> getItemListener() {
        return itemListener;
    }

    @Override
    public ComSettingDataModel getSettingModel(CommonSettingContent.ContentType type) {
        // The model is created once and then overwritten in place on each call, so anything
        // holding it sees the new values.
        if (settingDataModel == null) {
            settingDataModel = new ComSettingDataModel();
        }
        settingDataModel.id = 34;
        ILevelBitStream bitStream = findBestBitStream();

        // When no stream qualifies, the model keeps id 34 plus any name, selection and stream data
        // left from an earlier call.
        if (bitStream != null) {
            BitStreamData bitStreamData = createBitStreamData(bitStream);
            if (bitStreamData == null) {
                settingDataModel = null;
                return null;
            }
            ILevelBitStream currentBitstream =
                    overlayContext.getPlayerManager().getCurrentLevelBitStream();
            settingDataModel.name = bitStreamData.frontName;
            // A null current stream counts as not selected.
            settingDataModel.isSelected =
                    (currentBitstream != null) && (currentBitstream.getId() == bitStream.getId());
            settingDataModel.mBitStreamData = bitStreamData;

            // Every case is set, NULL included, because the model is reused.
            switch (bitStreamData.cornerType) {
                case LOGIN:
                    settingDataModel.cornerType = ComSettingDataModel.CornerType.LOGIN;
                    break;
                case VIP:
                    settingDataModel.cornerType = ComSettingDataModel.CornerType.VIP;
                    break;
                case DIAMOND:
                    settingDataModel.cornerType = ComSettingDataModel.CornerType.DIAMOND;
                    break;
                case NEW:
                    settingDataModel.cornerType = ComSettingDataModel.CornerType.NEW;
                    break;
                case NULL:
                    settingDataModel.cornerType = ComSettingDataModel.CornerType.NULL;
                    break;
            }
        }
        return settingDataModel;
    }

    // Picks the stream with the highest id among those at or above the required level.
    private ILevelBitStream findBestBitStream() {
        // With no overlay context there is no player manager to read, and a level of
        // Integer.MIN_VALUE means no level was given.
        if (overlayContext == null || bitStreamLevel == Integer.MIN_VALUE) {
            return null;
        }

        // Example: required level 3 and streams (level 1, id 2), (level 3, id 5), (level 4, id 4)
        // leave ids 5 and 4 eligible, and id 5 wins. The strict comparison keeps the first of
        // equal ids, and an empty list gives null.
        int highestId = Integer.MIN_VALUE;
        ILevelBitStream bestStream = null;
        for (ILevelBitStream bitstream : overlayContext.getPlayerManager().getLevelBitStreamList()) {
            if (bitstream.getLevel() >= bitStreamLevel && bitstream.getId() > highestId) {
                highestId = bitstream.getId();
                bestStream = bitstream;
            }
        }
        return bestStream;
    }

    /**
     * The checks run in order: VIP type 5, then 54, then control type 1. A stream that matches
     * none keeps the corner and data type that BitStreamData starts with.
     */
    private BitStreamData createBitStreamData(ILevelBitStream iLevelBitStream) {
        BitStreamData bitStreamData = new BitStreamData();

        bitStreamData.levelBitStream = iLevelBitStream;
        bitStreamData.frontName = iLevelBitStream.getFrontName();
        bitStreamData.frontDesc = iLevelBitStream.getFrontDesc();

        if (iLevelBitStream.getVideoSupportVipType() == 5) {
            bitStreamData.cornerType = BitStreamData.CornerType.VIP;
            bitStreamData.dataType = BitStreamData.DataType.VIP;
        } else if (iLevelBitStream.getVideoSupportVipType() == 54) {
            bitStreamData.cornerType = BitStreamData.CornerType.DIAMOND;
            bitStreamData.dataType = BitStreamData.DataType.DIAMOND;
        } else if (iLevelBitStream.getVideoCtrlType() == 1) {
            // A login stream always gets DataType LOGIN, but the LOGIN corner shows only for a
            // logged-out user when the dynamic config enables the login icon.
            if (!GetInterfaceTools.getIGalaAccountManager().isLogin(context) && shouldShowLoginCorner()) {
                bitStreamData.cornerType = BitStreamData.CornerType.LOGIN;
            }
            bitStreamData.dataType = BitStreamData.DataType.LOGIN;
        }

        return bitStreamData;
    }

    private boolean shouldShowLoginCorner() {
        // A missing dynamic config result counts as disabled.
        IDynamicResult result = GetInterfaceTools.getIDynamicQDataProvider().getDynamicQDataModel();
        return result != null && result.getBitLoginIconEnable();
    }

    /**
     * Takes the guide dialog's result for the stream the holder carries; types and actions other
     * than those checked are ignored.
     */
    private class GuideActionHandler implements BitstreamGuideDialog.GuideActionListener {
        @Override
        public void onAction(int dialogType, int action, BitstreamGuideDialog.BitStreamHolder holder) {
            if ((dialogType == 2 || dialogType == 1)) {
                // Action 101 moves to the holder's stream by reporting focus and then click, both
                // with 101; action 100 reports only a null focus with 101.
                if (action == 101) {
                    if (holder != null && holder.getBitStream() != null) {
                        itemListener.onItemFocused(holder.getBitStream(), 101, true);
                        itemListener.onItemClick(holder.getBitStream(), 101);
                    }
                } else if (action == 100) {
                    itemListener.onItemFocused(null, 101, true);
                }
            }
        }
    }
}
