/*
 * Holds one robot build: head, body and legs, weapons capped by a slot count, gadgets, upgrades,
 * and a history of scored bonuses. totalValue adds the parts, the weapons, the recorded bonus
 * scores and 10 per gadget, and it is 0 until all three parts are set. setParts calls reset, which
 * returns slots to 1 and empties every list except the parts, so set slots and weapons after the
 * parts.
 */
package com.renmefen.robotroc.game;

import com.renmefen.common.Pair;
import com.renmefen.robotroc.cards.BodyCard;
import com.renmefen.robotroc.cards.BodyPart;
import com.renmefen.robotroc.cards.Bonus;
import com.renmefen.robotroc.cards.WeaponCard;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public class Loadout {
	private static final String TAG = Loadout.class.getCanonicalName();
	private int weaponSlots = 1;

	private BodyCard head, body, legs;
	private final List weapons = new ArrayList(), gadgets = new ArrayList();
	private final Collection upgrades = new ArrayList();
	private final List history = new ArrayList();

	public Loadout() {
	}

    public Loadout(BodyCard h, BodyCard b, BodyCard l) {
        this.setParts(h, b, l);
    }
	public void reset() {
		weaponSlots = 1;
		history.clear();
		weapons.clear();
		gadgets.clear();
		upgrades.clear();
	}

	public void setWeaponSlots(int i) {
		weaponSlots = i;
	}

	/**
	 * Stores the bonus together with its score on this loadout at call time. actionCost later
	 * casts each stored score to Integer.
	 */
	public void recordAction(Bonus b) {
		history.add(new Pair(b, b.score(this)));
	}

	/**
	 * Throws IllegalArgumentException for a missing or misplaced part before any field changes.
	 */
	public void setParts(BodyCard h, BodyCard b, BodyCard l) {
        if (h == null || b == null || l == null) {
            throw new IllegalArgumentException("Robot cannot be missing parts");
        }

        if (h.getPart() != BodyPart.HEAD || b.getPart() != BodyPart.BODY || l.getPart() != BodyPart.LEGS) {
            throw new IllegalArgumentException("Robot part mismatch");
        }
		head = h;
		body = b;
		legs = l;
		this.reset();
	}

	/**
	 * The old weapons are cleared before the size check, so an oversized collection throws and
	 * also leaves no weapons.
	 */
	public void setWeapons(Collection c) {
        weapons.clear();

        if (c.size() > weaponSlots) {
            throw new IllegalArgumentException("Too many weapons");
        }
        weapons.addAll(c);
	}

	public BodyCard getHead() {
		return head;
	}

	public void setGadgets(Collection c) {
        gadgets.clear();
        gadgets.addAll(c);
	}

	public BodyCard getBody() {
		return body;
	}

	public void setUpgrades(Collection c) {
        upgrades.clear();
        upgrades.addAll(c);
	}

	public BodyCard getLegs() {
		return legs;
	}

	public int getWeaponSlots() {
		return weaponSlots;
	}

	/**
	 * These are read-only views of the live lists, so later changes show through.
	 */
	public List getWeapons() { return Collections.unmodifiableList(weapons);}

	public List getGadgets() { return Collections.unmodifiableList(gadgets);}

	public Collection getUpgrades() { return Collections.unmodifiableCollection(upgrades); }

	public int partsValue() {
        if(getHead() != null && getBody() != null && getLegs() != null) {
            return getHead().getValue() + getBody().getValue() + getLegs().getValue();
        }
        return 0;
	}


	public int weaponValue() {
		int i = 0;
		for (WeaponCard b : (List<WeaponCard>) weapons) {
			i += b.getValue();
		}
		return i;
	}
	public int actionCost() {
		int i = 0;
		for (Pair b : (List<Pair>) history) {
			i += (Integer) b.second;
		}
		return i;
	}

	public int gadgetValue() {
        return gadgets.size() * 10;
	}

	public int totalValue() {
        int p = partsValue();
        if(p == 0) return 0;
		return p + weaponValue() + actionCost() + gadgetValue();
	}
	
	public List getHistory() { return Collections.unmodifiableList(history); }
	
	@Override
	public String toString() {
        return head + "/" + body + "/" + legs + " (+" + actionCost() + ") [" +
                gadgets.size() * 10 + "] {" + weaponValue() + "}";
	}
}
