package TalveLio.sched;
import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;

import com.belbetec.PamsDataTypes.Types.PamsData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.GregorianCalendar;
import java.util.Vector;

public class reMastEditorLogic{
    public static float initCountsBySectionCourse(String dist,
                                                  String sch,
                                                  String year,
                                                  Vector grades,
                                                  Vector cors, 
                                                  PCLDataLink dlink) {
        if (cors == null || cors.size() == 0) return 0;
        
        long tm1 = System.currentTimeMillis();
        
        String sql = "SELECT count(1) from schedprd, stu0001 where "
                   + " scyear=? and scdistrict=? and scschool=? "
                   + " and scsec=? and styear=scyear and stdistrict=scdistrict "
                   + " and stschool=scschool "
                   + " and scgrdprd=? and stsidno=scsidno"
                   + " and (stldate is null or stldate > '" + getLDate() + "') and"
                   + " stgrade in (";
        
        // One placeholder per grade; the grades are bound after the first five parameters.
        int size = grades.size();
        for (int i = 0; i< size; i++){
           sql += "?";
           if (i != (size-1)) sql += ", ";
        }
        
        sql += ')';
        ResultSet cs = null;
        
        String reqsql = "SELECT resection, resemester, resemester2, resemester3, "
                      + " resemester4, regp1, regp2, regp3, regp4, recnum from resource where "
                      + " reyear=? and redistrict = ? "
                      + " and reschool = ? "
                      + " and recourse in (";
        
        String cor = "";
        int size_= cors.size();
        for (int i=0; i<size_; i++){
            reqsql += "?";
            if (i != (size_-1)) reqsql += ", ";
        }
        reqsql += ')';
        
        String updatesql = "UPDATE resource set regp1 = ?, regp2 = ?, regp3 = ?, regp4 = ? where"
                         + " recnum = ? and redistrict = ? and ";
        updatesql += " reschool = ? and ";
        updatesql += " reyear=? ";
            
        try {
            PreparedStatement reqPS = dlink.prepareStatement(reqsql, false);
            reqPS.setString(1, year);
            reqPS.setString(2, dist);
            reqPS.setString(3, sch);
            for (int i=0; i<size_; i++){
                cor = (String)cors.elementAt(i);
                reqPS.setString(4+i, cor);
            }
            ResultSet rs = reqPS.executeQuery();
            rs.last();
            int c = rs.getRow();
            rs.first();
            
            boolean continueInit = true;
            String sec, rec;
            PreparedStatement csPS = dlink.prepareStatement(sql, false);
            rec = "";
            String[] resemester = new String[4];
            
            PreparedStatement sPS = dlink.prepareStatement(updatesql, false);
            sPS.setString(6, dist);
            sPS.setString(7, sch);
            sPS.setString(8, year);
            int[] temp = new int[4];
            for (int i=0;i<c&&continueInit;i++){
                sec = rs.getString("resection");
                rec = rs.getString("recnum");
                resemester[0] = rs.getString("resemester");
                resemester[1] = rs.getString("resemester2");
                resemester[2] = rs.getString("resemester3");
                resemester[3] = rs.getString("resemester4");
                temp[0] = 0;
                temp[1] = 0;
                temp[2] = 0;
                temp[3] = 0;
                for (int j=0;j<4;j++){
                    if (resemester[j]!=null&&resemester[j].equals("Y")){
                        sec = (sec!=null?sec:"");
                        csPS.setString(1, year);
                        csPS.setString(2, dist);
                        csPS.setString(3, sch);
                        csPS.setString(4, sec);
                        csPS.setString(5, "" + (j+1));
                        for (int g=0; g<size; g++) csPS.setString(6+g, (String)grades.elementAt(g));
                        cs = csPS.executeQuery();
                        cs.first();
                        try{
                            temp[j] = cs.getInt("COUNT");
                        } catch(NullPointerException e) {temp[j] = 0;}
                        sPS.setInt(j+1, temp[j]);
                    }
                    else sPS.setInt(j+1, 0);
                }
                
                if (rec!=null){
                    sPS.setInt(5, Integer.parseInt(rec));
                    sPS.executeUpdate();
                }
                rs.next();
            }
            
            csPS.close();
            rs.close();
            reqPS.close();
            if (cs!=null) cs.close();
            
        } catch(Exception e) {
            e.printStackTrace();
        }
        
        long tm2 = System.currentTimeMillis();
        float val = (float)(tm2-tm1)/(float)1000.0;
        return val;
    }
    
    public static String getLDate(){
        String currdate = null;
        try{
            String repdate = null;
            SimpleDateFormat dateform = new SimpleDateFormat();
            String dateformat = "MM/dd/yyyy";
            GregorianCalendar realDate = new GregorianCalendar();
            dateform.applyPattern(dateformat);
            currdate = dateform.format(realDate.getTime());
        } 
        catch(Exception gdate){gdate.printStackTrace();}
            
        return currdate;
    }

    public PamsData clearResourceCounts(
     String resourceDatabaseS,
     String insectionS,
     String yearS,
     String districtS,
     String resoSchoolS,
     PCLDataLink dlink,
     String recnumS
    ) throws Exception{
        String sqlS="";
        Vector headV=new Vector(1,1);
        Vector rowV=new Vector(1,1);
        rowV.add("true");
        headV.addElement("upok");

        //check if string is already enclosed in apostrophes
        try{
            insectionS=((insectionS==null)?"":insectionS.trim());
            if ((!insectionS.equals(""))){
                if ((insectionS.equals("''"))||(insectionS.equals("``"))){
                    insectionS="";
                }
                else{
                    if (insectionS.indexOf("'")==-1) insectionS=StringUtil.formatCSV(insectionS, false);
                }
            }//End if insectionS requires apostrophes around the string.
        }//End try.
        catch(Exception e){e.printStackTrace();}

        resourceDatabaseS=StringUtil.scrub(resourceDatabaseS);
        yearS=StringUtil.scrub(yearS);
        districtS=StringUtil.scrub(districtS);
        resoSchoolS=StringUtil.scrub(resoSchoolS);
        recnumS=StringUtil.scrub(recnumS);

        sqlS="UPDATE "+resourceDatabaseS+" SET regp1=0, regp2=0, regp3=0, regp4=0 "+
             "WHERE ";
        if (!recnumS.equals("")) sqlS+="recnum=? ";
        else{
            sqlS+="reyear=? and redistrict=? and reschool=? ";
            if (!insectionS.equals("")) sqlS+=" and resection in ("+insectionS+") ";
        }
        PreparedStatement resoupPS=null;
        try{
            resoupPS=dlink.prepareStatement(sqlS, false);
            if (!recnumS.equals("")) resoupPS.setInt(1,Integer.parseInt(recnumS));
            else{
        resoupPS.setString(1,yearS);
        resoupPS.setString(2,districtS);
        resoupPS.setString(3,resoSchoolS);
            }
        resoupPS.executeUpdate();
            rowV=new Vector(1,1);
            rowV.add("true");
        }
        catch(Exception zeroresoerr){zeroresoerr.printStackTrace();}
        resoupPS=null;
        return new com.belbetec.PamsDataTypes.Types.PamsData((Vector)headV.clone(),(Vector)rowV.clone());
    }//End clearResourceCounts.

    public PamsData getresoload(String yrS,String distS,String schS,String sectS,PCLDataLink dlink)
    throws Exception{
        Vector headV=new Vector(1,1);
        Vector dataV=new Vector(1,1);
        headV.addElement("s1cnt");headV.addElement("s2cnt");headV.addElement("s3cnt");headV.addElement("s4cnt");
        int cntI=0;
        try{
            sectS=sectS==null?"":sectS;
            sectS=sectS.trim();
            schS=schS==null?"":schS;
            schS=schS.trim();
            distS=distS==null?"":distS;
            distS=distS.trim();
            yrS=yrS==null?"":yrS;
            yrS=yrS.trim();
            String checkS="select regp1, regp2, regp3, regp4 from resource where "+
                          "reyear = ? and redistrict = ? and reschool = ? and resection = ? ";
            PreparedStatement cntPS=dlink.prepareStatement(checkS,false);
            cntPS.setString(1,yrS);
            cntPS.setString(2,distS);
            cntPS.setString(3,schS);
            cntPS.setString(4,sectS);

            ResultSet upRS=cntPS.executeQuery();
            if ((upRS!=null)&&(upRS.first())){
                cntI=upRS.getInt("regp1");
                if (cntI<0) cntI=0;
                dataV.addElement(cntI);

                cntI=upRS.getInt("regp2");
                if (cntI<0) cntI=0;
                dataV.addElement(cntI);

                cntI=upRS.getInt("regp3");
                if (cntI<0) cntI=0;
                dataV.addElement(cntI);

                cntI=upRS.getInt("regp4");
                if (cntI<0) cntI=0;
                dataV.addElement(cntI);
            }
            try{upRS.close();upRS=null;}catch(Exception e){}
            try{cntPS.close();cntPS=null;}catch(Exception e){}
        }
        catch(Exception getresoloadex){getresoloadex.printStackTrace();}
        return new com.belbetec.PamsDataTypes.Types.PamsData(headV,dataV);
    }//End getresoload.

    public void updateSectionsCount(int s1cntI,int s2cntI,int s3cntI,int s4cntI,                            
                                    String yearS, String distS, String schS,
                                    String sectionS,String resourceDatabaseS,
                                    PCLDataLink dlink,
                                    String recnumlistS) throws Exception{
        String upS="";

            yearS=StringUtil.scrub(yearS);
            distS=StringUtil.scrub(distS);
            schS=StringUtil.scrub(schS);
            sectionS=StringUtil.scrub(sectionS);
        resourceDatabaseS=StringUtil.scrub(resourceDatabaseS);

        upS="update "+resourceDatabaseS+" set "+
        "regp1=?,regp2=?,regp3=?,regp4=? where ";
        if (recnumlistS.equals("")) upS+="reyear=? and redistrict=? and reschool=? and resection=? ";
        else upS+="recnum in ("+recnumlistS+")";

        PreparedStatement upresocntPS=dlink.prepareStatement(upS, true);
        try{
        upresocntPS.setInt(1,s1cntI);
        upresocntPS.setInt(2,s2cntI);
        upresocntPS.setInt(3,s3cntI);
        upresocntPS.setInt(4,s4cntI);
            if (recnumlistS.equals("")){
        upresocntPS.setString(5,yearS);
        upresocntPS.setString(6,distS);
        upresocntPS.setString(7,schS);
        upresocntPS.setString(8,sectionS);
            }
        upresocntPS.executeUpdate();
        }
        catch(Exception e){e.printStackTrace();}
        upresocntPS=null;
    }//End updateSectionsCount.


    public PamsData countStusForInitialization(
     boolean activeOnlyBool,String activeDateS,String yearS,String districtS,
     String schoolS,String secS,PCLDataLink dlink)
    throws Exception{
        Vector headV=new Vector(1,1);
        Vector rowsV=new Vector(1,1);
        headV.addElement("dist");headV.addElement("sch");headV.addElement("sec");
        headV.addElement("sem");headV.addElement("cnt");

        ResultSet mschedchkRS=null;
        PreparedStatement sPS=null;
        try{
            String sectQueryS=
            "select scdistrict, scschool, scsec, scgrdprd, count(distinct scsidno) as cnt "+
            "from schedprd, stu0001 where scyear=? and styear=? "+
            "and stdistrict=scdistrict and stschool=scschool and scsidno=stsidno ";
            if (!districtS.equals("")) sectQueryS+=" and scdistrict=? ";
            if (!schoolS.equals("")) sectQueryS+=" and scschool in ("+schoolS+") ";
            if (!secS.equals("")) sectQueryS+=" and scsec=? ";
            if (activeOnlyBool&&(!activeDateS.equals(""))){
                sectQueryS+="and (stedate is null or  stedate<=to_date(?,'MM/dd/yyyy')) "+
                "and (stldate is null or  stldate>to_date(?,'MM/dd/yyyy') ) ";
            }
            sectQueryS+="group by scdistrict,scschool,scsec,scgrdprd";

            sPS=dlink.prepareStatement(sectQueryS,false);
        sPS.setString(1,yearS);sPS.setString(2,yearS);
        int ndxI=3;
        if (!districtS.equals("")){sPS.setString(ndxI,districtS); ndxI++;}
            if (!secS.equals("")){sPS.setString(ndxI,secS); ndxI++;}
            if (activeOnlyBool&&(!activeDateS.equals(""))){
                sPS.setString(ndxI,activeDateS); ndxI++;
                sPS.setString(ndxI,activeDateS); ndxI++;
        }
        mschedchkRS=sPS.executeQuery();
        }//End try.
        catch(Exception getcurcnt){getcurcnt.printStackTrace();}

        try{
            String distS="", schS="", sectionS="", semS="", cntS="";

        if (mschedchkRS!=null&&mschedchkRS.first()){
                do{
            distS=mschedchkRS.getString("scdistrict");
            schS=mschedchkRS.getString("scschool");
            sectionS=mschedchkRS.getString("scsec");
            semS=mschedchkRS.getString("scgrdprd");
            cntS=mschedchkRS.getString("cnt");

            distS=(distS==null)?"":distS;
            schS=(schS==null)?"":schS;
            sectionS=(sectionS==null)?"":sectionS;
            semS=(semS==null)?"":semS;
            cntS=(cntS==null)?"":cntS;

            if (!sectionS.equals("")){
            Vector tV=new Vector(1,1);
                    tV.addElement(distS);
                    tV.addElement(schS);
                tV.addElement(sectionS);
                tV.addElement(semS);
                tV.addElement(cntS);
                rowsV.add((Vector)tV.clone());
                tV=null;
            }
          }while(mschedchkRS.next());
        }
        }//End try.
        catch(Exception readmreccnt){readmreccnt.printStackTrace();}
        sPS=null;
        try{mschedchkRS.close();mschedchkRS=null;} catch(Exception e){}
        return new com.belbetec.PamsDataTypes.Types.PamsData(headV,rowsV);
    }//End countStusForInitialization.
}
