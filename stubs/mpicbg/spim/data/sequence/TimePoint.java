package mpicbg.spim.data.sequence;

/** Replacement for the SpimData library's time point. */
public class TimePoint
{
	private final int id;

	public TimePoint( int id )
	{
		this.id = id;
	}

	public int getId()
	{
		return id;
	}
}
