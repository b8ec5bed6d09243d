/*
 * Raw ArrayList whose clear and single-object remove ask the StashBoardView for a relayout once
 * the list is empty; other removal methods, such as remove by index, keep ArrayList behaviour and
 * notify nothing.
 */
package com.renmefen.robotroc.view;

import java.util.ArrayList;

/**
 * Requests a relayout of the board whenever the list becomes empty.
 */
class NotifyingAnimationList extends ArrayList {

    /**
     * Set once in the constructor, and it must not be null, because the first call that empties
     * the list dereferences it.
     */
    final StashBoardView board;

    /**
     * Constructs the list.
     *
     * @param board the board to use to request updates from.
     */
    NotifyingAnimationList(StashBoardView board) {
        this.board = board;
    }

    @Override
    public void clear() {
        super.clear();
        // clear always leaves the list empty, so every clear, including the one in rebuild,
        // requests a relayout.
        if (isEmpty()) {
            board.requestRelayout();
        }
    }

    @Override
    public boolean remove(Object object) {
        boolean result = super.remove(object);
        // The removal that empties the list triggers a relayout. So does any remove call on a list
        // that is already empty.
        if (isEmpty()) board.requestRelayout();
        return result;
    }
    
}
