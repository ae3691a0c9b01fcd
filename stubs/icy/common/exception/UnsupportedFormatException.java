package icy.common.exception;

/** Plain stand-in for the host program's exception: the file format is not supported. */
public class UnsupportedFormatException extends Exception
{
	public UnsupportedFormatException( String message )
	{
		super( message );
	}
}
