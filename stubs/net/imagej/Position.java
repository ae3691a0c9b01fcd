package net.imagej;

import net.imglib2.util.IntervalIndexer;

/** Replacement for the ImageJ position: a linear index over extents, first dimension fastest. */
public class Position
{
	private final long[] dimensions;
	private long index = 0;

	Position( long[] dimensions )
	{
		this.dimensions = dimensions;
	}

	public void setIndex( long index )
	{
		this.index = index;
	}

	public void localize( long[] position )
	{
		IntervalIndexer.indexToPosition( index, dimensions, position );
	}
}
