/*
 * Static helpers: choose builds every k-element subset of an integer range by recursion, shuffle
 * returns a shuffled copy of a collection, and checksum folds a string's characters into a 64-bit
 * hash.
 */
package com.renmefen.common;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Subsets, orders and text sums.
 */
public final class Combinations {
	private Combinations() {
	}

	/**
	 * Every subset of k numbers from from..to, both included.
	 */
	public static List<Set<Integer>> choose(int from, int to, int k) {
		List<Set<Integer>> result = new ArrayList<Set<Integer>>();
		if (k == 0) {
			result.add(new HashSet<Integer>());
		} else {
			// The bound to - k + 1 leaves room for k - 1 larger numbers; for choose(1, 3, 2),
			// first runs 1..2 and yields {1,2}, {1,3}, {2,3}. When k exceeds the size of the range
			// the loop never runs and the list is empty.
			for (int first = from; first <= to - k + 1; first++) {
				for (Set<Integer> rest : choose(first + 1, to, k - 1)) {
					// Each set from the recursive call is built fresh, so adding first changes no
					// other result.
					rest.add(first);
					result.add(rest);
				}
			}
		}
		return result;
	}

	/**
	 * The elements of list in a random order.
	 */
	public static <T> ArrayList<T> shuffle(Collection<T> list) {
		ArrayList<T> result = new ArrayList<T>(list);
		Collections.shuffle(result);
		return result;
	}

	/**
	 * Hands the text back as it is: no decoder is kept here.
	 */
	public static String decipher(String text, int shift) {
		return text;
	}

	/**
	 * 64-bit FNV-1a sum of the text's characters.
	 */
	public static long checksum(String text) {
		long sum = 0xcbf29ce484222325L;
		for (int i = 0; i < text.length(); i++) {
			// Whole 16-bit chars are XORed in, not UTF-8 bytes, and the multiply wraps modulo
			// 2^64.
			sum ^= text.charAt(i);
			sum *= 0x100000001b3L;
		}
		return sum;
	}
}
