package bdv.img.hdf5;

import bdv.img.cache.CachedCellImg;

import io.jhdf.HdfFile;
import io.jhdf.api.Dataset;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import mpicbg.spim.data.generic.sequence.BasicImgLoader;

import net.imglib2.Dimensions;
import net.imglib2.img.basictypeaccess.array.ShortArray;
import net.imglib2.img.cell.Cell;
import net.imglib2.img.cell.CellGrid;
import net.imglib2.type.numeric.integer.UnsignedShortType;

/**
 * Replacement for BigDataViewer's HDF5 image loader, reading that format's layout with jhdf:
 * s{setup:00}/resolutions and s{setup:00}/subdivisions (one x,y,z row a level), and the 16-bit
 * images t{time point id:00000}/s{setup:00}/{level}/cells, stored z,y,x. The file is opened on
 * first use.
 */
public class Hdf5ImageLoader implements BasicImgLoader
{
	private final File hdf5File;
	private final Map< Integer, SetupImgLoader > setupImgLoaders = new HashMap< Integer, SetupImgLoader >();
	private HdfFile hdf5 = null;

	public Hdf5ImageLoader( File hdf5File )
	{
		this.hdf5File = hdf5File;
	}

	public File getHdf5File()
	{
		return hdf5File;
	}

	public SetupImgLoader getSetupImgLoader( int setupId )
	{
		if ( hdf5 == null )
			hdf5 = new HdfFile( hdf5File );
		return setupImgLoaders.computeIfAbsent( setupId, id -> new SetupImgLoader( String.format( "s%02d", id ) ) );
	}

	public void close()
	{
		if ( hdf5 != null )
			hdf5.close();
		hdf5 = null;
		setupImgLoaders.clear();
	}

	public class SetupImgLoader
	{
		private final String setup;
		private final MipmapInfo mipmapInfo;
		private final Map< String, CachedCellImg< UnsignedShortType, ShortArray > > images = new HashMap< String, CachedCellImg< UnsignedShortType, ShortArray > >();

		SetupImgLoader( String setup )
		{
			this.setup = setup;
			mipmapInfo = new MipmapInfo( ( double[][] ) hdf5.getDatasetByPath( setup + "/resolutions" ).getData(), ( int[][] ) hdf5.getDatasetByPath( setup + "/subdivisions" ).getData() );
		}

		public MipmapInfo getMipmapInfo()
		{
			return mipmapInfo;
		}

		public double[][] getMipmapResolutions()
		{
			return mipmapInfo.getResolutions();
		}

		/** The x,y,z size at level 0. */
		public Dimensions getImageSize( int timepointId )
		{
			return getImage( timepointId, 0 );
		}

		public CachedCellImg< UnsignedShortType, ShortArray > getImage( int timepointId, int level )
		{
			return images.computeIfAbsent( timepointId + "/" + level, key -> openCells( hdf5.getDatasetByPath( String.format( "t%05d/%s/%d/cells", timepointId, setup, level ) ), mipmapInfo.getSubdivisions()[ level ] ) );
		}

		private CachedCellImg< UnsignedShortType, ShortArray > openCells( Dataset cells, int[] cellSize )
		{
			final int[] zyx = cells.getDimensions();
			final CellGrid grid = new CellGrid( new long[] { zyx[ 2 ], zyx[ 1 ], zyx[ 0 ] }, cellSize );
			// Cells come through the CachedCellImg stub, which keeps each loaded cell for the life
			// of the image. BigDataViewer's own cell cache holds cells through soft references, so
			// they can be dropped under memory pressure and read again.
			return new CachedCellImg< UnsignedShortType, ShortArray >( grid, new UnsignedShortType(), index ->
			{
				final long[] min = new long[ 3 ];
				final int[] size = new int[ 3 ];
				grid.getCellDimensions( index, min, size );
				final short[][][] block = ( short[][][] ) cells.getData( new long[] { min[ 2 ], min[ 1 ], min[ 0 ] }, new int[] { size[ 2 ], size[ 1 ], size[ 0 ] } );
				final short[] data = new short[ size[ 0 ] * size[ 1 ] * size[ 2 ] ];
				for ( int z = 0; z < size[ 2 ]; z++ )
					for ( int y = 0; y < size[ 1 ]; y++ )
						System.arraycopy( block[ z ][ y ], 0, data, size[ 0 ] * ( y + size[ 1 ] * z ), size[ 0 ] );
				return new Cell< ShortArray >( size, min, new ShortArray( data ) );
			} );
		}
	}
}
