/*
 * Fixed set of player identities, each pairing a color, an availability flag and an icon resource
 * id; the four colors are each shared by exactly two identities.
 */
package com.renmefen.robotroc.game;

/**
 * Game player identities.
 * 
 */
public enum Identity {
	BORTRICIA(PlayerColor.BLUE, true, 2130837505)
	, JUDITH(PlayerColor.ORANGE, true, 2130837568)
	, HANNA(PlayerColor.PURPLE, true, 2130837571)
	, ESTELLE(PlayerColor.RED, true, 2130837573)
	, EMMETT(PlayerColor.BLUE, true, 2130837506)
	, BRAINEY(PlayerColor.ORANGE, true, 2130837569)
	, NORMAN(PlayerColor.PURPLE, true, 2130837572)
	, ARCHIMAID(PlayerColor.RED, true, 2130837574)
	;
	
	public final PlayerColor color;
	/**
	 * Every constant declared here passes true.
	 */
	public final boolean available;
	public final int iconRes;

	Identity(PlayerColor color, boolean available, int iconRes) {
		this.color = color;
		this.available = available;
		this.iconRes = iconRes;
	}
}
