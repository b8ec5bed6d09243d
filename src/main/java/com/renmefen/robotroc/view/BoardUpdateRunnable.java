package com.renmefen.robotroc.view;

/**
* A runnable which rebuilds a game board.
*/
class BoardUpdateRunnable implements Runnable {

    final GameBoardView board;

    /**
     * Constructs the runnable.
     *
     * @param board the board to update.
     */
    BoardUpdateRunnable(GameBoardView board) {
        this.board = board;
    }

    @Override
    public void run() {
        // This runs whenever the posted runnable is executed, not at construction time.
        board.rebuildBoard();
    }

}
