package com.norlelor.video.plugincenter.sdk.delegate;

import android.content.Context;
import android.content.IContentProvider;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * The host's view of the remote content provider that serves plugin providers: calls go on to
 * the remote provider.
 */
public class IContentProviderProxy implements InvocationHandler {

    private final Context mContext;
    private final IContentProvider mBase;

    private IContentProviderProxy(Context context, IContentProvider base) {
        mContext = context;
        mBase = base;
    }

    public static IContentProvider newInstance(Context context, IContentProvider base) {
        return (IContentProvider) Proxy.newProxyInstance(base.getClass().getClassLoader(),
                new Class[]{IContentProvider.class}, new IContentProviderProxy(context, base));
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        try {
            return method.invoke(mBase, args);
        } catch (InvocationTargetException e) {
            throw e.getTargetException();
        }
    }
}
