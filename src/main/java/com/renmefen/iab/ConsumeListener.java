package com.renmefen.iab;

/** Listener for consuming a purchase. Nothing is consumed yet, so it has no members. */
public interface ConsumeListener {

}
