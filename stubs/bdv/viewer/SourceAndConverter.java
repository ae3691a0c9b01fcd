package bdv.viewer;

/** Replacement for BigDataViewer's source with its display converter; the converter is not modelled. */
public class SourceAndConverter< T >
{
	private final Source< T > spimSource;

	public SourceAndConverter( Source< T > spimSource )
	{
		this.spimSource = spimSource;
	}

	public Source< T > getSpimSource()
	{
		return spimSource;
	}
}
