/*
 * Turns one manual entry into help text for HTML. formatHelp reads its flags and index from the
 * map it is given, asks getManualEntryStringPD for that entry's lines, then rewrites each line and
 * returns them as single-column PamsData headed "helpinfo". getManualEntryStringPD reads the lines
 * through manReader and wraps them in a column headed "manentry". Exceptions inside their try
 * blocks are printed rather than thrown, so callers get whatever rows were gathered before the
 * error.
 */
package TalveLio.sched;

import TalveLio.misc.manReader;

import com.belbetec.PamsDataTypes.Types.PamsData;

import java.util.HashMap;
import java.util.Vector;

public class scFormatManualHelpHTML
{

    /**
     * Rows come back in the order getManualEntryStringPD returns them. If that call or a rewrite
     * fails, the returned data holds only the rows added before the failure.
     */
    public PamsData formatHelp(HashMap inHM) throws Exception
    {
        Vector headV = new Vector(1, 1);
        Vector dataV = new Vector(1, 1);

        headV.addElement("helpinfo");
        try
        {
            // Each flag stays false unless its key is present, and Boolean.parseBoolean gives true
            // only for "true" in any letter case.
            boolean replacePdsBool = false;
            if (inHM.containsKey("replacePds"))
            {
                replacePdsBool = Boolean.parseBoolean(inHM.get("replacePds").toString());
            }
            boolean addSpaceToEndBool = false;
            if (inHM.containsKey("addSpaceToEndBool"))
            {
                addSpaceToEndBool = Boolean.parseBoolean(inHM.get("addSpaceToEndBool").toString());
            }
            // A missing index key leaves an empty index, which is still passed on as manindex.
            String indexS = "";
            if (inHM.containsKey("index"))
            {
                indexS = inHM.get("index").toString();
            }
            indexS = (indexS == null ? "" : indexS);

            //get the manual entry for the index
            HashMap hHM = new HashMap();
            hHM.put("manindex", indexS);
            PamsData hPD = this.getManualEntryStringPD(hHM);

            // A null or empty result adds no rows, so the returned data has only its header.
            if (hPD != null && hPD.getRowCount() > 0)
            {
                Vector tV = hPD.get_ROWS();
                for (int tI = 0; tI < tV.size(); tI++)
                {
                    String rowS = tV.elementAt(tI).toString();
                    rowS = (rowS == null ? "" : rowS);
                    if (replacePdsBool)
                    {
                        if (rowS.contains("."))
                        {
                            //protect the periods in ' ie.' so they don't get a line break
                            try
                            {
                                if (rowS.contains(" ie."))
                                {
                                    do
                                    {
                                        rowS = rowS.replace(" ie.", " ie^");
                                    }
                                    while (rowS.contains(" ie."));
                                }
                            }
                            catch (Exception testie)
                            {
                                testie.printStackTrace();
                            }
                            // Periods go through the "^<br><br>" marker because replacing "." with
                            // ".<br><br>" directly would leave a period behind and this loop would
                            // never end. Traced: "Save. Exit." becomes "Save^<br><br>
                            // Exit^<br><br>", then "Save.<br><br> Exit.<br><br>".
                            do
                            {
                                rowS = rowS.replace(".", "^<br><br>");
                            }
                            while (rowS.contains("."));
                            try
                            {
                                if (rowS.contains("^<br><br>"))
                                {
                                    do
                                    {
                                        rowS = rowS.replace("^<br><br>", ".<br><br>");
                                    }
                                    while (rowS.contains("^<br><br>"));
                                }
                            }
                            catch (Exception fixpd)
                            {
                                fixpd.printStackTrace();
                            }
                            try
                            {
                                if (rowS.contains(" ie^"))
                                {
                                    do
                                    {
                                        rowS = rowS.replace(" ie^", " ie.");
                                    }
                                    while (rowS.contains(" ie^"));
                                }
                            }
                            catch (Exception revie)
                            {
                                revie.printStackTrace();
                            }
                        }
                    }
                    // The first row is followed by a blank line; later rows get a trailing space
                    // only when addSpaceToEndBool is true.
                    if (tI == 0)
                    {
                        rowS += "<br><br>";
                    }
                    else
                    {
                        if (addSpaceToEndBool)
                        {
                            rowS += " ";
                        }
                    }
                    dataV.addElement(rowS);
                }
            }
            hPD = null;
        }
        catch (Exception gethelp)
        {
            gethelp.printStackTrace();
        }
        System.out.println("helpS in formatHelp dataV size is:  " + dataV.size());
        return new PamsData(headV, dataV);
    }//formatHelp

    /**
     * Trims manindex before the lookup, and without a manindex key the data stays empty.
     * formatHelp never sets addEmptyLineBool, so on that path no empty first line is added.
     */
    PamsData getManualEntryStringPD(HashMap inparam)
    {
        Vector headV = new Vector(1, 1);
        Vector dataV = new Vector(1, 1);
        boolean addemptyLineBool = false;
        // The flag is read before the try, so a bad value here throws to the caller instead of
        // being printed.
        if (inparam.containsKey("addEmptyLineBool"))
        {
            addemptyLineBool = Boolean.parseBoolean(inparam.get("addEmptyLineBool").toString());
        }
        try
        {
            if (inparam.containsKey("manindex"))
            {
                String manIndexS = inparam.get("manindex").toString();
                manIndexS = (manIndexS == null ? "" : manIndexS);
                manIndexS = manIndexS.trim();
                manReader mr = new manReader();
                Vector valueVec = mr.getVector(manIndexS);
                mr = null;
                for (int vI = 0; vI < valueVec.size(); vI++)
                {
                    String lineS = valueVec.elementAt(vI).toString();
                    lineS = (lineS == null ? "" : lineS);
                    dataV.addElement(lineS);
                }
                valueVec = null;
            }
        }
        catch (Exception getmsg)
        {
            getmsg.printStackTrace();
        }
        headV.addElement("manentry");
        if (addemptyLineBool)
        {
            // Inserted after the try, so the empty first line is present even when reading the
            // entry failed.
            dataV.insertElementAt("", 0);
        }
        return new PamsData(headV, dataV);
    }//getManualEntryStringPD
} //scFormatManualHelpHTML
