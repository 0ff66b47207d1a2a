package com.norlelor.video.lib.share.ifmanager.bussnessIF.dynamic;

import com.norlelor.tvapi.tv3.result.ApiResultImgDocs;
import com.norlelor.video.lib.share.ifimpl.dynamic.DynamicPreferences;
import com.norlelor.video.lib.share.ifmanager.IInterfaceWrapper;

/**
 * The dynamic (cloud-configured) data: the parsed result and the preferences it is kept in.
 */
public interface IDynamicQDataProvider extends IInterfaceWrapper {
    IDynamicResult getDynamicQDataModel();

    DynamicPreferences getDynamicSP();

    void loadFuncsData(String str);

    void loadImgDocs(ApiResultImgDocs apiResultImgDocs);

    boolean isSupportVip();

    abstract class Wrapper implements IDynamicQDataProvider {
        public static IDynamicQDataProvider asInterface(Object obj) {
            return obj instanceof IDynamicQDataProvider ? (IDynamicQDataProvider) obj : null;
        }

        @Override
        public Object getInterface() {
            return this;
        }
    }
}
