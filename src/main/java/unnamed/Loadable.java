package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * Covers objects that read their state from a stream and write it to a SaveStore.
 */
public abstract interface Loadable
{
	void load(DataInputStream in)throws IOException;
	void save(SaveStore store);
}
