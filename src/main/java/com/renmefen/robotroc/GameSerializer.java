/*
 * Converts a Game to and from JSON in format version 1. The JSON holds the players, the
 * end-on-collection flag as "JuniorVersion", the expansion as "BonusSet", the reserve cards as the
 * initial board layout, and the performed actions. Loading builds the starting game and replays
 * each stored action in order through perform. The restored state therefore comes from replay, not
 * from stored state.
 */
package com.renmefen.robotroc;

import com.renmefen.robotroc.game.Game;
import com.renmefen.robotroc.game.Player;
import com.renmefen.robotroc.game.actions.Action;
import com.renmefen.robotroc.cards.Card;
import com.renmefen.robotroc.cards.Expansion;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GameSerializer {
    private static final String TAG = GameSerializer.class.getCanonicalName();

    /**
     * twoPlayer is not part of the JSON, so the caller must supply it.
     */
    static Game deserialize(boolean twoPlayer, JSONObject json) throws JSONException {
        List players = new ArrayList();
        int version = json.getInt("SerializationVersion");
        // Only version 1 is accepted; anything else fails before any player is parsed.
        if (1 != version) {
            throw new IllegalArgumentException("Expected version 1, got " + version);
        }
        JSONArray playerJson = json.getJSONArray("Players");
        for (int i = 0; i < playerJson.length(); i++) {
            JSONObject playerJsonObj = playerJson.getJSONObject(i);
            Player player = new Player(playerJsonObj);
            players.add(player);
        }
        boolean juniorVersion = json.getBoolean("JuniorVersion");
        JSONArray initialLayoutJson = json.getJSONArray("InitialBoardLayout");
        // The expansion is read by name through Expansion.valueOf. It must be known before cards
        // and actions, since both are parsed against it.
        Expansion layout = Expansion.valueOf(json.getString("BonusSet"));
        List initialLayout = new ArrayList();
        for (int i = 0; i < initialLayoutJson.length(); i++) {
            Card card = Card.parse(layout, initialLayoutJson.getJSONObject(i));
            initialLayout.add(card);
        }
        Game originalGame = new Game(twoPlayer, players, juniorVersion, initialLayout);
        JSONArray moveHistoryJson = json.optJSONArray("MoveHistory");
        // A missing or non-array move history leaves the game at its initial layout.
        if (moveHistoryJson == null) {
            return originalGame;
        }
        for (int i = 0; i < moveHistoryJson.length(); i++) {
            Action move = Action.fromJson(layout, moveHistoryJson.getJSONObject(i));
            originalGame.perform(move);
        }
        return originalGame;
    }


    public static JSONObject serialize(Game g) throws JSONException {
        JSONObject json = new JSONObject();
        json.put("SerializationVersion", 1);
        for (Player player : g.getPlayers()) {
            json.accumulate("Players", player.toJson());
        }
        json.put("JuniorVersion", g.isEndOnCollection());
        json.put("BonusSet", g.getLayout());
        for (Card card : g.getReserve()) {
            json.accumulate("InitialBoardLayout", card.toJson());
        }
        // Starting with an empty JSONArray makes accumulate append to it, so the history stays an
        // array even with zero or one action.
        json.put("MoveHistory", new JSONArray());
        for (Action move : g.getActions()) {
            json.accumulate("MoveHistory", move.toJson());
        }
        return json;
    }
}
