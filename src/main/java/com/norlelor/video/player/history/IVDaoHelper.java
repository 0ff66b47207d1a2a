/*
 * Validates arguments and runs interactive-video history and storyline operations against one open
 * SQLite database. Row access is delegated to an IVHistoryDao and a StoryLineDao that share that
 * database. Invalid arguments raise IVRecordIllegalArgumentException before any database work.
 * saveStoryLineCurrentNode wraps its read, delete and insert steps in one transaction, so the
 * storyline rows for an album id and launch tvid change together. getStoryLineActivePath rebuilds
 * the ordered path by following next-block ids from the head node. After close the helper's own
 * reference is null, while both DAOs keep the reference they were built with.
 */
package com.norlelor.video.player.history;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.norlelor.video.player.feature.interact.recorder.data.IVHistoryBlockInfo;
import com.norlelor.video.player.feature.interact.recorder.data.IVPlayBackHistoryBean;
import com.norlelor.video.player.feature.interact.recorder.data.IVStoryLineActivePath;
import com.norlelor.video.player.feature.interact.recorder.data.IVStoryLineBlockBean;
import com.norlelor.video.player.feature.interact.recorder.exception.IVRecordBizLogicException;
import com.norlelor.video.player.feature.interact.recorder.exception.IVRecordDbException;
import com.norlelor.video.player.feature.interact.recorder.exception.IVRecordIllegalArgumentException;

import java.util.ArrayList;
import java.util.List;

public class IVDaoHelper {
    private SQLiteDatabase database;
    /**
     * The identity hash suffix tells helper instances apart in the log output.
     */
    private final String logTag = "IVDaoHelper@" + Integer.toHexString(hashCode());
    private IVHistoryDao historyDao;
    private StoryLineDao storylineDao;

    /**
     * The database must be non-null and open; a closed one throws IllegalStateException here, so
     * the DAOs are only ever built over an open database.
     */
    IVDaoHelper(SQLiteDatabase database) {
        super();
        this.database = database;
        if (!this.database.isOpen()) {
            throw new IllegalStateException("Error get Writable Database in IVDaoHelper()");
        }
        historyDao = new IVHistoryDao(this.database);
        storylineDao = new StoryLineDao(this.database);
    }

    /**
     * Stores currPlaybackBlockInfo as the newest block of the storyline for its album id and
     * launch tvid, linked after preBlockId. Returns 200 when stored or when there is no open
     * database, and -1 when no linked path can be built. With no stored storyline, only an empty
     * preBlockId is accepted, and the block becomes the storyline's single row.
     */
    public int saveStoryLineCurrentNode(IVHistoryBlockInfo currPlaybackBlockInfo, String preBlockId) {
        if (LogUtils.mIsDebug) {
            LogUtils.d(new Object[]{logTag, ">>saveIVStoryLineCurrentNode , currPlaybackBlockInfo = ", currPlaybackBlockInfo, " preBlockId = ", preBlockId});
        }
        if (currPlaybackBlockInfo == null || StringUtils.isEmpty(currPlaybackBlockInfo.getAlbumId()) || StringUtils.isEmpty(currPlaybackBlockInfo.getLaunchTvid())
                || StringUtils.isEmpty(currPlaybackBlockInfo.getTvid()) || StringUtils.isEmpty(currPlaybackBlockInfo.getBlockId())) {
            if (LogUtils.mIsDebug) {
                LogUtils.w(new Object[]{logTag, "ERROR_ARGUMENTS : currPlaybackBlockInfo = ", currPlaybackBlockInfo, " ,preBlockId = ", preBlockId});
            }

            throw new IVRecordIllegalArgumentException();
        }
        // This check comes after argument validation, so bad arguments still throw even after
        // close.
        if (null == database || !database.isOpen()) {
            return 200;//当前数据库为空，返回不变的通知
        }
        // Every deleteStoryline and storylineDao call below runs inside this transaction; only
        // branches that reach setTransactionSuccessful commit their changes when endTransaction
        // runs in finally.
        database.beginTransaction();
        try {
            List<IVStoryLineBlockBean> oldStoryLineBlockList = storylineDao.query(currPlaybackBlockInfo.getAlbumId(), currPlaybackBlockInfo.getLaunchTvid());
            if (oldStoryLineBlockList != null && oldStoryLineBlockList.size() != 0) {
                IVStoryLineActivePath currStoryLineActivePath = null;
                List<IVStoryLineBlockBean> newStoryLineBlockList = new ArrayList<IVStoryLineBlockBean>();
                // A block that names itself as its predecessor is rejected as category 501 before
                // any path is generated.
                try {
                    //检查currPlaybackBlockInfo与preBlockId是否冲突
                    if (StringUtils.equals(currPlaybackBlockInfo.getBlockId(), preBlockId)) {
                        throw new IVRecordBizLogicException("storyline block link loop on save", 501);
                    }
                    currStoryLineActivePath = HistoryDataUtils.generateLinkedStorylineBlockPath(oldStoryLineBlockList, currPlaybackBlockInfo, preBlockId);
                } catch (IVRecordBizLogicException e) {
                    // Category 500 clears the stored storyline and commits that delete before
                    // rethrowing as an argument error, so the next save starts a fresh storyline;
                    // category 501 commits without deleting. Any other category is swallowed,
                    // leaving currStoryLineActivePath null, which leads to the -1 branch below.
                    if (e.getCategory() == 500) {
                        //剧情树与历史数据冲突，此时不再更新数据库。让该列剧情树完全重新记录
                        //返回参数异常类型
                        LogUtils.d(logTag, "exception in saveIVStoryLineCurrentNode:no problock in db", e);
                        deleteStoryline(currPlaybackBlockInfo.getAlbumId(), currPlaybackBlockInfo.getLaunchTvid());
                        database.setTransactionSuccessful();
                        throw new IVRecordIllegalArgumentException(e.getMessage());
                    } else if (e.getCategory() == 501) {
                        //剧情树链条本身存在回环
                        //返回参数异常类型
                        LogUtils.d(logTag, "exception in saveIVStoryLineCurrentNode:storyline link loop on save", e);
                        database.setTransactionSuccessful();
                        throw new IVRecordIllegalArgumentException(e.getMessage());
                    }
                }
                // A null path deletes the stored storyline, commits that delete, and returns -1
                // instead of throwing.
                if (currStoryLineActivePath == null) {
                    deleteStoryline(currPlaybackBlockInfo.getAlbumId(), currPlaybackBlockInfo.getLaunchTvid());
                    database.setTransactionSuccessful();//不回滚动delete操作
                    return -1;
                }
                newStoryLineBlockList = currStoryLineActivePath.generateStoryLineBeanList();
                // The regenerated list is checked again for a loop through the current block. A
                // looped list deletes the storyline, commits, and throws
                // IVRecordBizLogicException, which the SQLiteException catch below does not
                // intercept.
                if (HistoryDataUtils.isPathLooped(newStoryLineBlockList, currPlaybackBlockInfo.getBlockId())) {
                    //剧情树存在回环，将其删除
                    if (LogUtils.mIsDebug) {
                        LogUtils.d(logTag, ">>saveIVStoryLineCurrentNode islooped");
                    }
                    deleteStoryline(currPlaybackBlockInfo.getAlbumId(), currPlaybackBlockInfo.getLaunchTvid());
                    database.setTransactionSuccessful();
                    throw new IVRecordBizLogicException("storyline block link loop on save", 501);
                } else {
                    if (LogUtils.mIsDebug) {
                        LogUtils.d(logTag, ">>saveIVStoryLineCurrentNode notLooped");
                    }
                    // The old rows are removed before insertAll, so the stored storyline holds the
                    // regenerated list rather than old rows plus new ones.
                    storylineDao.deleteStoryline(currPlaybackBlockInfo.getAlbumId(), currPlaybackBlockInfo.getLaunchTvid());
                    storylineDao.insertAll(newStoryLineBlockList);
                    database.setTransactionSuccessful();
                }
            } else {
                // A non-empty preBlockId with no stored storyline cannot be linked and ends in
                // IVRecordIllegalArgumentException; an empty one starts the storyline with this
                // block as its only row.
                if (!StringUtils.isEmpty(preBlockId)) {
                    deleteStoryline(currPlaybackBlockInfo.getAlbumId(), currPlaybackBlockInfo.getLaunchTvid());
                    throw new IVRecordIllegalArgumentException("NotNull preBlockId with Null StoryLine Record.");
                } else {
                    storylineDao.insert(currPlaybackBlockInfo);
                    database.setTransactionSuccessful();
                }
            }
        } catch (SQLiteException e) {
            // Only SQLiteException is translated here; the business and argument exceptions thrown
            // above propagate unchanged, and finally still ends the transaction.
            throw new IVRecordDbException();
        } finally {
            database.endTransaction();
        }
        return 200;

    }

    /**
     * Returns the stored resume point for the album and launch tvid. A missing row also surfaces
     * as IVRecordDbException, because queryPlaybackHistory returns null both when no row matches
     * and when the DAO has no database.
     */
    public IVPlayBackHistoryBean getPlaybackHistory(String albumId, String launchTvid) {
        //获取观看点播历史数据
        if (LogUtils.mIsDebug) {
            LogUtils.d(logTag, ">>getIVPlaybackHistory");
        }
        if (StringUtils.isEmpty(albumId) || StringUtils.isEmpty(launchTvid)) {
            if (LogUtils.mIsDebug) {
                LogUtils.w(new Object[]{logTag, "ERROR_PARAMS : albumId = ", albumId, " ,launchtvid = ", launchTvid});
            }
            throw new IVRecordIllegalArgumentException();
        }
        IVPlayBackHistoryBean result = historyDao.queryPlaybackHistory(albumId, launchTvid);
        if (result == null) {
            //返回数据库异常
            throw new IVRecordDbException();
        }
        if (LogUtils.mIsDebug) {
            LogUtils.d(new Object[]{logTag, "<<getIVPlaybackHistory result = ", result});
        }
        return result;
    }

    /**
     * Upserts the playback position through updateBlockInfo. Unlike the DAO's own check, this one
     * also requires a non-empty playtime. A database failure becomes -1 instead of an exception;
     * otherwise the DAO's 200 is returned.
     */
    public int setPlaybackHistory(IVHistoryBlockInfo plabackBlockInfo, String launchVideoScriptUrl) {
        //添加观看历史记录
        int result;
        if (LogUtils.mIsDebug) {
            LogUtils.d(logTag, ">>setIVPlaybackHistory");
        }
        if (plabackBlockInfo == null || StringUtils.isEmpty(plabackBlockInfo.getPlaytime())
                || StringUtils.isEmpty(plabackBlockInfo.getAlbumId()) || StringUtils.isEmpty(plabackBlockInfo.getLaunchTvid())
                || StringUtils.isEmpty(plabackBlockInfo.getTvid()) || StringUtils.isEmpty(plabackBlockInfo.getBlockId())
                || StringUtils.isEmpty(launchVideoScriptUrl)) {
            if (LogUtils.mIsDebug) {
                LogUtils.w(new Object[]{logTag, "ERROR_ARGUMENTS : plabackBlockInfo = ", plabackBlockInfo, "launchVideoScriptUrl", launchVideoScriptUrl});
            }
            throw new IVRecordIllegalArgumentException();
        }
        try {
            result = historyDao.updateBlockInfo(plabackBlockInfo, launchVideoScriptUrl);
        } catch (IVRecordDbException e) {
            result = -1;
        }

        return result;
    }

    public int deleteVideoHistory(String albumId, String launchTvid) {
        //删除视频历史
        if (LogUtils.mIsDebug) {
            LogUtils.d(new Object[]{logTag, ">>deleteVideoHistory albumId = ", albumId, " launchtvid =", launchTvid});
        }
        if (StringUtils.isEmpty(albumId) || StringUtils.isEmpty(launchTvid)) {
            if (LogUtils.mIsDebug) {
                LogUtils.w(new Object[]{logTag, "deleteVideoHistory ERROR_PARAMS : albumId = ", albumId, " ,launchtvid = ", launchTvid});
            }
            throw new IVRecordIllegalArgumentException("deleteVideoHistory");
        }
        // The DAO returns 200 whenever no exception occurs, whatever the number of rows removed.
        return (int) historyDao.deleteVideoHistory(albumId, launchTvid);
    }

    /**
     * Rebuilds the storyline as a list from head to tail and returns an empty list when
     * findHeadNode finds no head.
     */
    public ArrayList<IVStoryLineBlockBean> getStoryLineActivePath(String albumId, String launchTvid) {
        //获取剧情树
        if (LogUtils.mIsDebug) {
            LogUtils.d(logTag, ">>getIVStoryLineActivePath");
        }
        if (StringUtils.isEmpty(albumId) || StringUtils.isEmpty(launchTvid)) {
            if (LogUtils.mIsDebug) {
                LogUtils.w(new Object[]{logTag, "ERROR_ARGUMENTS : albumId = ", albumId, " ,launchtvid = ", launchTvid});
            }
            throw new IVRecordIllegalArgumentException("Error arguments on getIVStoryLineActivePath()");
        }

        List<IVStoryLineBlockBean> originList = storylineDao.query(albumId, launchTvid);
        IVStoryLineBlockBean headBlock = HistoryDataUtils.findHeadNode(originList);
        if (headBlock == null) {
            return new ArrayList<IVStoryLineBlockBean>();//当前无剧情树
        }

        IVStoryLineActivePath currPath = new IVStoryLineActivePath();
        currPath.setPrevPath(null);
        currPath.setNextPath(null);
        currPath.setBlockInfo(headBlock.getBlockInfo());
        String nextBlockId = headBlock.getNextBlockId();
        // 从头节点开始逐个向后链接，lastPath 指向当前链尾
        IVStoryLineActivePath lastPath = currPath;
        // Each found node is removed from originList, the query result itself, before the walk
        // continues. The list therefore shrinks every step and the loop runs at most as many times
        // as it had elements, even when the chain points back to an id already used. A next id
        // with no matching node ends the walk early, giving a shorter path.
        while (!StringUtils.isEmpty(nextBlockId)) {
            IVStoryLineBlockBean nextBlock = HistoryDataUtils.findNode(originList, nextBlockId);
            if (nextBlock == null) {
                break;
            } else {
                originList.remove(nextBlock);
                IVStoryLineActivePath newPath = new IVStoryLineActivePath();
                newPath.setBlockInfo(nextBlock.getBlockInfo());
                newPath.setPrevPath(lastPath);
                newPath.setNextPath(null);
                lastPath.setNextPath(newPath);
                lastPath = newPath;
                nextBlockId = nextBlock.getNextBlockId();
            }
        }
        // generateStoryLineBeanList is called on the head, so the result starts at the head block.
        return currPath.generateStoryLineBeanList();
    }

    /**
     * After close, saveStoryLineCurrentNode returns 200 without doing any work, but the other
     * methods still reach the DAOs, which keep the original reference. A second close throws
     * NullPointerException, because database is already null.
     */
    public void close() {
        database.close();
        database = null;
    }

    /**
     * Called directly and also by saveStoryLineCurrentNode inside its transaction; both ids must
     * be non-empty or it throws before touching the DAO.
     */
    public int deleteStoryline(String albumId, String launchTvid) {
        //删除剧情树，用于剧情树出现异常时候的清空
        if (LogUtils.mIsDebug) {
            LogUtils.d(new Object[]{logTag, ">>deleteStoryline albumId = ", albumId, " launchtvid =", launchTvid});
        }
        if (StringUtils.isEmpty(albumId) || StringUtils.isEmpty(launchTvid)) {
            if (LogUtils.mIsDebug) {
                LogUtils.w(new Object[]{logTag, "deleteStoryline ERROR_PARAMS : albumId = ", albumId, " ,launchtvid = ", launchTvid});
            }
            throw new IVRecordIllegalArgumentException("deleteStoryline");
        }
        return (int) storylineDao.deleteStoryline(albumId, launchTvid);
    }

}
