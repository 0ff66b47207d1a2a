/*
 * Declares the stat module under MODULE_ID_PROCSTAT and MODULE_NAME_STAT. Its three SEND calls use
 * ids 1 to 3. addObserver and deleteObserver take the stat Observer from the download bean
 * package, and setSamplingRate takes an int. No method here returns a value.
 */
package com.norlelor.video.module.plugincenter.api;

import static com.norlelor.video.module.plugincenter.api.IHostModuleConstants.MODULE_ID_PROCSTAT;
import static com.norlelor.video.module.plugincenter.api.IHostModuleConstants.MODULE_NAME_STAT;

import android.support.annotation.Keep;

import com.norlelor.annotation.module.v2.Method;
import com.norlelor.annotation.module.v2.MethodType;
import com.norlelor.annotation.module.v2.ModuleApi;
import com.norlelor.video.module.plugincenter.bean.download.stat.Observer;

@ModuleApi(id = MODULE_ID_PROCSTAT, name = MODULE_NAME_STAT)
@Keep
public interface IStatPrivoder {

    interface Action {
        int ACTION_0 = 0;
        int ACTION_1 = 1;
        int ACTION_2 = 2;
        int ACTION_3 = 3;
    }

    @Method(id = Action.ACTION_1 , type = MethodType.SEND)
    void addObserver(Observer observer);

    @Method(id = Action.ACTION_2 , type = MethodType.SEND)
    void deleteObserver(Observer observer );

    @Method(id = Action.ACTION_3 , type = MethodType.SEND)
    void setSamplingRate(int rate);

}
