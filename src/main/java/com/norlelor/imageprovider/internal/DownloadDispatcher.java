/*
 * Hands file, GIF, save, folder-removal and generic tasks to the executor inherited from
 * BaseDispatcher. Before starting a file or GIF download, it asks the inherited sameTasks for a
 * matching request that is already known. When one is found, the new callback joins that request's
 * same-task queue and no second task is created. runningTasks is also inherited and only has tasks
 * added or removed here.
 */
package com.norlelor.imageprovider.internal;

import com.norlelor.download.base.FileRequest;
import com.norlelor.download.base.IFileCallback;
import com.norlelor.download.base.IGifCallback;
import com.norlelor.download.model.SameTaskManager;

public class DownloadDispatcher extends BaseDispatcher
{
    protected void addRunningTask(Runnable r)
    {
        this.runningTasks.addTask(r);
    }

    protected void removeRunningTask(Runnable r)
    {
        this.runningTasks.removeTask(r);
    }

    protected void loadFile(FileRequest fileReq, IFileCallback callback)
    {
        if (joinSameFileTask(this.sameTasks, fileReq, callback)) {
            return;
        }
        DownloadTask task = new DownloadTask(fileReq, callback);
        this.executor.execute(task);
    }

    protected void loadGif(FileRequest fileReq, IGifCallback callback)
    {
        if (joinSameGifTask(this.sameTasks, fileReq, callback)) {
            return;
        }
        GifDownloadTask task = new GifDownloadTask(fileReq, callback);
        this.executor.execute(task);
    }

    protected void addSaveTask(Runnable task)
    {
        this.executor.execute(task);
    }

    /**
     * Unlike the other methods here, this one skips quietly when the executor is null.
     */
    protected void removeFolder(String folderPath)
    {
        RemoveFolderTask task = new RemoveFolderTask(folderPath);
        if (this.executor != null) {
            this.executor.execute(task);
        }
    }

    protected void addTask(Task task)
    {
        this.executor.execute(task);
    }

    /**
     * Returns true when the callback was attached to an existing request, which tells loadFile not
     * to start a task.
     */
    private boolean joinSameFileTask(SameTaskManager sameTasks, FileRequest fileReq, IFileCallback callback)
    {
        FileRequest existReq = findSameTask(sameTasks, fileReq);
        if (existReq != null)
        {
            existReq.getSameTaskQueue().addFileCallback(fileReq, callback);
            return true;
        }
        return false;
    }

    private boolean joinSameGifTask(SameTaskManager sameTasks, FileRequest fileReq, IGifCallback callback)
    {
        FileRequest existReq = findSameTask(sameTasks, fileReq);
        if (existReq != null)
        {
            existReq.getSameTaskQueue().addGifCallback(fileReq, callback);
            return true;
        }
        return false;
    }

    /**
     * Matching rules belong to SameTaskManager.find; a null result means no match was found.
     */
    private FileRequest findSameTask(SameTaskManager sameTasks, FileRequest fileReq)
    {
        return sameTasks.find(fileReq);
    }
}
