package icy.file;

import java.io.File;

/** Plain stand-in for the host program's file path helpers. */
public class FileUtil
{
	/** The path up to and including its last separator, or "" when it has none. */
	public static String getDirectory( String path )
	{
		return path.substring( 0, Math.max( path.lastIndexOf( '/' ), path.lastIndexOf( File.separatorChar ) ) + 1 );
	}

	public static String getFileName( String path, boolean withExtension )
	{
		final String name = path.substring( getDirectory( path ).length() );
		final int dot = name.lastIndexOf( '.' );
		return ( withExtension || dot < 0 ) ? name : name.substring( 0, dot );
	}

	public static String getFileExtension( String path, boolean withDot )
	{
		final String name = getFileName( path, true );
		final int dot = name.lastIndexOf( '.' );
		return ( dot < 0 ) ? "" : name.substring( withDot ? dot : dot + 1 );
	}
}
