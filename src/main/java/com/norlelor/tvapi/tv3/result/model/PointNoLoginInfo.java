/*
 * Wraps a list of PointNoLoginInfoModel entries; the list is null until assigned.
 */
package com.norlelor.tvapi.tv3.result.model;

import java.io.Serializable;
import java.util.List;

public class PointNoLoginInfo implements Serializable {
    public List<PointNoLoginInfoModel> data;
}
