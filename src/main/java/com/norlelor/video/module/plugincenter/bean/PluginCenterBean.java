/*
 * Pooled, parcelable message for the plugin center. obtain reuses a released bean from a pool of
 * up to 20 or constructs one, and tags the action with MODULE_KEY unless it already carries high
 * bits. release clears the fields and bundle before returning the bean to the pool. Parceling
 * writes the base fields and then this class's fields in a fixed order that the Parcel constructor
 * reads back; the context and observer are not parceled.
 */
package com.norlelor.video.module.plugincenter.bean;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.norlelor.video.module.icommunication.ModuleBean;
import com.norlelor.video.module.icommunication.Pools;

/**
 * 用于跨进程传输插件中心数据
 *
 */
public class PluginCenterBean extends ModuleBean implements Parcelable
{

    private static final int MODULE_KEY = 0x3800000;

    /**
     * True when any bit from 22 up is set, since the mask clears the low 22 bits. Action 5 gives 0
     * and is then ORed with MODULE_KEY, while an action already ORed with it passes through
     * unchanged.
     */
    private static boolean checkHasModule(int action)
    {
        return (action & (~((1 << 22) - 1))) > 0;
    }

    /**
     * Created with this class's loader so that parcelables placed in the bundle can be
     * unmarshalled.
     */
    private Bundle mBundle = new Bundle(PluginCenterBean.class.getClassLoader());

    /**
     * 常用参数
     */
    public Context                            mContext;
    public Intent startIntent;
    public String                             packageName;
    public int                                iVal1;
    public int                                iVal2;
    public String                             sValue1;
    public String                             sValue2;
    public boolean                            bValue1;

    public IPluginObserver observer;
    private static final Pools.SynchronizedPool<PluginCenterBean> POOL =
            new Pools.SynchronizedPool<PluginCenterBean>(20);

    private PluginCenterBean(int action)
    {
        if (checkHasModule(action))
        {
            mAction = action;
        }
        else
        {
            mAction = action | MODULE_KEY;
        }
    }

    public static PluginCenterBean obtain()
    {
        return obtain(0);
    }

    public static PluginCenterBean obtain(int action)
    {
        PluginCenterBean data = POOL.acquire();
        if (data == null)
        {
            data = new PluginCenterBean(action);
        }
        else
        {
            // A reused bean gets its action set the same way as a new one; release does not clear
            // mAction.
            if (checkHasModule(action))
            {
                data.mAction = action;
            }
            else
            {
                data.mAction = action | MODULE_KEY;
            }
        }

        return data;
    }


    /**
     * The caller must not use data after this call. mBundle is replaced with an empty bundle.
     */
    public static void release(PluginCenterBean data)
    {
        data.mBundle = new Bundle(PluginCenterBean.class.getClassLoader());
        data.mContext = null;
        data.packageName = "";
        data.iVal1 = 0;
        data.iVal2 = 0;
        data.sValue1 = "";
        data.sValue2 = "";
        data.bValue1 = false;
        data.startIntent = null;
        data.observer = null;
        POOL.release(data);
    }

    public Bundle getBundle()
    {
        return mBundle;
    }

    /**
     * A null bundle is ignored and the current one is kept.
     */
    public void setBundle(Bundle bundle)
    {
        if (bundle != null)
        {
            mBundle = bundle;
        }
    }

    @Override
    public void writeToParcel(Parcel out, int flags)
    {
        // The field order here must match the Parcel constructor; the boolean travels as 1 or 0.
        super.writeToParcel(out, flags);
        out.writeInt(iVal1);
        out.writeInt(iVal2);
        out.writeString(sValue1);
        out.writeString(sValue2);
        out.writeInt(bValue1?1:0);
        out.writeString(packageName);
        out.writeParcelable(startIntent, flags);
        out.writeBundle(mBundle);
    }

    public static final Parcelable.Creator<PluginCenterBean> CREATOR = new Parcelable.Creator<PluginCenterBean>()
    {
        @Override
        public PluginCenterBean createFromParcel(Parcel in)
        {
            return new PluginCenterBean(in);
        }

        @Override
        public PluginCenterBean[] newArray(int size)
        {
            return new PluginCenterBean[size];
        }
    };

    protected PluginCenterBean(Parcel in)
    {
        super(in);
        iVal1 = in.readInt();
        iVal2 = in.readInt();
        sValue1 = in.readString();
        sValue2 = in.readString();
        bValue1 = (in.readInt() == 1)?true:false;
        packageName = in.readString();
        startIntent = in.readParcelable(Intent.class.getClassLoader());
        // mContext and observer are not parceled, so they stay null in a bean built here.
        mBundle = in.readBundle(PluginCenterBean.class.getClassLoader());
    }

}
