package com.prinodex.test;

import com.prinodex.share.S;

import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.function.Predicate;
import java.util.stream.Stream;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;

/** Base of the tests: a fresh output folder, a copy of the sample install, Swing look-ups. */
public class NEMTestBase {
	private File out;

	/** A fresh folder under target/ for this test. */
	public File getTestOutputDiretory() throws IOException {
		if (out == null) {
			out = new File("target/test-output/" + getClass().getSimpleName()).getAbsoluteFile();
			if (out.exists())
				try (Stream<Path> s = Files.walk(out.toPath())) {
					s.sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
				}
			out.mkdirs();
		}
		return out;
	}

	/** Copies install/ into the output folder and returns the copy (the work folder). */
	public File copyInstall() throws IOException {
		Path from = new File("install").getAbsoluteFile().toPath(), to = getTestOutputDiretory().toPath().resolve("work");
		try (Stream<Path> s = Files.walk(from)) {
			for (Path p : (Iterable<Path>) s::iterator)
				Files.copy(p, to.resolve(from.relativize(p).toString()));
		}
		return to.toFile();
	}

	/** Starts the program in this JVM on a copy of the install, as main does before it builds its window. */
	public File startInProcess(String... argv) throws IOException {
		File work = copyInstall();
		System.setProperty("user.dir", work.getPath());
		S.init0(argv);
		S.init1("set", "ids.ini", "help.ini");
		return work;
	}

	/** Starts the program as a separate process in dir, with stubs/ on PATH. */
	public static Process startMain(File dir, String... argv) throws IOException {
		String[] cmd = new String[argv.length + 4];
		cmd[0] = System.getProperty("java.home") + "/bin/java";
		cmd[1] = "-cp";
		cmd[2] = System.getProperty("java.class.path");
		cmd[3] = "com.prinodex.set.SettingsMainFrame";
		System.arraycopy(argv, 0, cmd, 4, argv.length);
		ProcessBuilder pb = new ProcessBuilder(cmd).directory(dir);
		pb.environment().put("PATH", new File("stubs").getAbsolutePath() + File.pathSeparator + System.getenv("PATH"));
		return pb.start();
	}

	/** Waits up to 10 s for a showing window that matches. */
	public static Window waitWindow(Predicate<Window> p) throws InterruptedException {
		for (int i = 0; i < 200; i++) {
			for (Window w : Window.getWindows())
				if (w.isShowing() && p.test(w))
					return w;
			Thread.sleep(50);
		}
		throw new AssertionError("window not shown");
	}

	/** The first button below c whose text or action command is name. */
	public static AbstractButton button(Container c, String name) {
		for (java.awt.Component k : c.getComponents()) {
			if (k instanceof AbstractButton && (name.equals(((AbstractButton) k).getText())
					|| name.equals(((AbstractButton) k).getActionCommand())))
				return (AbstractButton) k;
			if (k instanceof Container) {
				AbstractButton b = button((Container) k, name);
				if (b != null)
					return b;
			}
		}
		return null;
	}

	/** Clicks the named button of w on the event thread; returns once the click has run or opened a modal dialog. */
	public static void click(Window w, String name) throws Exception {
		AbstractButton b = button(w, name);
		if (b == null)
			throw new AssertionError("no button " + name);
		SwingUtilities.invokeLater(b::doClick);
		sync();
	}

	/** Waits until the events queued so far have run (also while a modal dialog shows). */
	public static void sync() throws Exception {
		SwingUtilities.invokeAndWait(() -> { });
	}
}
