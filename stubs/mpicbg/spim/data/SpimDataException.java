package mpicbg.spim.data;

/** Replacement for the SpimData library's exception: a dataset description could not be read. */
public class SpimDataException extends Exception
{
	public SpimDataException( Throwable cause )
	{
		super( cause );
	}
}
