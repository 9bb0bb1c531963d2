package com.prinodex.set;

import com.prinodex.share.Parse;
import com.prinodex.share.S;
import com.prinodex.share.Sect;
import com.prinodex.share.symbol.Symbol;

// SD360x settings: each permitted value packs format, rate and pace as 0xFRP

final class P360 {

	static final int Permitted[];
	/**
	 * Each permitted value packs format, rate index and pace as fmt<<8 | rate<<4 | pace. The array
	 * order gives the table row order.
	 */
	static // get the permitted values
	{
		Parse p = new Parse(Symbol.SD360x_Permitted.getText());
		Permitted = new int[p.cnt()];
		for (int ia = 0; ia < p.cnt(); ia++) {
			Permitted[ia] = S.atoi(p.get(ia));
		}
	}

	// field names
	static final String F_360rate = "SampleRate";
	static final String F_360fmt = "SampleStorageFormat";
	static final String F_360pace = "PaceWidthDetection";
	static final String F_360x[] = new String[] { F_360rate, F_360fmt,
			F_360pace, };

	// display texts for each field

	static final String[] SD360rate = Symbol.ensureSymbol(
			"SD360x." + F_360rate).getTextList().toArrayS();
	static final String[] SD360fmt = Symbol.ensureSymbol(
			"SD360x." + F_360fmt).getTextList().toArrayS();
	static final String[] SD360pace = Symbol.ensureSymbol(
			"SD360x." + F_360pace).getTextList().toArrayS();

	// is the format correct?

	static int isGood(int v) {
		return S.inInt(v, Permitted);
	}

	static int isGood(Sect sect) {
		int fmt = sect.intValue(F_360fmt);
		// Rate is stored as display text and mapped back to its index; a negative lookup result is
		// treated as index 0.
		int rate = Math.max(0, S.inStr(sect.fieldValue(F_360rate), SD360rate));
		int pace = sect.intValue(F_360pace);
		// For example, fmt 1, rate 2 and pace 3 pack to 0x123. Rate and pace must stay below 16 or
		// they overlap.
		return isGood((fmt << 8) + (rate << 4) + pace);
	}

	// save a row in the matrix

	static void saveRow(Sect sect, int row, boolean save) {
		// A negative row uses the first permitted value.
		int val = Permitted[Math.max(row, 0)];

		int fmt = val >> 8;
		int rate = (val >> 4) & 0xf;
		int pace = val & 0xf;

		sect.setField(F_360fmt, fmt);
		sect.setField(F_360rate, SD360rate[rate]);
		sect.setField(F_360pace, pace);

		if (save)
			sect.key().write();
	}

	// fill the table rows and the headers

	static void dataHeaders(Object[][] data, String headers[]) {
		// Row data
		for (int ia = 0; ia < data.length; ia++) {
			Object d[] = data[ia];
			int val = Permitted[ia];

			int fmt = val >> 8;
			int rate = (val >> 4) & 0xf;
			int pace = val & 0xf;

			d[0] = SD360rate[rate];
			d[1] = SD360fmt[fmt];
			d[2] = SD360pace[pace];
		}

		// headers

		for (int ia = 0; ia < headers.length; ia++) {
			headers[ia] = Symbol.ensureSymbol("SD360." + F_360x[ia]).getText();
		}
	}

}
