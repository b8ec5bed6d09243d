/*
 * Game stages in play order; collection can jump straight to completion.
 */
package com.renmefen.robotroc.game;

public enum Phase {
    INITIAL_PLACEMENT,
    COLLECTION,
    STASHING,
    STEALING,
    COMPLETED,
}
