package bdv.spimdata;

import java.util.List;

import mpicbg.spim.data.generic.sequence.AbstractSequenceDescription;
import mpicbg.spim.data.generic.sequence.BasicImgLoader;
import mpicbg.spim.data.sequence.TimePoints;

/** Replacement for BigDataViewer's sequence description, whose view setups are kept as their ids. */
public class SequenceDescriptionMinimal extends AbstractSequenceDescription< Integer, Object, BasicImgLoader >
{
	public SequenceDescriptionMinimal( TimePoints timePoints, List< Integer > viewSetups, BasicImgLoader imgLoader )
	{
		super( timePoints, viewSetups, imgLoader );
	}
}
