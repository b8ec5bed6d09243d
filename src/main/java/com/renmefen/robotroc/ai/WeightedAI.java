/*
 * Chooses the current player's actions by scoring cards, squares, stash sets and steal targets
 * from the present GameState. evaluateCardFor prefers the HandScorer gain from adding a card and
 * falls back to the phase-scaled heuristics in adjustedValue and baseValue. evaluateSquare sums
 * nearby card values weighted by distance. Each choice fills a PriorityQueue of ScoredItem and
 * takes its head. chooseMove handles placement, stashing and stealing itself and hands other
 * phases to the superclass, whose pickClosestTarget and pickBestMove are overridden here.
 */
package com.renmefen.robotroc.ai;

import com.renmefen.common.GameException;
import com.renmefen.common.Pair;
import com.renmefen.robotroc.cards.BodyCard;
import com.renmefen.robotroc.cards.BodyPart;
import com.renmefen.robotroc.cards.Bonus;
import com.renmefen.robotroc.cards.Card;
import com.renmefen.robotroc.cards.WeaponCard;
import com.renmefen.robotroc.game.Game;
import com.renmefen.robotroc.game.GameState;
import com.renmefen.robotroc.game.HandScorer;
import com.renmefen.robotroc.game.Location;
import com.renmefen.robotroc.game.Phase;
import com.renmefen.robotroc.game.Player;
import com.renmefen.robotroc.game.actions.Action;
import com.renmefen.robotroc.game.actions.MoveAction;
import com.renmefen.robotroc.game.actions.PlaceAction;
import com.renmefen.robotroc.game.actions.StashAction;
import com.renmefen.robotroc.game.actions.StealAction;

import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.PriorityQueue;
import java.util.Set;

/**
 * AI that scores cards, squares and moves with cheap heuristics on the current game state only;
 * no lookahead is done.
 */
public class WeightedAI extends RandomlyDirectedAI {
    private static final String TAG = WeightedAI.class.getCanonicalName();

    final HandScorer handScorer = new HandScorer();

    /**
     * Inverse-square falloff with the argument shifted by one: 0 gives 1, 1 gives 0.25 and 2 gives
     * 1/9.
     */
    static float distanceWeight(int i) {
        i++;
        return 1.f / (i * i);
    }
    /**
     * Rates a candidate stash set as the sum of adjustedValue over its cards. The total drops to a
     * hundredth when the current player's steal count is below the number of head, body and legs
     * parts the set lacks. Example: a set holding only a head, with a steal count of 1, lacks two
     * parts, so its total is divided by 100.
     */
    private static float scoreCards(Collection cards, GameState g) {

        final int steal = g.getStealCount(g.getCurrentPlayer());
        float ret = 0;
        int missingParts = 0;
        for(Card c : (Collection<Card>)cards) {
            ret += adjustedValue(c, g);
        }

        if(!hasPart(BodyPart.HEAD, cards)) {
            missingParts++;
        }
        if(!hasPart(BodyPart.BODY, cards)) {
            missingParts++;
        }
        if(!hasPart(BodyPart.LEGS, cards)) {
            missingParts++;
        }

        if(steal < missingParts) {
            ret /= 100; // flat bad
        }
        return ret;
    }
    private static boolean hasPart(BodyPart t, Collection c) {
        for(Card card : (Collection<Card>) c) {
            if(card instanceof BodyCard) {
                final BodyCard bodyCard = (BodyCard) card;
                if(bodyCard.getPart() == t) return true;
            }
        }
        return false;
    }

    /**
     * During placement and collection the factor depends on n, the board cards per player after
     * integer division. Below 2 it is 0.125, from 2 to 7 it is 0.125 + n*14/48 (4 gives about
     * 1.29), and at 8 or more the value is unchanged. During stealing and stashing the value is
     * divided by 8 while the current player's steal count is below 2.
     */
    private static float adjustedValue(Card x, GameState j) {
        float ret = baseValue(x, j);

        switch(j.getPhase()) {
        case INITIAL_PLACEMENT:
        case COLLECTION:
            {
                final int boardCardsPerPlayer = j.countBoardCards() / (j.getPlayers().size());
                if(boardCardsPerPlayer < 2){
                    ret = ret * 0.125f;
                }
                else if(boardCardsPerPlayer < 8) {
                    ret = ret * (0.125f + (boardCardsPerPlayer * 7 * 2f) / 48f);
                }
            }
            break;
        case STEALING:
        case STASHING:{
            if(j.getStealCount(j.getCurrentPlayer()) < 2) {
                ret = ret / 8;
            }
        }
            break;
        // The completed phase and any unlisted phase both throw instead of returning a value.
        case COMPLETED:
            throw new IllegalStateException("Cannot take actions during completed phase");
        default:
            throw new GameException("Unrecognized game phase " + j.getPhase());
        }
        return ret;
    }
    /**
     * Weapons are worth collectionBonus plus value/8, and body cards 2 plus value/8. Bonuses are
     * worth 5 for numbers 1 to 9 and 2 otherwise, halved during collection unless the game ends on
     * collection.
     */
    private static float baseValue(Card x, GameState j) {
        if(x instanceof WeaponCard) {
            return collectionBonus(j) + ((WeaponCard) x).getValue() / 8.f;
        }
        else if(x instanceof Bonus) {
            final Bonus bonus = (Bonus) x;

            float ret = 2;
            switch(bonus.getNumber()) {
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
                ret = 5;
                break;
            }
            if(j.getPhase() == Phase.COLLECTION && !j.isEndOnCollection()) ret /= 2;
            return ret;
        }
        else if(x instanceof BodyCard) {
            return 2 + ((BodyCard) x).getValue() / 8.f;
        }
        throw new GameException("Unrecognized card type " + x.getClass().getCanonicalName());
    }

    /**
     * Scores each card square by evaluateSquare times distanceWeight(dist - 1), so a square one
     * step away keeps its full value and one two steps away keeps a quarter. A single card square
     * gets score 1 without being evaluated.
     */
    private PriorityQueue closestTargets(GameState g) {
        final Location mySpot = g.getLocation(g.getCurrentPlayer());
        final Map t = RandomlyDirectedAI.cardsOnBoard(g);
        final PriorityQueue queue = new PriorityQueue();

        if(t.size() == 1) {
            queue.add(new ScoredItem(t.keySet().iterator().next(), 1f));
        }
        else {
            for (Map.Entry s : (Set<Map.Entry>) t.entrySet()) {
                final Location l = (Location) s.getKey();
                final int dist = GameState.distance(mySpot, l);
                float score = evaluateSquare(l, g, false);
                score *= distanceWeight(dist - 1);
                queue.add(new ScoredItem(l, score));
            }
        }
        return queue;
    }

    /**
     * Adds 7 during placement and collection unless the game ends on collection; otherwise adds 0.
     */
    static float collectionBonus(GameState j) {
        if(j.getPhase() == Phase.COLLECTION || j.getPhase() == Phase.INITIAL_PLACEMENT) {
            if(j.isEndOnCollection()) return 0;
            else {
                return 7;
            }
        }
        return 0;
    }

    float evaluateCard(Card x, GameState g) {
        return evaluateCardWithFlag(x,g,false);
    }
    float evaluateCardWithFlag(Card x, GameState g, boolean ignoreMyParts) {
        return evaluateCardFor(x, g, ignoreMyParts, g.getCurrentPlayer());
    }
    /**
     * Scores the player's hand as a set with and without x. If the hand scores above zero with x,
     * the result is the larger of the gain plus 0.01 and adjustedValue. If it still scores 0, a
     * body card that fills a missing part is worth its raw value, and any other card gets
     * adjustedValue with a floor of 0.01. Setting ignoreMyParts skips that branch.
     */
    float evaluateCardFor(Card x, GameState g, boolean ignoreMyParts, Player player) {
        if(x == null) {
            return 0;
        }
        final Set s = new HashSet();
        s.addAll(g.getPlayerCards(player));
        final int before = handScorer.scoreHand(s);
        s.add(x);
        final int after = handScorer.scoreHand(s);

        if(after == 0 && !ignoreMyParts) {
            boolean hasHead=false, hasBody=false, hasLegs=false;

            for(Card z : g.getPlayerCards(player)) {
                if(z instanceof BodyCard) {
                    BodyCard bodyCard = (BodyCard) z;
                    hasHead |= (bodyCard.getPart() == BodyPart.HEAD);
                    hasBody |= (bodyCard.getPart() == BodyPart.BODY);
                    hasLegs |= (bodyCard.getPart() == BodyPart.LEGS);
                }
            }

            if(x instanceof BodyCard) {
                BodyCard c = (BodyCard) x;
                if((c.getPart() == BodyPart.HEAD && !hasHead) ||
                    (c.getPart() == BodyPart.BODY && !hasBody) ||
                    (c.getPart() == BodyPart.LEGS && !hasLegs)) {
                    return c.getValue();
                }
            }

            return Math.max(0.01f, adjustedValue(x, g));
        }

        return Math.max((after - before) + 0.01f, adjustedValue(x, g));
    }

    /**
     * Sums every on-board card within two columns and two rows of l, each weighted by
     * distanceWeight of its distance from l.
     */
    float evaluateSquare(Location l, GameState g, boolean ignoreMyParts) {
        float ret = 0;
        final int radius = 2;

        for(int i = l.getColumn() - radius; i <= l.getColumn()+radius; i++) {
            for(int k = l.getRow() - radius; k <= l.getRow()+radius; k++) {
                final Location z = new Location(i, k);
                final int dist = GameState.distance(l, z);
                if(Game.isInBounds(z)) {
                    final Card c = g.getCardAt(i, k);
                    if(c != null) {
                        ret += evaluateCardWithFlag(c, g, ignoreMyParts) * distanceWeight(dist);
                    }
                }
            }
        }
        return ret;
    }
    /**
     * Any other phase falls through to the superclass. The second element of every pair built here
     * is null.
     */
    @Override
    public Pair chooseMove(GameState j) {
        if(j.getPhase() == Phase.INITIAL_PLACEMENT) {
            return Pair.of(new PlaceAction(j.getCurrentPlayer(), pickInitialSquare(j)), null);
        }
        else if(j.getPhase() == Phase.STASHING) {
            return Pair.of(new StashAction(j.getCurrentPlayer(), pickStashCards(j)), null);
        }
        else if(j.getPhase() == Phase.STEALING) {
            return Pair.of(new StealAction(j.getCurrentPlayer(), pickTarget(j)), null);
        }
        else return super.chooseMove(j);
    }



    @Override
    public String getName() {
        return typeName();
    }

    @Override
    public void reset() {
        handScorer.clearCache();
        super.reset();
    }

    @Override
    Pair pickClosestTarget(GameState g) {
        final PriorityQueue queue = closestTargets(g);
        final Location selected = (Location) ((ScoredItem) queue.peek()).item;
        return Pair.of(selected, null);
    }

    /**
     * Ranks each move by its distance from lastTarget minus an eighth of the destination card's
     * value, and takes the lowest through ReverseOrder. Example: a card worth 16 three steps away
     * ranks 1 and beats an empty square two away, which ranks 2. Every generated move is cast to
     * MoveAction.
     */
    @Override
    Action pickBestMove(GameState g) {
        final PriorityQueue queue = new PriorityQueue(8, new ReverseOrder(this));

        for (Action m : (List<Action>) generateMoves(g)) {
            final MoveAction a = (MoveAction)m;
            final int dist = GameState.distance(lastTarget, a.getPosition());
            float value = 0;
            final Card c = g.getCardAt(a.getPosition().getColumn(), a.getPosition().getRow());
            if(c != null) {
                value = evaluateCard(c, g);
            }

            queue.add(new ScoredItem(m, dist - (value / 8.f) ));
        }
        return (Action) ((ScoredItem) queue.peek()).item;
    }

    /**
     * Only edge squares that hold a card are candidates, valued with ignoreMyParts set.
     */
    Location pickInitialSquare(GameState g) {
        final PriorityQueue q = new PriorityQueue();

        for(Map.Entry s : (Set<Map.Entry>) RandomlyDirectedAI.cardsOnBoard(g).entrySet()) {
            final Location l = (Location) s.getKey();
            if(Game.isOnEdge(l)) {
                final float score = evaluateSquare(l, g, true);
                q.add(new ScoredItem(l, score));
            }
        }
        return (Location) ((ScoredItem) q.peek()).item;
    }

    /**
     * A single legal stash is returned without scoring. Otherwise the card set with the highest
     * scoreCards value is chosen.
     */
    Collection pickStashCards(GameState g) {
        if(g.getPhase() != Phase.STASHING) throw new IllegalStateException();

        final List moves = this.generateMoves(g);
        if(moves.size() == 1) {
            return ((StashAction) moves.get(0)).getCards();
        }

        final PriorityQueue queue = new PriorityQueue();

        for(Action m : (List<Action>)moves) {
            final Collection cards = ((StashAction)m).getCards();
            final float score = scoreCards(cards, g);
            queue.add(new ScoredItem(cards, score));
        }
        return (Collection) ((ScoredItem) queue.peek()).item;
    }

    /**
     * Each stash entry maps a card to a player. Entries owned by the current player, by equals,
     * are halved before ranking.
     */
    private Card pickTarget(GameState g) {
        final Player me = g.getCurrentPlayer();
        final Map stash = g.getStashOwners();
        final PriorityQueue queue = new PriorityQueue();

        for(Map.Entry s : (Set<Map.Entry>) stash.entrySet()) {
            final Card c = (Card)s.getKey();
            float score = evaluateCard(c, g);
            if(me.equals(s.getValue())) {
                score /= 2; // cards from the own stash count half
            }
            queue.add(new ScoredItem(c, score));
        }
        return (Card) ((ScoredItem) queue.peek()).item;
    }
    static String typeName() { return "WeightedAI"; }

}
