package com.norlelor.tvapi.tv2.model;

/**
 * A resource id.
 */
public class ResId extends Model {
}
