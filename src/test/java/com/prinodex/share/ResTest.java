/*
 * Checks that Grid places components by cell coordinates and that Res finds controls described in
 * a UI file and exchanges their values with a Key.
 */
package com.prinodex.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.prinodex.test.NEMTestBase;

import java.awt.Rectangle;
import java.io.File;
import java.nio.file.Files;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.junit.Test;

public class ResTest extends NEMTestBase {

	@Test
	public void gridPlacesByBothForms() {
		// At 100 by 200 pixels the 10 by 10 grid gives 10 by 20 pixel cells.
		JPanel p = new JPanel(new Grid(10, 10));
		JButton a = new JButton("a"), b = new JButton("b"), c = new JButton("c");
		p.add(" 1, 2, 3, 4", a);
		// "+4" keeps a's row and size and moves four columns on, from 1 to 5, so x is 50.
		p.add("+4", b);
		// A fractional row is allowed (0.5 × 20 = 10), and "p" takes the preferred height.
		p.add("0, 0.5, 5, p", c);
		p.setSize(100, 200);
		p.doLayout();
		assertEquals(new Rectangle(10, 40, 30, 80), a.getBounds());
		assertEquals(new Rectangle(50, 40, 30, 80), b.getBounds());
		assertEquals(new Rectangle(0, 10, 50, c.getPreferredSize().height), c.getBounds());
	}

	@Test
	public void resFindsControlsByTypeAndNameAndKeepsSettings() throws Exception {
		File ui = new File(getTestOutputDiretory(), "ui.ini"), ini = new File(getTestOutputDiretory(), "k.ini");
		Files.writeString(ui.toPath(), "[other]\ntext x 0,0,1,1\n[T]\ngrid 20 10\ntext listAdd 0,0,5,1 num\n"
				+ "button listadd +5\nlabel repSum 0,2,5,1\ncombo repSum +5 a, b\ncheck s.On 0,4,5,1\ncombo s.C 0,5,5,1 x, y, z\n");
		Files.writeString(ini.toPath(), "[s]\non=1\nc=2\n");
		// "t" matches the [T] section regardless of case.
		Res r = new Res(null, new UIFile(ui.toURI().toURL()).getUIDescription("t"), true);
		JTextField t = r.text("LISTADD", "x", true);
		assertSame(r.findButtonControl("listadd"), r.button("ListAdd", null, true));
		assertNotNull(r.labelO("repsum"));
		// The label and the combo share the name repSum; both lookups return the combo.
		assertSame(r.combo("repsum", null, null, true), r.o("REPSUM", false));
		assertEquals("p", r.combo("repSum", new Object[] { "p", "q" }, 5, true).getSelectedItem());
		assertNull(r.text("x", null, false));
		assertThrows(IllegalArgumentException.class, () -> r.scroll("x", true));
		// The field marked num holds "x", so validation fails; "1,5" with a decimal comma passes.
		assertFalse(r.valid());
		t.setText("1,5");
		assertTrue(r.valid());
		Key k = new Key(ini.getPath());
		// Dotted names read section and field, so on=1 checks the box and c=2 selects "z".
		r.keyRead(k);
		assertTrue(r.check("s.on", null, true).isSelected());
		assertEquals("z", r.combo("s.c", null, null, true).getSelectedItem());
		r.check("s.on", false, true);
		r.combo("s.c", null, 0, true);
		r.keyWrite(k);
		assertEquals("0", k.getSection("s").fieldValue("On"));
		assertEquals("0", k.getSection("s").fieldValue("c"));
		// Controls without a dot write nothing to the key.
		assertNull(k.getSection("listAdd", Key.SST.AllowNullResult));
	}
}
