/*
 * Runs each path given to main through an H5Importer as the host program would. It prints the file
 * filters, checks acceptFile and opens the file, then for every serie in the OME metadata prints
 * the sizes, mipmap resolutions and tile size. It then reads four images and prints each one's
 * size and value range. A path that is refused or fails to open is reported and skipped; once its
 * series are read, the importer is closed.
 */
import icy.image.IcyBufferedImage;
import icy.type.collection.array.Array1DUtil;

import java.awt.Rectangle;
import java.util.Arrays;

import javax.swing.filechooser.FileFilter;

import ome.xml.meta.OMEXMLMetadata;

import plugins.ofuica.h5importer.H5Importer;

/**
 * The start: does the host program's part when a user opens each dataset path given and looks at
 * it, printing what the importer reports and reads.
 */
public class H5ImporterExample
{
	public static void main( String[] paths ) throws Exception
	{
		for ( String path : paths )
		{
			final H5Importer importer = new H5Importer();
			for ( FileFilter filter : importer.getFileFilters() )
				System.out.println( "filter: " + filter.getDescription() );
			if ( !importer.acceptFile( path ) )
			{
				System.out.println( path + ": not accepted" );
				continue;
			}
			System.out.println( path + ": accepted" );
			try
			{
				// open can fail in two ways: it returns false for an accepted file it cannot read,
				// such as a descriptor of another format in the tests, and it throws for a missing
				// file. Either way the path is skipped.
				if ( !importer.open( path, 0 ) )
				{
					System.out.println( path + ": not opened" );
					continue;
				}
			}
			catch ( Exception e )
			{
				System.out.println( path + ": not opened: " + e );
				continue;
			}
			System.out.println( "opened: " + importer.getOpened() );

			final OMEXMLMetadata metaData = importer.getOMEXMLMetaData();
			for ( int serie = 0; serie < metaData.getImageCount(); serie++ )
			{
				final int sizeZ = metaData.getPixelsSizeZ( serie ).getValue();
				System.out.println( "serie " + serie + ": " + metaData.getImageName( serie ) + ", SizeX " + metaData.getPixelsSizeX( serie ) + ", SizeY " + metaData.getPixelsSizeY( serie ) + ", SizeZ " + sizeZ
						+ ", SizeT " + metaData.getPixelsSizeT( serie ) + ", SizeC " + metaData.getPixelsSizeC( serie ) + ", pixel type " + metaData.getPixelsType( serie ) );
				final double[][] resolutions = importer.getResolutions( serie );
				System.out.println( "  resolutions " + Arrays.deepToString( resolutions ) );
				final int tileWidth = importer.getTileWidth( serie );
				final int tileHeight = importer.getTileHeight( serie );
				System.out.println( "  tile " + tileWidth + " x " + tileHeight );

				// The level one step coarser than the coarsest stored, and the middle plane of that stored level.
				final double[] coarsest = resolutions[ resolutions.length - 1 ];
				// With factors 1, 2 and 4 as in the test dataset, log2 of 4 is 2, so coarser is 3.
				final int coarser = ( int ) Math.round( Math.log( coarsest[ 0 ] ) / Math.log( 2 ) ) + 1;
				print( "thumbnail", importer.getThumbnail( serie ) );
				print( "plane z " + sizeZ / 2 + " t 0", importer.getImage( serie, 0, sizeZ / 2, 0 ) );
				// For the test dataset the tile is 5 x 3, the cell size of the coarsest stored
				// level.
				print( "tile at 0,0", importer.getImage( serie, 0, new Rectangle( 0, 0, tileWidth, tileHeight ), sizeZ / 2, 0 ) );
				// The z index of a level past the stored ones counts planes of the coarsest stored
				// level: 16 / 4 gives 4 planes, and the middle one is 2.
				print( "level " + coarser, importer.getImage( serie, coarser, ( int ) ( sizeZ / coarsest[ 2 ] ) / 2, 0 ) );
			}
			importer.close();
		}
	}

	private static void print( String what, IcyBufferedImage image )
	{
		double min = Double.MAX_VALUE;
		// It starts at -Double.MAX_VALUE because Double.MIN_VALUE is the smallest positive double
		// and would hide data that is all negative.
		double max = -Double.MAX_VALUE;
		for ( int c = 0; c < image.getSizeC(); c++ )
			for ( int i = 0; i < image.getWidth() * image.getHeight(); i++ )
			{
				// Integers are read as unsigned unless the image is marked signed, so 16-bit
				// values above 32767 print as positive.
				final double value = Array1DUtil.getValue( image.getDataXY( c ), i, image.isSignedDataType() );
				min = Math.min( min, value );
				max = Math.max( max, value );
			}
		System.out.println( "  " + what + ": " + image.getWidth() + " x " + image.getHeight() + ", min " + min + ", max " + max );
	}
}
