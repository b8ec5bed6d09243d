/*
 * Names the three body slots, whose names BodyCard uses as its JSON Type.
 */
package com.renmefen.robotroc.cards;

public enum BodyPart {
	HEAD, BODY, LEGS
}
