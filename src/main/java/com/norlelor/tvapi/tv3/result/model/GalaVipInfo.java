package com.norlelor.tvapi.tv3.result.model;

import java.io.Serializable;

/**
 * VIP state of a user.
 */
public class GalaVipInfo implements Serializable {
}
