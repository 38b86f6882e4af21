/*
 * Lists the three board sizes from Board, with labels such as "9x9", and preselects the entry
 * equal to the current size. OK passes the size at the selected index to the canvas's
 * setBoardSize, and Back returns to the board unchanged.
 */
package org.zalrelin.midp.go;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

/**
 * Lets the person choose the board size.
 */
class SizeScreen extends List implements CommandListener {
   /**
    * List indices follow this array's order: index 0 is the small size and index 2 the large one,
    * which CommandsTest sees as 19.
    */
   private final static int[] SIZES = { Board.SIZE_SMALL, Board.SIZE_MEDIUM, Board.SIZE_LARGE };

   private BoardCanvas canvas;
   private Command okCommand = new Command("OK", Command.OK, 1);
   private Command backCommand = new Command("Back", Command.BACK, 2);

   SizeScreen(BoardCanvas canvas, int size) {
      super("Size", List.EXCLUSIVE);
      this.canvas = canvas;
      for (int i = 0; i < SIZES.length; i++) {
         append(SIZES[i] + "x" + SIZES[i], null);
         // If size matches none of the entries, no call here selects one.
         if (SIZES[i] == size) {
            setSelectedIndex(i, true);
         }
      }
      addCommand(okCommand);
      addCommand(backCommand);
      setCommandListener(this);
   }

   public void commandAction(Command c, Displayable d) {
      if (c == okCommand) {
         // The selected index is turned back into a size through the same array, so label and size
         // cannot drift apart.
         canvas.setBoardSize(SIZES[getSelectedIndex()]);
      } else if (c == backCommand) {
         canvas.showBoard();
      }
   }
}
