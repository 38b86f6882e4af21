package org.zalrelin.midp.go;

/** A point on the board. */
class Coord
{
	int row, col;

	Coord(int row, int col)
	{
		this.row = row;
		this.col = col;
	}
}
