package ch.abacus.lib.util.report;

/**
 * An immutable pair of a key and its value.
 */
public class KeyValuePair<K, V> {
	private final K key;
	private final V value;

	public KeyValuePair(K key, V value) {
		this.key = key;
		this.value = value;
	}

	public K getKey() {
		return key;
	}

	public V getValue() {
		return value;
	}

	@Override
	public String toString() {
		return String.valueOf(value);
	}
}
