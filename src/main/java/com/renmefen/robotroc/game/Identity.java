package com.renmefen.robotroc.game;

/**
 * Game player identities.
 * 
 */
public enum Identity {
	/**
	 * Constant names are the player-name strings Game.createPlayers accepts. iconRes is what
	 * Player.getIconResId returns.
	 */
	BORTRICIA(Color2.BLUE, true, 2130837505)
	, JUDITH(Color2.ORANGE, true, 2130837568)
	, HANNA(Color2.PURPLE, true, 2130837571)
	, ESTELLE(Color2.RED, true, 2130837573)
	, EMMETT(Color2.BLUE, true, 2130837506)
	, BRAINEY(Color2.ORANGE, true, 2130837569)
	, NORMAN(Color2.PURPLE, true, 2130837572)
	, ARCHIMAID(Color2.RED, true, 2130837574)
	;
	
	public final Color2 color;
	public final boolean available;
	public final int iconRes;

	Identity(Color2 color, boolean available, int iconRes) {
		this.color = color;
		this.available = available;
		this.iconRes = iconRes;
	}
}
