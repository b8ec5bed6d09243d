/*
 * Base for bonus cards, each identified by a number within an expansion and scored against a
 * Loadout by a subclass override of score. The static all method builds one shared list of nine
 * instances on its first call and returns an unmodifiable view of it. fromJson reads only the
 * number and returns the matching instance from that list, so a parsed bonus is one of those
 * shared objects and keeps its subclass scoring. The JSON holds "Type" Bonus and the number; the
 * caller supplies the expansion, which is not stored.
 */
package com.renmefen.robotroc.cards;

import com.renmefen.common.GameException;
import com.renmefen.robotroc.game.Loadout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Bonus extends Card {
	private final int number;
	private final Expansion expansion;

	public Bonus(int number, Expansion expansion) {
		this.number = number;
		this.expansion = expansion;
	}

	private Bonus(JSONObject json, Expansion expansion) throws JSONException {
		this.number = json.getInt("number");
		this.expansion = expansion;
	}

	public static Bonus fromJson(Expansion expansion, JSONObject json) throws JSONException {
		final Bonus fromJson = new Bonus(json, expansion);
		// Matching uses equals, which compares only number and expansion, so the plain Bonus built
		// from JSON finds its subclass twin.
		for (Bonus bonus : Bonus.all(expansion)) {
			if (bonus.equals(fromJson)) {
				return bonus;
			}
		}
		// A number with no listed bonus, such as 10, ends here.
		throw new IllegalArgumentException();
	}

	private final static List<Bonus> allBonuses = new ArrayList<Bonus>();

	public static List<Bonus> all(Expansion expansion) {
		// Only BASE is accepted, and any other expansion throws before the list is touched.
		if (expansion != Expansion.BASE) {
			throw new GameException("Expansions not yet implemented");
		}
		// The list is filled on the first call, and later calls reuse the same nine objects.
		if (allBonuses.isEmpty()) {
			allBonuses.add(new BonusAllSame(1, Expansion.BASE));
			allBonuses.add(new BonusTwoOfFive(2, Expansion.BASE));
			allBonuses.add(new BonusFirstFive(3, Expansion.BASE));
			allBonuses.add(new BonusAllFemale(4, Expansion.BASE));
			allBonuses.add(new BonusAddMoves(5, Expansion.BASE));
			allBonuses.add(new BonusAllSix(6, Expansion.BASE));
			allBonuses.add(new BonusFirstValue(7, Expansion.BASE));
			allBonuses.add(new BonusNoTen(8, Expansion.BASE));
			allBonuses.add(new BonusMax(9, Expansion.BASE));
		}
		return Collections.unmodifiableList(allBonuses);
	}

	public static boolean isBonus(JSONObject json) throws JSONException {
		return "Bonus".equals(json.getString("Type"));
	}

	public int score(Loadout loadout) {
		throw new GameException("Subclasses must override");
	}

	@Override
	public JSONObject toJson() throws JSONException {
		JSONObject result = new JSONObject();
		result.put("Type", "Bonus");
		result.put("number", number);
		return result;
	}

	public int getNumber() {
		return number;
	}

	public Expansion getExpansion() {
		return expansion;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (!(o instanceof Bonus)) return false;

		Bonus bonus = (Bonus) o;

		if (number != bonus.number) return false;
		if (expansion != bonus.expansion) return false;

		return true;
	}

	@Override
	public int hashCode() {
		int result = number + 200;
		result += expansion.hashCode() * 17;
		return result;
	}

	@Override
	public String toString() {
		return "bon" + number;
	}
}
