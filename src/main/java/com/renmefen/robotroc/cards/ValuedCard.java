/*
 * Holds the number shared by body and weapon cards and compares cards by that number alone.
 * Subclasses call this equals first and then test their own fields.
 */
package com.renmefen.robotroc.cards;

/**
 * Card with a value, as opposed to Bonus
 */
public abstract class ValuedCard extends Card {

	private final int value;

	public ValuedCard(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (!(o instanceof ValuedCard)) return false;

		ValuedCard that = (ValuedCard) o;

		if (value != that.value) return false;

		return true;
	}

	@Override
	public int hashCode() {
		return value + 1500;
	}
}
