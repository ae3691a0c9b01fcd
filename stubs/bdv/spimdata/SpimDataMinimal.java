package bdv.spimdata;

/** Replacement for BigDataViewer's dataset model: its sequence description. */
public class SpimDataMinimal
{
	private final SequenceDescriptionMinimal sequenceDescription;

	public SpimDataMinimal( SequenceDescriptionMinimal sequenceDescription )
	{
		this.sequenceDescription = sequenceDescription;
	}

	public SequenceDescriptionMinimal getSequenceDescription()
	{
		return sequenceDescription;
	}
}
