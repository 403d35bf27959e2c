package gui;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.Permission;
import java.util.ArrayList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Drives the program in tests as a user would: a fresh home folder, the option panes and file
 * choosers answered, System.exit on the event thread caught.
 */
public final class GuiDriver {

	/** The messages of every option pane shown, in order. */
	public static final List<String> messages = new CopyOnWriteArrayList<>();
	/** The answer given to every option pane. */
	public static volatile int answer = JOptionPane.YES_OPTION;
	/** Files picked in the next file choosers; an empty queue cancels the chooser. */
	public static final Queue<File> files = new ConcurrentLinkedQueue<>();
	public static final AtomicInteger exits = new AtomicInteger();
	public static Path home;

	private GuiDriver() {
	}

	/**
	 * Points user.home at a new temporary folder, so the program writes to home/.FlowIO/app/, and
	 * starts answering dialogs. Call before any program class is loaded.
	 */
	@SuppressWarnings("removal")
	public static Path newHome() throws IOException {
		home = Files.createTempDirectory("flowio-home");
		System.setProperty("user.home", home.toString());
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				// only the program's own exit, on the event thread; the test runner ends the JVM
				if (!SwingUtilities.isEventDispatchThread()) {
					return;
				}
				exits.incrementAndGet();
				throw new SecurityException("exit " + status);
			}
		});
		Thread watcher = new Thread(() -> {
			while (true) {
				try {
					Thread.sleep(50);
					SwingUtilities.invokeAndWait(GuiDriver::answerDialogs);
				} catch (Exception e) {
					return;
				}
			}
		});
		watcher.setDaemon(true);
		watcher.start();
		return home;
	}

	public static Path appHome() {
		return home.resolve(".FlowIO").resolve("app");
	}

	private static void answerDialogs() {
		for (Window w : Window.getWindows()) {
			if (!(w instanceof JDialog) || !w.isShowing()) {
				continue;
			}
			JOptionPane pane = find(w, JOptionPane.class, p -> true);
			if (pane != null && pane.getValue() == JOptionPane.UNINITIALIZED_VALUE) {
				messages.add(String.valueOf(pane.getMessage()));
				pane.setValue(answer);
				continue;
			}
			JFileChooser chooser = find(w, JFileChooser.class, c -> true);
			if (chooser != null) {
				File f = files.poll();
				if (f == null) {
					chooser.cancelSelection();
				} else {
					chooser.setSelectedFile(f);
					chooser.approveSelection();
				}
			}
		}
	}

	/** Starts the program as main() does and waits for the start window. */
	public static void startProgram() throws Exception {
		AppFrameEntryPoint.main(new String[0]);
		waitFor(() -> AppFrameEntryPoint.window != null && AppFrameEntryPoint.window.frame.isShowing());
	}

	/** Starts the program and opens the demo company from the start window's list. */
	public static void openDemoCompany() throws Exception {
		startProgram();
		javax.swing.JList<?> list = (javax.swing.JList<?>) field(AppFrameEntryPoint.class, "lst_compList");
		onEdt(() -> list.setSelectedIndex(0));
		click(AppFrameEntryPoint.window.frame, AppFrameEntryPoint.rsBundle_Language.getString("BtnOpenLabel"));
		waitFor(() -> showing(AppFrameCompanyManager.class) != null);
	}

	/** Runs the code on the event thread and waits for it. */
	public static void onEdt(Runnable r) throws Exception {
		SwingUtilities.invokeAndWait(r);
	}

	public static void waitFor(BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 20000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			Thread.sleep(50);
		}
	}

	/** The first component of the type below root that the test accepts, or null. */
	public static <T extends Component> T find(Component root, Class<T> type, Predicate<T> test) {
		List<T> all = findAll(root, type);
		for (T c : all) {
			if (test.test(c)) {
				return c;
			}
		}
		return null;
	}

	public static <T extends Component> List<T> findAll(Component root, Class<T> type) {
		List<T> found = new ArrayList<>();
		if (type.isInstance(root)) {
			found.add(type.cast(root));
		}
		if (root instanceof Container) {
			for (Component c : ((Container) root).getComponents()) {
				found.addAll(findAll(c, type));
			}
		}
		return found;
	}

	/** Clicks the button with the text below root, on the event thread. */
	public static void click(Component root, String text) throws Exception {
		AbstractButton b = find(root, AbstractButton.class, x -> text.equals(x.getText()));
		if (b == null) {
			throw new AssertionError("no button " + text);
		}
		onEdt(b::doClick);
	}

	/** The showing window of the type, or null. */
	public static <T extends Window> T showing(Class<T> type) {
		for (Window w : Window.getWindows()) {
			if (type.isInstance(w) && w.isShowing()) {
				return type.cast(w);
			}
		}
		return null;
	}

	/** A field of the object (or static field of the class), private ones too. */
	public static Object field(Object owner, String name) throws Exception {
		Class<?> c = owner instanceof Class ? (Class<?>) owner : owner.getClass();
		while (c != null) {
			try {
				java.lang.reflect.Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return f.get(owner instanceof Class ? null : owner);
			} catch (NoSuchFieldException e) {
				c = c.getSuperclass();
			}
		}
		throw new NoSuchFieldException(name);
	}
}
