/*
 * Holds one module call request: the module spec, the called method's spec when there is one, and
 * the pending strategy, pending tag and dispose tags that chain nodes read and set. Those three
 * values are filled lazily from the method's annotation on the first getter call, only when a
 * method spec exists and the module interface extends IDisposableApi; the two specs never change
 * after construction.
 */
package com.norlelor.video.module.extend.rx;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.norlelor.annotation.module.v2.Method;
import com.norlelor.video.module.api.IDisposableApi;
import com.norlelor.video.module.internal.MethodHelper;
import com.norlelor.video.module.internal.MethodSpec;
import com.norlelor.video.module.internal.ModuleSpec;

import java.io.Serializable;

/**
 * 模块调用请求凭证数据。基本数据为IoC调用时候的入参。
 * <p>
 *
 */
public class MmInvocation implements Serializable {

    private static final String TAG = "MMV2/MmInvocation";
    private final ModuleSpec<?> mModuleSpec;

    @Nullable
    private final MethodSpec mMethodSpec;

    private boolean mIsMethodAnnotationParsed;

    private int mPendingStrategy;
    private Object mPendingTag;
    private Object[] mDisposeTags;

    public MmInvocation(ModuleSpec<?> moduleSpec) {
        this(moduleSpec, null);
    }

    public MmInvocation(ModuleSpec<?> moduleSpec, MethodSpec methodSpec) {
        mModuleSpec = moduleSpec;
        mMethodSpec = methodSpec;
        // A null module spec is rejected, which is why getModuleSpec can promise a non-null value.
        if (null == moduleSpec) {
            throw new IllegalArgumentException("The moduleSpec is null.");
        }
        // Default strategy and empty tags until the annotation or a setter supplies values.
        mPendingStrategy = 16;
        mPendingTag = null;
        mDisposeTags = null;
        mIsMethodAnnotationParsed = false;
    }

    /**
     * Runs its body at most once per instance; getMethodSpec and getModuleSpec do not trigger it,
     * the other getters do.
     */
    private void parseMethodAnnotationIfNeed() {
        if (!mIsMethodAnnotationParsed) {
            if (null != mMethodSpec) {
                if (IDisposableApi.class.isAssignableFrom(mModuleSpec.getInterface())) {
                    Method method = MethodHelper.parseMethod(mMethodSpec.getMethod());
                    // A null annotation leaves all three values at their current settings.
                    if (null != method) {
                        setPendingStrategy(method.strategy());
                        setPendingTag(method.id());
                        int[] disposes = method.disposes();
                        // An empty disposes array leaves the dispose tags as they were; otherwise
                        // each int is boxed into an Integer tag, so {3, 7} becomes Object[]{3, 7}.
                        if (disposes.length > 0) {
                            Object[] objects = new Object[disposes.length];
                            for (int i = 0; i < disposes.length; i++) {
                                objects[i] = disposes[i];
                            }
                            setDisposeTags(objects);
                        }
                    }
                }
            }
            // Marked parsed even when nothing applied, so later getters skip the annotation
            // lookup.
            mIsMethodAnnotationParsed = true;
        }
    }

    public Object[] getDisposeTags() {
        parseMethodAnnotationIfNeed();
        return mDisposeTags;
    }

    /**
     * 返回此请求的方法信息
     *
     * @return 方法信息，可为{@code null}，当本调用不是通过方法注解进行调用的时{@link #getMethodSpec()}返回{@code null}
     */
    @Nullable
    public MethodSpec getMethodSpec() {
        return mMethodSpec;
    }

    /**
     * 返回此请求的模块信息
     *
     * @return 模块信息，不为空
     */
    @NonNull
    public ModuleSpec<?> getModuleSpec() {
        return mModuleSpec;
    }

    public int getPendingStrategy() {
        parseMethodAnnotationIfNeed();
        return mPendingStrategy;
    }

    /**
     * Method挂起标记。
     * @return Method挂起标记
     */
    public Object getPendingTag() {
        parseMethodAnnotationIfNeed();
        return mPendingTag;
    }

    /**
     * 获取此请求过程的唯一标记，用于实现取消
     * @deprecated 使用 {@link #getPendingTag()} 替代
     * @return 唯一标记
     */
    @Deprecated
    public Object getTag() {
        // Reads the same field as getPendingTag, after the same lazy parse.
        parseMethodAnnotationIfNeed();
        return mPendingTag;
    }

    public void setDisposeTags(Object[] disposeTags) {
        mDisposeTags = disposeTags;
    }

    public void setPendingStrategy(int pendingStrategy) {
        mPendingStrategy = pendingStrategy;
    }

    public void setPendingTag(Object tag) {
        mPendingTag = tag;
    }

    /**
     * 设置此请求过程的唯一标记，用于实现取消
     * @param tag 唯一标记
     * @deprecated 使用 {@link #setPendingTag(Object)} 替代
     */
    @Deprecated
    public void setTag(Object tag) {
        // Writes the same field as setPendingTag.
        mPendingTag = tag;
    }
}
