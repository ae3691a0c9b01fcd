package net.imagej;

/** Replacement for the ImageJ extents: the sizes of a grid of dimensions. */
public class Extents
{
	private final long[] dimensions;

	public Extents( long[] dimensions )
	{
		this.dimensions = dimensions.clone();
	}

	public int numDimensions()
	{
		return dimensions.length;
	}

	public Position createPosition()
	{
		return new Position( dimensions );
	}
}
