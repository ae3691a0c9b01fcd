package icy.gui.frame.progress;

/** Plain stand-in for the host program's failure announcement: the message goes to stderr. */
public class FailedAnnounceFrame
{
	public FailedAnnounceFrame( String message )
	{
		System.err.println( message );
	}
}
