/*
 * Draws a Go board with a score column and a status line into an offscreen image, turns key and
 * pointer input into cursor moves and stone placements, and starts a background solver whenever
 * the computer's colour is to move. Game state lives in a Board object, and drawBoard re-renders
 * the whole offscreen image after each change; paint only copies that image, adding a title on
 * alternate frames while a load or save thread runs. When normal cells would be smaller than
 * CELL_PX pixels, the grid is rendered at CELL_PX per cell into pieceBuffer, and a window centred
 * on the cursor is copied out through viewBuffer, with scroll bars along the bottom and right.
 * updateStatus is the hub after every move: it sets the status text and starts the solver on the
 * computer's turn, and the computer's chosen move arrives through playComputerMove. Loading and
 * saving run on their own thread while holding a shared lock, storing a format number, the
 * computer's colour and the board in one record.
 */
package org.zalrelin.midp.go;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

/**
 * The Runnable side is the load/save worker: startLoading and startSaving run this canvas on a new
 * thread, and the saving flag picks the direction.
 */
class BoardCanvas extends Canvas implements Runnable {
   /**
    * Shown below the board; replaced by updateStatus, placeStone, startSolver and
    * playComputerMove, and only becomes visible after the next drawBoard.
    */
   private String statusText = TEXT_C;

   SpruceGO app;
   private Font smallFont;
   private Font largeFont;
   /**
    * Whole-canvas image that drawBoard renders into and paint copies, so any state change must be
    * followed by drawBoard before repaint to show up.
    */
   private Image offscreen = null;

   /**
    * Written as a long at the head of the saved record; loadBoard treats any other value as a bad
    * record and deletes the store.
    */
   private final static int FORMAT_VERSION = 3;
   /**
    * Used both as the starting computer colour (the value of STATE_BLACK) and as the record id
    * read and overwritten, which in a fresh store is the id addRecord hands out first.
    */
   private final static int DEFAULT_PLAYER = 1;

   /** Is the zoom box currently displayed? */
   private boolean zoomed;

   /** When zoomed, render at this resolution offscreen; part is shown */
   private Image pieceBuffer = null;
   /** When zoomed, buffer for the visible part of the zoom box */
   private Image viewBuffer = null;
   /** When zoomed, the offset of the visible part in pieceBuffer */
   private int leftX, topY;

   /**
    * Pixel pitch of a cell in the magnified buffer, and also the threshold: setZoomed keeps zoom
    * off once cellW reaches this size.
    */
   private final static int CELL_PX = 8;
   /**
    * Offset of the first grid line inside pieceBuffer, which is made this much larger than size *
    * CELL_PX.
    */
   private final static int MARGIN = 4;
   private int borderWidth, viewportW, viewportH, width, height, cellW, cellH;
   private int originX, originY, labelX, labelEnd, boardSize, labelWidth;

   /**
    * Cell codes as returned by board.getStone; drawPiece draws circles for codes 1 and 2, squares
    * for 3 and 4, and nothing for the rest.
    */
   private final static int STATE_0 = 0;
   private final static int STATE_BLACK = 1;
   private final static int STATE_WHITE = 2;
   private final static int STATE_BLACK_TERRITORY = 3;
   private final static int STATE_WHITE_TERRITORY = 4;
   private final static int STATE_5 = 5;
   private final static int STATE_6 = 6;
   private final static int STATE_7 = 7;

   /** No stone at this board location */
   private final static int STATE_BLANK = STATE_0;
   private final static int COLOR_DARK = 0x404040;
   private final static int COLOR_GRAY = 0x808080;
   private final static int COLOR_WHITE = 0xFFFFFF;
   /** Palette entries: board, grid lines, white stones and territory,
    * black stones and territory, status text, score background, score text */
   private final static int[] PALETTE_COLOR = new int[] {
      0xE0B060, 0x000000, COLOR_WHITE, 0x000000, 0x000080, 0xE0E0E0, 0x000000 };
   /**
    * Chosen when the display is not colour and has exactly four levels.
    */
   private final static int[] PALETTE_GRAY = new int[] {
      COLOR_GRAY, COLOR_DARK, COLOR_WHITE, 0x000000, 0x000000, COLOR_DARK, COLOR_WHITE };
   /**
    * Chosen when the display is not colour and has fewer than four levels.
    */
   private final static int[] PALETTE_MONO = new int[] {
      COLOR_WHITE, 0x000000, COLOR_WHITE, 0x000000, 0x000000, COLOR_WHITE, 0x000000 };
   /**
    * Set once in the constructor; drawBoard reads index 0 for the board, 1 for lines, 2 and 3 for
    * stones, 4 for status text, 5 and 6 for the score column.
    */
   private int[] palette;

   /**
    * The colour the solver plays, compared against board.getTurn(); input is ignored while they
    * match.
    */
   private int computerColor = STATE_BLACK_TERRITORY;

   private Board board;

   /**
    * Non-null while a computer move is being worked out; startSolver refuses to start a second
    * one, and stopSolver and playComputerMove clear it.
    */
   private SolverThread solver = null;
   /**
    * Non-null while a load or save runs; paint draws the title and both input handlers return
    * early until run clears it.
    */
   private Thread thread = null;
   private boolean saving = false;
   /**
    * Monitor that run holds for the whole load or save; syncLock enters it briefly to wait for
    * that to finish.
    */
   private Boolean lock = new Boolean(true);

   /**
    * Cursor cell, recentred by computeLayout and wrapped at the edges by keyPressed; row is
    * vertical, column horizontal.
    */
   int cursorRow = 0;
   int cursorCol = 0;

   private boolean showTitle = true;

   /**
    * Order matters here: fonts and the canvas size are needed by computeLayout, computeLayout
    * fills cellW and boardSize for setZoomed, and the palette must be set before the first
    * drawBoard. restart then resets the board and may start the solver.
    */
   BoardCanvas(SpruceGO app) {
      this.app = app;
      board = new Board(this);

      smallFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
      largeFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_LARGE);

      // Colour displays, and any display with more than four levels, get the full palette; for
      // example a two-level display falls through to PALETTE_MONO.
      if (!app.display.isColor() && app.display.numColors() <= 4) {
          // Few gray levels: use the 4-gray palette or the monochrome one
          if (app.display.numColors() == 4) {
              palette = PALETTE_GRAY;
          } else {
              palette = PALETTE_MONO;
          }
      } else {
          palette = PALETTE_COLOR;
      }

      width = getWidth();
      height = getHeight();
      // Sized once from the canvas here and not reallocated, so layout always assumes these
      // dimensions.
      offscreen = Image.createImage(width, height);

      board.setSize(board.getSize());
      computeLayout();
      setZoomed(true);
      drawBoard();

      // Replaces the field initializer before the first game begins.
      computerColor = DEFAULT_PLAYER;
      restart();
   }

   /**
    * Start a new game.
    */
   void restart() {
      // The solver is cancelled first so it cannot deliver a move into the reset board, and
      // syncLock waits for any load or save still running before the board is cleared.
      stopSolver();

      syncLock();

      board.reset();
      statusText = decode("");
      drawBoard();
      System.gc();
      repaint();
      updateStatus();  // Starts the computer when its colour moves first
   }

   /**
    * Entering and leaving the monitor at once blocks only until run releases it; it holds nothing
    * afterwards.
    */
   private void syncLock() {
      // Wait for the lock so that a running load or save has finished.
      synchronized(lock) {}
   }

   void flushPaint() {
      repaint();
      // Blocks until the pending paint has run, so the title or new board appears before slow
      // record store work continues.
      serviceRepaints();
   }

   void redrawNow() {
      drawBoard();
      repaint();
      serviceRepaints();
   }

   /** Load or store the board in a record store, then update the status.
    */
   public void run() {
      // showTitle is forced on before the first paint so the title shows at once; after the store
      // work, updateStatus may start the solver for a loaded game, and clearing thread stops the
      // title and lets input through again.
      synchronized (lock) {
         showTitle = true;
         flushPaint();

         if (!saving) {
            loadBoard();
            updateStatus();
         } else {
            saveBoard();
            updateStatus();
         }

         thread = null;
         flushPaint();
      }
   }

   /**
    * Record layout is a long format number, an int computer colour, then whatever Board.write
    * produced. The data is read into a new Board, so the current board is replaced only once
    * reading finishes without an exception.
    */
   private void loadBoard() {
      RecordStore recordStore = null;
      DataInputStream in = null;

      try {
         // The store is opened without creating it, so a missing store raises an exception and
         // lands in the cleanup below.
         recordStore = RecordStore.openRecordStore(decode(""), false);
         if (recordStore.getNumRecords() != 0) {
            byte[] bytes = recordStore.getRecord(DEFAULT_PLAYER);
            in = new DataInputStream(new ByteArrayInputStream(bytes));

            flushPaint();
            long formatVersion = in.readLong();
            if (formatVersion == FORMAT_VERSION) {
               Log.log(decode(""));
               computerColor = in.readInt();
               Log.log(decode(""));
            } else {
               // A wrong format number goes to the catch block, which deletes the store so the
               // same record is not read again.
               throw new Exception(decode(""));
            }
            Board loaded = new Board(this);
            loaded.read(in);
            Log.log(decode(""));
            in.close();
            in = null;
            recordStore.closeRecordStore();
            recordStore = null;
            // Assume the load succeeded
            board = loaded;
         } else {
            recordStore.closeRecordStore();
            recordStore = null;
         }
      } catch (Exception e) {
         // On any failure the streams are closed and the whole store is deleted; errors during
         // this cleanup are dropped.
         Log.log(e.toString());
         // Clean up
         try {
            if (in != null) in.close();
            if (recordStore != null) recordStore.closeRecordStore();
            RecordStore.deleteRecordStore(decode(""));
            Log.log(decode(""));
         } catch (Exception ee) { }
      }

      // The loaded board may have a different size, so layout, cursor centre and zoom buffers are
      // rebuilt.
      computeLayout();
      setZoomed(true);
   }

   private void saveBoard() {
      RecordStore recordStore = null;
      DataOutputStream out = null;

      try {
         // Creates the store if needed; the record is built in memory first because RMS records
         // are written as one byte array.
         recordStore = RecordStore.openRecordStore(decode(""), true);
         ByteArrayOutputStream baos = new ByteArrayOutputStream(512);
         out = new DataOutputStream(baos);

         flushPaint();
         out.writeLong(FORMAT_VERSION);
         out.writeInt(computerColor);
         board.write(out);
         // An empty store gets its first record added; otherwise record DEFAULT_PLAYER is
         // overwritten.
         if (recordStore.getNumRecords() == 0) {
            recordStore.addRecord(baos.toByteArray(), 0, baos.size());
         } else {
            recordStore.setRecord(DEFAULT_PLAYER, baos.toByteArray(), 0,
                                  baos.size());
         }
      } catch(Exception e) {
         // Saving is best effort; failures are ignored
      } finally {
         // Runs on success and failure alike so the store is always closed.
         try {
            if (out != null) { out.close(); out = null; }
            if (recordStore != null) { recordStore.closeRecordStore(); recordStore = null; }
         } catch (Exception ee) { }
      }
   }

   void startLoading() {
      // The solver is stopped and any earlier load or save is awaited; saving must be set before
      // the thread starts because run reads it.
      stopSolver();

      syncLock();

      saving = false;
      thread = new Thread(this);
      thread.start();
   }

   void startSaving() {
      stopSolver();

      syncLock();

      saving = true;
      thread = new Thread(this);
      thread.start();
   }

   /**
    * Use the magnified view only when cells are smaller than CELL_PX, and
    * allocate or release its buffers accordingly.
    */
   void setZoomed(boolean zoom) {
      // For example cellW 6 keeps zoom on, while cellW 8 or more turns it off and frees the
      // buffers.
      if (CELL_PX <= cellW) {
         zoom = false;
      }
      zoomed = zoom;
    
      if (zoomed) {
         // One CELL_PX per line plus the margin, so a 19-line board gets a 156-pixel square
         // buffer.
         pieceBuffer = Image.createImage(CELL_PX * board.getSize() + MARGIN,
                                         CELL_PX * board.getSize() + MARGIN);
         // Width of the scroll bar strips, one eighteenth of the board but at least 2; a 114-pixel
         // board gives 6 and a 108-pixel view.
         borderWidth = Math.max(2, boardSize / 18);
         viewBuffer = Image.createImage(boardSize - borderWidth,
                                        boardSize - borderWidth);
         // Scroll thumb lengths, proportional to how much of the buffer is visible: 108 * 108 /
         // 156 gives 74 pixels.
         viewportW = scaleX(viewBuffer.getWidth());
         viewportH = scaleY(viewBuffer.getHeight());
      } else {
         pieceBuffer = null;
         viewBuffer = null;
      }
   }

   /**
    * Scale a horizontal distance in the zoom buffer to the length of the
    * scroll indicator track.
    */
   private int scaleX(int d) {
      // Maps buffer pixels onto the scroll track in proportion, for example an offset of 48
      // becomes 48 * 108 / 156 = 33; it needs pieceBuffer, so it is only called while zoomed.
      return d * (boardSize - borderWidth) / pieceBuffer.getWidth();
   }

   private int scaleY(int d) {
      return d * (boardSize - borderWidth) / pieceBuffer.getHeight();
   }

   void showBoard() {
      app.display.setCurrent(this);
      updateStatus();
   }

   void showOptions() {
      // The solver is stopped before the options screen replaces the board.
      stopSolver();

      app.display.setCurrent(new OptionsScreen(this, getOpponent()));
   }

   /**
    * player is the human's colour and the computer takes the other; updateStatus then starts the
    * solver if the computer is now to move.
    */
   void setOpponent(int player) {
      app.display.setCurrent(this);

      if (player != getOpponent()) {
         computerColor = (player == STATE_WHITE) ? STATE_BLACK : STATE_WHITE;
      }

      updateStatus();
   }

   int getOpponent() {
      // Gives the colour not played by the computer: BLACK when the computer is WHITE, otherwise
      // WHITE.
      return (computerColor == STATE_WHITE) ? STATE_BLACK : STATE_WHITE;
   }

   void showSettings() {
      stopSolver();

      syncLock();

      app.display.setCurrent(new SizeScreen(this, board.getSize()));
   }

   /**
    * A new size rebuilds layout and zoom buffers and starts a new game; the same size just returns
    * to the board, and updateStatus resumes the computer if it is to move.
    */
   void setBoardSize(int size) {
      if (size != board.getSize()) {
         board.setSize(size);

         computeLayout();
         setZoomed(true);

         // Redraw the board
         drawBoard();

         app.display.setCurrent(this);
         restart();
      } else {
         app.display.setCurrent(this);
         updateStatus();
      }
   }

   /**
    * Recompute the board layout and center the cursor.
    */
   void computeLayout() {
      // Centre of the board, for example 9 on a 19-line board.
      cursorCol = board.getSize() >> 1;
      cursorRow = board.getSize() >> 1;

      // Divide what's left into a grid.
      int w = smallFont.stringWidth(decode("")); // min label width
      // Cells come from the space left after the label column and one status line, then the
      // smaller side is used for both. With a 128 by 160 canvas, a 20-pixel label and a 12-pixel
      // font on 9 lines: width (128-20-1)/9 = 11, height (160-12-1)/9 = 16, so both become 11 and
      // boardSize is 99.
      cellW = (width - w - 1) / board.getSize();
      cellH = (height - smallFont.getHeight() - 1) / board.getSize();
      // Use square cells of the smaller size
      if (cellH < cellW) {
         cellW = cellH;
      } else {
         cellH = cellW;
      }
      // Compute the playing surface size and offset.
      boardSize = board.getSize() * cellW;
      // Offset origin by 1/2 a tile along each axis.
      originX = cellW >> 1;
      originY = cellH >> 1;

      // Score column to the right of the board
      labelX = 1 + boardSize;
      // Right edge of the minimum label width; paint centres the title at half of this.
      labelEnd = labelX + w;
      labelWidth = 2 * w;
   }

   protected void paint(Graphics g) {
      // Only the finished offscreen image is drawn, except while a load or save thread exists.
      g.drawImage(offscreen, 0, 0, Graphics.TOP | Graphics.LEFT);

      if (thread == null) {
         return;
      }
      // While loading or saving, draw the title on every other paint
      if (showTitle) {
         showTitle = false;
         g.setColor(0);
         g.setFont(largeFont);
         if (saving) {
            g.drawString(decode(""), labelEnd >> 1, getHeight() >> 1, Graphics.HCENTER | Graphics.BASELINE);
         } else {
            g.drawString(decode(""), labelEnd >> 1, getHeight() >> 1, Graphics.HCENTER | Graphics.BASELINE);
         }
         return;
      }
      showTitle = true;
   }

   protected void showNotify() {
      // Blank the offscreen buffer before redrawing.
      Graphics g = offscreen.getGraphics();
      g.setColor(COLOR_WHITE);
      g.fillRect(0, 0, width, height);
      drawBoard();
      repaint();
   }

   /**
    * Paint the board.
    */
   private void drawBoard() {
      Graphics g = offscreen.getGraphics();
      g.setFont(smallFont);

      // Draw the grid
      int s = board.getSize();
      {
         int i;
         Graphics boardGraphics;

         // Zoomed grids are drawn into pieceBuffer at CELL_PX pitch from MARGIN; otherwise
         // straight into offscreen at cellW pitch from half a cell in. Each line runs from the
         // first to the last intersection, (s-1) cells long.
         if (zoomed) {
            boardGraphics = pieceBuffer.getGraphics();
            boardGraphics.setColor(palette[0]);
            boardGraphics.fillRect(0, 0, pieceBuffer.getWidth(), 
                                         pieceBuffer.getHeight());
            boardGraphics.setColor(palette[1]);
            for (i = 0; i < s; i++) {
               boardGraphics.drawLine(MARGIN + i * CELL_PX, MARGIN,
                            MARGIN + i * CELL_PX, MARGIN + (s - 1) * CELL_PX);
               boardGraphics.drawLine(MARGIN, MARGIN + i * CELL_PX, 
                            MARGIN + (s - 1) * CELL_PX, MARGIN + i * CELL_PX);
            }
         } else {
            g.setColor(palette[0]);
            g.fillRect(0, 0, boardSize, boardSize + 1);
            g.setColor(palette[1]);
            for (i = 0; i < s; i++) {
               g.drawLine(originX + i * cellW, originY,
                        originX + i * cellW, originY + (s - 1) * cellH);
               g.drawLine(originX, originY + i * cellH,
                         originX + (s - 1) * cellW, originY + i * cellH);
            }
         }
      }

      // Draw the stones.
      {
         for (int i = 0; i < s; i++) {
            for (int j = 0; j < s; j++) {
               // i is the row and j the column, matching how drawPiece maps i to y and j to x.
               int stone = board.getStone(i, j);
               if (stone != STATE_BLANK) {
                  drawPiece(zoomed ? pieceBuffer.getGraphics()
                                   : g, i, j, stone);
               }
            }
         }
      }

      // Draw the cursor
      drawCursor(zoomed ? pieceBuffer.getGraphics() : g, cursorRow, cursorCol);

      // The view is placed so the cursor sits near its centre, then clamped inside the buffer. On
      // a 19-line board with a 114-pixel board area, column 18 gives 4 + 144 - 57 = 91, clamped to
      // 156 - 108 = 48.
      if (zoomed) {
         Graphics viewBoxGraphics = viewBuffer.getGraphics();

         // Center the view on the cursor, clamped to the buffer edges
         leftX = MARGIN + cursorCol * CELL_PX - (boardSize >> 1);
         topY = MARGIN + cursorRow * CELL_PX - (boardSize >> 1);
         if (leftX < 0) { leftX = 0; }
         if (leftX > pieceBuffer.getWidth() - viewBuffer.getWidth()) {
            leftX = pieceBuffer.getWidth() - viewBuffer.getWidth();
         }
         if (topY < 0) { topY = 0; }
         if (topY > pieceBuffer.getHeight() - viewBuffer.getHeight()) {
            topY = pieceBuffer.getHeight() - viewBuffer.getHeight();
         }
         // Copy from pieceBuffer to viewBuffer.
         viewBoxGraphics.drawImage(pieceBuffer, -leftX, -topY,
                                  Graphics.TOP | Graphics.LEFT);
         g.drawImage(viewBuffer, 0, 0, Graphics.TOP | Graphics.LEFT);

         // Scroll indicators along the bottom and right edges
         final int x0 = scaleX(leftX);
         final int y0 = scaleY(topY);
         final int x1 = boardSize - borderWidth;
         final int y1 = boardSize - borderWidth;
         g.setColor(COLOR_WHITE);
         g.fillRect(0, y1, x1, borderWidth);
         g.setColor(0);
         g.fillRect(x0, y1 + 1, viewportW, borderWidth - 1);
         g.setColor(COLOR_WHITE);
         g.fillRect(x1, 0, borderWidth, boardSize);
         g.setColor(0);
         g.fillRect(x1 + 1, y0, borderWidth - 1, viewportH);
      }

      // Status line below the board
      g.setColor(COLOR_WHITE);
      // One text line tall, directly below the board.
      g.fillRect(0, boardSize + 1, width, smallFont.getHeight());
      g.setColor(palette[4]);
      g.drawString(statusText, originX, boardSize + 1, Graphics.TOP | Graphics.LEFT);

      // Score column right of the board
      g.setColor(palette[5]);
      // Four lines from originY: a label, the white score, a label, the black score.
      g.fillRect(labelX, 0, labelWidth, boardSize + 1);
      g.setColor(palette[6]);
      g.drawString(decode(""), labelX, originY,
                   Graphics.TOP | Graphics.LEFT);
      g.drawString(Integer.toString(board.getScore(STATE_WHITE)), labelX, 
                   originY + smallFont.getHeight(),
                   Graphics.TOP | Graphics.LEFT);
      g.drawString(decode(""), labelX,
                   originY + 2 * smallFont.getHeight(), 
                   Graphics.TOP | Graphics.LEFT);
      g.drawString(Integer.toString(board.getScore(STATE_BLACK)), labelX,
                   originY + 3 * smallFont.getHeight(), 
                   Graphics.TOP | Graphics.LEFT);
   }

   /**
    * Draw the cursor frame around the given cell.
    */
   private void drawCursor(Graphics g, int i, int j) {
      g.setColor(0);
      if (zoomed) {
         g.drawRect(j * CELL_PX, i * CELL_PX, CELL_PX - 1, CELL_PX - 1);
      } else {
         // The frame is one cell square centred on the intersection, hence the half-cell shift.
         g.drawRect(originX + j * cellW - (cellW >> 1),
                    originY + i * cellH - (cellH >> 1), cellW - 1, cellH - 1);
      }
   }

   /**
    * Draw a stone (circle) or a marker (square) at the given cell.
    */
   private void drawPiece(Graphics g, int i, int j, int color) {
      // Zoomed stones are 8-pixel circles and territory 4-pixel squares centred on the
      // intersection; unzoomed stones fill the cell and territory markers are half a cell. Each is
      // filled in its palette colour and outlined in black, so white pieces show on light boards.
      switch (zoomed ? 1 : 0) {
case 1:
    switch (color) {
case STATE_WHITE:
    g.setColor(palette[2]);
    g.fillArc(MARGIN + j*CELL_PX - 4, MARGIN + i*CELL_PX - 4, 8, 8, 0, 360);
    g.setColor(0);
    g.drawArc(MARGIN + j*CELL_PX - 4, MARGIN + i*CELL_PX - 4, 8, 8, 0, 360);
    break;
case STATE_WHITE_TERRITORY:
    g.setColor(palette[2]);
    g.fillRect(MARGIN + j*CELL_PX - 2, MARGIN + i*CELL_PX - 2, 4, 4);
    g.setColor(0);
    g.drawRect(MARGIN + j*CELL_PX - 2, MARGIN + i*CELL_PX - 2, 4, 4);
    break;
case STATE_BLACK:
    g.setColor(palette[3]);
    g.fillArc(MARGIN + j*CELL_PX - 4, MARGIN + i*CELL_PX - 4, 8, 8, 0, 360);
    g.setColor(0);
    g.drawArc(MARGIN + j*CELL_PX - 4, MARGIN + i*CELL_PX - 4, 8, 8, 0, 360);
    break;
case STATE_BLACK_TERRITORY:
    g.setColor(palette[3]);
    g.fillRect(MARGIN + j*CELL_PX - 2, MARGIN + i*CELL_PX - 2, 4, 4);
    g.setColor(0);
    g.drawRect(MARGIN + j*CELL_PX - 2, MARGIN + i*CELL_PX - 2, 4, 4);
    break;
    }
    break;
case 0:
    switch (color) {
case STATE_WHITE:
    g.setColor(palette[2]);
    g.fillArc(originX + j * cellW - (cellW >> 1),
              originY + i * cellH - (cellH >> 1),
              cellW, cellH, 0, 360);
    g.setColor(0);
    g.drawArc(originX + j * cellW - (cellW >> 1),
              originY + i * cellH - (cellH >> 1),
              cellW, cellH, 0, 360);
    break;
case STATE_WHITE_TERRITORY:
    g.setColor(palette[2]);
    g.fillRect(originX + j * cellW - (cellW >> 2),
               originY + i * cellH - (cellH >> 2),
               cellW >> 1, cellH >> 1);
    g.setColor(0);
    g.drawRect(originX + j * cellW - (cellW >> 2),
               originY + i * cellH - (cellH >> 2),
               cellW >> 1, cellH >> 1);
    break;
case STATE_BLACK:
    g.setColor(palette[3]);
    g.fillArc(originX + j * cellW - (cellW >> 1),
              originY + i * cellH - (cellH >> 1),
              cellW, cellH, 0, 360);
    g.setColor(0);
    g.drawArc(originX + j * cellW - (cellW >> 1),
              originY + i * cellH - (cellH >> 1),
              cellW, cellH, 0, 360);
    break;
case STATE_BLACK_TERRITORY:
    g.setColor(palette[3]);
    g.fillRect(originX + j * cellW - (cellW >> 2),
               originY + i * cellH - (cellH >> 2),
               cellW >> 1, cellH >> 1);
    g.setColor(0);
    g.drawRect(originX + j * cellW - (cellW >> 2),
               originY + i * cellH - (cellH >> 2),
               cellW >> 1, cellH >> 1);
    break;
    }
    break;
      }
   }

   protected void pointerPressed(int x, int y) {
      // Ignore input during the computer's turn or while loading or saving
      synchronized(this) {
         // Checked under the canvas monitor so the turn and thread fields are read together.
         if (board.getTurn() == computerColor) {
            return;
         }
         if (null != thread) {
            return;
         }
      }

      // Half a cell is added before dividing so a tap snaps to the nearest intersection: with
      // cellW 11 and originX 5, x = 20 gives (20-5+5)/11 = 1.
      int i = (x - originX + (cellW >> 1)) / cellW;
      int j = (y - originY + (cellH >> 1)) / cellH;
      if (zoomed) {
         // Map through the magnified view at its scroll position
         if (x >= viewBuffer.getWidth() || y >= viewBuffer.getHeight()) {
            return;
         }
         // The scroll offset turns screen pixels into pieceBuffer pixels before the same
         // nearest-intersection rounding.
         i = (x + leftX - MARGIN + (CELL_PX >> 1)) / CELL_PX;
         j = (y + topY - MARGIN + (CELL_PX >> 1)) / CELL_PX;
      }
      if (i >= board.getSize() || j >= board.getSize()) {
         return;
      }

      // i comes from x and so is the column; j comes from y and is the row. The board is redrawn
      // so the cursor shows the tapped cell before placeStone redraws again.
      cursorCol = i;
      cursorRow = j;
      drawBoard();
      placeStone();
      repaint();
   }

   public void keyPressed(int keyCode) {
      synchronized(this) {
         // Ignore input during the computer's turn or while loading or saving
         if (computerColor == board.getTurn() || null != thread) {
            return;
         }
      }

      int key = getGameAction(keyCode);

      // The keypad digits 2, 4, 6, 8 and 5 work alongside the device's game actions.
      if (keyCode == KEY_NUM5 || key == FIRE) {
         placeStone();
         return;
      }

      if (keyCode == KEY_NUM8 || key == DOWN) {
         cursorRow++;
         // Moves wrap round: stepping past the last row returns to row 0, and the other three
         // directions wrap the same way.
         if (cursorRow >= board.getSize()) { cursorRow = 0; }
         drawBoard();
         repaint();
         return;
      }

      if (keyCode == KEY_NUM2 || key == UP) {
         cursorRow--;
         if (cursorRow < 0) { cursorRow = board.getSize() - 1; }
         drawBoard();
         repaint();
         return;
      }

      if (keyCode == KEY_NUM4 || key == LEFT) {
         cursorCol--;
         if (cursorCol < 0) { cursorCol = board.getSize() - 1; }
         drawBoard();
         repaint();
         return;
      }

      if (keyCode == KEY_NUM6 || key == RIGHT) {
         cursorCol++;
         if (cursorCol >= board.getSize()) { cursorCol = 0; }
         drawBoard();
         repaint();
         return;
      }
     
      // Any other key only repaints.
      repaint();
   }

   /**
    * Cancel the running solver, if any.
    */
   void stopSolver() {
      if (null == solver) {
         return;
      }

      // Clearing the field is what lets startSolver run again; a call with no solver does nothing.
      solver.cancel();
      solver = null;

      Log.log(decode(""));
   }

   private void startSolver() {
      // Only one solver may exist at a time; a second start is treated as a fatal error.
      if (null != solver) {
         Log.log(decode(""));
         throw new Error(decode(""));
      }

      // The status is drawn before the solver starts so it is visible while the computer works.
      statusText = decode("");
      drawBoard();
      repaint();

      solver = new SolverThread(this, board);
      solver.start();
   }

   private boolean placeStone() {
      // A status of 0 places the stone and hands over to updateStatus, which may start the
      // computer; 1, 2 and any other value only set a message. The method returns true in every
      // case.
      int status = board.moveStatus(cursorRow, cursorCol);
      if (status == 0) {
         board.placeStone(cursorRow, cursorCol);

         updateStatus();  // Starts the AI when appropriate

         drawBoard();
         repaint();
         return true;
      }

      if (status == 1) {
         statusText = decode("");
         drawBoard();
         repaint();
         return true;
      }

      if (status == 2) {
         statusText = decode("");
      } else {
         statusText = decode("");
      }
      drawBoard();
      repaint();
      return true;
   }

   void pass() {
      // Passing is allowed only while playing and only on the human's turn.
      if (board.getPhase() != Board.PHASE_PLAYING) {
         return;
      }
      if (board.getTurn() == computerColor) {
         return;
      }
      board.pass();
      updateStatus();
   }

   /**
    * Play the computer's move at the given cell (row -1 passes), animating
    * the cursor there when zoomed.
    */
   void playComputerMove(int r, int c) {
      Log.log(decode(""));
      // Clearing solver lets updateStatus start a new one if the computer must move again.
      synchronized(this) {
         solver = null;
      }

      // Row -1 is a pass; if the game goes on, the pass message is picked by whose turn it now is.
      if (r == -1) {
         board.pass();
         updateStatus();
         if (board.getPhase() == Board.PHASE_PLAYING) {
            statusText = formatCell(r, c);
         }
         drawBoard();
         repaint();
         return;
      }

      if (zoomed) {
         // Animate to the cell.
         while (cursorRow != r || cursorCol != c) {
            long t0 = System.currentTimeMillis();

            if (cursorRow > r) { cursorRow--; }
            if (cursorRow < r) { cursorRow++; }
            if (cursorCol > c) { cursorCol--; }
            if (cursorCol < c) { cursorCol++; }

            drawBoard();
            repaint();

            serviceRepaints();

            long delta = 300L - (System.currentTimeMillis() - t0);
            // If drawing took the whole step or nearly so, the sleep is skipped; an interrupted
            // sleep ends the animation early but the move is still played.
            if (delta <= 10L) {
               continue;
            }

            try {
               Thread.sleep(delta);
            } catch (Exception e) {
               break;
            }
         }
      }

      board.placeStone(r, c);
      updateStatus();
      // Set after updateStatus, so the move just played replaces the status text it set.
      statusText = formatCell(r, c);
      drawBoard();
      repaint();
   }

   /**
    * Update the status line, and if it is the AI's turn, start the solver.
    */
   private void updateStatus() {
      // Four cases: game not started, game over with a tie or a leader by score, computer to move
      // (startSolver sets its own text and redraws), or a human-turn message for the side to move.
      if (board.getPhase() == Board.PHASE_NOT_STARTED) {
         statusText = decode("");
         drawBoard();
         repaint();
      } else if (board.getPhase() == Board.PHASE_ENDED) {
         int whiteScore = board.getScore(STATE_WHITE);
         int blackScore = board.getScore(STATE_BLACK);
         if (whiteScore == blackScore) {
            statusText = decode("");
         } else {
            if (whiteScore > blackScore) {
               statusText = decode("");
            } else {
               statusText = decode("");
            }
         }
         drawBoard();
         repaint();
      } else if (board.getTurn() == computerColor) {
         startSolver();
      } else {
         statusText = (board.getTurn() == STATE_WHITE) ? decode("") : decode("");
         drawBoard();
         repaint();
      }
   }

   /**
    * @param r the row number that corresponds to the UI display
    * @param c the column number that corresponds to the UI display
    */
   private String formatCell(int r, int c) {
      if (r == -1) {
         return (board.getTurn() == STATE_WHITE) ? decode("") : decode("");
      } else {
         StringBuffer sb = new StringBuffer(32);

         sb.append(decode(""));
         // Column becomes a letter and row a digit counting from 1, so c = 2, r = 3 gives "c4".
         sb.append((char)('a' + c));  // horizontal position
         sb.append((char)('1' + r));  // vertical position
         return sb.toString();
      }
   }

   /**
    * Starting value of statusText.
    */
   private final static String TEXT_C = "";
   private final static String TEXT_D = "";
   private final static String TEXT_E = "";
   private final static String TEXT_F = "";
   private final static String TEXT_G = "";
   private final static String TEXT_H = "";
   private final static String TEXT_I = "";
   private final static String TEXT_J = "";
   private final static String TEXT_K = "";
   private final static String TEXT_L = "";
   private final static String TEXT_M = "";
   private final static String TEXT_N = "";
   private final static String TEXT_O = "";
   private final static String TEXT_P = "";

 /** Decode an obfuscated string literal. */
 private static String decode(String s) {
   // XOR is its own inverse, so running this twice returns the input; each character is combined
   // with a key that repeats every five positions.
   char[] b = s.toCharArray();
   int i = 0;
   while (i < b.length) {
     int key;
     switch (i % 5) {
       case 0: key = 85; break;
       case 1: key = 18; break;
       case 2: key = 111; break;
       case 3: key = 125; break;
       default: key = 115; break;
     }
     b[i] = (char) (b[i] ^ key);
     i++;
   }
   return new String(b);
 }
}
