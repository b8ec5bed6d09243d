/*
 * Unchecked exception for game states the code does not handle.
 */
package com.renmefen.common;

/**
 * A game reached a state it does not handle.
 */
public class GameException extends RuntimeException {
	public GameException(String message) {
		super(message);
	}
}
