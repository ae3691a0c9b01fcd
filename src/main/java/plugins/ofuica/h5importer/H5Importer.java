package plugins.ofuica.h5importer;

import bdv.BigDataViewer;
import bdv.img.cache.CachedCellImg;
import bdv.img.hdf5.Hdf5ImageLoader;
import bdv.img.hdf5.MipmapInfo;
import bdv.spimdata.SpimDataMinimal;
import bdv.spimdata.XmlIoSpimDataMinimal;
import bdv.tools.brightness.ConverterSetup;
import bdv.viewer.SourceAndConverter;

import icy.common.exception.UnsupportedFormatException;
import icy.file.FileUtil;
import icy.gui.frame.progress.FailedAnnounceFrame;
import icy.image.IcyBufferedImage;
import icy.image.IcyBufferedImageUtil;
import icy.plugin.PluginLoader;
import icy.plugin.abstract_.PluginSequenceFileImporter;
import icy.sequence.MetaDataUtil;
import icy.type.DataType;
import icy.type.collection.array.Array1DUtil;

import java.awt.Rectangle;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.filechooser.FileFilter;

import loci.formats.gui.ExtensionFileFilter;
import loci.formats.ome.OMEXMLMetadataImpl;

import mpicbg.spim.data.SpimDataException;
import mpicbg.spim.data.generic.sequence.AbstractSequenceDescription;
import mpicbg.spim.data.generic.sequence.BasicImgLoader;
import mpicbg.spim.data.sequence.TimePoint;
import mpicbg.spim.data.sequence.TimePoints;

import net.imagej.Extents;
import net.imagej.Position;
import net.imglib2.Dimensions;
import net.imglib2.RandomAccess;
import net.imglib2.RandomAccessibleInterval;
import net.imglib2.type.numeric.IntegerType;
import net.imglib2.type.numeric.integer.ByteType;
import net.imglib2.type.numeric.integer.IntType;
import net.imglib2.type.numeric.integer.LongType;
import net.imglib2.type.numeric.integer.ShortType;
import net.imglib2.type.numeric.integer.UnsignedByteType;
import net.imglib2.type.numeric.integer.UnsignedIntType;
import net.imglib2.type.numeric.integer.UnsignedLongType;
import net.imglib2.type.numeric.integer.UnsignedShortType;
import net.imglib2.type.numeric.real.DoubleType;
import net.imglib2.type.numeric.real.FloatType;

import ome.xml.meta.OMEXMLMetadata;

/**
 * Allow open HDF5 files from BigDataViewer.
 */
public class H5Importer extends PluginSequenceFileImporter
{
	private SpimDataMinimal spimData_ = null;
	private Hdf5ImageLoader hdf5ImageLoader_ = null;
	private final ArrayList< ConverterSetup > converterSetups_;
	private final ArrayList< SourceAndConverter< ? > > sources_;
	private String xmlFile_ = null;

	public H5Importer()
	{
		converterSetups_ = new ArrayList< ConverterSetup >();
		sources_ = new ArrayList< SourceAndConverter< ? > >();
	}

	@Override
	public void close() throws IOException
	{
		sources_.clear();
		converterSetups_.clear();
		// hdf5ImageLoader_ is set only by a successful open.
		if ( hdf5ImageLoader_ != null )
			hdf5ImageLoader_.close();
	}

	/**
	 * Return Icy's metadata from the given file path and series.
	 */
	@Override
	public OMEXMLMetadataImpl getMetaData() throws UnsupportedFormatException, IOException
	{
		int defaultResolution = 0;
		return getMetaData( defaultResolution );
	}

	/**
	 * Return XML metadata for specified resolution level of all series.
	 * 
	 * @param resolution
	 *            level
	 * @return OMEXMLMetadataImpl, or null if resolution >= resolutions.length
	 * @throws UnsupportedFormatException
	 * @throws IOException
	 */
	public OMEXMLMetadataImpl getMetaData( int resolution ) throws UnsupportedFormatException, IOException
	{
		final OMEXMLMetadataImpl metaData = new OMEXMLMetadataImpl();

		/** Get resolution kind and the total number of series (views). */
		AbstractSequenceDescription< ?, ?, ? > seq = spimData_.getSequenceDescription();
		// If the first setup has no such level, the result is null. Setups with fewer levels than
		// the first are skipped in the loop below and get no sizes.
		if ( resolution >= getResolutions( 0 ).length ) { return null; }

		final int series = spimData_.getSequenceDescription().getViewSetups().size();

		TimePoints timePoints = spimData_.getSequenceDescription().getTimePoints();
		// Plane sizes are taken from the first time point in order, and they are reported for
		// every time point.
		final TimePoint initialTimePoint = timePoints.getTimePointsOrdered().get( 0 );

		/** For each series, set a metadata. */
		MetaDataUtil.setNumSerie( metaData, series );
		for (int serie=0; serie < series; serie++)
		{
			double[][] resolutions = getResolutions( serie );
			if (resolution >= resolutions.length) { continue; }

			// Each size is shrunk by the level's factor on its own axis, with truncation.
			// Example: 1024x1024x100 at factors 4, 4, 2 gives 256x256x50.
			double div = resolutions[resolution][0];

			Hdf5ImageLoader.SetupImgLoader setup = hdf5ImageLoader_.getSetupImgLoader( serie );
			Dimensions dims = setup.getImageSize( initialTimePoint.getId() );

			final String name = FileUtil.getFileName( hdf5ImageLoader_.getHdf5File().getAbsolutePath(), false ) + " (" + serie + ")";
			MetaDataUtil.setName( metaData, serie, name );
			MetaDataUtil.setSizeX( metaData, serie, ( int ) ( dims.dimension( 0 ) / div ) );
			MetaDataUtil.setSizeY( metaData, serie, ( int ) ( dims.dimension( 1 ) / resolutions[resolution][1] ) );
			MetaDataUtil.setSizeZ( metaData, serie, ( int ) ( dims.dimension( 2 ) / resolutions[resolution][2] ) );
			MetaDataUtil.setSizeT( metaData, serie, seq.getTimePoints().size() );
			// There is always one channel, so the multi-channel getImage overloads read exactly
			// one plane.
			MetaDataUtil.setSizeC( metaData, serie, 1 );
			MetaDataUtil.setDataType( metaData, serie, getDataType( resolution ) );
		}

		return metaData;
	}

	public int getTileWidth( int serie ) throws UnsupportedFormatException, IOException
	{
		Hdf5ImageLoader.SetupImgLoader setup = hdf5ImageLoader_.getSetupImgLoader( serie );
		MipmapInfo mipmapInfo = setup.getMipmapInfo();
		// Tiles are the HDF5 block sizes at the coarsest level. Index 0 is x and index 1 is y.
		int resolutionLvl = mipmapInfo.getMaxLevel();
		int[][] subDivisions = mipmapInfo.getSubdivisions();
		return subDivisions[resolutionLvl][0];
	}

	public int getTileHeight( int serie ) throws UnsupportedFormatException, IOException
	{
		Hdf5ImageLoader.SetupImgLoader setup = hdf5ImageLoader_.getSetupImgLoader( serie );
		MipmapInfo mipmapInfo = setup.getMipmapInfo();
		int resolutionLvl = mipmapInfo.getMaxLevel();
		int[][] subDivisions = mipmapInfo.getSubdivisions();
		return subDivisions[resolutionLvl][1];
	}

	public IcyBufferedImage getThumbnail( int serie ) throws UnsupportedFormatException, IOException
	{
		Hdf5ImageLoader.SetupImgLoader setup = hdf5ImageLoader_.getSetupImgLoader( serie );
		MipmapInfo mipmapInfo = setup.getMipmapInfo();
		// The coarsest stored level is used, and the middle z and middle t are read at it.
		int resolutionLvl = mipmapInfo.getMaxLevel();

		OMEXMLMetadataImpl metaData = getMetaData( resolutionLvl );
		int sizeT = MetaDataUtil.getSizeT( metaData, serie );
		int sizeZ = MetaDataUtil.getSizeZ( metaData, serie );

		return getImage( serie, resolutionLvl, sizeZ / 2, sizeT / 2 );
	}

	/**
	 * This method is an interface for the reading of areas of a plane of a single serie.
	 * 
	 * @param serie
	 *            The serie to read.
	 * @param resolution
	 *            The resolution level to read.
	 * @param rectangle
	 *            The rectangle within the plane.
	 * @param z
	 *            Z-slice (from 0 to Maximum-1).
	 * @param t
	 *            T-slice (from 0 to Maximum-1).
	 * @param c
	 *            C-slice (from 0 to Maximum-1).
	 * @return A raw array.
	 */
	public Object getPixels( int serie, int resolution, Rectangle rectangle, int z, int t, int c ) throws UnsupportedFormatException, IOException
	{
		// c is ignored for now.
		return getPixels( serie, resolution, rectangle, z, t, c, false );
	}

	/**
	 * Return the specified rectangle of bytes for a plane at [z,t,c].
	 * 
	 * @param stack
	 *            The stack from which the specified plane will be extracted,
	 *            x-y planes.
	 * @param rectangle
	 *            The planar rectangle.
	 * @param z
	 *            The z plane index.
	 * @return A 1-D array of primitives.
	 * @throws UnsupportedFormatException
	 */
	@SuppressWarnings( "unchecked" )
	private Object StackToPlanarXY( RandomAccessibleInterval< ? > stack, Rectangle rectangle, int z ) throws UnsupportedFormatException
	{
		if ( !( stack instanceof CachedCellImg ) )
		{
			throw new UnsupportedFormatException( "An invalid stack type detected." );
		}

		// Retrieve the plane dimensions (x and y span).
		final int X = ( rectangle != null ) ? ( int ) rectangle.getX() : 0;
		final int Y = ( rectangle != null ) ? ( int ) rectangle.getY() : 0;
		final int W = ( rectangle != null ) ? ( int ) Math.max( Math.min( ( int ) rectangle.getWidth(), stack.dimension( 0 ) - X ), 0 ) : ( int ) stack.dimension( 0 ) - X;
		final int H = ( rectangle != null ) ? ( int ) Math.max( Math.min( ( int ) rectangle.getHeight(), stack.dimension( 1 ) - Y ), 0 ) : ( int ) stack.dimension( 1 ) - Y;

		final CachedCellImg< ? extends IntegerType< ? >, ? > cachedStack = ( ( CachedCellImg ) stack );
		// Unsigned element types map to the same Java array type as their signed counterparts.
		// Signedness is carried separately by getIsSigned.
		DataType dataType = getDataType( cachedStack.firstElement() );

		// Create primitive array to hold pixels for specified plane from stack.
		final Object ret = ( rectangle != null ) ? Array1DUtil.createArray( dataType, ( int ) rectangle.getWidth() * ( int ) rectangle.getHeight() ) : Array1DUtil.createArray( dataType, W * H );
		// Rows are as wide as the array: the rectangle's width, with zeros past the plane's edge.
		final int rowWidth = ( rectangle != null ) ? ( int ) rectangle.getWidth() : W;

		// Retrieve the spans of the dimensions beyond x and y.
		long[] planeIndexSpans = new long[ stack.numDimensions() - 2 ];
		for (int i=0; i < planeIndexSpans.length; i++)
			planeIndexSpans[i] = stack.dimension( i + 2 );
		Extents planeExtents = new Extents( planeIndexSpans );

		// Retrieve the active plane position.
		// It is assumed that x,y are the first dimensions, z is the third one and t comes after.
		final long[] planePos = new long[ planeExtents.numDimensions() ];
		// Here z is a linear index over every dimension after x and y. For a 3-D stack it is
		// simply the z coordinate.
		Position pos = planeExtents.createPosition();
		pos.setIndex( z );
		pos.localize( planePos );

		// Activate the plane position in each dimension.
		final long[] inputPos = new long[ stack.numDimensions() ];
		for (int i=2; i < stack.numDimensions(); i++)
		{
			inputPos[ i ] = planePos[ i-2 ];
		}

		// Go to the upper-left corner of the plane.
		inputPos[ 0 ] = X;
		inputPos[ 1 ] = Y;
		final RandomAccess< ? extends IntegerType< ? > > input = cachedStack.randomAccess();
		input.setPosition( inputPos );
		final IntegerType< ? > inputRef = input.get();

		final int maxX = W - 1;
		final int maxY = H - 1;

		for (int y=0; y <= maxY; y++)
		{
			for (int x=0; x <= maxX; x++)
			{
				final int idx = x + rowWidth * y;
				switch ( dataType.getJavaType() )
				{
				case BYTE:
					( ( byte[] ) ret )[ idx ] = ( byte ) inputRef.getInteger();
					break;
				case SHORT:
					( ( short[] ) ret )[ idx ] = ( short ) inputRef.getInteger();
					break;
				case INT:
					( ( int[] ) ret )[ idx ] = inputRef.getInteger();
					break;
				case LONG:
					( ( long[] ) ret )[ idx ] = inputRef.getIntegerLong();
					break;
				case FLOAT:
					( ( float[] ) ret )[ idx ] = inputRef.getRealFloat();
					break;
				case DOUBLE:
					( ( double[] ) ret )[ idx ] = inputRef.getRealDouble();
					break;
				default:
					throw new UnsupportedFormatException( "Data type format is not suported." );
				}
				// The cursor never steps past the last column or row. At the end of a row it goes
				// back maxX columns and down one, so every row starts at column X.
				if ( x != maxX )
					input.move( 1, 0 );
			}
			if ( y != maxY )
			{
				input.move( -maxX, 0 );
				input.move( 1, 1 );
			}
		}

		return ret;
	}

	private DataType getDataType( int resolution ) throws UnsupportedFormatException
	{
		// Only the type of serie 0 at time point 0 is inspected, and it is applied to every serie.
		final int t = 0; // only the first time point is inspected
		final int serie = 0; // only the first serie is inspected

		final SourceAndConverter< ? > source = sources_.get( serie );
		final RandomAccessibleInterval< ? > stack = source.getSpimSource().getSource( t, resolution );
		final CachedCellImg< ? extends IntegerType< ? >, ? > cachedStack = ( ( CachedCellImg ) stack );
		return getDataType( cachedStack.firstElement() );
	}
	/**
	 * Get the data type based on an object instance.
	 */
	private DataType getDataType( Object element ) throws UnsupportedFormatException
	{
		if ( element instanceof ByteType )
			return DataType.BYTE;
		if ( element instanceof UnsignedByteType )
			return DataType.BYTE;

		if ( element instanceof ShortType )
			return DataType.SHORT;
		if ( element instanceof UnsignedShortType )
			return DataType.SHORT;
		if ( element instanceof IntType )
			return DataType.INT;
		if ( element instanceof UnsignedIntType )
			return DataType.INT;
		if ( element instanceof LongType )
			return DataType.LONG;
		if ( element instanceof UnsignedLongType )
			return DataType.LONG;
		if ( element instanceof FloatType )
			return DataType.FLOAT;
		if ( element instanceof DoubleType )
			return DataType.DOUBLE;
		throw new UnsupportedFormatException( "Data type is not supported" );
	}

	/**
	 * Tell whether the data type of the stack is signed, deduced from the stack object instance.
	 */
	private boolean getIsSigned( int serie, int t, int resolution )
	{
		// This is false for unsigned element types, and also when no source is loaded or the stack
		// is not a cached cell image.
		boolean ret = false;

		if ( sources_.size() == 0 )
			return ret;

		final SourceAndConverter< ? > source = sources_.get( serie );
		final RandomAccessibleInterval< ? > stack = source.getSpimSource().getSource( t, resolution );

		if ( !( stack instanceof CachedCellImg ) )
			return ret;

		final Object element = ( ( CachedCellImg ) stack ).firstElement();

		if ( element instanceof ByteType )
			ret = true;
		else if ( element instanceof ShortType )
			ret = true;
		else if ( element instanceof IntType )
			ret = true;
		else if ( element instanceof LongType )
			ret = true;
		else if ( element instanceof FloatType )
			ret = true;
		else if ( element instanceof DoubleType )
			ret = true;

		return ret;
	}

	/**
	 * Return raw array of pixels for the given serie, resolution and plane
	 * coordinates (c, t, z).
	 * 
	 */
	private final Object getPixels( int serie, int resolution, Rectangle rectangle, int z, int t, int c, boolean fullImage ) throws UnsupportedFormatException, IOException
	{
		if ( sources_.size() == 0 )
			throw new IOException( "Not sources found" );

		final SourceAndConverter< ? > source = sources_.get( serie );

		/* Ok, check that the resolution is actually available. */
		Hdf5ImageLoader.SetupImgLoader setup = hdf5ImageLoader_.getSetupImgLoader( serie );
		MipmapInfo mipmapInfo = setup.getMipmapInfo();
		// The level index must be below the number of stored mipmap levels.
		if ( mipmapInfo.getNumLevels() <= resolution )
		{
			throw new UnsupportedFormatException( "Invalid resolution level" );
		}

		// Obtain the source from the spimData_ object.
		final RandomAccessibleInterval< ? > stack = source.getSpimSource().getSource( t, resolution );

		// Try to guess what is the stack type (2D, 3D or 4D ?)
		final int N = stack.numDimensions();

		if ( fullImage )
		{
			// In full-image mode the caller's rectangle is replaced by the whole x-y plane of the
			// chosen level.
			rectangle = new Rectangle( 0, 0, ( int ) stack.dimension( 0 ), ( int ) stack.dimension( 1 ) );
		}

		// Only 3-D stacks are read. Any other dimensionality shows an announcement and then
		// throws.
		switch ( N )
		{
		case 3: // Ok, it is a 3D stack or only a single plane (which is confusing in IcyStyle). We need to get a plane and convert to planarXY.
			// The x-y plane are the two first dimension of the cached stack
			return StackToPlanarXY( stack, rectangle, z );
		default:
			new FailedAnnounceFrame( "Expecting a three dimensions stack." );
			// Not yet handled.
		}
		// Product type of stack is not supported. Raise an unsupported format exception.
		throw new UnsupportedFormatException( "Number of dimensions found are not supported" );
	}

	/**
	 * Return image for specified serie, resolution level (scale factor pow(2, -wishedResolution)), plane (c, t,
	 * z) and rectangle.
	 * 
	 * @param serie
	 * @param wishedResolution
	 *            level
	 * @param rectangle
	 * @param z
	 * @param t
	 * @param c
	 * @param fullImage
	 *            if set to true, the entire plane is read and the rectangle is ignored
	 * @return A new image.
	 * @throws UnsupportedFormatException
	 * @throws IOException
	 */
	private final IcyBufferedImage getImage( int serie, int wishedResolution, Rectangle rectangle, int z, int t, int c, boolean fullImage ) throws UnsupportedFormatException, IOException
	{
		// A null rectangle always falls back to reading the full plane.
		if (rectangle == null) { fullImage = true; }

		/* Traduce the requested resolution to actual resolution. */
		int resolutionLevel = -1;
		// The wished level is an exponent, so the target factor is 2^level. It is matched by exact
		// equality against the x factor of each stored level; the y and z factors are not looked
		// at.
		double div = Math.pow( 2, wishedResolution );
		double[][] res = getResolutions( serie );
		for (int r=0; r < res.length; r++)
		{
			double step = res[r][0];
			if (step == div)
			{
				resolutionLevel = r;
			}
		}

		final SourceAndConverter< ? > source = sources_.get( serie );

		// The requested resolution is not present, use the closest available finer resolution and downscale it.
		double delta = Double.MAX_VALUE;
		if (resolutionLevel == -1)
		{
			// With no exact match, the closest strictly finer level is taken, meaning the largest
			// factor still below div. Example: wished 3 gives div 8, and stored factors {1,2,4}
			// give d = 7, 6, 4, so level 2 is chosen with delta 4.
			for (int r=0; r < res.length; r++)
			{
				double d = div - res[r][0];
				if (d > 0)
				{
					if (d < delta)
					{
						resolutionLevel = r;
						delta = d;
					}
				}
			}

			// If every stored factor is at least div, no finer level exists and nothing can be
			// downscaled.
			if (delta == Double.MAX_VALUE)
			{
				throw new UnsupportedFormatException( "I could not find a valid resolution." );
			}

			final RandomAccessibleInterval< ? > stack = source.getSpimSource().getSource( t, resolutionLevel );
			final int zMax = ( int ) stack.dimension( 2 );
			// The number of halvings is derived from the chosen level's factor. Continuing the
			// example, 3 - log2(4) = 1 halving, which takes factor 4 to factor 8.
			int halvings = wishedResolution - (int) (Math.log( res[resolutionLevel][0] ) / Math.log(2));
			final int W = fullImage ? ( int ) stack.dimension( 0 ) : ( int ) rectangle.getWidth();
			final int H = fullImage ? ( int ) stack.dimension( 1 ) : ( int ) rectangle.getHeight();

			// Ok, extract the data from the plane
			Object imageArray = null;

			// A z beyond the depth of the chosen level yields a blank plane of W*H, because a
			// fresh Java array is zero-filled.
			if (z >= zMax)
			{
				imageArray = Array1DUtil.createArray( getDataType( resolutionLevel ), W * H );
			}
			else
			{
				imageArray = getPixels( serie, resolutionLevel, rectangle, z, t, c, fullImage );
			}

			// Generate a new image object from the data type.
			IcyBufferedImage image = new IcyBufferedImage( W, H, imageArray, getIsSigned( serie, t, resolutionLevel ) );

			// The post-decrement makes this halve the image exactly `halvings` times.
			while (halvings-->0) { image = IcyBufferedImageUtil.downscaleBy2( image, true ); }

			return image;
		}
		else
		{
			final RandomAccessibleInterval< ? > stack = source.getSpimSource().getSource( t, resolutionLevel );
			final int W = fullImage ? ( int ) stack.dimension( 0 ) : ( int ) rectangle.getWidth();
			final int H = fullImage ? ( int ) stack.dimension( 1 ) : ( int ) rectangle.getHeight();
			final int zMax = ( int ) stack.dimension( 2 );

			// Ok, extract the data from the plane
			Object imageArray = null;

			if (z >= zMax)
			{
				imageArray = Array1DUtil.createArray( getDataType( resolutionLevel ), W * H );
			}
			else
			{
				imageArray = getPixels( serie, resolutionLevel, rectangle, z, t, c, fullImage );
			}

			return new IcyBufferedImage( W, H, imageArray, getIsSigned( serie, t, resolutionLevel ) );
		}
	}

	@Override
	public IcyBufferedImage getImage( int serie, int resolution, Rectangle rectangle, int z, int t, int c ) throws UnsupportedFormatException, IOException
	{
		return getImage( serie, resolution, rectangle, z, t, c, false );
	}

	@Override
	public IcyBufferedImage getImage( int serie, int resolution, Rectangle rectangle, int z, int t ) throws UnsupportedFormatException, IOException
	{
		final int sizeC = MetaDataUtil.getSizeC( getMetaData(), serie );
		final List< IcyBufferedImage > images = new ArrayList< IcyBufferedImage >();
		for (int c=0; c < sizeC; c++)
		{
			images.add( getImage( serie, resolution, rectangle, z, t, c, false ) );
		}
		return IcyBufferedImage.createFrom( images );
	}

	@Override
	public IcyBufferedImage getImage( int serie, int resolution, int z, int t, int c ) throws UnsupportedFormatException, IOException
	{
		// The empty rectangle is ignored because full-image mode replaces it.
		return getImage( serie, resolution, new Rectangle(), z, t, c, true );
	}

	@Override
	public IcyBufferedImage getImage( int serie, int resolution, int z, int t ) throws UnsupportedFormatException, IOException
	{
		final int sizeC = MetaDataUtil.getSizeC( getMetaData(), serie );
		final List< IcyBufferedImage > images = new ArrayList< IcyBufferedImage >();
		for (int c=0; c < sizeC; c++)
		{
			images.add( getImage( serie, resolution, new Rectangle(), z, t, c, true ) );
		}
		return IcyBufferedImage.createFrom( images );
	}

	@Override
	public IcyBufferedImage getImage( int serie, int z, int t ) throws UnsupportedFormatException, IOException
	{
		final int sizeC = MetaDataUtil.getSizeC( getMetaData(), serie );
		final List< IcyBufferedImage > images = new ArrayList< IcyBufferedImage >();
		for (int c=0; c < sizeC; c++)
		{
			images.add( getImage( serie, 0, new Rectangle(), z, t, c, true ) );
		}
		return IcyBufferedImage.createFrom( images );
	}

	@Override
	public IcyBufferedImage getImage( int z, int t ) throws UnsupportedFormatException, IOException
	{
		int serie = 0;
		final int sizeC = MetaDataUtil.getSizeC( getMetaData(), serie );
		final List< IcyBufferedImage > images = new ArrayList< IcyBufferedImage >();
		for (int c=0; c < sizeC; c++)
		{
			images.add( getImage( serie, 0, new Rectangle(), z, t, c, true ) );
		}
		return IcyBufferedImage.createFrom( images );
	}

	@Override
	public String getOpened()
	{
		// An empty string means nothing is open.
		return ( hdf5ImageLoader_ != null ) ? hdf5ImageLoader_.getHdf5File().getAbsolutePath() : "";
	}

	@Override
	public boolean open( String path, int flags ) throws UnsupportedFormatException, IOException
	{
		final boolean isH5 = FileUtil.getFileExtension( path, false ).equals( "h5" );

		xmlFile_ = path;
		if ( isH5 )
			xmlFile_ = FileUtil.getDirectory( path ) + FileUtil.getFileName( path, false ) + ".xml";

		try
		{
			final ClassLoader loader = Thread.currentThread().getContextClassLoader();
			// The SpimData XML reader resolves classes through the thread's context class loader,
			// so the plugin loader is put in place for the load and the previous loader is put
			// back afterwards.
			Thread.currentThread().setContextClassLoader( PluginLoader.getLoader() );
			try
			{
				spimData_ = new XmlIoSpimDataMinimal().load( xmlFile_ );
			}
			finally
			{
				Thread.currentThread().setContextClassLoader( loader );
			}

			/* initialize the following
			 *   - converterSetups_
			 *   - sources_ */
			BigDataViewer.initSetups( spimData_, converterSetups_, sources_ );

			final BasicImgLoader basicImage = spimData_.getSequenceDescription().getImgLoader();
			// Only HDF5-backed descriptors are accepted. On this path spimData_ and sources_ are
			// already filled while hdf5ImageLoader_ stays unset.
			if ( !( basicImage instanceof Hdf5ImageLoader ) )
				return false;

			hdf5ImageLoader_ = ( Hdf5ImageLoader ) basicImage;
		}
		catch ( SpimDataException e )
		{
			throw new IOException( e.getMessage() );
		}

		return true;
	}

	@Override
	public boolean acceptFile( String path )
	{
		// A .h5 file is accepted by its extension alone. An .xml file is accepted only if it loads
		// as a SpimData description, and a load failure is printed and rejected.
		final boolean isH5 = FileUtil.getFileExtension( path, false ).equals( "h5" );
		final boolean isXML = FileUtil.getFileExtension( path, false ).equals( "xml" );

		boolean ret = false;
		if ( isH5 )
			ret = isH5;
		else if ( isXML )
		{
			/* Check that it can actually be loaded as a SpimData description. */
			try
			{
				final ClassLoader loader = Thread.currentThread().getContextClassLoader();
				Thread.currentThread().setContextClassLoader( PluginLoader.getLoader() );
				try
				{
					SpimDataMinimal spimData = new XmlIoSpimDataMinimal().load( path );
					if ( spimData != null ) { ret = true; }
				}
				finally
				{
					Thread.currentThread().setContextClassLoader( loader );
				}
			}
			catch ( SpimDataException e )
			{
				e.printStackTrace();
			}
		}
		return ret;
	}

	@Override
	public List< FileFilter > getFileFilters()
	{
		List<FileFilter> result = new ArrayList<FileFilter>();

		result.add( new ExtensionFileFilter( new String[] {"h5" }, "HDF5 BigDataViewer's images" ) );
		result.add( new ExtensionFileFilter( new String[] {"xml" }, "HDF5 image's descriptor file" ) );

		return result;
	}

	/**
	 * Each row holds the per-axis downsampling factors of one level. The result is null when
	 * setupId is not below the number of view setups.
	 */
	public double[][] getResolutions( int setupId )
	{
		int size = spimData_.getSequenceDescription().getViewSetups().size();
		if (setupId >= size) { return null; }
		return hdf5ImageLoader_.getSetupImgLoader( setupId ).getMipmapResolutions();
	}

	@Override
	public OMEXMLMetadata getOMEXMLMetaData() throws UnsupportedFormatException, IOException
	{
		return getMetaData();
	}
}
