/*
 * Defines an operator binder whose Stub base returns itself as the wrapped interface and converts
 * any object to the binder, or to null when it does not implement it.
 */
package com.norlelor.video.lib.share.ifmanager.bussnessIF.operator;

import com.norlelor.video.lib.share.ifmanager.IInterfaceWrapper;

public interface IOperatorBinder extends IInterfaceWrapper {
	public abstract class Stub implements IOperatorBinder {
		public static IOperatorBinder asInterface(Object obj) {
			if ((obj != null) && (obj instanceof IOperatorBinder)) {
				return (IOperatorBinder)obj;
			}

			return null;
		}

		@Override
		public Object getInterface() {
			return this;
		}
	}
}
