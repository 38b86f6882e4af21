/*
 * Picks a move for the computer side of a Go game, working on a private copy of the board held in
 * short arrays. computeLiberties and floodFill fill in liberty counts, and removeCaptured uses
 * them to clear dead stones and remember single captures for ko. chooseMove first asks checkMove
 * for an attack on weak opponent groups, then asks scoreMoveSearch for a way to extend its own
 * weak groups, and keeps the higher score. If neither finds a positive score, or the board calls
 * the pick illegal, it draws random points inside a preferred band. The flood-fill methods share
 * libertyCount, pending and searched, so calls must not overlap.
 */
package org.zalrelin.midp.go;

import java.util.Random;

class GoAi
{
	private static final int EMPTY = 0;
	/**
	 * After this many rejected random points chooseMove gives up and reports no move.
	 */
	private static final int MAX_ATTEMPTS = 400; // random move tries before giving up
	Board game; // reference to the board object
	private int size; // size of the board in use
	private Random random;
	/**
	 * Row and column bounds for random moves, set in the constructor from the board size; the edge
	 * pair bounds the band and the center pair marks the middle it avoids.
	 */
	private int maxEdge, minEdge, maxCenter, minCenter;
	int myColor, oppColor;
	short[][] stones = new short[19][19]; // board contents: 1, 2 or EMPTY
	short[][] liberties = new short[19][19]; // liberty count of the group each stone belongs to
	short[][] searched = new short[19][19]; // stones already visited by a group scan
	short[][] pending = new short[19][19]; // points not yet visited by the flood fill
	/**
	 * When true, chooseMove returns at its next check, leaving moveCord with whatever it held so
	 * far.
	 */
	boolean cancelled = false;
	/**
	 * Shared result of floodFill; every caller resets it to 0 before startFlood and reads it
	 * straight after.
	 */
	int libertyCount;
	int turnCounter;
	/**
	 * Counts opponent stones removed by removeCaptured; never read in this class.
	 */
	int oppStonesLost;
	/**
	 * Counts chooseMove calls in a row that ended without a move; reset to 0 when a move is found.
	 */
	int retryCount;
	/**
	 * Point of the single opponent stone removed by the last removeCaptured on the opponent, or -1
	 * when none or several were removed.
	 */
	int lastRow, lastCol;
	/**
	 * Point of a single own stone just removed; collectLiberties will not list this point as a
	 * liberty.
	 */
	int koRow, koCol;
	int myStonesLost;

	/**
	 * Sets the random-move band from the board size, with 19 and 13 getting their own values and
	 * every other size getting the smallest band. Any color other than 2 makes this side color 1.
	 * The board snapshot is copied into the fixed 19 by 19 arrays, so size must not exceed 19.
	 */
	GoAi(Board newGame, int color, Random rand)
	{
		int row, col;

		game = newGame;
		size = game.getSize();
		random = rand;
		if (size == 19)
		{
			minCenter = 5;
			maxCenter = 13;
			minEdge = 2;
			maxEdge = 16;
		}
		else if (size == 13)
		{
			minCenter = 4;
			maxCenter = 9;
			minEdge = 2;
			maxEdge = 11;
		}
		else
		{
			minCenter = 3;
			maxCenter = 6;
			minEdge = 2;
			maxEdge = 7;
		}
		myStonesLost = 0;
		oppStonesLost = 0;
		turnCounter = 1;
		retryCount = 0;
		lastRow = lastCol = koRow = koCol = -1;

		if (color != 2)
		{
			myColor = 1;
			oppColor = 2;
		}
		else
		{
			myColor = 2;
			oppColor = 1;
		}

		// make local list copy of board
		int[][] boardCopy = game.snapshot();

		for (row = 0; row < size; ++row)
		{
			for (col = 0; col < size; ++col)
			{
				stones[row][col] = (short)boardCopy[row][col];
			}
		}
	}

	private int randomCoord() // generates a move coordinate from 0 to size - 1
	{
		// The remainder can be negative, and abs maps it into 0 to size - 1, e.g. -7 % 9 gives -7,
		// then 7.
		return Math.abs(random.nextInt() % size);
	}

	private int checkMove(int row, int col) // tests an opponent stone at row, col
	// returns 1 when that stone would have no liberties and either captures nothing
	// or captures a single stone at lastRow, lastCol; otherwise 0
	{
		// startFlood counts the empty points next to the opponent group that includes row, col;
		// zero means a stone there would have no liberty unless it captures.
		libertyCount = 0;
		startFlood(row, col, oppColor);
		if (libertyCount == 0)
		{
			// The stone is placed so that computeLiberties sees own groups it would take away the
			// last liberty of.
			stones[row][col] = (short)oppColor;
			computeLiberties(myColor);
			int captured = 0;
			for (int a = 0; a < size; ++a)
			{
				for (int b = 0; b < size; ++b)
				{
					if (stones[a][b] == myColor && liberties[a][b] == 0)
					{
						++captured;
					}
				}
			}
			if (captured != 0)
			{
				if (captured != 1)
				{
					return 0;
				}
				// One capture is allowed only when it is at lastRow, lastCol, the stone the
				// opponent just lost.
				if (row != lastRow)
				{
					return 0;
				}
				if (col != lastCol)
				{
					return 0;
				}
			}
			// The test stone is taken off again only on this path; the earlier returns leave it on
			// the board.
			stones[row][col] = EMPTY;
			return 1;
		}
		return 0;
	} // end checkMove

	/**
	 * Marks every point as unvisited (1) before the walk, so each empty point is counted once per
	 * call even when several group stones touch it.
	 */
	void startFlood(int row, int col, int color) // flood-fill liberties
	{
		int a, b;

		for (a = 0; a < size; ++a)
		{
			for (b = 0; b < size; ++b)
			{
				pending[a][b] = 1;
			}
		}

		floodFill(row, col, color);
	}

	/**
	 * Each stone of the color gets the liberty count of its whole group, with a fresh flood fill
	 * started from each stone.
	 */
	void computeLiberties(int color)
	{
		int row, col;

		for (row = 0; row < size; ++row)
		{
			for (col = 0; col < size; ++col)
			{
				if (stones[row][col] == color)
				{
					libertyCount = 0;
					startFlood(row, col, color);
					liberties[row][col] = (short)libertyCount;
				}
			}
		}
	}

	void floodFill(int row, int col, int color) // walk the group of the given color, counting liberties
	{

		// 0 marks a point as visited; an empty point is marked at the moment it is counted so a
		// second group stone next to it adds nothing.
		pending[row][col] = EMPTY;
		if (row != 0)
		{
			if (stones[row - 1][col] == EMPTY)
			{
				if (pending[row - 1][col] != 0)
				{
					libertyCount++;
					pending[row - 1][col] = EMPTY;
				}
			}
			else if (stones[row - 1][col] == color)
			{
				if (pending[row - 1][col] != 0)
				{
					floodFill(row - 1, col, color);
				}
			}
		}
		if (row != size - 1)
		{
			if (stones[row + 1][col] == EMPTY)
			{
				if (pending[row + 1][col] != 0)
				{
					libertyCount++;
					pending[row + 1][col] = EMPTY;
				}
			}
			else if (stones[row + 1][col] == color)
			{
				if (pending[row + 1][col] != 0)
				{
					floodFill(row + 1, col, color);
				}
			}
		}
		if (col != 0)
		{
			if (stones[row][col - 1] == EMPTY)
			{
				if (pending[row][col - 1] != 0)
				{
					libertyCount++;
					pending[row][col - 1] = EMPTY;
				}
			}
			else if (stones[row][col - 1] == color)
			{
				if (pending[row][col - 1] != 0)
				{
					floodFill(row, col - 1, color);
				}
			}
		}
		if (col != size - 1)
		{
			if (stones[row][col + 1] == EMPTY)
			{
				if (pending[row][col + 1] != 0)
				{
					libertyCount++;
					pending[row][col + 1] = EMPTY;
				}
			}
			else if (stones[row][col + 1] == color)
			{
				if (pending[row][col + 1] != 0)
				{
					floodFill(row, col + 1, color);
				}
			}
		}
		return;

	} // end floodFill

	/**
	 * Uses liberty counts taken before any removal, so stones cleared in this pass do not give
	 * liberties to neighbours until the next computeLiberties.
	 */
	void removeCaptured(int color) // clear location of dead stones
	{
		int row, col;
		computeLiberties(color);
		if (color == myColor)
		{
			// ko finder
			koRow = koCol = -1;
		}
		else
		{
			lastRow = lastCol = -1; // just clear this
		}
		// Counts removed stones; with exactly one removed, that stone's point is the one kept in
		// koRow, koCol or lastRow, lastCol.
		int killed = 0;
		for (row = 0; row < size; ++row)
		{
			for (col = 0; col < size; ++col)
			{
				if (stones[row][col] == color && liberties[row][col] == 0)
				{
					// STONE DIES
					stones[row][col] = EMPTY;
					if (color == myColor)
					{
						koRow = row;
						koCol = col;
						myStonesLost++;
					}
					else
					{
						lastRow = row;
						lastCol = col;
						oppStonesLost++;
					}
					killed++;
				}
			}
		}
		if (color == myColor)
		{

			// A single own stone lost keeps its point as the ko point; zero or several clear it.
			if (killed == 1)
			{
				// possible valid ko
			}
			else
			{
				// not a ko move
				koRow = koCol = -1; // clear old marker
			}
		}
		else
		{

			// With one opponent stone taken lastRow, lastCol keeps its point; with none they stay
			// -1 from the reset above.
			if (killed > 1)
			{
				lastRow = lastCol = -1;
			}
		}
	} // end removeCaptured

	/**
	 * Only a strictly greater score replaces the earlier pick, so the attack wins a tie with the
	 * extension.
	 */
	void chooseMove(Coord moveCord) // computes the move to play; row is -1 when none was found
	{
		MoveScore scoreMove = new MoveScore(0, 0, 0);
		int attempts = 0;
		moveCord.row = -1;
		moveCord.col = -1;
		int bestScore = -1;

		// checkMove reads opponent liberty counts, so they are recomputed first; scoreMoveSearch
		// reads own counts left by the last computeLiberties on myColor.
		computeLiberties(oppColor);
		if (checkMove(scoreMove) == 1)
		{
			if (scoreMove.score > bestScore)
			{
				bestScore = scoreMove.score;
				moveCord.row = scoreMove.row;
				moveCord.col = scoreMove.col;
			}
		}
		if (cancelled)
		{
			return;
		}
		if (scoreMoveSearch(scoreMove) == 1)
		{
			if (scoreMove.score > bestScore)
			{
				bestScore = scoreMove.score;
				moveCord.row = scoreMove.row;
				moveCord.col = scoreMove.col;
			}
		}
		if (cancelled)
		{
			return;
		}
		// If the board rejects the scored point, the random search below runs instead.
		if (bestScore >= 0 && game.isIllegal(moveCord.row, moveCord.col))
		{
			bestScore = -1;
		}
		if (bestScore < 0)
		{
			// random move, preferring the band between edge and center
			do
			{
				moveCord.row = randomCoord();
				// A row outside the edge band, or strictly inside the center range, is drawn
				// again; the second draw is rejected only if outside the edge band, and the third
				// is kept. For size 19 the first draw is kept for rows 2 to 5 and 13 to 16.
				if (moveCord.row < minEdge || moveCord.row > maxEdge
						|| (moveCord.row > minCenter && moveCord.row < maxCenter))
				{
					moveCord.row = randomCoord();
					if (moveCord.row < minEdge || moveCord.row > maxEdge)
					{
						moveCord.row = randomCoord();
					}
				}
				moveCord.col = randomCoord();
				if (moveCord.col < minEdge || moveCord.col > maxEdge
						|| (moveCord.col > minCenter && moveCord.col < maxCenter))
				{
					moveCord.col = randomCoord();
					if (moveCord.col < minEdge || moveCord.col > maxEdge)
					{
						moveCord.col = randomCoord();
					}
				}

				// The flood from the empty point counts the liberties a stone played there would
				// have, merged with any own group it touches.
				libertyCount = 0;
				startFlood(moveCord.row, moveCord.col, myColor);
				if (cancelled)
				{
					return;
				}
				++attempts;
				if (attempts >= MAX_ATTEMPTS)
				{
					break;
				}
			} while (stones[moveCord.row][moveCord.col] != EMPTY
					|| libertyCount < 2
					|| isEye(moveCord.row, moveCord.col) != 0);
		}
		// This is only reachable through the random search, because attempts stays 0 when a scored
		// move was kept.
		if (attempts >= MAX_ATTEMPTS)
		{
			++retryCount;
			moveCord.row = -1;
			return;
		}
		retryCount = 0;
	} // end chooseMove

	/**
	 * Returns 1 with the best attack in scoreMove when any score is positive. A group with one
	 * liberty scores 120 for filling it; a group with two or three is scored by trying each
	 * liberty in turn.
	 */
	int checkMove(MoveScore scoreMove) // looks for opponent groups short of liberties to attack
	{
		// Three slots are enough because only groups with fewer than 4 liberties are examined.
		Coord[] libs = new Coord[3];
		libs[0] = new Coord(0, 0);
		libs[1] = new Coord(0, 0);
		libs[2] = new Coord(0, 0);
		Counter found = new Counter(0);
		scoreMove.set(-1, -1, -1);
		int row, col;
		for (row = 0; row < size; ++row)
		{
			for (col = 0; col < size; ++col)
			{
				// Skips points that are not opponent stones and groups that already have 4 or more
				// liberties.
				if (stones[row][col] != oppColor || liberties[row][col] >= 4)
				{
					continue;
				}
				Log.log(xorDecode(""));
				found.count = 0;
				clearSearched();
				Log.log(xorDecode(""));
				if (collectLiberties(row, col, libs, oppColor, liberties[row][col], found) == 0)
				{
					continue;
				}
				Log.log(xorDecode(""));
				// In atari the single liberty is taken at score 120, the highest value this method
				// gives.
				if (liberties[row][col] == 1)
				{
					// group in atari: take its last liberty
					if (scoreMove.score < 120)
					{
						scoreMove.score = 120;
						scoreMove.row = libs[0].row;
						scoreMove.col = libs[0].col;
					}
					continue;
				}
				for (int first = 0; first < liberties[row][col]; ++first)
				{
					for (int second = 0; second < liberties[row][col]; ++second)
					{
						if (first == second)
						{
							continue;
						}
						// A first liberty where an own stone would have no liberty at all is
						// skipped.
						libertyCount = 0;
						startFlood(libs[first].row, libs[first].col, myColor);
						if (libertyCount <= 0)
						{
							continue;
						}
						// Kept because the next flood overwrites libertyCount.
						int ownLiberties = libertyCount;
						// try the move, then see how the opponent escapes through the other liberty
						stones[libs[first].row][libs[first].col] = (short)myColor;
						libertyCount = 0;
						// The flood from the other liberty counts how many liberties the opponent
						// would have by playing there after our stone is placed.
						startFlood(libs[second].row, libs[second].col, oppColor);
						int score;
						// A one-liberty own stone that the opponent can still escape from gets 0;
						// otherwise fewer escape liberties score higher, e.g. 2 liberties give 120
						// - 40 = 80, and 0 give 120.
						if (ownLiberties == 1 && libertyCount > 0)
						{
							score = 0;
						}
						else
						{
							score = 120 - 20 * libertyCount;
						}
						if (scoreMove.score < score)
						{
							scoreMove.score = score;
							scoreMove.row = libs[first].row;
							scoreMove.col = libs[first].col;
						}
						// The trial stone is removed so the board is unchanged after each pair.
						stones[libs[first].row][libs[first].col] = EMPTY;
					}
				}
			}
		}
		Log.log(xorDecode(""));
		return(scoreMove.score > 0) ? 1 : 0;
	} // end checkMove

	/**
	 * Only orthogonal neighbours on the board are checked, so a corner needs two own stones and an
	 * edge point three.
	 */
	int isEye(int row, int col) // 1 when every neighbour is an own stone
	{
		if (row == 0)
		{
			if (col == 0)
			{
				return(stones[1][0] == myColor && stones[0][1] == myColor) ? 1 : 0;
			}
			if (col == size - 1)
			{
				return(stones[1][size - 1] == myColor && stones[0][size - 2] == myColor) ? 1 : 0;
			}
			if (stones[1][col] == myColor && stones[0][col - 1] == myColor && stones[0][col + 1] == myColor)
			{
				return 1;
			}
			return 0;
		}
		if (row == size - 1)
		{
			if (col == 0)
			{
				return(stones[size - 2][0] == myColor && stones[size - 1][1] == myColor) ? 1 : 0;
			}
			if (col == size - 1)
			{
				return(stones[size - 2][size - 1] == myColor && stones[size - 1][size - 2] == myColor) ? 1 : 0;
			}
			if (stones[size - 2][col] == myColor && stones[size - 1][col - 1] == myColor
					&& stones[size - 1][col + 1] == myColor)
			{
				return 1;
			}
			return 0;
		}
		if (col == 0)
		{
			if (stones[row][1] == myColor && stones[row - 1][0] == myColor && stones[row + 1][0] == myColor)
			{
				return 1;
			}
			return 0;
		}
		if (col == size - 1)
		{
			if (stones[row][size - 2] == myColor && stones[row - 1][size - 1] == myColor
					&& stones[row + 1][size - 1] == myColor)
			{
				return 1;
			}
			return 0;
		}
		if (stones[row][col - 1] == myColor && stones[row][col + 1] == myColor
				&& stones[row - 1][col] == myColor && stones[row + 1][col] == myColor)
		{
			return 1;
		}
		return 0;
	} // end isEye

	void clearSearched()
	{
		int row, col;

		for (row = 0; row < size; ++row)
		{
			for (col = 0; col < size; ++col)
			{
				searched[row][col] = 0;
			}
		}
	}

	// walks the group at row, col and stores its empty neighbours (skipping the ko point)
	// in found; returns 1 once wanted liberties have been stored
	int collectLiberties(int row, int col, Coord[] found, int color, int wanted, Counter count)
	{
		// Marks the stone so the recursion never walks into it again; empty points are not marked,
		// so an empty point next to two group stones can be stored twice.
		searched[row][col] = 1;
		if (row != 0)
		{
			if (stones[row - 1][col] == EMPTY && (row - 1 != koRow || col != koCol))
			{
				found[count.count].row = row - 1;
				found[count.count].col = col;
				count.count++;
				if (count.count == wanted)
				{
					return 1;
				}
			}
			else if (stones[row - 1][col] == color && searched[row - 1][col] == 0
					&& collectLiberties(row - 1, col, found, color, wanted, count) != 0 && count.count == wanted)
			{
				return 1;
			}
		}
		if (row != size - 1)
		{
			if (stones[row + 1][col] == EMPTY && (row + 1 != koRow || col != koCol))
			{
				found[count.count].row = row + 1;
				found[count.count].col = col;
				count.count++;
				if (count.count == wanted)
				{
					return 1;
				}
			}
			else if (stones[row + 1][col] == color && searched[row + 1][col] == 0
					&& collectLiberties(row + 1, col, found, color, wanted, count) != 0 && count.count == wanted)
			{
				return 1;
			}
		}
		if (col != 0)
		{
			if (stones[row][col - 1] == EMPTY && (row != koRow || col - 1 != koCol))
			{
				found[count.count].row = row;
				found[count.count].col = col - 1;
				count.count++;
				if (count.count == wanted)
				{
					return 1;
				}
			}
			else if (stones[row][col - 1] == color && searched[row][col - 1] == 0
					&& collectLiberties(row, col - 1, found, color, wanted, count) != 0 && count.count == wanted)
			{
				return 1;
			}
		}
		if (col != size - 1)
		{
			if (stones[row][col + 1] == EMPTY && (row != koRow || col + 1 != koCol))
			{
				found[count.count].row = row;
				found[count.count].col = col + 1;
				count.count++;
				if (count.count == wanted)
				{
					return 1;
				}
			}
			else if (stones[row][col + 1] == color && searched[row][col + 1] == 0
					&& collectLiberties(row, col + 1, found, color, wanted, count) != 0 && count.count == wanted)
			{
				return 1;
			}
		}
		return 0;
	} // end collectLiberties

	/**
	 * Walks an own group and, for each empty neighbour, scores the liberties a stone there would
	 * give against libs, keeping the best non-eye point in scoreMove. A neighbour own stone is
	 * walked recursively into testScore, and its best competes the same way. Returns 1 when the
	 * best score is positive.
	 */
	int scoreGroup(int row, int col, MoveScore scoreMove, int libs) // mark group and recurse
	{
		MoveScore testScore = new MoveScore(0, 0, 0);
		int foundOpen = 0;
		// Resetting to -1 lets any positive score win and lets a recursive call overwrite the
		// caller's testScore with its own best.
		scoreMove.set(-1, -1, -1);
		searched[row][col] = 1;
		if (row != 0)
		{
			if (stones[row - 1][col] == EMPTY)
			{
				testScore.row = row - 1;
				testScore.col = col;
				libertyCount = 0;
				// libertyCount here is the number of liberties the extended group would have after
				// a stone is played at that point.
				startFlood(testScore.row, testScore.col, myColor);
				testScore.score = distanceScore(libertyCount, libs);
				foundOpen = 1;
			}
			else if (stones[row - 1][col] == myColor)
			{
				if (searched[row - 1][col] == 0)
				{
					if (scoreGroup(row - 1, col, testScore, libs) != 0)
					{
						foundOpen = 1;
					}
				}
			}
			if (foundOpen != 0)
			{
				foundOpen = 0;
				// A point surrounded by own stones is never chosen, so the group does not fill its
				// own eye.
				if (testScore.score > scoreMove.score
						&& isEye(testScore.row, testScore.col) != 1)
				{
					scoreMove.set(testScore);
				}
			}
		}
		if (row != size - 1)
		{
			if (stones[row + 1][col] == EMPTY)
			{
				testScore.row = row + 1;
				testScore.col = col;
				libertyCount = 0;
				startFlood(testScore.row, testScore.col, myColor);
				testScore.score = distanceScore(libertyCount, libs);
				foundOpen = 1;
			}
			else if (stones[row + 1][col] == myColor)
			{
				if (searched[row + 1][col] == 0)
				{
					if (scoreGroup(row + 1, col, testScore, libs) != 0)
					{
						foundOpen = 1;
					}
				}
			}
			if (foundOpen != 0)
			{
				foundOpen = 0;
				if (testScore.score > scoreMove.score
						&& isEye(testScore.row, testScore.col) != 1)
				{
					scoreMove.set(testScore);
				}
			}
		}
		if (col != 0)
		{
			if (stones[row][col - 1] == EMPTY)
			{
				testScore.row = row;
				testScore.col = col - 1;
				libertyCount = 0;
				startFlood(testScore.row, testScore.col, myColor);
				testScore.score = distanceScore(libertyCount, libs);
				foundOpen = 1;
			}
			else if (stones[row][col - 1] == myColor)
			{
				if (searched[row][col - 1] == 0)
				{
					if (scoreGroup(row, col - 1, testScore, libs) != 0)
					{
						foundOpen = 1;
					}
				}
			}
			if (foundOpen != 0)
			{
				foundOpen = 0;
				if (testScore.score > scoreMove.score
						&& isEye(testScore.row, testScore.col) != 1)
				{
					scoreMove.set(testScore);
				}
			}
		}
		if (col != size - 1)
		{
			if (stones[row][col + 1] == EMPTY)
			{
				testScore.row = row;
				testScore.col = col + 1;
				libertyCount = 0;
				startFlood(testScore.row, testScore.col, myColor);
				testScore.score = distanceScore(libertyCount, libs);
				foundOpen = 1;
			}
			else if (stones[row][col + 1] == myColor)
			{
				if (searched[row][col + 1] == 0)
				{
					if (scoreGroup(row, col + 1, testScore, libs) != 0)
					{
						foundOpen = 1;
					}
				}
			}
			if (foundOpen != 0)
			{
				foundOpen = 0;
				if (testScore.score > scoreMove.score
						&& isEye(testScore.row, testScore.col) != 1)
				{
					scoreMove.set(testScore);
				}
			}
		}
		return(scoreMove.score > 0) ? 1 : 0;
	} // end scoreGroup

	/**
	 * Tries groups with 1, then 2, then 3 liberties, and any later result only replaces an earlier
	 * one when its score is strictly higher.
	 */
	int scoreMoveSearch(MoveScore scoreMove) // looks for own groups short of liberties to extend
	{
		MoveScore testScore = new MoveScore(0, 0, 0);
		scoreMove.row = scoreMove.col = scoreMove.score = -1;
		int row, col, libs;
		for (libs = 1; libs < 4; ++libs)
		{
			for (row = 0; row < size; ++row)
			{
				for (col = 0; col < size; ++col)
				{
					// Every stone of a matching group starts its own walk, so a group is walked
					// once per stone; the cleared searched marks allow this.
					if (stones[row][col] == myColor && liberties[row][col] == libs)
					{
						// zero out previous found marks
						clearSearched();
						if (scoreGroup(row, col, testScore, libs) != 0)
						{
							if (testScore.score > scoreMove.score)
							{
								scoreMove.score = testScore.score;
								scoreMove.row = testScore.row;
								scoreMove.col = testScore.col;
							}
						}
					}
				}
			}
		}
		return(scoreMove.score > 0) ? 1 : 0;
	} // end scoreMoveSearch

	/**
	 * Returns -1 unless the new count beats the current one; the gain is divided by the cube of
	 * the current count, so groups with fewer liberties score more.
	 */
	int distanceScore(int boardOpen, int totalOpen) // score for the liberties gained over the group's current count
	{
		if (boardOpen > totalOpen)
		{

			// For example 3 liberties against 1 gives 40 + (1 * 50) / 1 = 90, and 4 against 2
			// gives 40 + 50 / 8 = 46 by integer division.
			return((40 + (((boardOpen - totalOpen - 1) * 50) / (totalOpen * totalOpen * totalOpen))));
		}

		return( -1);
	} // end distanceScore

	// string decoder: xors each char with a repeating five value key
	private static String xorDecode(String str)
	{
		char[] data = str.toCharArray();
		int i = 0;
		while (i < data.length)
		{
			int key;
			// The key depends only on the character's position modulo 5; applying the same xor
			// twice gives the input back.
			switch (i % 5)
			{
				case 0:
					key = 16;
					break;
				case 1:
					key = 60;
					break;
				case 2:
					key = 13;
					break;
				case 3:
					key = 126;
					break;
				default:
					key = 26;
					break;
			}
			data[i] = (char)(data[i] ^ key);
			i++;
		}

		return(new String(data));
	}
}
// END
