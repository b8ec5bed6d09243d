package com.renmefen.robotroc.game;

/**
 * Game player colors.
 * 
 */
public enum Color2 {
	/**
	 * Each colour is shared by two identities.
	 */
	BLUE, ORANGE, PURPLE, RED;
}
