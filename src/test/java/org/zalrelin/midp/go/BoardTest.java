/*
 * Drives a Board with no canvas through Phone.put, which passes when the other side is due, so one
 * colour can lay several stones in a row. Each test starts from a reset board. The tests check a
 * capture and its prisoner count, the moveStatus codes for a legal, suicidal, repeating and
 * occupied point, and territory after two passes.
 */
package org.zalrelin.midp.go;

import static org.junit.Assert.assertEquals;

import org.junit.Before;
import org.junit.Test;

/** The rules that play rests on: captures, refused moves, scoring. */
public class BoardTest {
    private static final int BLACK = Board.STATE_BLACK;
    private static final int WHITE = Board.STATE_WHITE;

    private Board board;

    @Before
    public void newGame() {
        board = new Board(null);
        board.reset();
    }

    @Test
    public void surroundedStonesAreCapturedAndScored() {
        Phone.put(board, BLACK, 0, 1);
        Phone.put(board, BLACK, 0, 2);
        Phone.put(board, WHITE, 0, 0);
        Phone.put(board, WHITE, 1, 1);
        Phone.put(board, WHITE, 1, 2);
        // White at 0,3 takes the last liberty of the black pair at 0,1 and 0,2, since 0,0, 1,1 and
        // 1,2 are already white, so both stones go and White's score counts the 2 prisoners.
        Phone.put(board, WHITE, 0, 3);
        assertEquals(0, board.getStone(0, 1));
        assertEquals(0, board.getStone(0, 2));
        assertEquals(2, board.getScore(WHITE));
        assertEquals(0, board.getScore(BLACK));
    }

    @Test
    public void occupiedSuicideAndRepeatedMovesAreRefused() {
        // a ko: Black takes the white stone at 1,1 by playing 1,2
        Phone.put(board, BLACK, 0, 1);
        Phone.put(board, BLACK, 1, 0);
        Phone.put(board, BLACK, 2, 1);
        Phone.put(board, WHITE, 0, 2);
        Phone.put(board, WHITE, 2, 2);
        Phone.put(board, WHITE, 1, 3);
        Phone.put(board, WHITE, 1, 1);
        // As asserted here, moveStatus gives 0 for a legal point, 1 for suicide, 2 for a repeated
        // position and 3 for an occupied point.
        assertEquals(0, board.moveStatus(1, 2));
        board.placeStone(1, 2);
        assertEquals(0, board.getStone(1, 1));
        assertEquals(WHITE, board.getTurn());
        assertEquals(2, board.moveStatus(1, 1)); // retaking repeats White's position
        assertEquals(1, board.moveStatus(0, 0)); // no liberties, takes nothing
        assertEquals(3, board.moveStatus(0, 1)); // occupied
        // 5,5 is open and away from the ko, so White may play there.
        assertEquals(0, board.moveStatus(5, 5));
    }

    @Test
    public void twoPassesScoreTerritoryAndLeaveSharedPointsEmpty() {
        for (int i = 0; i < 9; i++) {
            // Columns 3 and 5 become full walls. Black's side holds columns 0 to 2, 27 points, and
            // White's side columns 6 to 8, 27 points. Column 4 touches both walls, so it stays
            // neutral.
            Phone.put(board, BLACK, i, 3);
            Phone.put(board, WHITE, i, 5);
        }
        // One pass keeps the game going; the second pass in a row ends it and scores territory.
        board.pass();
        assertEquals(Board.PHASE_PLAYING, board.getPhase());
        board.pass();
        assertEquals(Board.PHASE_ENDED, board.getPhase());
        assertEquals(Board.TERRITORY_BLACK, board.getStone(4, 0));
        assertEquals(Board.TERRITORY_WHITE, board.getStone(4, 8));
        assertEquals(0, board.getStone(4, 4));
        assertEquals(27, board.getScore(BLACK));
        assertEquals(27, board.getScore(WHITE));
    }
}
