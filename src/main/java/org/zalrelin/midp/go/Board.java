/*
 * Holds a Go position on a board of up to 19 points per side and applies the rules for placing
 * stones, capturing, passing and end-of-game scoring. Moves are tested with moveStatus or
 * isIllegal on a scratch copy, then applied with placeStone, which removes captured opponent
 * stones and passes the turn through endTurn. endTurn saves the position as the mover's snapshot
 * for the repetition test. A second consecutive pass runs computeTerritory, which writes territory
 * marks into the stone grid and adds them to the capture counts that getScore reports. The
 * scratchBoard, visitedMarks and liberties grids are shared working storage reused by each call,
 * and write and read stream the whole state in one fixed order.
 */
package org.zalrelin.midp.go;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

class Board {

    static final int PHASE_NOT_STARTED = 0;

    static final int PHASE_PLAYING = 1;

    static final int PHASE_ENDED = 2;

    /**
     * TERRITORY_BLACK shares the value 3 with STATE_DEAD, the code moveStatus returns for an
     * occupied point; territory and mark values are written into the grid by computeTerritory.
     */
    static final int TERRITORY_BLACK = 3;

    static final int TERRITORY_WHITE = 4;

    static final int TERRITORY_CONTESTED = 5;

    static final int MARK_NEUTRAL = 6;

    static final int SIZE_SMALL = 9;

    static final int SIZE_MEDIUM = 13;

    static final int SIZE_LARGE = 19;

    /**
     * Side length in use; every loop covers only rows and columns 0 to size-1 of the 19-by-19
     * arrays, so size must not exceed 19.
     */
    private int size;

    static final int STATE_EMPTY = 0;

    static final int STATE_BLACK = 1;

    static final int STATE_WHITE = 2;

    static final int STATE_DEAD = 3;

    private static final int MAX_HISTORY = 1000;

    /**
     * Current position indexed [x][y], holding STATE_EMPTY, STATE_BLACK or STATE_WHITE during play
     * and territory marks after scoring.
     */
    private int[][] stones = new int[19][19];

    private static final int SNAPSHOT_WHITE = 0;

    private static final int SNAPSHOT_BLACK = 1;

    /**
     * Position saved after each side's last move or pass, indexed by SNAPSHOT_WHITE or
     * SNAPSHOT_BLACK; a candidate move that reproduces the mover's own snapshot counts as a
     * repetition.
     */
    private int[][][] history = new int[2][19][19];

    /**
     * Count of stones removed from each color, indexed by the captured color, so
     * captures[SNAPSHOT_BLACK] is white's score; computeTerritory adds territory points into the
     * same slots.
     */
    private int[] captures = new int[2];

    /**
     * Working copy handed out by snapshot, so legality tests never modify stones.
     */
    private int[][] scratchBoard = new int[19][19];

    /**
     * Flood-fill marks for countLiberties: zero means unvisited, otherwise the color of the group
     * being walked.
     */
    private int[][] visitedMarks = new int[19][19];

    /**
     * Per-point liberty counts filled by computeLiberties for one color at a time.
     */
    private int[][] liberties = new int[19][19];

    static final int RESULT_EMPTY = 0;

    static final int RESULT_BLACK = 1;

    static final int RESULT_WHITE = 2;

    private int phase;

    /**
     * True when the last action was a pass, so the next pass ends the game.
     */
    private boolean passed;

    /**
     * Side to move, STATE_WHITE or STATE_BLACK once reset has run.
     */
    private int turn;

    private BoardCanvas listener;

    /**
     * Starts on a 9-by-9 board with phase left at PHASE_NOT_STARTED and turn at zero until reset
     * sets them.
     */
    public Board(BoardCanvas canvas) {
        this.listener = canvas;
        setSize(SIZE_SMALL);
    }

    /**
     * Writes turn, phase, pass flag, both capture counts and size, then stones and both snapshots
     * as shorts for all 19 rows and columns regardless of size; read expects exactly this order.
     */
    void write(DataOutputStream out) throws IOException {
        int i, j;
        out.writeInt(this.turn);
        Log.log(xorDecode(""));
        out.writeInt(this.phase);
        Log.log(xorDecode(""));
        out.writeBoolean(this.passed);
        out.writeInt(this.captures[SNAPSHOT_BLACK]);
        out.writeInt(this.captures[SNAPSHOT_WHITE]);
        Log.log(xorDecode(""));
        out.writeInt(this.size);
        this.listener.flushPaint();
        for (i = 0; i < SIZE_LARGE; i++) {
            for (j = 0; j < SIZE_LARGE; j++) {
                out.writeShort(this.stones[i][j]);
                out.writeShort(this.history[SNAPSHOT_BLACK][i][j]);
                out.writeShort(this.history[SNAPSHOT_WHITE][i][j]);
            }
            this.listener.flushPaint();
        }
        Log.log(xorDecode(""));
    }

    /**
     * Restores the fields in the order write emits them; a stream laid out any other way would
     * misalign every later value.
     */
    void read(DataInputStream in) throws IOException {
        int i, j;
        this.turn = in.readInt();
        Log.log(xorDecode(""));
        this.phase = in.readInt();
        Log.log(xorDecode(""));
        this.passed = in.readBoolean();
        this.captures[SNAPSHOT_BLACK] = in.readInt();
        this.captures[SNAPSHOT_WHITE] = in.readInt();
        Log.log(xorDecode(""));
        this.size = in.readInt();
        this.listener.flushPaint();
        for (i = 0; i < SIZE_LARGE; i++) {
            for (j = 0; j < SIZE_LARGE; j++) {
                this.stones[i][j] = in.readShort();
                this.history[SNAPSHOT_BLACK][i][j] = in.readShort();
                this.history[SNAPSHOT_WHITE][i][j] = in.readShort();
            }
            this.listener.flushPaint();
        }
        Log.log(xorDecode(""));
    }

    int getSize() {
        return this.size;
    }

    /**
     * Clears stones and both snapshots only inside the new size, leaving captures, phase and turn
     * as they are; a size above 19 overruns the arrays.
     */
    void setSize(int size) {
        int i, j;
        this.size = size;
        for (i = 0; i < size; i++) {
            for (j = 0; j < size; j++) {
                this.stones[i][j] = STATE_EMPTY;
                this.history[SNAPSHOT_WHITE][i][j] = STATE_EMPTY;
                this.history[SNAPSHOT_BLACK][i][j] = STATE_EMPTY;
            }
        }
    }

    /**
     * Starts a new game on the current size with zero captures and white to move.
     */
    void reset() {
        setSize(this.size);
        this.captures[SNAPSHOT_BLACK] = 0;
        this.captures[SNAPSHOT_WHITE] = 0;
        this.phase = PHASE_PLAYING;
        this.passed = false;
        this.turn = STATE_WHITE;
    }

    /**
     * On a pass that follows a pass, the turn is not switched and no snapshot is taken; otherwise
     * the mover's position is saved in its own snapshot slot before the turn flips, and that slot
     * is what the repetition test compares against.
     */
    private void endTurn(boolean passed) {
        // Two passes in a row end the game and start the scoring.
        if (passed) {
            if (this.passed) {
                this.phase = PHASE_ENDED;
                computeTerritory();
                return;
            }
        }
        this.passed = passed;
        if (this.turn == STATE_WHITE) {
            copyBoard(this.stones, this.history[SNAPSHOT_WHITE]);
            this.turn = STATE_BLACK;
        } else {
            copyBoard(this.stones, this.history[SNAPSHOT_BLACK]);
            this.turn = STATE_WHITE;
        }
        Log.log(new StringBuffer().append(xorDecode("")).append(captures[SNAPSHOT_BLACK])
                .toString());
        Log.log(new StringBuffer().append(xorDecode("")).append(captures[SNAPSHOT_WHITE])
                .toString());

    }

    // Returns true when the placed stone would have no liberties or when the
    // resulting position equals the one kept after this side's previous move.
    boolean isIllegal(int x, int y) {
        int[][] board = snapshot();
        // Clearing here matters when the opponent has no stones, since removeCaptured then never
        // clears visitedMarks before countLiberties runs.
        clearBoard(this.visitedMarks);
        board[x][y] = this.turn;
        // Opponent stones left without liberties are removed first, so a capturing move is not
        // judged by the liberties it had before the capture.
        removeCaptured(board, (this.turn == STATE_WHITE) ? STATE_BLACK
                : STATE_WHITE, null);
        if (countLiberties(board, x, y) != 0) {
            for (int i = 0; i < this.size; i++) {
                for (int j = 0; j < this.size; j++) {
                    if (board[i][j] != this.history[(this.turn == STATE_BLACK) ? SNAPSHOT_BLACK
                            : SNAPSHOT_WHITE][i][j]) {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    /**
     * Returns STATE_DEAD for an occupied point, else libertiesAfter's code: 0 playable, 1 no
     * liberties, 2 repetition.
     */
    int moveStatus(int x, int y) {
        if (this.stones[x][y] != STATE_EMPTY) {
            return STATE_DEAD;
        }
        int snap[][] = snapshot();
        return libertiesAfter(snap, x, y, this.turn);
    }

    /**
     * Applies the move without checking it, so callers test it first with moveStatus or isIllegal;
     * captured opponent stones are counted into captures.
     */
    void placeStone(int x, int y) {
        this.stones[x][y] = this.turn;
        removeCaptured(this.stones, this.turn == STATE_WHITE ? STATE_BLACK
                : STATE_WHITE, this.captures);
        endTurn(false);
    }

    int getStone(int x, int y) {
        return this.stones[x][y];
    }

    void pass() {
        endTurn(true);
    }

    int getPhase() {
        return this.phase;
    }

    int getTurn() {
        return this.turn;
    }

    /**
     * Reports a side's score as the stones it has taken from the other color, plus its territory
     * once computeTerritory has run; for white that is captures[SNAPSHOT_BLACK].
     */
    int getScore(int turn) {
        return turn == STATE_WHITE ? this.captures[SNAPSHOT_BLACK]
                : this.captures[SNAPSHOT_WHITE];
    }

    /**
     * True for an empty point or a territory mark, so scans in territoryOf pass over points
     * labeled earlier, while contested and neutral marks stop a scan.
     */
    private boolean isFree(int x, int y) {
        return !(this.stones[x][y] != STATE_EMPTY
                && this.stones[x][y] != TERRITORY_BLACK && this.stones[x][y] != TERRITORY_WHITE);
    }

    private boolean isFreeValue(int value) {
        return (value == STATE_EMPTY || value == TERRITORY_WHITE || value == TERRITORY_BLACK);
    }

    /**
     * Labels one point by scanning from it in each of the four directions past free points to the
     * first point that is not free or to the edge, then comparing what the scans ended on; a point
     * already holding a value is returned unchanged.
     */
    private int territoryOf(int x, int y) {
        int scores[] = new int[4];
        int child;
        int i;
        int value = STATE_EMPTY;
        if (this.stones[x][y] != STATE_EMPTY) {
            return this.stones[x][y];
        }
        if (x > 0) {
            for (child = x - 1; isFree(child, y); child--) {
                if (child <= 0) {
                    break;
                }
            }
            // At the edge the loop stops on a point that may itself be free; such a result is
            // ignored below.
            scores[0] = this.stones[child][y];
        } else {
            // A point on the edge has no neighbor in this direction, so its own empty value is
            // stored and later ignored.
            scores[0] = this.stones[x][y];
        }
        if (x < this.size - 1) {
            for (child = x + 1; isFree(child, y); child++) {
                if (child >= this.size - 1) {
                    break;
                }
            }
            scores[1] = this.stones[child][y];
        } else {
            scores[1] = this.stones[x][y];
        }
        if (y > 0) {
            for (child = y - 1; isFree(x, child); child--) {
                if (child <= 0) {
                    break;
                }
            }
            scores[2] = this.stones[x][child];
        } else {
            scores[2] = this.stones[x][y];
        }
        if (y < this.size - 1) {
            for (child = y + 1; isFree(x, child); child++) {
                if (child >= this.size - 1) {
                    break;
                }
            }
            scores[3] = this.stones[x][child];
        } else {
            scores[3] = this.stones[x][y];
        }
        // value becomes the first non-free end, and any other non-free end that differs makes the
        // point contested; for example, scans ending on black, black, the edge and black give
        // TERRITORY_BLACK, while one scan ending on white instead gives TERRITORY_CONTESTED.
        for (i = 0; i < scores.length; i++) {
            if (isFreeValue(scores[i])) {
                continue;
            }
            value = scores[i];
            break;
        }
        for (i = 0; i < scores.length; i++) {
            if (!isFreeValue(scores[i])) {
                if (scores[i] != value) {
                    return TERRITORY_CONTESTED;
                }
            }
        }
        if (value == STATE_WHITE) {
            return TERRITORY_WHITE;
        } else if (value == STATE_BLACK) {
            return TERRITORY_BLACK;
        } else {
            // When all four scans end on free points, STATE_EMPTY is returned; when the only
            // non-free ends are contested marks, the contested value is returned, so contest
            // passes on to later points in the scan order.
            return value;
        }
    }

    // Marks this point and, recursively, every point reachable along rows and
    // columns before the first stone.
    private void markNeutral(int x, int y) {
        // The mark is set before the scans so the recursive calls treat this point as done and do
        // not recurse back into it.
        this.stones[x][y] = MARK_NEUTRAL;
        for (int i = x - 1; i >= 0; i--) {
            // Only black and white stones stop a walk; empty points and territory or contested
            // marks along it all become neutral.
            if (this.stones[i][y] == STATE_WHITE || this.stones[i][y] == STATE_BLACK) {
                break;
            }
            if (this.stones[i][y] != MARK_NEUTRAL) {
                markNeutral(i, y);
            }
        }
        for (int i = x + 1; i < this.size; i++) {
            if (this.stones[i][y] == STATE_WHITE || this.stones[i][y] == STATE_BLACK) {
                break;
            }
            if (this.stones[i][y] != MARK_NEUTRAL) {
                markNeutral(i, y);
            }
        }
        for (int j = y - 1; j >= 0; j--) {
            if (this.stones[x][j] == STATE_WHITE || this.stones[x][j] == STATE_BLACK) {
                break;
            }
            if (this.stones[x][j] != MARK_NEUTRAL) {
                markNeutral(x, j);
            }
        }
        for (int j = y + 1; j < this.size; j++) {
            if (this.stones[x][j] == STATE_WHITE || this.stones[x][j] == STATE_BLACK) {
                return;
            }
            if (this.stones[x][j] != MARK_NEUTRAL) {
                markNeutral(x, j);
            }
        }
    }

    /**
     * Runs in four passes whose order matters: label every empty point, spread neutral marks out
     * from each contested point, turn neutral marks back to empty, then count the remaining
     * territory marks. Spreading must finish before the reset to empty, because the neutral mark
     * is what keeps markNeutral from recursing into a point again.
     */
    void computeTerritory() {
        for (int i = 0; i < this.size; i++) {
            for (int j = 0; j < this.size; j++) {
                if (this.stones[i][j] == STATE_EMPTY) {
                    this.stones[i][j] = territoryOf(i, j);
                }
            }
        }
        for (int i = 0; i < this.size; i++) {
            for (int j = 0; j < this.size; j++) {
                if (this.stones[i][j] == TERRITORY_CONTESTED) {
                    markNeutral(i, j);
                }
            }
        }
        for (int i = 0; i < this.size; i++) {
            for (int j = 0; j < this.size; j++) {
                if (this.stones[i][j] == MARK_NEUTRAL) {
                    this.stones[i][j] = STATE_EMPTY;
                }
            }
        }
        // Territory marks stay in stones after scoring; white territory is added to
        // captures[SNAPSHOT_BLACK], the slot getScore reports for white.
        for (int i = 0; i < this.size; i++) {
            for (int j = 0; j < this.size; j++) {
                if (this.stones[i][j] == TERRITORY_WHITE) {
                    this.captures[SNAPSHOT_BLACK]++;
                } else if (this.stones[i][j] == TERRITORY_BLACK) {
                    this.captures[SNAPSHOT_WHITE]++;
                }
            }
        }
    }

    // Returns 1 when the placed stone has no liberties, 2 when the position
    // repeats this side's previous one, otherwise 0.
    private int libertiesAfter(int[][] board, int x, int y, int turn) {
        // Modifies the given board, which moveStatus supplies from snapshot, leaving stones
        // untouched; captured stones are removed before the count, so a capturing stone can gain
        // liberties from the emptied points.
        int result;
        clearBoard(this.visitedMarks);
        board[x][y] = turn;
        // The opponent is taken from this.turn, not the turn argument; the two agree for the only
        // caller, moveStatus.
        removeCaptured(board,
                (this.turn == STATE_WHITE) ? STATE_BLACK : STATE_WHITE, null);
        result = countLiberties(board, x, y);
        Log.log(new StringBuffer().append(xorDecode("")).append(result).toString());
        if (result == 0) {
            return 1;
        }
        for (int i = 0; i < this.size; i++) {
            for (int j = 0; j < this.size; j++) {
                if (board[i][j] != this.history[(turn == STATE_BLACK) ? SNAPSHOT_BLACK
                                               : SNAPSHOT_WHITE][i][j]) {
                    return 0;
                }
            }
        }
        return 2;
    }

    /**
     * Walks the group containing (x, y) through same-colored neighbors not yet in visitedMarks and
     * adds one for each empty neighbor of each stone, so a shared empty point counts once per
     * stone touching it and only zero versus nonzero is exact. Example: black at (0,0), (0,1) and
     * (1,1) gives 5 though the distinct liberties are 4, since (1,0) touches two stones. Callers
     * must clear visitedMarks first.
     */
    private int countLiberties(int[][] board, int x, int y) {
        int result = 0;
        int color = board[x][y];
        this.visitedMarks[x][y] = color;
        if (x > 0) {
            if (board[x - 1][y] == 0) {
                result++;
            } else if (board[x - 1][y] == color && this.visitedMarks[x - 1][y] == 0) {
                result += countLiberties(board, x - 1, y);
            }
        }
        if (x < this.size - 1) {
            if (board[x + 1][y] == 0) {
                result++;
            } else if (board[x + 1][y] == color && this.visitedMarks[x + 1][y] == 0) {
                result += countLiberties(board, x + 1, y);
            }
        }
        if (y > 0) {
            if (board[x][y - 1] == 0) {
                result++;
            } else if (board[x][y - 1] == color && this.visitedMarks[x][y - 1] == 0) {
                result += countLiberties(board, x, y - 1);
            }
        }
        if (y < this.size - 1) {
            if (board[x][y + 1] == 0) {
                result++;
            } else if (board[x][y + 1] == color && this.visitedMarks[x][y + 1] == 0) {
                result += countLiberties(board, x, y + 1);
            }
        }
        return result;
    }

    /**
     * Every stone of the given color gets its whole group's count, with visitedMarks cleared
     * before each, so a group of n stones is walked n times; entries for other points keep earlier
     * values and are not read by removeCaptured. Returns the shared liberties array.
     */
    int[][] computeLiberties(int[][] board, int turn) {
        for (int i = 0; i < this.size; i++) {
            for (int j = 0; j < this.size; j++) {
                if (board[i][j] == turn) {
                    clearBoard(this.visitedMarks);
                    this.liberties[i][j] = countLiberties(board, i, j);
                }
            }
        }
        return this.liberties;
    }

    /**
     * Returns the one shared scratch array, so each call overwrites what the previous caller
     * received; only the size-by-size region is refreshed.
     */
    int[][] snapshot() {
        copyBoard(this.stones, this.scratchBoard);
        return this.scratchBoard;
    }

    private void copyBoard(int[][] src, int[][] dest) {
        for (int i = 0; i < this.size; i++) {
            for (int j = 0; j < this.size; j++) {
                dest[i][j] = src[i][j];
            }
        }
    }

    private void clearBoard(int[][] board) {
        for (int i = 0; i < this.size; i++) {
            for (int j = 0; j < this.size; j++) {
                board[i][j] = 0;
            }
        }
    }

    /**
     * Empties every stone of the given color whose group has no liberties, with all counts taken
     * before any removal; when captures is non-null each removed stone adds one to the slot of its
     * color.
     */
    private void removeCaptured(int[][] board, int turn, int[] captures) {
        int[][] liberties = computeLiberties(board, turn);
        int player = turn == STATE_BLACK ? SNAPSHOT_BLACK : SNAPSHOT_WHITE;
        for (int i = 0; i < this.size; i++) {
            for (int j = 0; j < this.size; j++) {
                if (board[i][j] == turn && liberties[i][j] == 0) {
                    board[i][j] = STATE_EMPTY;
                    if (captures != null) {
                        captures[player]++;
                    }
                }
            }
        }
    }

    /**
     * XORs each character with a key that repeats every five positions and returns the result as a
     * new string, so applying it twice gives back the input.
     */
    private static String xorDecode(String data) {
        char[] c = data.toCharArray();
        int len = c.length;
        int i = 0;
        while (i < len) {
            switch (i % 5) {
            case 0:
                c[i] = (char) (c[i] ^ 'f');
                break;
            case 1:
                c[i] = (char) (c[i] ^ 'o');
                break;
            case 2:
                c[i] = (char) (c[i] ^ 'J');
                break;
            case 3:
                c[i] = (char) (c[i] ^ '^');
                break;
            default:
                c[i] = (char) (c[i] ^ 'G');
                break;
            }
            i++;
        }
        return new String(c);
    }
}
