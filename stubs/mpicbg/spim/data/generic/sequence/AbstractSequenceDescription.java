package mpicbg.spim.data.generic.sequence;

import java.util.List;

import mpicbg.spim.data.sequence.TimePoints;

/**
 * Replacement for the SpimData library's sequence description: the time points, view setups
 * (V) and image loader (L) of a dataset. View descriptions (D) are not modelled.
 */
public abstract class AbstractSequenceDescription< V, D, L extends BasicImgLoader >
{
	private final TimePoints timePoints;
	private final List< V > viewSetups;
	private final L imgLoader;

	public AbstractSequenceDescription( TimePoints timePoints, List< V > viewSetups, L imgLoader )
	{
		this.timePoints = timePoints;
		this.viewSetups = viewSetups;
		this.imgLoader = imgLoader;
	}

	public TimePoints getTimePoints()
	{
		return timePoints;
	}

	public List< V > getViewSetups()
	{
		return viewSetups;
	}

	public L getImgLoader()
	{
		return imgLoader;
	}
}
