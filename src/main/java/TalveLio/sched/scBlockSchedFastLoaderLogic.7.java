package TalveLio.sched;
import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;

import com.belbetec.PamsDataTypes.Types.PamsData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Vector;

public class scBlockSchedFastLoaderLogic {

    /**
     * Returns null if preparing or running the query fails; the stack trace is printed and callers
     * must check for null. The statement is left open because the returned ResultSet depends on
     * it.
     */
    public ResultSet getresorecs(PCLDataLink dlink,String yearS,String districtS,String schoolS) {
        java.sql.PreparedStatement resoPS=null;
        java.sql.ResultSet resoRS=null;
        try {
            // Null arguments become empty strings and all are trimmed, so padded keys still match.
            if (yearS==null) yearS="";yearS=yearS.trim();
            if (districtS==null) districtS="";districtS=districtS.trim();
            if (schoolS==null) schoolS="";schoolS=schoolS.trim();
            String resoS="select * from resource where " +
                    "reyear=? and redistrict=? and reschool=? " +
                    "order by reteacher,reperiod ";
            resoS=resoS.trim();
            resoPS=dlink.prepareStatement(resoS,false);
            resoPS.setString(1,yearS);
            resoPS.setString(2,districtS);
            resoPS.setString(3,schoolS);
            resoRS=resoPS.executeQuery();
        }catch(Exception e) {
            e.printStackTrace();
        }
        return resoRS;
    }

    public Vector getstdstatecodes(String myresocrsS,String myresogdS,String redistrictS,ResultSet coursesRS) {
        Vector returnV=new Vector(1,1);
        // Arguments must not be null, because trim() runs before the try block.
        myresocrsS=StringUtil.scrub(myresocrsS.trim());
        myresogdS=StringUtil.scrub(myresogdS.trim());
        redistrictS=StringUtil.scrub(redistrictS.trim());
        // A blank course or grade yields an empty Vector, as does a grade that is not an integer,
        // since the parse failure is caught.
        if (myresocrsS.equals("")||myresogdS.equals("")) {return returnV;}
        try {
            int convgdI=Integer.parseInt(myresogdS);
            int cgdI=0;
            String mycdS="";
            String mystdS="";
            String ccrsnameS="";
            String ccommS="";
            String cdistS="";
            // first() rewinds the cursor, so coursesRS must be scrollable. The cursor is left on
            // the matching row or past the end.
            if (coursesRS!=null&&coursesRS.first()) {
                boolean notfoundB=false;
                //#find std and state
                do {
                    ccrsnameS="";
                    ccommS="";
                    cdistS="";
                    cgdI=coursesRS.getInt("cogdfrom");
                    ccrsnameS=StringUtil.scrub(coursesRS.getString("cocorlocal"));
                    ccommS=StringUtil.scrub(coursesRS.getString("cocomm"));
                    mycdS=StringUtil.scrub(coursesRS.getString("cocorcode"));
                    mystdS=StringUtil.scrub(coursesRS.getString("costd"));
                    cdistS=StringUtil.scrub(coursesRS.getString("codistrict"));
                    // A course row with a blank district matches every district.
                    if (myresocrsS.equals(ccrsnameS)&&
                            (cdistS.equals(redistrictS)||cdistS.equals(""))) {
                        //#check grades
                        if (convgdI<9) {
                            if (cgdI==convgdI) {
                                // The result is always [cocorcode, costd] from the first matching
                                // row in cursor order, or empty if no row matches.
                                returnV.addElement(mycdS);
                                returnV.addElement(mystdS);
                                //#found it
                                return returnV;
                            }
                        } else {
                            if (cgdI>8) {
                                returnV.addElement(mycdS);
                                returnV.addElement(mystdS);
                                //#found it
                                return returnV;
                            }
                        }
                    }
                } while (coursesRS.next());
            }
        } catch (Exception getstdstatecodesex) {
            getstdstatecodesex.printStackTrace();
        }
        return returnV;
    }

    public PamsData getBlockRescheduleHelpPD() throws Exception {
        PamsData helpPD=null;
        scFormatManualHelpHTML sform=new scFormatManualHelpHTML();
        HashMap infoHM=new HashMap();
        infoHM.put("replacePds","true");
        infoHM.put("index","helpscBlockQuickLoadreschedule");
        infoHM.put("addSpaceToEndBool","true");
        helpPD=sform.formatHelp(infoHM);

        return helpPD;
    }

    public PamsData getBlockRealignHelpPD() throws Exception {
        PamsData helpPD=null;
        scFormatManualHelpHTML sform=new scFormatManualHelpHTML();
        HashMap infoHM=new HashMap();
        infoHM.put("replacePds","true");
        infoHM.put("index","helpscBlockSchedBlkAlignToMSched");
        infoHM.put("addSpaceToEndBool","true");
        helpPD=sform.formatHelp(infoHM);

        return helpPD;
    }

    public PamsData getBlockCopyHelpPD() throws Exception {
        PamsData helpPD=new PamsData();
        try {
            PamsData posthelpPD=getBlockRealignHelpPD();
            // If the realign help has no rows, an empty PamsData is returned. Otherwise the four
            // lead rows come first, followed by the realign rows with duplicates dropped and
            // first-seen order kept.
            if (posthelpPD.getRowCount()>0) {
                Vector preV=new Vector(1,1);
                preV.addElement("m001539");
                preV.addElement("m001540");
                preV.addElement("m001541");
                preV.addElement("m001542");
                Vector postV=posthelpPD.get_ROWS();
                Collection postinfoC=new LinkedHashSet(postV);
                preV.addAll(postinfoC);
                postinfoC=null;
                helpPD.set_ROWS((Vector)preV.clone());
            }
            posthelpPD=null;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return helpPD;
    }

    public PamsData getBlockRemoveHelpPD() throws Exception {
        PamsData helpPD=new PamsData();
        try {
            Vector preV=new Vector(1,1);
            preV.addElement("m001543");
            preV.addElement("m001544");
            preV.addElement("m001545");
            helpPD.set_ROWS((Vector)preV.clone());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return helpPD;
    }

}
