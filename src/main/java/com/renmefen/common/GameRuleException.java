/*
 * Unchecked exception for rule breaks, which can be caught on its own or as any GameException.
 */
package com.renmefen.common;

/**
 * A move breaks a rule of the game; the message tells the player which.
 */
public class GameRuleException extends GameException {
	public GameRuleException(String message) {
		super(message);
	}
}
