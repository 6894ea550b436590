/*
 * ActionStore subclass that supplies the concrete readers for an archive: records through
 * RecordStreamReader, headers through SgfNode.read, blocks through BodyReader, and pages through
 * ChunkReader or GameRecordNode. The page and block readers are built on the store's inherited
 * source, while the record and header readers work from the stream alone.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

public class ArchiveFileStore extends ActionStore {
    // forces AppConfig to be initialised
    static {
        AppConfig.DEFAULT_TYPE.toString();
    }

    public ArchiveFileStore(final String user, final String password, final short flags, final long cookie, final TaskQueue queue, final StreamEndpoint endpoint) {
        super(user, password, flags, cookie, queue, endpoint);
    }

    @Override
    protected KeyedObjectSet readRecord(final DataInputStream stream,
                                        final Connection connection)
            throws IOException {
        return new RecordStreamReader(stream, connection);
    }

    @Override
    public GameNode readPage(final DataInputStream stream, final int pageNumber, final IndexedConstant kind)
            throws IOException {
        // IndexedConstant.NONE selects ChunkReader, which is given no kind; any other kind builds
        // a GameRecordNode that carries it.
        return kind == IndexedConstant.NONE ? new ChunkReader(this.source, pageNumber, stream) : new GameRecordNode(this.source, kind, pageNumber, stream);
    }

    @Override
    protected GameRecord readHeader(final DataInputStream stream) throws IOException {
        return SgfNode.read(stream);
    }

    @Override
    protected AbstractMessage newBlock(final int index,
                                       final long position,
                                       final GameRecord record) {
        return new BodyReader(this.source, index, position, record);
    }
}
