/*
 * Immutable pair of arbitrary objects with null-safe, value-based equals and hashCode.
 */
package com.renmefen.common;

/**
 * Two values compared by value, so a pair can serve as a map key.
 */
public class Pair {
	public final Object first;
	public final Object second;

	public Pair(Object first, Object second) {
		this.first = first;
		this.second = second;
	}

	public static Pair of(Object first, Object second) {
		return new Pair(first, second);
	}

	@Override
	public boolean equals(Object o) {
		// instanceof rejects null and every non-Pair, while subclasses of Pair are accepted.
		if (!(o instanceof Pair)) {
			return false;
		}
		Pair p = (Pair) o;
		return equal(first, p.first) && equal(second, p.second);
	}

	private static boolean equal(Object a, Object b) {
		return a == null ? b == null : a.equals(b);
	}

	@Override
	public int hashCode() {
		// Combines as 31 * h(first) + h(second), with null counting as 0; Pair.of("a", null)
		// hashes to 31 * 97 = 3007.
		return 31 * (first == null ? 0 : first.hashCode()) + (second == null ? 0 : second.hashCode());
	}

	@Override
	public String toString() {
		return "(" + first + ", " + second + ")";
	}
}
