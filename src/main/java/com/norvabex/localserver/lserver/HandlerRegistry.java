/*
 * Contract for adding, removing and closing all CHandler objects.
 */
package com.norvabex.localserver.lserver;

/**
 * handler 容器，控制handler状态
 */
public interface HandlerRegistry {

    void removeHandler(CHandler handler);

    void closeAll();

    void addHandler(CHandler handler) throws Exception;
}
