/*
 * Keeps start-up state in static fields: arguments, work folder, resource folder and top frame.
 * Relative paths resolve against the work folder, resources are looked up under "/app/", and fatal
 * errors end the process. init0 must run before file and dirWork are used. init1 must run before
 * resource lookups, since _lang starts as "/". There are also string parsing helpers and window
 * sizing by text cells.
 */
package com.prinodex.share;

import com.prinodex.share.symbol.Symbol;

import java.awt.Cursor;
import java.awt.FontMetrics;
import java.awt.GraphicsEnvironment;
import java.awt.Toolkit;
import java.awt.Window;
import java.io.File;
import java.io.IOException;
import java.net.URL;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/** Static helpers: start-up, files, strings and windows. */
public class S {
	static String[] _argv = {};
	static String _dirWork, _lang = "/";
	static JFrame _top;

	// start

	public static void init0(String[] argv) {
		_argv = argv;
		// The current directory becomes absolute, uses forward slashes and ends with "/", so names
		// can be appended directly; C:\work gives "C:/work/".
		_dirWork = normalizePathSeparators(new File(System.getProperty("user.dir")).getAbsolutePath() + "/");
	}

	public static String[] argv() {
		return _argv;
	}

	/** Loads the text files of app; returns its resource folder. */
	public static String init1(String app, String ids, String help) {
		// getResourceLocator prepends this folder: app "scan" and name "ids.txt" give the
		// class-path resource "/scan/ids.txt".
		_lang = "/" + app + "/";
		Symbol.load(getResourceLocator(ids), getResourceLocator(help));
		return _lang;
	}

	public static String dirRes() {
		return "/";
	}

	public static String dirWork() {
		return _dirWork;
	}

	public static String iniFname() {
		return _dirWork + "h4w.ini";
	}

	public static boolean isM2() {
		return setting("m2");
	}

	public static boolean is5x() {
		return setting("5x");
	}

	private static boolean setting(String name) {
		// Reads h4w.ini afresh on every call; a missing [settings] section is added in memory
		// only, never written.
		return new Key(iniFname()).getSection("settings").booleanValue(name, Sect.EFieldReturnBehavior.Fake);
	}

	public static URL getResourceLocator(String name) {
		// Class.getResource gives null when no such resource exists.
		return S.class.getResource(_lang + name);
	}

	/** Runs the program app found on PATH in the work folder; a failure to start is only reported. */
	public static void jexec(String app, boolean wait, String[] argv) {
		String[] cmd = new String[argv.length + 1];
		cmd[0] = app;
		System.arraycopy(argv, 0, cmd, 1, argv.length);
		try {
			// inheritIO sends the child's output to this process's console; the child runs in the
			// work folder.
			Process p = new ProcessBuilder(cmd).directory(new File(_dirWork)).inheritIO().start();
			if (wait)
				p.waitFor();
		} catch (IOException | InterruptedException e) {
			System.err.println(app + ": " + e.getMessage());
		}
	}

	public static void fatal(String msg) {
		System.err.println(msg);
		// In headless mode, the message goes only to stderr.
		if (!GraphicsEnvironment.isHeadless())
			JOptionPane.showMessageDialog(null, msg, "Error", JOptionPane.ERROR_MESSAGE);
		// The message dialog is modal, so the exit with status 1 happens only after the user
		// closes it.
		System.exit(1);
	}

	public static void saveAndExit() {
		System.exit(0);
	}

	// files: a relative path is taken from the work folder

	public static File file(String path) {
		File f = new File(path);
		// Before init0, _dirWork is null and the File(null, path) constructor uses the path as
		// given.
		return f.isAbsolute() ? f : new File(_dirWork, path);
	}

	public static String buildFileName(String dir, String name) {
		return normalizePathSeparators(dir + "/" + name);
	}

	public static String normalizePathSeparators(String path) {
		// "C:\a\\b" becomes "C:/a/b", and buildFileName("x/", "n") joins to "x//n", which becomes
		// "x/n".
		return path.replace('\\', '/').replaceAll("/{2,}", "/");
	}

	public static boolean isFile(String f) {
		return file(f).isFile();
	}

	public static boolean isFile(String dir, String f) {
		return new File(file(dir), f).isFile();
	}

	/** A file of at least minSize bytes. */
	public static boolean isFile(String dir, String f, int minSize) {
		return isFile(dir, f) && new File(file(dir), f).length() >= minSize;
	}

	/** An empty or missing file. */
	public static boolean isFile0(String f) {
		// File.length is 0 for a missing file, so a missing file counts too.
		return file(f).length() == 0;
	}

	public static boolean isDirAbs(String dir) {
		return new File(dir).isAbsolute();
	}

	public static boolean rm(String f) {
		return file(f).delete();
	}

	public static boolean mkdir(String dir, boolean parents) {
		return parents ? file(dir).mkdirs() : file(dir).mkdir();
	}

	// strings

	public static boolean isBlank(String s) {
		return s == null || s.trim().isEmpty();
	}

	/** Leading integer, decimal or 0x hex; 0 when none. */
	public static int atoi(String s) {
		s = s == null ? "" : s.trim();
		boolean neg = s.startsWith("-");
		// i skips one sign character, and a 0x or 0X after it switches to base 16. Digits are read
		// until the first non-digit: "-0x1F" gives -31, "12abc" gives 12, "abc" gives 0.
		int i = neg || s.startsWith("+") ? 1 : 0, radix = 10, v = 0, d;
		if (s.startsWith("0x", i) || s.startsWith("0X", i)) {
			radix = 16;
			i += 2;
		}
		for (; i < s.length() && (d = Character.digit(s.charAt(i), radix)) >= 0; i++)
			v = v * radix + d;
		return neg ? -v : v;
	}

	public static boolean atob(String s) {
		// Any nonzero number, or a first character of t, T, y or Y, is true: "Yes" and "2" give
		// true; "0" and "" give false.
		return atoi(s) != 0 || !isBlank(s) && "tTyY".indexOf(s.trim().charAt(0)) >= 0;
	}

	public static String ltoa(long v) {
		return Long.toString(v);
	}

	public static String ltoa(long v, int width, boolean zeroPad) {
		String s = Long.toString(v);
		// Pads on the left up to width, so ltoa(7, 3, true) gives "007"; longer values are not
		// cut.
		while (s.length() < width)
			s = (zeroPad ? "0" : " ") + s;
		return s;
	}

	/** Decimal comma to dot. */
	public static String loc2dec(String s) {
		return s.replace(',', '.');
	}

	public static int inInt(int v, int[] a) {
		for (int i = 0; i < a.length; i++)
			if (a[i] == v)
				return i;
		return -1;
	}

	public static int inStr(String s, String[] a) {
		for (int i = 0; i < a.length; i++)
			if (a[i].equals(s))
				return i;
		return -1;
	}

	/** The middle value of the three. */
	public static int range(int a, int b, int c) {
		// Gives the median in any order of arguments: range(5, 1, 10) gives max(1, min(5, 10)) =
		// 5, and range(0, 15, 10) gives 10.
		return Math.max(Math.min(a, b), Math.min(Math.max(a, b), c));
	}

	public static String help(String name) {
		return Symbol.ensureSymbol(name).getHelpText();
	}

	public static String ifAnd(String name) {
		return ifAnd(Symbol.ensureSymbol(name));
	}

	/** The text without its '&'; Sect._and gets the character after it (0 when none). */
	public static String ifAnd(Symbol sym) {
		String t = sym.getText();
		int i = t.indexOf('&');
		// "&File" yields "File" with mnemonic 'F'. A trailing '&' counts as not found and leaves
		// the text as it is, with _and 0. The result sits in Sect's static fields, so callers read
		// Sect._and right after this call, before another call replaces it.
		Sect._andFound = i >= 0 && i < t.length() - 1;
		Sect._and = Sect._andFound ? t.charAt(i + 1) : 0;
		return Sect._andFound ? t.substring(0, i) + t.substring(i + 1) : t;
	}

	// windows

	public static void setTopFrame(JFrame f) {
		_top = f;
	}

	public static JFrame getTopFrame() {
		return _top;
	}

	private static FontMetrics metrics() {
		JLabel l = new JLabel();
		// A fresh JLabel carries the look and feel's default label font.
		return l.getFontMetrics(l.getFont());
	}

	/** Sizes win to rows x cols text cells of the default font and centers it. */
	public static void centerWinRowCol(Window win, int rows, int cols) {
		FontMetrics fm = metrics();
		// With 'M' 10 pixels wide and 16-pixel lines, 4 rows by 50 columns give 500 x 64,
		// including the window insets. A null reference centers the window on the screen.
		win.setSize(cols * fm.charWidth('M'), rows * fm.getHeight());
		win.setLocationRelativeTo(null);
	}

	public static boolean isHiW() {
		// True when the screen is more than 1000 pixels tall.
		return Toolkit.getDefaultToolkit().getScreenSize().height > 1000;
	}

	/** Height of n text lines. */
	public static int hl(int n) {
		return n * metrics().getHeight();
	}

	public static void focus(Window win) {
		win.toFront();
		win.requestFocus();
	}

	public static void working(boolean on) {
		// Does nothing until setTopFrame has been called.
		if (_top != null)
			_top.setCursor(Cursor.getPredefinedCursor(on ? Cursor.WAIT_CURSOR : Cursor.DEFAULT_CURSOR));
	}

	/** 1: saving starts, 0: done. */
	public static void msgSaved(int state) {
		working(state != 0);
	}

	/** A shown, non-modal message: content pane > JPanel > JLabel(text). */
	public static JDialog msg(String text, int type) {
		// Not modal, so the caller keeps running and closes it through the returned dialog.
		JDialog d = new JDialog(_top, false);
		JPanel p = new JPanel();
		p.add(new JLabel(text));
		d.getContentPane().add(p);
		centerWinRowCol(d, 4, 50);
		d.setVisible(true);
		return d;
	}
}
