package com.prinodex.set;

import com.prinodex.share.CP;
import com.prinodex.share.Key;
import com.prinodex.share.S;
import com.prinodex.share.Sect;
import com.prinodex.share.symbol.Symbol;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

public class Mod {

	// preferences Key in a file

	static final String Desc = "Description";

	// data

	String _dir = Dir._dir;
	ArrayList<String> _file = new ArrayList<String>();
	ArrayList<String> _desc = new ArrayList<String>();

	public Mod() {
		List();
	}

	// list the available modification files

	void List() {
		File f = new File(_dir);
		String list[] = f.list();
		// File.list returns null when _dir is not a readable directory; that case goes to S.fatal
		// before the loop.
		if (list == null) {
			S.fatal(_dir);
		}

		_file.clear();
		_desc.clear();
		// Sorted by the original names, so the lists follow file name order; the names are
		// stored as they are, and only the extension test ignores case.
		Arrays.sort(list);
		for (int ia = 0; ia < list.length; ia++) {
			String fname = list[ia];
			if (fname.toLowerCase(Locale.US).endsWith(".mod"))				// have modification file?
			{
				// found an modification file, does it have a Description=?
				Key key = new Key(_dir + fname, Key.KST.Kfatal);
				String desc = key.getSectionZero()
						.fieldValue(Desc, Sect.EFieldReturnBehavior.Null);
				// Files without a Description are skipped. _file and _desc are always added to and
				// removed from together, so one index addresses both.
				if (desc != null) {
					_file.add(fname);
					_desc.add(desc);
				}
			}
		}
	}

	// create a new modification file with the data from index selected

	void New(int index) {
		String desc = Symbol.Set_Description_New.getText();
		String to = null;
		String from = _file.get(index);
		// Takes the first name from r000.mod upward that is not yet a file in _dir.
		for (int ia = 0; ia < 1000; ia++) {
			to = "r" + S.ltoa(ia, 3, true) + ".mod";
			if (!S.isFile(_dir, to, 0)) {
				break;
			}
		}
		CP.cp(_dir + from, _dir + to, CP.Fatal);

		Key key = new Key(_dir + to, Key.KST.Kfatal);
		key.getSectionZero().setField(Desc, desc);
		key.write();

		// add the new file to the list
		_file.add(to);
		_desc.add(desc);
	}

	// find the description of a modification file in memory

	String Fname2Desc(String fname) {
		String result = null;
		if (fname != null) {
			for (int ia = 0; ia < _file.size(); ia++) {
				if (_file.get(ia).equalsIgnoreCase(fname)) {
					result = _desc.get(ia);
					break;
				}
			}
		}
		return result;
	}

	// delete a previously created modification file from disk

	void Del(int index) {
		S.rm(_dir + _file.get(index));
		_file.remove(index);
		_desc.remove(index);
	}

	// open the modification file at index

	Key Get(int index) {
		return new Key(_dir + _file.get(index), Key.KST.Kfatal);
	}

}
