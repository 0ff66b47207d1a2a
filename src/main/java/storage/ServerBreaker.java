/*
 * Contract for checking a key and storing a long.
 */
package storage;

public interface ServerBreaker {
	boolean contains(String key);

	void putLong(String key, long value);
}
