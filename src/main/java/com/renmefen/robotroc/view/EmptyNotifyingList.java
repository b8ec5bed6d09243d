package com.renmefen.robotroc.view;

import java.util.ArrayList;

/** List that asks its board to relayout whenever it becomes empty. */
class EmptyNotifyingList extends ArrayList {
    /**
     * Board asked to relayout.
     */
    final GameBoardView owner;

    EmptyNotifyingList(GameBoardView owner){
        this.owner = owner;
    }

    @Override
    public void clear() {
        // Always empty after this, so a relayout is always requested.
        super.clear();
        if(isEmpty())
            owner.requestRelayout();
    }

    @Override
    public boolean remove(Object elem) {
        boolean ret = super.remove(elem);
        // Requested whenever the list is empty afterwards, even if nothing was removed.
        if(isEmpty())
            owner.requestRelayout();
        return ret;
    }
}
