package org.zalrelin.midp.go;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.Test;

/** The game, through the MIDlet in the emulator. */
public class PlayTest {
    @Test
    public void startShowsTheBoard() throws Exception {
        Phone phone = new Phone();
        assertSame(phone.canvas, phone.display.getCurrent());
        assertEquals(9, phone.board().getSize());
        assertEquals(Board.MODE_ONE, phone.board().getPhase());
    }
}
