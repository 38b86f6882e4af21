/*
 * Builds the board canvas once, attaches the six soft-key commands to it and routes each command
 * to one canvas method. Loading, saving, the computer's search and screen changes all run through
 * the canvas. A later startApp, after a pause, only shows the existing canvas again. On exit,
 * destroyApp stops any solver before the MIDlet leaves.
 */
package org.zalrelin.midp.go;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

/**
 * The MIDlet: shows the board and hands each command to the canvas.
 */
public class SpruceGO extends MIDlet implements CommandListener {
   Display display;
   private BoardCanvas canvas = null;

   private Command passCommand = new Command("Pass", Command.SCREEN, 1);
   private Command newCommand = new Command("New game", Command.SCREEN, 2);
   private Command colourCommand = new Command("Colour", Command.SCREEN, 3);
   private Command sizeCommand = new Command("Size", Command.SCREEN, 4);
   private Command saveCommand = new Command("Save", Command.SCREEN, 5);
   private Command exitCommand = new Command("Exit", Command.EXIT, 6);

   protected void startApp() {
      // startApp runs again after a pause; the existing canvas keeps the game, so nothing is
      // rebuilt and the save is not reloaded.
      if (canvas != null) {
         display.setCurrent(canvas);
         return;
      }
      display = Display.getDisplay(this);
      canvas = new BoardCanvas(this);
      canvas.addCommand(passCommand);
      canvas.addCommand(newCommand);
      canvas.addCommand(colourCommand);
      canvas.addCommand(sizeCommand);
      canvas.addCommand(saveCommand);
      canvas.addCommand(exitCommand);
      canvas.setCommandListener(this);
      display.setCurrent(canvas);
      // Load the saved game, if any
      canvas.startLoading();
   }

   protected void pauseApp() {
   }

   protected void destroyApp(boolean unconditional) {
      if (canvas != null) {
         // The canvas is null only if startApp never ran, so destroyApp can come before the first
         // start.
         canvas.stopSolver();
      }
   }

   public void commandAction(Command c, Displayable d) {
      if (c == passCommand) {
         canvas.pass();
      } else if (c == newCommand) {
         canvas.restart();
      } else if (c == colourCommand) {
         canvas.showOptions();
      } else if (c == sizeCommand) {
         canvas.showSettings();
      } else if (c == saveCommand) {
         canvas.startSaving();
      } else if (c == exitCommand) {
         // Under MIDP, notifyDestroyed does not call destroyApp, so it is called here to stop the
         // solver first.
         destroyApp(true);
         notifyDestroyed();
      }
   }
}
