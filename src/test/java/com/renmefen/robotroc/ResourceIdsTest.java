/*
 * Checks by reflection that hard-coded resource ids match the generated R class. Every public
 * field of ResourceIds is compared with the R.string field of the same name. Each card image and
 * identity icon from CardImages and Identity is then compared with the drawable name it should
 * have, and drawableName turns an id back into a name by scanning R.drawable.
 */
package com.renmefen.robotroc;

import static org.junit.Assert.assertEquals;

import com.renmefen.robotroc.cards.BodyCard;
import com.renmefen.robotroc.cards.BodyPart;
import com.renmefen.robotroc.cards.Bonus;
import com.renmefen.robotroc.cards.Expansion;
import com.renmefen.robotroc.cards.WeaponCard;
import com.renmefen.robotroc.game.Identity;

import java.lang.reflect.Field;

import org.junit.Test;

/** The literal ids of ResourceIds, CardImages and Identity equal the ids aapt generates. */
public class ResourceIdsTest {
	@Test
	public void literalIdsEqualGeneratedIdsByName() throws Exception {
		for (Field f : ResourceIds.class.getFields()) {
			// A ResourceIds field with no R.string counterpart throws NoSuchFieldException and
			// fails the test; the field name serves as the assertion message.
			assertEquals(f.getName(), R.string.class.getField(f.getName()).getInt(null), f.getInt(null));
		}
		// The deck's numbered cards: value, female/alternate, drawable suffix of a body part and
		// of a weapon.
		int[] values = { 1, 2, 3, 3, 4, 5, 5, 6, 10 };
		boolean[] special = { false, false, true, false, false, true, false, false, false };
		String[] body = { "1_m", "2_m", "3_f", "3_m", "4_f", "5_f", "5_m", "6_m", "10_m" };
		String[] weapon = { "1_a", "2_a", "3_b", "3_a", "4_b", "5_b", "5_a", "6_a", "10_a" };
		String[] parts = { "head", "body", "legs" };
		for (int i = 0; i < values.length; i++) {
			for (String p : parts) {
				BodyCard card = new BodyCard(BodyPart.valueOf(p.toUpperCase()), values[i], special[i]);
				assertEquals(p + "_" + body[i], drawableName(CardImages.getCardImageId(card)));
			}
			assertEquals("weapon_" + weapon[i],
					drawableName(CardImages.getCardImageId(new WeaponCard(values[i], special[i]))));
		}
		for (Bonus b : Bonus.all(Expansion.BASE)) {
			assertEquals("bonus_" + b.getNumber(), drawableName(CardImages.getCardImageId(b)));
		}
		assertEquals("back", drawableName(CardImages.getCardImageId(null)));
		assertEquals("number_0", drawableName(CardImages.getCardBackId()));
		for (Identity id : Identity.values()) {
			// Identities with an ordinal below 4 use the female icon, so a BLUE one among them
			// expects blue_female.
			String gender = id.ordinal() < 4 ? "_female" : "_male";
			assertEquals(id.name(), id.color.name().toLowerCase() + gender, drawableName(id.iconRes));
		}
	}

	private static String drawableName(int id) throws IllegalAccessException {
		for (Field f : R.drawable.class.getFields()) {
			if (f.getInt(null) == id) {
				return f.getName();
			}
		}
		// An unknown id yields text that no drawable name matches, so the failing assertion shows
		// the id.
		return "no drawable " + id;
	}
}
