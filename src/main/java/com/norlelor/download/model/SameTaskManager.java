package com.norlelor.download.model;

import com.norlelor.download.base.FileRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * The requests whose download is under way, so that a second request for the same file waits for
 * that download instead of starting another.
 */
public class SameTaskManager {
    private final List<FileRequest> requests = new ArrayList<FileRequest>();

    public synchronized void add(FileRequest request) {
        requests.add(request);
    }

    public synchronized void remove(FileRequest request) {
        requests.remove(request);
    }

    /** The request under way for the same file, or null. */
    public synchronized FileRequest find(FileRequest request) {
        for (FileRequest existing : requests) {
            if (existing.isSameTask(request)) {
                return existing;
            }
        }
        return null;
    }
}
