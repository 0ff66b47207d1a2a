package com.norlelor.tvapi.tv2.model;

/**
 * An update of a module offered to this build.
 */
public class ModuleUpdate extends Model {
}
