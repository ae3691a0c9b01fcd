package loci.formats.gui;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/** Replacement for the image format library's file filter: accepts folders and the given extensions. */
public class ExtensionFileFilter extends FileFilter
{
	private final String[] extensions;
	private final String description;

	public ExtensionFileFilter( String[] extensions, String description )
	{
		this.extensions = extensions;
		this.description = description;
	}

	@Override
	public boolean accept( File file )
	{
		for ( String extension : extensions )
			if ( file.getName().toLowerCase().endsWith( "." + extension.toLowerCase() ) )
				return true;
		return file.isDirectory();
	}

	@Override
	public String getDescription()
	{
		return description;
	}
}
