/*
 * Runs one client session over a StreamEndpoint. readLoop connects, opens a compressed input and a
 * plain output, then reads length-prefixed packets and queues each one on the TaskQueue as an
 * event of type 8. Meanwhile send writes outgoing packets and pingLoop keeps the link from going
 * idle. The reading, sending and pinging threads share output, finished, lastActivity and
 * errorMessage, and change them under this object's monitor; notifyAll on it wakes the ping loop.
 * When reading ends for any reason, the streams are closed, an event of type 9 carries
 * errorMessage, and the scheduler is stopped.
 */
package unnamed;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInput;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.HashSet;
import java.util.zip.InflaterInputStream;

public class Connection implements ItemReader
  {
    /**
     * Numbers the sync requests. Because it is a short, the increment wraps from 32767 to -32768,
     * so the keys built from it repeat after 65536 requests.
     */
    private short sequence = 0;
    private Identifier root;
    private Object pendingObject;
    private GameEventListener handler;
    final TaskQueue scheduler;
    
    /**
     * Maps "sync:" plus a sequence number to the Runnable that runSync later removes and runs.
     */
    public final HashMap pendingSyncs = new HashMap();
    
    public final NamedItemSet[] buffers = new NamedItemSet[3];
    /**
     * readItem uses this to keep one Identifier per path, so repeated reads of a path return the
     * same object.
     */
    private final ReferenceCache cache = new ReferenceCache(true);
    public final HashMap objects = new HashMap();
    public final HashSet objectSet = new HashSet();
    
    private final StreamEndpoint channel;
    private String errorMessage  = null;

    private final GameEventListener listener;
    private boolean flushScheduled = false;
    private DataInputStream input;

    /**
     * Volatile because stop and isStopped read and write it without holding the monitor.
     */
    private volatile boolean stopped = false;

    private OutputStream output;
    private boolean finished = false;
    private boolean flushing = false;
    private int retries = 0;
    
    /**
     * Time of the last send in milliseconds. Its starting value of 0 makes the first pass of the
     * ping loop send at once.
     */
    private long lastActivity = 0;

    public Connection(StreamEndpoint channel, GameEventListener listener, TaskQueue scheduler) {
        this.channel = channel;
        this.listener = listener;
        this.scheduler = scheduler;
        for (int i=0; i<3; i++) {
            buffers[i] =  new NamedItemSet();
        }
    }
    
    /** Start the reading thread */
    public void start() {
        this.scheduler.flush();
        new Thread(new BoardStartTask(this)).start();
    }

    /** Cause reading or writing to stop */
    public void shutdown() {
        // Idempotent: only the first call closes the channel. notifyAll wakes a ping loop blocked
        // in wait, so it sees finished and exits.
        synchronized(this) {
            if (finished) return;
            finished = true;
            channel.close();
            notifyAll();
        }
    }


    public void send(ByteWriter w) {
        synchronized(this) {
            // Sends are dropped silently once an error is recorded, before readLoop opens the
            // output, and after its finally block clears it.
            if (errorMessage != null || this.output == null) return;
            // The first send wakes any thread waiting on this monitor. Because the monitor is held
            // until send returns, the woken thread then sees the updated lastActivity.
            if (lastActivity == 0) {
                this.notifyAll();
            }
            lastActivity = System.currentTimeMillis();
            try {
            	w.writeTo(this.output);
              	this.output.flush();
            } catch (IOException e) {
                e.printStackTrace();
                errorMessage = Messages.getFormattedObject(2031923652, e.getMessage());
                this.shutdown();
            }
	    // A BoardRefreshTask thread is started only while flushScheduled is false, and setting the
	    // flag here stops later sends from starting another.
	    if (!this.flushScheduled) {
                this.flushScheduled = true;
            	new Thread(new BoardRefreshTask(this)).start();
	    }
        }
    }
   
    // Sends a keep-alive packet whenever 70 seconds pass without traffic
    private void pingLoop() {
        try {
            // The loop holds the monitor throughout, but wait releases it, so send and shutdown
            // can run between checks. Example: lastActivity 1,000,000 and now 1,030,000 give
            // remaining 40,000, so the thread sleeps 40 s unless woken.
            synchronized(this) {
                while (!finished && this.output != null) {
                    long now = System.currentTimeMillis();
                    long remaining = this.lastActivity + 70000L - now;
                    if (remaining <= 0) {
                        send(new ByteWriter((short) 1));
                        lastActivity = now;
                        // Resetting to a full 70 s keeps the wait time positive; wait(0) would
                        // block until notified.
                        remaining = 70000L;
                    }
                    wait(remaining);
                }
            }
            return;
        } catch(Throwable e) {
            dispatch(new Event(this, 10, e));
            return;
        }
    }

    public void dispatch(Event e) {
        // Events are queued on the scheduler instead of being delivered on the calling thread.
        this.scheduler.submit(new EventDispatchRunnable(this, e));
    }
    
    void setHandler(Object o, GameEventListener l) {
        this.pendingObject = o;
        this.handler = l;
    }

    /** The listener waiting for the challenge its user posted (ActionItem.submit), once. */
    GameEventListener takeHandler() {
        // Clearing through setHandler also drops pendingObject.
        GameEventListener l = handler;
        setHandler(null, null);
        return l;
    }

    public Identifier getRoot() {
        return root;
    }

    public void setRoot(Identifier root) {
        this.root = root;
    }

    private void readLoop() {
        try {
            // A non-null connect result is taken as an error message. The loop returns before
            // opening any stream, and the finally block still reports it.
            errorMessage = channel.connect();
            if (errorMessage != null) return;
            // The raw bytes are buffered, passed through ChunkedInputStream, then inflated, so
            // every read below sees inflated data. The output is not compressed.
            input = new DataInputStream(new InflaterInputStream(new ChunkedInputStream(this, new BufferedInputStream(channel.openInput()))));
            output = new DataOutputStream(channel.openOutput());
            while (!finished) {
                // readShort is signed, so first words from 0x8000 to 0xFFFF give negative lengths.
                // readPacket rejects those with an IOException, which ends the loop.
                int s = input.readShort();
                if (s == 0x7fff) {
                    //Length extends past first two bytes
                    s = input.readInt();
                }
               byte[] ba = readPacket(input, s);
               // Each packet gets its own byte array, so the handler can parse it later without
               // touching the live stream.
               dispatch(new Event(this, 8, new DataInputStream(new ByteArrayInputStream(ba))));
           }
            
        } catch(IOException e) {
            synchronized(this) {
            
                // Only the first error is kept. An EOF, or an exception without a message, is
                // reported with the fixed text in place of the exception message.
                if (errorMessage == null) {
                    if (e.getMessage() != null && ((e instanceof EOFException) == false)) {
                        errorMessage = Messages.getFormattedObject(2031923652, e.getMessage());
                    } else {
                        errorMessage = Messages.getString(2031923680); 
                    }
                }
                this.shutdown();
            }
        } finally {
            synchronized(this) {
                // Streams are closed only if the input was opened. Nulling them makes later sends
                // return early and ends the ping loop.
                if (input != null) {
                    try {
                        input.close();
                        output.close();
                    } catch (IOException e) {};
                    input = null;
                    output = null;
                    this.notifyAll();
                }
            }
            // This is reached on every exit path; errorMessage is null here only if no error was
            // recorded.
            this.dispatch(new Event(this, 9, errorMessage));
            this.scheduler.stop();
        }
    }
    // Reads a packet body of the given length, growing the buffer as data arrives
    private static byte[] readPacket(DataInputStream in, int length) throws IOException {
        // A negative length is rejected before anything is read.
        if (length < 0) throw new IOException();
        // Reading at most 8192 bytes at a time makes memory grow with the bytes actually received,
        // not with the declared length. For example, length 20000 is read as 8192, 8192 and 3616.
        // Length 0 returns an empty array without reading.
        int chunk = Math.min(length, 8192);
        ByteArrayOutputStream out = new ByteArrayOutputStream(chunk);
        byte[] buf = new byte[chunk];
        int remaining = length;
        while (remaining > 0) {
            int n = Math.min(remaining, buf.length);
            in.readFully(buf, 0, n);
            out.write(buf, 0, n);
            remaining -= n;
        }
        return out.toByteArray();
    }

    public void sendSync(Runnable r) {
        // Packet type 28 carries the new sequence number. The packet is sent before its callback
        // is stored.
        ByteWriter w = new ByteWriter((short) 28);
        w.writeShort(++this.sequence);
        this.send(w);
        // put returns an earlier entry only when the same key is still pending, which needs the
        // short to have wrapped.
        if (pendingSyncs.put("sync:" + this.sequence, r) != null) 
            throw new IllegalArgumentException(); //Should be impossible
    }
    
    /**
     * The entry is removed before it runs, so each callback runs at most once. A number with no
     * pending entry yields null, and calling run on it throws NullPointerException.
     */
    public void runSync(int i) {
        ((Runnable)pendingSyncs.remove("sync:" + i)).run();
    }
    
    public void stop() {
        // Only sets the flag that isStopped reads; unlike shutdown, it leaves the channel open.
        this.stopped = true;
    }
    
    public Identifier readItem(DataInput r) throws IOException {
        String path = r.readUTF();
        // An empty path means no item: null is returned without reading the flags, so such a
        // record is shorter.
        if (path.length()==0) return null;
        int flags = r.readInt();
        // A cached Identifier for a known path is updated in place with the new flags, so anything
        // holding the earlier object sees the change.
        Identifier i = (Identifier) cache.get(path);
        if (i == null) {
            i = new Identifier(path, flags);
            cache.put(path, i);
        } else {
            i.setFlags(flags);
        }
        return i;
    }

    /**
     * Package-level static entry points let other classes in this package reach the private loops
     * and fields.
     */
    static void runReadLoop(Connection connection) {
        connection.readLoop();
    }

    static void runPingLoop(Connection connection) {
        connection.pingLoop();
    }

    static GameEventListener getListener(Connection connection) {
        return connection.listener;
    }

    static boolean isFlushing(Connection connection) {
        return connection.flushing;
    }

    static boolean setFlushing(Connection connection, boolean flushing) {
        connection.flushing = flushing;
        return flushing;
    }

    static boolean isFinished(Connection connection) {
        return connection.finished;
    }

    static boolean isStopped(Connection connection) {
        return connection.stopped;
    }
}
