package com.tortevik.hls.sysModel;

import com.tortevik.common.StreamBuffer;
import com.tortevik.common.task.ITask;
import com.tortevik.common.task.TaskManager;
import com.tortevik.common.utils.LoggerUtil;
import com.tortevik.decoder.localserver.lserver.ContentType;
import com.tortevik.hls.ICallBack;
import com.tortevik.hls.util.UDP;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.MulticastSocket;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.TimeZone;
import java.util.concurrent.CountDownLatch;

@SuppressWarnings("Convert2Diamond")
public class SYSTask
{
    /**
     * 1073741824 bytes. When loadPos reaches this, MultiLoadThread moves the unread tail into a
     * fresh buffer and restarts the positions near zero, so the int offsets never grow past this
     * size plus one datagram.
     */
    private static final int ONE_GB = 1024 * 1024 * 1024;

    // 检测时间 ms
    private static final int CHECK_TIME = 3000;

    // 本地http服务端口
    private static int port = 30001;

    // 链接地址
    private String url = "";

    // TS拉流任务
    private ITask<?> multiLoadTask;

    // TS检测任务
    private ITask<?> multiCheckTask;

    // 启动本地server
    private ITask<?> localServerTask;

    /**
     * HTTPParse tasks started by LocalServerThread. The list object is also the monitor under
     * which tasks are added and under which MainThread stops and clears them, so the two cannot
     * interleave.
     */
    private List<ITask<?>> httpParseTask = new ArrayList<ITask<?>>();

    // 同一锁
    private final Object lock = new Object();

    // TS流写的位移
    private volatile int loadPos = 0;

    // TS流读的位移
    private volatile int readPos = -1;

    // TS流推流开始位置
    private volatile int filPos = -1;

    // 停止标志
    private volatile boolean onStop = false;

    // 非空重构数据
    private byte[] patPmtData = new byte[376];

    // 同一锁
    private final Object socketLock = new Object();

    // 本地服务对象
    private volatile ServerSocket serverSocket = null;


    // 同一锁
    private final Object multiSocketLock = new Object();

    // multi socket对象
    private volatile MulticastSocket multiSocket = null;

    // multi组播地址
    private volatile InetAddress address = null;


    // TS内存流
    private volatile StreamBuffer.SBuffer multiSBuffer;

    // 循环缓冲区大小
    private volatile int cyclCacheSize = 0;

    /**
     * Counts down once per helper task (server, load, check) from their finally blocks; MainThread
     * waits on it before recycling multiSBuffer, so the buffer is not returned while those tasks
     * can still touch it.
     */
    private volatile CountDownLatch countDownLatch;

    // 校验头
    private final boolean checkData = false;

    /**
     * Set by whichever task reports a failure first; later failures see it and skip the callback,
     * so the listener is normally told about one error per run.
     */
    private volatile boolean onError = false;

    private final ICallBack iCallBack;

    /**
     * Passed back with every onError and serverReady call so the listener can tell instances
     * apart.
     */
    private int taskId;

    private ITask<?> mainTask;


    /**
     * Construction already starts the work: MainThread is queued here and brings up the other
     * tasks, so no separate start call exists.
     */
    public SYSTask(ICallBack iCallBack, int taskId, String url)
    {
        this.iCallBack = iCallBack;

        this.taskId = taskId;

        this.url = url;

        mainTask = TaskManager.getInstance().addTask(new MainThread());
    }

    /**
     * onStop is set before the task is stopped so that exceptions raised while shutting down are
     * not reported as errors through iCallBack.
     */
    public void stop()
    {
        onStop = true;
        TaskManager.getInstance().stopTask(mainTask);

        LoggerUtil.w("stop end");
    }

    private class MainThread implements ITask<Boolean>
    {

        @Override
        public boolean isRunning()
        {
            return true;
        }

        @Override
        public void setRunning(boolean running)
        {

        }

        @Override
        public Boolean call()
        {
            try
            {
                // Created before any helper is queued, because each helper's finally block counts
                // it down and would otherwise find it unset. The count of 3 matches the three
                // helpers started below.
                countDownLatch = new CountDownLatch(3);

                // Must exist before MultiLoadThread runs, since that task writes into it on its
                // first datagram.
                multiSBuffer = StreamBuffer.getInstance().getBuffer("REMUXER");

                // 启动本地server
                localServerTask = TaskManager.getInstance().addTask(new LocalServerThread());

                // 拉取组播数据
                multiLoadTask = TaskManager.getInstance().addTask(new MultiLoadThread());

                // 检测组播情况
                multiCheckTask = TaskManager.getInstance().addTask(new MultiCheckThread());

                // Does no work; the loop only keeps the task alive until an interrupt or exception
                // sends control into the cleanup in finally.
                while (!Thread.interrupted())
                {
                    Thread.sleep(5000);
                }
            }
            catch (InterruptedException e)
            {
                e.printStackTrace();
                LoggerUtil.i("InterrutedException by stop");
                // 通知
                if (!onError && !onStop)
                {
                    onError = true;
                    // Code -11 marks a failure of the coordinating task itself.
                    iCallBack.onError(-11, -11, 0, taskId);
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
                LoggerUtil.w("MainThread Exception");
                // 通知
                if (!onError && !onStop)
                {
                    onError = true;
                    iCallBack.onError(-11, -11, 0, taskId);
                }
            }
            finally
            {
                LoggerUtil.i("MainThread exit start");

                // Closing the server socket makes a blocked accept() in LocalServerThread throw,
                // which is how that task leaves its accept loop. Taking socketLock keeps this from
                // running in the middle of a bind attempt.
                synchronized (socketLock)
                {
                    if (null != serverSocket)
                    {
                        try
                        {
                            serverSocket.close();
                        }
                        catch (IOException e)
                        {
                            e.printStackTrace();
                            LoggerUtil.i("ServerSocket close Exception");
                        }
                    }
                }

                synchronized (multiSocketLock)
                {
                    if (null != multiSocket)
                    {
                        try
                        {
                            // Leaving the group can fail if the join never completed; that is
                            // ignored because the socket is closed right after anyway.
                            multiSocket.leaveGroup(address);
                        }
                        catch (IOException ignored)
                        {

                        }

                        LoggerUtil.i("multiSocket close");
                        // Closing the socket makes a blocked receive() in MultiLoadThread throw,
                        // ending its loop; nulling it lets a second pass through here skip the
                        // close.
                        multiSocket.close();
                        multiSocket = null;

                        LoggerUtil.i("multiSocket close");
                    }
                }

                // The server socket is already closed at this point, and LocalServerThread checks
                // isClosed under this same monitor before adding a task, so no new HTTPParse task
                // can be added after this list is cleared.
                synchronized (httpParseTask)
                {
                    if (httpParseTask.size() > 0)
                    {
                        for (int i = 0; i < httpParseTask.size(); i++)
                        {
                            TaskManager.getInstance().stopTask(httpParseTask.get(i));
                        }

                        httpParseTask.clear();
                    }
                }

                synchronized (lock)
                {
                    // Wakes any HTTPParse task parked in lock.wait so it can notice it is being
                    // stopped without waiting for its timeout.
                    lock.notifyAll();
                }

                TaskManager.getInstance().stopTask(multiLoadTask);
                TaskManager.getInstance().stopTask(multiCheckTask);
                TaskManager.getInstance().stopTask(localServerTask);

                try
                {
                    // Blocks until all three helpers have run their finally blocks; only after
                    // that is it known that MultiLoadThread no longer writes into multiSBuffer.
                    countDownLatch.await();
                }
                catch (InterruptedException e)
                {
                    e.printStackTrace();
                    LoggerUtil.w("InterruptedException");
                }

                synchronized (lock)
                {
                    // Done under lock because HTTPParse tasks read the buffer under the same lock;
                    // after this they see null.
                    StreamBuffer.getInstance().recycleBuffer(multiSBuffer);
                    multiSBuffer = null;
                }

                LoggerUtil.i("MainThread exit end");
            }

            return true;
        }

        @Override
        public void cleanup()
        {

        }
    }

    private class LocalServerThread implements ITask<Boolean>
    {
        @Override
        public boolean isRunning()
        {
            return true;
        }

        @Override
        public void setRunning(boolean running)
        {

        }

        @Override
        public Boolean call()
        {
            try
            {
                // 确定起始位置
                while (filPos == -1)
                {
                    if (Thread.interrupted())
                        throw new InterruptedException("InterruptedException");

                    Thread.sleep(1L);
                }

                // 等待缓存足够数据后再推流
                while (loadPos - filPos <= 256000)
                {
                    Thread.sleep(1L);
                }

                if (Thread.interrupted())
                {
                    throw new InterruptedException("InterruptedException");
                }

                // Up to three bind attempts; each failure uses one attempt, and each attempt
                // advances the static port whether it succeeded or not.
                int bindCount = 3;
                synchronized (socketLock)
                {
                    // Runs under socketLock so MainThread's cleanup either sees no socket or a
                    // fully bound one, never one half set up.
                    while (null == serverSocket && bindCount > 0 && !Thread.interrupted())
                    {
                        // 本地服务启动
                        try
                        {
                            serverSocket = new ServerSocket();
                            serverSocket.setReuseAddress(true);
                            // The port is static, so each bind attempt moves this and the next
                            // SYSTask instance to the following port, for example 30001, then 30002.
                            synchronized (SYSTask.class)
                            {
                                try
                                {
                                    serverSocket.bind(new InetSocketAddress("127.0.0.1", port));
                                }
                                finally
                                {
                                    port++;
                                }
                            }
                        }
                        catch (IOException e)
                        {
                            // A failed attempt closes and drops the partly created socket so the
                            // loop condition, which tests for null, tries again on the next port.
                            bindCount--;

                            if (null != serverSocket)
                            {
                                try
                                {
                                    serverSocket.close();
                                }
                                catch (IOException ie)
                                {
                                    ie.printStackTrace();
                                    LoggerUtil.w("SYSServer close error");
                                }
                                serverSocket = null;
                            }

                            e.printStackTrace();
                            LoggerUtil.w("SYSServer error");
                        }
                    }
                }

                // Still null after three failed binds, or after an interrupt ended the loop early;
                // the listener gets code -66 and no URL.
                if (null == serverSocket)
                {
                    LoggerUtil.e("SYSServer ini error");

                    // 通知
                    if (!onError && !onStop)
                    {
                        onError = true;
                        iCallBack.onError(-66, -66, 0, taskId);
                    }

                    return false;
                }

                // 通知拉流端地址
                iCallBack.serverReady("http://127.0.0.1:" + serverSocket.getLocalPort() + "/multi.ts", taskId);

                // 进行循环监听
                while (true)
                {
                    // Blocks until a client connects; once MainThread closes the server socket
                    // this throws and the exception path below ends the task, silently when onStop
                    // is set.
                    Socket socket = serverSocket.accept();

                    // A 2 second read timeout bounds how long HTTPParse waits for the request
                    // header before failing.
                    socket.setSoTimeout(2000);

                    // 交给HTTPParse处理请求
                    InputStream inputStream = socket.getInputStream();
                    synchronized (httpParseTask)
                    {
                        // Checked inside the same monitor MainThread uses to stop and clear the
                        // tasks, so a connection accepted during shutdown is closed here instead
                        // of being handed to a task nobody will stop.
                        if (serverSocket.isClosed())
                        {
                            socket.close();
                            break;
                        }

                        // Each connection gets its own task and is recorded so MainThread can stop
                        // it during cleanup.
                        ITask task = TaskManager.getInstance().addTask(new HTTPParse(inputStream, socket));
                        httpParseTask.add(task);
                    }

                    if (Thread.interrupted() || serverSocket.isClosed())
                    {
                        break;
                    }

                }
            }
            catch (InterruptedException e)
            {
                e.printStackTrace();

                // 通知
                if (!onError && !onStop)
                {
                    onError = true;
                    // Code -77 covers failures of the local server task, including an accept that
                    // throws after the socket is closed outside a stop.
                    iCallBack.onError(-77, -77, 0, taskId);
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
                LoggerUtil.w("catch Exception");

                // 通知
                if (!onError && !onStop)
                {
                    onError = true;
                    iCallBack.onError(-77, -77, 0, taskId);
                }
            }
            finally
            {
                LoggerUtil.i("LocalServerThread exit");

                countDownLatch.countDown();
            }

            return true;
        }

        @Override
        public void cleanup()
        {

        }
    }

    private class MultiLoadThread implements ITask<Boolean>
    {
        @Override
        public boolean isRunning()
        {
            return true;
        }

        @Override
        public void setRunning(boolean running)
        {

        }

        @Override
        public Boolean call()
        {
            try
            {
                LoggerUtil.i("-->> request :" + url);

                String host = null;
                // This local shadows the static HTTP port; it holds the multicast port parsed from
                // url.
                int port = 0;

                // 解析地址
                try
                {
                    // A url that UDP cannot parse is reported as -22 and rethrown; the outer catch
                    // then finds onError already set and does not report it a second time.
                    UDP udp = new UDP(url);
                    host = udp.getHost();
                    port = udp.getPort();
                }
                catch (Exception e)
                {
                    LoggerUtil.e("BAD UDP URL: " + url);
                    // 通知
                    if (!onError && !onStop)
                    {
                        onError = true;
                        iCallBack.onError(-22, -22, 0, taskId);
                    }

                    throw e;
                }

                LoggerUtil.i("Multi info: " + host + ", " + port);

                // The socket and group address are published under multiSocketLock, so
                // MainThread's cleanup sees either null or a socket that has joined the group.
                synchronized (multiSocketLock)
                {
                    multiSocket = new MulticastSocket(port);

                    // If no datagram arrives for 5 seconds, receive throws SocketTimeoutException
                    // and the task ends with code -33.
                    multiSocket.setSoTimeout(5000);

                    address = InetAddress.getByName(host);

                    multiSocket.joinGroup(address);
                }

                int bufferSize = multiSocket.getReceiveBufferSize();

                // The packet buffer is sized from the socket's receive buffer, falling back to
                // 5120 bytes when that reports zero or less.
                cyclCacheSize = (bufferSize > 0) ? bufferSize : 5120;

                LoggerUtil.i("MultiSocket receive size: " + cyclCacheSize);

                byte[] cacheData = new byte[cyclCacheSize];

                DatagramPacket packet = new DatagramPacket(cacheData, cyclCacheSize);

                long now = 0;
                long temp = System.currentTimeMillis();
                long interval = 0;
                int lastLoadPos = 0;

                // 进行循环监听
                while (!Thread.interrupted())
                {
                    multiSocket.receive(packet);

                    synchronized (lock)
                    {
                        // Appends at the buffer's own write position, while loadPos counts the
                        // same bytes; both change inside one lock section so readers never see one
                        // advanced without the other.
                        multiSBuffer.writeData(packet.getData(), packet.getOffset(), multiSBuffer.getWritePos(), packet.getLength());
                        loadPos += packet.getLength();

                        // Rebasing step. start is readPos when a client is reading, otherwise
                        // loadPos, making the copied length 0. Example: readPos 1073741000 and
                        // loadPos 1073741900 copy 900 bytes to offset 0, then readPos becomes 0
                        // and loadPos 900. With no reader, loadPos simply drops to 0.
                        if (loadPos >= ONE_GB)
                        {
                            LoggerUtil.w("recopy: " + readPos + ", " + loadPos);
                            int start = (readPos == -1) ? loadPos : readPos;
                            int minus = loadPos - start;

                            StreamBuffer.SBuffer temBuffer = StreamBuffer.getInstance().getBuffer("REMUXER");
                            temBuffer.writeSBufferData(multiSBuffer, start, 0, minus);

                            if (readPos != -1)
                            {
                                readPos = 0;
                            }
                            loadPos = minus;

                            StreamBuffer.getInstance().recycleBuffer(multiSBuffer);

                            multiSBuffer = temBuffer;

                            LoggerUtil.w("recopy: " + readPos + ", " + loadPos);
                        }

                        // Wakes HTTPParse tasks waiting in lock.wait so new data is sent without
                        // waiting out their timeout.
                        lock.notifyAll();
                    }

                    now = System.currentTimeMillis();
                    interval = now - temp;

                    // Logs bytes per millisecond roughly every 3 seconds: 3000000 bytes over 3000
                    // ms logs 1000.0.
                    if (interval >= CHECK_TIME)
                    {
                        LoggerUtil.i("data load rate: " + ((float)(loadPos - lastLoadPos)) / interval);

                        // 重新计算写入
                        temp = now;
                        lastLoadPos = loadPos;
                    }
                }
            }
            catch (SocketTimeoutException e)
            {
                e.printStackTrace();

                // 通知
                if (!onError && !onStop)
                {
                    onError = true;
                    // Code -33 covers a receive timeout as well as any other failure while joining
                    // or reading the group.
                    iCallBack.onError(-33, -33, 0, taskId);
                }
            }
            catch (Exception e)
            {
                LoggerUtil.w("Exception");
                e.printStackTrace();

                // 通知
                if (!onError && !onStop)
                {
                    onError = true;
                    iCallBack.onError(-33, -33, 0, taskId);
                }
            }
            finally
            {
                LoggerUtil.i("MultiLoadThread exit");
                // Counts down even on failure, so MainThread's await is not held up by this task.
                countDownLatch.countDown();
            }

            return true;
        }

        @Override
        public void cleanup()
        {

        }
    }

    /**
     * 检查组播任务
     */
    private class MultiCheckThread implements ITask<Boolean>
    {
        @Override
        public boolean isRunning()
        {
            return true;
        }

        @Override
        public void setRunning(boolean running)
        {

        }

        @Override
        public Boolean call()
        {
            try
            {
                // 推流从起始位置开始
                filPos = 0;
            }
            catch (Exception e)
            {
                e.printStackTrace();
                LoggerUtil.w("MultiCheckThread Exception");

                // 通知
                if (!onError && !onStop)
                {
                    onError = true;
                    iCallBack.onError(-44, -44, 0, taskId);
                }
            }
            finally
            {
                LoggerUtil.i("MultiCheckThread exit");

                // This task finishes right away, so its latch count is released almost as soon as
                // it starts.
                countDownLatch.countDown();
            }

            return true;
        }

        @Override
        public void cleanup()
        {

        }
    }

    /**
     * http服务解析类
     */
     private class HTTPParse implements ITask<Boolean>
    {
        /**
         * The socket used by the client.
         */
        private Socket socket;

        /**
         * HTTP protocol version used for the response.
         */
        private String protocolVersion;

        /**
         * The input stream that we receive data from.
         */
        private InputStream inputStream;

        /**
         * The output stream that we send data to.
         */
        private OutputStream outputStream;

        /**
         * Upper bound for the request header: everything up to the blank line must arrive within
         * these 8192 bytes.
         */
        private static final int BUF_SIZE = 8192;

        /**
         * Sent as the Content-Type and also used to pick the encoding of the header writer.
         */
        private static final String MIME_UNKNOWN = "video/MP2T";

        /**
         * Message for the exceptions that abort a request; they all end in the catch that reports
         * -55.
         */
        private static final String SocketException = "SocketException";

        public HTTPParse(InputStream inputStream, Socket socket)
        {
            this.socket = socket;
            this.inputStream = inputStream;
        }

        @Override
        public boolean isRunning()
        {
            return true;
        }

        @Override
        public void setRunning(boolean running)
        {

        }

        /**
         * 解析HTTP请求
         */
        private void decodeHeader(BufferedReader in, Map<String, String> parms, Map<String, String> headers)
                throws Exception
        {
            // Reads the request line as method, uri and an optional version, e.g. "GET /multi.ts
            // HTTP/1.1", then header lines until a blank line or end of input. A stream that ends
            // before the first line returns leaving both maps unchanged.
            try
            {
                String inLine = in.readLine();

                if (inLine == null)
                {
                    return;
                }

                StringTokenizer st = new StringTokenizer(inLine);
                if (!st.hasMoreTokens())
                {
                    throw new Exception(SocketException);
                }

                String method = st.nextToken();
                parms.put("method", method);

                if (!st.hasMoreTokens())
                {
                    LoggerUtil.e("Status.BAD_REQUEST no uri");
                    // 连接错误
                    throw new Exception(SocketException);
                }

                String uri = st.nextToken();

                // If there's another token, that is the protocol version,
                // otherwise assume HTTP/1.1.
                if (st.hasMoreTokens())
                {
                    protocolVersion = st.nextToken();
                }
                else
                {
                    // A request line with only method and uri is treated as HTTP/1.1.
                    protocolVersion = "HTTP/1.1";
                    LoggerUtil.w("no version specified");
                }

                String line = in.readLine();
                while (line != null && !line.trim().isEmpty())
                {
                    // Splits at the first colon; "Range: bytes=0-" becomes key "range" and value
                    // "bytes=0-". Lines without a colon are skipped, and a repeated header keeps
                    // its last value.
                    int p = line.indexOf(':');
                    if (p >= 0)
                    {
                        headers.put(line.substring(0, p).trim().toLowerCase(Locale.US), line.substring(p + 1).trim());
                    }
                    line = in.readLine();
                }

                // Stored only after all headers are read, so a failure while reading headers
                // leaves no uri in parms.
                parms.put("uri", uri);
            }
            catch (Exception ioe)
            {
                LoggerUtil.w("Status.INTERNAL_ERROR");

                throw ioe;
            }
        }


        /**
         * Returns the offset just past the first CRLFCRLF or LFLF within the first rlen bytes, or
         * 0 if neither is present. For "GET / HTTP/1.1\r\n\r\n" (18 bytes) the match starts at 14
         * and 18 is returned.
         */
        private int findHeaderEnd(final byte[] buf, int rlen)
        {
            int splitByte = 0;
            while (splitByte + 1 < rlen)
            {
                // \r\n\r\n
                if (buf[splitByte] == '\r' && buf[splitByte + 1] == '\n' && splitByte + 3 < rlen
                        && buf[splitByte + 2] == '\r' && buf[splitByte + 3] == '\n')
                {
                    return splitByte + 4;
                }

                // \n\n
                if (buf[splitByte] == '\n' && buf[splitByte + 1] == '\n')
                {
                    return splitByte + 2;
                }
                splitByte++;
            }
            return 0;
        }


        public Socket getSocket()
        {
            return socket;
        }


        /**
         * Writes one header as "key: value" ending in CRLF.
         */
        protected void printHeader(PrintWriter pw, String key, String value)
        {
            pw.append(key).append(": ").append(value).append("\r\n");
        }

        @Override
        public Boolean call()
        {
            try
            {
                // Read the first 8192 bytes.
                // The full header should fit in here.
                // Do NOT assume that a single read will get the entire header at once!
                byte[] buf = new byte[BUF_SIZE];
                int splitbyte = 0;
                int rlen = 0;
                int offset = 0;

                // Marks the start so the stream can be rewound past the header later; the rewind
                // is only tried when markSupported reports true.
                inputStream.mark(8192);
                rlen = inputStream.read(buf, 0, BUF_SIZE);

                LoggerUtil.i("first data: " + new String(buf));

                // -1 means the client closed the connection before sending anything.
                if (rlen == -1)
                {
                    throw new Exception(SocketException);
                }

                int read = rlen;
                splitbyte = 0;
                offset = 0;
                // Keeps reading until a header end is found, the stream ends (-1), or the buffer
                // is full: at offset 8192 the read asks for 0 bytes, returns 0 and the loop stops.
                // A stall longer than the 2 second socket timeout throws instead.
                while (read > 0 && !Thread.interrupted())
                {
                    offset += read;

                    splitbyte = findHeaderEnd(buf, offset);

                    if (splitbyte > 0)
                    {
                        break;
                    }

                    read = inputStream.read(buf, offset, 8192 - offset);
                }


                // If bytes past the header were read, rewinds to the mark and skips exactly the
                // header so those bytes stay unread in the stream.
                if (splitbyte < offset && inputStream.markSupported())
                {
                    inputStream.reset();
                    inputStream.skip(splitbyte);
                }


                Map<String, String> headers = new HashMap<String, String>();
                // Create a BufferedReader for parsing the header.
                ByteArrayInputStream hbis = new ByteArrayInputStream(buf, 0, offset);

                BufferedReader hin = new BufferedReader(new InputStreamReader(hbis));

                // Decode the header into params and header java properties
                Map<String, String> pre = new HashMap<String, String>();

                decodeHeader(hin, pre, headers);

                // When decodeHeader found no request line, method is null and the contains call
                // throws, which ends in the -55 report like the other rejections.
                String method = pre.get("method");
                // Any method not containing "GET" is rejected before a response is sent.
                if (!method.contains("GET"))
                {
                    LoggerUtil.w("This request is not GET Method");
                    throw new Exception(SocketException);
                }

                String uri = pre.get("uri");

                long now = 0;

                String connection = headers.get("connection");

                // 解析Range请求头,结果不影响推流
                String range = headers.get("range");
                if (range != null && range.startsWith("bytes="))
                {
                    range = range.substring("bytes=".length());
                    int minus = range.indexOf('-');
                    if (minus > 0)
                    {
                        try
                        {
                            Long.parseLong(range.substring(0, minus));
                            if (minus + 1 > range.length())
                            {
                                Long.parseLong(range.substring(minus + 1));
                            }
                        }
                        catch (NumberFormatException ignored)
                        {
                        }
                    }
                }

                boolean keepAlive = "HTTP/1.1".equals(protocolVersion) && (connection == null || !connection.matches("(?i).*close.*"));

                // The path only has to contain ".ts"; anything else ends the connection without a
                // response.
                if (uri == null || !uri.contains(".ts"))
                {
                    throw new Exception(SocketException);
                }

                outputStream = socket.getOutputStream();
                // Each write to the client is at most the socket's send buffer size, or 33088
                // bytes when that reports zero or less.
                int sendBufferSize = (socket.getSendBufferSize() > 0) ? socket.getSendBufferSize() : 33088;
                byte[] buff = new byte[sendBufferSize];

                SimpleDateFormat gmtFrmt;
                // Formats the Date header in GMT with English day and month names, as HTTP dates
                // require.
                gmtFrmt = new SimpleDateFormat("E, d MMM yyyy HH:mm:ss 'GMT'", Locale.US);
                gmtFrmt.setTimeZone(TimeZone.getTimeZone("GMT"));

                int bufferLength = 0;
                int cacheDataStart = 0;
                long readPosLast = 0;

                OutputStreamWriter writer = null;
                BufferedWriter bufferedWriter = null;
                PrintWriter pw = null;

                try
                {
                    writer = new OutputStreamWriter(outputStream, new ContentType(MIME_UNKNOWN).getEncoding());
                    bufferedWriter = new BufferedWriter(writer);
                    pw = new PrintWriter(bufferedWriter, false);

                    // The response has no Content-Length; the body is the raw stream and runs
                    // until the loop ends or a write fails.
                    pw.append("HTTP/1.1 ").append("200 OK").append(" \r\n");

                    printHeader(pw, "Content-Type", MIME_UNKNOWN);

                    printHeader(pw, "Date", gmtFrmt.format(new Date()));
                    printHeader(pw, "Connection", "keep-alive");
                    printHeader(pw, "Accept-Ranges", "none");
                    printHeader(pw, "transferMode", "Streaming");
                    pw.append("\r\n");
                    // The header must be flushed before streaming, because the body goes straight
                    // to outputStream and bypasses pw's buffer.
                    pw.flush();

                    boolean firstRead = true;


                    long temp = System.currentTimeMillis();

                    // 循环推送TS数据
                    while (!Thread.interrupted())
                    {
                        synchronized (lock)
                        {
                            // The first client to arrive sets the shared readPos to filPos and
                            // sends nothing in that pass. readPos is a single field, so a later
                            // client skips this branch and reads from wherever the shared cursor
                            // already is.
                            if (firstRead && readPos == -1 && filPos != -1 && loadPos > filPos)
                            {
                                firstRead = false;
                                readPos = filPos;
                                readPosLast = readPos;
                                bufferLength = 0;
                            }
                            else
                            {
                                if (readPos != -1 && loadPos > readPos)
                                {
                                    // 写之前拿一次数据
                                    cacheDataStart = readPos;
                                    // Sends what is loaded but capped at one send buffer: with
                                    // readPos 0, loadPos 100000 and a 33088 buffer, 33088 bytes
                                    // are copied and readPos becomes 33088.
                                    bufferLength = Math.min(loadPos - readPos, sendBufferSize);
                                    multiSBuffer.readData(cacheDataStart, buff, 0, bufferLength);

                                    readPos += bufferLength;


                                    // Once readPos passes 1048576, removeRange is called with the
                                    // offset 1 MiB behind it; readPos 1500000 passes 451424.
                                    if (readPos > 1024 * 1024)
                                    {
                                        multiSBuffer.removeRange(readPos - 1024 * 1024);
                                    }
                                }
                                else
                                {
                                    // Nothing new to send; waiting releases lock for up to 1 ms or
                                    // until MultiLoadThread's notifyAll, so the loader can keep
                                    // writing.
                                    lock.wait(1L);
                                    bufferLength = 0;
                                }
                            }
                        }

                        // The network write happens outside lock, so a slow client does not hold
                        // up MultiLoadThread; buff belongs to this task alone.
                        if (bufferLength > 0)
                        {
                            outputStream.write(buff, 0, bufferLength);
                            outputStream.flush();
                        }


                        now = System.currentTimeMillis();

                        long interval = now - temp;

                        // Logs bytes per millisecond from the change in the shared readPos, so
                        // with several clients it shows their combined progress.
                        if (interval >= CHECK_TIME)
                        {
                            float readRate = ((float)(readPos - readPosLast)) / interval;

                            LoggerUtil.i("data push rate: " + readRate);

                            // 重新计算写入
                            temp = now;
                            readPosLast = readPos;
                        }
                    }

                    try
                    {
                        writer.close();
                        bufferedWriter.close();
                        pw.close();
                    }
                    catch (IOException ignored) {}
                }
                finally
                {
                    // Runs on every path out of the streaming block, including a failed write, so
                    // the writers are closed even when the loop above never finishes normally.
                    try
                    {
                        if (null != writer)
                        {
                            writer.close();
                        }

                        if (null != bufferedWriter)
                        {
                            bufferedWriter.close();
                        }

                        if (null != pw)
                        {
                            pw.close();
                        }
                    }
                    catch (IOException ignored) {}
                }

            }
            catch (Exception ioe)
            {
                // Any failure, including a client that disconnects mid-stream, is reported as -55
                // unless another error was reported first or stop() was called.
                if (!onError && !onStop)
                {
                    onError = true;
                    iCallBack.onError(-55, -55, 0, taskId);
                }
            }
            finally
            {

                LoggerUtil.i("HTTPParse exit start");

                // Closes input, output and then the socket, each separately, so a failure closing
                // one does not skip the others.
                if (null != inputStream)
                {
                    try
                    {
                        inputStream.close();
                        inputStream = null;
                    }
                    catch (IOException e)
                    {
                        LoggerUtil.w("IOException");
                        e.printStackTrace();
                    }
                }

                if (null != outputStream)
                {
                    try
                    {
                        outputStream.close();
                        outputStream = null;
                    }
                    catch (IOException e)
                    {
                        LoggerUtil.w("IOException");
                        e.printStackTrace();
                    }
                }

                if (null != socket)
                {
                    try
                    {
                        socket.close();
                        socket = null;
                    }
                    catch (IOException e)
                    {
                        LoggerUtil.w("IOException");
                        e.printStackTrace();
                    }
                }

                LoggerUtil.i("HTTPParse exit");
            }

            return true;
        }

        @Override
        public void cleanup()
        {

        }

    }
}
