/*
 * Pay action with order code, name and deadline strings, each explicitly initialised to null.
 */
package com.norlelor.tvapi.tv3.result.model;

import java.io.Serializable;

public class PayAction implements Serializable {
    public String orderCode = null;
    public String name = null;
    public String deadline = null;
}
