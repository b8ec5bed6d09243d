package com.renmefen.robotroc.game;

/**
 * Game player colors.
 * 
 */
public enum PlayerColor {
	/**
	 * Each colour is shared by two identities.
	 */
	BLUE, ORANGE, PURPLE, RED;
}
