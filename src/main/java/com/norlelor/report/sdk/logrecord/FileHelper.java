/*
 * Reads bounded pieces of text files and writes a log report to an OutputStream. writeLogReport
 * puts banners around a Logcat section. It fills the section with the tail of a log file on disk
 * or with a logcat dump, chosen by ConfigHelper.uploadEnabled, the file's state and a flag stored
 * through LogcatPrefs. writeTraceOutput frames TraceReader text the same way. Output passes
 * through writeString, copyStream and copyFileToStream, which limit what they copy by
 * ConfigHelper.maxFileSize.
 */
package com.norlelor.report.sdk.logrecord;

import android.content.Context;
import android.os.SystemClock;
import android.util.Log;

import com.norlelor.report.sdk.logcat.LogcatHelper;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CodingErrorAction;
import java.util.List;

public final class FileHelper {
    /**
     * @param fileName     fileName数据来源的文件
     * @param needFileSize 截取文件大小
     * @param isHead       读取方式：true或false
     */
    public static String readFileSegment(String fileName, int needFileSize, boolean isHead) {
        File file = new File(fileName);
        // A missing file yields this status text rather than file content, so callers receive a
        // String in both cases.
        if (!file.exists()) return "file not exists";
        return readFileSegmentFromFile(file, needFileSize, isHead);
    }

    /**
     * Checks the sizes, then reads the wanted range with one positional FileChannel read and
     * decodes the whole buffer as UTF-8. Caught IOExceptions are printed and lead to an empty
     * string; the channel and the file are closed in finally.
     */
    private static String readFileSegmentFromFile(File file, int needFileSize, boolean isHead) {
        if (file.length() == 0) return "file is empty";
        if (needFileSize <= 0) return "needSize must >0";
        RandomAccessFile raf = null;
        FileChannel fc = null;
        long beginPos = 0;
        long start = SystemClock.elapsedRealtime();
        long end = 0;
        try {
            Log.i("LogRecord/FileHelper", String.format("getAssignFile start fileName=%1$s,fileSize=%2$d,needSize=%3$d", file.getAbsolutePath(), file.length(), needFileSize));
            // Example: for a 5000-byte file and needFileSize 1024, isHead false starts at 3976 and
            // isHead true starts at 0. A 500-byte file lowers needFileSize to 500 and is read
            // whole, and that int cast is lossless because the length is at most an int here.
            if (file.length() <= needFileSize) {
                needFileSize = (int)(file.length());
            } else {
                if (!isHead) {
                    beginPos = file.length() - needFileSize;
                } else {
                    beginPos = 0;
                }
            }

            raf = new RandomAccessFile(file, "r");

            fc = raf.getChannel();
            ByteBuffer buf = ByteBuffer.allocate(needFileSize);
            if (fc != null) {
                fc.read(buf, beginPos);
                return new String(buf.array(), Charset.forName("UTF-8"));
            }

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fc != null) {
                try {
                    fc.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (raf != null) {
                try {
                    raf.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            end = SystemClock.elapsedRealtime();

            Log.i("LogRecord/FileHelper", String.format("getAssignFile cost %s ms", end - start));
        }
        return "";
    }

    /**
     * A file of at most readfileByteMaxLength bytes is read line by line, with each line ending in
     * \n whatever its original terminator. A longer file has only its first readfileByteMaxLength
     * bytes mapped and decoded: with a limit of 1024, a 4096-byte file gives bytes 0 to 1023. Any
     * exception yields "EOF".
     */
    public static String readFileText(File file, long readfileByteMaxLength) {

        StringBuilder builder = new StringBuilder();
        CharsetDecoder decoder = null;
        InputStreamReader inputreader = null;
        BufferedReader buffreader = null;
        RandomAccessFile fis = null;
        try {
            long sizebyte = file.length();
            Log.v("LogRecord/FileHelper", "sizebyte.length = " + sizebyte);
            if (sizebyte <= readfileByteMaxLength) {
                inputreader = new InputStreamReader(new FileInputStream(file), "UTF-8");
                buffreader = new BufferedReader(inputreader);
                String line;
                while ((line = buffreader.readLine()) != null) {
                    builder.append(line);
                    builder.append("\n");
                }
                Log.v("LogRecord/FileHelper", "getAssignFile length = " + builder.toString().length());
                return builder.toString();
            } else {
                Log.v("LogRecord/FileHelper", " frontorLast =  0  read  front");
                fis = new RandomAccessFile(file, "rw");
                // A mapped buffer stays valid after its channel is closed, so closing the file
                // before decoding below does not affect the mapped bytes.
                MappedByteBuffer byteBuffer = fis.getChannel().map(FileChannel.MapMode.READ_WRITE, 0, readfileByteMaxLength);
                fis.close();
                fis.getChannel().close();
                decoder = Charset.forName("UTF-8").newDecoder().onMalformedInput(CodingErrorAction.REPLACE);
                // Malformed input, such as a sequence split at the mapping edge, decodes to
                // replacement characters.
                String resultStr = decoder.decode(byteBuffer).toString();
                if (resultStr == null || resultStr.equals("")) {
                    resultStr = " ";
                    Log.v("LogRecord/FileHelper", " resultStr is null ");
                } else {
                    Log.v("LogRecord/FileHelper", " resultStr.length = " + resultStr.length());
                }
                Log.v("LogRecord/FileHelper", " resultStr = " + resultStr);
                return resultStr;
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (buffreader != null)
                    buffreader.close();
                if (fis != null)
                    fis.close();
                if (inputreader != null)
                    inputreader.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return "EOF";
    }

    /**
     * Deletes the children depth-first, then root. The first entry that cannot be deleted stops
     * the walk with false and leaves the rest in place. A null root counts as success, and a plain
     * file, for which listFiles gives null, is deleted directly. Being static synchronized, it
     * shares the class lock with writeFileTail.
     */
    public synchronized static boolean deleteRecursively(File root) {
        if (null != root) {
            try {
                File[] files = root.listFiles();
                if (files != null) {
                    for (File file : files) {
                        if (file.isDirectory()) {
                            if (!deleteRecursively(file)) {
                                return false;
                            }
                        } else {
                            if (!file.delete()) {
                                return false;
                            }
                        }
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                return false;
            }
            return root.delete();
        } else {
            return true;
        }
    }

    /**
     * maxSize counts units of 1024 characters, since maxSize << 10 multiplies by 1024. Example:
     * maxSize 2 allows 2048 characters, so a 3000-character string keeps its last 2048, from index
     * 952. Null content or any exception gives a single space.
     */
    public static String tailString(String content, long maxSize) {
        if (null != content) {
            try {
                long maxLenght = maxSize << 10;
                if (content.length() <= maxLenght) {
                    return content;
                } else {
                    return content.substring((int) (content.length() - maxLenght), content.length());
                }
            } catch (Exception e) {
                e.printStackTrace();
                return " ";
            }
        } else {
            return " ";
        }
    }

    /**
     * Writes a logcat dump when the file at mMapLogPath is missing or empty, or when
     * ConfigHelper.uploadEnabled is set. Otherwise it writes the file's tail, followed by a note
     * and a logcat dump if the stored logcat-reader flag is false.
     */
    public static void writeLogReport(Context context, OutputStream os, String mMapLogPath) {
        Log.v("LogRecord/FileHelper", "writeLogFileToOutputStream ");
        writeString("*************************Logcat Begin*************************\n", os);
        File mMapLog = new File(mMapLogPath);
        Log.v("LogRecord/FileHelper", "mMapLog file.path() = " + mMapLog.getAbsolutePath());
        boolean isUploadOnlyBuffer = ConfigHelper.uploadEnabled;
        Log.v("LogRecord/FileHelper", "isUploadOnlyBuffer = " + isUploadOnlyBuffer);
        if (!mMapLog.exists() || isUploadOnlyBuffer) {/**只去过logcat包*/
            Log.v("LogRecord/FileHelper", isUploadOnlyBuffer ? " ConfigHelper.isUploadOnlyBuffer() is true" : " mMapLog file is not exist");
            writeLogcatOutput(os);
        } else {/**优先去mMapLog文件，不好则去logcat*/
            if (mMapLog.length() > 0) {
                Log.v("LogRecord/FileHelper", "mMapLog file.length() = " + mMapLog.length());
                try {
                    writeFileTail(mMapLog, ConfigHelper.maxFileSize, os);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The stored flag defaults to true, so this extra dump runs only after
                // LogcatPrefs.setLogcatReaderExist(context, false).
                if (!LogcatPrefs.getInstance().isLogcatReaderExist(context)) {
                    Log.v("LogRecord/FileHelper", "writeLogcatProcessToOutputStream , beacuse  LogcatReader is not Exist ");
                    writeString("writeLogcatProcessToOutputStream , beacuse  LogcatReader is not Exist \n", os);
                    writeLogcatOutput(os);
                }

            } else {
                Log.v("LogRecord/FileHelper", "writeLogcatProcessToOutputStream , beacuse mMapLog file.length() = " + mMapLog.length());
                writeLogcatOutput(os);
            }
        }
        writeString("\n*************************Logcat End*************************\n\n", os);
    }

    /**
     * The -d argument makes logcat dump its current buffer and exit instead of streaming, so the
     * copy below ends. The output is capped by copyStream, and the process is destroyed
     * afterwards. An IOException is only printed.
     */
    private static void writeLogcatOutput(OutputStream os) {
        List<String> arrayList = LogcatHelper.buildLogcatArgs();
        arrayList.add("-d");
        try {
            Log.i("LogRecord/RuntimeHelper", "args = " + arrayList.toString());
            Process process = LogcatHelper.startLogcatProcess(arrayList);
            copyStream(process.getInputStream(), os);
            if (process != null) {
                LogcatHelper.destroyProcess(process);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * TraceReader returns a message instead of throwing on failure, so this section is always
     * written. writeString keeps at most the last ConfigHelper.maxFileSize characters of the trace
     * text.
     */
    public static void writeTraceOutput(OutputStream os) {
        String bui;
        writeString("*************************Trace Begin*************************\n", os);
        bui = TraceReader.readTraceFile();
        writeString(bui, os);
        writeString("\n*************************Trace End*************************\n", os);
    }

    /**
     * Copies the whole file when it is at most maxSize bytes; otherwise it seeks to sizebyte -
     * maxSize so that the last maxSize bytes are copied. Example: a 10000-byte file with maxSize
     * 4096 is copied from offset 5904.
     */
    private static synchronized void writeFileTail(File file, long maxSize, OutputStream os) {
        RandomAccessFile mapLogFile = null;
        try {
            long sizebyte = file.length();
            Log.v("LogRecord/FileHelper", "sizebyte.length = " + sizebyte);
            if (sizebyte <= maxSize) {
                FileInputStream fis = new FileInputStream(file);
                copyStream(fis, os);
            } else {/**这里是取的尾部的信息*/
                Log.v("LogRecord/FileHelper", " frontorLast =  1  read  last");
                mapLogFile = new RandomAccessFile(file, "rw");
                mapLogFile.seek(sizebyte - maxSize);
                copyFileToStream(mapLogFile, os);

            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (mapLogFile != null) {
                try {
                    mapLogFile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * Copies from the file's current position in 1024-byte chunks until end of file or until a
     * running count of bytes read passes ConfigHelper.maxFileSize. The file stays open for the
     * caller to close.
     */
    private static void copyFileToStream(RandomAccessFile fip, OutputStream os) {

        int n = 0;
        int total = 0;
        byte[] buffer = new byte[1024];

        try {
            n = fip.read(buffer);
            while (n != -1) {
                os.write(buffer, 0, n);
                n = fip.read(buffer);

                total += n;
                if (total > ConfigHelper.maxFileSize) {
                    break;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Content longer than ConfigHelper.maxFileSize characters is cut to its last maxFileSize
     * characters before UTF-8 encoding, so the limit counts chars, not bytes. Example: with a
     * limit of 100, a 250-character string is written from index 150. content must not be null.
     */
    public static OutputStream writeString(String content, OutputStream os) {

        try {
            if (content.length() > ConfigHelper.maxFileSize) {
                byte[] b = content.substring(content.length() - ConfigHelper.maxFileSize).getBytes("UTF-8");
                os.write(b);
            } else {
                byte[] b = content.getBytes("UTF-8");
                os.write(b);
            }
        } catch (IOException e) {

            e.printStackTrace();
        }

        return os;
    }

    /**
     * Copies in 1024-byte chunks until end of stream or until a running count of bytes read passes
     * ConfigHelper.maxFileSize. is is closed in finally, while os stays open for the caller.
     */
    public static OutputStream copyStream(InputStream is, OutputStream os) {

        try {
            byte[] buffer = new byte[1024];
            int n = is.read(buffer);
            int total = 0;
            while (n != -1) {
                os.write(buffer, 0, n);
                n = is.read(buffer);

                total += n;
                if (total > ConfigHelper.maxFileSize) {
                    break;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (is != null)
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
        }

        return os;
    }
}
