/*
 * A mutable width and height; fit derives the largest box of a given aspect ratio inside another,
 * with casts truncating toward zero.
 */
package com.renmefen.common;

/**
 * A width and a height.
 */
public class Dimensions {
	public int width;
	public int height;

	public Dimensions(int width, int height) {
		set(width, height);
	}

	public void set(int width, int height) {
		this.width = width;
		this.height = height;
	}

	public void set(Dimensions d) {
		set(d.width, d.height);
	}

	/**
	 * The largest size of the given width/height ratio that fits inside box.
	 */
	public static Dimensions fit(Dimensions box, float aspect) {
		// For a 100x100 box and aspect 2, 100 < 200, so the width limits and the result is 100x50;
		// otherwise the height limits.
		if (box.width < box.height * aspect) {
			return new Dimensions(box.width, (int) (box.width / aspect));
		}
		return new Dimensions((int) (box.height * aspect), box.height);
	}

	@Override
	public String toString() {
		return width + "x" + height;
	}
}
