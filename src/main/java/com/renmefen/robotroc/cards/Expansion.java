/*
 * Lists the card sets a Bonus can belong to, of which only BASE exists.
 */
package com.renmefen.robotroc.cards;

public enum Expansion {
	BASE;
}
