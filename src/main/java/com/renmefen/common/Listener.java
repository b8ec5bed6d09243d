/*
 * Callback through which a game hands each Event to a listener.
 */
package com.renmefen.common;

/**
 * Receives the events of a game.
 */
public interface Listener {
	void onGameEvent(Event event);
}
