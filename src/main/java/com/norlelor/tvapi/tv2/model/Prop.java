package com.norlelor.tvapi.tv2.model;

/**
 * A property of a channel pool.
 */
public class Prop extends Model {
}
