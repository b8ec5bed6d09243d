/*
 * Base type for computer opponents. The static generateMoves lists the legal actions for the
 * current player in the current phase of a GameState, and create builds a concrete AI from the
 * name its identifier method reports. Subclasses implement chooseMove, returning a Pair whose
 * first element holds the chosen action, and may override reset to drop state kept between turns.
 * Moves are gathered in a HashSet, so duplicates collapse and the returned list follows the set's
 * iteration order, not board order.
 */
package com.renmefen.robotroc.ai;

import com.renmefen.common.Combinations;
import com.renmefen.common.GameException;
import com.renmefen.common.Pair;
import com.renmefen.robotroc.game.Game;
import com.renmefen.robotroc.game.GameState;
import com.renmefen.robotroc.game.Location;
import com.renmefen.robotroc.game.Player;
import com.renmefen.robotroc.game.actions.MoveAction;
import com.renmefen.robotroc.game.actions.PlaceAction;
import com.renmefen.robotroc.game.actions.StashAction;
import com.renmefen.robotroc.game.actions.StealAction;
import com.renmefen.robotroc.cards.Card;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public abstract class AIPlayer {
    /**
     * Lists the actions the current player may take in the current phase.
     */
    public static List generateMoves(GameState game) {
        final Player active = game.getCurrentPlayer();
        Set moves = new HashSet();
        switch(game.getPhase()) {
            case INITIAL_PLACEMENT: {
                // Only other players' positions block placement; players not yet placed have a
                // null location and are skipped.
                Set opponentLocations = new HashSet();
                for(final Player other : game.getPlayers()) {
                    if (!active.equals(other)) {
                        if (game.getLocation(other) != null) {
                            opponentLocations.add(game.getLocation(other));
                        }
                    }
                }
                // A placement is offered on every edge location not held by an opponent.
                for(final Location location : Game.LOCATIONS) {
                    if (Game.isOnEdge(location) && !opponentLocations.contains(location)) {
                        moves.add(new PlaceAction(active, location));
                    }
                }
                break;
            }
            case COLLECTION: {
                Set obstructedByBot = new HashSet();
                // All players, the active one included, block movement; a player not yet placed
                // adds null, which a HashSet accepts.
                for(final Player player : game.getPlayers()){
                    obstructedByBot.add(game.getLocation(player));
                }
                for (final Location loc : Location.neighbors(game.getLocation(active))) {
                    if(Game.isInBounds(loc) && !obstructedByBot.contains(loc)) {
                        moves.add(new MoveAction(active, loc));
                    }
                }
                break;

            }
            case STASHING: {
                // With more than four cards, every choice of four is a separate action.
                List ownCards = new ArrayList();
                for(Map.Entry<Card,Player> entry : game.getStashOwners().entrySet()) {
                    if(active.equals(entry.getValue())) {
                        ownCards.add(entry.getKey());
                    }
                }
                // Four or fewer owned cards give exactly one action that stashes all of them, even
                // an empty one when the player owns none.
                if(ownCards.size() <= 4) {
                    moves.add(new StashAction(active, ownCards));
                } else {
                    for(Set<Integer> indexes : Combinations.choose(0, ownCards.size()-1, 4)) {
                        Set<Card> cards = new HashSet<Card>();
                        for(Integer index : indexes) {
                            cards.add((Card)ownCards.get(index));
                        }
                        moves.add(new StashAction(active, cards));
                    }
                }
                break;
            }
            case STEALING: {
                // Any stashed card may be targeted, whatever its owner, including the active
                // player's own.
                for(Map.Entry<Card,Player> entry : game.getStashOwners().entrySet()) {
                    moves.add(new StealAction(active, entry.getKey()));
                }
                break;
            }
            default: {
                // Any other phase, such as a completed game, has no moves and throws with the
                // phase name.
                throw new GameException(game.getPhase().name());
            }
        }
        return new ArrayList(moves);
    }

    public void reset() {}

    public abstract Pair chooseMove(GameState game);

    public abstract String getName();

    /**
     * aiName is checked against the three identifier methods in turn; an unknown name throws
     * GameException instead of returning null.
     */
    public static AIPlayer create(String aiName) {
        if(RandomlyDirectedAI.identifier().equals(aiName)) {
            return new RandomlyDirectedAI();
        } else if(WeightedAI.typeName().equals(aiName)) {
            return new WeightedAI();
        } else if(MinMaxAI.typeIdentifier().equals(aiName)) {
            return new MinMaxAI();
        } else {
            throw new GameException("Could not instantiate " + aiName);
        }
    }
}
