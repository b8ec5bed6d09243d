/*
 * Hint display levels; GameController starts at LAST_DRAW and reports OPEN when every player is a
 * robot.
 */
package com.renmefen.robotroc;

public enum HintVisibility {
	HIDDEN, LAST_DRAW, OPEN
}
