package bdv.spimdata;

import bdv.img.hdf5.Hdf5ImageLoader;

import java.io.File;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import mpicbg.spim.data.SpimDataException;
import mpicbg.spim.data.sequence.TimePoint;
import mpicbg.spim.data.sequence.TimePoints;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Replacement for BigDataViewer's XML reader. It reads the BasePath, the ImageLoader (an
 * Hdf5ImageLoader for format "bdv.hdf5", none for any other), the ViewSetup ids and the
 * Timepoints of type "range".
 */
public class XmlIoSpimDataMinimal
{
	public SpimDataMinimal load( String xmlFilename ) throws SpimDataException
	{
		try
		{
			final File xml = new File( xmlFilename ).getAbsoluteFile();
			final Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse( xml ).getDocumentElement();
			final Path basePath = xml.getParentFile().toPath().resolve( text( root, "BasePath" ) );
			final Element imageLoader = element( root, "ImageLoader" );
			// Any format but "bdv.hdf5" yields a null image loader here. spim_data's reader
			// instead builds the loader registered for that format.
			final Hdf5ImageLoader hdf5ImageLoader = imageLoader.getAttribute( "format" ).equals( "bdv.hdf5" ) ? new Hdf5ImageLoader( basePath.resolve( text( imageLoader, "hdf5" ) ).normalize().toFile() ) : null;

			final List< Integer > viewSetups = new ArrayList< Integer >();
			final NodeList setups = root.getElementsByTagName( "ViewSetup" );
			for ( int i = 0; i < setups.getLength(); i++ )
				viewSetups.add( Integer.valueOf( text( ( Element ) setups.item( i ), "id" ) ) );

			final Element range = element( root, "Timepoints" );
			final List< TimePoint > timePoints = new ArrayList< TimePoint >();
			// The Timepoints type attribute is not checked here, while spim_data also reads the
			// "list" and "pattern" types.
			for ( int t = Integer.parseInt( text( range, "first" ) ); t <= Integer.parseInt( text( range, "last" ) ); t++ )
				timePoints.add( new TimePoint( t ) );

			return new SpimDataMinimal( new SequenceDescriptionMinimal( new TimePoints( timePoints ), viewSetups, hdf5ImageLoader ) );
		}
		catch ( Exception e )
		{
			// A missing file, bad XML, or an absent element or number.
			throw new SpimDataException( e );
		}
	}

	private static Element element( Element parent, String tag )
	{
		return ( Element ) parent.getElementsByTagName( tag ).item( 0 );
	}

	private static String text( Element parent, String tag )
	{
		return element( parent, tag ).getTextContent().trim();
	}
}
