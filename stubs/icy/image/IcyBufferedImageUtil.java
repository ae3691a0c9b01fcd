package icy.image;

import icy.type.collection.array.Array1DUtil;

import java.util.ArrayList;
import java.util.List;

/** Plain stand-in for the host program's image operations. */
public class IcyBufferedImageUtil
{
	/** Halves width and height: each pixel is the mean of its 2x2 block, truncated for integer data. */
	public static IcyBufferedImage downscaleBy2( IcyBufferedImage image, boolean processAlpha )
	{
		final int w = image.getWidth() / 2;
		final int h = image.getHeight() / 2;
		final List< IcyBufferedImage > channels = new ArrayList< IcyBufferedImage >();
		for ( int c = 0; c < image.getSizeC(); c++ )
		{
			final Object in = image.getDataXY( c );
			final Object out = java.lang.reflect.Array.newInstance( in.getClass().getComponentType(), w * h );
			for ( int y = 0; y < h; y++ )
				for ( int x = 0; x < w; x++ )
				{
					double sum = 0;
					for ( int i = 0; i < 4; i++ )
						sum += Array1DUtil.getValue( in, ( 2 * x + i % 2 ) + image.getWidth() * ( 2 * y + i / 2 ), image.isSignedDataType() );
					Array1DUtil.setValue( out, x + w * y, sum / 4 );
				}
			channels.add( new IcyBufferedImage( w, h, out, image.isSignedDataType() ) );
		}
		return IcyBufferedImage.createFrom( channels );
	}
}
