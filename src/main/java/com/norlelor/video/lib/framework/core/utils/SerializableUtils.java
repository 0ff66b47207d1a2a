/*
 * Stores Java-serialized objects in files under the app's private files directory, one file per
 * key, and reads them back. write creates the file and any parent folders when absent, then
 * overwrites it with one serialized object. read returns null when no file exists for the key.
 * Both lock on the key string and close the object stream before the file stream beneath it.
 */
package com.norlelor.video.lib.framework.core.utils;

import com.norlelor.video.widget.util.LogUtils;
import android.annotation.SuppressLint;

import com.norlelor.video.lib.framework.core.env.AppRuntimeEnv;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * 序列化/反序列化的工具类，写入应用私有目录，应用内的的一些数据缓存使用该类
 *
 */
public class SerializableUtils {

    /**
     * 读取数据
     *
     */
    public static Object read(String key) throws IOException, ClassNotFoundException {
        // A key that contains path separators places the file in a subfolder, which write creates
        // through ensureFileExists.
        synchronized (key) {
            String path = AppRuntimeEnv.get().getApplicationContext().getFilesDir().getAbsolutePath() + File.separator
                    + key;
            File file = new File(path);
            // A missing file reads as null, just like a stored null object, so callers cannot tell
            // the two apart.
            if (!file.exists()) {
                return null;
            }

            FileInputStream fin = null;
            ObjectInputStream ois = null;
            try {
                fin = new FileInputStream(file);
                ois = new ObjectInputStream(fin);
                // Deserialization failures propagate as IOException or ClassNotFoundException; the
                // finally block still closes both streams.
                return ois.readObject();
            } finally {
                try {
                    if (ois != null) {
                        ois.close();
                    }
                    if (fin != null) {
                        fin.close();
                    }
                } catch (IOException e) {
                    LogUtils.e("SerializableUtils", "write", e);
                }
            }
        }

    }

    /**
     * 写入数据
     *
     */
    @SuppressLint("WorldReadableFiles")
    public static void write(Object obj, String key) {
        synchronized (key) {
            String path = AppRuntimeEnv.get().getApplicationContext().getFilesDir().getAbsolutePath() + File.separator
                    + key;
            File file = new File(path);
            if (!file.exists()) {
                // Creates missing parent folders and an empty file; FileOutputStream alone would
                // create the file but not the folders.
                ensureFileExists(file);
            }

            FileOutputStream fout = null;
            ObjectOutputStream oos = null;
            try
            {
                fout = new FileOutputStream(file);
                oos = new ObjectOutputStream(fout);
                // Any exception, such as NotSerializableException for an object graph that isn't
                // serializable, is only logged, so the caller gets no failure signal and the file
                // may hold partial data.
                oos.writeObject(obj);
            } catch (Exception e)
            {
                LogUtils.e("SerializableUtils", e, "");
            } finally {
                try {
                    if(oos != null){
                        // Flushes buffered object data before the streams close.
                        oos.flush();
                        oos.close();
                    }
                    if(fout != null){
                        fout.close();
                    }
                } catch (IOException e) {
                    LogUtils.e("SerializableUtils", "write", e);
                }

            }
        }
    }

    /**
     * An IOException from createNewFile is only printed, and write still goes on to open the file.
     */
    private static void ensureFileExists(File file) {
        if(file == null){
            return;
        }
        try{
            String path = file.getParent();
            File dirFolder = new File(path);
            if(!dirFolder.exists()){
                dirFolder.mkdirs();
            }
            file.createNewFile();
        }catch(IOException e){
            e.printStackTrace();
        }
    }
}
