/*
 * Provides a modal Swing dialog that edits one settings Key. Its tabs are built from the
 * Settings_Tabs symbol list and laid out from dialog.ini through one Res per tab. The constructor
 * loads the report list and .mod files, builds the tabs, and reads every Res from the key. It then
 * attaches the hand-built controls: report combos, spectral ranges, 12-lead rotation, list tabs
 * and the SD360 table. Button and key commands all go through actionPerformed(String). save()
 * checks every Res before writing any of them, and applyAll() saves and then copies the current
 * tab's fields into a pat.001 file in each directory listed in the ini's Dir section.
 */
package com.prinodex.set;

import com.prinodex.share.ButtonPanelUtility;
import com.prinodex.share.Key;
import com.prinodex.share.NEMDialogBase;
import com.prinodex.share.Report;
import com.prinodex.share.Reports;
import com.prinodex.share.Res;
import com.prinodex.share.RuleFileError;
import com.prinodex.share.S;
import com.prinodex.share.Sect;
import com.prinodex.share.StrList;
import com.prinodex.share.UIFile;
import com.prinodex.share.Variation;
import com.prinodex.share.symbol.Symbol;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.StringTokenizer;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.RepaintManager;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.filechooser.FileFilter;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableModel;

/**
 * Many control fields stay null until fields(), labelFields() or reportFields() fill them, so the
 * constructor must run panels() before those methods.
 */
class EditSettingsDialog extends JDialog implements ActionListener {
  // Tabs
  static final String TimeReq = "tapetimereq";
  // Scan page
  static final String Prim = "p.primarychannel";
  static final String Alt = "p.alternatechannel";
  // Spectral page
  static final String SpecSect = "p.spectral"; // Section
  /**
   * This field holds two space-separated numbers, low then high; fields() tokenizes it and save()
   * writes it back as "lo hi".
   */
  static final String SpecLoHi = "diffindlim"; // Fields 2
  // 12-lead page
  static final String LeadStSect = "h.12st";
  /**
   * Holds three space-separated texts, one per rotation field.
   */
  static final String LeadStRot = "Rotate";
  /**
   * Holds three space-separated 0/1 flags, one per rotation check box.
   */
  static final String LeadStRotB = "RotateB";
  // List stuff
  static final String ListAdd = "listadd";
  static final String ListDel = "listdel";
  static final String ListClr = "listclr";
  static final String ListRep = "listrep";
  /**
   * This prefix is stripped from a tab title to get the section that the list tab edits, e.g.
   * "list.h.label" gives "h.label".
   */
  static final String ListPref = "list.";
  static final String ListLabel = "h.label";
  // Report stuff
  static final String Summary = "summary";

  /**
   * Ties a list tab's position in _tab and _res to its section name, entry field, JList and
   * backing list of lines.
   */
  public class ListTab {
    int _index;
    String _name;
    JTextField _text;
    JList _list;
    StrList _vect;
  }

  // Spectral page
  static final String[] SpecRange = {
      "rangebeg", // 7 fields
      "rangeend", // 7 fields
  };
  // report types
  static final String RepSect = "p.report";
  /**
   * Stores only the file name of the chosen report module; applyPat() rebuilds the path from
   * Dir._dir.
   */
  static final String RepMod = "Mod"; // new report mods
  static final String RepC = "repcombo";
  // Tab names
  static final String Rmain = "main";
  static final String Rmisc = "miscellaneous";
  static final String Roxi = "oxi";
  static final String Rscan = "scan";
  static final String Rspec = "spec";
  static final String Rrep = "report";
  static final String Rlead = "12lead";
  static final String RepSum = "repSum";
  static final String Rsd360 = "sd360";
  /**
   * Lists the tabs kept in the basic version. panels() sorts it so loadTitles() can binary-search
   * it, and the entries are lower case because titles are lower-cased before the lookup.
   */
  static final String[] OxiTitles = new String[]{Rmain, Rrep, Roxi, "list.h.diary"};
  static final String ReportMod = "report.mod";
  /**
   * Static, so the next dialog opens on the tab that was selected when the last one closed.
   */
  static int _selTab = 0;
  Key _key;
  int _index;
  /**
   * Parallel to _titles and to the tab indices of _tab.
   */
  Res[/* _titles.size() */] _res;
  ListTab[/* # of labels */] _listTabs;
  /**
   * Ends up holding the Apply-all button, because panels() assigns it once per button in a loop.
   */
  JButton _butApplyCurrent;
  JTabbedPane _tab = new JTabbedPane(JTabbedPane.TOP);
  JComboBox _prim = null;
  JComboBox _alt;
  JComboBox _repC;
  JComboBox _repSum;
  JCheckBox[] _leadStRotB = new JCheckBox[3];
  JTextField[][] _specRan = new JTextField[2][7];
  JTextField[] _leadStRot = new JTextField[3];
  JTextField _specLo;
  JTextField _specHi;
  ArrayList<String> _titles = new ArrayList<>(16);
  /**
   * Combo index equals list index: ReportList.xls comes first if it loaded, followed by each .mod
   * file that loaded.
   */
  List<Reports> reportsList = new ArrayList<>();
  boolean _fullVer;
  JTable _table360;
  /**
   * Stays null unless an sd360 tab exists, and save() checks for that.
   */
  Sect _sect360;

  /**
   * A failed validation in save() leaves the dialog open.
   */
  void ok() {
    if (save()) {
      can();
    }
  }

  /**
   * Order matters: reportsList must be loaded before reportFields() fills its combo, and the tabs
   * must exist before name2res() can find them. Because the dialog is modal, setVisible(true)
   * blocks until can() hides it.
   */
  public EditSettingsDialog(Key key) {
    super(S.getTopFrame());
    setModal(true);
    _key = key;
    // Position of this key among the config files, passed to Refresh after a save; it is -1 if the
    // key is absent.
    _index = Dir.getConfigFiles().indexOf(key);
    _fullVer = SettingsMainFrame._full || Variation.getVariation() != Variation.BASIC;
    loadModFiles(Dir._dir);
    title();
    listeners();
    panels();
    recorderType();
    if (_fullVer) {
      fields();
      S.centerWinRowCol(this, 44, 80);
    } else {
      labelFields();
      reportFields();
      S.centerWinRowCol(this, 44, 80);
    }
    if (S.isHiW()) {
      setLocation(getBounds().x, S.hl(7));
    }
    // Sets the Apply-all button state for the initially selected tab.
    testApplyCurrentButton();
    setVisible(true);
  }


  /**
   * Loads the report list from the parent directory, then each .mod file in the directory in the
   * order File.list returns them. A file that fails to load is skipped, which shifts later
   * indices.
   */
  private void loadModFiles(String dirName) {
    File dir = new File(dirName);
    try {
      reportsList.add(new Reports(new File(dir, "../ReportList.xls")));
    } catch (IOException e) {
      e.printStackTrace();
    } catch (RuleFileError ruleFileError) {
      ruleFileError.printStackTrace();
    }
    for (String f : dir.list()) {
      if (f.endsWith(".mod")) {
        try {
          reportsList.add(new Reports(new File(dir, f), Reports.Format.DEFAULT_MOD));
        } catch (IOException e) {
          e.printStackTrace();
        } catch (RuleFileError e) {
          e.printStackTrace();
        }
      }
    }
  }

  /**
   * Records the selected tab for the next dialog before disposing.
   */
  void can() {
    _selTab = _tab.getSelectedIndex();
    setVisible(false);
    dispose();
  }

  /**
   * Cancel can arrive three ways: window close, a released Escape key without Ctrl, and the
   * NEMDialogBase._esc keystroke on the root pane. The isVisible guards keep can() from running
   * again once the dialog is hidden.
   */
  private void listeners() {
    addWindowListener(new WindowAdapter() {
      public void windowClosing(WindowEvent e) {
        if (isVisible()) {
          can();
        }
      }
    });
    addKeyListener(new KeyAdapter() {
      public void keyReleased(KeyEvent ke) {
        if (ke.getKeyCode() == KeyEvent.VK_ESCAPE && !ke.isControlDown() && isVisible()) {
          can();
        }
      }
    });
    ActionListener esc = new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        if (isVisible()) {
          can();
        }
      }
    };
    getRootPane().registerKeyboardAction(
        esc, NEMDialogBase._esc, JComponent.WHEN_IN_FOCUSED_WINDOW);
    _tab.addChangeListener(new ChangeListener() {
      public void stateChanged(ChangeEvent e) {
        testApplyCurrentButton();
      }
    });
  }

  // Write out all the data
  //
  boolean save() { // Return true if ok to close
    // Test 'em
    for (int i = 0; i < _res.length; i++) {
      // Every tab is validated before any write, so a bad field leaves the key untouched.
      if (!_res[i].valid()) {
        return false;
      }
    }

    S.msgSaved(1); // Save has started

    // Write 'em
    for (int i = 0; i < _res.length; i++) {
      _res[i].keyWrite(_key);
    }
    Sect sect = _key.getSection(RepSect);
    // The combo index maps straight into reportsList; with no selection the stored module is left
    // as it was.
    if (_repC != null && _repC.getSelectedIndex() > -1) {
      sect.setField(RepMod, reportsList.get(_repC.getSelectedIndex()).getFile().getName());
    }

    Report r = (Report) _repSum.getSelectedItem();
    String report = r.getName();
    sect = _key.getSection(Dir.Settings);
    sect.setField(Summary, report);
    
    // Labels
    for (ListTab list : _listTabs) {
      sect = _key.getSection(list._name);
      sect.rep(list._vect);
      sect.removeBlankLines(false);
      list._vect.add("");
    }

    if (_fullVer) {
      // Spectral
      StringBuffer sb = new StringBuffer();
      sect = _key.getSection(SpecSect);
      sect.setField(
          SpecLoHi, S.loc2dec(_specLo.getText()) + " " + S.loc2dec(_specHi.getText()));

      // Each range value is right-aligned to width 6 and separated by one space, e.g. "1.5"
      // becomes "   1.5". Values of six or more characters are written unpadded.
      for (int i = 0; i < SpecRange.length; i++) {
        sb.setLength(0);
        for (int j = 0; j < _specRan[i].length; j++) {
          String buf = S.loc2dec(_specRan[i][j].getText());
          if (buf.length() < 6) {
            sb.append("      ".substring(0, 6 - buf.length()));
          }
          sb.append(buf + " ");
        }
        // Removes the trailing separator; the row always has seven fields, so the buffer is never
        // empty here.
        sb.setLength(sb.length() - 1);
        sect.setField(SpecRange[i], sb.toString());
      }

      // 12-lead rotation
      sect = _key.getSection(LeadStSect);
      sect.setField(
          LeadStRot, (_leadStRot[0].getText() + " " + _leadStRot[1].getText() + " "
              + _leadStRot[2].getText()));
      sect.setField(LeadStRotB, (_leadStRotB[0].isSelected() ? "1" : "0") + " "
          + (_leadStRotB[1].isSelected() ? "1" : "0") + " "
          + (_leadStRotB[2].isSelected() ? "1" : "0"));
    }
    if (_sect360 != null) {
      // Stores the SD360 row that is selected in the table.
      P360.saveRow(_sect360, _table360.getSelectedRow(), false);
    }
    _key.write();
    // Writes to disk first, then refreshes the main frame's entry for this file.
    SettingsMainFrame._panel.Refresh(_index);
    S.msgSaved(0);
    return true;
  }

  /**
   * Buttons report their action command, and the string form does the dispatch.
   */
  public void actionPerformed(ActionEvent evt) {
    actionPerformed(evt.getActionCommand());
  }

  /**
   * Shows the settings description and the file name; it is called again after saves so the title
   * follows edits.
   */
  private void title() {
    String title = _key.getSection(Dir.Settings).fieldValue(Dir.Desc) +
        " (" + _key.fname() + ")";
    setTitle(title);
  }

  public void actionPerformed(String cmd) {
    // Ignores commands that arrive after can() has hidden the dialog.
    if (!isVisible()) {
      return;
    }
    // The selected tab decides which list tab a list command acts on.
    int index = _tab.getSelectedIndex();
    if (cmd.equals("ok")) {
      ok();
    } else if (cmd.equals("can")) {
      can();
    } else if (cmd.equals(Symbol.ApplyAll.name())) {
      applyAll();
    } else if (cmd.startsWith("browse")) {
      browse(cmd);
    } else if (cmd.equals("app")) {
      if (save()) {
        title();
      }
    }
    // Keep the primary and alternate channels different
    else if (cmd.equals(Prim) || cmd.equals(Alt)) {
      // On a clash, the other combo moves to 0, or to 1 if the clash is at 0. E.g. choosing
      // primary 2 while alternate is 2 sets alternate to 0; choosing primary 0 while alternate is
      // 0 sets alternate to 1.
      if (_prim.getSelectedIndex() == _alt.getSelectedIndex()) {
        int val = (_prim.getSelectedIndex() == 0) ? 1 : 0;
        if (cmd.equals(Prim)) {
          _alt.setSelectedIndex(val);
        } else {
          _prim.setSelectedIndex(val);
        }
      }
    }
    else
      if (cmd.equals("repedit")) {
         int ind = _repC.getSelectedIndex();
         // After the module dialog, the combo is rebuilt from fresh descriptions and keeps the
         // same index.
         new ModFileConfigurationDialog(reportsList, ind);
         Object[] os = getReportsListDescriptions();
         Res.combo(_repC, os, ind);
      }
      else {
         // List commands act on the ListTab whose tab was selected when the command arrived.
         for (int i = 0; i < _listTabs.length; i++) {
            if (_listTabs[i]._index == index) {
               JList list = _listTabs[i]._list;
               ArrayList<String> v = _listTabs[i]._vect;

               String text = _listTabs[i]._text.getText();

               int ind = list.getSelectedIndex();
               // Delete and replace need a selection; replace also ignores blank text. Any other
               // command inserts non-blank text after the selected entry, or at position 0 when
               // nothing is selected (ind -1 becomes 0).
               if (cmd.equals(ListClr)) {
                  v.clear();
               } else if (cmd.equals(ListDel) || cmd.equals(ListRep)) {
                     if (ind > -1 && v.size() > 0) {
                        if (cmd.equals(ListDel)) {
                           v.remove(ind);
                        } else if (cmd.equals(ListRep) && !S.isBlank(text)) {
                           v.set(ind, text);
                        }
                     }
               } else if (!S.isBlank(text)) {
                  ind++;
                  v.add(ind, text);
               }
               // The JList is reloaded from the backing list after every edit.
               list.setListData(v.toArray());
               list.repaint();
               list.setSelectedIndex(S.range(-1, v.size() - 1, ind));

               break;
            }
         }
      }

  }

  /**
   * Keeps reportsList order, so combo positions match reportsList indices.
   */
  private Object[] getReportsListDescriptions() {
    List<String> slist = new ArrayList<>(reportsList.size());
    for (Reports r : reportsList) {
      slist.add(r.getDescription());
    }
    return slist.toArray();
  }

  private void panels() {
    JPanel contPane = new JPanel(new BorderLayout());

    // Sorting is required before loadTitles() binary-searches this array.
    Arrays.sort(OxiTitles);

    int maxTabs = 1000;
    int listCnt = loadTitles(maxTabs);
    
    // One ListTab per "list." title counted by loadTitles().
    _listTabs = new ListTab[listCnt];

    // Create tab panels
    // =================
    JPanel[] tab = new JPanel[_titles.size()];
    _res = new Res[_titles.size()];
    // Create panels
    int listIdx = 0;
    for (int i = 0; i < tab.length; i++) {
      String name = _titles.get(i);
      // Panel
      tab[i] = new JPanel();

      // Tab text and tooltip come from the symbol "tab." plus the lower-cased title.
      Symbol sym = Symbol.ensureSymbol("tab." + name);
      String helpText = sym.getHelpText();
      _tab.addTab(sym.getText(), null, tab[i], helpText);
      // Each "list." tab gets a ListTab in tab order. Its UI layout is "label" for h.label and
      // "list" for the others, not the tab name.
      if (name.startsWith(ListPref)) {
        _listTabs[listIdx] = new ListTab();
        _listTabs[listIdx]._index = i;
        _listTabs[listIdx]._name = name.substring(ListPref.length());
        name = _listTabs[listIdx]._name.equals(ListLabel) ? "label" : "list";
        listIdx++;
      }
      // Get the resfile and add the panel components
      UIFile uif = new UIFile(S.getResourceLocator("dialog.ini"));
      // Each tab's layout is the dialog.ini description named by the tab, or "label"/"list" for
      // list tabs.
      _res[i] = new Res(this, uif.getUIDescription(name), true);
      _res[i].layoutAndFocus(tab[i]);
    }

    JPanel panel = ButtonPanelUtility.okCanRight(this, this);
    // Apply, then Apply-all, which is the button left in _butApplyCurrent.
    for (String cmd : new String[]{"app", Symbol.ApplyAll.name()}) {
      JButton b = _butApplyCurrent = new JButton(S.ifAnd(cmd));
      b.setMnemonic(Sect._and);
      b.setActionCommand(cmd);
      b.setToolTipText(S.help(cmd));
      b.addActionListener(this);
      panel.add(b);
    }

    _tab.setSelectedIndex(_selTab);

    contPane.add(_tab, BorderLayout.CENTER);
    contPane.add(panel, BorderLayout.SOUTH);
    getContentPane().add(contPane);

    // Every tab's controls are filled from the key only after all tabs exist.
    for (int i = 0; i < _res.length; i++) {
      _res[i].keyRead(_key);
    }
    // The basic version hides the annotate and summary-report controls and their labels on the
    // report tab. A label is hidden only when its control was found.
    if (!_fullVer) {
      Res res = name2res(Rrep);
      String[] flds = {
          "h.settings.printannotate",
          "repsum"
      };
      for (int i = 0; i < flds.length; i++) {
        JComponent jc = res.o(flds[i],false);
        JComponent prev = res.labelO(flds[i],false);
        if (jc != null) {
          jc.setVisible(false);
          if (prev != null) prev.setVisible(false);
        }
      }
    }
  }

  /**
   * Stops at the first blank entry and lower-cases titles with the US locale. The research tab is
   * kept only when Dir._isRes, and the basic version keeps only OxiTitles. Returns how many kept
   * titles are list tabs.
   */
  private int loadTitles(int maxTabs) {
    int listCnt = 0;
    for (String title : Symbol.Settings_Tabs.getTextList()) {
      if (S.isBlank(title)) {
        break;
      }
      title = title.toLowerCase(Locale.US);
      if (title.equals("research") && !Dir._isRes) {
        continue;
      }
      if (!_fullVer) {
        if (Arrays.binarySearch(OxiTitles, title) < 0) {
          continue;
        }
      }
      if (title.startsWith(ListPref)) {
        listCnt++;
      }
      _titles.add(title);
    }
    return listCnt;
  }

  /**
   * Returns null when no tab has that name, as happens for tabs filtered out in the basic version.
   */
  Res name2res(String name) {
    Res result = null;
    for (int i = 0; i < _titles.size(); i++) {
      if (_titles.get(i).equals(name)) {
        result = _res[i];
        break;
      }
    }
    return result;
  }

  /**
   * Called only for the full version.
   */
  private void fields() {
    reportFields();
    Res res = name2res(Rscan);
    _prim = res.combo(Prim, null, null, true);
    _alt = res.combo(Alt, null, null, true);
    // spec
    res = name2res(Rspec);
    Sect sect = _key.getSection(SpecSect);
    // Missing tokens give the field null initial text.
    StringTokenizer st = new StringTokenizer(sect.fieldValue(SpecLoHi));
    _specLo = res.text(SpecLoHi + "lo",
        (st.hasMoreElements() ? st.nextToken() : null), true);
    _specHi = res.text(SpecLoHi + "hi",
        (st.hasMoreElements() ? st.nextToken() : null), true);
    _specHi.setToolTipText(_specLo.getToolTipText());

    for (int i = 0; i < SpecRange.length; i++) {
      st = new StringTokenizer(sect.fieldValue(SpecRange[i]));
      for (int j = 0; j < _specRan[i].length; j++) {
        String buf = (st.hasMoreElements()) ? st.nextToken() : null;
        // Field names combine row and column, e.g. row 0 column 3 is "spec03"; later columns reuse
        // column 0's tooltip.
        _specRan[i][j] = res
            .text("spec" + i + S.ltoa(j), buf, true);
        _specRan[i][j].setColumns(6);
        if (j > 0) {
          _specRan[i][j].setToolTipText(_specRan[i][0].getToolTipText());
        }
      }
    }

    // Labels
    labelFields();

    res = name2res(Rlead);
    sect = _key.getSection(LeadStSect);
    st = sect.st(LeadStRot, Sect.EFieldReturnBehavior.Fake);
    StringTokenizer st1 = sect.st(LeadStRotB, Sect.EFieldReturnBehavior.Fake);
    // 3 values
    for (int i = 0; i < 3; i++) {
      _leadStRot[i] = res.text("12st" + i,
          (st.hasMoreElements() ? st.nextToken() : null), true);
      // A missing flag token leaves the check box unchecked.
      _leadStRotB[i] = res.check("12stb" + i,
          (st1.hasMoreElements() ? S.atob(st1.nextToken()) : false), true);
    }
    sd360();
  }

  /**
   * Each list tab gets its section's raw lines, the "list" JList and the add text field. The label
   * tab gets a replace button; the other list tabs get an add button, and the Delete key in the
   * list sends ListDel.
   */
  private void labelFields() {
    JButton add;
    // Labels
    for (int i = 0; i < _listTabs.length; i++) {
      Res res = _res[_listTabs[i]._index];
      // Labels...
      Sect sect = _key.getSection(_listTabs[i]._name);
      _listTabs[i]._vect = sect.getRawLinesList(false);
      // Get the list controls individually from the Res
      JList list;
      _listTabs[i]._list = list = res.listV("list", _listTabs[i]._vect, null, true);
      _listTabs[i]._text = res.text(ListAdd, null, true);

      if (_listTabs[i]._name.equals(ListLabel)) {
        add = res.button(ListRep, null, true);
        list.setToolTipText(Symbol.Set_List_List_Label.getHelpText());
      } else {
        add = res.button(ListAdd, null, true);
        KeyAdapter k = new KeyAdapter() {
          public void keyPressed(KeyEvent ke) {
            if (ke.getKeyCode() == KeyEvent.VK_DELETE) {
              // ListDel acts on the selected tab's list, which is the one holding focus when
              // Delete is pressed.
              actionPerformed(ListDel);
            }
          }
        };
        list.setToolTipText(Symbol.Set_List_List.getHelpText());
        list.addKeyListener(k);
      }
      _listTabs[i]._text.setToolTipText(add.getToolTipText());
    }
  }

  // Browse for a file
  //
  private void browse(String cmd) {
    String appTxt = "Set.Main.Approve";
    class ExeFilter extends FileFilter {
      public ExeFilter() { }
      public String getDescription() {
        return Symbol.Set_Main_Browse_Exe.getText();
      }

      /**
       * Directories are accepted so the user can navigate. The test is only that the name ends
       * with "exe".
       */
      public boolean accept(File f) {
        String name = f.getName().toLowerCase(Locale.US);
        return name.endsWith("exe") || f.isDirectory();
      }
    }
    ExeFilter exeFilter = new ExeFilter();
    // "browse0" edits the import program path; any other browse command edits the export program
    // path on the miscellaneous tab.
    String fldN = "p." + (cmd.equals("browse0") ? "ImportExe" : "ExportExe");
    // Get Fld
    JTextField fld = name2res(Rmisc).findTextControl(fldN);
    String cur = fld.getText();

    JFileChooser fc = S.isBlank(cur) ? new JFileChooser() : new JFileChooser(new File(cur));

    fc.addChoosableFileFilter(exeFilter);
    fc.setFileFilter(exeFilter);
    fc.setApproveButtonToolTipText(S.help(appTxt));
    // Select the current file
    if (S.isFile(cur)) {
      fc.setSelectedFile(new File(cur));
    }
    // Approve button text
    String approve = S.ifAnd(appTxt);
    if (Sect._andFound) {
      fc.setApproveButtonMnemonic(Sect._and);
    }
    // Reopens the chooser until an existing file is picked or the user cancels, so picking a
    // directory or a missing file does nothing.
    while (fc.showDialog(this, approve) == JFileChooser.APPROVE_OPTION) {
      File file = fc.getSelectedFile();

      if (file != null && file.isFile()) {
        fld.setText(fc.getSelectedFile().getAbsolutePath());
        break;
      }
    }
  }

  // Apply the current tab's settings to every directory listed in the ini
  //
  private void applyAll() {
    // Aborts if validation fails; otherwise the current key is written before being copied out.
    if (!save()) {
      return;
    }
    title();

    // Get the directory list from the ini
    Key iniKey = new Key(S.iniFname(), Key.KST.Kfatal);
    ArrayList<String> v = iniKey.getSection("Dir", Key.SST.FatalIfMissing).getRawLinesList(false);
    JDialog dlg = S.msg(Symbol.ApplyAll.getText(), 0);
    // Relies on S.msg's dialog having a panel whose first child is the label that shows progress.
    JPanel panel = (JPanel) dlg.getContentPane().getComponent(0);
    JLabel label = (JLabel) panel.getComponent(0);

    for (int i = 0; i < v.size(); i++) {
      label.setText(v.get(i));
      // Forces a repaint so each directory name shows while the loop runs.
      RepaintManager.currentManager(dlg).paintDirtyRegions();
      Key out = new Key(v.get(i), "pat.001", Key.KST.KnoZip);
      applyPat(out, true);
    }
    dlg.setVisible(false);
    dlg.dispose();
    S.focus(this);
  }

  // Send settings to output file
  //
  private void applyPat(Key out, boolean isPat) {
    Res res = _res[_tab.getSelectedIndex()]; // index of tab pane visible
    if (out.empty()) return;

    for (int j = 0; j < res.getResDataList().length; j++) {
      String var = res.getResDataList()[j].getVar();
      // var name = section name.field name
      // e.g. h.general.city <- section: "h.general"; field: "city"
      int ind = var.lastIndexOf(".");
      if (ind > 0) {
        String sectName = var.substring(0, ind).toLowerCase(Locale.US);
        String fldName = var.substring(ind + 1);
        Sect s;
        if ((isPat || !var.equalsIgnoreCase("h.Settings.Description"))
            && (s = _key.getSection(sectName,
            Key.SST.AllowNullResult)) != null) {
          String val = s.fieldValue(fldName, Sect.EFieldReturnBehavior.Fake);
          Sect out_s;
          // For pattern output, p-sections drop their prefix up to the first dot, e.g.
          // "p.spectral" goes to section "spectral", and a name with no dot goes to section zero.
          if (isPat && sectName.startsWith("p")) {
            if ((ind = sectName.indexOf(".")) < 0) {
              out_s = out.getSectionZero();
            } else {
              out_s = out.getSection(sectName.substring(ind + 1), Key.SST.AddIfMissing);
            }
          } else {
            out_s = out.getSection(sectName, Key.SST.AddIfMissing);
          }
          out_s.setField(fldName, val);
        }
      }
    }
    // On the report tab, the chosen module file's section-zero lines replace the report.mod
    // section, or are added as a new section.
    if (isPat && res == name2res(Rrep)) {
      String modFile = S.buildFileName(Dir._dir,
          _key.getSection(RepSect).fieldValue(RepMod, Sect.EFieldReturnBehavior.Fake));
      if (S.isFile(modFile)) {
        Key mod = new Key(modFile);
        Sect sect = out.getSection(ReportMod, Key.SST.AllowNullResult);
        if (!mod.empty()) {
          StrList argv = mod.getSectionZero()._argv;
          if (sect != null) {
            sect.rep(argv);
          } else {
            out.addSect(ReportMod, argv);
            }
        }
      }
    }
    out.write(true);
    S.focus(this);
  }

  /**
   * Finds the module whose file name matches the stored one; the last match wins and -1 means
   * none. The summary combo selects the front-page report whose name matches the Settings field.
   */
  private void reportFields() {
     String buf = _key.getSection(RepSect).fieldValue(RepMod, Sect.EFieldReturnBehavior.Null);
   Res res = name2res(Rrep);
      int mod = -1;
      for (int i = 0; i < reportsList.size(); i++) {
        if (reportsList.get(i).getFile().getName().equals(buf)) {
          mod = i;
        }
      }
      _repC = res.combo(RepC, getReportsListDescriptions(), mod, true);
  //setup the summary field
      List<Report> frontPageReports = Dir.getFrontPageReports();
      String fieldValue = _key.getSection(Dir.Settings).fieldValue(Summary);
      int selection = -1;
      if( fieldValue != null){
        int i = 0;
        for (Report r : frontPageReports) {
          if (r.getName().equals(fieldValue)) {
            selection = i;
            break;
          }
          i++;
        }
      }
      _repSum = res.combo(RepSum, frontPageReports.toArray(), selection, true);
      
      buf = Symbol.Set_Report_Heading.getHelpText();
      // Sets the heading tooltip on p.Report.Line1, Line2 and so on until a line field is missing.
      for (int i = 1;; i++) {
        JTextField jt = res.text("p.Report.Line" + i, null, false);
        if (jt == null) {
          break;
        }
        jt.setToolTipText(buf);
      }
  }

  /**
   * Only for S.is5x() or Dir._isM2: selects the last recorder type and hides the combo and its
   * label, so save() writes that last value.
   */
  private void recorderType() {
    if (!S.is5x() && !Dir._isM2) {
      return;
    }
    String fld = "p.RecorderType";
    Res res = name2res(Rmain);
    JComboBox combo = res.combo(fld, null, null, true);
    JLabel label = res.labelO(fld);
    combo.setSelectedIndex(combo.getItemCount() - 1);
    combo.setVisible(false);
    label.setVisible(false);
  }

  private void testApplyCurrentButton() {
    // In research mode the button keeps whatever state it has and is never disabled here.
    if (_butApplyCurrent == null ||
        Dir._isRes) {
      return;
    }
    String[] dis = ("How,Oxi,Research,Scan,Spec,HRV,What,list.h.Diary,"
        + "list.h.Indication,list.h.Medication,list.h.Rhythm,list.h.12label").split(",");

    // Compares the visible tab text with each listed symbol's display text; a match disables
    // Apply-all.
    String title = _tab.getTitleAt(_tab.getSelectedIndex());
    boolean enable = true;
    for (int i = 0; i < dis.length; i++) {
      if (title.equals(
          Symbol.ensureSymbol("Tab." + dis[i]).getText())) {
        enable = false;
        break;
      }
    }
    _butApplyCurrent.setEnabled(enable);
  }

  /**
   * Skipped when there is no sd360 tab. Builds a read-only table with one row per P360.Permitted
   * entry and selects the row from P360.isGood, using row 0 when that is negative.
   */
  private void sd360() {
    Res res = name2res(Rsd360);
    if (res == null) {
      return;
    }
    _sect360 = _key.getSection("p.SD360");
    Object[][] data = new Object[P360.Permitted.length][3];
    String[] headers = new String[data[0].length];
    int ind = Math.max(0, P360.isGood(_sect360));
    P360.dataHeaders(data, headers);
    TableModel tm = new DefaultTableModel(data, headers) {
      public boolean isCellEditable(int x, int y) {
        return false;
      }
    };
    _table360 = new JTable(tm) {
      // The empty override stops row deselection, so save() finds a row selected.
      public void removeRowSelectionInterval(int x, int y) {
      }
    };
    JScrollPane scroll = res.scroll("scroll", true);
    scroll.setBorder(new EmptyBorder(Res.Inset0));
    scroll.setViewportView(_table360);

    _table360.setRowSelectionAllowed(true);
    _table360.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    _table360.setRowSelectionInterval(ind, ind);
  }
}
