package bdv;

import bdv.img.hdf5.Hdf5ImageLoader;
import bdv.spimdata.SequenceDescriptionMinimal;
import bdv.spimdata.SpimDataMinimal;
import bdv.tools.brightness.ConverterSetup;
import bdv.viewer.SourceAndConverter;

import java.util.List;

import mpicbg.spim.data.sequence.TimePoints;

import net.imglib2.type.numeric.integer.UnsignedShortType;

/** Replacement for BigDataViewer: only the setting up of the sources of a dataset. */
public class BigDataViewer
{
	/** Adds one converter setup and one source per view setup, in order; sources read from the HDF5 image loader. */
	public static void initSetups( SpimDataMinimal spimData, List< ConverterSetup > converterSetups, List< SourceAndConverter< ? > > sources )
	{
		final SequenceDescriptionMinimal seq = spimData.getSequenceDescription();
		final TimePoints timePoints = seq.getTimePoints();
		for ( final int setupId : seq.getViewSetups() )
		{
			converterSetups.add( new ConverterSetup() );
			sources.add( new SourceAndConverter< UnsignedShortType >( ( t, level ) -> ( ( Hdf5ImageLoader ) seq.getImgLoader() ).getSetupImgLoader( setupId ).getImage( timePoints.getTimePointsOrdered().get( t ).getId(), level ) ) );
		}
	}
}
