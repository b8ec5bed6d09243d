/*
 * Turns a stash action into JSON text and reads it back, for one card and for none. The round trip
 * must give an equal action, so what a robot sends matches what the game applies.
 */
package com.renmefen.robotroc.game.actions;

import static org.junit.Assert.assertEquals;

import com.renmefen.robotroc.cards.BodyCard;
import com.renmefen.robotroc.cards.BodyPart;
import com.renmefen.robotroc.cards.Card;
import com.renmefen.robotroc.cards.Expansion;
import com.renmefen.robotroc.game.Identity;
import com.renmefen.robotroc.game.Player;

import java.util.Arrays;
import java.util.Collections;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A stash read back from its JSON text, as a robot's move reaches the game, equals itself. */
@RunWith(RobolectricTestRunner.class)
public class StashActionTest {

	@Test
	public void stashOfOneCardAndOfNoneReadsBackEqual() throws Exception {
		Player player = new Player("2", Identity.JUDITH);
		StashAction one = new StashAction(player, Arrays.<Card>asList(new BodyCard(BodyPart.HEAD, 5, true)));
		StashAction none = new StashAction(player, Collections.<Card>emptyList());
		// The empty stash is included because a stash of no cards is a legal move.
		for (StashAction stash : new StashAction[] {one, none}) {
			// The JSON goes through its text form, as a fresh object, and reading it back needs
			// the expansion.
			Action read = Action.fromJson(Expansion.BASE, new JSONObject(stash.toJson().toString()));
			// Equality here is StashAction's own equals.
			assertEquals(stash, read);
		}
	}
}
