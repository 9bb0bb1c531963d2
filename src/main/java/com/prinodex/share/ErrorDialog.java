package com.prinodex.share;

import java.awt.Component;

import javax.swing.JOptionPane;

/** A modal error message naming the exception. */
public class ErrorDialog {
	public static void showDialog(Component parent, String msg, Exception e) {
		e.printStackTrace();
		JOptionPane.showMessageDialog(parent, msg + "\n" + e, "Error", JOptionPane.ERROR_MESSAGE);
	}
}
