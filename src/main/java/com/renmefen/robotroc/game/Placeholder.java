/*
 * Empty class with no fields or methods.
 */
package com.renmefen.robotroc.game;

public class Placeholder {
}
