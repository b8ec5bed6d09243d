/*
 * Computer player that looks ahead by applying candidate actions to copies of the GameState and
 * scoring every player in each result. chooseMove runs search in collection, unless only one card
 * remains on the board, and in stealing; other phases fall back to WeightedAI. search recurses
 * while the copy stays in the same phase, letting whichever player is to move maximize its own
 * smallest lead, and scorePlayers supplies the leaf values. In collection, rankCollectionMoves
 * narrows the choices using scoreTargets and propagateScores, which spread card values across the
 * board. The RobotEvaluator keeps a cache that reset clears.
 */
package com.renmefen.robotroc.ai;

import com.renmefen.common.GameException;
import com.renmefen.common.Pair;
import com.renmefen.robotroc.game.GameState;
import com.renmefen.robotroc.game.Location;
import com.renmefen.robotroc.game.Phase;
import com.renmefen.robotroc.game.Player;
import com.renmefen.robotroc.game.RobotEvaluator;
import com.renmefen.robotroc.game.actions.Action;
import com.renmefen.robotroc.game.actions.MoveAction;
import com.renmefen.robotroc.cards.Card;
import com.renmefen.robotroc.cards.WeaponCard;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.PriorityQueue;
import java.util.Set;

public class MinMaxAI extends WeightedAI {

    private static final String TAG = MinMaxAI.class.getCanonicalName();
    private static final Comparator scoreOrder = new MoveScoreComparator();
    private final RobotEvaluator evaluator = new RobotEvaluator();

    /**
     * This is float division, so a zero divisor gives infinity or NaN instead of throwing.
     */
    private static float divide(float value, int divisor) {
        return value / divisor;
    }

    /**
     * During collection, the evaluator's cached score is used, with the flag set when the game
     * does not end at collection. Other phases use the hand scorer.
     */
    private float evaluate(Set theoreticallyCompletedCards, GameState game) {
        if (game.getPhase() == Phase.COLLECTION) {
            return evaluator.cachedScore(theoreticallyCompletedCards, !game.isEndOnCollection());
        } else {
            return handScorer.scoreHand(theoreticallyCompletedCards);
        }
    }

    static float weaponMultiplier(GameState game) {
        // Weapons count only during placement or collection in a game that does not end at
        // collection; two weapon cards then add 24 to a player's score.
        if ((game.getPhase() == Phase.COLLECTION || game.getPhase() == Phase.INITIAL_PLACEMENT) && !game.isEndOnCollection()) {
            return 12f;
        } else {
            return 0f;
        }
    }

    private void addCollectionBonus(GameState game, Map scores) {
        if (game.getPhase() != Phase.COLLECTION) {
            // Valid only in collection; scores must already hold a Float for every player, which
            // scorePlayers fills before calling.
            throw new IllegalStateException("");
        }
        float multiplier = weaponMultiplier(game);
        if(multiplier > 0) {
            // Each weapon card a player holds adds to that player's score.
            for(Player p : game.getPlayers()) {
                int weaponCount = 0;
                for(Card c : game.getPlayerCards(p)) {
                    if(c instanceof WeaponCard) {
                        weaponCount++;
                    }
                }
                scores.put(p, (float)scores.get(p) + (weaponCount*multiplier));
            }
        }
    }

    static String typeIdentifier() {
        return "MinMaxAI";
    }

    /**
     * Maps each player to the stashed cards it owns, or returns null outside the
     * stashing and stealing phases.
     * @param game game
     * @return map
     */
    static Map stashedCardsByOwner(GameState game) {
        if (game.getPhase() == Phase.STASHING || game.getPhase() == Phase.STEALING) {
            Map targeted = new HashMap();
            // Every player gets a list, empty if it owns no stashed card, so the lookups in
            // scorePlayers never return null in these phases.
            for (Player player : game.getPlayers()) {
                targeted.put(player, new LinkedList());
            }
            for(Map.Entry<Card, Player> entry : game.getStashOwners().entrySet()) {
                ((Collection)targeted.get(entry.getValue())).add(entry.getKey());
            }
            return targeted;
        }
        return null;
    }

    private Map scorePlayers(GameState game) {
        final Map scoreValue = new HashMap();
        final Map targets = stashedCardsByOwner(game);
        final Set theoreticallyCompletedCards = new HashSet();
        // Each player is scored on the cards it would complete: held cards in collection and
        // completed games, held plus own stashed cards in stashing and stealing, and none in
        // initial placement. The one set is cleared and reused for each player.
        for (Player player : game.getPlayers()) {
            theoreticallyCompletedCards.clear();
            // The integer card count is divided by 100, so three cards add 0.03.
            final float caughtBonus = game.getPlayerCards(player).size()/100f; // Small bonus for each card held.
            switch (game.getPhase()) {
                case COLLECTION: {
                    theoreticallyCompletedCards.addAll(game.getPlayerCards(player));
                    break;
                }
                case STASHING: {
                    theoreticallyCompletedCards.addAll(game.getPlayerCards(player));
                    theoreticallyCompletedCards.addAll(( (Collection) targets.get(player)));
                    break;
                }
                case STEALING: {
                    theoreticallyCompletedCards.addAll(game.getPlayerCards(player));
                    theoreticallyCompletedCards.addAll(( (Collection) targets.get(player)));
                    break;
                }
                case COMPLETED: {
                    theoreticallyCompletedCards.addAll(game.getPlayerCards(player));
                    break;
                }
            }
            scoreValue.put(player, evaluate(theoreticallyCompletedCards, game) + caughtBonus);
        }
        // The weapon bonus is added only after every player has a base score.
        if (game.getPhase() == Phase.COLLECTION) {
            addCollectionBonus(game, scoreValue);
        }
        return scoreValue;
    }

    private List rankCollectionMoves(GameState game) {
        // Returns null outside collection, which makes search fall back to generateMoves. Each
        // free in-bounds neighbor is valued by propagating scores toward it and reading the value
        // at that neighbor itself. The resulting MoveAction and score pairs are then sorted
        // highest first.
        if(game.getPhase() == Phase.COLLECTION) {
            final Map values = new HashMap();
            final Player currentPlayer = game.getCurrentPlayer();
            final Location current = game.getLocation(currentPlayer);
            // Free, in-bounds neighboring locations.
            List<Location> neighbors = new ArrayList();
            for (Location n : Location.neighbors(current)) {
                if (GameState.isInBounds(n) && !game.getPlayerLocations().values().contains(n)) {
                    neighbors.add(n);
                }
            }
            for (Location target : neighbors) {
                Map movePlans = propagateScores(game, currentPlayer, target);
                Float s = (Float) movePlans.get(target);
                // A neighbor that received no propagated value is left out of the ranking.
                if (s != null) {
                    values.put(target, s);
                }
            }
            List rankedMoves = new ArrayList();
            for (Map.Entry entry : (Set<Map.Entry>) values.entrySet()) {
                rankedMoves.add(new Pair(new MoveAction(currentPlayer, (Location) entry.getKey()), entry.getValue()));
            }
            Collections.sort(rankedMoves, scoreOrder);
            return rankedMoves;
        }
        return null;
    }

    @Override
    public Pair chooseMove(GameState game) {
        if (game.getPhase() == Phase.COLLECTION) {
            // With a single card left, WeightedAI picks the move; otherwise a five-move search
            // within collection runs, and only its first predicted action is returned, with no
            // score.
            if (RandomlyDirectedAI.cardsOnBoard(game).size() == 1) {
                return super.chooseMove(game);
            } else {
                Pair pair = search(game, Phase.COLLECTION, 5);
                return Pair.of(((List<Action>)pair.first).get(0), null);
            }
        } else if(game.getPhase() == Phase.STEALING){
            // Stealing looks two moves ahead.
            Pair pair = search(game, Phase.STEALING, 2);
            return Pair.of(((List<Action>)pair.first).get(0), null);
        } else {
            return super.chooseMove(game);
        }
    }

    /**
     * Searches up to depth moves ahead while the game stays in terminalPhase and picks the best move.
     * @param game game
     * @param terminalPhase phase in which the search continues to deeper moves
     * @param depth number of moves to look ahead
     * @return Pair where first is the list of actions the AI predicts, and second is the resulting scores.
     */
    public Pair search(GameState game, Phase terminalPhase, int depth) {
        // currentPlayer is read from this state, so at each level of recursion the player then to
        // move maximizes its own result.
        Player currentPlayer = game.getCurrentPlayer();
        List moves = null;
        List rankedMoves = rankCollectionMoves(game);
        if(rankedMoves == null) {
            moves = AIPlayer.generateMoves(game);
        } else {
            moves = new LinkedList();
            // In collection only the top three ranked moves are explored, so a depth-5 search
            // reaches at most 3^5 = 243 scored states.
            for(int i=0; i<3 && i<rankedMoves.size(); i++) {
                moves.add(((Pair)rankedMoves.get(i)).first);
            }
        }
        Map bestScores = null;
        float bestScore = Float.NEGATIVE_INFINITY;
        List bestActions = null;
        Map scores = null;
        for(Action move : (List<Action>)moves) {
            List actions = null;
            {
                final GameState copy = game.copyWith(move);
                // Recursion stops at depth 1 or as soon as the move leaves terminalPhase; the copy
                // is then scored directly and the predicted line starts empty. Otherwise the best
                // line found below, with its scores, is taken over.
                if(depth == 1 || copy.getPhase() != terminalPhase) {
                    scores = scorePlayers(copy);
                    actions = new LinkedList();
                } else {
                    Pair pair = search(copy, terminalPhase, depth-1);
                    scores = (Map)pair.second;
                    actions = (List)pair.first;
                }
            }
            // Stepping onto a square without a card costs the mover one point, checked on the
            // state before the move.
            if(move instanceof MoveAction) {
                Location target = ((MoveAction) move).getPosition();
                Card cardAtTarget = game.getCardAt(target.getColumn(), target.getRow());
                if(cardAtTarget == null) {
                    scores.put(currentPlayer, ((Float)scores.get(currentPlayer))-1);
                }
            }

            float myScore = (Float)scores.get(currentPlayer);
            switch(personality) {
                case MAXIMIZE_SCORE: {
                    // No modification
                    break;
                }
                // The score becomes the smallest lead over any opponent: with own 10 and opponents
                // at 7 and 12, min(3, -2) = -2. With no opponents it stays positive infinity.
                case MAXIMIZE_DELTA: {
                    float minimumDelta = Float.POSITIVE_INFINITY;
                    for(Map.Entry e : (Set<Map.Entry>)scores.entrySet()){
                        if(!currentPlayer.equals(e.getKey())) {
                            minimumDelta = Math.min(minimumDelta, myScore - (float)e.getValue());
                        }
                    }
                    myScore = minimumDelta;
                    break;
                }
                default: {
                    throw new GameException("Unexpected personality " + personality);
                }
            }
            // The strict comparison keeps the earlier move on ties. The move is put in front of
            // the line found below it, so bestActions runs forward from this state.
            if(myScore > bestScore) {
                actions.add(0, move);

                bestScore = myScore;
                bestScores = scores;
                bestActions = actions;
            }
        }
        // If no move was examined, both elements of the pair are null.
        return new Pair(bestActions, bestScores);
    }

    /**
     * Every instance uses MAXIMIZE_DELTA.
     */
    private final Personality personality = Personality.MAXIMIZE_DELTA;

    @Override
    public String getName() {
        return typeIdentifier();
    }

    // Value of each card divided by its distance, for the cards that moving to destination brings closer.
    public Map scoreTargets( GameState entireState, Location destination) {
        // Each card's value is divided by its distance from the mover and kept only if destination
        // is strictly closer to the card: a card worth 6 at distance 3 is kept as 2.0 when
        // destination is 2 away from it, and dropped when destination is 3 or more away.
        Map preference = new HashMap();
        Player targeter = entireState.getCurrentPlayer();
        Location targeterPosition = entireState.getLocation(targeter);
        for (Location targetLocation :  GameState.LOCATIONS) {
            int distanceFromHere = GameState.distance(targetLocation, targeterPosition);
            Card targetCard = entireState.getCardAt(targetLocation.getColumn(), targetLocation.getRow());
            if ( targetCard != null) {
                float collectionValue = evaluateCardFor(targetCard, entireState, false, targeter);
                collectionValue = divide(collectionValue,distanceFromHere);
                if ( GameState.distance(targetLocation, destination) < distanceFromHere) {
                    preference.put(targetLocation, collectionValue);
                }
            }
        }
        return preference;
    }

    /**
     * Spreads the target scores back towards the current player and returns the resulting value of each location.
     * @param currentEntireState game state
     * @param currentPlayer currentPlayer
     * @param target location the current player would move to
     * @return map
     */
    public Map propagateScores(GameState currentEntireState, Player currentPlayer, Location target) {
        final Location currentPlayerLocation = currentEntireState.getLocation(currentPlayer);
        final Map targetScores = scoreTargets(currentEntireState, target);
        Map propagatedScores = new HashMap();
        PriorityQueue changedScores = new PriorityQueue<ScoredItem>();
        // Start from every location that is closer to the target than to the current player.
        for (Location loc :  GameState.LOCATIONS) {
            if (GameState.distance(loc, target)  < GameState.distance(loc, currentPlayerLocation)) {
                // Each seed is queued with its distance to the target as the score.
                changedScores.add(new ScoredItem(loc, GameState.distance(loc, target)));
            }
        }
        PriorityQueue neighbors = new PriorityQueue();

        // Each queued location is handled once: its own target score, or 0, plus contributions
        // from neighbors farther from the player that already have a propagated value.
        while (!changedScores.isEmpty()) {
            neighbors.clear();
            final ScoredItem first = (ScoredItem) changedScores.poll();
            Location loc = (Location) first.item;
            int currentDistance = GameState.distance(currentPlayerLocation, loc);
            float headway = targetScores.containsKey(loc) ? ((Float) targetScores.get(loc)).floatValue() : 0;
            // Collect the values of already scored neighbors that lie farther from the current player.
            for (Location candidate : Location.neighbors(loc)) {
                if(GameState.distance(currentPlayerLocation, candidate) > currentDistance) {
                    if(propagatedScores.containsKey(candidate))
                    neighbors.add(-((Float)propagatedScores.get(candidate)).floatValue());
                }
            }
            // Values are negated, so the highest comes first; each further one adds less.
            float propagationEffectiveness = 1;
            while (!neighbors.isEmpty()) {
                // With its own score 1 and neighbor values 5 and 2, a location gets 1 + 0.8*5 +
                // 0.8*0.2*2 = 5.32.
                float newHeadway = propagationEffectiveness * -(Float)neighbors.poll();
                headway = headway + (newHeadway * 0.8f);
                propagationEffectiveness = propagationEffectiveness * 0.19999999f;
            }
            // Locations handled later read this value when this one is their farther neighbor.
            propagatedScores.put(loc, headway);
        }
        return propagatedScores;
    }

    @Override
    public void reset() {
        // Clears the evaluator's cached scores before the WeightedAI reset.
        evaluator.clearCache();
        super.reset();
    }
}
