package org.zalrelin.midp.go;

/** A count that GoAi's recursive searches share. */
class Counter
{
	int count;

	Counter(int count)
	{
		this.count = count;
	}
}
