package icy.sequence;

import icy.type.DataType;

import ome.xml.meta.OMEXMLMetadata;
import ome.xml.model.primitives.PositiveInteger;

/** Plain stand-in for the host program's metadata helpers: one OME Image with its Pixels a serie. */
public class MetaDataUtil
{
	public static void setNumSerie( OMEXMLMetadata metaData, int num )
	{
		for ( int serie = metaData.getImageCount(); serie < num; serie++ )
		{
			metaData.setImageID( "Image:" + serie, serie );
			metaData.setPixelsID( "Pixels:" + serie, serie );
		}
	}

	public static void setName( OMEXMLMetadata metaData, int serie, String name )
	{
		metaData.setImageName( name, serie );
	}

	public static void setSizeX( OMEXMLMetadata metaData, int serie, int value )
	{
		metaData.setPixelsSizeX( new PositiveInteger( value ), serie );
	}

	public static void setSizeY( OMEXMLMetadata metaData, int serie, int value )
	{
		metaData.setPixelsSizeY( new PositiveInteger( value ), serie );
	}

	public static void setSizeZ( OMEXMLMetadata metaData, int serie, int value )
	{
		metaData.setPixelsSizeZ( new PositiveInteger( value ), serie );
	}

	public static void setSizeT( OMEXMLMetadata metaData, int serie, int value )
	{
		metaData.setPixelsSizeT( new PositiveInteger( value ), serie );
	}

	public static void setSizeC( OMEXMLMetadata metaData, int serie, int value )
	{
		metaData.setPixelsSizeC( new PositiveInteger( value ), serie );
	}

	public static void setDataType( OMEXMLMetadata metaData, int serie, DataType dataType )
	{
		metaData.setPixelsType( dataType.toPixelType(), serie );
	}

	public static int getSizeZ( OMEXMLMetadata metaData, int serie )
	{
		return metaData.getPixelsSizeZ( serie ).getValue().intValue();
	}

	public static int getSizeT( OMEXMLMetadata metaData, int serie )
	{
		return metaData.getPixelsSizeT( serie ).getValue().intValue();
	}

	public static int getSizeC( OMEXMLMetadata metaData, int serie )
	{
		return metaData.getPixelsSizeC( serie ).getValue().intValue();
	}
}
