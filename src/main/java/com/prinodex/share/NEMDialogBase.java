/*
 * Holds one shared constant: the Escape key stroke with no modifier keys.
 */
package com.prinodex.share;

import java.awt.event.KeyEvent;

import javax.swing.KeyStroke;

/** What dialogs share. */
public class NEMDialogBase {
	public static final KeyStroke _esc = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
}
