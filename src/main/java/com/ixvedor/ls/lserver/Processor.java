/*
 * Maps an input, an int and a flag to an output.
 */
package com.ixvedor.ls.lserver;

public interface Processor<I, O> {
    O handle(I input, int value, boolean flag);
}
