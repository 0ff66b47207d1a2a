/*
 * Persists a uuid-to-DmrInfor map in one file on external storage using Java object serialization.
 * put adds a record and rewrites the whole file. get re-reads the whole file before every lookup,
 * so reads reflect the file rather than earlier in-memory state. All access takes the write lock
 * of a reentrant lock, so the nested load and save calls simply re-acquire it. Reading is limited
 * to HashMap, LinkedHashMap, DmrInfor and String classes.
 */
package com.norlelor.android.sdk.dlna.keeper;

import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class DmrStore {
    /**
     * Fixed once at class load from the external storage root.
     */
    private static String filePath = Environment.getExternalStorageDirectory().getPath() + "/gala/dlna/dmckeeper.log";
    private static DmrStore instance = null;

    /**
     * Lazy singleton, synchronized so concurrent first calls share one instance.
     */
    public static synchronized DmrStore getInstance() {
        if (instance == null) {
            instance = new DmrStore();
        }
        return instance;
    }

    private final ReadWriteLock lock = new ReentrantReadWriteLock();
    /**
     * Becomes null after a failed load or save; put and save recreate it as an empty map.
     */
    private Map<String, DmrInfor> dmrInfors = new HashMap<String, DmrInfor>();

    /**
     * Any class name outside the four allowed ones, or any proxy class, throws
     * InvalidClassException, which load catches and turns into a null map.
     */
    private static ObjectInputStream openStoreInput(InputStream in) throws IOException {
        return new ObjectInputStream(in) {
            @Override
            protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
                String name = desc.getName();
                if (!HashMap.class.getName().equals(name)
                        && !LinkedHashMap.class.getName().equals(name)
                        && !DmrInfor.class.getName().equals(name)
                        && !String.class.getName().equals(name)) {
                    throw new InvalidClassException(name, "Unexpected class in store");
                }
                return super.resolveClass(desc);
            }

            @Override
            protected Class<?> resolveProxyClass(String[] interfaces) throws IOException, ClassNotFoundException {
                throw new InvalidClassException("Unexpected proxy class in store");
            }
        };
    }

    @SuppressWarnings("unchecked")
    private void load() {
        lock.writeLock().lock();
        ObjectInputStream is = null;
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(filePath);
            is = openStoreInput(fis);
            dmrInfors = (Map<String, DmrInfor>) is.readObject();
        } catch (Exception e) {
            e.printStackTrace();
            dmrInfors = null;
        } finally {
            // Closing the object stream also closes the file stream; the file stream is closed
            // directly only when the wrapper was never built.
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            lock.writeLock().unlock();
        }
    }

    private void save() {
        // put makes the map non-null before calling, so from put this write branch always runs.
        if (dmrInfors == null) {
            dmrInfors = new HashMap<String, DmrInfor>();

        } else {
            lock.writeLock().lock();
            File file = new File(filePath);
            if (!file.exists()) {
                File dir = file.getParentFile();
                if (dir != null && !dir.exists()) {
                    dir.mkdirs();
                }
                try {
                    // A failure to create the file is only logged; opening the output stream is
                    // still attempted.
                    file.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            ObjectOutputStream os = null;
            try {
                os = new ObjectOutputStream(new FileOutputStream(filePath));
                os.writeObject(dmrInfors);
            } catch (Exception e) {
                e.printStackTrace();
                // A failed write drops the in-memory map, but the next get reloads from the file
                // anyway.
                dmrInfors = null;
            } finally {
                if (os != null) {
                    try {
                        os.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                lock.writeLock().unlock();
            }
        }
    }

    /**
     * Example: putting a record with uuid "u1" twice leaves one entry, the later one, and rewrites
     * the file each time.
     */
    public void put(DmrInfor dmrInfor) {
        lock.writeLock().lock();
        try {
            if (dmrInfors == null) {
                dmrInfors = new HashMap<String, DmrInfor>();
            }
            dmrInfors.put(dmrInfor.getUuid(), dmrInfor);
            save();
        } finally {
            lock.writeLock().unlock();
        }
    }

    /**
     * Takes the write lock because load replaces the map field. It returns a freshly deserialized
     * copy, not the object passed to put, or null when the uid is absent or loading failed.
     */
    public DmrInfor get(String uid) {
        lock.writeLock().lock();
        try {
            load();
            if (dmrInfors == null) {
                return null;
            }
            if (dmrInfors.containsKey(uid)) {
                return dmrInfors.get(uid);
            }
            return null;
        } finally {
            lock.writeLock().unlock();
        }
    }
}
