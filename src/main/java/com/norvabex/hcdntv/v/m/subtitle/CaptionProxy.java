/*
 * Loads caption data for a video through a CaptionTask run by TaskManager2 and parses it with
 * regular expressions into timed items. As playback positions are reported, it selects the item
 * covering the position and publishes the change through the StateChangeListener as event 702.
 * Load errors are sent as 601 and a finished load as 608. updateForPosition needs items to be
 * non-null, so a successful load must come first. A repeated load for the same bitrateId reuses
 * items that are already present.
 */
package com.norvabex.hcdntv.v.m.subtitle;

import com.norvabex.base.task.Task;
import com.norvabex.base.task.TaskManager2;
import com.norvabex.base.utils.Logger2;
import com.norvabex.hcdntv.VideoInfo;
import com.norvabex.hcdntv.video.task.CaptionListener;
import com.norvabex.hcdntv.video.task.CaptionTask;
import com.norvabex.livenet.StateChangeListener;
import com.norvabex.player.mcto.MctoPlayerError;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CaptionProxy {

    // Items further apart than this (ms) leave a gap in which the caption is cleared
    private static final int MAX_GAP_TIME = 50;
    /**
     * Published as the content whenever a caption is cleared or reset.
     */
    private static final String EMPTY = "";

    public VideoInfo lastInfo;
    private int taskId;
    private List<Item> items;
    private String currentContent;
    /**
     * -1 means no item selected yet; it returns to -1 only through reset().
     */
    private int currentIndex = -1;
    /**
     * True when the current item should be cleared at its end, because the next item starts more
     * than MAX_GAP_TIME later or because it is the last item.
     */
    private boolean inGap = false;
    private Task captionTask = null;
    private volatile boolean loading = false;
    private final int playerKey;
    private final StateChangeListener eventSink;

    public CaptionProxy(int playerKey, StateChangeListener eventSink) {
        this.playerKey = playerKey;
        this.eventSink = eventSink;
    }

    public String getContent() {
        return currentContent;
    }

    public boolean isLoading() {
        return loading;
    }

    public boolean hasItems() {
        return items != null && items.size() > 0;
    }

    public void reset() {
        currentIndex = -1;
        inGap = false;
        currentContent = EMPTY;
        eventSink.stateChange(702, this, playerKey);
    }

    public int getDelay() {
        return 0;
    }

    public int getTaskId() {
        return taskId;
    }

    public StateChangeListener getEventSink() {
        return eventSink;
    }

    public void loadCaption(final VideoInfo info) {

        // A null info cancels any running task and stops loading, but keeps items and lastInfo.
        if (info == null) {
            loading = false;
            if (captionTask != null) {
                captionTask.setRunning(false);
                TaskManager2.getInstance().cancelTask(captionTask);
                captionTask = null;
            }
            return;
        }

        loading = true;
        // Same bitrateId with non-empty items keeps the parsed list and starts no task.
        if (lastInfo != null && lastInfo.bitrateId == info.bitrateId && items != null && items.size() != 0) {
            Logger2.debug("use pre caption");
            return;
        }

        if (items != null) items.clear();

        if (captionTask != null) {
            captionTask.setRunning(false);
            TaskManager2.getInstance().cancelTask(captionTask);
            captionTask = null;
        }

        captionTask = TaskManager2.getInstance().runTask(new CaptionTask(info.bitrateId, info.codec, new CaptionListener() {
            @Override
            public void onError(int taskid, MctoPlayerError err, int httpCode) {
                getEventSink().stateChange(601, err, httpCode);
            }

            @Override
            public void onSuccess(int taskid, String content, int curId) {
                taskId = taskid;

                // taskId is recorded even when it does not match; items are replaced only for the
                // task of this info's bitrateId.
                if (taskid != info.bitrateId) {
                    Logger2.warn("not one task");
                    return;
                }
                // parse xml data to items
                items = parseItems(content);
                eventSink.stateChange(608, taskId, curId);
            }

            @Override
            public void onCancel() {
            }
        }, playerKey));
        lastInfo = info;
    }

    public void updateForPosition(long currentPos) {

        if (currentPos <= 0) {
            return;
        }

        if (currentIndex == -1) {

            // The loop does not stop at a match, so when items overlap the last covering item wins
            // and 702 fires once per match.
            for (Item item : items) {
                if (item.start <= currentPos && currentPos <= item.end) {
                    currentIndex = items.indexOf(item);
                    if (currentIndex < items.size() - 1) {
                        // An item ending at 5000 followed by one starting at 5030 (gap 30) leaves
                        // inGap false; a next start of 5200 (gap 200) sets it true.
                        inGap = (Math.abs(items.get(currentIndex + 1).start - item.end) > MAX_GAP_TIME);
                    } else {
                        inGap = true;
                    }
                    currentContent = item.DIAContent;
                    eventSink.stateChange(702, this, playerKey);
                }
            }

        } else if (currentIndex == items.size() - 1) {

            // On the last item, the caption is cleared once its end is reached, and after that
            // nothing changes.
            if (items.get(currentIndex).end <= currentPos && inGap) {
                inGap = false;
                currentContent = EMPTY;
                eventSink.stateChange(702, this, playerKey);
            }

        } else {
            if (inGap) {
                if (items.get(currentIndex).end <= currentPos) {
                    inGap = false;
                    currentContent = EMPTY;
                    eventSink.stateChange(702, this, playerKey);
                }
            } else {
                // After a clear, currentContent is EMPTY, so the code below searches onward for
                // the next item.
                Item item = items.get(currentIndex);
                // still inside the current item, nothing to update
                if (item.start <= currentPos && item.end >= currentPos && !EMPTY.equals(currentContent)) {
                    return;
                }
                // Only later items are searched, so after a backward jump the selection stays
                // until reset() sets currentIndex back to -1.
                for (int i = currentIndex + 1; i < items.size(); i++) {
                    item = items.get(i);
                    if (item.start <= currentPos && currentPos <= item.end) {
                        currentIndex = i;
                        if (currentIndex < items.size() - 1) {
                            inGap = (Math.abs(items.get(currentIndex + 1).start - item.end) > MAX_GAP_TIME);
                        } else {
                            inGap = true;
                        }
                        currentContent = item.DIAContent;
                        eventSink.stateChange(702, this, playerKey);
                    }
                }
            }

        }
    }

    /**
     * dia content item.
     */
    public class Item {
        /**
         * Holds the sub text, while DIAContent holds the whole dia block with tags, and that block
         * is what gets published.
         */
        public String content;

        String DIAContent;
        int start;
        int end;
    }

    /**
     * Parse the subtitle xml formatted content to objects.
     */
    private List<Item> parseItems(String content) {

        List<Item> list = new ArrayList<>();
        long st = System.currentTimeMillis();
        Pattern pDIA = Pattern.compile("<dia[^>]*?((>.*?</dia>)|(/>))", Pattern.DOTALL | Pattern.MULTILINE);
        Pattern pSUB = Pattern.compile("<sub[^>]*?((>.*?</sub>)|(/>))", Pattern.DOTALL | Pattern.MULTILINE);
        Pattern pCD = Pattern.compile("<!\\[CDATA\\[([^\\]]+)\\]\\]>", Pattern.DOTALL | Pattern.MULTILINE);
        Pattern pST = Pattern.compile("<st[^>]*?((>.*?</st>)|(/>))", Pattern.DOTALL | Pattern.MULTILINE);
        Pattern pET = Pattern.compile("<et[^>]*?((>.*?</et>)|(/>))", Pattern.DOTALL | Pattern.MULTILINE);

        Matcher mDIA = pDIA.matcher(content);
        while (mDIA.find()) {
            Item item = new Item();
            int count = 0;

            // Each dia block becomes one candidate; within it, only the first sub, st and et
            // matches are read.
            String dia = mDIA.group();
            item.DIAContent = dia;

            Matcher mSUB = pSUB.matcher(dia);
            if (mSUB.find()) {
                String sub = mSUB.group();
                Matcher mCD = pCD.matcher(sub);
                if (mCD.find()) {
                    String cdata = mCD.group();
                    // The offset 9 skips the CDATA opening marker, leaving the text up to the last
                    // "]]>".
                    item.content = cdata.substring(9, cdata.lastIndexOf("]]>"));
                } else {
                    // Without CDATA, the text runs from the first '>' to the last '<' of the sub
                    // element.
                    item.content = sub.substring(sub.indexOf(">") + 1, sub.lastIndexOf("<"));
                }
                count++;
            }

            Matcher mST = pST.matcher(dia);
            if (mST.find()) {
                String sub = mST.group();
                // Integer.valueOf throws NumberFormatException for non-numeric text, and this
                // method does not catch it.
                item.start = Integer.valueOf(sub.substring(sub.indexOf(">") + 1, sub.lastIndexOf("<")));
                count++;
            }

            Matcher mET = pET.matcher(dia);
            if (mET.find()) {
                String sub = mET.group();
                item.end = Integer.valueOf(sub.substring(sub.indexOf(">") + 1, sub.lastIndexOf("<")));
                count++;
            }

            // Kept only when sub, st and et were all found; incomplete blocks are logged and
            // skipped.
            if (count >= 3) {
                list.add(item);
            } else {
                Logger2.debug("dia : " + dia);
            }
        }

        Logger2.debug("used time : " + (System.currentTimeMillis() - st) + ", " + list.size());
        return list;
    }
}
