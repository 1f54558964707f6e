package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * Covers objects that read their state from a stream and react to scene events.
 */
public abstract interface Loadable
{
	void load(DataInputStream in)throws IOException;
	void save(SaveStore store);
}
