/*
 * Receives AI result messages, rebuilds the chosen Action from the JSON string stored under
 * "aiAction", parsing it against the current game's layout, and hands it with the original Bundle
 * to an AiResultRunnable on the activity's UI thread. The activity and controller are held only
 * weakly. A message that arrives after either has been collected is logged and dropped.
 */
package com.renmefen.robotroc;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.renmefen.robotroc.game.actions.Action;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

class AiMoveHandler extends Handler {
    private final WeakReference activityRef;
    private final WeakReference controllerRef;

    AiMoveHandler(GameActivity activity, GameController controller) {
        activityRef = new WeakReference(activity);
        controllerRef = new WeakReference(controller);
    }

    @Override
    public void handleMessage(Message msg) {
        GameActivity activity = (GameActivity) activityRef.get();
        GameController controller = (GameController) controllerRef.get();
        if ((activity == null) || (controller == null)) {
            Log.d(AiMoveRunnable.TAG, "Message fizzles because missing activity or controller: " + msg);
            return;
        }
        Bundle bundle = msg.getData();
        String moveJson = bundle.getString("aiAction");
        try {
            Action move = Action.fromJson(controller.getGame().getLayout(),
                    new JSONObject(moveJson));
            // The whole Bundle travels along so the runnable can read the weights sent with this
            // same move.
            activity.runOnUiThread(new AiResultRunnable(this, bundle, controller, move));
        } catch (JSONException exc) {
            throw new RuntimeException(exc);
        }
    }
}
