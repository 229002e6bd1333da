package TalveLio.personnel;
import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.miscLogFile;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.HashMap;
import java.util.Vector;

public class webHRMaster {
	
	//delete education record

	public static PamsData DeleteEducationRecord(Connection Con, HashMap params, secAdd sa)
	{
		//initializations
		PamsData result = new PamsData();
		PCLDataLink dlink = new PCLDataLink(Con);
		boolean goodSave = false;
    	Vector rowV = new Vector();
		Vector dataV = new Vector();
		Vector headerV = new Vector();
		headerV.addElement("result");
		headerV.addElement("message");
		
		 //Logic for Education
	   	String Rid = "";
	   	String DesiredRec = "";
		miscLogFile.log(sa.getUserName(),"webHRMaster","inside the delete education");

		
		//exception errors for dealing with errors within jsp
		String warnmessage = "";
		String exceptionError = "";
		String errmessage = "";
		
		HashMap Warnings = new HashMap();
		Warnings.put("warnmessage", warnmessage);
		Warnings.put("exceptionError", exceptionError);
		Warnings.put("errmessage", errmessage);
		
		//get request and session info 
		String permissions = StringUtil.scrub((params.get("permissions").toString()));
		
		 if (permissions.equals("RW")) {
			 
			//delete query------------------------------------------------------------------------------------------------------------
			try{

				DesiredRec = StringUtil.scrub((params.get("DesiredRec").toString()));
				Rid = StringUtil.scrub((params.get("recordID").toString()));

	       	}
	    	  catch(Exception e){
	    		  
	    		miscLogFile.log(sa.getUserName(), "webHRMaster", "Exception: Failed to retrieve the data for the record delete: " + e.getMessage());	
	    		miscLogFile.logStackTrace(sa.getUserName(), "webHRMaster", e.getMessage(), e.getStackTrace());
	    		goodSave = false;
	    		exceptionError +="e002642 " + e.getMessage();
	    	  }

			//get max Rid
			int MaxEduRid = 0; 
			try {
				MaxEduRid = GetMaxRid(Con, "Education", DesiredRec, sa);
			}catch(Exception e){
				
				miscLogFile.logStackTrace(sa.getUserName(), "webHRMaster", e.getMessage(), e.getStackTrace());
			}
	
		String deleteSQL1 = "DELETE from peeducation where ref = ? and rid = ?";
		String ridKey = String.valueOf(Integer.parseInt(Rid));
		String deleteSQL2 = "DELETE from pecourse where ref = ?";
		String deleteSQL3 = "DELETE from penoncourse where ref = ?";
		
		try {
			//execute delete sql
			miscLogFile.log(sa.getUserName(), "webHRMaster", "Running: " + deleteSQL1);
			PreparedStatement deleteSt1 = dlink.prepareStatement(deleteSQL1);
			deleteSt1.setString(1, DesiredRec);
			deleteSt1.setString(2, ridKey);
			deleteSt1.execute();
			
			//shift the following records down to close the gap
			if(Integer.parseInt(Rid)<MaxEduRid){

				
				String updateSQL ="";

					updateSQL = "UPDATE peeducation set rid = rid-1 where rid > ?";
					updateSQL += " and ref = ?";
				miscLogFile.log(sa.getUserName(), "webHRMaster", "Updating Education Tables after deletion, in DeleteEducationRecord() in WebHRMaster! -- SQL Query: " + updateSQL);
				PreparedStatement updateSt = dlink.prepareStatement(updateSQL);
				updateSt.setInt(1, Integer.parseInt(Rid));
				updateSt.setString(2, DesiredRec);
				updateSt.executeUpdate();
			}
			goodSave = true;
		} catch (Exception ex) {
			miscLogFile.log(sa.getUserName(), "webHRMaster", "Exception: Failed to delete record from education table: " + ex.getMessage());
			miscLogFile.logStackTrace(sa.getUserName(), "webHRMaster", ex.getMessage(), ex.getStackTrace());
			goodSave = false;
			exceptionError +="e002643 " + ex.getMessage();
		}
		try {
			//execute delete sql
			miscLogFile.log(sa.getUserName(), "webHRMaster", "Running: " + deleteSQL2);
			PreparedStatement deleteSt2 = dlink.prepareStatement(deleteSQL2);
			deleteSt2.setString(1, Rid);
			deleteSt2.execute();
		} catch (Exception sQLE) {
			miscLogFile.log(sa.getUserName(), "webHRMaster", "Warning: Failed to delete record(s) from course table: " + sQLE.getMessage());
			miscLogFile.logStackTrace(sa.getUserName(), "webHRMaster", sQLE.getMessage(), sQLE.getStackTrace());
			exceptionError +="e002644 " + sQLE.getMessage();
		}
		try {
			//execute delete sql
			miscLogFile.log(sa.getUserName(), "webHRMaster", "Running: " + deleteSQL3);
			PreparedStatement deleteSt3 = dlink.prepareStatement(deleteSQL3);
			deleteSt3.setString(1, Rid);
			deleteSt3.execute();
		} catch (Exception ex) {
			miscLogFile.log(sa.getUserName(), "webHRMaster", "Warning: Failed to delete record(s) from noncourse table: " + ex.getMessage());
			miscLogFile.logStackTrace(sa.getUserName(), "webHRMaster", ex.getMessage(), ex.getStackTrace());
			exceptionError +="e002645 " + ex.getMessage();
		}



	        if (goodSave) {
	        	rowV.addElement("succeeded");
	        	rowV.addElement(exceptionError);
	        }
	        else {
	        	rowV.addElement("failed");
	        	rowV.addElement("e002353 " + exceptionError);
	        }
    	}
    	 else {
    		 rowV.addElement("failed");
    		 rowV.addElement("e002625 e002624 " + permissions);
    	 }
    	 dataV.addElement(rowV);
    	 
		result.set_HEADER(headerV);
		result.set_ROWS(dataV);
		return result;
	}

	//save course record
	public static PamsData SaveCourseInfo(Connection Con, HashMap params, secAdd sa)
	{
		//initializations
		PamsData result = new PamsData();
		PCLDataLink dlink = new PCLDataLink(Con);
		
		Vector rowV = new Vector();
		Vector dataV = new Vector();
		Vector headerV = new Vector();
		headerV.addElement("result");
		headerV.addElement("message");
		
		
		
		boolean goodSave = false;
		
    	  //exception errors for dealing with errors within jsp
    	  String warnmessage = "";
    	  String exceptionError = "";
    	  String errmessage = "";
		
    	  HashMap Warnings = new HashMap();
    	  Warnings.put("warnmessage", warnmessage);
    	  Warnings.put("exceptionError", exceptionError);
    	  Warnings.put("errmessage", errmessage);
		
    	  //get request and session info 
    	  String permissions = StringUtil.scrub((params.get("permissions").toString()));
    	  
    	  
    	  
    	  //get max Rid
    	  int MaxEduRid = 0;
    	  
    	  
    	  if (permissions.equals("RW")) {
    		  String recordID = StringUtil.scrub((params.get("recordID").toString()));
    		  int RowNum = Integer.parseInt(StringUtil.scrub((params.get("RowNum").toString())));
    		  String desiredRec = StringUtil.scrub((params.get("DesiredRec").toString()));
    		  
    			try {
    				MaxEduRid = GetMaxRid(Con, "Course", desiredRec, sa);
    			}catch(Exception e){
    				
    				miscLogFile.logStackTrace(sa.getUserName(), "webHRMaster", e.getMessage(), e.getStackTrace());
    			}
    		  
    		  
    		  PamsData table = (PamsData) params.get("table");

    		  //get variables needed to edit/insert course info info
              
    		 String saveSql = "";
    	

    		  
    		  if (((RowNum == 0) && (recordID.equals("")))) {
    		
    			  miscLogFile.log(sa.getUserName(), "webHRMaster", "inside the if statement for an insert");
	          	           
    			  //make an insert
    			  try
    			  {
    				  
    				  Vector fieldV = table.get_HEADER();
    				  if (table.first())
    				  {
    					  saveSql = "INSERT into pecourse (ref, rid, ";
    					  
    					  
    					  //the last two header columns are not saved
    					  for (int i = 0; i < fieldV.size() - 2; i++ )
    					  {
    						  saveSql += StringUtil.scrub(fieldV.elementAt(i).toString());
    						  if (i != fieldV.size() - 3)
    						  {
    							  saveSql += ", ";
    						  }	 		    		
    					  }
    					  saveSql += ") values (?, ?, ";
    					  for (int i = 0; i < fieldV.size() - 2; i++ )
    					  {
    						  String temp = StringUtil.scrub(fieldV.elementAt(i).toString());

    						  	saveSql += "?";

    						  if (i != fieldV.size() - 3)
    						  {
    							  saveSql += ", ";
    						  }
    					  }
    					  saveSql += ")"; 
    					  	PreparedStatement prSt = dlink.prepareStatement(saveSql);
    					  	prSt.setString(1, desiredRec);
    					  	prSt.setString(2, String.valueOf(MaxEduRid + 1));
    					  	int paramIndex = 3;
    					  for (int i = 0; i < fieldV.size() - 2; i++ )
    					  {
    						  String temp = StringUtil.scrub(fieldV.elementAt(i).toString());
    						  if (temp.equals("begindate") || temp.equals("enddate"))
    						  {
    			    			  String tempDate = getDateforSave((StringUtil.scrub(table.getString(temp).toString())));
    			    			  
    			    			  if (tempDate.equals("null"))
    			    			  {
    			    				  prSt.setDate(paramIndex, null);
    			    			  }
    			    			  else 
    			    			  {
    			    				  prSt.setDate(paramIndex, StringUtil.parseSqlDate(tempDate, "MM/dd/yyyy"));
    			    			  }
    						  }
    						  else if (temp.equals("involvement"))
    						  {
    							  String temp2 = StringUtil.scrub(table.getString(temp));
    							  if (temp2.equals(""))
    							  {
    								  prSt.setInt(paramIndex, 0);
    							  }
    							  else
    							  {
    								  prSt.setInt(paramIndex, Integer.parseInt(StringUtil.scrub(table.getString(temp))));
    							  }
    						  }
    						  else if (temp.equals("hour") || temp.equals("grade"))
    						  {
    							  String temp2 = StringUtil.scrub(table.getString(temp));
    							  if (temp2.equals(""))
    							  {
    								  prSt.setDouble(paramIndex, 0.00);
    							  }
    							  else
    							  {
    								  prSt.setDouble(paramIndex, Double.parseDouble(StringUtil.scrub(table.getString(temp))));								  
    							  }
    						  }
    						  else
    						  {
    							  prSt.setString(paramIndex, StringUtil.scrub(table.getString(temp)));
    						  }
    						  paramIndex++;
    						  
    					  }
    					  
    					  
    					  //log the query and run it
    					  miscLogFile.log(sa.getUserName(), "webHRMaster", "\n update query: " + prSt.toString());
    					  prSt.execute();
    					  goodSave = true;
    				  }
    				  else
    				  {
    					  exceptionError += "e002646 e002639";
    					  goodSave = false;
    				  }
    			  }
    			  catch (Exception exception)
    			  {
    				  goodSave = false;
    				  exceptionError += "e002646 " + exception.getLocalizedMessage();
    				  miscLogFile.logStackTrace(sa.getUserName(), "webHRMaster", exception.getMessage(), exception.getStackTrace());
    			  }
    		  }
    		  else
    		  {
    			  miscLogFile.log(sa.getUserName(), "webHRMaster", "inside the else statement for an update");
    			  //is an update
    			  try
    			  {
    				  Vector fieldV = table.get_HEADER();
    				  if (table.first())
    				  {
    					  saveSql = "UPDATE pecourse set ";
    					  
    					  
    					  for (int i = 0; i < fieldV.size() - 2; i++ )
    					  {
    						  String temp = StringUtil.scrub(fieldV.elementAt(i).toString());
    						  if (temp.equals("begindate") || temp.equals("enddate"))
    						  {
    			    			  String tempDate = getDateforSave(StringUtil.scrub(table.getString(temp).toString()));
    			    			
    								  saveSql += temp + " = ?";
    						  }
    						  else
    						  {
    						  	saveSql += temp + " = ?";
    						  }
    						  if (i != fieldV.size() - 3)
    						  {
    							  saveSql += ", ";
    						  }	 		    		
    					  }
    					  
    						    	saveSql += " where ref = ? and rid = ?";
    					  
    					  	PreparedStatement prSt = dlink.prepareStatement(saveSql);
    					  	int paramIndex = 1;
    					  for (int i = 0; i < fieldV.size() - 2; i++ )
    					  {
    						  String temp = StringUtil.scrub(fieldV.elementAt(i).toString());
    						  if (temp.equals("begindate") || temp.equals("enddate"))
    						  {
    			    			  String tempDate = getDateforSave((StringUtil.scrub(table.getString(temp).toString())));
    			    			  
    			    			  if (tempDate.equals("null"))
    			    			  {
    			    				  prSt.setDate(paramIndex, null);
    			    			  }
    			    			  else
    			    			  {
    			    				  prSt.setDate(paramIndex, StringUtil.parseSqlDate(tempDate, "MM/dd/yyyy"));
    			    			  }
    			    			  
    						  }
    						  else if (temp.equals("involvement"))
    						  {
    							  String temp2 = StringUtil.scrub(table.getString(temp));
    							  if (temp2.equals(""))
    							  {
    								  prSt.setInt(paramIndex, 0);
    							  }
    							  else
    							  {
    								  prSt.setInt(paramIndex, Integer.parseInt(StringUtil.scrub(table.getString(temp))));
    							  }
    						  }    	
    						  else if (temp.equals("hour") || temp.equals("grade"))
    						  {
    							  String temp2 = StringUtil.scrub(table.getString(temp));
    							  if (temp2.equals(""))
    							  {
    								  prSt.setDouble(paramIndex, 0.00);
    							  }
    							  else
    							  {
    								  prSt.setDouble(paramIndex, Double.parseDouble(StringUtil.scrub(table.getString(temp))));
    							  }
    						  }
    						  else
    						  {
    							  prSt.setString(paramIndex, StringUtil.scrub(table.getString(temp)));
    						  }
    						  paramIndex++;
    					  }
    					  prSt.setString(paramIndex++, desiredRec);
    					  prSt.setString(paramIndex, recordID);
    					  
    					        //log the query and run it
    					  miscLogFile.log(sa.getUserName(), "webHRMaster", "\n update query: " + prSt.toString());
                         prSt.execute(); 
                        goodSave = true;
    					  
    			}
    			  	
    			  else
    			  {
    				  exceptionError += "e002647 e002639";
    				  goodSave = false;
    			  }
    				  
              }
			  catch (Exception e)
			  {
				 
				  goodSave = false;
				  exceptionError += "e002647 "+ e.getLocalizedMessage();
				  miscLogFile.logStackTrace(sa.getUserName(), "webHRMaster", e.getMessage(), e.getStackTrace());
			  }
    		  
    	  }
    		  
	        if (goodSave) {
	        	rowV.addElement("succeeded");
	        	rowV.addElement(exceptionError);
	        }
	        else {
	        	rowV.addElement("failed");
	        	rowV.addElement("e002353 " + exceptionError);
	        } 		  
    	} 	
	        else {
	        	rowV.addElement("failed");
	        	rowV.addElement("e002353 e002624 " + permissions);
	        }
	        dataV.addElement(rowV);
	        result.set_HEADER(headerV);
	        result.set_ROWS(dataV);
	        
	        return result;
	    }



	public static PamsData DeleteCourseRecord(Connection Con, HashMap params, secAdd sa)
    {

        PamsData result = new PamsData();
        PCLDataLink dlink = new PCLDataLink(Con);

        boolean goodSave = false;
        Vector rowV = new Vector();
        Vector dataV = new Vector();
        Vector headerV = new Vector();
        headerV.addElement("result");
        headerV.addElement("message");
        String DesiredRec = "";
        String Rid = "";
        String warnmessage = "";
        String exceptionError = "";
        String errmessage = "";
        HashMap Warnings = new HashMap();
        Warnings.put("warnmessage", warnmessage);
        Warnings.put("exceptionError", exceptionError);
        Warnings.put("errmessage", errmessage);
        int MaxEduRid = 0;
        int RidI = 0;
        String permissions = StringUtil.scrub(params.get("permissions").toString());
        if(permissions.equals("RW"))
        {
            try
            {
                DesiredRec = StringUtil.scrub(params.get("DesiredRec").toString());
                Rid = StringUtil.scrub(params.get("recordID").toString());
                RidI = Integer.parseInt(Rid);
            }
            catch(Exception e)
            {
                miscLogFile.log(sa.getUserName(), "webHRMaster", "Exception: Failed to retrieve the data for the record delete: " + e.getMessage());
                miscLogFile.logStackTrace(sa.getUserName(), "webHRMaster", e.getMessage(), e.getStackTrace());
                goodSave = false;
                exceptionError += "e002642 " + e.getMessage();
            }
            try
            {
                MaxEduRid = GetMaxRid(Con, "Course", DesiredRec, sa);
            }
            catch(Exception e)
            {
                miscLogFile.logStackTrace(sa.getUserName(), "webHRMaster", e.getMessage(), e.getStackTrace());
                exceptionError += "e002648 " + e.getMessage();
                goodSave = false;
            }
            String deleteSQL = "DELETE from pecourse where ref = ? and rid = ?";
            String updateSQL = "";
            try
            {
                miscLogFile.log(sa.getUserName(), "webHRMaster", "Running: " + deleteSQL);
                PreparedStatement deleteSt = dlink.prepareStatement(deleteSQL);
                deleteSt.setString(1, DesiredRec);
                deleteSt.setString(2, Rid);
                deleteSt.execute();
                goodSave = true;
                if (RidI < MaxEduRid)
                {
                    updateSQL = "UPDATE pecourse set rid = rid-1 where ref = ? and rid > ?";
                    miscLogFile.log(sa.getUserName(), "webHRMaster", "update the pecourse table: " + updateSQL);
                    PreparedStatement updateSt = dlink.prepareStatement(updateSQL);
                    updateSt.setString(1, DesiredRec);
                    updateSt.setInt(2, Integer.parseInt(Rid));
                    updateSt.executeUpdate();
                    goodSave = true;
                }
            }
            catch(Exception ex)
            {
                miscLogFile.log(sa.getUserName(), "webHRMaster", "Warning: Failed to delete record(s) from course table: " + ex.getMessage());
                miscLogFile.logStackTrace(sa.getUserName(), "webHRMaster", ex.getMessage(), ex.getStackTrace());
                exceptionError += "Warning: Failed to delete record(s) from course table: " + ex.getMessage();
                goodSave = false;
            }
            if(goodSave)
            {
                rowV.addElement("succeeded");
                rowV.addElement(exceptionError);
            } else
            {
                rowV.addElement("failed");
                rowV.addElement("e002625 " + exceptionError);
            }
        } else
        {
            rowV.addElement("failed");
            rowV.addElement("e002625 e002624 " + permissions);
        }
        dataV.addElement(rowV);
        result.set_HEADER(headerV);
        result.set_ROWS(dataV);
        return result;
    }
}
