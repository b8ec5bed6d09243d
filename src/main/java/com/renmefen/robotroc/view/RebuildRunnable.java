package com.renmefen.robotroc.view;

/**
 * A runnable which calls the rebuild method of a board.
 */
class RebuildRunnable implements Runnable {

    final StashBoardView board;

    /**
     * Constructs the runnable.
     *
     * @param board the board to rebuild.
     */
    RebuildRunnable(StashBoardView board) {
        this.board = board;
    }

    @Override
    public void run() {
        // This runs when the posted runnable executes, after updateLayout has returned.
        board.rebuild();
    }

}
