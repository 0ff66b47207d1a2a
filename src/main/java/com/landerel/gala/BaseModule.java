/*
 * Base for service modules, holding the ConfigInfo that a subclass stores in its own init method.
 */
package com.landerel.gala;

public abstract class BaseModule {

    protected ConfigInfo config;
}
