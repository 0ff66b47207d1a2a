package com.norlelor.video.module.icommunication;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import java.util.HashMap;
import java.util.Map;

/**
 * The message that the icommunication modules receive: one int whose bits from 22 up name the
 * module (ids such as 0x800000) and whose low 22 bits name the action, plus named arguments.
 */
@Keep
public class ModuleBean implements Parcelable {

    private static final int ACTION_MASK = (1 << 22) - 1;

    private static final Pools.SynchronizedPool<ModuleBean> POOL = new Pools.SynchronizedPool<ModuleBean>(10);

    protected int mAction;

    protected String mModuleName;

    protected final Map<String, Object> mArgs = new HashMap<String, Object>();

    public ModuleBean() {
    }

    protected ModuleBean(Parcel in) {
        mAction = in.readInt();
        mModuleName = in.readString();
        int size = in.readInt();
        for (int i = 0; i < size; i++) {
            mArgs.put(in.readString(), in.readValue(ModuleBean.class.getClassLoader()));
        }
    }

    /**
     * @param moduleId   the module's id (bits 22 and up)
     * @param moduleName the module's name
     * @param methodId   the action within the module
     */
    public static ModuleBean acquire(int moduleId, String moduleName, int methodId) {
        ModuleBean bean = POOL.acquire();
        if (bean == null) {
            bean = new ModuleBean();
        }
        bean.mAction = moduleId | methodId;
        bean.mModuleName = moduleName;
        return bean;
    }

    /**
     * Gives a bean back to the pool; subclasses and null beans are left alone.
     */
    public static void release(ModuleBean bean) {
        if (bean == null || bean.getClass() != ModuleBean.class) {
            return;
        }
        bean.mAction = 0;
        bean.mModuleName = null;
        bean.mArgs.clear();
        POOL.release(bean);
    }

    public int getModule() {
        return mAction & ~ACTION_MASK;
    }

    public int getAction() {
        return mAction & ACTION_MASK;
    }

    public String getModuleName() {
        return mModuleName;
    }

    public void putArg(String key, Object value) {
        mArgs.put(key, value);
    }

    @SuppressWarnings("unchecked")
    public <T> T getArg(String key) {
        return (T) mArgs.get(key);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(mAction);
        out.writeString(mModuleName);
        out.writeInt(mArgs.size());
        for (Map.Entry<String, Object> entry : mArgs.entrySet()) {
            out.writeString(entry.getKey());
            out.writeValue(entry.getValue());
        }
    }

    public static final Creator<ModuleBean> CREATOR = new Creator<ModuleBean>() {
        @Override
        public ModuleBean createFromParcel(Parcel in) {
            return new ModuleBean(in);
        }

        @Override
        public ModuleBean[] newArray(int size) {
            return new ModuleBean[size];
        }
    };
}
