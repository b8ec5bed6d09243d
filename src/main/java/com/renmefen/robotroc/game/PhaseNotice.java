/*
 * Event carrying a game phase, which it does not expose.
 */
package com.renmefen.robotroc.game;

import com.renmefen.common.Event;

public class PhaseNotice extends Event {
	private final Phase phase;

	public PhaseNotice(Phase p) {
		phase = p;
	}
}
