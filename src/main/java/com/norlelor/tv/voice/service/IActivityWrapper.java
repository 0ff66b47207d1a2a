/*
 * Exposes an underlying Activity together with the IVocal that lists its voice actions.
 */
package com.norlelor.tv.voice.service;

import android.app.Activity;

public interface IActivityWrapper {
    public Activity getDelegateActivity();
    public IVocal getVocal();

}
