package loci.formats.ome;

/** Replacement for the image format library's OME-XML metadata: ome-xml's own class under this name. */
public class OMEXMLMetadataImpl extends ome.xml.meta.OMEXMLMetadataImpl
{
}
