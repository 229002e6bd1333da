package TalveLio.auto;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.miscLogFile;
import TalveLio.sched.scCreateAutoResourceDBase;
import TalveLio.sched.scCreateAutoSchedDBase;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.HashMap;
import java.util.Vector;

public class scAutoSchedLogic {

/*
 * The commit routine checks permissions, records history, clears the live
 * schedule records, copies the auto schedules to live, and then resets the counts.
 */
public PamsData commitSchedules(HashMap inHM,PCLDataLink dlink,
                                                    secAdd SA)throws Exception{
        String		errorS="";
        PamsData    rPD = new PamsData();
        Vector      headV = new Vector(1,1),
                    dataV = new Vector(1,1);
    boolean     commitDoneBool=false;
            headV.addElement("error");
            headV.addElement("permerror");
            headV.addElement("newpermission");
            rPD.set_ROWS((Vector)headV.clone());
            boolean pDebug=Boolean.parseBoolean(inHM.get("commitRunDebugBool").toString());


        try{
            String permS="NA";
            if(inHM.containsKey("permissions"))permS=(String)inHM.get("permissions");
            permS=StringUtil.scrub(permS);
            if(!permS.equals("RW")){
                dataV.addElement("");dataV.addElement("You do not " +
"have permission to change the schedules");
                dataV.addElement(permS);
                dataV.addElement(false);
                return(new PamsData((Vector)headV.clone(),(Vector)dataV.clone()));
            }
         if(pDebug)showcurrtime("STARTING THE COMMIT TIME:");
            String		    whoranS=(String)inHM.get("whoran");
            String		    whenranS=(String)inHM.get("whenran");
            PreparedStatement	sPS;

            whoranS=StringUtil.scrub(whoranS);
            whenranS=StringUtil.scrub(whenranS);

       //Record the action in the history
           String logmessageS="";
            try{
                logmessageS = (String)inHM.get("logmessage");
         if(logmessageS==null)logmessageS="";
                logmessageS=logmessageS.trim();
            }catch(Exception ee1){ee1.printStackTrace();}
            updateHistory(logmessageS,(String)inHM.get("logname"),
					(String)inHM.get("year"),
					(String)inHM.get("district"),
					(String)inHM.get("school"),dlink,SA);
            String		sidnolistS = "";
            ResultSet	sRS;
            String		gradelistS ="";
            try{
                gradelistS = (String)inHM.get("gradelist");
                if(gradelistS==null)gradelistS="";
                gradelistS = gradelistS.trim();
            }catch(Exception e){
                e.printStackTrace();
                if(SA!=null){
                    miscLogFile.logStackTrace(SA.getUserName(),
                "scAutoSchedLogic.commitSchedules",
                e.toString()+".  Problem getting the grade list for initializing "+
                "the counts.  This is not critical.  The program will init counts for "+
                "all grade levels",e.getStackTrace());
                }
            }
        if(pDebug){
        showcurrtime("COMMITTING:  GETTING SIDNOS");}
	    	scCreateAutoSchedDBase sb = null;
            try{
				sb = new scCreateAutoSchedDBase();
            }catch(Exception e_e){
                e_e.printStackTrace();
            }

	    	scCreateAutoResourceDBase rb = null;
            try{
				rb = new scCreateAutoResourceDBase();
            }catch(Exception e_e){
                e_e.printStackTrace();
            }
            try{
                String		selS = "";
		    	Vector	 		 sidnosV = new Vector(1,1);
                //Get the unique sidnos
            selS = "select distinct scsidno from schedprdauto where scyear=?"+
                    " and scdistrict=? and scschool=?"+
                    " and scwhoran=?"+
                    " and sctimeran=? ";
			selS += sb.addOriginFilter(StringUtil.scrub((String)inHM.get("origin")));
            sPS = dlink.prepareStatement(selS);
            sPS.setString(1,((String)inHM.get("year")).trim());
            sPS.setString(2,((String)inHM.get("district")).trim());
            sPS.setString(3,((String)inHM.get("school")).trim());
            sPS.setString(4,whoranS);
            sPS.setString(5,whenranS);
            sRS=sPS.executeQuery();
            if(sRS==null){
              dataV.addElement("No schedules are available for committing");
	          dataV.addElement("");dataV.addElement("");dataV.addElement(false);
              return(new PamsData((Vector)headV.clone(),(Vector)dataV.clone()));
                }
            else{
                sRS.beforeFirst();
                String sidnoS;
                while(sRS.next()){
                    sidnoS = sRS.getString("scsidno");
                    sidnoS=StringUtil.scrub(sidnoS);
                    if(sidnoS.equals(""))continue;

            //gather the unique sidnos here
                    if(!sidnosV.contains(sidnoS))
                            sidnosV.addElement(sidnoS);else continue;
                    if( !sidnolistS.equals("") ) sidnolistS+=",";
                    sidnolistS+=sidnoS;
                }
            }
            }catch(Exception ai1){
              ai1.printStackTrace();
              if(SA!=null){
              miscLogFile.logStackTrace(SA.getUserName(),
              "scAutoSchedLogic.commitSchedules",ai1.toString()+
              ".  Problem building the information for committing the "+
              "schedules",ai1.getStackTrace());
            }
        dataV.addElement(ai1.toString()+" Problem building the information "+
                    "for committing the schedules");
        dataV.addElement("");dataV.addElement("");dataV.addElement(false);
        return(new PamsData((Vector)headV.clone(),(Vector)dataV.clone()));
            }
            inHM.put("sidnolist",sidnolistS);
        if(pDebug){
        showcurrtime("COMMITTING:  FINISHED GETTING SIDNOS, NOW "+
                                "DELETING SCHEDULES FROM SCHEDPRD");}
	    	try{
				PamsData dPD = deleteFromSchedDBase(inHM,dlink,SA,"schedprd",sb);
                String resultS = dPD.get_ROWS().elementAt(0).toString();
		        if(resultS==null)resultS="";
		        resultS = resultS.trim();
                if(!resultS.equals("deletedok")){
                    dataV.addElement("Unable to remove old schedule "+
                                    "records from the schedule database");
                    dataV.addElement("");dataV.addElement("");
                    dataV.addElement(false);
                    return(new PamsData((Vector)headV.clone(),(Vector)dataV.clone()));
                }
                dPD=null;
            }catch(Exception e_e){
                e_e.printStackTrace();
                if(SA!=null){
                    miscLogFile.logStackTrace(SA.getUserName(),
                "scAutoSchedLogic.commitSchedules",e_e.toString()+
                ".  Problem deleting the live schedule records prior to "+
                "committing the schedules.",e_e.getStackTrace());
                }
                dataV.addElement(e_e.toString()+
                ".  Problem deleting the live schedule records prior to "+
                "committing the schedules.");
                dataV.addElement("");dataV.addElement("");
                dataV.addElement(false);
                return(new PamsData((Vector)headV.clone(),(Vector)dataV.clone()));

            }
        if(pDebug){
        showcurrtime("COMMITTING:  DELETING SCHEDULES FROM SCHEDPRD, CALLING copyAutoToLive");}
	    	String upsectionsListS = "";
	    	try{
				PamsData cPD = copyAutoToLive(inHM,dlink,SA,sb,rb);
				String cerrorS=(String)cPD.get_ROWS().elementAt(0).toString();
                cerrorS=(cerrorS==null)?"":cerrorS.trim();
				if(!cerrorS.equals("copiedok")){
                    dataV.addElement("Unable to commit the schedule records");
                dataV.addElement("");dataV.addElement("");dataV.addElement(false);
                    return(new PamsData((Vector)headV.clone(),(Vector)dataV.clone()));
                }
              upsectionsListS = (String)cPD.get_ROWS().elementAt(1).toString();
				upsectionsListS=(upsectionsListS==null)?"":upsectionsListS.trim();
		     try{
                commitDoneBool=Boolean.parseBoolean(cPD.get_ROWS().elementAt(2).toString());
		     }catch(Exception e_e1){e_e1.printStackTrace();}
                cPD=null;
            }catch(Exception e_e){
                e_e.printStackTrace();
                if(SA!=null){
                    miscLogFile.logStackTrace(SA.getUserName(),
                "scAutoSchedLogic.commitSchedules",e_e.toString()+
                ".  Problem found while attempting to create "+
                "the schedule records",e_e.getStackTrace());
                }
	            errorS=e_e.toString()+".  Problem found while attempting to create "+
                "the schedule records";
            }

        if(pDebug){
        showcurrtime("COMMITTING:  FINISHED DELETING SCHEDULES FROM "+
                             "SCHEDPRD, CALLING initCounts2");}
		    try{
		    	initCounts2((String)inHM.get("district"),
		    			(String)inHM.get("school"),
		    			(String)inHM.get("year"),
		    			gradelistS,dlink,SA,"schedprd",false,whoranS,whenranS,"resource",pDebug,
						(String)inHM.get("origin"),"");
		    }catch(Exception e_e){
		    	e_e.printStackTrace();
                if(SA!=null){
                    miscLogFile.logStackTrace(SA.getUserName(),
                "scAutoSchedLogic.commitSchedules",e_e.toString()+
                ".  Problem found while initializing the counts",
                e_e.getStackTrace());
                }
		    	errorS=e_e.toString()+".  Problem found while initializing the counts";
		    }

        if(pDebug){System.out.println("Scheduling commits complete.");
        showcurrtime("FINISHED INIT COUNTS ENDING THE COMMIT TIME:");}
        }catch(Exception e){
            errorS=e.toString()+" Problem found while committing the schedules";
            e.printStackTrace();
                if(SA!=null){
                    miscLogFile.logStackTrace(SA.getUserName(),
                "scAutoSchedLogic.commitSchedules",e.toString()+
                ".  Problem found while committing the schedules",
                e.getStackTrace());
            }
        }
        dataV.addElement(errorS);
        dataV.addElement("");dataV.addElement("");dataV.addElement(commitDoneBool);
        rPD.set_ROWS((Vector)dataV.clone());
        dataV=null;
        return(rPD);
    }

}
