/*
 * Starts SpruceGO in MicroEmulator's headless mode with extra command-line options. It waits until
 * a new SpruceGO instance is current and has built its canvas, then exposes the MIDlet, canvas and
 * display. Private fields are read by reflection through get. key and tap send press and release
 * pairs, and command fires a named Command field. Each of these ends in settle, which polls until
 * queued events are handled, no load, save or solver thread runs, and the computer owes no move.
 * put and stones work on a Board alone.
 */
package org.zalrelin.midp.go;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/** Starts the MIDlet in MicroEmulator's headless mode and uses it as the emulator does. */
class Phone {
    static {
        // Runs once per JVM before any Phone starts, so every emulator in the run shares one fresh
        // temporary home, and file stores start empty.
        try {
            // the emulator keeps its file record stores under user.home
            System.setProperty("user.home", Files.createTempDirectory("go-home").toString());
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    final SpruceGO midlet;
    final BoardCanvas canvas;
    final DisplayAccess display;

    Phone(String... options) throws Exception {
        // The MIDlet class name goes after the caller's options.
        List<String> args = new ArrayList<>(Arrays.asList("--appclassloader", "system"));
        args.addAll(Arrays.asList(options));
        args.add(SpruceGO.class.getName());
        // The MIDlet that is current now may be one left by an earlier Phone in the same JVM; the
        // loop waits for a different one.
        Object before = MIDletBridge.getCurrentMIDlet();
        Headless.main(args.toArray(new String[0]));
        long end = System.currentTimeMillis() + 20000;
        // Waiting also for the canvas field makes sure canvas and board are set before use;
        // polling every 20 ms gives up after 20 s.
        while (MIDletBridge.getCurrentMIDlet() == before
                || !(MIDletBridge.getCurrentMIDlet() instanceof SpruceGO)
                || get(MIDletBridge.getCurrentMIDlet(), "canvas") == null) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("the MIDlet did not start");
            }
            Thread.sleep(20);
        }
        midlet = (SpruceGO) MIDletBridge.getCurrentMIDlet();
        canvas = (BoardCanvas) get(midlet, "canvas");
        display = MIDletBridge.getMIDletAccess(midlet).getDisplayAccess();
        // Lets the load of a saved game and the computer's opening move finish before the caller
        // looks at the board.
        settle();
    }

    Board board() {
        return (Board) get(canvas, "board");
    }

    /** The colour the computer plays. */
    int computer() {
        return (Integer) get(canvas, "computerColor");
    }

    void key(int keyCode) throws Exception {
        display.keyPressed(keyCode);
        display.keyReleased(keyCode);
        settle();
    }

    void tap(int row, int col) throws Exception {
        // A point is tapped at originX + col × cellW, originY + row × cellH; with origin 10 and a
        // cell width of 12, column 2 is tapped at x 34.
        int x = (Integer) get(canvas, "originX") + col * (Integer) get(canvas, "cellW");
        int y = (Integer) get(canvas, "originY") + row * (Integer) get(canvas, "cellH");
        display.pointerPressed(x, y);
        display.pointerReleased(x, y);
        settle();
    }

    /** Picks the command that the current screen holds in the named field. */
    void command(String name) throws Exception {
        // The canvas's commands are fields of the MIDlet, while each List screen holds its own OK
        // and Back, so the field is read from whichever object owns the current screen's commands.
        Object screen = display.getCurrent() == canvas ? midlet : display.getCurrent();
        display.commandAction((Command) get(screen, name), display.getCurrent());
        settle();
    }

    /** Waits until the events are handled, no load or save runs, and the computer has moved. */
    void settle() throws Exception {
        long end = System.currentTimeMillis() + 20000;
        do {
            // A runnable queued with callSerially runs after the events already queued, so its
            // countdown shows that earlier key, pointer and command events have been handled;
            // waiting gives up after 5 s.
            final CountDownLatch handled = new CountDownLatch(1);
            Display.getDisplay(midlet).callSerially(new Runnable() {
                public void run() {
                    handled.countDown();
                }
            });
            handled.await(5, TimeUnit.SECONDS);
            Board board = board();
            // Settled once the canvas has no thread and no solver and no computer move is due: it
            // is the person's turn, the game is over, or another screen is showing.
            if (get(canvas, "thread") == null && get(canvas, "solver") == null
                    && (board.getTurn() != computer() || board.getPhase() != Board.PHASE_PLAYING
                        || display.getCurrent() != canvas)) {
                return;
            }
            Thread.sleep(20);
        } while (System.currentTimeMillis() < end);
        // Reached only after 20 s of polling without settling.
        throw new AssertionError("the game did not settle");
    }

    /** Puts a stone of the given colour down, passing the other side's turn first. */
    static void put(Board board, int colour, int row, int col) {
        // Passing first lets a caller lay several stones of one colour in a row.
        if (board.getTurn() != colour) {
            board.pass();
        }
        board.placeStone(row, col);
    }

    static int stones(Board board, int colour) {
        int n = 0;
        for (int i = 0; i < board.getSize(); i++) {
            for (int j = 0; j < board.getSize(); j++) {
                if (board.getStone(i, j) == colour) {
                    n++;
                }
            }
        }
        return n;
    }

    static Object get(Object owner, String name) {
        try {
            // getDeclaredField looks only at the object's own class, not its superclasses;
            // failures are rethrown unchecked, so callers need no handler.
            Field f = owner.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return f.get(owner);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
