package com.prinodex.share;

import javax.swing.JFrame;

/** The main window of a program. */
public class NEMMainFrame extends JFrame {
	public NEMMainFrame(String title) {
		super(title);
	}
}
