package bdv.tools.brightness;

/** Replacement for BigDataViewer's display settings of one view setup; none are modelled here. */
public class ConverterSetup
{
}
