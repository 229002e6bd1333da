/*
 * Builds the row tables and report parameter maps used to print student transcripts through a
 * compiled Jasper report. A caller passes a shared HashMap of settings and looked-up values along
 * with transcript data. multiParse first unpacks each raw server result with organizeData, which
 * writes its pieces back into that same map. printTable then turns the course rows into flat
 * report rows whose cell order matches one of the three header builders, and createJasper wraps
 * the finished table with labels and the report file name chosen by transType. Keys left in the
 * map by one transcript stay visible to the next unless they are overwritten.
 */
package TalveLio.transcripts;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.studentRecord;
import com.belbetec.PamsDataTypes.Util.StringUtil;

import java.util.HashMap;
import java.util.Vector;

/**
 * Every member is static and the class has no fields, so all state passes through the HashMap
 * argument that callers hand from method to method.
 */
public class trTranscriptParsePrintServer {

    /**
     * Each row of transcripts is expected to hold one raw server result per student, and the rows
     * from every student are printed together as one report. Because hm is shared across
     * iterations, values such as stuInfo, CuP or the sponsor fields are overwritten per student.
     * The parameters are therefore built from whatever the last processed student left in the map.
     * The returned map holds the merged table under the key "table".
     */
    public static HashMap multiParse(HashMap hm, PamsData transcripts) {
        //This method will traverse through and organize multiple transcript data.
        Vector transcriptsV = transcripts.get_ROWS();
        Vector currRow = new Vector();
        Vector allDataRows = new Vector();
        PamsData allData = new PamsData();
        PamsData currPD;
        try {
            for (int i = 0; i < transcriptsV.size(); i++) {
                // organizeData returns the same map it is given, after storing this student's
                // trInfo, stuInfo, gradingScale, CuP, CuE and sponsor values in it.
                currPD = (PamsData) transcriptsV.elementAt(i);
                hm = organizeData(currPD, hm);
                PamsData tableData = (PamsData) hm.get("trInfo");
                System.out.println("TableData in trTranParesePrintServer: " + tableData.get_ROWS());
                // Drops the first remaining course row before formatting; when print is
                // multiPrint, the College branch of printTable skips one further row of this same
                // table.
                tableData.get_ROWS().removeElementAt(0);
                PamsData tempPD = printTable(hm, tableData);
                // Rows accumulate across students. The header is overwritten on every pass, and
                // since printTable picks its header by transType, it stays the same unless
                // transType changes in the map between passes.
                allDataRows.addAll(tempPD.get_ROWS());
                allData.set_HEADER(tempPD.get_HEADER());
            }

        } catch (Exception e) {
            // The try covers the whole loop, so a failure on one student stops the remaining ones,
            // but rows gathered from earlier students are still passed on and printed.
            System.out.println("Error in trTranscriptParsePrint. Failed processing multiple transcripts." + e.toString());
        }
        // With no transcripts, or a failure on the first one, this sets an empty row list and
        // createJasper still builds its parameters.
        allData.set_ROWS(allDataRows);
        System.out.println("allData in trTranParesePrintServer: " + allData.get_ROWS());
        return createJasper(allData, hm);
    }

    /**
     * Formats one already organized transcript and builds the parameter map, but does not return
     * it; returnData below does the same work and hands the map back.
     */
    public static void singlePrint(HashMap hm, PamsData transcript) {
        PamsData jasperData = printTable(hm, transcript);
        createJasper(jasperData, hm);
    }

    /**
     * Unlike multiParse, this neither runs organizeData nor drops a first row, so hm must already
     * hold the sponsor, GPA and student values, and the table must be the course rows only.
     */
    public static HashMap returnData(HashMap hm, PamsData transcript) {
        PamsData jasperData = printTable(hm, transcript);
        return createJasper(jasperData, hm);
    }

    /**
     * Reads every setting from hm, each inside its own try, so a missing key or wrong type falls
     * back to an empty string, false or an empty PamsData. It then walks tableData from the start
     * and emits one output row per course row. transType picks the layout: College matches
     * JasperHeaders, Official matches createStateHeader, and any other value matches
     * JasperHeadersCust. An exception that escapes a branch's inner tries ends that branch's loop,
     * and the rows built so far are returned.
     */
    public static PamsData printTable(HashMap hm, PamsData tableData) {
        PamsData testData;
        PamsData orderedData = new PamsData();
        // Starts as the College header; the Official branch sets its own header and the other
        // branch replaces this one with the Custom header.
        Vector header = JasperHeaders();
        Vector currRow = new Vector();
        Vector tdHead;
        Vector row;
        // Fallback scale labels, kept when hm holds no gradingScale or when its first row has
        // fewer entries than the copy block below reaches.
        String grading1 = "A = 94.00 100.00";
        String grading2 = "B = 87.00  93.99";
        String grading3 = "C = 77.00  86.99";
        String grading4 = "D = 70.00  76.99";
        String grading5 = "F =  0.00  69.99";
        String transType;
        String showExamVal = "CUSTOM";
        String spname;
        String spmaddress;
        String spphone1;
        String spphone2;
        String sppcity;
        String sppzip;
        String spstate;
        String ssnValue;
        // Default GPA labels survive only when the grading copy block below fails before it
        // reaches its gpaScale reads; once it gets that far, a missing gpaScale entry becomes an
        // empty string instead.
        String gpa1 = "A = 4";
        String gpa2 = "B = 3";
        String gpa3 = "C = 2";
        String gpa4 = "D = 1";
        String gpa5 = "F = 0";
        String gpa = "";
        String year;
        String entryYear;
        String gpa_ur, gpa_lr, gpa_ui, gpa_li, num_poss, alp_poss;
        String group, prevGroup = "";
        String districtName;
        String seniorGradDate;
        String vocationalBlock;
        String CuE, CuP;
        Vector gradingScale = new Vector();
        Vector gpaScale = new Vector();
        Vector totalHours = new Vector();
        Boolean showAttemptedGpa;
        Boolean showRank;
        boolean printSig;
        boolean showSSN;
        String rank;
        String numInClass;
        int indexMod;
        try {
            // hm.get returns null for an absent key, so toString throws and the catch supplies the
            // empty default; the same pattern is repeated for every setting read below.
            gpa_ur = hm.get("num_ur").toString();
        } catch (Exception e) {
            gpa_ur = "";
        }
        try {
            gpa_lr = hm.get("num_lr").toString();
        } catch (Exception e) {
            gpa_lr = "";
        }
        try {
            gpa_ui = hm.get("num_ui").toString();
        } catch (Exception e) {
            gpa_ui = "";
        }
        try {
            gpa_li = hm.get("num_li").toString();
        } catch (Exception e) {
            gpa_li = "";
        }
        try {
            alp_poss = hm.get("alp_poss").toString();
        } catch (Exception e) {
            alp_poss = "";
        }
        try {
            num_poss = hm.get("num_poss").toString();
        } catch (Exception e) {
            num_poss = "";
        }
        try {
            System.out.println("C_uE: " + hm.get("CuE").toString());
            CuE = hm.get("CuE").toString();
        } catch (Exception e) {
            CuE = "";
        }
        try {
            CuP = hm.get("CuP").toString();
        } catch (Exception e) {
            CuP = "";
        }
        try {
            districtName = hm.get("districtName").toString();
        } catch (Exception e) {
            districtName = "";
        }
        try {
            spname = hm.get("spname").toString();
        } catch (Exception e) {
            spname = "";
        }
        try {
            spmaddress = hm.get("spmaddress").toString();
        } catch (Exception e) {
            spmaddress = "";
        }
        try {
            spphone1 = hm.get("spphone1").toString();
        } catch (Exception e) {
            spphone1 = "";
        }
        try {
            spphone2 = hm.get("spphone2").toString();
        } catch (Exception e) {
            spphone2 = "";
        }
        try {
            sppcity = hm.get("sppcity").toString();
        } catch (Exception e) {
            sppcity = "";
        }
        try {
            sppzip = hm.get("sppzip").toString();
        } catch (Exception e) {
            sppzip = "";
        }
        try {
            spstate = hm.get("spstate").toString();
        } catch (Exception e) {
            spstate = "";
        }
        try {
            // Calling first() also makes a null entry throw, so an absent getTestData falls back
            // to an empty PamsData whose later reads fail inside their own tries.
            testData = (PamsData) hm.get("getTestData");
            testData.first();
        } catch (Exception e) {
            testData = new PamsData();
        }
        try {
            transType = hm.get("transType").toString();
        } catch (Exception e) {
            transType = "";
        }
        try {
            entryYear = hm.get("stentryyear").toString();
        } catch (Exception e) {
            entryYear = "";
        }
        try {
            // Row 0 supplies grading1 to grading5 and row 1 supplies gpa1 to gpa5. Setting null on
            // failure makes the copy block below throw at once and keep every default.
            gradingScale = ((PamsData) hm.get("gradingScale")).getRow(0);
        } catch (Exception e) {
            gradingScale = null;
        }
        try {
            gpaScale = ((PamsData) hm.get("gradingScale")).getRow(1);
        } catch (Exception e) {
            gpaScale = new Vector();
        }
        try {
            rank = hm.get("rank").toString();
        } catch (Exception e) {
            rank = "";
        }
        try {
            numInClass = hm.get("numInClass").toString();
        } catch (Exception e) {
            numInClass = "";
        }
        try {
            seniorGradDate = hm.get("gradDate").toString();
        } catch (Exception e) {
            seniorGradDate = "";
        }
        PamsData stuInfo;
        try {
            stuInfo = (PamsData) hm.get("stuInfo");
        } catch (Exception e) {
            stuInfo = new PamsData();
        }
        String multiPrint;
        try {
            // The print setting decides both where the student record comes from and the column
            // offset used later; only the exact value multiPrint counts.
            multiPrint = hm.get("print").toString();
        } catch (Exception e) {
            multiPrint = "";
        }
        try {
            showAttemptedGpa = Boolean.valueOf(hm.get("showAttemptedGpa").toString());
        } catch (Exception e) {
            showAttemptedGpa = false;
        }
        studentRecord stuRecord;
        // With multiPrint, the record is the first cell of stuInfo, which organizeData stored.
        // Otherwise the caller must have put it in hm under stuRecord. A missing stuInfo falls
        // back to an empty studentRecord, but a missing stuRecord key leaves null, because casting
        // null does not throw.
        if (multiPrint.equals("multiPrint")) {
            try {
                stuRecord = (studentRecord) stuInfo.getRow(0).elementAt(0);
            } catch (Exception e) {
                stuRecord = new studentRecord();
            }
        } else {
            try {
                stuRecord = (studentRecord) hm.get("stuRecord");
            } catch (Exception e) {
                stuRecord = new studentRecord();
            }
        }
        boolean gearBoxPrint = false;
        try {
            // Unboxing a missing entry throws, and the empty catch leaves the false value set
            // above.
            gearBoxPrint = (Boolean) hm.get("gearBoxPrint");
        } catch (Exception e) {
        }
        try {
            showSSN = Boolean.valueOf(hm.get("showSSN").toString());
        } catch (Exception e) {
            showSSN = false;
        }
        // The SSN cell is filled only when showSSN parses as true; Boolean.valueOf gives true only
        // for a case-insensitive "true".
        ssnValue = showSSN ? stuRecord.getStssn() : "";
        boolean showVocationalBlock = false;
        try {
            showVocationalBlock = Boolean.valueOf(hm.get("printVocationalBlock").toString());
        } catch (Exception e) {
            showVocationalBlock = false;
        }
        // When reading stuInfo row 3, cell 4 fails, the block falls back to the
        // vocationalBlockDesc entry in hm. Both paths remove that key, so it is used at most once,
        // and later calls sharing the same map will not find it.
        if (showVocationalBlock) {
            try {
                vocationalBlock = StringUtil.scrub((String) stuInfo.getRow(3).elementAt(4));
                hm.remove("vocationalBlockDesc");
            } catch (Exception e) {
                vocationalBlock = "";
            }
            if (vocationalBlock.isEmpty()) {
                vocationalBlock = StringUtil.scrub((String) hm.remove("vocationalBlockDesc"));
            }
        } else {
            vocationalBlock = "";
        }

        // gradingScale is null when hm had none, so the first read throws and all grading and gpa
        // defaults are kept. For example, a row with three entries replaces grading1 to grading3
        // and keeps grading4, grading5 and all five gpa defaults.
        try {
            grading1 = gradingScale.elementAt(0).toString();
            grading2 = gradingScale.elementAt(1).toString();
            grading3 = gradingScale.elementAt(2).toString();
            grading4 = gradingScale.elementAt(3).toString();
            grading5 = gradingScale.elementAt(4).toString();
            try {
                gpa1 = gpaScale.elementAt(0).toString();
            } catch (Exception e) {
                gpa1 = "";
            }
            try {
                gpa2 = gpaScale.elementAt(1).toString();
            } catch (Exception e) {
                gpa2 = "";
            }
            try {
                gpa3 = gpaScale.elementAt(2).toString();
            } catch (Exception e) {
                gpa3 = "";
            }
            try {
                gpa4 = gpaScale.elementAt(3).toString();
            } catch (Exception e) {
                gpa4 = "";
            }
            try {
                gpa5 = gpaScale.elementAt(4).toString();
            } catch (Exception e) {
                gpa5 = "";
            }
        } catch (Exception e) {
            System.out.println("failed gpa data");
        }
        try {
            // getGPA picks one GPA string from hm according to gpaPrint and countReplaced; on
            // failure gpa stays empty.
            gpa = getGPA(hm);
        } catch (Exception e) {
            System.out.println("getGPA Failed!!!");
        }
        // Column offset for reading course rows in the Official branch: 0 for multiPrint and 1
        // otherwise. For example, the group is read from cell 0 with multiPrint and from cell 1
        // without it.
        indexMod = 0;
        if (!multiPrint.equals("multiPrint")) {
            indexMod = 1;
        }
        // Output rows follow JasperHeaders by position: 16 student and scale cells, then the
        // copied course cells, then 18 trailing cells. JasperHeaders expects 22 course cells in
        // between, so the copy range chosen below must yield exactly 22 for the later cells to
        // fall under the right names.
        if (transType.equals("College")) { //applies to College Only
            try {
                tdHead = null;
                try {
                    try {
                        tdHead = tableData.get_HEADER();
                    } catch (Exception e) {
                        System.out.println("Table data size2-1:" + tableData.getRowCount());
                    }
                    // beforeFirst rewinds the cursor, so the next() calls below start from the
                    // first row even if tableData was read before.
                    tableData.beforeFirst();
                } catch (Exception es) {
                    tdHead = null;
                    System.out.println("Test 1" + es.toString() + "  Message: " + es.getMessage());
                }
                System.out.println("TableDATA! " + tableData.get_ROWS().toString());
                // With multiPrint, one extra row is skipped before the loop; multiParse has
                // already removed the first row from this same table.
                if (multiPrint.equals("multiPrint")) {
                    tableData.next();
                }
                // Each course row yields one output row that repeats the scale and student cells.
                while (tableData.next()) {
                    row = new Vector();
                    currRow = null;
                    try {
                        try {
                            // If getRow fails, currRow stays null and the course-copy loop below
                            // throws, so that output row gets no course cells.
                            currRow = tableData.getRow();
                        } catch (Exception e) {
                            System.out.println("Test 14" + e.toString() + "  Message: " + e.getMessage());
                        }
                        row.add(grading1);
                        row.add(grading2);
                        row.add(grading3);
                        row.add(grading4);
                        System.out.println("gpa1" + gpa1);
                        row.add(gpa1);
                        System.out.println("gpa2" + gpa2);
                        row.add(gpa2);
                        System.out.println("gpa3" + gpa3);
                        row.add(gpa3);
                        System.out.println("gpa4" + gpa4);
                        row.add(gpa4);
                        System.out.println("name" + stuRecord.getFullName());
                        row.add(stuRecord.getFullName());
                        System.out.println("sidno" + stuRecord.getStsidno());
                        row.add(stuRecord.getStsidno().trim());
                        System.out.println("ssn" + ssnValue);
                        row.add(ssnValue);
                        System.out.println("bdate" + stuRecord.getStbirthdate());
                        row.add(stuRecord.getStbirthdate().trim());
                        System.out.println("grad Date" + stuRecord.getStgraduationdate());
                        row.add(stuRecord.getStgraduationdate().trim());
                        System.out.println("spname" + spname);
                        row.add(spname);
                        // Empty cell under sisName, so that address1 lands under stuAddy.
                        row.add("");
                        System.out.println("name" + stuRecord.getStaddress1());
                        row.add(stuRecord.getStaddress1());
                    } catch (Exception es) {
                        System.out.println("Test 15" + es.toString() + "  Message: " + es.getMessage());
                    }
                    try {
                        int index;
                        int endIndex;
                        // Chooses the slice of the course row to copy. multiPrint copies from cell
                        // 0 and leaves off the last 3 cells, gearBoxPrint copies from cell 1 and
                        // leaves off the last 4, and otherwise cells are copied from 1 and only
                        // the last is left off. For a 24-cell row these cases copy 21, 19 and 22
                        // cells respectively.
                        if (multiPrint.equals("multiPrint")) {
                            index = 0;
                            endIndex = 3;
                        } else if (gearBoxPrint) {
                            index = 1;
                            endIndex = 4;
                        } else {
                            index = 1;
                            endIndex = 1;
                        }
                        for (int i = index; i < currRow.size() - endIndex; i++) {
                            if (currRow.elementAt(i) != null) {
                                // A cell whose text is "true" prints as R, while "false" and null
                                // print as an empty cell; anything else is copied unchanged.
                                if (currRow.elementAt(i).toString().trim().equals("true")) {
                                    System.out.println("add R");
                                    row.add("R");
                                } else if (currRow.elementAt(i).toString().trim().equals("false")) {
                                    System.out.println("add blank");
                                    row.add("");
                                } else {
                                    System.out.println("add element: " + currRow.elementAt(i));
                                    row.add(currRow.elementAt(i));
                                }
                            } else {
                                System.out.println("add blank1");
                                row.add("");
                            }
                        }
                    } catch (Exception e) {
                        System.out.println("  Message: " + e.getMessage());
                    }
                    System.out.println("CuP: " + CuP);
                    row.add(CuP);
                    System.out.println("CuE: " + CuE);
                    row.add(CuE);
                    System.out.println("entryYear:" + entryYear);
                    // EntryYear comes from hm's stentryyear and CohortYear from the student
                    // record.
                    row.add(entryYear);
                    row.add(stuRecord.getStcohortyear());
                    System.out.println("gpa: " + gpa);
                    row.add(gpa);
                    // Five empty cells fill the actEng through actComp columns of JasperHeaders,
                    // so this layout prints no ACT scores.
                    row.add("");
                    row.add("");
                    row.add("");
                    row.add("");
                    row.add("");
                    try {
                        System.out.println("add Yes or No: ");
                        // A Boolean in testData's value column becomes YES or NO under Gee; a
                        // missing or non-Boolean value throws and gives an empty cell.
                        row.add(((Boolean) testData.getObject("value")) ? "YES" : "NO");
                    } catch (Exception e) {
                        System.out.println("add blank2");
                        row.add("");
                    }
                    row.add(vocationalBlock);
                    System.out.println("cityState:" + sppcity.trim() + " " + spstate.trim());
                    // School city and state are joined by one space, and the student's address
                    // follows as city, comma, state and zip.
                    row.add(sppcity.trim() + " " + spstate.trim());
                    System.out.println("Address:" + stuRecord.getStcity().trim() + ", " + stuRecord.getStstate().trim() + " " + stuRecord.getStzip().trim());
                    row.add(stuRecord.getStcity().trim() + ", " + stuRecord.getStstate().trim() + " " + stuRecord.getStzip().trim());
                    System.out.println("gend: " + stuRecord.getStgender().trim());
                    row.add(stuRecord.getStgender().trim());
                    System.out.println("eth: " + stuRecord.getStethnic().trim());
                    row.add(stuRecord.getStethnic().trim());
                    try {
                        // showRank is read on every row. With rank 3 and numInClass 120, the cell
                        // reads "Rank:3 / 120". An absent key throws on toString and adds an empty
                        // cell rather than N/A, which keeps the cell count unchanged.
                        showRank = Boolean.valueOf(hm.get("showRank").toString());
                        if (showRank) {
                            System.out.println("rank: Rank:" + rank + " / " + numInClass);
                            row.addElement("Rank:" + rank + " / " + numInClass);
                        } else {
                            System.out.println("Rank: NA");
                            row.addElement("Rank:_N/A");
                        }
                    } catch (Exception e) {
                        System.out.println("  Message:Eerror with show rank");
                        System.out.println("blank3");
                        row.add("");
                    }
                    System.out.println("stGrade: " + stuRecord.getStgrade().trim());
                    row.add(stuRecord.getStgrade().trim());
                    orderedData.addRow(row);
                }
            } catch (Exception e) {
                System.out.println("Failure in TrParsePrint PrintTable23: \n" + e.toString());
            }
            // The header is set even when the loop failed, so the table always carries the College
            // column names.
            orderedData.set_HEADER(header);
        } else if (transType.equals("Official")) {
            try {
                // The header is set before the loop, so it is present even if no row is added.
                orderedData.set_HEADER(createStateHeader());
                tableData.beforeFirst();
                System.out.println("Adding dynamic elements");
                while (tableData.next()) {
                    currRow = null;
                    try {
                        currRow = tableData.getRow();
                    } catch (Exception e) {
                        System.out.println("Test 14" + e.toString() + "  Message: " + e.getMessage());
                    }
                    row = new Vector();
                    row.addElement(grading1);
                    row.addElement(grading2);
                    row.addElement(grading3);
                    row.addElement(grading4);
                    row.addElement(gpa1);
                    row.addElement(gpa2);
                    row.addElement(gpa3);
                    row.addElement(gpa4);
                    row.addElement(stuRecord.getFullName());
                    row.addElement(stuRecord.getStsidno());
                    row.addElement(ssnValue);
                    row.addElement(stuRecord.getStbirthdate());
                    row.addElement(seniorGradDate);
                    row.addElement(spname);
                    row.addElement("");
                    // Drops the first four characters of districtName: a ten-character value keeps
                    // its last six, and a value of four characters or fewer gives an empty string.
                    row.addElement(districtName.length() >= 4 ? districtName.substring(4) : "");
                    // The school address cell spans two lines: the street line, then city, a
                    // comma, state and zip.
                    row.addElement(spmaddress.trim() + "\n" + sppcity.trim() + ", " + spstate.trim() + " " + sppzip);
                    try {
                        // Splits spphone2 after its third character: spphone1 "555" with spphone2
                        // "1234567" prints 555-123-4567. A spphone2 shorter than three characters
                        // throws and leaves the cell empty.
                        row.addElement(spphone1 + "-" + spphone2.substring(0, 3) + "-" + spphone2.substring(3));
                    } catch (Exception e) {
                        row.addElement("");
                    }
                    System.out.println("1");
                    // The group is printed only on the first row of a run of equal groups, and the
                    // following rows of that run get an empty cell. Rows must therefore arrive
                    // grouped for repeats to collapse.
                    group = currRow.elementAt(0 + indexMod).toString();
                    if (prevGroup.equals(group)) {
                        row.add("");
                    } else {
                        row.addElement(group);
                    }
                    prevGroup = group;
                    System.out.println("20");
                    // Cell 19 + indexMod fills S-code and cell 1 + indexMod fills Course, in
                    // createStateHeader order.
                    row.addElement(currRow.elementAt(19 + indexMod));
                    System.out.println("2");
                    row.addElement(currRow.elementAt(1 + indexMod));
                    System.out.println("year");
                    // Year is taken from the first non-empty of cells 4, 8 and 12, each plus
                    // indexMod; if all three are empty, the cell is blank.
                    year = "";
                    if (currRow.elementAt(4 + indexMod).toString().length() > 0) {
                        year = currRow.elementAt(4 + indexMod).toString();
                    } else if (currRow.elementAt(8 + indexMod).toString().length() > 0) {
                        year = currRow.elementAt(8 + indexMod).toString();
                    } else if (currRow.elementAt(12 + indexMod).toString().length() > 0) {
                        year = currRow.elementAt(12 + indexMod).toString();
                    }
                    row.addElement(year);
                    System.out.println("4");
                    // Cells 3, 7 and 11 fill S1Mark, S2Mark and F1Mark, cell 15 fills Unit, and
                    // cell 20 fills Grade-Source, each plus indexMod.
                    row.addElement(currRow.elementAt(3 + indexMod));
                    System.out.println("8");
                    row.addElement(currRow.elementAt(7 + indexMod));
                    System.out.println("12");
                    row.addElement(currRow.elementAt(11 + indexMod));
                    System.out.println("16" + currRow.elementAt(15 + indexMod));
                    row.addElement(currRow.elementAt(15 + indexMod));
                    System.out.println("21");
                    row.addElement(currRow.elementAt(20 + indexMod).toString());
                    row.addElement(entryYear);
                    row.add(stuRecord.getStcohortyear());
                    row.addElement(gpa);
                    // the rank is always printed on official transcripts
                    showRank = true;
                    try {
                        // printSig only selects the signature line text further down; a missing
                        // key gives the district superintendent line.
                        printSig = Boolean.valueOf(hm.get("printSig").toString());
                    } catch (Exception e) {
                        printSig = false;
                    }
                    if (showRank) {
                        row.addElement("Rank:" + rank + " / " + numInClass);
                    } else {
                        row.addElement("Rank:_N/A");
                    }
                    row.addElement(CuE);
                    String tData;
                    try {
                        // Unlike the College branch, the Gee value comes from row 0, cell 5 of
                        // testData and defaults to NO rather than to an empty cell.
                        tData = ((Boolean) testData.getRow(0).elementAt(5)) ? "YES" : "NO";
                    } catch (Exception e) {
                        tData = "NO";
                    }
                    row.add(tData);
                    row.add(vocationalBlock);
                    row.addElement(
                            printSig ? "SIGNATURE OF STATE SUPERINTENDENT" : "SIGNATURE OF DISTRICT SUPERINTENDENT");
                    // The final cell, schCityState, joins school name, city and state with spaces.
                    row.addElement(spname.trim() + " " + sppcity.trim() + " " + spstate.trim());
                    orderedData.addRow(row);
                }
            } catch (Exception e) {
                e.printStackTrace();
                System.out.println("Failure in PrintTable6: \n" + e.toString());
            }
        } else {
            // This branch is taken for every transType other than College and Official, including
            // an empty one. Rows follow JasperHeadersCust: 15 leading cells, the course cells from
            // index 1 up to but not including the last, then 22 trailing cells. The header expects
            // 22 course cells, so a 24-cell course row lines up.
            try {
                testData.setRow(0);
                tdHead = null;
                try {
                    try {
                        tdHead = tableData.get_HEADER();
                    } catch (Exception e) {
                        System.out.println("Table data size2-1:" + tableData.getRowCount());
                    }
                    tableData.beforeFirst();
                } catch (Exception es) {
                    tdHead = null;
                    System.out.println("Test 1" + es.toString() + "  Message: " + es.getMessage());
                }
                while (tableData.next()) {
                    row = new Vector();
                    currRow = null;
                    try {
                        try {
                            currRow = tableData.getRow();
                        } catch (Exception e) {
                            System.out.println("Test 14" + e.toString() + "  Message: " + e.getMessage());
                        }
                        row.add(grading1);
                        row.add(grading2);
                        row.add(grading3);
                        row.add(grading4);
                        row.add(gpa1);
                        row.add(gpa2);
                        row.add(gpa3);
                        row.add(gpa4);

                        // Each student field has its own try, so one failing getter does not stop
                        // the others; the cell for that field is then not added at all.
                        try {
                            row.add(stuRecord.getFullName());
                        } catch (Exception e) {
                            System.out.println("name");
                        }

                        try {
                            row.add(stuRecord.getStsidno().trim());
                        } catch (Exception e) {
                            System.out.println("sid");
                        }
                        try {
                            row.add(ssnValue);
                        } catch (Exception e) {
                            System.out.println("ssn");
                        }
                        try {
                            row.add(stuRecord.getStbirthdate().trim());
                        } catch (Exception e) {
                            System.out.println("bday");
                        }
                        try {
                            row.add(stuRecord.getStgraduationdate().trim());
                        } catch (Exception e) {
                            System.out.println("gradDate");
                        }
                        // No empty sisName cell is added here, matching JasperHeadersCust, which
                        // has no sisName column.
                        row.add(spname);
                        try {
                            row.add(stuRecord.getStaddress1());
                        } catch (Exception e) {
                            System.out.println("addy");
                        }
                    } catch (Exception es) {
                        System.out.println("Test 15" + es.toString() + "  Message: " + es.getMessage());
                    }
                    try {
                        for (int i = 1; i < currRow.size() - 1; i++) {
                            if (currRow.elementAt(i) != null) {
                                if (currRow.elementAt(i).toString().trim().equals("true")) {
                                    row.add("R");
                                } else if (currRow.elementAt(i).toString().trim().equals("false")) {
                                    row.add("");
                                } else {
                                    row.add(currRow.elementAt(i));
                                }
                            } else {
                                row.add("");
                            }
                        }
                    } catch (Exception e) {
                        System.out.println("  Message: " + e.getMessage());
                    }
                    row.add(CuP);
                    row.add(CuE);
                    row.add(entryYear);
                    row.add(stuRecord.getStcohortyear());
                    row.add(gpa);
                    // These ACT reads and the Boolean cast are outside any inner try, so a missing
                    // column or non-Boolean value reaches the outer catch and ends the loop for
                    // all remaining rows.
                    row.add(testData.getObject("actEng").toString());
                    row.add(testData.getObject("actMath").toString());
                    row.add(testData.getObject("actRead").toString());
                    // The actReason value lands under the actSci header name.
                    row.add(testData.getObject("actReason").toString());
                    row.add(testData.getObject("actComp").toString());
                    row.add(((Boolean) testData.getObject("value")) ? "YES" : "NO");
                    row.add(vocationalBlock);
                    row.add(sppcity.trim() + " " + spstate.trim());
                    row.add(stuRecord.getStcity().trim() + ", " + stuRecord.getStstate().trim() + " " + stuRecord.getStzip().trim());
                    row.add(stuRecord.getStgender().trim());
                    row.add(stuRecord.getStethnic().trim());
                    // String.valueOf turns a missing showRank into "null", which parses as false,
                    // so an absent key prints Rank:_N/A in this layout.
                    if (Boolean.valueOf(String.valueOf(hm.get("showRank")))) {
                        row.addElement("Rank:" + rank + " / " + numInClass);
                    } else {
                        row.addElement("Rank:_N/A");
                    }
                    row.add(stuRecord.getStgrade().trim());
                    // The four raw values read from hm at the top fill the gpa_ur, gpa_lr, gpa_ui
                    // and gpa_li columns, whichever one getGPA chose.
                    row.add(gpa_ur);
                    row.add(gpa_lr);
                    row.add(gpa_ui);
                    row.add(gpa_li);
                    orderedData.addRow(row);
                }
            } catch (Exception e) {
                System.out.println("Failure in trParsePrint PrintTable24: \n" + e.toString());
            }
            // The Custom header replaces the College header set at the start, even when the loop
            // failed.
            header = JasperHeadersCust();
            orderedData.set_HEADER(header);
        }
        return orderedData;
    }

    /**
     * Column names for the Official layout, 36 in all; cell i of each Official row built in
     * printTable sits under name i here.
     */
    public static Vector createStateHeader() {
        Vector headerRow = new Vector();
        headerRow.addElement("grading1");
        headerRow.addElement("grading2");
        headerRow.addElement("grading3");
        headerRow.addElement("grading4");
        headerRow.addElement("gpa1");
        headerRow.addElement("gpa2");
        headerRow.addElement("gpa3");
        headerRow.addElement("gpa4");
        headerRow.addElement("stuName");
        headerRow.addElement("Sidno");
        headerRow.addElement("Ssn");
        headerRow.addElement("Birthdate");
        headerRow.addElement("gradDate");
        headerRow.addElement("schName");
        headerRow.addElement("sisName");
        headerRow.addElement("schDistrict");
        headerRow.addElement("schAddy");
        headerRow.addElement("schPhone");
        headerRow.addElement("Group");
        headerRow.addElement("S-code");
        headerRow.addElement("Course");
        headerRow.addElement("Year");
        headerRow.addElement("S1Mark");
        headerRow.addElement("S2Mark");
        headerRow.addElement("F1Mark");
        headerRow.addElement("Unit");
        headerRow.addElement("Grade-Source");
        headerRow.addElement("EntryYear");
        headerRow.addElement("CohortYear");
        headerRow.addElement("Gpa");
        headerRow.addElement("Rank");
        headerRow.addElement("Cue");
        headerRow.addElement("Gee");
        headerRow.addElement("vocationalBlock");
        headerRow.addElement("SignatureLine");
        headerRow.addElement("schCityState");
        return headerRow;
    }

    /**
     * Column names for the College layout, 56 in all: 16 student and scale columns, 22 course
     * columns from Group to pe, and 18 trailing columns from Cup to Grade.
     */
    public static Vector JasperHeaders() {
        Vector headerRow = new Vector();
        headerRow.addElement("grading1");
        headerRow.addElement("grading2");
        headerRow.addElement("grading3");
        headerRow.addElement("grading4");
        headerRow.addElement("gpa1");
        headerRow.addElement("gpa2");
        headerRow.addElement("gpa3");
        headerRow.addElement("gpa4");
        headerRow.addElement("stuName");
        headerRow.addElement("Sidno");
        headerRow.addElement("Ssn");
        headerRow.addElement("Birthdate");
        headerRow.addElement("gradDate");
        headerRow.addElement("schName");
        headerRow.addElement("sisName");
        headerRow.addElement("stuAddy");
        headerRow.addElement("Group");
        headerRow.addElement("Course");
        headerRow.addElement("S1n");
        headerRow.addElement("S1a");
        headerRow.addElement("S1yr");
        headerRow.addElement("R1");
        headerRow.addElement("S2n");
        headerRow.addElement("S2a");
        headerRow.addElement("S2yr");
        headerRow.addElement("R2");
        headerRow.addElement("F1n");
        headerRow.addElement("F1a");
        headerRow.addElement("F1yr");
        headerRow.addElement("R3");
        headerRow.addElement("Cp");
        headerRow.addElement("Ce");
        headerRow.addElement("H");
        headerRow.addElement("G");
        headerRow.addElement("blank");
        headerRow.addElement("S-code");
        headerRow.addElement("Grade-Source");
        headerRow.addElement("pe");
        headerRow.addElement("Cup");
        headerRow.addElement("Cue");
        headerRow.addElement("EntryYear");
        headerRow.addElement("CohortYear");
        headerRow.addElement("Gpa");
        headerRow.addElement("actEng");
        headerRow.addElement("actMath");
        headerRow.addElement("actRead");
        headerRow.addElement("actSci");
        headerRow.addElement("actComp");
        headerRow.addElement("Gee");
        headerRow.addElement("vocationalBlock");
        headerRow.addElement("schCityState");
        headerRow.addElement("stuCityStateZip");
        headerRow.addElement("Gender");
        headerRow.addElement("Ethnic");
        headerRow.addElement("Rank");
        headerRow.addElement("Grade");
        return headerRow;
    }

    /**
     * Column names for the Custom layout, 59 in all: the College list without sisName, plus
     * gpa_ur, gpa_lr, gpa_ui and gpa_li at the end.
     */
    public static Vector JasperHeadersCust() {
        Vector headerRow = new Vector();
        headerRow.addElement("grading1");
        headerRow.addElement("grading2");
        headerRow.addElement("grading3");
        headerRow.addElement("grading4");
        headerRow.addElement("gpa1");
        headerRow.addElement("gpa2");
        headerRow.addElement("gpa3");
        headerRow.addElement("gpa4");
        headerRow.addElement("stuName");
        headerRow.addElement("Sidno");
        headerRow.addElement("Ssn");
        headerRow.addElement("Birthdate");
        headerRow.addElement("gradDate");
        headerRow.addElement("schName");
        headerRow.addElement("stuAddy");
        headerRow.addElement("Group");
        headerRow.addElement("Course");
        headerRow.addElement("S1n");
        headerRow.addElement("S1a");
        headerRow.addElement("S1yr");
        headerRow.addElement("R1");
        headerRow.addElement("S2n");
        headerRow.addElement("S2a");
        headerRow.addElement("S2yr");
        headerRow.addElement("R2");
        headerRow.addElement("F1n");
        headerRow.addElement("F1a");
        headerRow.addElement("F1yr");
        headerRow.addElement("R3");
        headerRow.addElement("Cp");
        headerRow.addElement("Ce");
        headerRow.addElement("H");
        headerRow.addElement("G");
        headerRow.addElement("blank");
        headerRow.addElement("S-code");
        headerRow.addElement("Grade-Source");
        headerRow.addElement("pe");
        headerRow.addElement("Cup");
        headerRow.addElement("Cue");
        headerRow.addElement("EntryYear");
        headerRow.addElement("CohortYear");
        headerRow.addElement("Gpa");
        headerRow.addElement("actEng");
        headerRow.addElement("actMath");
        headerRow.addElement("actRead");
        headerRow.addElement("actSci");
        headerRow.addElement("actComp");
        headerRow.addElement("Gee");
        headerRow.addElement("vocationalBlock");
        headerRow.addElement("schCityState");
        headerRow.addElement("stuCityStateZip");
        headerRow.addElement("Gender");
        headerRow.addElement("Ethnic");
        headerRow.addElement("Rank");
        headerRow.addElement("Grade");
        headerRow.addElement("gpa_ur");
        headerRow.addElement("gpa_lr");
        headerRow.addElement("gpa_ui");
        headerRow.addElement("gpa_li");
        return headerRow;
    }

    /**
     * Picks one GPA string from the values in hm. The gpaPrint setting names the kind, and
     * countReplaced chooses the _ur and _lr values when false, or the _ui and _li values when true
     * or absent. Basic kinds take the ur or ui value and Loaded kinds take the lr or li value,
     * with Alpha kinds reading the alp_ keys and Numeric kinds the num_ keys. An unrecognized kind
     * returns an empty string.
     */
    private static String getGPA(HashMap hm) {
        String gpaType;
        String alp_li;
        String num_li;
        String alp_ui;
        String num_ui;
        String alp_lr;
        String num_lr;
        String alp_ur;
        String num_ur;
        String alp_poss;
        String num_poss;
        String stuGpa = "";
        String stuGpaPoss = "";
        try {
            alp_ui = hm.get("alp_ui").toString();
        } catch (Exception e) {
            alp_ui = "";
        }
        try {
            alp_ur = hm.get("alp_ur").toString();
        } catch (Exception e) {
            alp_ur = "";
        }
        try {
            alp_li = hm.get("alp_li").toString();
        } catch (Exception e) {
            alp_li = "";
        }
        try {
            alp_lr = hm.get("alp_lr").toString();
        } catch (Exception e) {
            alp_lr = "";
        }
        try {
            num_ui = hm.get("num_ui").toString();
        } catch (Exception e) {
            num_ui = "";
        }
        try {
            num_ur = hm.get("num_ur").toString();
        } catch (Exception e) {
            num_ur = "";
        }
        try {
            num_li = hm.get("num_li").toString();
        } catch (Exception e) {
            num_li = "";
        }
        try {
            num_lr = hm.get("num_lr").toString();
        } catch (Exception e) {
            num_lr = "";
        }
        try {
            alp_poss = hm.get("alp_poss").toString();
        } catch (Exception e) {
            alp_poss = "";
        }
        try {
            num_poss = hm.get("num_poss").toString();
        } catch (Exception e) {
            num_poss = "";
        }
        boolean showAttemptedGpa;
        try {
            showAttemptedGpa = Boolean.valueOf(hm.get("showAttemptedGpa").toString());
        } catch (Exception e) {
            showAttemptedGpa = false;
        }
        try {
            // A missing gpaPrint makes toString throw, so the chain is gpaPrint, then gpaPrint2,
            // then Alpha Loaded.
            gpaType = hm.get("gpaPrint").toString();
        } catch (Exception e) {
            try {
                gpaType = hm.get("gpaPrint2").toString();
            } catch (Exception ex) {
                gpaType = "Alpha Loaded";
            }
        }
        // An absent countReplaced counts as true; a present value must be a Boolean.
        Boolean countReplaced = hm.get("countReplaced") == null ? true : (Boolean) hm.get("countReplaced");
        try {
            if (!countReplaced) {
                if (gpaType.equals("Alpha Basic")) {
                    stuGpa = alp_ur;
                    stuGpaPoss = alp_poss;
                } else if (gpaType.equals("Alpha Loaded")) {
                    stuGpa = alp_lr;
                    stuGpaPoss = alp_poss;
                } else if (gpaType.equals("Numeric Basic")) {
                    stuGpa = num_ur;
                    stuGpaPoss = num_poss;
                } else if (gpaType.equals("Numeric Loaded")) {
                    stuGpa = num_lr;
                    stuGpaPoss = num_poss;
                }
            } else {
                if (gpaType.equals("Alpha Basic")) {
                    stuGpa = alp_ui;
                    stuGpaPoss = alp_poss;
                } else if (gpaType.equals("Alpha Loaded")) {
                    stuGpa = alp_li;
                    stuGpaPoss = alp_poss;
                } else if (gpaType.equals("Numeric Basic")) {
                    stuGpa = num_ui;
                    stuGpaPoss = num_poss;
                } else if (gpaType.equals("Numeric Loaded")) {
                    stuGpa = num_li;
                    stuGpaPoss = num_poss;
                }
            }
            // With showAttemptedGpa, the possible value is appended: for example, Numeric Loaded
            // with countReplaced true, num_li 3.25 and num_poss 4.00 gives "3.25 / 4.00".
            if (showAttemptedGpa) {
                stuGpa = stuGpa + " / " + stuGpaPoss;
            }
        } catch (Exception e) {
            e.printStackTrace();
            stuGpa = "0.0000";
        }
        return stuGpa;
    }

    /**
     * Builds the report parameter map: the table under "table", the compiled report file name
     * under "jasperFile", and the label and flag entries for the layout. College and Custom get
     * the same label set and Official a short set. Any other transType returns an empty map, with
     * no table or file name.
     */
    private static HashMap createJasper(PamsData trData, HashMap hm) {
        String returnData;
        String transType;
        String stateCapitol;
        String printType;
        boolean showAttemptedGpa;
        HashMap parameters = new HashMap();
        PamsData td = trData;

        try {
            returnData = hm.get("returnData").toString();
        } catch (Exception e) {
            returnData = "";
        }
        try {
            transType = hm.get("transType").toString();
        } catch (Exception e) {
            transType = "";
        }
        try {
            stateCapitol = hm.get("stateCapitol").toString();
        } catch (Exception e) {
            stateCapitol = "";
        }
        try {
            printType = hm.get("print").toString();
        } catch (Exception e) {
            printType = "";
        }
        try {
            showAttemptedGpa = Boolean.valueOf(hm.get("showAttemptedGpa").toString());
        } catch (Exception e) {
            showAttemptedGpa = false;
        }
        if (printType.equals("multiPrint")) {

        }
        if (transType.equals("College")) {
            try {
                parameters.put("GRADING_SCALE", "Grading Scale");
                parameters.put("TITLE", "Permanent Record");
                parameters.put("GPA_SCALE", "GPA Scale");
                parameters.put("SIDNO", "SIDNO");
                parameters.put("BIRTHDATE", "Birthdate");
                parameters.put("SEX", "Sex");
                parameters.put("ETHNIC", "Ethnic");
                parameters.put("SSN", "SSN");
                parameters.put("GROUP", "Group");
                parameters.put("COURSE", "Course");
                parameters.put("SEM_1", "Sem 1");
                parameters.put("YR", "Yr");
                parameters.put("SEM_2", "Sem 2");
                parameters.put("FINAL", "Final");
                parameters.put("CP", "CP");
                parameters.put("CE", "CE");
                parameters.put("HONOR", "H");
                parameters.put("GRADES", "G");
                parameters.put("STATE_CODE", "State Code");
                parameters.put("GRADE_SOURCE", "Grade Source");
                parameters.put("TOTAL", "Total");
                parameters.put("ENTRY_YEAR", "Year Student Entered Grade 9");
                // The label matches getGPA, which appends the possible value only when
                // showAttemptedGpa is true.
                parameters.put("CUM_GPA", (showAttemptedGpa) ? "Cumulative/Attempted GPA:" : "Cumulative GPA");
                parameters.put("TOTAL_UNITS", "Total Units");
                parameters.put("ACT_ENGLISH", "ACT English");
                parameters.put("ACT_MATH", "Math");
                parameters.put("ACT_READING", "Reading");
                parameters.put("ACT_SCI_REAS", "Science/Reasoning");
                parameters.put("ACT_COMP", "Composite");
                parameters.put("GRAD_EXAM", "The above named student has passed all required components of the Graduation Test:");
                parameters.put("CERT_LINE", "I hereby certify that the above named student has successfully completed the requirements prescribed by the State Board of \n"
                        + "Elementary and Secondary Education for receipt of the above specified diploma from a State-Approved High School.  On file \nin the school office is this student`s cumulative record and/or GED test results.");
                parameters.put("SUBSCRIBED_TO", "SUBSCRIBED TO");
                parameters.put("SUBSCRIBED_AT", "AT");
                parameters.put("SUPER_SIGNATURE", "ASSISTANT SUPERINTENDENT, \nOFFICE OF STUDENT AND SCHOOL PERFORMANCE");
                parameters.put("PRINCIPAL_SIGNATURE", "SIGNATURE OF SCHOOL PRINCIPAL");
                parameters.put("GRADE", "GRD:");
                // A missing printSig counts as false.
                parameters.put("SHOW_SIGNATURE", Boolean.valueOf(String.valueOf(hm.get("printSig"))));
                parameters.put("DISPLAY_ENTRY_YEAR", "true");
                parameters.put("DISPLAY_RANK", "true");
                parameters.put("DISPLAY_ACT", "true");
                parameters.put("DISPLAY_GRAD_EXAM", "true");
                parameters.put("table", td);
                parameters.put("jasperFile", "trTranscriptCollege.jasper");
            } catch (Exception e) {
                System.out.println("Failure in trTranscriptParsePrint: Error setting parameters \n" + e.getMessage());
            }
        } else if (transType.equals("Official")) {
            // The Official layout also passes printSig as a Boolean; a missing key becomes "false"
            // and so shows no signature.
            String printSig;
            try {
                printSig = hm.get("printSig").toString();
            } catch (Exception e) {
                printSig = "false";
            }
            parameters.put("table", td);
            parameters.put("jasperFile", "trTranscriptOfficial.jasper");
            parameters.put("stateAndCapitol", stateCapitol);
            parameters.put("SHOW_SIGNATURE", Boolean.valueOf(printSig));
            parameters.put("SHOW_ATTEMPTED_GPA", showAttemptedGpa);
        } else if (transType.equals("Custom")) { // Applies to Custom

            parameters.put("GRADING_SCALE", "Grading Scale");
            parameters.put("TITLE", "Permanent Record");
            parameters.put("GPA_SCALE", "GPA Scale");
            parameters.put("SIDNO", "SIDNO");
            parameters.put("BIRTHDATE", "Birthdate");
            parameters.put("SEX", "Sex");
            parameters.put("ETHNIC", "Ethnic");
            parameters.put("SSN", "SSN");
            parameters.put("GROUP", "Group");
            parameters.put("COURSE", "Course");
            parameters.put("SEM_1", "Sem 1");
            parameters.put("YR", "Yr");
            parameters.put("SEM_2", "Sem 2");
            parameters.put("FINAL", "Final");
            parameters.put("CP", "CP");
            parameters.put("CE", "CE");
            parameters.put("HONOR", "H");
            parameters.put("GRADES", "G");
            parameters.put("STATE_CODE", "State Code");
            parameters.put("GRADE_SOURCE", "Grade Source");
            parameters.put("TOTAL", "Total");
            parameters.put("ENTRY_YEAR", "Year Student Entered Grade 9");
            parameters.put("CUM_GPA", (showAttemptedGpa) ? "Cumulative/Attempted GPA:" : "Cumulative GPA");
            parameters.put("TOTAL_UNITS", "Total Units");
            parameters.put("ACT_ENGLISH", "ACT English");
            parameters.put("ACT_MATH", "Math");
            parameters.put("ACT_READING", "Reading");
            parameters.put("ACT_SCI_REAS", "Science/Reasoning");
            parameters.put("ACT_COMP", "Composite");
            parameters.put("GRAD_EXAM", "The above named student has passed all required components of the Graduation Test:");
            parameters.put("CERT_LINE", "I hereby certify that the above named student has successfully completed the requirements prescribed by the State Board of \n"
                    + "Elementary and Secondary Education for receipt of the above specified diploma from a State-Approved High School.  On file \n"
                    + "in the school office is this student`s cumulative record and/or GED test results.");
            parameters.put("SUBSCRIBED_TO", "SUBSCRIBED TO");
            parameters.put("SUBSCRIBED_AT", "AT");
            parameters.put("SUPER_SIGNATURE", "ASSISTANT SUPERINTENDENT, \nOFFICE OF STUDENT AND SCHOOL PERFORMANCE");
            parameters.put("PRINCIPAL_SIGNATURE", "SIGNATURE OF SCHOOL PRINCIPAL");
            parameters.put("GRADE", "GRD:");
            parameters.put("SHOW_SIGNATURE", Boolean.valueOf(String.valueOf(hm.get("printSig"))));
            parameters.put("DISPLAY_ENTRY_YEAR", "true");
            parameters.put("DISPLAY_RANK", "true");
            parameters.put("DISPLAY_ACT", "true");
            parameters.put("DISPLAY_GRAD_EXAM", "true");
            parameters.put("table", td);
            parameters.put("jasperFile", "trTranscriptCustom.jasper");
            // Unlike the other branches, these reads are outside any try, so this layout needs
            // schStartDate, schEndDate, district, atDet, atDiscDet and an atSummary Vector of at
            // least ten entries in hm; otherwise the exception leaves this method. organizeData
            // stores the two dates, and the rest must come from the caller.
            parameters.put("ADF", hm.get("schStartDate").toString());
            parameters.put("ADT", hm.get("schEndDate").toString());
            parameters.put("District_Number", hm.get("district").toString());
            parameters.put("SHOW_ABS_DET", hm.get("atDet").toString());
            parameters.put("SHOW_DISCIPLINE", hm.get("atDiscDet").toString());
            Vector atSum = (Vector) hm.get("atSummary");
            // Cells 2 through 9 of atSummary map in order to the eight attendance totals; cells 0
            // and 1 are not used here.
            parameters.put("ATTFULL", atSum.elementAt(2).toString());
            parameters.put("ATTHALF", atSum.elementAt(3).toString());
            parameters.put("ATTOTHER", atSum.elementAt(4).toString());
            parameters.put("ATTUEX", atSum.elementAt(5).toString());
            parameters.put("ATTSUSP", atSum.elementAt(6).toString());
            parameters.put("ATTEX", atSum.elementAt(7).toString());
            parameters.put("ATTEXT", atSum.elementAt(8).toString());
            parameters.put("ATTPRES", atSum.elementAt(9).toString());

        }
        return parameters;
    }

    /**
     * Unpacks one raw server result whose first row holds, in order: the course table, student
     * info, a HashMap merged into hm, the grading scale, and the school start and end dates. Each
     * piece is read in its own try, so a missing one is only logged. The course table's last row
     * holds CuP, CuE and a sponsor vector; it is read and then removed, so the trInfo stored in hm
     * holds course rows only.
     */
    private static HashMap organizeData(PamsData result, HashMap hm) {
        PamsData trInfo = null, stuInfo = null, gradingScale = null;
        HashMap gpaData = null;
        try {
            trInfo = (PamsData) result.getRow(0).elementAt(0);
        } catch (Exception e) {
            System.out.println("Failure getting trInfo from server");
        }
        try {
            stuInfo = (PamsData) result.getRow(0).elementAt(1);
            hm.put("stuInfo", stuInfo);

        } catch (Exception e) {
            System.out.println("Failure getting stInfo from server");
        }
        try {
            gpaData = (HashMap) result.getRow(0).elementAt(2);
        } catch (Exception e) {
            System.out.println("Failure getting gpaData from server");
        }
        try {
            gradingScale = (PamsData) result.getRow(0).elementAt(3);
            hm.put("gradingScale", gradingScale);

        } catch (Exception e) {
            System.out.println("Failure getting gradingScale data from server");
        }
        try {
            hm.put("schStartDate", result.getRow(0).elementAt(4).toString());
        } catch (Exception e) {
            System.out.println("Failure getting school Cal from server");
        }
        try {
            hm.put("schEndDate", result.getRow(0).elementAt(5).toString());
        } catch (Exception e) {
            System.out.println("Failure getting school Cal from server");
        }
        try {
            // Every entry of the third cell is copied into hm, overwriting keys of the same name;
            // if that cell was missing, putAll on null throws and the error is ignored.
            hm.putAll(gpaData);
        } catch (Exception e) {
        }
        int CuPIndex = 0, CuEIndex = 1, spinfoIndex = 2;
        Vector spinfo = null;
        // trInfo must have been read, because a null here throws out of organizeData. With 12
        // rows, for example, row 11 is the totals row.
        int totalCreditsVecIndex = trInfo.get_ROWS().size() - 1;
        try {
            spinfo = (Vector) trInfo.getRow(totalCreditsVecIndex).elementAt(spinfoIndex);
        } catch (Exception e) {
            System.out.println("Failure getting sponsor info");
        }
        try {
            System.out.println("CUP: " + trInfo.getRow(totalCreditsVecIndex).elementAt(CuPIndex).toString());
            hm.put("CuP", trInfo.getRow(totalCreditsVecIndex).elementAt(CuPIndex).toString());
        } catch (Exception e) {
            System.out.println("Failure setting CuP");
        }
        try {
            System.out.println("CUE: " + trInfo.getRow(totalCreditsVecIndex).elementAt(CuEIndex).toString());
            hm.put("CuE", trInfo.getRow(totalCreditsVecIndex).elementAt(CuEIndex).toString());
        } catch (Exception e) {
            System.out.println("Failure setting CuE");
        }
        try {
            // Removing the totals row before trInfo is stored keeps it out of printTable's course
            // loop.
            trInfo.get_ROWS().remove(trInfo.getRow(totalCreditsVecIndex));
        } catch (Exception e) {
            System.out.println("Failure removing totalCredits Vec");
        }
        hm.put("trInfo", trInfo);
        try {
            // The sponsor vector is read by position: cells 0 to 7 go to spname, sppcity, spstate,
            // sppzip, spmaddress, spphone1, spphone2 and distName. Any missing cell, or a missing
            // vector, stores an empty string, so printTable always finds these keys.
            hm.put("spname", spinfo.elementAt(0).toString());
        } catch (Exception es) {
            hm.put("spname", "");
        }
        try {
            hm.put("sppcity", spinfo.elementAt(1).toString());
        } catch (Exception es) {
            hm.put("sppcity", "");
        }
        try {
            hm.put("spstate", spinfo.elementAt(2).toString());
        } catch (Exception es) {
            hm.put("spstate", "");
        }
        try {
            hm.put("sppzip", spinfo.elementAt(3).toString());
        } catch (Exception es) {
            hm.put("sppzip", "");
        }
        try {
            hm.put("spmaddress", spinfo.elementAt(4).toString());
        } catch (Exception es) {
            hm.put("spmaddress", "");
        }
        try {
            hm.put("spphone1", spinfo.elementAt(5).toString());
        } catch (Exception es) {
            hm.put("spphone1", "");
        }
        try {
            hm.put("spphone2", spinfo.elementAt(6).toString());
        } catch (Exception es) {
            hm.put("spphone2", "");
        }
        try {
            hm.put("distName", spinfo.elementAt(7).toString());
        } catch (Exception es) {
            hm.put("distName", "");
        }
        return hm;
    }
}
