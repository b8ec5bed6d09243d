/*
 * Seat kinds parsed by name when creating players; NONE is rejected.
 */
package com.renmefen.robotroc.game;

public enum PlayerType {
    NONE,
    HUMAN,
    EASY_AI,
    MEDIUM_AI,
    HARD_AI,
}
