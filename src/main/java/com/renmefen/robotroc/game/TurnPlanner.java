package com.renmefen.robotroc.game;

import com.renmefen.common.GameException;
import com.renmefen.robotroc.cards.Bonus;
import com.renmefen.robotroc.cards.BodyCard;
import com.renmefen.robotroc.cards.Card;
import com.renmefen.robotroc.cards.WeaponCard;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Pure utility class for planning a turn
 */
public class TurnPlanner {
	private static String className = TurnPlanner.class.getCanonicalName();

	/**
	 * Score a plan using a specific combination of parts. Note that this will
	 * not change the hand in any way
	 * 
	 * @param plan
	 *            Plan to score
	 * @param hand
	 *            Current hand of cards
	 * @return value of potential plan
	 */
	public static int scorePlan(Loadout plan, Collection hand) {
		// A null plan scores 0 and the hand is not looked at.
		if (plan == null) {
			return 0;
		}
		// The plan itself is modified below. Only the hand is left alone, since the work is done
		// on a HashSet copy, which also collapses equal cards into one.
		plan.reset();

		// this is the unused portion of the hand
		Collection remaining = new HashSet(hand);
		// The three chosen parts are taken out of the copy so they cannot be reused as gadgets or
		// upgrades.
		remaining.remove(plan.getHead());
		remaining.remove(plan.getBody());
		remaining.remove(plan.getLegs());

		final List actions = new ArrayList();
		final List weapons = new ArrayList();
		final List heads = new ArrayList();
		final List bodies = new ArrayList();
		final List legs = new ArrayList();

		partitionCards(remaining, actions, weapons, heads, bodies, legs);

		// Every Bonus left in the hand is recorded on the plan, so none is kept as an upgrade.
		for (Iterator it = actions.iterator(); it.hasNext();) {
			Bonus aBonus = (Bonus) it.next();
			plan.recordAction(aBonus);
			remaining.remove(aBonus);
		}

		// Highest value goes first, so the slots take the best weapons. Values 5, 3 and 1 with two
		// slots give 5 and 3. With fewer weapons than slots, the extra slots stay empty.
		Collections.sort(weapons, cardOrder);

		Set weaponSet = new HashSet();
		for (int i = 0; i < plan.getWeaponSlots(); i++) {
			if (i < weapons.size()) {
				weaponSet.add(weapons.get(i));
				remaining.remove(weapons.get(i));
			}
		}
		plan.setWeapons(weaponSet);

		List gadgets = new ArrayList();
		// Only complete sets of head, body and legs make a gadget, so 3 heads, 2 bodies and 1 leg
		// give one gadget. Parts are paired in the copy's iteration order, not by value, and
		// leftovers become upgrades.
		final int bots = Math.min(heads.size(), Math.min(bodies.size(), legs
				.size()));
		for (int i = 0; i < bots; i++) {
			BodyCard head, body, leg;

			head = (BodyCard) heads.get(i);
			body = (BodyCard) bodies.get(i);
			leg = (BodyCard) legs.get(i);

			Loadout gadget = new Loadout(head, body, leg);
			remaining.remove(head);
			remaining.remove(body);
			remaining.remove(leg);
			gadgets.add(gadget);
		}
		plan.setGadgets(gadgets);
		plan.setUpgrades(remaining);

		return plan.totalValue();
	}

	/**
	 * Find the best combination of parts
	 * 
	 * @param hand
	 *            Current hand of cards
	 * @return Optimum combination of loadout, weapons and actions
	 */
	public static Loadout findBestPlan(Collection hand) {
		// partition the cards into upgrades, heads, bodies and legs
		final List actions = new ArrayList();
		final List weapons = new ArrayList();
		final List heads = new ArrayList();
		final List bodies = new ArrayList();
		final List legs = new ArrayList();
		Loadout best = null;
		// This starts at 0, so null is returned when any part type is missing or no combination
		// scores above 0. On a tie the first combination found is kept.
		int bestScore = 0;

		partitionCards(hand, actions, weapons, heads, bodies, legs);

		// go through every combination of head, body and legs, keeping the
		// highest scoring one
		int localBest = 0;
		for (Iterator head = heads.iterator(); head.hasNext();) {
			BodyCard aHead = (BodyCard) head.next();
			for (Iterator body = bodies.iterator(); body.hasNext();) {
				BodyCard aBody = (BodyCard) body.next();
				for (Iterator leg = legs.iterator(); leg.hasNext();) {
					BodyCard aLeg = (BodyCard) leg.next();

					Loadout p = new Loadout(aHead, aBody, aLeg);
					// Each candidate is scored against the full hand, and scorePlan removes that
					// candidate's own three parts.
					localBest = scorePlan(p, hand);
					if (localBest > bestScore) {
						bestScore = localBest;
						best = p;
					}
				}
			}
		}

		return best;
	}

	/**
	 * The output lists are cleared first, so callers can reuse them between calls. Bonus is tested
	 * before WeaponCard, so a card that is both goes to actions.
	 */
	static void partitionCards(Collection hand, List actions, List weapons,
			List heads, List bodies, List legs) {
		actions.clear();
		weapons.clear();
		heads.clear();
		bodies.clear();
		legs.clear();

		// Sort the hand of cards in to actions/weapons/robot parts
		for (Iterator it = hand.iterator(); it.hasNext();) {
			Card rawCard = (Card) it.next();
			if (rawCard instanceof Bonus) {
				actions.add(rawCard);
			} else if (rawCard instanceof WeaponCard) {
				weapons.add(rawCard);
			} else if (rawCard instanceof BodyCard) {
				// Robot parts are the body of our robot
				BodyCard card = (BodyCard) rawCard;

				switch (card.getPart()) {
				case BODY:
					bodies.add(card);
					break;
				case HEAD:
					heads.add(card);
					break;
				case LEGS:
					legs.add(card);
					break;
				default:
					// An unknown part or card type throws GameException instead of being skipped.
					throw new GameException("Unexpected type "
							+ card.getPart());
				}
			} else {
				throw new GameException("Unrecognized card type "
						+ rawCard.getClass().getCanonicalName());
			}
		}
	}

	/** ordering for cards (mostly used between weapons) */
	public static Comparator cardOrder = new CardOrder();

}
