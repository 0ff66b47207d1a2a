/*
 * Groups the StreamChunks of one named, indexed segment and routes reads to a chunk by its index
 * relative to firstChunkIndex. Load settings such as the dispatch URL, the stripped load URL with
 * its timestamp, and transport flags live in a static map keyed by this segment's key. Every
 * Segment with the same key therefore reads and writes the same entry. setDispatchUrl or
 * updateLoadInfo creates that entry, the getters return "" or false without it, and releaseChunks
 * removes it for all those segments.
 */
package com.norvabex.hcdntv.hls.tsStream;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Segment {
    /**
     * Shared by every Segment instance; an entry is removed only by releaseChunks.
     */
    private static Map<String, LoadInfo> loadInfos = new HashMap<>();
    long lastRequestPos = -1;
    long lastRequestEnd = 0;
    public long totalBytes = 0;
    /**
     * chunkAt returns null while this is negative, and readInto subtracts it from the requested
     * index.
     */
    int firstChunkIndex = -1;
    public int lastChunkIndex = -1;
    public int loadedCount = 0;
    public int pendingCount = 0;
    public int index;
    public String key;
    public String name;
    private List<StreamChunk> chunks = new ArrayList<>();

    Segment(String name, int index) {
        this.name = name;
        this.index = index;
    }

    void addChunk(StreamChunk chunk) {
        chunks.add(chunk);
    }

    /**
     * Matches on each chunk's retries field, not on list position; the first match wins, and null
     * means none.
     */
    public StreamChunk findChunk(int index) {
        for (int i = 0; i < chunks.size(); i++) {
            if (chunks.get(i).retries == index) {
                return chunks.get(i);
            }
        }
        return null;
    }

    /**
     * Returns the first chunk whose height exceeds the offset, else the last chunk: with heights
     * 100 and 200, offset 150 gives the second and 250 also gives the second. Throws on an empty
     * list.
     */
    StreamChunk chunkForOffset(int offset) {
        for (int i = 0; i < chunks.size(); i++) {
            StreamChunk sc = chunks.get(i);
            if (offset < sc.height)
                return sc;
        }
        return chunks.get(chunks.size() - 1);
    }

    boolean isUproxy() {
        LoadInfo li = loadInfos.get(key);
        if (li != null) {
            return li.uproxy;
        } else {
            return false;
        }
    }

    /**
     * After this, chunks is null, so addChunk, findChunk, chunkForOffset, chunkAt and readInto
     * fail, while totalSize and chunkRanges return 0 and an empty list.
     */
    public int releaseChunks() {
        int total = 0;
        if (chunks != null) {
            for (StreamChunk chunk : chunks) {
                total += chunk.releaseLoader();
            }
            chunks.clear();
            chunks = null;
        }
        // Removes the shared entry, which also drops it for any other Segment with the same key.
        loadInfos.remove(key);
        return total;
    }

    // releases each chunk's loader and sums what the loaders return
    public int totalSize() {
        // Unlike releaseChunks, the list and load info stay in place; a second call sums 0 from
        // each chunk whose loader is already gone.
        int total = 0;
        if (chunks != null) {
            for (StreamChunk chunk : chunks) {
                total += chunk.releaseLoader();
            }
        }
        return total;
    }

    /**
     * Emits two entries per chunk, sampleCount then sampleSum, in the even/odd pair layout that
     * ByteRangeList reads.
     */
    ArrayList<Integer> chunkRanges() {
        ArrayList<Integer> ranges = new ArrayList<>(chunks != null ? chunks.size() : 0);

        if (chunks != null) {
            for (StreamChunk chunk : chunks) {
                ranges.add(chunk.sampleCount);
                ranges.add(chunk.sampleSum);
            }
        }

        return ranges;
    }

    public StreamChunk chunkAt(int index) {
        if (firstChunkIndex >= 0 && index >= firstChunkIndex)
            return chunks.get(index - firstChunkIndex);
        return null;
    }

    int readInto(int chunkIndex, int readPos, int amount, int possible, boolean canBlock, boolean isLastChunk, byte[] arg) {
        try {
            StreamChunk sc = chunks.get(chunkIndex - firstChunkIndex);
            // When the blocking read on the last chunk does not end exactly at endOffset, entries
            // from amount up to 33087 are set to -1, so arg must hold at least 33088 bytes.
            if (canBlock && isLastChunk && readPos + amount != sc.endOffset) {
                for (int i = amount; i < 33088; i++) {
                    arg[i] = -1;
                }
            }
            // The arguments pass through in order as bufOffset, bufLength, totalLength and the two
            // flags.
            return sc.readSegment(arg, readPos, amount, possible, canBlock, isLastChunk);
        } catch (Exception e) {
            e.printStackTrace();
            return -2;
        }
    }

    // get load url
    public String getLoadUrl() {
        LoadInfo li = loadInfos.get(key);
        if (li != null) {
            // urlTime starts at -1, so an entry created only by setDispatchUrl always counts as
            // expired here.
            if (System.currentTimeMillis() - li.urlTime < 300 * 1000) {
                // the load url is reused for five minutes
                return li.loadUrl;
             }
        }
        return "";
    }

    boolean isHttpSock() {
        LoadInfo li = loadInfos.get(key);
        if (li != null) {
            return li.httpsock;
        } else {
            return false;
        }
    }

    void setDispatchUrl(String url) {
        if (loadInfos.get(key) == null) {
            loadInfos.put(key, new LoadInfo());
        }
        LoadInfo li = loadInfos.get(key);
        if (li != null) {
            // Only the first non-empty URL is kept; later calls are ignored until the value is
            // empty again.
            if (li.dispatchURL.equals("")) {
                li.dispatchURL = url;
            }
        }
    }

    String getCleanDispatchUrl() {
        LoadInfo li = loadInfos.get(key);
        if (li != null) {
            // Stripping happens once; later calls return the stored result, and without a '?' the
            // URL is stored unchanged but still marked.
            if (li.hasRemoveParam == false) {
                StringBuilder url = new StringBuilder(li.dispatchURL);
                int queryIndex = url.indexOf("?");
                if (queryIndex != -1) {
                    // Wrapping the query in '&' on both sides lets every parameter, the first and
                    // last included, be cut as "&name=value" up to the next '&'.
                    url.append("&");

                    url.insert(queryIndex + 1, "&");
                    int startPosIndex = url.indexOf("&start=");
                    if (startPosIndex != -1) {
                        // Searching from two past the match skips its own leading '&'; only the
                        // first occurrence of each name is removed.
                        int endPosIndex = url.indexOf("&", startPosIndex + 2);
                        if (endPosIndex != -1) {
                            url.replace(startPosIndex, endPosIndex, "");
                        }
                    }
                    startPosIndex = url.indexOf("&end=");
                    if (startPosIndex != -1) {
                        int endPosIndex = url.indexOf("&", startPosIndex + 2);
                        if (endPosIndex != -1) {
                            url.replace(startPosIndex, endPosIndex, "");
                        }
                    }
                    startPosIndex = url.indexOf("&contentlength=");
                    if (startPosIndex != -1) {
                        int endPosIndex = url.indexOf("&", startPosIndex + 2);
                        if (endPosIndex != -1) {
                            url.replace(startPosIndex, endPosIndex, "");
                        }
                    }
                    startPosIndex = url.indexOf("&hsize=");
                    if (startPosIndex != -1) {
                        int endPosIndex = url.indexOf("&", startPosIndex + 2);
                        if (endPosIndex != -1) {
                            url.replace(startPosIndex, endPosIndex, "");
                        }
                    }
                    startPosIndex = url.indexOf("&tag=");
                    if (startPosIndex != -1) {
                        int endPosIndex = url.indexOf("&", startPosIndex + 2);
                        if (endPosIndex != -1) {
                            url.replace(startPosIndex, endPosIndex, "");
                        }
                    }
                    startPosIndex = url.indexOf("&v=");
                    if (startPosIndex != -1) {
                        int endPosIndex = url.indexOf("&", startPosIndex + 2);
                        if (endPosIndex != -1) {
                            url.replace(startPosIndex, endPosIndex, "");
                        }
                    }
                    // drop the '&' inserted after '?' and the trailing one
                    url.replace(queryIndex + 1, queryIndex + 2, "");
                    // E.g. "h/p?start=0&x=1&v=2" becomes "h/p?&start=0&x=1&v=2&", then "h/p?&x=1&"
                    // after both cuts, then "h/p?x=1".
                    url.replace(url.length() - 1, url.length(), "");

                }
                li.dispatchURL = url.toString();
                li.hasRemoveParam = true;
            }
            return li.dispatchURL;
        }

        return "";
    }

    /**
     * urlTime is compared with System.currentTimeMillis() in getLoadUrl, so callers pass
     * milliseconds from that clock.
     */
    void updateLoadInfo(String url, long urlTime, boolean httpSock, boolean uproxy, String idc) {
        if (loadInfos.get(key) == null) {
            loadInfos.put(key, new LoadInfo());
        }
        LoadInfo li = loadInfos.get(key);
        if (li != null) {
            li.urlTime = urlTime;
            li.httpsock = httpSock;
            li.uproxy = uproxy;
            li.idc = idc;
            // Applies the same parameter stripping as getCleanDispatchUrl, but on each call and
            // into loadUrl instead of dispatchURL.
            if (url.contains("start=")) {
                StringBuilder urlBuilder = new StringBuilder(url);
                int queryIndex = urlBuilder.indexOf("?");
                if (queryIndex != -1) {
                    urlBuilder.append("&");

                    urlBuilder.insert(queryIndex + 1, "&");
                    int startPosIndex = urlBuilder.indexOf("&start=");
                    if (startPosIndex != -1) {
                        int endPosIndex = urlBuilder.indexOf("&", startPosIndex + 2);
                        if (endPosIndex != -1) {
                            urlBuilder.replace(startPosIndex, endPosIndex, "");
                        }
                    }
                    startPosIndex = urlBuilder.indexOf("&end=");
                    if (startPosIndex != -1) {
                        int endPosIndex = urlBuilder.indexOf("&", startPosIndex + 2);
                        if (endPosIndex != -1) {
                            urlBuilder.replace(startPosIndex, endPosIndex, "");
                        }
                    }
                    startPosIndex = urlBuilder.indexOf("&contentlength=");
                    if (startPosIndex != -1) {
                        int endPosIndex = urlBuilder.indexOf("&", startPosIndex + 2);
                        if (endPosIndex != -1) {
                            urlBuilder.replace(startPosIndex, endPosIndex, "");
                        }
                    }
                    startPosIndex = urlBuilder.indexOf("&hsize=");
                    if (startPosIndex != -1) {
                        int endPosIndex = urlBuilder.indexOf("&", startPosIndex + 2);
                        if (endPosIndex != -1) {
                            urlBuilder.replace(startPosIndex, endPosIndex, "");
                        }
                    }
                    startPosIndex = urlBuilder.indexOf("&tag=");
                    if (startPosIndex != -1) {
                        int endPosIndex = urlBuilder.indexOf("&", startPosIndex + 2);
                        if (endPosIndex != -1) {
                            urlBuilder.replace(startPosIndex, endPosIndex, "");
                        }
                    }
                    startPosIndex = urlBuilder.indexOf("&v=");
                    if (startPosIndex != -1) {
                        int endPosIndex = urlBuilder.indexOf("&", startPosIndex + 2);
                        if (endPosIndex != -1) {
                            urlBuilder.replace(startPosIndex, endPosIndex, "");
                        }
                    }

                    urlBuilder.replace(queryIndex + 1, queryIndex + 2, "");
                    urlBuilder.replace(urlBuilder.length() - 1, urlBuilder.length(), "");
                }
                li.loadUrl = urlBuilder.toString();

            } else {
                li.loadUrl = url;
            }
        }
    }

    private class LoadInfo {
        String dispatchURL = "";
        /**
         * Set once dispatchURL has been stripped, so getCleanDispatchUrl does not process it
         * again.
         */
        boolean hasRemoveParam = false;
        String loadUrl = "";
        long urlTime = -1;
        boolean uproxy = false;
        boolean httpsock = false;
        String idc = "";
    }

}
