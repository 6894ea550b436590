/*
 * A KeyedObjectSet whose entries are each read from the data stream by SgfNode.read; construction
 * is left to the superclass.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

public class RecordStreamReader extends KeyedObjectSet
{
    public RecordStreamReader(DataInputStream in, Connection c)
    throws IOException
    {
        super(in, c);
    }

    protected GameRecord readEntry(DataInputStream in)
    throws IOException
    {
        return SgfNode.read(in);
    }

} // class RecordStreamReader
