package mpicbg.spim.data.sequence;

import java.util.List;

/** Replacement for the SpimData library's time points of a dataset, in order. */
public class TimePoints
{
	private final List< TimePoint > timePoints;

	public TimePoints( List< TimePoint > timePoints )
	{
		this.timePoints = timePoints;
	}

	public List< TimePoint > getTimePointsOrdered()
	{
		return timePoints;
	}

	public int size()
	{
		return timePoints.size();
	}
}
