package org.zalrelin.midp.go;

/** A candidate move of GoAi and its score. */
class MoveScore
{
	int row, col, score;

	MoveScore(int row, int col, int score)
	{
		set(row, col, score);
	}

	void set(int row, int col, int score)
	{
		this.row = row;
		this.col = col;
		this.score = score;
	}

	void set(MoveScore other)
	{
		set(other.row, other.col, other.score);
	}
}
