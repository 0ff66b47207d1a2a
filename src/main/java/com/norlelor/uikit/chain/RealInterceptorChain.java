/*
 * Marks a position in a call's step list: when a chain with index k proceeds, it stores the
 * result, makes a copy for index k+1 carrying it, attaches that copy to wrapper k and asks the
 * Dispatcher to run it. Each chain proceeds at most once, and proceeding past the last wrapper
 * finishes the call. With two wrappers, index 0 proceeds with null and runs wrapper 0 with chain
 * 1; chain 1 proceeding with x runs wrapper 1 with chain 2 holding x; chain 2 proceeding finds 2
 * >= size 2 and finishes.
 */
package com.norlelor.uikit.chain;

import java.util.List;

public class RealInterceptorChain implements Interceptor.Chain {
    private RealCall mCall;
    private CaseType mCaseType;
    private List<InterceptorWrapper> mInterceptorWrappers;
    /**
     * Volatile so a flag set on one thread is seen by doStart on another.
     */
    private volatile boolean mIsInterrupted;
    private volatile boolean mIsProceed;
    private int mIndex;
    private Object mObject;

    public RealInterceptorChain(RealCall call, List<InterceptorWrapper> interceptorGroupWrappers, int index) {
        this(call, interceptorGroupWrappers, index, (Object) null, (CaseType) null);
    }

    private RealInterceptorChain copy(int index) {
        return new RealInterceptorChain(this.mCall, this.mInterceptorWrappers, index, this.mObject, this.mCaseType);
    }

    @Override
    public void finish() {
        this.mObject = null;
        this.mCall.finish();
    }

    @Override
    public CaseType getCaseType() {
        return this.mCaseType;
    }

    @Override
    public RealCall getRealCall() {
        return this.mCall;
    }

    @Override
    public Object getResult() {
        return this.mObject;
    }

    @Override
    public void interrupt() {
        // Ignored once proceed has run, so a step cannot both hand on a result and stop the call.
        if (!this.mIsInterrupted && !this.mIsProceed) {
            this.mIsInterrupted = true;
        }
    }

    @Override
    public boolean isInterrupted() {
        return this.mIsInterrupted;
    }

    @Override
    public boolean isProceed() {
        return this.mIsProceed;
    }

    @Override
    public void proceed(Object object) {
        proceed(object, null);
    }

    public RealInterceptorChain(RealCall call, List<InterceptorWrapper> interceptorWrappers, int index, Object object, CaseType type) {
        this.mCall = call;
        this.mInterceptorWrappers = interceptorWrappers;
        this.mIndex = index;
        this.mObject = object;
        this.mCaseType = type;
    }

    @Override
    public void proceed(Object object, CaseType caseType) {
        // Does nothing after an interrupt or an earlier proceed.
        if (!this.mIsInterrupted && !this.mIsProceed) {
            this.mIsProceed = true;
            Dispatcher dispatcher = this.mCall.getDispatcher();
            if (dispatcher == null) {
                finish();
                return;
            }
            int i = this.mIndex;
            // An index equal to the list size is the normal end: the last step's chain lands here
            // and finishes the call.
            if (i < 0 || i >= this.mInterceptorWrappers.size()) {
                finish();
                return;
            }
            // Stored before copying so the next chain starts with this result and case type.
            this.mObject = object;
            this.mCaseType = caseType;
            Interceptor.Chain realInterceptor = copy(this.mIndex + 1);
            InterceptorWrapper wrapper = this.mInterceptorWrappers.get(this.mIndex);
            wrapper.chain = realInterceptor;
            dispatcher.execute(wrapper);
        }
    }
}
