package TalveLio.personnel;
import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.miscLogFile;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;
import java.sql.Connection;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

// This file is an excerpt of the webHRMaster class. It holds the static methods that save and
// activate certification records and save education records, building SQL from request parameters.
// Members used here but declared elsewhere in the class:
//   public static int GetMaxRid(Connection Con, String param, String desiredRec, secAdd sa)
//   public static boolean EmptyOrNull(String line)
//   private static String getCode(String data)
public class webHRMaster {

	/**
	 * Does the save to certinfo records
	 * @param Con database connection to use.
	 * @param params hashmap with all the parameters passed in the request
	 * @param sa secAdd object, that has been set with the user
	 * @return a pamsdata object that contains the results of the save.
	 */
	public static PamsData SaveCertInfoData(Connection Con,HashMap params,secAdd sa) {
		PamsData ReturnData = new PamsData();
		Vector rowV = new Vector(1,1);
		Vector dataV = new Vector(1,1);
		Vector headerV = new Vector(1,1);
		headerV.addElement("result");
		headerV.addElement("message");
		SimpleDateFormat Fromat = new SimpleDateFormat("yyyy-MM-dd");
		boolean debug = false;
		boolean newRec = false;

		String permissions = StringUtil.scrub(params.get("permissions").toString());
		if(permissions.equals("RW")) {//user has proper permissions
			String warnmessage = "";
			String exceptionError = "";
			String errmessage = "";
			boolean goodSave = false;
			boolean updatecert = false;
			boolean SetAsActive = false;
			String newType = ""; //declared here so the queries below can use them
			String newCert = "";
			String newSuff = "";
			String newExce = "";
			Date Issu = null;
			Date ToDa = null;
			Date From = null;
			String newIssu = "";
			String newToDa = "";
			String newFrom = "";
			String newArea = "";
			String _recnum = "";
			String _certRecnum = "";
			PCLDataLink dlink = new PCLDataLink(Con);
			try {//main try
				//get all info from the params
				newType = StringUtil.scrub(params.get("certtype").toString());
				newCert = StringUtil.scrub(params.get("certno").toString());
				newSuff = StringUtil.scrub(params.get("certsuffix").toString());
				newExce = StringUtil.scrub(params.get("certexcept").toString());
				Issu = (Date)params.get("issuedate");
				if(Issu == null) newIssu = null;
				else newIssu = Fromat.format(Issu);
				ToDa = (Date)params.get("validdate");
				if(ToDa == null) newToDa = null;
				else newToDa = Fromat.format(ToDa);
				From = (Date)params.get("validfrom");
				if(From == null) newFrom = null;
				else newFrom = Fromat.format(From);
				newArea = StringUtil.scrub(params.get("certarea").toString());
				_certRecnum = StringUtil.scrub(params.get("CertRecnum").toString());
				_recnum = StringUtil.scrub(params.get("refnum").toString());

				String nRec = StringUtil.scrub(params.get("newRec").toString());
				if(nRec.equals("true")) newRec = true;
				String UCert = StringUtil.scrub(params.get("updatecert").toString());
				if(UCert.equals("true")) updatecert = true;
				if(params.containsKey("SetAsActive")) {
					String temp = StringUtil.scrub(params.get("SetAsActive").toString());
					if(temp.equals("true")) SetAsActive = true;
				}
			}//main catch
			catch(Exception e) {
				exceptionError += "<BR>e002636<BR>"+e.getMessage()+"<BR>";
			}
			//update personal info table if this is an existing cert
			//or if it should be set as the active one.
			String sql = "UPDATE personalinfo SET pecerttype='"+newType;
			sql+="',pecertno='"+newCert;
			sql+="',pecertsuffix='"+newSuff;
			sql+="',pecertexcept='"+newExce+"',";
			sql+= (newIssu==null?"pecertissue=null,":"pecertissue='"+newIssu+"',");
			sql+= (newFrom==null?"pecertfrom=null,":"pecertfrom='"+newFrom+"',");
			sql+= (newToDa==null?"pecertvalid=null,":"pecertvalid='"+newToDa+"',");
			sql+= "pecertarea='"+newArea+"' WHERE recnum='"+_recnum+"'";
			if(!newRec || SetAsActive) { //don't attempt if we're adding a record unless we want it to be the active one
				try {
					if(debug) miscLogFile.log(sa.getUserName(),"webHRMaster","<IN1> "+sql);
					dlink.execute(sql,true);
					goodSave = true;
				}//end update table try
				catch(Exception e) {
					goodSave = false;
					String msg = "e002640 "+e.getMessage();
					exceptionError += msg;
					miscLogFile.logStackTrace(sa.getUserName(), "webHRMaster", e.getMessage(), e.getStackTrace());
				}
			}//end don't run if a new rec unless setting active

			//check if the cert exists in the history table
			String sql1 = 	"SELECT * from pecerthis where ref='"+_recnum+"' and "+
						"certno='"+newCert+"' and certtype='"+newType+"' and "+
						"certsuffix='"+newSuff+"' order by issuedate desc";
			//update the matching historical record, recnum is appended later
			String sql2 = 	"UPDATE pecerthis set "+
							"certarea='"+newArea+"',"+
							"certexcept='"+newExce+"',";
			sql2+= (newIssu==null?"issuedate=null,":"issuedate='"+newIssu+"',");
			sql2+= (newFrom==null?"validfrom=null,":"validfrom='"+newFrom+"',");
			sql2+= (newToDa==null?"validdate=null":"validdate='"+newToDa+"'");
			sql2+= " where recnum='";
			//insert historical the new record
			String sql3 = 	"INSERT INTO pecerthis (ref,certtype,certno,certsuffix,"+
							"certexcept,certarea,issuedate,validfrom,validdate) VALUES("+
							"'"+_recnum+"','"+newType+"','"+newCert+"','"+newSuff+"',"+
							"'"+newExce+"','"+newArea+"',";
			sql3+= (newIssu==null?"null,":"'"+newIssu+"',");
			sql3+= (newFrom==null?"null,":"'"+newFrom+"',");
			sql3+= (newToDa==null?"null)":"'"+newToDa+"')");
			//update historical record
			String sql4 = 	"UPDATE pecerthis set "+
							"certarea='"+newArea+"',"+
							"certexcept='"+newExce+"',"+
							"certtype='"+newType+"',"+
							"certno='"+newCert+"',"+
							"certsuffix='"+newSuff+"',";
			sql4+= (newIssu==null?"issuedate=null,":"issuedate='"+newIssu+"',");
			sql4+= (newFrom==null?"validfrom=null,":"validfrom='"+newFrom+"',");
			sql4+= (newToDa==null?"validdate=null":"validdate='"+newToDa+"'");
			sql4+= " where recnum='"+_certRecnum+"'";
			ResultSet rs = null;

			/*
			Scenarios:
				Not specifically updating an old rec - check pecerthis.
				If we find the matching record in pecerthis, update it with sql2.
				If we can't find it, create it with sql3.
				Updating an old rec - use sql4.
			*/
			try {
				if(!updatecert) {
					if(debug) miscLogFile.log(sa.getUserName(),"webHRMaster","<CHECK> "+sql1);
					rs = dlink.executeQuery(sql1,true);

					//make sure there is a historical record that matches this new record
					if(rs.first()){
						if(debug) {
							miscLogFile.log(sa.getUserName(),"webHRMaster","certhis record exists. doing update ...");
							miscLogFile.log(sa.getUserName(),"webHRMaster","<UP1> "+sql2);
						}
						//OK, so this record DOES exist, so update it
						sql2 += rs.getString("recnum").trim()+"'";
						dlink.execute(sql2,true);
						goodSave = true;
					}//end do we find old one
					else {
						if(debug) {
							miscLogFile.log(sa.getUserName(),"webHRMaster","no certhis record exists. doing insert ...");
							miscLogFile.log(sa.getUserName(),"webHRMaster","<IN2> "+sql3);
						}
						//rec does not exist, so create it
						dlink.execute(sql3,true);
						goodSave = true;
					}//end did not find old rec
				}//end if we're not specifically updating an old rec
				else {
					if(debug){
						miscLogFile.log(sa.getUserName(),"webHRMaster","updating certhis ...");
						miscLogFile.log(sa.getUserName(),"webHRMaster","<UP2> "+sql4);
					}
					//they're trying to update an old rec
					dlink.execute(sql4,true);
					goodSave = true;
 				}

			}//end check for old rec try
			catch(Exception e) {
					goodSave = false;
					miscLogFile.logStackTrace(sa.getUserName(), "webHRMaster", e.getMessage(), e.getStackTrace());
					String msg = "<BR>e002641 "+e.getMessage();
					exceptionError += msg;
			}//end old rec catch

			if(goodSave) {
				rowV.addElement("succeeded");
				rowV.addElement(exceptionError);
			}//end good save
			else {
				rowV.addElement("failed");
				rowV.addElement("e002353 "+exceptionError);
			}//end fail save
		}//end good permissions
		else {//bad permissions
			rowV.addElement("failed");
			rowV.addElement("e002353 e002624 "+permissions);
		}//end user needs 'RW' to do this

		dataV.addElement(rowV);
		ReturnData.set_HEADER(headerV);
		ReturnData.set_ROWS(dataV);
		return ReturnData;
	}//END method SaveCertInfoData
	
	public static PamsData ActivateCertInfoRecord(Connection Con,HashMap params,secAdd sa) {
		//does nothing beyond the permission check
		PamsData result = new PamsData();
		Vector rowV = new Vector(1,1);
		Vector dataV = new Vector(1,1);
		Vector headerV = new Vector(1,1);
		headerV.addElement("result");
		headerV.addElement("message");
		boolean goodUpdate = false;

		String permissions = StringUtil.scrub(params.get("permissions").toString());
		if(permissions.equals("RW")) {//user has proper permissions
		}//end good permissions
		else {//bad permissions
			rowV.addElement("failed");
			rowV.addElement("e002682 e002624 "+permissions);
		}//end user needs 'RW' to do this

		return result;
	}//END method ActivateCertInfoRecord

	public static PamsData SaveUpdateEducationTable(Connection Con, HashMap params, secAdd sa) {
    PamsData result = new PamsData();
    PCLDataLink dlink= new PCLDataLink(Con);
    boolean goodSave = false, debug = false;
    Vector rowV = new Vector(); //will translate to the row element
    Vector dataV = new Vector(); //contains rowV
    Vector headerV = new Vector(); //the header element
    headerV.addElement("result");
    headerV.addElement("message");

    PamsData data = (PamsData)params.get("EducationData");

    if(debug) {
      miscLogFile.log(sa.getUserName(),"webHRMaster","headers in the pamsdata: "+data.get_HEADER());
      miscLogFile.log(sa.getUserName(),"webHRMaster","data in the pamsdata: "+data.get_ROWS());
    }
    SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
    SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd");
    String warnmessage = "";
    String exceptionError = "";
    String errmessage = "";
    HashMap Warnings = new HashMap();
    Warnings.put("warnmessage",warnmessage);
    Warnings.put("exceptionError",exceptionError);
    Warnings.put("errmessage",errmessage);
    String ErrorPlace = "before the first call";
    miscLogFile.log(sa.getUserName(),"webHRMaster"," start of education rec save");
    String saveSQL = "";
    String permissions = StringUtil.scrub(params.get("permissions").toString());
    if(permissions.equals("RW")) {//user has perms
      ErrorPlace = "before recordID";
      String recordID = StringUtil.scrub(params.get("recordID").toString());
      ErrorPlace = "before RowNum";
      int RowNum = Integer.parseInt(StringUtil.scrub(params.get("RowNum").toString()));
      ErrorPlace = "before DesiredRec";
      String desiredRec = StringUtil.scrub(params.get("DesiredRec").toString());
      ErrorPlace = "before maxrid";
      int MaxEduRid = 0;
      try { MaxEduRid = GetMaxRid(Con,"Education",desiredRec,sa);
      } catch (Exception e){
        miscLogFile.logStackTrace(sa.getUserName(), "webHRMaster", e.getMessage(), e.getStackTrace());
      }

      //no row and no record id means a new record is inserted
      if((RowNum == 0)&&(recordID.equals(""))) {//insert to new rec
        miscLogFile.log(sa.getUserName(),"webHRMaster","inside the if statement for an insert");
        try {//first statement
          if(data.first()) {
            saveSQL = "INSERT into peeducation (degreetitle, degreetype, degreeconfdate, certno, fundingsource, ";
            saveSQL += "instname, insttype, speclevel, postsecsub, coursehr, gpa, noncoursehr, outcomes, degreedistinct, honor, ref, rid)";
            saveSQL += " values ('"+StringUtil.scrub(data.getString("degreetitle"))+"', ";
            saveSQL += "'"+getCode(StringUtil.scrub(data.getString("degreetype")))+"', ";
            if(StringUtil.scrub(data.getString("degreeconfdate")).equals("")) {
              saveSQL += null +", '";
            }
            else {
              String item = StringUtil.scrub(data.getString("degreeconfdate"));
              Date tryDate = null;
              if((item.indexOf("/") > 1) && (item.indexOf("/") < 9)) {
                tryDate = sdf.parse(item.trim());
              } else if((item.indexOf("-") > 1) && (item.indexOf("-") < 9)) {
                tryDate = sdf2.parse(item.trim());
              } else {
                tryDate = new Date(item.trim());
              }
              String trying = sdf.format(tryDate);

              saveSQL += "'" + trying + "', '";
            }
            saveSQL += StringUtil.scrub(data.getString("certno"))+"', ";
            saveSQL += "'"+getCode(StringUtil.scrub(data.getString("fundingsource")))+"', '";
            saveSQL += StringUtil.scrub(data.getString("instname"))+"', ";
            saveSQL += "'"+getCode(StringUtil.scrub(data.getString("insttype")))+"', '";
            saveSQL += getCode(StringUtil.scrub(data.getString("speclevel")))+"', '";
            saveSQL += getCode(StringUtil.scrub(data.getString("postsecsub")))+"', '";
            if(StringUtil.scrub(data.getString("pecourse")).equals("")) {
              saveSQL += "0', '";
            }
            else {
              saveSQL += StringUtil.scrub(data.getString("pecourse"))+"', '";
            }
            if(StringUtil.scrub(data.getString("gpa")).equals("")) {
              saveSQL += "0', '";
            }
            else {
              saveSQL += StringUtil.scrub(data.getString("gpa"))+"', '";
            }
            if(StringUtil.scrub(data.getString("penoncourse")).equals("")) {
              saveSQL += "0', '";
            }
            else {
              saveSQL += StringUtil.scrub(data.getString("penoncourse"))+"', '";
            }
            saveSQL += StringUtil.scrub(data.getString("outcomes"))+"', '";
            saveSQL += StringUtil.scrub(data.getString("degreeDistinct"))+"', '";
            saveSQL += StringUtil.scrub(data.getString("honor"))+"', '";
            saveSQL += desiredRec+"', '";
            saveSQL += (MaxEduRid+1)+"')";
            try {
              miscLogFile.log(sa.getUserName(),"webHRMaster","\n insert query: "+saveSQL);
              dlink.execute(saveSQL);
              goodSave = true;
            }//end try
            catch (Exception three){
              goodSave = false;
              exceptionError+="e002637 "+three.getMessage();
              miscLogFile.logStackTrace(sa.getUserName(), "webHRMaster", three.getMessage(), three.getStackTrace());
            }//end catch
          }
        } catch(Exception four) {
          goodSave = false;
          exceptionError+="e002637 "+four.getMessage();
          miscLogFile.logStackTrace(sa.getUserName(), "webHRMaster", four.getMessage(), four.getStackTrace());
        }
      }
      else {//update to old rec
        miscLogFile.log(sa.getUserName(),"webHRMaster","inside the else statement for an update");
        try {//first statement
          if(data.first()) {
            saveSQL = "UPDATE peeducation set degreetitle = '"+StringUtil.scrub(data.getString("degreetitle"))+"', ";
            saveSQL += "degreetype = '"+getCode(StringUtil.scrub(data.getString("degreetype")))+"', degreeconfdate = ";
            if(StringUtil.scrub(data.getString("degreeconfdate")).equals("")) {
              saveSQL += null +", ";
            }
            else {
              String item = StringUtil.scrub(data.getString("degreeconfdate"));
              Date tryDate = null;
              if((item.indexOf("/") > 1) && (item.indexOf("/") < 9)) {
                tryDate = sdf.parse(item.trim());
              } else if((item.indexOf("-") > 1) && (item.indexOf("-") < 9)) {
                tryDate = sdf2.parse(item.trim());
              } else {
                tryDate = new Date(item.trim());
              }
              String trying = sdf.format(tryDate);

              saveSQL += "'" + trying + "', ";
            }
            saveSQL += "certno = '"+StringUtil.scrub(data.getString("certno"))+"', ";
            saveSQL += "fundingsource = '"+getCode(StringUtil.scrub(data.getString("fundingsource")))+"', ";
            saveSQL += "instname = '"+StringUtil.scrub(data.getString("instname"))+"', ";
            saveSQL += "insttype = '"+getCode(StringUtil.scrub(data.getString("insttype")))+"', ";
            saveSQL += "speclevel = '"+getCode(StringUtil.scrub(data.getString("speclevel")))+"', ";
            saveSQL += "postsecsub = '"+getCode(StringUtil.scrub(data.getString("postsecsub")))+"', ";
            saveSQL += "coursehr = '";
            if(EmptyOrNull(StringUtil.scrub(data.getString("pecourse"))))
              saveSQL += "0', ";
            else
              saveSQL += StringUtil.scrub(data.getString("pecourse"))+"', ";
            saveSQL += "gpa = '";
            if(EmptyOrNull(StringUtil.scrub(data.getString("gpa"))))
              saveSQL += "0', ";
            else
              saveSQL += StringUtil.scrub(data.getString("gpa"))+"', ";
            saveSQL += "noncoursehr = '";
            if(EmptyOrNull(StringUtil.scrub(data.getString("penoncourse"))))
              saveSQL += "0', ";
            else
              saveSQL += StringUtil.scrub(data.getString("penoncourse"))+"', ";
            saveSQL += "outcomes = '"+StringUtil.scrub(data.getString("outcomes"))+"', ";
            saveSQL += "degreedistinct = '"+StringUtil.scrub(data.getString("degreeDistinct"))+"', ";
            saveSQL += "honor = '"+StringUtil.scrub(data.getString("honor"))+"' where ref = '"+desiredRec+"' and rid = '";
            saveSQL += StringUtil.scrub(data.getString("rid"))+"'";

            try {
              miscLogFile.log(sa.getUserName(),"webHRMaster","\n update query: "+saveSQL);
              dlink.execute(saveSQL);
              goodSave = true;
            }//end try
            catch (Exception three){
              goodSave = false;
              exceptionError+="e002638 "+three.getMessage();
              miscLogFile.logStackTrace(sa.getUserName(), "webHRMaster", three.getMessage(), three.getStackTrace());
            }//end catch
          }
        } catch(Exception four) {
          goodSave = false;
          exceptionError+="e002638 "+four.getLocalizedMessage();
          miscLogFile.logStackTrace(sa.getUserName(), "webHRMaster", four.getMessage(), four.getStackTrace());
        }
      }

      if(goodSave) {//good statement
        rowV.addElement("succeeded");
        rowV.addElement(exceptionError);
      }//end good save
      else {//bad save
        rowV.addElement("failed");
        rowV.addElement("e002353 "+exceptionError);
      }//end fail save

    }//end good permission
    else {//bad perms
      rowV.addElement("failed");
      rowV.addElement("e002353 e002624 "+permissions);
    } //end bad permissions
    miscLogFile.log(sa.getUserName(),"webHRMaster","end of education save");
    dataV.addElement(rowV);
    result.set_HEADER(headerV);
    result.set_ROWS(dataV);
    return result;
  }//end save func
}
