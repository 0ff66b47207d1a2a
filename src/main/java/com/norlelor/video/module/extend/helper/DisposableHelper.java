package com.norlelor.video.module.extend.helper;

import com.norlelor.video.module.extend.rx.MmDisposable;

import java.util.concurrent.atomic.AtomicReference;

/**
 * Utility methods to atomically dispose Disposables in fields.
 * <p>
 * All methods take a {@code field} parameter which
 * should be an {@link AtomicReference} to a {@link MmDisposable}.
 * <p>
 * The {@link #DISPOSED} instance is a special indicator of a terminated sequence.
 */
public class DisposableHelper {
    private static final boolean DEBUG = false;
    private static final String TAG = "MMV2/DisposableHelper";

    /**
     * Atomically disposes the Disposable in the field if not already disposed.
     * @param field the target field
     * @return true if the current thread disposed the contents of the field
     */
    public static boolean dispose(AtomicReference<MmDisposable> field) {
        MmDisposable current = field.get();
        MmDisposable d = DISPOSED;
        // The plain read skips the write when the field is already terminal.
        if (current != d) {
            // getAndSet makes exactly one thread see the old value, so the previous disposable is
            // disposed at most once even under a race.
            current = field.getAndSet(d);
            if (current != DISPOSED) {
                if (current != null) {
                    current.dispose();
                }
                return true;
            }
        }
        // False when another thread had already put DISPOSED in the field.
        return false;
    }

    /**
     * Returns true if the MmDisposable contains the common {@link #DISPOSED} instance.
     * @param d the MmDisposable instance to check
     * @return true if the MmDisposable contains the common DISPOSED instance.
     */
    public static boolean isDisposed(MmDisposable d) {
        return d == DISPOSED;
    }

    /**
     * Atomically replaces the MmDisposable in the field with the desired value, unless
     * already disposed.
     * @param field the target field
     * @param d the desired value, may be null
     * @return true if the operation succeeded, false if the field contains the
     * common {@link #DISPOSED} instance.
     */
    public static boolean replace(AtomicReference<MmDisposable> field, MmDisposable d) {
        // CAS retry loop: another thread may change the field between get and compareAndSet.
        // Unlike set, the old value is not disposed, so the caller keeps ownership of it.
        for (; ; ) {
            MmDisposable current = field.get();
            if (current == DISPOSED) {
                // Once the field is terminal, the incoming disposable would be orphaned, so it is
                // disposed here instead.
                if (d != null) {
                    d.dispose();
                }
                return false;
            }
            if (field.compareAndSet(current, d)) {
                return true;
            }
        }
    }

    /**
     * Atomically set the field to the given MmDisposable and returns true if successful,
     * false if the field contains the common {@link #DISPOSED} instance.
     * <p>The MmDisposable previously in the field is disposed by this method.
     * @param field the target field
     * @param d the MmDisposable to set
     * @return true if the operation occurred, false if the target field
     * contains the common {@link #DISPOSED} instance.
     */
    public static boolean set(AtomicReference<MmDisposable> field, MmDisposable d) {
        for (; ; ) {
            MmDisposable current = field.get();
            if (current == DISPOSED) {
                if (d != null) {
                    d.dispose();
                }
                return false;
            }
            // The old value is disposed only after our swap wins, so a lost CAS never disposes
            // something still in use.
            if (field.compareAndSet(current, d)) {
                if (current != null) {
                    current.dispose();
                }
                return true;
            }
        }
    }

    /**
     * Atomically sets the content of the field if its currently null or disposes
     * the given disposable due to a lost race with a concurrent set call.
     * @param field the target field
     * @param d the MmDisposable to set
     * @return true if the field was set to the given MmDisposable, false if the field was not null
     */
    public static boolean setOnce(AtomicReference<MmDisposable> field, MmDisposable d) {
        // Any non-null content, DISPOSED included, makes this fail. d must not be null, because it
        // is disposed on failure.
        if (!field.compareAndSet(null, d)) {
            d.dispose();
            return false;
        }
        return true;
    }

    /**
     * Atomically sets the content of the field from null to the given MmDisposable or returns false
     * if the field doesn't contain null. The given MmDisposable is disposed if the field
     * contains the common {@link #DISPOSED} instance.
     * @param field the target field
     * @param d the MmDisposable to set
     * @return true if successful, false if the target was non-null or the field contains the common {@link #DISPOSED} instance.
     */
    public static boolean trySet(AtomicReference<MmDisposable> field, MmDisposable d) {
        if (!field.compareAndSet(null, d)) {
            // Unlike setOnce, d is disposed only when the field is terminal. When some other
            // disposable is present, d stays owned by the caller.
            if (field.get() == DISPOSED) {
                d.dispose();
            }
            return false;
        }
        return true;
    }

    /**
     * The singleton instance representing a terminal state for MmDisposables sequences.
     * <p>
     * Don't leak this {@link MmDisposable} via MmObserver's {@code onSubscribe} or similar methods.
     */
    private static final MmDisposable DISPOSED = new MmDisposable() {
        @Override
        public void dispose() {
        }

        @Override
        public boolean isDisposed() {
            return true;
        }
    };
}
