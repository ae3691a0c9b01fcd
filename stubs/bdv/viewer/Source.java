package bdv.viewer;

import net.imglib2.RandomAccessibleInterval;

/** Replacement for BigDataViewer's image source: one view setup's images. */
public interface Source< T >
{
	/** The image at the t-th time point (an index, not an id) and the given mipmap level. */
	RandomAccessibleInterval< T > getSource( int t, int level );
}
