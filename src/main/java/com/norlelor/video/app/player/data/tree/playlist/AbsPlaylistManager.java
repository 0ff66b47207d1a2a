/*
 * Keeps a tree of video nodes under a root built by the subclass, plus a current node and a tree
 * cursor, and answers next, previous and jump requests by walking that tree while holding a lock
 * on the root. A loader from the subclass fills the tree and reports through expandListener. Those
 * reports become messages on a main-looper handler, which passes them to the load listener on the
 * main thread. Moves that change the current node leave the cursor just past it, so several
 * methods compare currentNode with cursor.clone().previous() to see whether the two still agree.
 * NodePlaylist wraps one playlist node so callers can read and edit its children, and its edits
 * feed back into the same children-added callback.
 */
package com.norlelor.video.app.player.data.tree.playlist;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Pair;

import com.norlelor.video.app.player.data.loader.LoaderContext;
import com.norlelor.video.app.player.data.provider.video.VideoUtils;
import com.norlelor.video.app.player.data.tree.NodeExpandStatus;
import com.norlelor.video.app.player.data.tree.VideoDataChangeInfo;
import com.norlelor.video.app.player.data.tree.core.TreeIterator;
import com.norlelor.video.app.player.data.tree.core.TreeNode;
import com.norlelor.video.app.player.data.tree.core.TreeUtils;
import com.norlelor.video.app.player.data.tree.loader.PlaylistLoader;
import com.norlelor.video.app.player.data.tree.loader.TreeLoadCallback;
import com.norlelor.video.app.player.data.tree.node.VideoNodeBase;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.norlelor.video.lib.share.sdk.player.VideoSource;
import com.norlelor.video.lib.share.sdk.player.data.IVideo;
import com.norlelor.video.lib.share.sdk.player.util.Converter;
import com.norlelor.video.share.player.framework.IPlaylist;
import com.norlelor.video.share.player.framework.IVideoCreator;
import com.norlelor.video.share.player.framework.IVideoProvider;

import com.norlelor.video.lib.framework.core.utils.ListUtils;
import com.norlelor.video.lib.framework.job.JobError;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

abstract class AbsPlaylistManager implements PlaylistManager
{
  /**
   * The identity hash in the tag lets log lines from several managers alive at once be told apart.
   */
  private final String tag = "Player/Lib/Data/AbsPlaylistManager@" + Integer.toHexString(hashCode());
  /**
   * Bound to the main looper, so listener callbacks run on the main thread whatever thread the
   * loader reports from.
   */
  private final Handler handler = new PlaylistHandler(Looper.getMainLooper());
  /**
   * Null until jumpToVideo, a move, or the re-match in onNodeChildrenAdded sets it. Its parent
   * node is treated as the current playlist.
   */
  protected VideoNodeBase currentNode;
  /**
   * Read through clone() whenever the code only peeks, so that looking ahead or back does not move
   * the real position.
   */
  protected TreeIterator<VideoNodeBase> cursor;
  /**
   * Cleared only the first time an all-ready message is handled while a listener is attached.
   */
  private boolean firstLoad = true;
  /**
   * When true, getNextNode restarts from the start of the tree once the cursor has no next node.
   */
  protected boolean loop = false;
  protected LoaderContext config;
  /**
   * Written by the constructor and by release under the root lock, but read by the handler on the
   * main thread without that lock. Null means incoming messages are dropped.
   */
  private volatile IVideoProvider.PlaylistLoadListener loadListener;
  protected PlaylistLoader<VideoNodeBase> playlistLoader;
  /**
   * Set once in the constructor: true only when a config is given and reports not ready, so a null
   * config gives false.
   */
  protected boolean restricted;
  protected final VideoNodeBase rootNode;
  protected final IVideo video;
  protected final IVideoCreator videoCreator;
  /**
   * Passed to the loader and to every NodePlaylist. Each handler first checks that the node's root
   * is this manager's rootNode, so events from any other tree are ignored.
   */
  protected final TreeLoadCallback<VideoNodeBase> expandListener = new TreeLoadCallback<VideoNodeBase>()
  {
    // Only the root finishing counts as all playlists ready. Completion of a nested node is not
    // reported here.
    @Override
    public void onAllExpand(VideoNodeBase paramVideoNodeBase)
    {
      LogUtils.d(tag, new Object[] { "onAllNodeExpand ", rootNode });
      if (paramVideoNodeBase == rootNode)
        AbsPlaylistManager.this.notifyAllPlaylistReady(playlistLoader.getVideo());
    }

    // Reacts only to successfully expanded nodes of this tree. It may re-sync current and cursor,
    // then posts a one-playlist-ready message.
    @Override
    public void onNodeChildrenAdded(VideoNodeBase paramVideoNodeBase)
    {
      LogUtils.d(tag, new Object[] { "onNodeExpand node ", TreeUtils.dumpParents(paramVideoNodeBase) });
      VideoNodeBase localVideoNodeBase;
      if ((TreeUtils.root(paramVideoNodeBase) == rootNode) && (paramVideoNodeBase.getExpandStatus() == NodeExpandStatus.SUCCESS))
      {
        // New children can shift positions in the tree, so this checks whether the node just
        // before the cursor is still currentNode. It does so on a clone to leave the cursor in
        // place.
        if ((currentNode != null) && (paramVideoNodeBase.getChildCount() > 0))
        {
          LogUtils.d(tag, new Object[] { "onNodeExpand node mCurrentNode ", currentNode.dumpNodeAndParent() });
          LogUtils.d(tag, new Object[] { "onNodeExpand node previous ", TreeUtils.dumpParents((TreeNode)cursor.clone().previous()) });
          boolean bool = currentNode != cursor.clone().previous();
          LogUtils.d(tag, new Object[] { "onNodeExpand node, needSetCurrent=", Boolean.valueOf(bool) });
          if (bool)
          {
            // The cursor is reset to the tree start before the search and keeps that position if
            // no match is found. A node matches when it has the same VideoSource instance and
            // equalVideo holds. For example, a current video X from source S is re-found at its
            // new position, and cursor ends just past it.
            cursor = rootNode.treeIterator();
            TreeIterator<VideoNodeBase> localTreeIterator = rootNode.treeIterator();
            do
            {
              localVideoNodeBase = localTreeIterator.next();
            }
            while ((localVideoNodeBase != null) && ((currentNode.getVideoSource() != localVideoNodeBase.getVideoSource()) || (!currentNode.getVideo().equalVideo(localVideoNodeBase.getVideo()))));
            if (localVideoNodeBase != null)
            {
              LogUtils.d(tag, "onNodeExpand setCurrent success");
              currentNode = localVideoNodeBase;
              cursor = localTreeIterator;
            }
          }
        }
        // The ready message carries the first child's source when there is a child, and otherwise
        // the expanded node's own source.
        localVideoNodeBase = paramVideoNodeBase.getChildAt(0);
        if (localVideoNodeBase != null)
        {
          AbsPlaylistManager.this.notifyPlaylistReady(playlistLoader.getVideo(), localVideoNodeBase.getVideoSource(), paramVideoNodeBase);
          return;
        }
        AbsPlaylistManager.this.notifyPlaylistReady(playlistLoader.getVideo(), paramVideoNodeBase.getVideoSource(), paramVideoNodeBase);
      }
    }

    // Errors from nodes outside this tree are dropped. Otherwise the error is forwarded as a
    // what=3 message.
    @Override
    public void onNodeExpandError(VideoNodeBase paramVideoNodeBase, JobError paramAnonymousJobError)
    {
      LogUtils.d(tag, new Object[] { "nodeExpand onException node=", paramVideoNodeBase, ", jobError=", paramAnonymousJobError });
      if (TreeUtils.root(paramVideoNodeBase) == rootNode)
        AbsPlaylistManager.this.notifyException(playlistLoader.getVideo(), paramAnonymousJobError);
    }
  };

  /**
   * Order matters: the root must exist before it is marked and before the cursor is taken from it,
   * and the loader is created last so it gets the finished root and expandListener. That listener
   * is a field initializer, so it is already set here. createRootNode and createLoader run before
   * any subclass constructor body, so subclass fields still hold their defaults inside them.
   */
  AbsPlaylistManager(LoaderContext paramLoaderContext, IVideo paramIVideo, IVideoCreator paramIVideoCreator, IVideoProvider.PlaylistLoadListener paramPlaylistLoadListener)
  {
    LogUtils.d(this.tag, new Object[] { "create AbsPlaylistManager ", VideoUtils.toDebugString(paramIVideo) });
    this.video = paramIVideo;
    this.currentNode = null;
    this.config = paramLoaderContext;
    this.restricted = ((paramLoaderContext != null) && (!paramLoaderContext.isReady()));
    this.loadListener = paramPlaylistLoadListener;
    this.rootNode = createRootNode(paramIVideo);
    // The root is marked SUCCESS from the start; onNodeChildrenAdded only handles nodes whose
    // status is SUCCESS.
    this.rootNode.setExpandStatus(NodeExpandStatus.SUCCESS);
    this.cursor = this.rootNode.treeIterator();
    this.videoCreator = paramIVideoCreator;
    this.playlistLoader = createLoader(paramIVideo, this.rootNode, this.expandListener);
  }

  /**
   * Uses the video's playlist ref, which jumpToVideo sets to a parent node, to find that node by
   * identity. It then scans only its direct children for a matching tvId. It returns null when the
   * ref is null, no longer in this tree, or has no matching child. TextUtils.equals treats two
   * null tvIds as equal.
   */
  private VideoNodeBase findNodeInPlaylist(IVideo paramIVideo)
  {
    TreeNode localTreeNode = findNodeByRef(paramIVideo.getPlaylistRef());
    if (localTreeNode != null)
    {
      Iterator localIterator = localTreeNode.listIterator();
      while (localIterator.hasNext())
      {
        VideoNodeBase localVideoNodeBase = (VideoNodeBase)localIterator.next();
        IVideo localIVideo = localVideoNodeBase.getVideo();
        if ((localIVideo != null) && (TextUtils.equals(localIVideo.getTvId(), paramIVideo.getTvId())))
          return localVideoNodeBase;
      }
    }
    return null;
  }

  /**
   * Matches by reference identity only, so a ref taken from another tree never matches here.
   */
  private VideoNodeBase findNodeByRef(Object paramObject)
  {
    if (paramObject == null)
      return null;
    return TreeUtils.findFirst(this.rootNode, new Converter<VideoNodeBase, Boolean>()
    {
      @Override
      public Boolean apply(VideoNodeBase paramVideoNodeBase)
      {
        return Boolean.valueOf(paramVideoNodeBase == paramObject);
      }
    });
  }

  /**
   * Scans only the direct children of the root and returns the first playlist node whose source
   * matches. Null and UNKNOWN sources are rejected before the scan.
   */
  private VideoNodeBase getPlaylistNode(VideoSource paramVideoSource)
  {
    if ((paramVideoSource == null) || (paramVideoSource == VideoSource.UNKNOWN))
    {
      LogUtils.w(this.tag, new Object[] { "getPlaylistNode with invalid type ", paramVideoSource });
      return null;
    }
    ListIterator localListIterator = this.rootNode.listIterator();
    while (localListIterator.hasNext())
    {
      VideoNodeBase localVideoNodeBase = (VideoNodeBase)localListIterator.next();
      if ((localVideoNodeBase.isPlaylist()) && (localVideoNodeBase.getVideoSource() == paramVideoSource))
        return localVideoNodeBase;
    }
    return null;
  }

  /**
   * Returns null while the current node can still expand, so nothing moves before its children
   * arrive. The iterator starts at the current node, and the first previous() steps over the
   * current node itself. The walk then goes back to the nearest node that holds a video, skipping
   * container nodes. Only when paramBoolean is true do currentNode and cursor move to the result.
   */
  private VideoNodeBase getPreviousNode(boolean paramBoolean)
  {
    synchronized (this.rootNode)
    {
      if ((this.currentNode != null) && (this.currentNode.canExpand()))
      {
        LogUtils.d(this.tag, new Object[] { "getPreviousNode current node needExpand ", this.currentNode });
        return null;
      }
      ListIterator localListIterator = this.rootNode.treeIterator(this.currentNode);
      localListIterator.previous();
      while (localListIterator.hasPrevious())
      {
        VideoNodeBase previousNode = (VideoNodeBase)localListIterator.previous();
        if (previousNode.getVideo() != null)
        {
          if (paramBoolean)
          {
            this.currentNode = previousNode;
            this.cursor = this.rootNode.treeIterator(previousNode);
          }
          return previousNode;
        }
      }
    }
    LogUtils.d(this.tag, "getPreviousNode return null");
    return null;
  }

  /**
   * The error code and message are pulled out only for the log. The message itself carries the
   * video and the whole JobError together.
   */
  private void notifyException(IVideo paramIVideo, JobError paramJobError)
  {
    String str1 = null;
    String str2 = null;
    if (paramJobError != null)
    {
      str2 = paramJobError.getCode();
      str1 = paramJobError.getMessage();
    }
    LogUtils.d(this.tag, new Object[] { "notifyException(", paramIVideo, ", ", str2, ", ", str1, ")" });
    Message localMessage = this.handler.obtainMessage(3);
    localMessage.obj = new ExceptionInfo(paramIVideo, paramJobError);
    localMessage.sendToTarget();
  }

  /**
   * arg1 carries the source's ordinal, which the handler turns back into a source with
   * VideoSource.getByInt. A null paramVideoSource would throw on ordinal().
   */
  private void notifyPlaylistReady(IVideo paramIVideo, VideoSource paramVideoSource, VideoNodeBase paramVideoNodeBase)
  {
    Message localMessage = this.handler.obtainMessage(1, new Pair(paramIVideo, paramVideoNodeBase));
    localMessage.arg1 = paramVideoSource.ordinal();
    localMessage.sendToTarget();
  }

  @Override
  public void addPlaylist(List<IVideo> paramList)
  {
    // Only logs a warning; the list is ignored.
    LogUtils.w(this.tag, "unsupported operation");
  }

  /**
   * Called once, from the constructor, with the root and expandListener. The loader is expected to
   * report through that callback.
   */
  protected abstract PlaylistLoader<VideoNodeBase> createLoader(IVideo paramIVideo, VideoNodeBase paramVideoNodeBase, TreeLoadCallback<VideoNodeBase> paramTreeLoadCallback);

  protected abstract VideoNodeBase createRootNode(IVideo paramIVideo);

  @Override
  public VideoNodeBase getCurrent()
  {
    return this.currentNode;
  }

  /**
   * The parent of the current node is the current playlist. Callers compare it by identity before
   * and after a move to detect a playlist change.
   */
  protected VideoNodeBase getCurrentPlaylistNode()
  {
    if (this.currentNode == null)
    {
      LogUtils.d(this.tag, "getCurrentPlaylist mCurrentNode is null");
      return null;
    }
    LogUtils.d(this.tag, new Object[] { "getCurrentPlaylistNode currentNode = ", this.currentNode.dumpNodeAndParent() });
    return this.currentNode.getParent();
  }

  /**
   * Each call wraps the node in a new NodePlaylist; nothing is cached.
   */
  @Override
  public IPlaylist getCurrentPlaylist()
  {
    synchronized (this.rootNode)
    {
      VideoNodeBase localVideoNodeBase = getCurrentPlaylistNode();
      if (localVideoNodeBase != null)
      {
        LogUtils.d(this.tag, new Object[] { "getCurrentPlaylist ", localVideoNodeBase.dumpNodeAndParent() });
        return new NodePlaylist(this.rootNode, localVideoNodeBase, this.expandListener);
      }
      LogUtils.d(this.tag, "getCurrentPlaylist is null");
      return null;
    }
  }

  /**
   * Peeks only: getNextNode(false) does not commit currentNode, but it can still reset the cursor
   * when looping.
   */
  @Override
  public VideoNodeBase getNext()
  {
    VideoNodeBase localVideoNodeBase = getNextNode(false);
    if (localVideoNodeBase != null)
      return localVideoNodeBase;
    LogUtils.d(this.tag, new Object[] { "getNext return null, ", this });
    return null;
  }

  /**
   * The walk runs on a clone of the cursor and commits only when paramBoolean is true. Containers
   * that can still expand stop the walk with null, video nodes end it, and auto-expanding
   * containers are entered. Other containers are stepped over with nextSibling. For example, with
   * root → A(auto: a1, a2), B(not auto), C(auto: c1) and the cursor past a2, B is skipped and the
   * walk reaches c1.
   */
  protected VideoNodeBase getNextNode(boolean paramBoolean)
  {
    synchronized (this.rootNode)
    {
      TreeIterator localTreeIterator = this.cursor.clone();
      // This wraps the real cursor, not just the clone, so even a peek through getNext moves
      // this.cursor back to the start when loop is on.
      if ((this.loop) && (this.currentNode != null) && (!localTreeIterator.hasNext()))
      {
        this.cursor = this.rootNode.treeIterator();
        localTreeIterator = this.cursor.clone();
      }
      VideoNodeBase nextNode = null;
      if (this.currentNode != null)
      {
        if (this.currentNode.canExpand())
        {
          LogUtils.d(this.tag, new Object[] { "getNextNode current node needExpand ", this.currentNode });
          return null;
        }
        // The children of a current node that does not auto-expand are not visited; the search
        // jumps straight to its next sibling.
        if (!this.currentNode.isAutoExpand())
        {
          nextNode = TreeUtils.nextSibling(this.rootNode, this.currentNode, true);
          localTreeIterator = this.rootNode.treeIterator(nextNode);
          LogUtils.d(this.tag, new Object[] { "getNextNode autoChild=false, moveToNext=", Boolean.valueOf(paramBoolean), " next=", nextNode, " cursor=", localTreeIterator });
        }
      }
      // No sibling was chosen above, so the search steps forward on the cloned iterator.
      if (nextNode == null)
        nextNode = (VideoNodeBase)localTreeIterator.next();
      while (nextNode != null)
      {
        if ((!nextNode.hasVideo()) && (nextNode.canExpand()))
        {
          LogUtils.i(this.tag, new Object[] { "getNextNode needExpand, node=", nextNode });
          return null;
        }
        if (nextNode.getVideo() != null)
        {
          // A committed move keeps the cursor just past the new current node, so later peeks start
          // from there.
          if (paramBoolean)
          {
            this.cursor = localTreeIterator;
            this.currentNode = nextNode;
          }
          LogUtils.d(this.tag, new Object[] { "getNextNode:", nextNode.dumpNodeAndParent(), ", moveToNext=", Boolean.valueOf(paramBoolean) });
          return nextNode;
        }
        if (nextNode.isAutoExpand())
        {
          nextNode = (VideoNodeBase)localTreeIterator.next();
          continue;
        }
        // skip the children of a node that does not expand on its own
        LogUtils.d(this.tag, new Object[] { "getNextNode ignore child, node=", nextNode });
        nextNode = TreeUtils.nextSibling(this.rootNode, nextNode, true);
        if (nextNode != null)
          localTreeIterator = this.rootNode.treeIterator(nextNode);
      }
    }
    LogUtils.d(this.tag, "getNextNode return null");
    return null;
  }

  @Override
  public VideoNodeBase getPrevious()
  {
    // Peeks only; neither currentNode nor cursor is changed.
    VideoNodeBase localVideoNodeBase = getPreviousNode(false);
    if (localVideoNodeBase != null)
      return localVideoNodeBase;
    LogUtils.d(this.tag, new Object[] { "getPrevious return null, ", this });
    return null;
  }

  @Override
  public void setLoop(boolean paramBoolean)
  {
    this.loop = paramBoolean;
  }

  /**
   * Relies on the playlist ref found by findNodeInPlaylist. A found node was taken from its
   * parent's children, so getParent is not null here, but its video may be.
   */
  @Override
  public IVideo getParentVideo(IVideo paramIVideo)
  {
    if (paramIVideo == null)
      return null;
    synchronized (this.rootNode)
    {
      VideoNodeBase node = findNodeInPlaylist(paramIVideo);
      if (node != null)
      {
        VideoNodeBase parentNode = node.getParent();
        return parentNode.getVideo();
      }
    }
    return null;
  }

  @Override
  public IPlaylist getPlaylist(VideoSource paramVideoSource)
  {
    synchronized (this.rootNode)
    {
      VideoNodeBase localVideoNodeBase = getPlaylistNode(paramVideoSource);
      LogUtils.d(this.tag, new Object[] { "getPlaylist type=", paramVideoSource, " ", localVideoNodeBase });
      if (localVideoNodeBase != null)
        return new NodePlaylist(this.rootNode, localVideoNodeBase, this.expandListener);
      return null;
    }
  }

  /**
   * Returns null, not an empty list, when the video is not found or its node has no children. The
   * returned list skips children without a video, so it can still be empty.
   */
  @Override
  public List<IVideo> getSubVideos(IVideo paramIVideo)
  {
    if (paramIVideo == null)
      return null;
    ArrayList<IVideo> localArrayList;
    synchronized (this.rootNode)
    {
      VideoNodeBase localVideoNodeBase = findNodeInPlaylist(paramIVideo);
      if ((localVideoNodeBase == null) || (localVideoNodeBase.getChildCount() <= 0))
        return null;
      localArrayList = new ArrayList<IVideo>(localVideoNodeBase.getChildCount());
      Iterator localIterator = localVideoNodeBase.children().iterator();
      while (localIterator.hasNext())
      {
        VideoNodeBase childNode = (VideoNodeBase)localIterator.next();
        if (childNode.getVideo() != null)
          localArrayList.add(childNode.getVideo());
      }
    }
    return localArrayList;
  }

  @Override
  public boolean isPlaylistReady()
  {
    // False until a loader exists and reports itself loaded.
    return (this.playlistLoader != null) && (this.playlistLoader.isLoaded());
  }

  /**
   * Checks run from strictest to loosest: same instance, then equal tvId together with an UNKNOWN
   * query source, an equal video source, or a source equal to the node's parent playlist. For
   * example, query tvId "x" from S against a node holding tvId "x" from T under a playlist of
   * source S matches on the third check.
   */
  protected boolean isSameVideo(IVideo paramIVideo, VideoNodeBase paramVideoNodeBase)
  {
    if ((paramIVideo != null) && (paramVideoNodeBase != null) && (paramVideoNodeBase.getVideo() != null))
    {
      IVideo localIVideo = paramVideoNodeBase.getVideo();
      if (localIVideo == paramIVideo)
        return true;
      if (StringUtils.equals(paramIVideo.getTvId(), localIVideo.getTvId()))
      {
        if (paramIVideo.getVideoSource() == VideoSource.UNKNOWN)
          return true;
        if (paramIVideo.getVideoSource() == localIVideo.getVideoSource())
          return true;
        if ((paramVideoNodeBase.getParent() != null) && (paramIVideo.getVideoSource() == paramVideoNodeBase.getParent().getVideoSource()))
          return true;
      }
    }
    return false;
  }

  protected void notifyAllPlaylistReady(IVideo paramIVideo)
  {
    // what=2 carries the video itself as the message object.
    this.handler.obtainMessage(2, paramIVideo).sendToTarget();
  }

  /**
   * The old playlist node is taken before the move so that a change of parent can be flagged.
   * Returns null when no next video exists or the tree must load more first. The lock is
   * re-entrant, so the nested lock in getNextNode is fine.
   */
  @Override
  public VideoDataChangeInfo moveToNext()
  {
    synchronized (this.rootNode)
    {
      VideoNodeBase oldPlaylistNode = getCurrentPlaylistNode();
      VideoDataChangeInfo localVideoDataChangeInfo = null;
      VideoNodeBase nextNode = getNextNode(true);
      if (nextNode != null)
      {
        localVideoDataChangeInfo = new VideoDataChangeInfo(nextNode);
        if (oldPlaylistNode != getCurrentPlaylistNode())
          localVideoDataChangeInfo.playlistChanged = true;
        LogUtils.d(this.tag, new Object[] { "moveToNext end ", this });
      }
      else
      {
        LogUtils.w(this.tag, "moveToNext failed");
      }
      return localVideoDataChangeInfo;
    }
  }

  @Override
  public VideoDataChangeInfo moveToPrevious()
  {
    // Mirrors moveToNext, using getPreviousNode(true), and flags playlistChanged when the parent
    // node differs.
    synchronized (this.rootNode)
    {
      VideoNodeBase oldPlaylistNode = getCurrentPlaylistNode();
      VideoDataChangeInfo localVideoDataChangeInfo = null;
      VideoNodeBase previousNode = getPreviousNode(true);
      if (previousNode != null)
      {
        localVideoDataChangeInfo = new VideoDataChangeInfo(previousNode);
        if (oldPlaylistNode != getCurrentPlaylistNode())
          localVideoDataChangeInfo.playlistChanged = true;
        LogUtils.d(this.tag, new Object[] { "moveToPrevious end ", this });
      }
      else
      {
        LogUtils.w(this.tag, "moveToPrevious failed");
      }
      return localVideoDataChangeInfo;
    }
  }

  /**
   * Nothing is removed from the tree. The first node holding a matching video is found and the
   * cursor is placed just before it, so the next forward step returns it. currentNode is not
   * changed, and if no node matches the cursor stays where it was.
   */
  @Override
  public void removeVideo(IVideo paramIVideo)
  {
    if (paramIVideo == null)
    {
      LogUtils.e(this.tag, "setNext album is null");
      return;
    }
    LogUtils.d(this.tag, new Object[] { "setNext album.qpid=", paramIVideo.getAlbumId(), ", album.tvQid=", paramIVideo.getTvId() });
    synchronized (this.rootNode)
    {
      LogUtils.d(this.tag, new Object[] { "setNext ", this });
      TreeIterator<VideoNodeBase> localTreeIterator = this.rootNode.treeIterator();
      VideoNodeBase localVideoNodeBase;
      do
      {
        localVideoNodeBase = localTreeIterator.next();
        if (localVideoNodeBase == null)
          return;
      }
      while ((localVideoNodeBase.getVideo() == null) || (!isSameVideo(paramIVideo, localVideoNodeBase)));
      // step back so that the matched node is returned by the next call to next()
      localTreeIterator.previous();
      this.cursor = localTreeIterator;
    }
  }

  /**
   * Tries three routes in order: no move when the video is already current and the cursor still
   * sits just past it, then a lookup through the video's playlist ref, then a full walk of the
   * tree. On success the video's playlist ref is set to the found node's parent, so later lookups
   * take the fast route. Returns null, with state unchanged, when nothing matches.
   */
  @Override
  public VideoDataChangeInfo jumpToVideo(IVideo paramIVideo)
  {
    VideoDataChangeInfo localVideoDataChangeInfo = null;
    if (paramIVideo == null)
    {
      LogUtils.e(this.tag, "setCurrent album is null");
      return null;
    }
    LogUtils.d(this.tag, new Object[] { "setCurrent album.qpid=", paramIVideo.getAlbumId(), ", album.tvQid=", paramIVideo.getTvId() });
    synchronized (this.rootNode)
    {
      LogUtils.d(this.tag, new Object[] { "setCurrent ", this });
      VideoNodeBase localVideoNodeBase1;
      VideoNodeBase localVideoNodeBase2;
      // The clone().previous() check makes sure the cursor was not repositioned, for example by
      // removeVideo, since currentNode was set.
      if ((this.currentNode != null) && (isSameVideo(paramIVideo, this.currentNode)) && (this.currentNode == this.cursor.clone().previous()))
      {
        LogUtils.i(this.tag, "setCurrent already is current");
        localVideoNodeBase1 = this.currentNode;
        localVideoNodeBase2 = getCurrentPlaylistNode();
      }
      else
      {
        localVideoNodeBase2 = getCurrentPlaylistNode();
        localVideoNodeBase1 = findNodeInPlaylist(paramIVideo);
        if (localVideoNodeBase1 == null)
        {
          TreeIterator<VideoNodeBase> localTreeIterator = this.rootNode.treeIterator();
          VideoNodeBase localVideoNodeBase3;
          do
          {
            localVideoNodeBase3 = localTreeIterator.next();
          }
          while ((localVideoNodeBase3 != null) && ((localVideoNodeBase3.getVideo() == null) || (!isSameVideo(paramIVideo, localVideoNodeBase3))));
          if (localVideoNodeBase3 != null)
          {
            // The walk stopped right after the match, so this iterator already sits just past the
            // new current node.
            this.cursor = localTreeIterator;
            this.currentNode = localVideoNodeBase3;
            localVideoNodeBase1 = localVideoNodeBase3;
          }
        }
        else
        {
          LogUtils.d(this.tag, "setCurrent by findNodeInPlaylist");
          this.cursor = this.rootNode.treeIterator(localVideoNodeBase1);
          this.currentNode = localVideoNodeBase1;
        }
      }
      if (localVideoNodeBase1 != null)
      {
        // This changes the caller's video object, and findNodeInPlaylist and getParentVideo depend
        // on the new ref.
        paramIVideo.setPlaylistRef(localVideoNodeBase1.getParent());
        localVideoDataChangeInfo = new VideoDataChangeInfo(localVideoNodeBase1);
        // A node flagged isResetPlaylist forces a playlist change even when its parent is the same
        // node as before.
        if ((localVideoNodeBase1.isResetPlaylist()) || (localVideoNodeBase2 != getCurrentPlaylistNode()))
        {
          localVideoDataChangeInfo.playlistChanged = true;
          LogUtils.d(this.tag, new Object[] { "setCurrent playlistChanged ", localVideoNodeBase1 });
        }
        LogUtils.d(this.tag, new Object[] { "setCurrent success ", this });
      }
      else
      {
        LogUtils.w(this.tag, new Object[] { "setCurrent no current found ", this });
      }
    }
    return localVideoDataChangeInfo;
  }

  /**
   * Clearing the listener means messages already queued on the handler are dropped when they
   * arrive. The loader is also cancelled so that it stops filling the cleared tree.
   */
  @Override
  public void release()
  {
    synchronized (this.rootNode)
    {
      LogUtils.d(this.tag, new Object[] { "release mTreeNode=", this.rootNode.dumpNodeAndChildren() });
      this.rootNode.clear();
      this.cursor = this.rootNode.treeIterator();
      this.loadListener = null;
      if (this.playlistLoader != null)
        this.playlistLoader.cancelLoad();
      return;
    }
  }

  @Override
  public void reset()
  {
  }

  /**
   * If a next playable node is already reachable, all-ready is posted at once. Otherwise any
   * running load is cancelled and restarted from a clone of the cursor, so the loader continues
   * from the current position. The video argument is only passed on; currentNode is not set here.
   */
  @Override
  public void setCurrentVideo(IVideo paramIVideo)
  {
    VideoNodeBase localVideoNodeBase = getNext();
    LogUtils.d(this.tag, new Object[] { "startLoadPlaylist mCurrentNode=", this.currentNode, ", next=", localVideoNodeBase });
    if (localVideoNodeBase == null)
    {
      if (this.playlistLoader != null)
      {
        this.playlistLoader.cancelLoad();
        this.playlistLoader.load(paramIVideo, this.cursor.clone());
      }
    }
    else
      notifyAllPlaylistReady(paramIVideo);
  }

  /**
   * Runs under the root lock so the dump of children, cursor and current node is taken in one
   * consistent state.
   */
  @Override
  public String toString()
  {
    synchronized (this.rootNode)
    {
      StringBuilder localStringBuilder = new StringBuilder();
      localStringBuilder.append(this.tag).append(" ");
      localStringBuilder.append(TreeUtils.dumpChildren(this.rootNode));
      localStringBuilder.append("-->").append(this.cursor);
      if (this.currentNode != null)
        localStringBuilder.append(" current = ").append(this.currentNode.dumpNodeAndParent());
      else
        localStringBuilder.append(" current = null");
      return localStringBuilder.toString();
    }
  }

  /**
   * A Message carries one obj, so the video and its error travel together in this holder.
   */
  private static class ExceptionInfo
  {
    IVideo video;
    JobError exception;

    ExceptionInfo(IVideo paramIVideo, JobError paramJobError)
    {
      this.video = paramIVideo;
      this.exception = paramJobError;
    }
  }

  /**
   * Root and listener are held weakly, so a playlist kept by a caller does not by itself keep the
   * listener reachable, nor the manager the anonymous listener belongs to.
   */
  private static class NodePlaylist
    implements IPlaylist
  {
    private final WeakReference<TreeLoadCallback<VideoNodeBase>> listenerRef;
    private final VideoNodeBase node;
    private final WeakReference<VideoNodeBase> rootRef;
    private final String tag = "Playlist@" + Integer.toHexString(hashCode());

    NodePlaylist(VideoNodeBase paramVideoNodeBase1, VideoNodeBase paramVideoNodeBase2, TreeLoadCallback<VideoNodeBase> paramTreeLoadCallback)
    {
      this.node = paramVideoNodeBase2;
      this.rootRef = new WeakReference<VideoNodeBase>(paramVideoNodeBase1);
      this.listenerRef = new WeakReference<TreeLoadCallback<VideoNodeBase>>(paramTreeLoadCallback);
    }

    /**
     * Refuses while the node can still expand. After inserting, it fires onNodeChildrenAdded,
     * while still holding the lock, when the listener is alive and the node is still under the
     * same root. That callback fires even when addNode returned null, and the result only decides
     * the returned boolean.
     */
    @Override
    public boolean addVideo(int paramInt, IVideo paramIVideo)
    {
      synchronized (resolveNode())
      {
        if (this.node.canExpand())
          return false;
        VideoNodeBase localVideoNodeBase = this.node.addNode(paramInt, this.node.createVideoNode(paramIVideo));
        TreeLoadCallback<VideoNodeBase> localTreeLoadCallback = this.listenerRef.get();
        if ((localTreeLoadCallback != null) && (TreeUtils.root(this.node) == this.rootRef.get()))
          localTreeLoadCallback.onNodeChildrenAdded(this.node);
        if (localVideoNodeBase != null)
          return true;
      }
      return false;
    }

    /**
     * Always throws; use addVideos(List) to append.
     */
    @Override
    public void addVideos(int paramInt, List<IVideo> paramList)
    {
      throw new UnsupportedOperationException();
    }

    /**
     * Reports the wrapped node's source, not the sources of its children.
     */
    @Override
    public VideoSource getType()
    {
      return this.node.getVideoSource();
    }

    /**
     * Returns whatever the node's getVideos returns, read under the same lock used for edits.
     */
    @Override
    public List<IVideo> getVideos()
    {
      synchronized (resolveNode())
      {
        List localList = this.node.getVideos();
        return localList;
      }
    }

    /**
     * The index counts every direct child, including children without a video. For example, with
     * children [container, v1, v2], indexOf(v2) returns 2. Matching uses equalVideo, not reference
     * identity.
     */
    @Override
    public int indexOf(IVideo paramIVideo)
    {
      if (paramIVideo == null)
      {
        LogUtils.d(this.tag, "Playlist indexOf album is null");
        return -1;
      }
      synchronized (resolveNode())
      {
        ListIterator localListIterator = this.node.listIterator();
        int i = -1;
        while (localListIterator.hasNext())
        {
          i += 1;
          IVideo localIVideo = ((VideoNodeBase)localListIterator.next()).getVideo();
          if ((localIVideo != null) && (localIVideo.equalVideo(paramIVideo)))
            return i;
        }
        return -1;
      }
    }

    /**
     * A null or empty list is ignored, and the existing children are kept. Otherwise all children
     * are replaced and the listener is notified once, after all children are added.
     */
    @Override
    public void setVideos(List<IVideo> paramList)
    {
      if (ListUtils.isEmpty(paramList))
      {
        LogUtils.w(this.tag, new Object[] { "setVideos failed albums=", paramList });
        return;
      }
      synchronized (resolveNode())
      {
        LogUtils.d(this.tag, new Object[] { "setVideos ", this.node.dumpNodeAndParent(), ", size=", Integer.valueOf(paramList.size()) });
        if (this.node.getChildCount() > 0)
          this.node.clear();
        Iterator localIterator = paramList.iterator();
        while (localIterator.hasNext())
          this.node.addNode(this.node.createVideoNode((IVideo)localIterator.next()));
        TreeLoadCallback<VideoNodeBase> localTreeLoadCallback = this.listenerRef.get();
        if ((localTreeLoadCallback != null) && (TreeUtils.root(this.node) == this.rootRef.get()))
          localTreeLoadCallback.onNodeChildrenAdded(this.node);
        LogUtils.d(this.tag, new Object[] { "setPlaylist finished, ", this.node });
      }
    }

    /**
     * Counts direct children, including any that hold no video.
     */
    @Override
    public int size()
    {
      synchronized (resolveNode())
      {
        int i = this.node.getChildCount();
        return i;
      }
    }

    // lock on the tree root while it is alive, else on the playlist node itself
    @NonNull
    private Object resolveNode()
    {
      VideoNodeBase localVideoNodeBase = this.rootRef.get();
      if (localVideoNodeBase == null)
        localVideoNodeBase = this.node;
      return localVideoNodeBase;
    }

    /**
     * Appends at the end. A null or empty list is ignored, and the listener is notified once after
     * all appends.
     */
    @Override
    public void addVideos(List<IVideo> paramList)
    {
      if (ListUtils.isEmpty(paramList))
      {
        LogUtils.e(this.tag, "appendAlbums failed, for albums is empty");
        return;
      }
      synchronized (resolveNode())
      {
        LogUtils.d(this.tag, new Object[] { "appendAlbums size=", Integer.valueOf(paramList.size()), " to ", this.node.dumpNodeAndParent() });
        Iterator localIterator = paramList.iterator();
        while (localIterator.hasNext())
          this.node.addNode(this.node.createVideoNode((IVideo)localIterator.next()));
        TreeLoadCallback<VideoNodeBase> localTreeLoadCallback = this.listenerRef.get();
        if ((localTreeLoadCallback != null) && (TreeUtils.root(this.node) == this.rootRef.get()))
          localTreeLoadCallback.onNodeChildrenAdded(this.node);
        LogUtils.d(this.tag, new Object[] { "appendAlbums done ", this.node.dumpNodeAndChildren() });
      }
    }

    /**
     * Unlike the indexed variant, this does not notify the listener after adding.
     */
    @Override
    public boolean addVideo(IVideo paramIVideo)
    {
      synchronized (resolveNode())
      {
        if (this.node.canExpand())
          return false;
        VideoNodeBase localVideoNodeBase = this.node.addNode(this.node.createVideoNode(paramIVideo));
        if (localVideoNodeBase != null)
          return true;
      }
      return false;
    }
  }

  /**
   * A non-static inner class, so it reads the manager's fields directly. It runs on the main
   * thread without the root lock, except where a called method takes it.
   */
  private class PlaylistHandler extends Handler
  {
    PlaylistHandler(Looper paramLooper)
    {
      super(paramLooper);
    }

    // 1: one playlist ready, 2: all playlists ready, 3: load error
    @Override
    public void handleMessage(Message paramMessage)
    {
      // Each case first checks loadListener, so after release every queued message is dropped.
      switch (paramMessage.what)
      {
      // A new NodePlaylist is built for every ready message, around the node passed in the Pair.
      case 1:
        if (AbsPlaylistManager.this.loadListener != null)
        {
          Pair localPair = (Pair)paramMessage.obj;
          VideoSource localVideoSource = VideoSource.getByInt(paramMessage.arg1);
          AbsPlaylistManager.this.loadListener.onPlaylistReady((IVideo)localPair.first, localVideoSource, new AbsPlaylistManager.NodePlaylist(AbsPlaylistManager.this.rootNode, (VideoNodeBase)localPair.second, AbsPlaylistManager.this.expandListener));
        }
        break;
      // On the first handled all-ready message only: if the current node holds a trailer video and
      // no next node is reachable, loading is restarted through setCurrentVideo. firstLoad is not
      // cleared when no listener is attached.
      case 2:
        if (AbsPlaylistManager.this.loadListener != null)
        {
          IVideo localIVideo = (IVideo)paramMessage.obj;
          AbsPlaylistManager.this.loadListener.onAllPlaylistReady(localIVideo);
          if (firstLoad)
          {
            LogUtils.i(AbsPlaylistManager.this.tag, "VIDEO_All_PLAYLIST_READY first load");
            if ((AbsPlaylistManager.this.currentNode != null) && (AbsPlaylistManager.this.currentNode.getVideo() != null) && (AbsPlaylistManager.this.getNext() == null) && (AbsPlaylistManager.this.currentNode.getVideoSource() == VideoSource.TRAILER))
              AbsPlaylistManager.this.setCurrentVideo(AbsPlaylistManager.this.currentNode.getVideo());
            firstLoad = false;
          }
        }
        break;
      // Forwards the video and error stored by notifyException.
      case 3:
        if (AbsPlaylistManager.this.loadListener != null)
        {
          AbsPlaylistManager.ExceptionInfo localExceptionInfo = (AbsPlaylistManager.ExceptionInfo)paramMessage.obj;
          AbsPlaylistManager.this.loadListener.onException(localExceptionInfo.video, localExceptionInfo.exception);
        }
        break;
      default:
        break;
      }
    }
  }
}
