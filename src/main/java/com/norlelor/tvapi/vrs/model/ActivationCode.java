package com.norlelor.tvapi.vrs.model;

import java.io.Serializable;

/**
 * What an activation code bought.
 */
public class ActivationCode implements Serializable {
}
