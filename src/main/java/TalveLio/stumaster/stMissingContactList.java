/*
 * Produces a PamsData of the students enrolled on an as-of date, with the mother, father and
 * guardian email addresses and the mother, father, guardian and emergency home phones, sorted by
 * the chosen order. getList reads its filters from param and falls back to the secAdd's district
 * and current year when they are missing. It builds the SQL, takes the header from the result set
 * metadata and copies every row as trimmed strings.
 */
package TalveLio.stumaster;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.miscLogFile;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

/**
 * Lists the students enrolled as of a date together with the email addresses and home phone
 * numbers of their mother, father, guardian and emergency contact, so missing contact data can be reviewed.
 * <br><b>Tables:</b> stu0001
 * */
public class stMissingContactList {

    public static PamsData getList(Connection con, HashMap param, secAdd sa){
        PamsData pd=new PamsData();
        PCLDataLink dlink=new PCLDataLink(con);
        SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd");

        // Quoted empty string used as the no-school sentinel: a missing school value, or formatCSV
        // output equal to it, leaves the school filter off.
        String _EMPTY="''";

        String year="";
        String district="";
        String schList=_EMPTY;
        String order = "";

        Date asofDate=null;

        // sa is dereferenced here outside any try, so a null secAdd throws before any query is
        // built.
        miscLogFile.log("","<stMissingContactList", "<SECURITY> district:"+sa.getDistrict()+" school:"+sa.getSchool());

        // A missing key makes get return null and toString throw, so year falls back to the
        // secAdd's current year, and district likewise falls back to its district.
        try{ year=param.get("year").toString(); }
        catch (Exception e){ year=sa.getCurrentYear(); }
        try{ district=param.get("district").toString(); }
        catch (Exception e){ district=sa.getDistrict(); }
        try{ schList=StringUtil.formatCSV((String)param.get("school")); }
        catch (Exception e){ schList=_EMPTY; }
        // A value that is not a Date throws ClassCastException and becomes now; an absent key
        // yields null, which the next line also turns into now.
        try{ asofDate=(Date)param.get("asofdate"); }
        catch (Exception e){ asofDate=new Date();}
        if (asofDate==null){ asofDate=new Date(); }
        try{ order=StringUtil.scrub((String)param.get("order")); }
        catch (Exception e){ order=""; }

        //first and last names are joined into a single column
        String sql="SELECT BTRIM(stlname) || ' ' || BTRIM(stfname) AS name, " +
                "BTRIM(stsidno) AS sidno, " +
                "stgrade, " +
                "sthomeroom, " +
                "stgender, " +
                "stmemail, " +
                "BTRIM(stmhomeph) || '-' || BTRIM(stmhomeph1) AS stmhomeph, " +
                "stfemail, " +
                "BTRIM(stfhomeph) || '-' || BTRIM(stfhomeph1) AS stfhomeph, " +
                "stgemail, " +
                "BTRIM(stghomeph) || '-' || BTRIM(stghomeph1) AS stghomeph, " +
                "BTRIM(stehomeph) || '-' || BTRIM(stehomeph1) AS stehomeph " +
                "FROM stu0001 WHERE stdistrict=? " +
                "AND styear=? ";

        // The school list is inlined into the SQL rather than bound; only district and year are
        // parameters.
        if(!schList.equals(_EMPTY))
            sql=sql + "AND stschool IN ("+schList+") ";

        // Enrolled means an entry on or before the as-of date and a leave on or after it, with
        // either end open when null; the date is written into the SQL as yyyy-MM-dd.
        if(asofDate != null){
            sql=sql + "AND " +
                    "((stedate IS NULL OR stedate <= '"+sdf.format(asofDate)+"'::date) " +
                    "AND " +
                    "(stldate IS NULL OR stldate >='"+sdf.format(asofDate)+"'::date)) ";
        }

        // Order is matched exactly, and any other value, including empty, sorts by name and then
        // grade.
        if(order.equals("Grade Order")){

            sql=sql + "ORDER BY stgrade, name";
        }
        else if(order.equals("Homeroom Order")){

            sql=sql + "ORDER BY sthomeroom, name, stgrade";
        }
        else{
            sql=sql + "ORDER BY name, stgrade";
        }


        try{
            ResultSet rs=null;

            try{
                PreparedStatement prst=dlink.prepareStatement(sql,false);
                prst.setString(1, district);
                prst.setString(2, year);
                rs=prst.executeQuery();

                // last() both tests for an empty result and moves the cursor, and beforeFirst
                // rewinds it so the while loop starts at the first row. With no rows the PamsData
                // gets neither a header nor rows.
                if (rs.last()){
                    Vector headerV=new Vector(1,1);

                    // Header names come from the result set, so the aliases in the SELECT, such as
                    // name, sidno and stmhomeph, become the column names.
                    for (int colIdx=1; colIdx<=rs.getMetaData().getColumnCount(); colIdx++){  // Build the header
                        String col=rs.getMetaData().getColumnName(colIdx);
                        col=(col==null)?"":col.trim();
                        headerV.addElement(col);
                    }
                    pd.set_HEADER(headerV);
                    rs.beforeFirst();

                    int numCol=rs.getMetaData().getColumnCount();
                    boolean use=true;


                    while (rs.next() ){

                        if (use){
                            Vector v=new Vector();

                            for(int i=0; i<numCol; i++) {
                                String st=rs.getString(i+1);
                                // SQL NULLs become empty strings; a phone concatenation with ||
                                // yields NULL when either part is NULL, so such cells also come
                                // out empty.
                                st=(st==null)?"":st.trim();
                                v.add(st);
                            }

                            pd.addRow(v);
                        }
                    }
                }
            }
            catch (Exception e){ miscLogFile.logStackTrace("", "<stMissingContactList>", "Error getting rs", e.getStackTrace()); }

            rs.close();
        }
        catch (Exception e){ miscLogFile.logStackTrace("", "<stMissingContactList>", "Error closing rs", e.getStackTrace()); }


        return pd;
    }

}
