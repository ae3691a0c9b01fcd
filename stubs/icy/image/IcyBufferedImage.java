package icy.image;

import java.util.ArrayList;
import java.util.List;

/** Plain stand-in for the host program's image: a width, a height, one primitive array a channel. */
public class IcyBufferedImage
{
	private final int width;
	private final int height;
	private final List< Object > channels = new ArrayList< Object >();
	private final boolean signed;

	/** A one-channel image over data, a primitive array of width * height pixels, x fastest. */
	public IcyBufferedImage( int width, int height, Object data, boolean signed )
	{
		this.width = width;
		this.height = height;
		this.signed = signed;
		channels.add( data );
	}

	/** One image holding the channels of the given images, in order. */
	public static IcyBufferedImage createFrom( List< IcyBufferedImage > images )
	{
		final IcyBufferedImage first = images.get( 0 );
		final IcyBufferedImage result = new IcyBufferedImage( first.width, first.height, first.getDataXY( 0 ), first.signed );
		for ( int i = 1; i < images.size(); i++ )
			result.channels.addAll( images.get( i ).channels );
		return result;
	}

	public int getWidth()
	{
		return width;
	}

	public int getHeight()
	{
		return height;
	}

	public int getSizeC()
	{
		return channels.size();
	}

	public Object getDataXY( int c )
	{
		return channels.get( c );
	}

	public boolean isSignedDataType()
	{
		return signed;
	}
}
