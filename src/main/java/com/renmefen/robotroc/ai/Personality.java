package com.renmefen.robotroc.ai;

/**
 * Chooses how search reduces the score map to one number for comparing moves.
 */
public enum Personality {
    /** The AI maximizes its own score. */
    MAXIMIZE_SCORE,
    /** The AI maximizes its smallest lead over any opponent. */
    MAXIMIZE_DELTA
}
