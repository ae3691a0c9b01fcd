package icy.type;

import ome.xml.model.enums.PixelType;

/** Plain stand-in for the host program's pixel data types: the Java primitive types. */
public enum DataType
{
	// OME has no 64-bit integer pixel type.
	BYTE( PixelType.INT8 ), SHORT( PixelType.INT16 ), INT( PixelType.INT32 ), LONG( null ), FLOAT( PixelType.FLOAT ), DOUBLE( PixelType.DOUBLE );

	private final PixelType pixelType;

	DataType( PixelType pixelType )
	{
		this.pixelType = pixelType;
	}

	public DataType getJavaType()
	{
		return this;
	}

	public PixelType toPixelType()
	{
		return pixelType;
	}
}
