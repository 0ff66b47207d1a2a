/*
 * Declares a single invoke taking a name and variable arguments.
 */
package control.reflect;

public class ControlInvoker {
	public Object invoke(String name, Object... arguments) {
		throw null;
	}
}
