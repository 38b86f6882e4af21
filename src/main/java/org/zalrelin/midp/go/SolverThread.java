package org.zalrelin.midp.go;

import java.util.Random;

/**
 * Computes the computer's move off the UI thread and plays it on the canvas.
 */
class SolverThread extends Thread {
   private BoardCanvas canvas;
   private GoAi ai;

   SolverThread(BoardCanvas canvas, Board board) {
      this.canvas = canvas;
      ai = new GoAi(board, board.getTurn(), new Random());
   }

   public void run() {
      Coord move = new Coord(-1, -1);
      // chooseMove computes the opponent's liberties; the own ones are read too
      ai.computeLiberties(ai.myColor);
      ai.chooseMove(move);
      synchronized (this) {
         if (ai.cancelled) {
            return;
         }
      }
      canvas.playComputerMove(move.row, move.col);
   }

   /** Stop the search; a cancelled thread plays no move. */
   synchronized void cancel() {
      ai.cancelled = true;
   }
}
