/*
 * A full-width item that, when clicked, either opens the full-screen AI watch view or routes to
 * the "/pugc/video" page, depending on a stored A/B group. After navigating, it builds and sends a
 * click pingback from the item's position in its card and page, then saves the non-empty pingback
 * fields for later use. On the home page the click also records card index, item index and an
 * income-source string in the shared collection fields.
 */
package com.norlelor.video.lib.share.uikit2.item;

import android.view.View;

import com.alibaba.android.arouter.launcher.ARouter;
import com.norlelor.uikit.item.Item;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.norlelor.video.lib.share.card.contract.ClickListener;
import com.norlelor.video.lib.share.msgdata.ProcessDaoHelper;
import com.norlelor.video.lib.share.functionoptim.FunctionModeTool;
import com.norlelor.video.lib.share.ifimpl.aiwatch.AIWatchUtils;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.pingback.PingbackPage;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.pingback.model.ClickPingbackInfo;
import com.norlelor.video.lib.share.modulemanager.creator.AIWatchCreator;
import com.norlelor.video.lib.share.pingback.PingBackCollectionFieldUtils;
import com.norlelor.video.lib.share.pingback.PingbackPageResolver;
import com.norlelor.video.lib.share.pingback2.PingbackUtils2;

public class AILookBottomItem extends Item implements ClickListener {

    @Override
    public int getType() {
        return 2012;
    }

    @Override
    public int getWidth() {
        return -1;
    }

    /**
     * Empty values are skipped, so any value saved earlier for that field stays in place.
     */
    private void savePingbackParams(String rPage, String block, String line, String allLine, String cardLine) {
        LogUtils.i("AILookBottomItem", "rpage :", rPage, " block : ", block, " line : ", line, " allLine :", allLine, " cardLine : ", cardLine);
        if (!StringUtils.isEmpty(rPage)) {
            PingbackUtils2.saveRPage(rPage);
        }
        if (!StringUtils.isEmpty(block)) {
            PingbackUtils2.saveBlock(block);
        }
        if (!StringUtils.isEmpty(line)) {
            PingbackUtils2.saveLine(line);
        }
        if (!StringUtils.isEmpty(allLine)) {
            PingbackUtils2.saveAllLine(allLine);
        }
        if (!StringUtils.isEmpty(cardLine)) {
            PingbackUtils2.saveCardLine(cardLine);
        }
    }

    // 点击打点
    private ClickPingbackInfo sendClickPingback(View view) {
        // This is the 1-based position inside the block: the position in the root minus the
        // block's first position, plus 1. For example, root position 12 with first position 10
        // gives 3.
        int blockLinePosition = getParent().getParent().getRoot().getViewPosition(view) - getParent().getBody().getBlockLayout().getFirstPosition() + 1;
        // The card line is 1-based.
        int line = PingbackUtils2.getLine(getParent().getParent(), getParent(), this) + 1;
        ClickPingbackInfo itemPingbackInfo = new ClickPingbackInfo();
        itemPingbackInfo.setBlock(PingbackUtils2.getCardShowBlockValue(getParent().getModel()));
        itemPingbackInfo.setPosition(blockLinePosition);
        itemPingbackInfo.setLine(this.getLine() + 1 + "");
        itemPingbackInfo.setAllLine(getParent().getAllLine() + "");
        itemPingbackInfo.setCardLine(String.valueOf(line));
        itemPingbackInfo.setType(1);

        if (PingbackPageResolver.getPage(view.getContext()) == PingbackPage.HomePage) {
            PingBackCollectionFieldUtils.setCardIndex(line+ "");
            PingBackCollectionFieldUtils.setItemIndex(blockLinePosition + "");
            PingBackCollectionFieldUtils.setIncomeSrc(PingBackCollectionFieldUtils.getTabName() + "_" + PingBackCollectionFieldUtils.getTabIndex()+"_c_"+line + "_item_" + blockLinePosition);
            LogUtils.d("AILookBottomItem", "incomesrc = ", PingBackCollectionFieldUtils.getIncomeSrc());
        }

        itemPingbackInfo.setClickable(true);
        itemPingbackInfo.setSourceType(14);
        itemPingbackInfo.setTitle("AI随心看");
        // A failure while composing the post is logged, and the info is still returned so that
        // onClick can save its fields.
        try {
            GetInterfaceTools.getIClickPingbackUtils2().composeAILookClickForPingbackPost(view.getContext(), itemPingbackInfo, this);
        } catch (Exception e){
            LogUtils.e("AILookBottomItem", "sendClickPingback Exception e.getMessage() = ", e.getMessage());
            e.printStackTrace();
        }
        return itemPingbackInfo;
    }

    @Override
    public void onClick(View view) {
        // Group 1 opens the AI watch view; the default 0 and every other value use the router.
        int abGroup = ProcessDaoHelper.getInstance().getPUGCVideoABTest(getContext(), 0);
        //是否具备小窗播放能力
        boolean smallWindowEnable = FunctionModeTool.get()
                .isSupportHomePageWindowPlay();
        LogUtils.d("AILookBottomItem", "PUGC ABGroup: ", abGroup, " smallWindowEnable", smallWindowEnable);
        if (abGroup == 1) {
            AIWatchCreator.getAIWatchProvider().toFullScreenAIWatchView(AIWatchUtils.AnimType.BOTTOM, "tab_" + PingBackCollectionFieldUtils.getTabName(), null, null, null);
        } else {
            ARouter.getInstance()
                    .build("/pugc/video")
                    .withInt("pugc_video_source_type", 0)
                    .navigation(getContext());
        }
        // The pingback is sent after navigation has been requested. Its line field is getLine() +
        // 1 as a string, and that value is saved again as the line.
        ClickPingbackInfo pingbackInfo = sendClickPingback(view);
        savePingbackParams("tab_" + PingBackCollectionFieldUtils.getTabName(),"card_aibottom", pingbackInfo.getLine() + "", pingbackInfo.getAllLine() ,pingbackInfo.getCardLine());
    }
}
