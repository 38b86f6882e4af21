package org.zalrelin.midp.go;

/** A count that GoAi's recursive searches share. */
class Counter
{
	int count;

	Counter(GoAi ai, int count)
	{
		this.count = count;
	}
}
