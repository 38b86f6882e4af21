/*
 * Plays against the computer through Phone: at start the computer has Black and the person White.
 * The tests check that the board fits the screen, that the cursor moves and wraps, a capture by
 * tapping followed by the computer's answer, two tactical replies, a pass, and the end of a game
 * by two passes with territory counted. Positions are set up with Phone.put straight on the
 * canvas's board, and a key or command then lets the computer move.
 */
package org.zalrelin.midp.go;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;

import org.junit.Test;

/** Playing a game against the computer, through the MIDlet in the emulator. */
public class PlayTest {
    private static final int BLACK = Board.STATE_BLACK;
    private static final int WHITE = Board.STATE_WHITE;

    @Test
    public void startShowsTheBoard() throws Exception {
        Phone phone = new Phone();
        assertSame(phone.canvas, phone.display.getCurrent());
        assertEquals(9, phone.board().getSize());
        assertEquals(Board.PHASE_PLAYING, phone.board().getPhase());
        // the board and the status line below it fit on the screen
        int statusBottom = (Integer) Phone.get(phone.canvas, "boardSize") + 1
                + ((Font) Phone.get(phone.canvas, "smallFont")).getHeight();
        assertTrue(statusBottom <= phone.canvas.getHeight());
    }

    @Test
    public void cursorMovesAndWraps() throws Exception {
        Phone phone = new Phone();
        // On the 9x9 board the cursor starts at the centre, row 4 and column 4.
        assertEquals(4, phone.canvas.cursorRow);
        phone.key(Canvas.KEY_NUM2);
        phone.key(phone.canvas.getKeyCode(Canvas.UP));
        // Key 2 and the UP game action each move up one row, 4 to 3 to 2, and key 8 then moves
        // down to 3.
        assertEquals(2, phone.canvas.cursorRow);
        phone.key(Canvas.KEY_NUM8);
        assertEquals(3, phone.canvas.cursorRow);
        // Key 4 moves left from column 4 to 0 in four presses, and the fifth wraps to 8; RIGHT
        // from 8 wraps to 0.
        for (int i = 0; i < 5; i++) {
            phone.key(Canvas.KEY_NUM4);
        }
        assertEquals(8, phone.canvas.cursorCol);
        phone.key(phone.canvas.getKeyCode(Canvas.RIGHT));
        assertEquals(0, phone.canvas.cursorCol);
    }

    @Test
    public void placedStoneCapturesAndTheComputerAnswers() throws Exception {
        Phone phone = new Phone();
        int person = WHITE;
        assertEquals(person, phone.board().getTurn());
        // Black's corner stone is left with one liberty at 1,0, and the pass gives White the turn
        // for the tap.
        Phone.put(phone.board(), BLACK, 0, 0);
        Phone.put(phone.board(), WHITE, 0, 1);
        phone.board().pass();
        phone.tap(1, 0);
        assertEquals(0, phone.board().getStone(0, 0));
        assertEquals(person, phone.board().getStone(1, 0));
        // The tap at 1,0 takes the corner stone, so White scores 1 prisoner.
        assertEquals(1, phone.board().getScore(person));
        // the computer has answered with a stone of its own
        assertEquals(1, Phone.stones(phone.board(), BLACK));
        assertEquals(person, phone.board().getTurn());

        // the cursor stands on the occupied point: refused, the turn stays
        phone.key(Canvas.KEY_NUM5);
        // White still has only its stones at 0,1 and 1,0.
        assertEquals(2, Phone.stones(phone.board(), WHITE));
        assertEquals(person, phone.board().getTurn());
    }

    @Test
    public void computerTakesTheLastLibertyOfAGroupInAtari() throws Exception {
        Phone phone = new Phone();
        // White's corner stone is left with its one liberty at 1,0. Key 5 plays the person's stone
        // at the cursor, and the computer, as Black, fills 1,0 to capture, scoring 1.
        Phone.put(phone.board(), WHITE, 0, 0);
        Phone.put(phone.board(), BLACK, 0, 1);
        phone.key(Canvas.KEY_NUM5);
        assertEquals(BLACK, phone.board().getStone(1, 0));
        assertEquals(0, phone.board().getStone(0, 0));
        assertEquals(1, phone.board().getScore(BLACK));
    }

    @Test
    public void computerExtendsItsGroupInAtari() throws Exception {
        Phone phone = new Phone();
        // The black stone at 0,3 is hemmed in by white at 0,2 and 1,3, leaving 0,4 as its one
        // liberty. The pass gives White the turn for key 5, and the computer then extends to 0,4.
        Phone.put(phone.board(), BLACK, 0, 3);
        Phone.put(phone.board(), WHITE, 0, 2);
        Phone.put(phone.board(), WHITE, 1, 2);
        Phone.put(phone.board(), WHITE, 1, 3);
        phone.board().pass();
        phone.key(Canvas.KEY_NUM5);
        assertEquals(BLACK, phone.board().getStone(0, 4));
    }

    @Test
    public void passHandsTheTurnToTheComputer() throws Exception {
        Phone phone = new Phone();
        phone.command("passCommand");
        assertEquals(1, Phone.stones(phone.board(), BLACK));
        assertEquals(0, Phone.stones(phone.board(), WHITE));
        assertEquals(WHITE, phone.board().getTurn());
    }

    @Test
    public void twoPassesEndTheGameAndCountTerritory() throws Exception {
        Phone phone = new Phone();
        Board board = phone.board();
        // White fills the board but for three single points
        for (int i = 0; i < 9; i++) {
            for (int j = 0; j < 9; j++) {
                if ((i != 0 || j != 0) && (i != 8 || j != 8) && (i != 4 || j != 4)) {
                    Phone.put(board, WHITE, i, j);
                }
            }
        }
        board.pass();
        // Key 5 fills 4,4, where the cursor starts, leaving Black only the two corner points, both
        // suicide, so the computer passes.
        phone.key(Canvas.KEY_NUM5);
        // the computer finds no move and passes; the person's pass ends the game
        assertEquals(0, Phone.stones(board, BLACK));
        assertEquals(WHITE, board.getTurn());
        phone.command("passCommand");
        assertEquals(Board.PHASE_ENDED, board.getPhase());
        assertEquals(Board.TERRITORY_WHITE, board.getStone(0, 0));
        assertEquals(Board.TERRITORY_WHITE, board.getStone(8, 8));
        // The two empty corners are White's territory, giving a score of 2 with no prisoners.
        assertEquals(2, board.getScore(WHITE));
    }
}
