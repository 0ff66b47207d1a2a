/*
 * Helpers for lists of story-line blocks in which each block names its predecessor by block id.
 * They find the block with no predecessor, find a block by its id, rebuild a doubly linked active
 * path backward from a new block, and check whether a block id recurs before the end of a list.
 * The methods are static and keep no state. generateLinkedStorylineBlockPath calls findNode on
 * each step and removes each matched block from the list it is given, so the caller sees that list
 * shrink.
 */
package com.norlelor.video.player.history;

import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.norlelor.video.player.feature.interact.recorder.data.IVHistoryBlockInfo;
import com.norlelor.video.player.feature.interact.recorder.data.IVStoryLineActivePath;
import com.norlelor.video.player.feature.interact.recorder.data.IVStoryLineBlockBean;
import com.norlelor.video.player.feature.interact.recorder.exception.IVRecordBizLogicException;

import java.util.List;

class HistoryDataUtils {
    private static final String TAG = "IVHistoryDataUtils";

    /**
     * Returns the first block in list order whose predecessor id is empty; when every block has a
     * predecessor, or the list is empty, it returns null.
     */
    static IVStoryLineBlockBean findHeadNode(List<IVStoryLineBlockBean> datas) {
        if (LogUtils.mIsDebug) {
            LogUtils.d(TAG, ">>findHeadNode datas = ", datas);
        }
        for (IVStoryLineBlockBean node : datas) {
            String preBlockId = node.getPreBlockId();
            if (StringUtils.isEmpty(preBlockId)) {
                if (LogUtils.mIsDebug) {
                    LogUtils.d(TAG, ">>findHeadNode headNode = ", node);
                }
                return node;
            }
        }
        return null;
    }
     static IVStoryLineBlockBean findNode(List<IVStoryLineBlockBean> datas, String findBlockId) {
	
	 if (LogUtils.mIsDebug) {
	
	 LogUtils.d(TAG, ">>findNode datas = ", datas, " findBlockId = ",
	 findBlockId);
	
	 }
	
	 // Blocks without block info are skipped rather than compared, and the first match in list
	 // order wins, so with duplicate ids only the earliest block is returned.
	 for (IVStoryLineBlockBean blockBean : datas) {
	 if (blockBean.getBlockInfo() == null) {
	 continue;
	 }
	 if (StringUtils.equals(blockBean.getBlockInfo().getBlockId(),
	 findBlockId)) {
	 return blockBean;
	 }
	 }
	 return null;
	 }
    static IVStoryLineActivePath generateLinkedStorylineBlockPath(List<IVStoryLineBlockBean> nodeList,
            IVHistoryBlockInfo toLinkNode, String preBlockId) {
        if (LogUtils.mIsDebug) {
            LogUtils.d(TAG, ">>generateLinkedStorylineBlockPath datas = ", nodeList, " toLinkNode = ",
                    toLinkNode, " preBlockId = ", preBlockId);
        }
        // The new block becomes the tail of the path, and the loop below prepends its predecessors
        // one at a time, moving head back each time.
        IVStoryLineActivePath head = new IVStoryLineActivePath();
        head.setBlockInfo(toLinkNode);
        if (StringUtils.isEmpty(preBlockId)) {// 这个是第一个节点，是没有前一个了，可以return 这个节点
            head.setPrevPath(null);
            head.setNextPath(null);
        } else {
            head.setNextPath(null);
            // Example: nodeList holds B (predecessor A) and A (no predecessor), toLinkNode is C
            // and preBlockId is B. B is found and removed, giving B<->C; then A is found and
            // removed, giving A<->B<->C. A's empty predecessor ends the loop, so A is returned.
            IVStoryLineBlockBean findPreBlock = preBlockId == null ? null : findNode(nodeList, preBlockId);
            while (true) {
                // A predecessor id that matches no remaining block ends the walk with a category
                // 500 exception. Because each matched block is removed from nodeList, a chain that
                // points back to an earlier block also ends here instead of looping forever.
                if (findPreBlock == null) {
                    throw new IVRecordBizLogicException("cannot findNode preBlock in DB",
                            500);
                } else {
                    nodeList.remove(findPreBlock);
                    IVStoryLineActivePath newHead = new IVStoryLineActivePath();
                    newHead.setBlockInfo(findPreBlock.getBlockInfo());
                    head.setPrevPath(newHead);
                    newHead.setNextPath(head);
                    head = newHead;
                    preBlockId = findPreBlock.getPreBlockId();
                    if (StringUtils.isEmpty(preBlockId)) {
                        break;
                    } else {
                        findPreBlock = findNode(nodeList, preBlockId);
                    }
                }
            }
            // The returned node is the first block of the chain, so its backward link is cleared.
            head.setPrevPath(null);
        }
        if (LogUtils.mIsDebug) {
            LogUtils.d(TAG, "<<generateLinkedStorylineBlockPath result =", head.toString());
        }
        return head;
    }

    static boolean isPathLooped(List<IVStoryLineBlockBean> datas, String lastBlockId) {
        if (LogUtils.mIsDebug) {
            LogUtils.d(TAG, ">>isPathLooped datas = ", datas, " lastBlockId =", lastBlockId);
        }
        for (IVStoryLineBlockBean bean : datas) {
            boolean isValid = bean != null && !StringUtils.isEmpty(bean.getBlockId());
            if (!isValid) {
                continue;
            }
            if (StringUtils.equals(lastBlockId, bean.getBlockId())) {
                // A match counts as a loop only when it is not the final element. With ids A, B,
                // C, a lastBlockId of B sits at index 1 of 3 and gives true, while C at index 2 is
                // the end of the path and is passed over. indexOf returns the position of the
                // first equal element.
                if (datas.indexOf(bean) != datas.size() - 1) {
                    if (LogUtils.mIsDebug) {
                        LogUtils.d(TAG, ">>isPathLooped return true");
                    }
                    return true;
                }
            }
        }
        if (LogUtils.mIsDebug) {
            LogUtils.d(TAG, ">>isPathLooped return false");
        }
        return false;
    }
}
