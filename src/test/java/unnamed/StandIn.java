package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Component;
import java.awt.Container;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;
import java.util.concurrent.Callable;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.UndeclaredThrowableException;

import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.plaf.ColorUIResource;

import org.junit.jupiter.api.extension.AfterEachCallback;
import org.junit.jupiter.api.extension.ExtensionContext;

/** The stand-ins of stubs/ run as processes for a test (@RegisterExtension); stopped after each test. */
public class StandIn implements AfterEachCallback {
	private final ArrayList<Process> processes = new ArrayList<Process>();
	/** The output of the stand-in started last, after its first line. */
	public BufferedReader output;

	/** Runs the game server stand-in on a free port; returns the port. */
	public int start() throws IOException {
		return start("stubs/GameServer.java", "0");
	}

	/** Runs java with the words (options, program, arguments); returns the port its first output line ends with. */
	public int start(String... words) throws IOException {
		ArrayList<String> command = new ArrayList<String>();
		command.add(System.getProperty("java.home") + File.separator + "bin" + File.separator + "java");
		command.addAll(Arrays.asList(words));
		Process p = new ProcessBuilder(command).redirectErrorStream(true).start();
		processes.add(p);
		output = new BufferedReader(new InputStreamReader(p.getInputStream()));
		String line = output.readLine();
		return Integer.parseInt(line.substring(line.lastIndexOf(' ') + 1));
	}

	public void stop() {
		for (Process p : processes)
			p.destroy();
	}

	public void afterEach(ExtensionContext context) {
		stop();
	}

	/** The program's messages (shown as their numbers), no stored settings, and the look values the windows read. */
	static void setUpWindows() {
		Messages.setBundle(new AprilFoolsSettings("org.garbefen.cgoban.res.Res", Locale.US, false));
		Settings.init(null);
		UIManager.put("org.garbefen.fontH", Integer.valueOf(12));
		UIManager.put("org.garbefen.stdBg", new ColorUIResource(0xc0c0c0));
	}

	/** Waits until the condition, checked on the event thread, holds. */
	static void waitFor(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 200 && !call(condition); i++)
			Thread.sleep(50);
		assertTrue(call(condition));
	}

	/** The first component of the type in the component tree, or null. */
	static <T> T find(Container c, Class<T> type) {
		for (Component child : c.getComponents()) {
			Object found = type.isInstance(child) ? child
				: child instanceof Container ? find((Container) child, type) : null;
			if (found != null)
				return type.cast(found);
		}
		return null;
	}

	/** A call that may throw. */
	interface Task {
		void run() throws Exception;
	}

	/** Runs the task on the event thread, where the program calls the session and handles its packets. */
	static void onEdt(Task task) throws Exception {
		call(() -> {
			task.run();
			return null;
		});
	}

	/** Returns what the call returns on the event thread; what it throws is thrown here. */
	static <T> T call(Callable<T> c) throws Exception {
		Object[] result = new Object[1];
		try {
			SwingUtilities.invokeAndWait(() -> {
				try {
					result[0] = c.call();
				} catch (RuntimeException e) {
					throw e;
				} catch (Exception e) {
					throw new UndeclaredThrowableException(e);
				}
			});
		} catch (InvocationTargetException e) {
			Throwable t = e.getCause() instanceof UndeclaredThrowableException ? e.getCause().getCause() : e.getCause();
			if (t instanceof Error)
				throw (Error) t;
			throw (Exception) t;
		}
		return (T) result[0];
	}

	/** A session with the client's readers; its events, and those of its games and lectures, are kept in a queue. */
	static class Session extends ArchiveFileStore implements GameEventListener {
		final LinkedBlockingQueue<Event> events = new LinkedBlockingQueue<Event>();

		/** Connects; the login ends in event 86 or 87. */
		Session(int port, String user, String password) {
			super(user, password, (short) 0, 0L, new SwingTaskQueue(), new SocketConnection("localhost", port));
			addListener(this);
			start();
		}

		public void onEvent(Event e) {
			if (e.type == 96 || e.type == 120) // as ClientWindow does: a new game or lecture is followed
				((GameObject) e.data).addListener(this);
			events.add(e);
		}

		/** Logs in with the password "pw". */
		Session(int port, String user) throws InterruptedException {
			this(port, user, "pw");
			await(86);
		}

		/** Waits for the first event of the type; fails on a session end before it. */
		Event await(int type) throws InterruptedException {
			while (true) {
				Event e = events.poll(20, TimeUnit.SECONDS);
				assertNotNull(e, "no event " + type);
				if (e.type == type)
					return e;
				assertNotEquals(87, e.type, "ended: " + e.data);
			}
		}

		/** Waits until the server has handled everything sent before (a sync sent from the event thread). */
		void sync() throws Exception {
			LinkedBlockingQueue<Object> synced = new LinkedBlockingQueue<Object>();
			onEdt(() -> addTask(() -> synced.add("")));
			assertNotNull(synced.poll(20, TimeUnit.SECONDS));
		}

		/** Opens the room list of category 0 and joins the room listed first. */
		ActionItem joinFirstRoom() throws Exception {
			onEdt(() -> getChannelSet(0).addListener(events::add));
			ActionItem room = (ActionItem) await(83).data;
			onEdt(() -> {
				room.addListener(events::add);
				room.open();
			});
			assertSame(room, await(15).source);
			return room;
		}
	}
}
