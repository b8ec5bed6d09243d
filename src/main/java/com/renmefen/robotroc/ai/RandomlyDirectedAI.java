package com.renmefen.robotroc.ai;

import com.renmefen.common.Pair;
import com.renmefen.robotroc.game.Game;
import com.renmefen.robotroc.game.GameState;
import com.renmefen.robotroc.game.Location;
import com.renmefen.robotroc.game.Phase;
import com.renmefen.robotroc.game.actions.Action;
import com.renmefen.robotroc.game.actions.MoveAction;
import com.renmefen.robotroc.cards.Card;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * AI that heads for a randomly chosen closest card during collection and otherwise picks a random legal move.
 */
public class RandomlyDirectedAI extends AIPlayer {
    private static final String TAG = RandomlyDirectedAI.class.getCanonicalName();

    /**
     * Location of the card the robot is currently heading for.
     */
    Location lastTarget;

    /**
     * Finds the card locations closest to the current player.
     * @param current game state
     * @return closest locations
     */
    private List closestTargets(GameState current) {
        // Every location that ties for the smallest distance is kept. Requires at least one card
        // on the board, since the caller picks from this list.
        Location currentLocation = current.getLocation(current.getCurrentPlayer());
        Map targets = cardsOnBoard(current);
        List closest = new ArrayList();
        int closestDistance = Integer.MAX_VALUE;
        for(Map.Entry e : (Set<Map.Entry>)targets.entrySet()){
            Location loc = (Location)e.getKey();
            int dist = GameState.distance(currentLocation, loc);
            if(dist <= closestDistance) {
                if(dist == closestDistance) {
                    // New one that ties for closest
                    closest.add(loc);
                } else {
                    // New, closest.
                    closest.clear();
                    closest.add(loc);
                    closestDistance = dist;
                }
            }
        }
        return closest;
    }

    static String identifier() {
        return "RandomlyDirectedAI";
    }

    /**
     * Holds every card on the board keyed by location, whether or not it is reachable.
     */
    static Map cardsOnBoard(GameState game) {
        Map locations = new HashMap();
        for(final Location loc : Game.LOCATIONS) {
            Card c = game.getCardAt(loc.getColumn(),loc.getRow());
            if(c != null) {
                locations.put(loc, c);
            }
        }
        return locations;
    }

    @Override
    public Pair chooseMove(GameState game) {
        if(game.getPhase() == Phase.COLLECTION) {
            // The target is kept until its card is gone, so the robot does not switch between
            // equally close cards each turn.
            if (!hasValidLastTarget(game)) {
                lastTarget = (Location) pickClosestTarget(game).first;
            }
            return Pair.of(pickBestMove(game), null);
        } else {
            List moves = AIPlayer.generateMoves(game);
            // Uniform choice in [0, size). An empty move list throws.
            return Pair.of(moves.get((int)(Math.random()*moves.size())), null);
        }
    }

    @Override
    public String getName() {
        return identifier();
    }

    /**
     * @param game game
     * @return If there is a cached one, and that card is still available.
     */
    boolean hasValidLastTarget(GameState game) {
        return lastTarget != null && game.getCardAt(lastTarget.getColumn(), lastTarget.getRow()) != null;
    }

    /**
     * Picks one of the closest card locations at random.
     */
    Pair pickClosestTarget(GameState game) {
        List closest = closestTargets(game);
        return Pair.of(closest.get((int)(Math.random()*closest.size())), null);
    }

    /**
     * Assumes every legal move is a MoveAction and that lastTarget is set. Picks the move closest
     * to lastTarget, with the first one winning ties. Returns null when no neighbor is free.
     */
    Action pickBestMove(GameState game) {
        Action best = null;
        int distanceToTarget = Integer.MAX_VALUE;
        for(Action action : (List<Action>) AIPlayer.generateMoves(game)) {
            MoveAction move = (MoveAction)action;
            int pathDistance = GameState.distance(lastTarget, move.getPosition());
            if(distanceToTarget > pathDistance) {
                distanceToTarget = pathDistance;
                best = move;
            }
        }
        return best;
    }
}
