/*
 * Turns the rows of masterTable into a count pivot table for display. The constructor reads the
 * display labels and the column names from the request map. runDataPivot then builds either a
 * two-way table, with rows by the first breakdown and columns by the second, or, when a third
 * column name is given, a three-way table that nests the first two as row keys and uses the third
 * as columns. Both builders collect distinct values with getDataVector, build parallel name,
 * header and tooltip vectors, and fill a count array by scanning masterTable once per cell through
 * getDataMatch, adding TOTAL rows and columns. The result is a single PamsData row that holds the
 * three header vectors and the table.
 */
package TalveLio.sped;

import TalveLio.misc.StringUtil;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.util.HashMap;
import java.util.StringTokenizer;
import java.util.Vector;

public class sePivotTableLogic 
{

    /**
     * When set, prints the chosen columns, headers and array sizes to standard output.
     */
    private boolean Debug = false;
    
    /**
     * Every count and distinct value comes from this table, and its column names must equal the
     * *Name fields for lookups to find them.
     */
    private PamsData masterTable = new PamsData();
    
    /**
     * countOf and breakdown1 to breakdown3 are display labels used in headers and tooltips;
     * countOf itself is only printed in debug output.
     */
    private String countOf = "";
    
    private String breakdown1 = "";
    
    private String breakdown2 = "";
    
    private String breakdown3 = "";
    
    /**
     * The *Name fields hold masterTable column names, which drive the lookups; countOfName is not
     * read after construction.
     */
    private String countOfName = "";
    
    private String breakdown1Name = "";
    
    private String breakdown2Name = "";
    
    private String breakdown3Name = "";
    
    /**
     * Each parameter is scrubbed, and any exception while reading it leaves that field empty, so a
     * missing key never stops construction. sa is not read.
     */
    public sePivotTableLogic(PamsData table,HashMap param,secAdd sa)
    {
        masterTable = table;
        
        try
        {
            countOf = StringUtil.scrub((String)param.get("countOf"));
        }
        
        catch(Exception e)
        {
            countOf = "";
        }
        
        try
        {
            breakdown1 = StringUtil.scrub((String)param.get("breakdown1"));
        }
        
        catch(Exception e)
        {
            breakdown1 = "";
        }
        
        try
        {
            breakdown2 = StringUtil.scrub((String)param.get("breakdown2"));
        }
        
        catch(Exception e)
        {
            breakdown2 = "";
        }
        
        try
        {
            breakdown3 = StringUtil.scrub((String)param.get("breakdown3"));
            
            // A third label containing "nbsp" is treated as no third breakdown.
            if(breakdown3.contains("nbsp"))
            {
                breakdown3 = "";
            }
        }
        
        catch(Exception e)
        {
            breakdown3 = "";
        }
        
        try
        {
            countOfName = StringUtil.scrub((String)param.get("countOfValue"));
        }
        
        catch(Exception e)
        {
            countOfName = "";
        }
        
        try
        {
            breakdown1Name = StringUtil.scrub((String)param.get("breakdown1Value"));
        }
        
        catch(Exception e)
        {
            breakdown1Name = "";
        }
        
        try
        {
            breakdown2Name = StringUtil.scrub((String)param.get("breakdown2Value"));
        }
        
        catch(Exception e)
        {
            breakdown2Name = "";
        }
        
        try
        {
            breakdown3Name = StringUtil.scrub((String)param.get("breakdown3Value"));
            
            // Clearing the third column name here is what makes runDataPivot fall back to the
            // two-way table.
            if(breakdown3Name.contains("nbsp"))
            {
                breakdown3Name = "";
            }
        }
        
        catch(Exception e)
        {
            breakdown3Name = "";
        }
    }
    
    public PamsData runDataPivot()
    {
        PamsData result;
        
        // The choice depends only on the third column name, not on its display label.
        if(!breakdown3Name.equals(""))
        {
            result = makePivotTable3();
        }
        
        else
        {
            result = makePivotTable2();
        }
                
        return result;
    }
    
    /**
     * Builds a pivot table over three breakdowns. Each value of the first
     * breakdown gets a block of rows, one per value of the second breakdown
     * plus a TOTAL row; the columns are the values of the third breakdown
     * plus a TOTAL column. A final TOTAL block holds the sums over the
     * first breakdown.
     * 
     * @return A PamsData with one row holding the names, headers, tooltips
     * and the table itself.
     */

    private PamsData makePivotTable3()
    {
        PamsData result = new PamsData();
        Vector resultHeaderV = new Vector();
        resultHeaderV.addElement("nameV");
        resultHeaderV.addElement("headerV");
        resultHeaderV.addElement("tipsV");
        resultHeaderV.addElement("Table");

        result.set_HEADER(resultHeaderV);

        PamsData tableDataPD = new PamsData();

        if (Debug)
        {
            System.out.println("Count Of: " + countOf);
            System.out.println("By: " + breakdown1 + ", " + breakdown2 + ", " + breakdown3);
            System.out.println("By: " + breakdown1Name + ", " + breakdown2Name + ", " + breakdown3Name);
        }


        // Distinct values of the third breakdown column become the table columns, in the order
        // they are first seen.
        Vector colVector = getDataVector(breakdown3Name);

        String columnList = getColumnList(colVector, true);

        // headerV and tipsV start with the two labels, then have one entry per column value, with
        // blanks written as "0", then TOTAL. Labels School, Grade and values A, "", B give School,
        // Grade, A, 0, B, TOTAL.
        String stHeaders = breakdown1 + ", " + breakdown2;

        String stTooltip = breakdown1 + ", " + breakdown2;

        Vector headerV = new Vector(1, 1);

        headerV = createTableHeaders(stHeaders, headerV);

        addColumnHeaders(colVector, true, headerV);

        Vector tipsV = new Vector(1, 1);

        tipsV = createTableHeaders(stTooltip, tipsV);

        addColumnHeaders(colVector, true, tipsV);

        String colNameList = getColumnList(colVector, false);

        // nameV becomes the inner table header: the two column names, each column value with
        // "_Value" appended, and TOTAL.
        String stNames = breakdown1Name + ", " + breakdown2Name;

        Vector nameV = new Vector();

        nameV = createTableHeaders(stNames, nameV);

        addColumnHeaders(colVector, false, nameV);

        tableDataPD.set_HEADER(nameV);

        String temp = "";

        // Any header that is blank after trimming becomes "0". This matches getDataMatch, which
        // reads blank column cells as "0" so that blank values are still counted.
        for(int i = 0; i < headerV.size(); i++)
        {
            temp = (String)headerV.get(i);

            temp = temp.trim();

            if(Debug)
            {
                System.out.println(" header: " + i + " says: " + temp);
            }

            if(temp.length() == 0)
            {
                temp = "0";

                headerV.set(i, temp);
            }
        }
        
        if (Debug)
        {
            System.out.println(headerV);

            System.out.println(nameV);
        }

        try
        {

            // TOTAL is appended as the last entry of each key list. getDataArray treats the last
            // index of every dimension as the total slot and never matches it against the data.
            Vector rowVector1 = getDataVector(breakdown1Name);

            rowVector1.add("TOTAL");

            int rowSize1 = rowVector1.size();

            Vector rowVector2 = getDataVector(breakdown2Name);

            rowVector2.add("TOTAL");

            int rowSize2 = rowVector2.size();

            if (Debug)
            {
                System.out.println("rowVector1: " + rowVector1);

                System.out.println("rowVector2: " + rowVector2);
            }

            // Indexed as [first key][second key][header position], so position n lines up with
            // entry n of headerV.
            String[][][] dataArrayS = getDataArray(rowVector1, rowVector2, headerV);

            if (Debug)
            {
                System.out.println(rowSize1 + ", " + rowSize2 + ", " + headerV.size());
            }

            // size1 and pbarMax only appear in the debug output below.
            int size1 = headerV.size() - 2;

            int pbarMax = rowSize1 * rowSize2 * size1;

            if (Debug)
            {
                System.out.println(rowSize1 + ", " + rowSize2 + ", " + size1 + ", " + pbarMax);
            }

            String temp2S = "";

            // Every pair of keys, totals included, becomes one row; 3 schools and 2 grades give
            // (3+1)*(2+1)=12 rows.
            for(int j = 0; j < rowSize1; j++)
            {
                for(int k = 0; k < rowSize2; k++)
                {
                    Vector rowV = new Vector(1, 1);

                    rowV.add(rowVector1.get(j));

                    rowV.add(rowVector2.get(k));

                    // Starting at 2 skips the two label slots of headerV, so each row holds its
                    // two keys, then one count per column value, then the TOTAL.
                    for(int n = 2; n < headerV.size(); n++)
                    {
                        temp2S = StringUtil.scrub(dataArrayS[j][k][n]);

                        // Zero counts are shown as a single space so that empty cells look blank.
                        if(temp2S.equals("0"))
                        {
                            temp2S = " ";
                        }

                        rowV.add(temp2S);
                    }

                    tableDataPD.addRow(rowV);
                }

            }
        }

        catch(Exception e)
        {
            e.printStackTrace();
        }
        
        try
        {
            // The element order must match resultHeaderV: names, headers, tooltips, table. An
            // exception here is swallowed, and result is returned with only its header.
            Vector resultRowV = new Vector();
            resultRowV.addElement(nameV);
            resultRowV.addElement(headerV);
            resultRowV.addElement(tipsV);
            resultRowV.addElement(tableDataPD);

            result.addRow(resultRowV);
        }

        
        catch(Exception e)
        {
        }
        
        return result;
    }

    /**
     * Two-way version: the headers start with a single label, so data columns begin at index 1,
     * and the table has one row per first-breakdown value plus a TOTAL row, each row laid out as
     * value, counts, then total.
     */
    private PamsData makePivotTable2()
    {
        PamsData result = new PamsData();
        Vector resultHeaderV = new Vector();
        resultHeaderV.addElement("nameV");
        resultHeaderV.addElement("headerV");
        resultHeaderV.addElement("tipsV");
        resultHeaderV.addElement("Table");

        result.set_HEADER(resultHeaderV);
        /*
         * Rows are the distinct values of the first breakdown plus a TOTAL
         * row, columns are the distinct values of the second breakdown plus
         * a TOTAL column. The number of rows and columns is only known once
         * the master table has been scanned.
         */
        PamsData tableDataPD = new PamsData();

        if (Debug)
        {
            System.out.println("Count Of: " + countOf);
            System.out.println("By: " + breakdown1 + ", " + breakdown2);
        }

        // first build all the headers we will need, start with the columns:

        Vector colVector = getDataVector(breakdown2Name);

        String columnList = getColumnList(colVector, true);
        
        String stHeaders = breakdown1;

        String stTooltip = breakdown1;

        Vector headerV = new Vector(1, 1);

        headerV = createTableHeaders(stHeaders, headerV);

        addColumnHeaders(colVector, true, headerV);

        Vector tipsV = new Vector(1, 1);

        tipsV = createTableHeaders(stTooltip, tipsV);

        addColumnHeaders(colVector, true, tipsV);

        String colNameList = getColumnList(colVector, false);

        String stNames = breakdown1Name;

        Vector nameV = new Vector();

        nameV = createTableHeaders(stNames, nameV);

        addColumnHeaders(colVector, false, nameV);

        tableDataPD.set_HEADER(nameV);

        String temp = "";

        for(int i = 0; i < headerV.size(); i++)
        {
            temp = (String)headerV.get(i);

            temp = temp.trim();

            if(Debug)
            {
                System.out.println(" header: " + i + " says: " + temp);
            }

            if(temp.length() == 0)
            {
                temp = "0";

                headerV.set(i, temp);
            }
        }

        try
        {

            Vector rowVector = getDataVector(breakdown1Name);

            rowVector.add("TOTAL");

            int rowSize = rowVector.size();

            // Indexed as [row value][header position]. Index 0 is the label slot and is never
            // printed, because output starts at k = 1.
            String[][] dataArrayS = getDataArray(rowVector, headerV);

            for(int j = 0; j < rowSize; j++)
            {

                Vector rowV = new Vector(1, 1);

                rowV.add(rowVector.get(j));

                // With header School, 9, 10, TOTAL and a row A that has counts 2 and 1, the row
                // added is A, 2, 1, 3.
                for(int k = 1; k < headerV.size(); k++)
                {
                    temp = StringUtil.scrub(dataArrayS[j][k]);

                    if(temp.equals("0"))
                    {
                        temp = " ";
                    }

                    rowV.add(temp);
                }

                tableDataPD.addRow(rowV);
            }
        }

        catch(Exception e)
        {
            e.printStackTrace();
        }

        try
        {
            Vector resultRowV = new Vector();
            resultRowV.addElement(nameV);
            resultRowV.addElement(headerV);
            resultRowV.addElement(tipsV);
            resultRowV.addElement(tableDataPD);

            result.addRow(resultRowV);
        }

        
        catch(Exception e)
        {
        }

        return result;
    }
    
    
    /**
     * Splits the comma-separated labels, scrubs each piece and appends it to the given vector,
     * which is also returned; "School, Grade" adds School and Grade. A label that itself contains
     * a comma is split into extra entries, and every later column shifts by one.
     */
    public Vector createTableHeaders(String stHeaders, Vector headers)
    {
        StringTokenizer str = new StringTokenizer(stHeaders, ",");

        int len = str.countTokens();

        for(int ii = 0; ii < len; ii++)
        {
            String s = StringUtil.scrub(str.nextToken());

            headers.addElement(s);
        }

        return headers;
    }
    
    /**
     * Grows headers by listV.size()+1 entries: one per value, with blank values written as "0" and
     * "_Value" appended when Title is false, and always a final TOTAL.
     */
    private void addColumnHeaders(Vector listV, boolean Title, Vector headers)
    {
        for(int n = 0; n < listV.size(); n++)
        {
            String name = StringUtil.scrub((String)listV.get(n));

            if(name.equals(""))
            {
                name = "0";
            }

            headers.addElement(Title ? name : name + "_Value");
        }

        headers.addElement("TOTAL");
    }

    /**
     * The last row and the last column are total slots. Each count from getDataMatch is added to
     * its row's last column, to its column's last row and to the bottom-right corner, so the
     * totals are built in the same pass as the cells.
     */
    private String[][] getDataArray(Vector rowVector, Vector colVector)
    {
        
        String[][] dataArrayS = new String[rowVector.size()][colVector.size()];
        
        int[][] dataArrayI = new int[rowVector.size()][colVector.size()];

        for(int j = 0; j < rowVector.size(); j++)
        {
            for(int k = 0; k < colVector.size(); k++)
            {
                dataArrayI[j][k] = 0;
            }
        }

        // Both loops stop one short of their size, so the total slots are never matched against
        // masterTable. With rows A, TOTAL and counts 2 and 3 in columns x and y, A's TOTAL becomes
        // 5 and the TOTAL row becomes 2, 3, 5.
        for(int r = 0; r < (rowVector.size() - 1); r++)
        {

            String rowValue = rowVector.get(r).toString();

            for(int c = 0; c < (colVector.size() - 1); c++)
            {
                // if there is no matching entry for a row and column pair
                // the cell just stays 0

                String colValue = colVector.get(c).toString();

                int oldValue = dataArrayI[r][c];

                // Each cell is visited once and starts at 0, so the returned value is simply the
                // number of matching rows. Each call scans all of masterTable.
                int newValue = getDataMatch(rowValue, colValue, dataArrayI[r][c]);

                dataArrayI[r][c] = newValue;

                dataArrayS[r][c] = String.valueOf(dataArrayI[r][c]);

                // get the row total
                dataArrayI[r][colVector.size() - 1] = dataArrayI[r][colVector.size() - 1] + newValue;

                dataArrayS[r][colVector.size() - 1] = String.valueOf(dataArrayI[r][colVector.size() - 1]);

                // get the column total
                dataArrayI[rowVector.size() - 1][c] = dataArrayI[rowVector.size() - 1][c] + newValue;

                dataArrayS[rowVector.size() - 1][c] = String.valueOf(dataArrayI[rowVector.size() - 1][c]);

                // get the grand totals    
                dataArrayI[rowVector.size() - 1][colVector.size() - 1] = dataArrayI[rowVector.size() - 1][colVector.size() - 1] + newValue;

                dataArrayS[rowVector.size() - 1][colVector.size() - 1] = String.valueOf(dataArrayI[rowVector.size() - 1][colVector.size() - 1]);
            }
        }
        
        return dataArrayS;
    }
    
    /**
     * Works like the two-way version with one more dimension; the last index of each dimension is
     * a total slot. Each count is added to the box total [r][rr][last], the block totals
     * [r][last][c] and [r][last][last], and the final TOTAL block cells [last][rr][c],
     * [last][rr][last], [last][last][c] and [last][last][last].
     */
    private String[][][] getDataArray(Vector rowVector1, Vector rowVector2, Vector colVector)
    {
        String[][][] dataArrayS = new String[rowVector1.size()][rowVector2.size()][colVector.size()];
        
        int[][][] dataArrayI = new int[rowVector1.size()][rowVector2.size()][colVector.size()];
        
        
        for(int j = 0; j < rowVector1.size(); j++)
        {
            for(int k = 0; k < rowVector2.size(); k++)
            {
                for(int n = 0; n < colVector.size(); n++)
                {
                    dataArrayI[j][k][n] = 0;
                }
            }
        }
        
        String temp = " ";
        
        for(int r = 0; r < (rowVector1.size() - 1); r++)
        {
            // get the value held in the first category row
            String rowValue1 = rowVector1.get(r).toString();
            
            for(int rr = 0; rr < (rowVector2.size() - 1); rr++)
            {
                // get the value held in the second category row
                String rowValue2 = rowVector2.get(rr).toString();
                
                for(int c = 0; c < (colVector.size() - 1); c++)
                {
                    String colValue = colVector.get(c).toString();
                    
                    // first get the value for that row and column pair
                    int newValue = getDataMatch(rowValue1, rowValue2, colValue, dataArrayI[r][rr][c]);
                    
                    dataArrayI[r][rr][c] = newValue;
                    
                    dataArrayS[r][rr][c] = String.valueOf(dataArrayI[r][rr][c]);
                    
                    //Box Total
                    dataArrayI[r][rr][colVector.size() - 1] = dataArrayI[r][rr][colVector.size() - 1] + newValue;
                    
                    // Total cells that are zero are stored as a single space. Plain count cells
                    // keep "0" until makePivotTable3 blanks them at output.
                    temp = String.valueOf(dataArrayI[r][rr][colVector.size() - 1]).trim();
                    
                    if(temp.equals("0"))
                    {
                        temp = " ";
                    }
                    
                    dataArrayS[r][rr][colVector.size() - 1] = temp;
                    
                    //Row Total
                    
                    dataArrayI[r][rowVector2.size() - 1][c] = dataArrayI[r][rowVector2.size() - 1][c] + newValue;
                    
                    temp = String.valueOf(dataArrayI[r][rowVector2.size() - 1][c]).trim();
                    
                    if(temp.equals("0"))
                    {
                        temp = " ";
                    }
                    
                    dataArrayS[r][rowVector2.size() - 1][c] = temp;
                    
                    //Total Total
                    
                    dataArrayI[r][rowVector2.size() - 1][colVector.size() - 1] = dataArrayI[r][rowVector2.size() - 1][colVector.size() - 1] + newValue;
                    
                    temp = String.valueOf(dataArrayI[r][rowVector2.size() - 1][colVector.size() - 1]).trim();
                    
                    if(temp.equals("0"))
                    {
                        temp = " ";
                    }
                    
                    dataArrayS[r][rowVector2.size() - 1][colVector.size() - 1] = temp;
                    
                    //Layer Totals
                    
                    dataArrayI[rowVector1.size() - 1][rr][c] = dataArrayI[rowVector1.size() - 1][rr][c] + newValue;
                    
                    temp = String.valueOf(dataArrayI[rowVector1.size() - 1][rr][c]).trim();
                    
                    if(temp.equals("0"))
                    {
                        temp = " ";
                    }
                    
                    dataArrayS[rowVector1.size() - 1][rr][c] = temp;
                    
                    //get the grand totals along the column one line
                    
                    dataArrayI[rowVector1.size() - 1][rr][colVector.size() - 1] = dataArrayI[rowVector1.size() - 1][rr][colVector.size() - 1] + newValue;
                    
                    temp = String.valueOf(dataArrayI[rowVector1.size() - 1][rr][colVector.size() - 1]).trim();
                    
                    if(temp.equals("0"))
                    {
                        temp = " ";
                    }
                    
                    dataArrayS[rowVector1.size() - 1][rr][colVector.size() - 1] = temp;    
                    
                    //get the grand totals along the row 1 line
                    
                    dataArrayI[rowVector1.size() - 1][rowVector2.size() - 1][c] = dataArrayI[rowVector1.size() - 1][rowVector2.size() - 1][c] + newValue;
                    
                    temp = String.valueOf(dataArrayI[rowVector1.size() - 1][rowVector2.size() - 1][c]).trim();
                    
                    if(temp.equals("0"))
                    {
                        temp = " ";
                    }
                    
                    dataArrayS[rowVector1.size() - 1][rowVector2.size() - 1][c] = temp;
                    
                    //last grand total
                    
                    dataArrayI[rowVector1.size() - 1][rowVector2.size() - 1][colVector.size() - 1] = dataArrayI[rowVector1.size() - 1][rowVector2.size() - 1][colVector.size() - 1] + newValue;
                    
                    temp = String.valueOf(dataArrayI[rowVector1.size() - 1][rowVector2.size() - 1][colVector.size() - 1]).trim();
                    
                    if(temp.equals("0"))
                    {
                        temp = " ";
                    }
                    
                    dataArrayS[rowVector1.size() - 1][rowVector2.size() - 1][colVector.size() - 1] = temp;
                }
            }
        }
        
        return dataArrayS;
    }
    
    /**
     * Finds where breakdown1Name and breakdown2Name sit in masterTable, then counts the rows whose
     * first value equals rowValue and whose second equals colValue, adding each match to dataI. A
     * name that is not found leaves its position at 0, so the first column is compared instead. If
     * a name appears more than once, the last position wins.
     */
    private int getDataMatch(String rowValue, String colValue, int dataI)
    {
        int rowCount = masterTable.getRowCount();
        
        int colCount = masterTable.getHeaderCount();   
        
        int colPos1 = 0;
        
        int colPos2 = 0;

        try
        {
            for(int i = 0; i < colCount; i++)
            {
                String colName = StringUtil.scrub(masterTable.getColumnName(i));

                if(colName.equals(breakdown1Name))
                {
                    colPos1 = i;
                }

                else if(colName.equals(breakdown2Name))
                {
                    colPos2 = i;
                }
            }                     
                
            for(int j = 0; j < rowCount; j++)
            {
                String testData1 = StringUtil.scrub((String)masterTable.getCellObject(colPos1,j));

                String testData2 = StringUtil.scrub((String)masterTable.getCellObject(colPos2,j));

                // A blank second value counts as "0", matching the "0" that the header code puts
                // in place of blank column values. Row values are compared as they are, so a blank
                // row key matches blank cells.
                if(testData2.equals(""))
                {
                    testData2 = "0";
                }

                if(testData1.equals(rowValue))
                {
                    if(testData2.equals(colValue))
                    {
                        // the row matches both values, so count it
                        dataI++;
                    }
                }
            }
        }

        catch(Exception e)
        {
            e.printStackTrace();
        }

        return dataI;
    }
    
    /**
     * Same as the two-key count, plus a third column. Only the third value maps blank to "0",
     * because only the third breakdown supplies the columns; for keys A and 9 and column "0", a
     * row with A, 9 and an empty third cell is counted.
     */
    private int getDataMatch(String rowValue1,String rowValue2, String colValue, int dataI)
    {
        int rowCount = masterTable.getRowCount();
        
        int colCount = masterTable.getHeaderCount();
        
        int colPos1 = 0;
        
        int colPos2 = 0;
        
        int colPos3 = 0;

        try
        {
            for(int i = 0; i < colCount; i++)
            {
                String colName = StringUtil.scrub(masterTable.getColumnName(i));

                if(colName.equals(breakdown1Name))
                {
                    colPos1 = i;
                }

                else if(colName.equals(breakdown2Name))
                {
                    colPos2 = i;
                }
                
                else if(colName.equals(breakdown3Name))
                {
                    colPos3 = i;
                }
            }                     
                
            for(int j = 0; j < rowCount; j++)
            {
                String testData1 = StringUtil.scrub((String)masterTable.getCellObject(colPos1,j));

                String testData2 = StringUtil.scrub((String)masterTable.getCellObject(colPos2,j));
                
                String testData3 = StringUtil.scrub((String)masterTable.getCellObject(colPos3,j));

                if(testData3.equals(""))
                {
                    testData3 = "0";
                }
                
                if(testData1.equals(rowValue1))
                {
                    if(testData2.equals(rowValue2))
                    {
                        if(testData3.equals(colValue))
                        {
                            // the row matches all three values, so count it
                            dataI++;
                        }
                    }
                }
            }
        }

        catch(Exception e)
        {
            e.printStackTrace();
        }

        return dataI;
    }

    
    /**
     * Looks up the position of the column in the masterTable and collects
     * the distinct entries of that column. If the column is not found the
     * first column is used.
     * 
     * @param column is the column in the masterTable that we're after
     * @return Vector with the distinct row entries in it, in the order in
     * which they occur.
     */
    private Vector getDataVector(String column)
    {
        Vector listV = new Vector(1,1);
        
        int col = 0;
        
        try
        {
            // make loop to find the column id of the column being called
            for(int i = 0; i < masterTable.getHeaderCount(); i++)
            {
                // Names are compared exactly, without scrubbing, and the first match wins.
                String colName = masterTable.getColumnName(i);
                
                if(colName.equals(column))
                {
                    col = i;
                    
                    break;
                }
            }
            
            if(Debug)
            {
                System.out.println("column: " + column + " is at index " + col);
            }
            
            // Run through all of the rows of the PamsData looking for any unique
            // values in the column being found.
            for(int row = 0; row < masterTable.getRowCount(); row++)
            {
                // Values are scrubbed before the duplicate check, so cells that scrub to the same
                // string give one entry, and a blank cell is kept as an empty string. Cells 9, 10,
                // 9 give 9, 10.
                String value = StringUtil.scrub((String)masterTable.getCellObject(col,row));

                if(!listV.contains(value))
                {
                    listV.add(value);
                }
            }
        
            // If an exception occurs, the list is returned with whatever values were collected
            // before it.
            return listV;
        }
        
        catch (Exception e)
        {
                e.printStackTrace();
        }
        
        return listV;
    }
    
    
    /**
     * This is designed to take the Vector from getDataVector
     * and make a string with the list of elements, each followed
     * by ", ". Empty elements are written as "0".
     * 
     * @param listV is the vector to be converted.
     * @param Title is if it should list the plain names or the names with "_Value"
     * @return A string that's the list of columns.
     */
    private String getColumnList(Vector listV, boolean Title)
    {
        StringBuilder listB = new StringBuilder("");
       
        for(int n = 0; n < listV.size(); n++)
        {
            String name = StringUtil.scrub((String)listV.get(n));
            
            if(name.equals(""))
            {
                name = "0";
            }
            
            if (Title)
            {
                listB.append(name).append(", ");
            }
            
            else
            {
                listB.append(name).append("_Value").append(", ");
            }
        }

        // Every name is followed by ", ", so "A" and "" with Title set give "A, 0, ", trailing
        // separator included.
        return listB.toString();
    }
}
