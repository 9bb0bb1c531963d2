package com.prinodex.set;

import com.prinodex.share.CP;
import com.prinodex.share.ConfigFile;
import com.prinodex.share.Key;
import com.prinodex.share.Report;
import com.prinodex.share.Reports;
import com.prinodex.share.RuleFileError;
import com.prinodex.share.S;
import com.prinodex.share.Sect;
import com.prinodex.share.StrList;
import com.prinodex.share.symbol.Symbol;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * This is the settings directory.<br> Each settings file corresponds to one settings file
 * object. There is also a default settings file.
 */
class Dir {
    final static String Settings = "h.Settings",
        Desc = "Description",
        DefIni = "default.ini";

    /**
     * whether this is the M2 directory
     */
    static boolean _isM2 = S.isM2(),
        _isRes = false; // research

    static String _dir;
    static StrList _sumInd,
        _sumDes,
        _patDirs;
    static Key _h4w;
    static List<ConfigFile> configFiles = new ArrayList<ConfigFile>();

    private static Reports reportsFile;

    public static List<ConfigFile> getConfigFiles() {
        return configFiles;
    }

    /** type of report which is supposed to appear on the front page */
    public static List<Report> getFrontPageReports() {
        return reportsFile.getFrontPageReports();
    }

    /** Report types which appear on the front page */
    public static Reports getReports() {
        return reportsFile;
    }

    public Dir(String inDir, boolean silent) {
        if (!silent) S.working(true);
        _dir = S.normalizePathSeparators(inDir + "/");

        _h4w = new Key(S.iniFname());
        _patDirs = _h4w.getSection("Dir").getRawLinesList(false);
        _isRes = _h4w.getSection("settings").booleanValue("research", Sect.EFieldReturnBehavior.Fake);

        // Removing entry i shifts the next one into slot i, so the decrement makes the loop check
        // that slot again. A zero-byte pat.001 is deleted and its directory dropped, so
        // upgradeModPat never opens it.
        for (int i = 0; i < _patDirs.size(); ++i) {
            String fname = S.buildFileName(_patDirs.get(i),
                "pat.001");
            if (S.isFile0(fname)) { //> 0-byte pat file is useless
                S.rm(fname);
                _patDirs.remove(i);
                --i;
            }
        }

        S.mkdir(_dir, true);
        loadRules();
        loadList();

        // Runs last because it needs the parts built above: upgradeS00x walks configFiles from
        // loadList, and upgradeModPat reads reportsFile from loadRules.
        upgrade();

        if (!silent) S.working(false);
    } // Dir()

    static Pattern settingsFilePattern = Pattern.compile("(?i)s\\d\\d\\d\\.ini"),
        defaultsFilePattern = Pattern.compile("(?i)default.*\\.ini");

    /**
     * Loads list of settings files in the directory.
     */
    public static void loadList() {
        configFiles = ConfigFile.load(new File(_dir));
    }

    /**
     * Create a new settings file with a new description
     */
    protected static ConfigFile New(final ConfigFile copy) {
        //------------
        String desc = Symbol.Set_Description_New.getText();
        int i = -1;
        File to;
        //_____________________

        do {
            ++i;

            // The search starts at -1, so the first name tried is s000.ini and the lowest unused
            // number wins. With s000 and s001 present, the new file is s002.ini.
            to = new File(_dir, String.format("s%03d.ini", i));

        } while (to.exists());

        // The file is copied before the ConfigFile is built so that the new object reads the
        // copied content.
        CP.cp(copy.getFile().getPath(), to.getPath(), CP.Fatal); //> copy file
        ConfigFile key = new ConfigFile(to);

        key.getSection(Settings, Key.SST.AllowNullResult).setField(Desc, desc);

        key.write(); //> write out description
        // The in-memory list is updated directly, so no reload of the directory is needed.
        configFiles.add(key);

        return key;
    }

    /**
     * Delete a settings file from directory
     */
    public static void Del(ConfigFile sf) {
        sf.delete();
        configFiles.remove(sf);
    } // Del()

    /**
     * Returns the index of the selection.
     *
     * @param name name of selection
     * @return 0 unless found
     */
    public static int sumInd(final String name) {
        //------------------
        int i = -1;
        //_________________

        for (ConfigFile f : getConfigFiles()) {
            // The index counts every config file, default ones included, so it matches positions
            // in getConfigFiles and getConfigDescriptions. A null name throws at equals.
            ++i;

            if (name.equals(f.getDescription()))
                return i;
        }

        // A missing description cannot be told apart from a match on the first entry.
        return 0; // desc. was lost...default is index 0
    }


    /** Initialize the set of rules or report descriptions */
    private static void loadRules() {
        try {
            // ReportList.xls is looked up in the parent of the settings directory. Read errors are
            // fatal.
            reportsFile = new Reports(new File(_dir, "../ReportList.xls"));
            // Create the global Dir._sumX tables:
            _sumDes = new StrList();
            _sumInd = new StrList();

            // _sumInd and _sumDes are parallel: the same index gives a report's name and its
            // readable name.
            for (Report r : reportsFile.getFrontPageReports()) {
                _sumInd.add(r.getName());
                _sumDes.add(r.getReadableName());
            }


        } catch (IOException e) {
            S.fatal(e.getMessage());

        } catch (RuleFileError e) {
            S.fatal(e.getMessage());
        }
    } // loadRules()

    /**
     * Ensures that all files are as recent as they should be.<br> Sections from default.ini are
     * merged into the settings files, h4w.ini and the pat.001 files.
     */
    public static void upgrade() {
        // default.ini
        Key defIni = new Key(_dir, DefIni, Key.KST.Kfatal);
        defIni.removeAllBlanks();

        // s00x.ini
        upgradeS00x(defIni);

        // h4w.ini
        upgradeH4wIni(defIni);

        // pat.001
        upgradeModPat(defIni);
    }

    /**
     * Adds any sections of default.ini to each non-default settings file.
     *
     * @param defIni default.ini
     */
    private static void upgradeS00x(Key defIni) {
        for (ConfigFile to : getConfigFiles()) {
            if (to.isDefaultFile()) continue;

            // Sections are read by index until getSection returns null.
            for (int si = 0; /**/ ; ++si) {
                Sect sect = defIni.getSection(si);

                if (sect == null) break;

                StrList v = sect.getRawLines();
                String sName = sect.getName();
                // A section missing from the target is added whole. An existing one is passed to
                // addSect only when it is empty or its first line parses as a field; otherwise it
                // is left as it is.
                boolean eqFld = v.size() < 1 || Sect.line2Fld(v.get(0)) != null;

                //------------------

                if (to.getSection(sName, Key.SST.AllowNullResult) == null)
                    to.addSect(new Sect(to, sName, v));
                else if (eqFld)
                    to.addSect(sName, v);
            }

            to.write();
        }
    } // upgradeS00x()

    /**
     * Adds any settings to h4w.ini that may be in default.ini That are of form h.<something>
     *
     * @param defIni default.ini
     */
    private static void upgradeH4wIni(Key defIni) {
        Key to = _h4w;

        for (int si = 0; /**/ ; ++si) {
            Sect sect = defIni.getSection(si);

            if (sect == null) break;
            final String sName = sect.getName();

            /* may be Sect with key --- {}.h.Words 
             * Sect without key	--- {} h.Words
             */
            int dot = sName.indexOf('.');
            // The name must start with 'h', have its dot at index 1 or 2, and have text after the
            // dot, e.g. "h.Words" becomes "Words".
            if (!((dot == 1 || dot == 2) && sName.length() > dot + 1 && sName.charAt(0) == 'h'))
                continue;

            String hName = sName.substring(dot + 1);
            StrList v = sect.getRawLines();
            boolean eqFld = v.size() < 1 || Sect.line2Fld(v.get(0)) != null;

            //------------------

            if (to.getSection(hName, Key.SST.AllowNullResult) == null) {
                to.addSect(new Sect(to, hName, v));
            } else if (eqFld)
                to.addSect(hName, v);

        }

        // h4w.ini is written once, after all sections are merged.
        to.write();
    } // upgradeH4wIni()


    /**
     * Adds any default mod lines that may not be in the pat.001 files.
     *
     * @param defIni default.ini
     */
    private static void upgradeModPat(Key defIni) {
        //------------
        final String modKey = "\u0018mod ";
        StrList v = reportsFile.getDefaultModLines();
        //_________________

        // prepare lookup table: pairs of bracket text and the line to add


        StrList srch = new StrList(32);
        String bracket;
        // srch holds pairs: even slots hold the lowercased bracket text, odd slots hold the line
        // to add, always starting with ';'.
        for (int li = 0; li < v.size(); ++li) {
            String line = v.get(li);
            int posM0 = line.toLowerCase(Locale.US).indexOf(modKey),
                posL = line.indexOf('['),
                posR = line.indexOf(']'),
                posM1 = line.indexOf('\u0019');

            if (posL > posM0 && posR >= posL + 2 && posM1 >= posR + 1) {
                //> [ ... ]
                bracket = line.substring(posL, posR + 1);

                srch.add(bracket.toLowerCase(Locale.US));
                srch.add(line.charAt(0) == ';' ? line : ";" + line);
            }
        }
        int patIdx = 0, patCount = 0;

        for (int pass = 1; pass < 2; ++pass) {
            Key to;
            patIdx = 0;
            patCount = _patDirs.size();

            for (; patIdx < patCount; ++patIdx) {
                // * pat.001
                to = new Key(_patDirs.get(patIdx),
                    "pat.001",
                    Key.KST.Kfatal);

                upgradePat(defIni, to); // copy Presets, multi-field sections

                Sect sect;

                // ---------------

                if ((sect = to.getSection("report.mod", Key.SST.AllowNullResult)) == null) {
                    to.addSect("report.mod");
                    sect = to.getSection("report.mod");
                }

                v = sect.getRawLinesList(false);
                final int oldSize = v.size();

                // check target for lines to add
                for (int si = 0; si < srch.size(); si += 2) {
                    bracket = srch.get(si);
                    boolean match = false;

                    // The match is a case-insensitive substring test, since the brackets were
                    // lowercased when stored.
                    for (int vi = 0; vi < v.size() && !match; ++vi)
                        match = v.get(vi).toLowerCase(Locale.US).indexOf(bracket) > -1;

                    // line not found for this bracket
                    // add it
                    if (!match) {
                        String add = srch.get(si + 1);
                        // Pair k (si = 2k) is inserted at index k+1 while the section is long
                        // enough, and appended otherwise.
                        if (v.size() > si / 2)
                            v.add(si / 2 + 1, add);
                        else
                            v.add(add);
                    }

                } // for( srch.get(si)
                // v has been updated appropriately.

                // rewrite pat.001 if any lines changed
                if (oldSize != v.size() || to.dirty()) {
                    sect.setRawLines(v);
                    to.write();
                } // if(oldSize

            } // for(patIdx
        } // for( pass

    } // upgradeModPat()

    /**
     * Copies the preset and multi-field sections of default.ini into a pat.001 file.
     *
     * @param defIni default.ini
     * @param pat    pat.001
     */
    private static void upgradePat(final Key defIni, final Key pat) {
        int si;
        Sect sect;

        pat.addSect(null, defIni.getSection("p").getRawLines());

        for (si = 0; /**/ ; ++si) {
            sect = defIni.getSection(si);
            if (sect == null) break;
            String name = sect.getName();
            // A "p.Name" section goes into pat.001 as "Name". The length test keeps the stripped
            // name non-empty.
            if (name.length() >= 3 && name.toLowerCase(Locale.US).startsWith("p."))
                pat.addSect(name.substring(2), sect.getRawLines());
        }

        for (si = 0; /**/ ; ++si) {
            sect = defIni.getSection(si);
            if (sect == null) break;

            final StrList v = sect.getRawLines();
            final String sName = sect.getName();
            final int dot = sName.indexOf('.');

            // Sections starting with p/P were handled above. Names without a dot, or starting with
            // one, are skipped.
            if (Character.toLowerCase(sName.charAt(0)) == 'p' || dot <= 0)
                continue;

            boolean eqFld = v.size() < 1 || Sect.line2Fld(v.get(0)) != null;

            //------------------

            if (pat.getSection(sName, Key.SST.AllowNullResult) == null)
                pat.addSect(new Sect(pat, sName, v));
            else if (eqFld)
                pat.addSect(sName, v);
        }

    }

    /**
     * Descriptions of config files
     */
    public static String[] getConfigDescriptions() {
        ArrayList<String> list = new ArrayList<String>();
        for (ConfigFile f : Dir.getConfigFiles()) {
            list.add(f.getDescription());
        }
        // The order follows getConfigFiles, so positions line up with sumInd.
        return list.toArray(new String[list.size()]);
    }
}
