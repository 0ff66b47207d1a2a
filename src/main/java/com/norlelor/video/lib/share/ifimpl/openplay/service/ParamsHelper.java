package com.norlelor.video.lib.share.ifimpl.openplay.service;

import android.os.Bundle;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * The keys of an open-API request (the codes of the command it names) and of a result bundle (its
 * result code and the list it carries). The request keys are ours: the tree names none.
 */
public class ParamsHelper {
    private static final String KEY_RESULT_CODE = "result.code";
    private static final String KEY_STRING_LIST = "result.stringlist";
    private static final String KEY_PARCELABLE_LIST = "result.parcelablelist";
    private static final String KEY_OPERATION_TYPE = "params.operationtype";
    private static final String KEY_DATA_TYPE = "params.datatype";
    private static final String KEY_PARAMS_TYPE = "params.paramstype";

    /** The operation, data and parameter type codes a request names its command by. */
    public static String getCommandCodes(Bundle request) {
        return request.getInt(KEY_OPERATION_TYPE) + "/" + request.getInt(KEY_DATA_TYPE) + "/" + request.getInt(KEY_PARAMS_TYPE);
    }

    public static void setResultCode(Bundle bundle, int code) {
        bundle.putInt(KEY_RESULT_CODE, code);
    }

    public static void setStringList(Bundle bundle, ArrayList<String> list) {
        bundle.putStringArrayList(KEY_STRING_LIST, list);
    }

    public static <T extends Parcelable> void setParcelableList(Bundle bundle, ArrayList<T> list) {
        bundle.putParcelableArrayList(KEY_PARCELABLE_LIST, list);
    }
}
