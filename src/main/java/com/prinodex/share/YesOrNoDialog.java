package com.prinodex.share;

import com.prinodex.share.symbol.Symbol;

import javax.swing.JOptionPane;
import javax.swing.UIManager;

/** A modal Yes/No question. */
public class YesOrNoDialog {
	/** msg "$Name" shows the text of Symbol Name; def is the answer Enter gives. True = Yes. */
	public static boolean ask(String msg, boolean def) {
		if (msg.startsWith("$"))
			msg = Symbol.ensureSymbol(msg.substring(1)).getText();
		Object[] o = { UIManager.getString("OptionPane.yesButtonText"), UIManager.getString("OptionPane.noButtonText") };
		return JOptionPane.showOptionDialog(S.getTopFrame(), msg, UIManager.getString("OptionPane.titleText"),
				JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, null, o, o[def ? 0 : 1]) == 0;
	}
}
