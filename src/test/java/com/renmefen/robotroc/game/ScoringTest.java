/*
 * Checks the scores of the nine base bonuses on fixed robots. It also checks the loadout
 * TurnPlanner picks from a hand: best robot, weapons filling the open slots, bonuses, and spare
 * parts turned into allies. HandScorer must give the same total as that plan. A hand with no
 * complete robot must give no plan and a score of 0.
 */
package com.renmefen.robotroc.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.renmefen.robotroc.cards.BodyCard;
import com.renmefen.robotroc.cards.BodyPart;
import com.renmefen.robotroc.cards.Bonus;
import com.renmefen.robotroc.cards.Card;
import com.renmefen.robotroc.cards.Expansion;
import com.renmefen.robotroc.cards.WeaponCard;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;

/** The best robot, its weapons, bonuses and allies, and the hand score the robot players use. */
public class ScoringTest {
	/**
	 * Index b holds bonus number b + 1.
	 */
	private static final List<Bonus> BONUSES = Bonus.all(Expansion.BASE);

	/**
	 * Builds a robot whose three parts share the female flag.
	 */
	private static Loadout robot(int head, int body, int legs, boolean female) {
		return new Loadout(new BodyCard(BodyPart.HEAD, head, female),
				new BodyCard(BodyPart.BODY, body, female), new BodyCard(BodyPart.LEGS, legs, female));
	}

	@Test
	public void eachBonusScoresItsRule() {
		// Bonus numbers 1..9: all same, two male fives, head five, all female, three weapon slots,
		// all six, head value, no ten, highest value.
		Loadout mixedFives = new Loadout(new BodyCard(BodyPart.HEAD, 5, false),
				new BodyCard(BodyPart.BODY, 5, false), new BodyCard(BodyPart.LEGS, 5, true));
		Loadout[] robots = {mixedFives, robot(6, 6, 6, true), robot(10, 10, 10, false), robot(3, 10, 1, false)};
		// One row per robot and one column per bonus. For example, robot 3 (3/10/1) gets 3 from
		// the head-value bonus and 10 from the highest-value bonus.
		int[][] expected = {
				{15, 15, 10, 0, 0, 0, 5, 10, 5},
				{15, 0, 0, 15, 0, 15, 6, 10, 6},
				{0, 0, 0, 0, 0, 0, 10, 0, 10},
				{0, 0, 0, 0, 0, 0, 3, 0, 10}};
		for (int r = 0; r < robots.length; r++) {
			for (int b = 0; b < 9; b++) {
				// The message gives the robot index and the 1-based bonus number.
				assertEquals("robot " + r + " bonus " + (b + 1), expected[r][b], BONUSES.get(b).score(robots[r]));
			}
		}
		// Bonus 5 scores nothing itself but opens three weapon slots (a loadout starts with one).
		assertEquals(3, mixedFives.getWeaponSlots());
	}

	@Test
	public void bestPlanTakesBestRobotWeaponsBonusesAndAllies() {
		Card w6 = new WeaponCard(6, false), w4 = new WeaponCard(4, false), w1 = new WeaponCard(1, false);
		// Two of each body part, three weapons, and bonuses 3 (head five) and 5 (three weapon
		// slots).
		Set<Card> hand = new HashSet<Card>(Arrays.asList(
				new BodyCard(BodyPart.HEAD, 5, false), new BodyCard(BodyPart.HEAD, 1, false),
				new BodyCard(BodyPart.BODY, 5, false), new BodyCard(BodyPart.BODY, 3, true),
				new BodyCard(BodyPart.LEGS, 5, true), new BodyCard(BodyPart.LEGS, 2, false),
				w6, w4, w1, BONUSES.get(2), BONUSES.get(4)));
		Loadout best = TurnPlanner.findBestPlan(hand);
		// Robot 5/5/5 = 15, head-five bonus 10, three slots (bonus 5) hold 6+4+1 = 11, the other
		// parts make one ally worth 10.
		assertEquals(15, best.partsValue());
		assertEquals(5, best.getHead().getValue());
		assertEquals(new HashSet<Card>(Arrays.asList(w6, w4, w1)), new HashSet<Card>(best.getWeapons()));
		assertEquals(11, best.weaponValue());
		assertEquals(2, best.getHistory().size());
		assertEquals(10, best.actionCost());
		assertEquals(1, best.getGadgets().size());
		assertEquals(10, best.gadgetValue());
		assertEquals(0, best.getUpgrades().size());
		// 15 + 10 + 11 + 10 = 46.
		assertEquals(46, best.totalValue());
		// HandScorer gives the same total as the best plan.
		assertEquals(46, new HandScorer().scoreHand(hand));

		// Without the slot bonus one slot holds the best weapon; the spare weapons are upgrades.
		hand.remove(BONUSES.get(4));
		// Now there is one slot: 6 goes in it, and 4 and 1 are upgrades that add nothing to this
		// total.
		best = TurnPlanner.findBestPlan(hand);
		assertEquals(Arrays.asList(w6), best.getWeapons());
		assertEquals(2, best.getUpgrades().size());
		assertEquals(15 + 10 + 6 + 10, best.totalValue());
		// 15 + 10 + 6 + 10 = 41.
		assertEquals(41, new HandScorer().scoreHand(hand));
	}

	@Test
	public void handWithoutACompleteRobotScoresNothing() {
		// There is no legs card, so no robot can be built and neither the weapon nor the bonus
		// counts.
		Set<Card> hand = new HashSet<Card>(Arrays.asList(new BodyCard(BodyPart.HEAD, 10, false),
				new BodyCard(BodyPart.BODY, 10, false), new WeaponCard(6, false), BONUSES.get(8)));
		assertNull(TurnPlanner.findBestPlan(hand));
		assertEquals(0, new HandScorer().scoreHand(hand));
	}
}
