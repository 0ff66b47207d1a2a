/*
 * Reads of Parcelable and Serializable extras look in the delegate Bundle first and fall back to
 * the Intent's own extras, while String extras skip the delegate. getExtras merges the delegate
 * entries into the Bundle it returns. Wrapping an existing Intent picks up any delegate that
 * Intent already carries, and wrap returns an existing wrapper as it is.
 */
package com.norlelor.video.lib.share.common.base;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

import java.io.Serializable;

/**
 * Intent that keeps its Parcelable and Serializable extras in a delegate Bundle,
 * stored as an extra under {@code key_intent_extras_delegate}.
 */
public class IntentWrapper extends Intent {
    /**
     * Null until the first Parcelable or Serializable put, or until a copied Intent supplies one;
     * every use checks for null.
     */
    private Bundle extrasDelegate;

    public IntentWrapper() {
        super();
    }

    public IntentWrapper(Intent o) {
        super(o);
        Log.d("IntentWrapper", "initIntentWrapper, EXTRAS_DELEGATE_ENABLED=true");
        // Get delegate Bundle.
        extrasDelegate = getBundleExtra("key_intent_extras_delegate");
    }

    public static Intent wrap(Intent original) {
        if (original instanceof IntentWrapper) {
            return original;
        } else {
            return new IntentWrapper(original);
        }
    }

    @Override
    public Bundle getBundleExtra(String key) {
        return super.getBundleExtra(key);
    }

    @Override
    @Nullable
    public Bundle getExtras() {
        Bundle extras = super.getExtras();
        if (extrasDelegate != null) {
            if (extras == null) {
                extras = new Bundle();
            }
            // Delegate entries overwrite plain extras that have the same key; when there are no
            // plain extras, a new Bundle holds only the delegate entries.
            extras.putAll(extrasDelegate);
        }
        return extras;
    }

    @Override
    public <T extends Parcelable> T getParcelableExtra(String key) {
        Log.d("IntentWrapper", "getParcelable, name=" + key);
        T result = null;
        if (extrasDelegate != null) {
            result = extrasDelegate.getParcelable(key);
        }
        // A null from the delegate, whether the key is missing or holds null, falls through to the
        // plain extras.
        if (result != null) {
            return result;
        } else {
            return super.getParcelableExtra(key);
        }
    }

    @Override
    public Serializable getSerializableExtra(String key) {
        Log.d("IntentWrapper", "getSerializable, name=" + key);
        Serializable result = null;
        if (extrasDelegate != null) {
            result = extrasDelegate.getSerializable(key);
        }
        if (result != null) {
            return result;
        } else {
            return super.getSerializableExtra(key);
        }
    }

    @Override
    public String getStringExtra(String name) {
        Log.d("IntentWrapper", "getString, name=" + name);
        return super.getStringExtra(name);
    }

    @NonNull
    @Override
    public Intent putExtra(String name, Parcelable value) {
        Log.d("IntentWrapper", "putParcelable, name=" + name + ", value=" + value);
        if (extrasDelegate == null) {
            extrasDelegate = new Bundle();
            // This resolves to the Bundle overload of putExtra, not the Parcelable overload above,
            // so it does not recurse; later puts add to this same delegate object.
            putExtra("key_intent_extras_delegate", extrasDelegate);
        }
        extrasDelegate.putParcelable(name, value);
        return this;
    }

    @NonNull
    @Override
    public Intent putExtra(String name, String value) {
        Log.d("IntentWrapper", "putString, name=" + name + ", value=" + value);
        return super.putExtra(name, value);
    }

    @NonNull
    @Override
    public Intent putExtra(String name, Serializable value) {
        Log.d("IntentWrapper", "putSerializable, name=" + name + ", value=" + value);
        if (extrasDelegate == null) {
            extrasDelegate = new Bundle();
            // Uses the same lazy creation as the Parcelable put, so both types share one delegate.
            putExtra("key_intent_extras_delegate", extrasDelegate);
        }
        extrasDelegate.putSerializable(name, value);
        return this;
    }

    @Override
    public void removeExtra(String name) {
        Log.d("IntentWrapper", "removeExtra, name=" + name);
        if (extrasDelegate != null) {
            extrasDelegate.remove(name);
        }
        // Removing the key from both stores clears it, whichever path put it there.
        super.removeExtra(name);
    }
}
