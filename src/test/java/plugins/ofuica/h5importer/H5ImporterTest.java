/*
 * Builds a small HDF5 dataset and its XML descriptor once in a temporary folder, then drives
 * H5Importer through its public calls against them. Every stored pixel comes from value(), so a
 * test can recompute the expected value at any setup, time point, level and position instead of
 * keeping reference images. writeDataset runs before any test. The tests read the shared xml and
 * h5 files, and some add files of their own to the same folder.
 */
package plugins.ofuica.h5importer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import icy.common.exception.UnsupportedFormatException;
import icy.image.IcyBufferedImage;
import io.jhdf.HdfFile;
import io.jhdf.WritableHdfFile;
import io.jhdf.api.WritableGroup;

import java.awt.Rectangle;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import loci.formats.ome.OMEXMLMetadataImpl;
import ome.xml.model.enums.PixelType;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class H5ImporterTest
{
	// Level 0 is 40 x 24 x 16 (x, y, z); levels 1 and 2 are downsampled by 2 and 4.
	static final double[][] RESOLUTIONS = { { 1, 1, 1 }, { 2, 2, 2 }, { 4, 4, 4 } };
	/**
	 * These are the cell sizes per level in x,y,z. Level 1's 8 x 8 cells are what the region test
	 * crosses, and level 2's 5 x 3 matches the tile size that test expects.
	 */
	static final int[][] SUBDIVISIONS = { { 16, 8, 4 }, { 8, 8, 4 }, { 5, 3, 2 } };

	/**
	 * As a class rule, one folder is created before writeDataset and deleted after the last test,
	 * which is why the field is public and static.
	 */
	@ClassRule
	public static TemporaryFolder folder = new TemporaryFolder();
	static String xml, h5;

	/** The stored value: some are above 32767, so they read as negative shorts. */
	static int value( int setup, int t, int level, int x, int y, int z )
	{
		// For example, value(1, 1, 0, 39, 23, 15) = 39000 + 690 + 15 + 500 + 2000 = 42205. It is
		// stored as the short -23331 and read back as 42205 through & 0xFFFF; no value reaches
		// 65536.
		return 1000 * x + 30 * y + z + 500 * t + 2000 * setup + 100 * level;
	}

	static String descriptor( String format )
	{
		// Only the format attribute varies: "bdv.hdf5" gives the main dataset, and other values
		// check that open refuses them. With BasePath ".", the hdf5 path names data.h5 beside the
		// XML file.
		return "<SpimData version=\"0.2\"><BasePath type=\"relative\">.</BasePath><SequenceDescription><ImageLoader format=\"" + format + "\"><hdf5 type=\"relative\">data.h5</hdf5></ImageLoader>"
				+ "<ViewSetups><ViewSetup><id>0</id></ViewSetup><ViewSetup><id>1</id></ViewSetup></ViewSetups><Timepoints type=\"range\"><first>0</first><last>1</last></Timepoints></SequenceDescription></SpimData>";
	}

	/** Writes data.xml and data.h5 (2 setups, 2 time points, 3 levels) in the BigDataViewer layout. */
	@BeforeClass
	public static void writeDataset() throws IOException
	{
		h5 = folder.getRoot() + File.separator + "data.h5";
		xml = folder.getRoot() + File.separator + "data.xml";
		Files.write( new File( xml ).toPath(), descriptor( "bdv.hdf5" ).getBytes( StandardCharsets.UTF_8 ) );
		// s0N holds the resolutions and subdivisions of setup N, and t0000T/s0N/L/cells holds the
		// image of time point T, setup N, level L. The "s0" and "t0000" prefixes give the loader's
		// two- and five-digit names only for indices below 10.
		try (WritableHdfFile file = HdfFile.write( new File( h5 ).toPath() ))
		{
			for ( int s = 0; s < 2; s++ )
			{
				final WritableGroup setup = file.putGroup( "s0" + s );
				setup.putDataset( "resolutions", RESOLUTIONS );
				setup.putDataset( "subdivisions", SUBDIVISIONS );
			}
			for ( int t = 0; t < 2; t++ )
			{
				final WritableGroup timePoint = file.putGroup( "t0000" + t );
				for ( int s = 0; s < 2; s++ )
				{
					final WritableGroup setup = timePoint.putGroup( "s0" + s );
					for ( int l = 0; l < 3; l++ )
					{
						// Arrays are z,y,x, and each level halves every axis, so level 2 is 4 x 6
						// x 10.
						final short[][][] cells = new short[ 16 >> l ][ 24 >> l ][ 40 >> l ];
						for ( int z = 0; z < cells.length; z++ )
							for ( int y = 0; y < cells[ z ].length; y++ )
								for ( int x = 0; x < cells[ z ][ y ].length; x++ )
									cells[ z ][ y ][ x ] = ( short ) value( s, t, l, x, y, z );
						setup.putGroup( "" + l ).putDataset( "cells", cells );
					}
				}
			}
		}
	}

	/** Checks each pixel of image, read as unsigned, against the stored value at ( x0 + x, y0 + y, z ). */
	static void assertPlane( IcyBufferedImage image, int setup, int t, int level, int x0, int y0, int z )
	{
		// The importer must report unsigned data; & 0xFFFF then turns each short back into the
		// value written, with x fastest in the array.
		assertFalse( image.isSignedDataType() );
		final short[] data = ( short[] ) image.getDataXY( 0 );
		for ( int y = 0; y < image.getHeight(); y++ )
			for ( int x = 0; x < image.getWidth(); x++ )
				assertEquals( value( setup, t, level, x0 + x, y0 + y, z ), data[ x + image.getWidth() * y ] & 0xFFFF );
	}

	static H5Importer open( String path ) throws Exception
	{
		final H5Importer importer = new H5Importer();
		assertTrue( importer.open( path, 0 ) );
		return importer;
	}

	@Test
	public void acceptFile() throws IOException
	{
		final H5Importer importer = new H5Importer();
		final File broken = folder.newFile( "broken.xml" );
		Files.write( broken.toPath(), "<SpimData>".getBytes( StandardCharsets.UTF_8 ) );
		// A .h5 name is expected to pass without the file existing. The well-formed data.xml
		// passes, while an unclosed SpimData element or a .tif is refused.
		assertTrue( importer.acceptFile( "missing.h5" ) );
		assertTrue( importer.acceptFile( xml ) );
		assertFalse( importer.acceptFile( broken.getPath() ) );
		assertFalse( importer.acceptFile( folder.newFile( "image.tif" ).getPath() ) );
		assertEquals( 2, importer.getFileFilters().size() );
		assertTrue( importer.getFileFilters().get( 0 ).accept( new File( h5 ) ) );
		assertFalse( importer.getFileFilters().get( 0 ).accept( new File( xml ) ) );
		assertTrue( importer.getFileFilters().get( 1 ).accept( new File( xml ) ) );
	}

	@Test
	public void open() throws Exception
	{
		assertEquals( "", new H5Importer().getOpened() );
		// getOpened is "" before any open, and it names the HDF5 file even when the descriptor was
		// the path opened.
		assertEquals( new File( h5 ).getAbsolutePath(), open( h5 ).getOpened() );
		assertEquals( new File( h5 ).getAbsolutePath(), open( xml ).getOpened() );

		final File other = folder.newFile( "other.xml" );
		Files.write( other.toPath(), descriptor( "bdv.n5" ).getBytes( StandardCharsets.UTF_8 ) );
		// A descriptor of another format makes open return false, while a missing file must throw
		// IOException.
		assertFalse( new H5Importer().open( other.getPath(), 0 ) );
		try
		{
			new H5Importer().open( folder.getRoot() + File.separator + "missing.xml", 0 );
			fail();
		}
		catch ( IOException e )
		{
		}
	}

	@Test
	public void metaData() throws Exception
	{
		final H5Importer importer = open( xml );
		final OMEXMLMetadataImpl metaData = importer.getMetaData();
		assertEquals( 2, metaData.getImageCount() );
		assertEquals( "data (1)", metaData.getImageName( 1 ) );
		assertEquals( 40, metaData.getPixelsSizeX( 1 ).getValue().intValue() );
		assertEquals( 24, metaData.getPixelsSizeY( 1 ).getValue().intValue() );
		assertEquals( 16, metaData.getPixelsSizeZ( 1 ).getValue().intValue() );
		assertEquals( 2, metaData.getPixelsSizeT( 1 ).getValue().intValue() );
		assertEquals( 1, metaData.getPixelsSizeC( 1 ).getValue().intValue() );
		assertEquals( PixelType.INT16, metaData.getPixelsType( 1 ) );
		// getMetaData(2) describes the series at level 2: 40 / 4 = 10, 24 / 4 = 6 and 16 / 4 = 4.
		// Level 3 is past the stored ones and gives null. Serie 2 does not exist, because only
		// setups 0 and 1 do, so getResolutions gives null.
		final OMEXMLMetadataImpl coarse = importer.getMetaData( 2 );
		assertEquals( 10, coarse.getPixelsSizeX( 0 ).getValue().intValue() );
		assertEquals( 6, coarse.getPixelsSizeY( 0 ).getValue().intValue() );
		assertEquals( 4, coarse.getPixelsSizeZ( 0 ).getValue().intValue() );
		assertNull( importer.getMetaData( 3 ) );
		assertArrayEquals( RESOLUTIONS, importer.getResolutions( 1 ) );
		assertNull( importer.getResolutions( 2 ) );
	}

	@Test
	public void fullPlane() throws Exception
	{
		final H5Importer importer = open( xml );
		// The arguments are serie, level, z and t: setup 1 at full resolution, plane 5, time point
		// 1.
		final IcyBufferedImage image = importer.getImage( 1, 0, 5, 1 );
		assertEquals( 40, image.getWidth() );
		assertEquals( 24, image.getHeight() );
		assertPlane( image, 1, 1, 0, 0, 0, 5 );
		assertPlane( importer.getImage( 0, 1, 3, 0, 0 ), 0, 0, 1, 0, 0, 3 );
	}

	@Test
	public void region() throws Exception
	{
		final H5Importer importer = open( h5 );
		// Crosses the cell borders of level 1 at x = 8 and y = 8.
		final Rectangle rectangle = new Rectangle( 3, 2, 12, 7 );
		// The rectangle is in pixels of the level asked for, so assertPlane compares against level
		// 1 values offset by 3 and 2.
		final IcyBufferedImage image = importer.getImage( 0, 1, rectangle, 3, 1 );
		assertEquals( 12, image.getWidth() );
		assertEquals( 7, image.getHeight() );
		assertPlane( image, 0, 1, 1, 3, 2, 3 );
		assertArrayEquals( ( short[] ) image.getDataXY( 0 ), ( short[] ) importer.getPixels( 0, 1, rectangle, 3, 1, 0 ) );
		// Runs past the right and bottom edges of the 40 x 24 plane: rows keep the rectangle's width.
		final short[] edge = ( short[] ) importer.getImage( 0, 0, new Rectangle( 32, 16, 16, 16 ), 3, 1 ).getDataXY( 0 );
		for ( int y = 0; y < 16; y++ )
			for ( int x = 0; x < 16; x++ )
				assertEquals( x < 8 && y < 8 ? value( 0, 1, 0, 32 + x, 16 + y, 3 ) : 0, edge[ x + 16 * y ] & 0xFFFF );
		// The expected 5 x 3 is the cell size of the coarsest level in SUBDIVISIONS.
		assertEquals( 5, importer.getTileWidth( 0 ) );
		assertEquals( 3, importer.getTileHeight( 0 ) );
	}

	@Test
	public void thumbnail() throws Exception
	{
		// The middle z of the coarsest level (4 planes) at the middle time point.
		final IcyBufferedImage image = open( xml ).getThumbnail( 1 );
		assertEquals( 10, image.getWidth() );
		assertPlane( image, 1, 1, 2, 0, 0, 2 );
	}

	@Test
	public void levelsBeyondTheStoredOnes() throws Exception
	{
		final H5Importer importer = open( xml );
		// Level 4 (factor 16) is level 2 (factor 4) halved twice: each pixel is the mean of a 4x4 block.
		final IcyBufferedImage image = importer.getImage( 0, 4, 1, 0, 0 );
		assertEquals( 2, image.getWidth() );
		assertEquals( 1, image.getHeight() );
		final short[] data = ( short[] ) image.getDataXY( 0 );
		for ( int x = 0; x < 2; x++ )
			assertEquals( ( value( 0, 0, 2, 4 * x, 0, 1 ) + value( 0, 0, 2, 4 * x + 3, 3, 1 ) ) / 2, data[ x ] & 0xFFFF );

		// z 16 is one past the last level-0 plane. The test expects a full 40 x 24 plane of zeros,
		// not an error.
		final IcyBufferedImage blank = importer.getImage( 0, 0, 16, 0, 0 );
		assertEquals( 40 * 24, ( ( short[] ) blank.getDataXY( 0 ) ).length );
		for ( short v : ( short[] ) blank.getDataXY( 0 ) )
			assertEquals( 0, v );
		try
		{
			// getPixels must refuse level 3 with UnsupportedFormatException, even though getImage
			// above serves level 4.
			importer.getPixels( 0, 3, null, 0, 0, 0 );
			fail();
		}
		catch ( UnsupportedFormatException e )
		{
		}
	}

	@Test
	public void close() throws Exception
	{
		// As after a failed open: nothing to close.
		new H5Importer().close();
		final H5Importer importer = open( xml );
		importer.close();
		try
		{
			// After close, reads must fail with IOException instead of opening the file again.
			importer.getPixels( 0, 0, null, 0, 0, 0 );
			fail();
		}
		catch ( IOException e )
		{
		}
	}
}
