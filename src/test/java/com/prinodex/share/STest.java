/*
 * Loads the text files once, then checks symbol lookup and fallback, ampersand mnemonics and the
 * helpers range, atoi and loc2dec.
 */
package com.prinodex.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.prinodex.share.symbol.Symbol;

import org.junit.BeforeClass;
import org.junit.Test;

public class STest {

	@BeforeClass
	public static void texts() {
		// The paths are relative, so the tests depend on the working folder.
		S.init1("set", "ids.ini", "help.ini");
	}

	@Test
	public void symbolKeysIgnoreCaseAndMissingTextFallsBack() {
		// Lookup ignores case and maps the dot to an underscore.
		assertSame(Symbol.Settings_Tabs, Symbol.ensureSymbol("SETTINGS.tabs"));
		assertEquals("Settings_Tabs", Symbol.Settings_Tabs.name());
		assertEquals("main", Symbol.Settings_Tabs.getTextList().get(0));
		assertEquals("Oxi", Symbol.ensureSymbol("Tab.Oxi").getText());
		assertEquals("Diary", Symbol.ensureSymbol("tab.LIST.h.Diary").getText());
		assertEquals("Oximetry", S.help("TAB.oxi"));
		Symbol none = Symbol.ensureSymbol("Tab.How");
		// A key with no text returns itself as text and has no help.
		assertEquals("Tab.How", none.getText());
		assertNull(none.getHelpText());
	}

	@Test
	public void ifAndStripsAmpersandAndSetsMnemonic() {
		assertEquals("Exit", S.ifAnd("menu.file.exit"));
		// The mnemonic lives in static fields of Sect, which each ifAnd call overwrites, so these
		// checks must follow their call.
		assertTrue(Sect._andFound);
		assertEquals('x', Sect._and);
		assertEquals("Main", S.ifAnd(Symbol.ensureSymbol("tab.main")));
		// A text with no ampersand resets the flag and sets the letter to 0.
		assertFalse(Sect._andFound);
		assertEquals(0, Sect._and);
	}

	@Test
	public void rangeIsTheMiddleValue() {
		// as (lo, hi, v)
		assertEquals(4, S.range(-1, 4, 7));
		// The result is the middle of the three values in any order: -3 lies below -1, so -1.
		assertEquals(-1, S.range(-1, 4, -3));
		assertEquals(2, S.range(-1, 4, 2));
		// as (lo, v, hi)
		assertEquals(0, S.range(0, -1, 5));
		assertEquals(5, S.range(0, 9, 5));
		assertEquals(3, S.range(0, 3, 5));
	}

	@Test
	public void atoiReadsHexAndDecimal() {
		assertEquals(0x121, S.atoi("0x121"));
		// A leading space is skipped and an upper-case X is read as hex.
		assertEquals(0x10, S.atoi(" 0X010"));
		assertEquals(291, S.atoi("291"));
		// The sign comes before the prefix.
		assertEquals(-16, S.atoi("-0x10"));
		// Parsing stops at the first non-digit, so text with no leading number, or null, gives 0.
		assertEquals(12, S.atoi("12 Hz"));
		assertEquals(0, S.atoi("Hz"));
		assertEquals(0, S.atoi(null));
	}

	@Test
	public void loc2decTurnsDecimalCommaToDot() {
		assertEquals("1.5", S.loc2dec("1,5"));
		assertEquals("2.25", S.loc2dec("2.25"));
	}
}
