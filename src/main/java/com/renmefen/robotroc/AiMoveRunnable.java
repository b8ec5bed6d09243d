/*
 * Computes one robot move on whatever thread runs it and hands the result to an AiMoveHandler
 * built from the activity and controller. run asks the AI player to choose a move for the
 * controller's game, then sendMove puts the action's JSON in a Bundle under "aiAction" and, when
 * weights are present, a nested bundle under "aiWeights", and sends it as a Message.
 */
package com.renmefen.robotroc;

import android.os.Bundle;
import android.os.Message;

import com.renmefen.common.Pair;
import com.renmefen.robotroc.ai.AIPlayer;
import com.renmefen.robotroc.game.GameState;
import com.renmefen.robotroc.game.actions.Action;

import java.util.Map;

import org.json.JSONException;

public class AiMoveRunnable implements Runnable {
	static final String TAG = AiMoveRunnable.class
			.getCanonicalName();

	private final AiMoveHandler handler;
	private final AIPlayer aiAgent;
	private final GameState game;

	public AiMoveRunnable(GameActivity activity,
			GameController controller, AIPlayer aiAgent) {
		this.aiAgent = aiAgent;
		this.game = controller.getGame();
		this.handler = new AiMoveHandler(activity,
				controller);
	}

	@SuppressWarnings("rawtypes")
	private static Bundle toBundle(
			Map weights) {
		return null;
	}

	private void sendMove(Action action,
			Map weights) {
		Message message = handler.obtainMessage();
		Bundle bundle = new Bundle();

		// A JSONException while serializing the action is rethrown unchecked, so no message is
		// sent for that move.
		try {
			bundle.putString("aiAction", action
					.toJson().toString());
			if (weights != null) {
				bundle.putBundle("aiWeights",
						toBundle(weights));
			}
		} catch (JSONException ex) {
			throw new RuntimeException(ex);
		}
		message.setData(bundle);
		// dispatchMessage delivers the message to the handler directly on the calling thread
		// rather than queuing it.
		handler.dispatchMessage(message);
	}

	@SuppressWarnings("rawtypes")
	static Map fromBundle(Bundle bundle) {
		return null;
	}

	public void run() {
		Pair result = aiAgent
				.chooseMove(game);

		// result.first is the chosen Action and result.second the weights map.
		sendMove((Action) result.first,
				(Map) result.second);
	}
}
