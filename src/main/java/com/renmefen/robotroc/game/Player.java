package com.renmefen.robotroc.game;

import com.renmefen.robotroc.JsonConvertible;
import com.renmefen.robotroc.ai.AIPlayer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Defines a player in the game.
 * 
 */
public class Player implements JsonConvertible {

    private final String name;
    private final Identity identity;
    private final AIPlayer strategy;

    /**
     * Creates a new human player.
     * 
     * @param name Player name.
     * @param identity Player icon and color.
     */
    public Player(String name, Identity identity) {
        // A null strategy is what marks a player as human.
        this(name, identity, null);
    }

    /**
     * Creates a new AI player.
     * 
     * @param name Player name.
     * @param identity Player icon and color.
     * @param strategy Strategy.
     */
    Player(String name, Identity identity, AIPlayer strategy) {
        this.name = name;
        this.identity = identity;
        this.strategy = strategy;
    }

    /**
     * Instantiates from JSON.
     * 
     * @param json JSON to instantiate.
     * @throws JSONException if this object is unable to be converted.
     */
    public Player(JSONObject json) throws JSONException {
        this.name = json.getString("id");
        this.identity = Identity.valueOf(json.getString("identity"));
        // A missing "ai" key yields null and restores a human player. Otherwise a fresh strategy
        // is built from its name.
        String strategyString = json.optString("ai", null);
        if (strategyString == null) {
            this.strategy = null;
        } else {
            this.strategy = AIPlayer.create(strategyString);
        }
    }

    /**
     * Writes "ai" only for AI players, matching how the JSON constructor reads it back.
     */
    @Override
    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("Type", "Player");
        json.put("id", getName());
        json.put("identity", this.identity);
        if (getStrategy() != null) {
            json.put("ai", getStrategy().getName());
        }
        return json;
    }

    public String getName() {
        return this.name;
    }

    public PlayerColor getColor() {
        return this.identity.color;
    }

    public int getIconResId() {
        return this.identity.iconRes;
    }

    public boolean isHuman() {
        return this.strategy == null;
    }

    /**
     * Equality uses name and identity only and ignores the strategy. Players are keys in
     * GameState's maps, so these two fields decide lookups.
     */
    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof Player)) {
            return false;
        }
        Player that = (Player) other;
        return (this.name == that.name
                || (this.name != null && this.name.equals(that.name)))
                && this.identity.equals(that.identity);
    }

    public AIPlayer getStrategy() {
        return this.strategy;
    }

    @Override
    public int hashCode() {
        // Consistent with equals, but requires a non-null name.
        return this.name.hashCode() * 17 * 17
                + this.identity.hashCode() * 17;
    }

    @Override
    public String toString() {
        return this.name;
    }

}
