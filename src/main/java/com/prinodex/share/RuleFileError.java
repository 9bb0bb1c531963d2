package com.prinodex.share;

/** A report list the program cannot use. */
public class RuleFileError extends Exception {
	public RuleFileError(String msg) {
		super(msg);
	}
}
