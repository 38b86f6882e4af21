/*
 * Offers Black and White in an exclusive list, mapping colour numbers to indices by subtracting
 * one; OK passes the selected index plus one to the canvas's setOpponent, and Back returns to the
 * board unchanged.
 */
package org.zalrelin.midp.go;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

/**
 * Lets the person choose the colour to play: Black (1) or White (2).
 */
class OptionsScreen extends List implements CommandListener {
   private BoardCanvas canvas;
   private Command okCommand = new Command("OK", Command.OK, 1);
   private Command backCommand = new Command("Back", Command.BACK, 2);

   OptionsScreen(BoardCanvas canvas, int colour) {
      super("Colour", List.EXCLUSIVE);
      this.canvas = canvas;
      append("Black", null);
      append("White", null);
      // The appends above put Black at index 0 and White at index 1, so colour 2 preselects White.
      setSelectedIndex(colour - 1, true);
      addCommand(okCommand);
      addCommand(backCommand);
      setCommandListener(this);
   }

   public void commandAction(Command c, Displayable d) {
      if (c == okCommand) {
         // An exclusive list keeps exactly one entry selected, so this passes 1 or 2.
         canvas.setOpponent(getSelectedIndex() + 1);
      } else if (c == backCommand) {
         canvas.showBoard();
      }
   }
}
