/*
 * Declares a subclass of InstrActivityProxy1 that adds no members.
 */
package com.norlelor.video.plugincenter.component;

public class InstrActivityProxySingleTask4 extends InstrActivityProxy1{

}
