package com.renmefen.common;

/**
 * Base of the notices that a game sends to its listeners.
 */
public class Event {
}
