package icy.plugin;

/** Plain stand-in for the host program's plug-in loader. */
public class PluginLoader
{
	/** The class loader that loaded the plug-ins: here, the application's own. */
	public static ClassLoader getLoader()
	{
		return PluginLoader.class.getClassLoader();
	}
}
