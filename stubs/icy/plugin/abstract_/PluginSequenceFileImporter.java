package icy.plugin.abstract_;

import icy.common.exception.UnsupportedFormatException;
import icy.image.IcyBufferedImage;

import java.awt.Rectangle;
import java.io.IOException;
import java.util.List;

import javax.swing.filechooser.FileFilter;

import loci.formats.ome.OMEXMLMetadataImpl;

import ome.xml.meta.OMEXMLMetadata;

/** Plain stand-in for the host program's base class of sequence file importer plug-ins. */
public abstract class PluginSequenceFileImporter
{
	/**
	 * Icy's PluginSequenceFileImporter also requires getThumbnail, getPixels, getTileWidth and
	 * getTileHeight through the interfaces it implements; this stub leaves them out.
	 */
	public abstract boolean acceptFile( String path );

	public abstract List< FileFilter > getFileFilters();

	public abstract boolean open( String path, int flags ) throws UnsupportedFormatException, IOException;

	public abstract String getOpened();

	public abstract void close() throws IOException;

	public abstract OMEXMLMetadataImpl getMetaData() throws UnsupportedFormatException, IOException;

	public abstract OMEXMLMetadata getOMEXMLMetaData() throws UnsupportedFormatException, IOException;

	public abstract IcyBufferedImage getImage( int serie, int resolution, Rectangle rectangle, int z, int t, int c ) throws UnsupportedFormatException, IOException;

	public abstract IcyBufferedImage getImage( int serie, int resolution, Rectangle rectangle, int z, int t ) throws UnsupportedFormatException, IOException;

	public abstract IcyBufferedImage getImage( int serie, int resolution, int z, int t, int c ) throws UnsupportedFormatException, IOException;

	public abstract IcyBufferedImage getImage( int serie, int resolution, int z, int t ) throws UnsupportedFormatException, IOException;

	public abstract IcyBufferedImage getImage( int serie, int z, int t ) throws UnsupportedFormatException, IOException;

	public abstract IcyBufferedImage getImage( int z, int t ) throws UnsupportedFormatException, IOException;
}
