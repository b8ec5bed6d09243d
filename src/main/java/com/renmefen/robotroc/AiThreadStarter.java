/*
 * Starts a robot move computation: GameController.scheduleAiMove posts one of these after a delay,
 * and each run starts a fresh thread running an AiMoveRunnable for the controller's activity, the
 * controller and the agent, so the move is chosen away from the posting thread.
 */
package com.renmefen.robotroc;

import com.renmefen.robotroc.ai.AIPlayer;
import com.renmefen.robotroc.ai.MinMaxAI;
import com.renmefen.robotroc.game.Phase;

class AiThreadStarter implements Runnable {
	final GameController controller;
	private final AIPlayer agent;

	AiThreadStarter(GameController controller,
			AIPlayer agent) {
		this.controller = controller;
		this.agent = agent;
	}

	public void run() {
		AiMoveRunnable aiThread = new AiMoveRunnable(
				controller.activity, controller, agent);
		Thread thread = new Thread(aiThread);

		if (agent instanceof MinMaxAI
				&& (controller.game.getPhase() == Phase.COLLECTION || controller.game
						.getPhase() == Phase.STEALING)) {
			// The highest priority is used only for MinMaxAI during COLLECTION and STEALING.
			thread.setPriority(Thread.MAX_PRIORITY);
		}

		thread.start();
	}
}
