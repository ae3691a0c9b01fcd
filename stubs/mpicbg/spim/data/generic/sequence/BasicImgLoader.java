package mpicbg.spim.data.generic.sequence;

/** Replacement for the SpimData library's image loader type, which each image format implements. */
public interface BasicImgLoader
{
}
