package bdv.img.cache;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.imglib2.img.basictypeaccess.DataAccess;
import net.imglib2.img.cell.Cell;
import net.imglib2.img.cell.CellGrid;
import net.imglib2.img.cell.LazyCellImg;
import net.imglib2.type.NativeType;

/** Replacement for BigDataViewer's cached cell image: an imglib2 cell image whose cells are loaded once and kept. */
public class CachedCellImg< T extends NativeType< T >, A extends DataAccess > extends LazyCellImg< T, A >
{
	public CachedCellImg( CellGrid grid, T type, Get< Cell< A > > loader )
	{
		super( grid, type, cache( loader ) );
	}

	private static < C > Get< C > cache( Get< C > loader )
	{
		final Map< Long, C > cells = new ConcurrentHashMap< Long, C >();
		return index -> cells.computeIfAbsent( index, loader::get );
	}
}
