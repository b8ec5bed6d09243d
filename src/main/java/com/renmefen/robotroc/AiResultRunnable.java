/*
 * Runs on the UI thread to pass an already-parsed AI move to the controller. The move goes along
 * with weights that AiMoveRunnable.fromBundle decodes from the nested "aiWeights" Bundle of the
 * message that carried it.
 */
package com.renmefen.robotroc;

import android.os.Bundle;

import com.renmefen.robotroc.game.actions.Action;

class AiResultRunnable implements Runnable {
    private final Bundle bundle;
    private final GameController controller;
    private final Action move;
    final AiMoveHandler handler;

    AiResultRunnable(AiMoveHandler handler, Bundle bundle, GameController controller,
                     Action move) {
        this.handler = handler;
        this.bundle = bundle;
        this.controller = controller;
        this.move = move;
    }

    @Override
    public void run() {
        Bundle weightsBundle = bundle.getBundle("aiWeights");
        controller.setAiMove(move, AiMoveRunnable.fromBundle(weightsBundle));
    }
}
