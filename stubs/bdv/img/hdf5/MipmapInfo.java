package bdv.img.hdf5;

/** Replacement for BigDataViewer's mipmap levels of a view setup: one row of x,y,z values a level. */
public class MipmapInfo
{
	private final double[][] resolutions;
	private final int[][] subdivisions;

	public MipmapInfo( double[][] resolutions, int[][] subdivisions )
	{
		this.resolutions = resolutions;
		this.subdivisions = subdivisions;
	}

	/** The downsampling factors. */
	public double[][] getResolutions()
	{
		return resolutions;
	}

	/** The block (cell) sizes. */
	public int[][] getSubdivisions()
	{
		return subdivisions;
	}

	public int getNumLevels()
	{
		return resolutions.length;
	}

	public int getMaxLevel()
	{
		return resolutions.length - 1;
	}
}
