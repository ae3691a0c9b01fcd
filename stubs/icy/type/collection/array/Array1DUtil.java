package icy.type.collection.array;

import icy.type.DataType;

/** Plain stand-in for the host program's helpers on 1-D primitive arrays. */
public class Array1DUtil
{
	public static Object createArray( DataType dataType, int size )
	{
		switch ( dataType )
		{
		case BYTE:
			return new byte[ size ];
		case SHORT:
			return new short[ size ];
		case INT:
			return new int[ size ];
		case LONG:
			return new long[ size ];
		case FLOAT:
			return new float[ size ];
		default:
			return new double[ size ];
		}
	}

	/** The value at index, integer data read as unsigned unless signed is set. */
	public static double getValue( Object array, int index, boolean signed )
	{
		final double value = java.lang.reflect.Array.getDouble( array, index );
		if ( signed || value >= 0 || !( array instanceof byte[] || array instanceof short[] || array instanceof int[] ) )
			return value;
		return value + ( ( array instanceof byte[] ) ? 0x100 : ( array instanceof short[] ) ? 0x10000 : 0x100000000L );
	}

	public static void setValue( Object array, int index, double value )
	{
		if ( array instanceof byte[] )
			( ( byte[] ) array )[ index ] = ( byte ) ( long ) value;
		else if ( array instanceof short[] )
			( ( short[] ) array )[ index ] = ( short ) ( long ) value;
		else if ( array instanceof int[] )
			( ( int[] ) array )[ index ] = ( int ) ( long ) value;
		else if ( array instanceof long[] )
			( ( long[] ) array )[ index ] = ( long ) value;
		else if ( array instanceof float[] )
			( ( float[] ) array )[ index ] = ( float ) value;
		else
			( ( double[] ) array )[ index ] = value;
	}
}
