/*
 * Runs the MIDlet in the emulator through Phone and fires soft-key commands by the name of the
 * field that holds them, then checks the screen shown and the board once play has settled.
 * playBlack makes the person Black through the colour screen, and the computer, now White, moves
 * at once. The tests cover new game, colour with Back and with a change, a larger board zoomed on
 * a small device, save and resume from file record stores, a saved record with a changed format
 * byte being dropped, and exit.
 */
package org.zalrelin.midp.go;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;
import javax.microedition.rms.RecordStore;

import org.junit.Test;
import org.microemu.MIDletBridge;

/** The soft-key commands and their screens, through the MIDlet in the emulator. */
public class CommandsTest {
    private static final int BLACK = Board.STATE_BLACK;
    private static final int WHITE = Board.STATE_WHITE;

    /** The person takes Black: the computer, now White, makes the move that is due. */
    private static void playBlack(Phone phone) throws Exception {
        phone.command("colourCommand");
        List screen = (List) phone.display.getCurrent();
        assertTrue(screen instanceof OptionsScreen);
        // Index 0 is Black; after OK the computer plays White, as the last assert checks.
        screen.setSelectedIndex(0, true);
        phone.command("okCommand");
        // command waits in settle for the computer's move, so the board canvas is current again.
        assertSame(phone.canvas, phone.display.getCurrent());
        assertEquals(WHITE, phone.computer());
    }

    @Test
    public void newGameClearsTheBoardAndTheComputerOpensAsWhite() throws Exception {
        Phone phone = new Phone();
        Board board = phone.board();
        Phone.put(board, BLACK, 0, 0);
        Phone.put(board, WHITE, 0, 1);
        Phone.put(board, WHITE, 1, 0);
        // White's stones at 0,1 and 1,0 take the corner stone, giving White one prisoner, which
        // the new game must clear.
        assertEquals(1, board.getScore(WHITE));
        board.pass();
        playBlack(phone);
        phone.command("newCommand");
        // The new game clears the prisoners and stones; the computer, playing White, has already
        // opened, leaving Black to move.
        assertEquals(0, board.getScore(WHITE));
        assertEquals(0, Phone.stones(board, BLACK));
        assertEquals(1, Phone.stones(board, WHITE));
        assertEquals(BLACK, board.getTurn());
    }

    @Test
    public void colourBackKeepsTheGameAndTheOtherColourSwapsSides() throws Exception {
        Phone phone = new Phone();
        phone.command("colourCommand");
        // At start the list preselects the person's colour, White, at index WHITE - 1, while the
        // computer plays Black.
        assertEquals(WHITE - 1, ((List) phone.display.getCurrent()).getSelectedIndex());
        phone.command("backCommand");
        assertSame(phone.canvas, phone.display.getCurrent());
        // Back keeps the computer on Black and places no stone.
        assertEquals(BLACK, phone.computer());
        assertEquals(0, Phone.stones(phone.board(), WHITE));

        playBlack(phone);
        // Switching the person to Black makes the computer, now White, play the move that is due
        // straight away.
        assertEquals(1, Phone.stones(phone.board(), WHITE));
        assertEquals(BLACK, phone.board().getTurn());
    }

    @Test
    public void sizeStartsALargerBoardMagnifiedOnASmallScreen() throws Exception {
        Phone phone = new Phone("--device", "org/zalrelin/midp/go/small-device.xml");
        phone.key(Canvas.KEY_NUM5);
        phone.command("sizeCommand");
        List screen = (List) phone.display.getCurrent();
        assertEquals(0, screen.getSelectedIndex());
        // Confirming the size already in use keeps the game: the person's stone and the computer's
        // answer are still on the board.
        phone.command("okCommand");
        assertEquals(2, Phone.stones(phone.board(), BLACK) + Phone.stones(phone.board(), WHITE));

        phone.command("sizeCommand");
        ((List) phone.display.getCurrent()).setSelectedIndex(2, true);
        phone.command("okCommand");
        assertEquals(19, phone.board().getSize());
        assertEquals(0, Phone.stones(phone.board(), BLACK) + Phone.stones(phone.board(), WHITE));
        assertEquals(Boolean.TRUE, Phone.get(phone.canvas, "zoomed"));
        // Nine steps right and down bring the cursor to column 18, the last on the 19-point board;
        // one more step right wraps it to column 0.
        for (int i = 0; i < 9; i++) {
            phone.key(Canvas.KEY_NUM6);
            phone.key(Canvas.KEY_NUM8);
        }
        assertEquals(18, phone.canvas.cursorCol);
        // the view scrolls far enough to show the cursor's frame on the last point
        int corner = ((Image) Phone.get(phone.canvas, "viewBuffer")).getWidth() - 5;
        int[] pixel = new int[1];
        ((Image) Phone.get(phone.canvas, "offscreen")).getRGB(pixel, 0, 1, corner, corner, 1, 1);
        // The mask drops the alpha byte, so only the colour is compared with black.
        assertEquals(0, pixel[0] & 0xFFFFFF);
        phone.key(Canvas.KEY_NUM6);
        assertEquals(0, phone.canvas.cursorCol);
        // the view shows the left edge and rows 6-18: a tap on the point drawn at (20, 92) plays (17, 2)
        phone.display.pointerPressed(20, 92);
        phone.display.pointerReleased(20, 92);
        // settle also waits for the computer's answer to the tapped move.
        phone.settle();
        // The person still plays White here, so the tapped point holds a white stone.
        assertEquals(WHITE, phone.board().getStone(17, 2));
    }

    @Test
    public void savedGameResumesAtTheNextStart() throws Exception {
        // File record stores live under the temporary user.home that Phone sets, so a second Phone
        // reads what the first one saved.
        Phone phone = new Phone("--rms", "file");
        playBlack(phone);
        phone.command("saveCommand");

        Phone next = new Phone("--rms", "file");
        // The resumed game must match the save in the computer's colour, the turn and every point
        // of the 9x9 board.
        assertEquals(WHITE, next.computer());
        assertEquals(BLACK, next.board().getTurn());
        for (int i = 0; i < 9; i++) {
            for (int j = 0; j < 9; j++) {
                assertEquals(phone.board().getStone(i, j), next.board().getStone(i, j));
            }
        }
    }

    @Test
    public void savedGameOfAnotherFormatIsDropped() throws Exception {
        Phone phone = new Phone("--rms", "file");
        phone.key(Canvas.KEY_NUM5);
        phone.command("saveCommand");
        RecordStore store = RecordStore.openRecordStore("", false);
        // The saved game is record 1 of the store.
        byte[] record = store.getRecord(1);
        record[7]++; // the format version
        store.setRecord(1, record, 0, record.length);
        store.closeRecordStore();

        Phone next = new Phone("--rms", "file");
        // The changed record is not loaded, so the board starts empty; listRecordStores returns
        // null when no store is left, so the store was deleted too.
        assertEquals(0, Phone.stones(next.board(), BLACK) + Phone.stones(next.board(), WHITE));
        assertNull(RecordStore.listRecordStores());
    }

    @Test
    public void exitLeavesTheMidlet() throws Exception {
        Phone phone = new Phone();
        // Exit is sent straight to the display, without command's settle, because the MIDlet is
        // gone afterwards.
        phone.display.commandAction((Command) Phone.get(phone.midlet, "exitCommand"), phone.canvas);
        // After notifyDestroyed the emulator no longer reports this MIDlet as current.
        assertNotSame(phone.midlet, MIDletBridge.getCurrentMIDlet());
    }
}
