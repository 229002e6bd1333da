package TalveLio.sched;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.HashMap;
import java.util.Vector;

public class reMastEditorLogic 
{
    public PamsData updateSetSchedprdElementsOnSection( String reSect, String schoolYearS, String rowdistS,
    													String rowschS,String setelementsS,PCLDataLink dlink, 
											  		  	boolean updateAltSchedsBool  )
    throws Exception
    {
        PamsData rPD = new PamsData();
    	String haserrS = "false";
    	String errmsgS = "";

        try
        {
        	String dbaseS="";

        	if( setelementsS==null ) setelementsS = "";
        	setelementsS = setelementsS.trim();
        	
        	if( setelementsS.equals("") ) {
        		try {
        			Vector rowsV = new Vector( 1,1 );
        			rowsV.addElement(haserrS);
        			rowsV.addElement(errmsgS);
        			rPD.set_ROWS( (Vector)rowsV.clone() );
        			rowsV = null;
        			return rPD;
        		} catch(Exception e) {
        			e.printStackTrace();
        		}
        	}

        	reSect = StringUtil.scrub(reSect);
        	schoolYearS = StringUtil.scrub(schoolYearS);
        	rowdistS = StringUtil.scrub(rowdistS);
        	rowschS = StringUtil.scrub(rowschS);

            dbaseS = "schedprd";
        	String UpdateS = "";

        	int upcntI=1;
        	if(updateAltSchedsBool && !reSect.equals("")) upcntI=2;
        	for(int upI=0;upI<upcntI;upI++) {
                if(upI==1) dbaseS="altschedprd";

            	UpdateS =	  "UPDATE "+dbaseS+" SET "+setelementsS
    			+           " WHERE scsec = ? and scyear = ? "
    			+           " and scdistrict = ?"
    			+           " and scschool = ?";


                try 
                {
                    PreparedStatement updPS = dlink.prepareStatement(UpdateS,false);
                    try
                    {
                        updPS.setString(1,reSect);
                        updPS.setString(2,schoolYearS);
                        updPS.setString(3,rowdistS);
                        updPS.setString(4,rowschS);
                        updPS.executeUpdate();
                    }
                    finally
                    {
                        updPS.close();
                    }
                } 
                catch(Exception e) 
                {
        		    e.printStackTrace();
        		    haserrS = "true";
                    errmsgS = "Problem updating the schedules.  Please verify the database '"+dbaseS+"' exists on the server. "
                                + e.toString();

        	    }
        	   
        	}// end for

        } 
        catch(Exception e) 
        {
    		e.printStackTrace();
    		haserrS = "true";
            errmsgS = "Problem updating the schedules.  " + e.toString();

    	}

        try {
            Vector rowsV = new Vector( 1,1 );
            rowsV.addElement(haserrS);
            rowsV.addElement(errmsgS);
            rPD.set_ROWS( (Vector)rowsV.clone() );
            rowsV = null;
        } catch(Exception e) {
            e.printStackTrace();
        }
        return rPD;
    }

    public void updateSetSchedprdOnCorTeaPd( String setelementsS, String oSection,String schoolYearS,
								   String rowschS,String rowdistS,String sccor,String sctea,String scclsprd,
								   PCLDataLink dlink  )
	throws Exception
	{
			if( setelementsS==null ) setelementsS = "";
        	setelementsS = setelementsS.trim();
        	
        	oSection = StringUtil.scrub(oSection);
        	schoolYearS = StringUtil.scrub(schoolYearS);
        	rowschS = StringUtil.scrub(rowschS);
        	rowdistS = StringUtil.scrub(rowdistS);
        	sccor = StringUtil.scrub(sccor);
        	sctea = StringUtil.scrub(sctea);
        	scclsprd = StringUtil.scrub(scclsprd);

            String updateS = "UPDATE schedprd SET "+setelementsS+" "
                    + "WHERE scsec = ? and scyear = ? "
                +   "and scschool = ? and scdistrict = ? "
                +   "and sccor = ? and sctea = ? "
                +   "and scclsprd = ?";

        	PreparedStatement updPS = dlink.prepareStatement(updateS,false);
        	try
        	{
        		updPS.setString(1,oSection);
        		updPS.setString(2,schoolYearS);
        		updPS.setString(3,rowschS);
        		updPS.setString(4,rowdistS);
        		updPS.setString(5,sccor);
        		updPS.setString(6,sctea);
        		updPS.setString(7,scclsprd);
        		updPS.executeUpdate();
        	}
        	finally
        	{
        		updPS.close();
        	}
	}

	public PamsData updateGrades( String value,String schoolYearS,String rowdistS,
	                              String rowschS,String reSect,String ocrsS,PCLDataLink dlink )
	throws Exception
	{
    	PamsData rPD = new PamsData();
    	Vector headV = new Vector(1,1);
        Vector dataV = new Vector(1,1);
        headV.addElement("haserr");
        headV.addElement("errmsg");

        try
        {
            value = StringUtil.scrub(value);
            reSect = StringUtil.scrub(reSect);
            schoolYearS = StringUtil.scrub(schoolYearS);
            rowdistS = StringUtil.scrub(rowdistS);
            rowschS = StringUtil.scrub(rowschS);
            ocrsS = StringUtil.scrub(ocrsS);

        	String UpdateS =     "UPDATE grades SET grcorlocal = ? "
                            +   " WHERE grschyear = ?"
                            +   " and grdistrict = ?"
                            +   " and grschool = ?"
                            +   " and grsection = ? "
                            +   " and grcorlocal = ? ";

            PreparedStatement updPS = dlink.prepareStatement(UpdateS,false);
            try
            {
                updPS.setString(1,value);
                updPS.setString(2,schoolYearS);
                updPS.setString(3,rowdistS);
                updPS.setString(4,rowschS);
                updPS.setString(5,reSect);
                updPS.setString(6,ocrsS);
                updPS.executeUpdate();
            }
            finally
            {
                updPS.close();
            }

            dataV.addElement("false");
            dataV.addElement("");

    	}
    	catch(Exception e)
    	{
    	    e.printStackTrace();
            dataV = new Vector(1,1);
            dataV.addElement("true");
            dataV.addElement("Problem updating the course name in grades.  " + e.toString());
    	}

    	try {
            rPD.set_ROWS( (Vector)dataV.clone() );
        } catch(Exception e) {
            e.printStackTrace();
        }

    	dataV = null;
    	return rPD;
	}

	public PamsData updateAssignType( String newidS,String inyearS,String indistS,String inschnumS,
									  String oldidS,String sectionS,PCLDataLink dlink,
									  secAdd sa,String newteanameS )
	throws Exception
	{
        PreparedStatement assignPS;
        ResultSet assignRS;
        String assignS, assigntypenameS, assignnameS;

    	PamsData rPD = new PamsData();
    	String haserrS = "false";
    	String errmsgS = "";

        try
        {
            newidS = StringUtil.scrub(newidS);
            inyearS = StringUtil.scrub(inyearS);
            indistS = StringUtil.scrub(indistS);
            inschnumS = StringUtil.scrub(inschnumS);
            oldidS = StringUtil.scrub(oldidS);
            sectionS = StringUtil.scrub(sectionS);
            newteanameS = StringUtil.scrub(newteanameS);

            assignS = "select * from assign where year=? and district=? and school=? and section=? ";
            assignPS = dlink.prepareStatement(assignS,false);

            assignPS.setString(1,inyearS);
            assignPS.setString(2,indistS);
            assignPS.setString(3,inschnumS);
            assignPS.setString(4,sectionS);

            assignRS = assignPS.executeQuery();

            if( assignRS!=null && assignRS.first() )
            {
                Vector existTypeNamesV = new Vector(1,1);

                try
                {
                    PreparedStatement atPS = dlink.prepareStatement("select distinct name from assign_type where year=? and district=? and school=? and teacher_id=?");
                    atPS.setString(1,inyearS);
                    atPS.setString(2,indistS);
                    atPS.setString(3,inschnumS);
                    atPS.setString(4,newidS);

                    ResultSet atRS = atPS.executeQuery();

                    if( atRS!=null )
                    {
                        atRS.beforeFirst();

                        while( atRS.next() )
                        {
                            assigntypenameS = StringUtil.scrub(atRS.getString("name"));
                            existTypeNamesV.addElement(assigntypenameS);
                        }// endo of while

                        atRS.close();
                        atRS = null;
                    }

                    try { atPS.close(); atPS = null; }catch(Exception e) { e.printStackTrace(); }
                }
                catch(Exception e) { e.printStackTrace(); }

                HashMap origasstypesHM = new HashMap();

                try
                {
                    PreparedStatement atPS = dlink.prepareStatement("select * from assign_type where year=? and district=? and school=? and name in (select distinct assign_type_name from assign where year=? and district=? and school=? and section=?) and teacher_id=? order by name,teacher_id");
                    atPS.setString(1,inyearS);
                    atPS.setString(2,indistS);
                    atPS.setString(3,inschnumS);
                    atPS.setString(4,inyearS);
                    atPS.setString(5,indistS);
                    atPS.setString(6,inschnumS);
                    atPS.setString(7,sectionS);
                    atPS.setString(8,oldidS);

                    ResultSet atRS = atPS.executeQuery();

                    if( atRS!=null )
                    {
                        atRS.beforeFirst();

                        while( atRS.next() )
                        {
                            assigntypenameS = StringUtil.scrub(atRS.getString("name"));

                            Vector tV = new Vector(1,1);
                            tV.addElement( StringUtil.scrub(atRS.getString("teacher_id")) );
                            tV.addElement( StringUtil.scrub(atRS.getString("name")) );
                            tV.addElement( StringUtil.scrub(atRS.getString("grade_type")) );
                            tV.addElement( StringUtil.scrub(atRS.getString("max_default")) );
                            tV.addElement( StringUtil.scrub(atRS.getString("weight_default")) );
                            tV.addElement( StringUtil.scrub(atRS.getString("column_color")) );

                            origasstypesHM.put(assigntypenameS, (Vector)tV.clone() );
                            tV = null;

                        }// endo of while

                        atRS.close();
                        atRS = null;
                    }

                    try { atPS.close(); atPS = null; }catch(Exception e) { e.printStackTrace(); }
                }
                catch(Exception e) { e.printStackTrace(); }

                PreparedStatement insPS;

                assignRS.beforeFirst();
                while( assignRS.next() )
                {
                    assignnameS = StringUtil.scrub(assignRS.getString("assign_type_name"));

                    if( !existTypeNamesV.contains(assignnameS) )
                    {
                        try
                        {
                            if( origasstypesHM.containsKey(assignnameS) )
                            {
                                try
                                {
                                    Vector infoV = (Vector)origasstypesHM.get(assignnameS);

                                    String gradetypeS = StringUtil.scrub(infoV.elementAt(2).toString());
                                    String maxdefaultS = StringUtil.scrub(infoV.elementAt(3).toString());
                                    String wgtdefaultS = StringUtil.scrub(infoV.elementAt(4).toString());
                                    String colcolorS = StringUtil.scrub(infoV.elementAt(5).toString());

                                    insPS =  dlink.prepareStatement("INSERT INTO ASSIGN_TYPE (DISTRICT,SCHOOL,YEAR,"
                                    							  + "TEACHER_ID,NAME,GRADE_TYPE, MAX_DEFAULT,WEIGHT_DEFAULT,"
                                                                  + "COLUMN_COLOR,TEACHER_NAME, CREATEDATETIME, CREATEBY, CREATEIP, "
                                                                  + "CHANGEDATETIME, CHANGEBY, CHANGEIP) "
                                                                  + "VALUES (?,?,?,?,?,?,?,?,?,?,(SELECT CURRENT_TIMESTAMP),?,?,(SELECT CURRENT_TIMESTAMP),?,?)");

									insPS.setString(1,StringUtil.truncate(indistS,6));
                            		insPS.setString(2,StringUtil.truncate(inschnumS,6));
                            		insPS.setString(3,StringUtil.truncate(inyearS,4));
                            		insPS.setString(4,StringUtil.truncate(newidS,9));
                            		insPS.setString(5,StringUtil.truncate(assignnameS,32));
                            		insPS.setString(6,StringUtil.truncate(gradetypeS,1));
                            		insPS.setString(7,StringUtil.truncate(maxdefaultS,5));
                            		insPS.setString(8,StringUtil.truncate(wgtdefaultS,5));
                            		insPS.setString(9,StringUtil.truncate(colcolorS,8));
                            		insPS.setString(10,StringUtil.truncate(newteanameS,25));

                            		insPS.setString(11,"reMastEditor "+sa.getUserName());
									insPS.setString(12,sa.getSessionID());
									insPS.setString(13,sa.getUserName());
									insPS.setString(14,sa.getSessionID());

                                    insPS.executeUpdate();
                                    insPS.close();
                                    insPS = null;
                                    existTypeNamesV.addElement(assignnameS);

                                }
                                catch(Exception e) { e.printStackTrace(); }
                            }
                        }
                        catch(Exception e) { e.printStackTrace(); }
                    }
                }

                existTypeNamesV = null;
            }

            try{ assignRS.close(); assignRS = null; }catch(Exception e) { e.printStackTrace(); }
        	try{ assignPS.close(); assignPS = null; }catch(Exception e) { e.printStackTrace(); }

    	}
    	catch(Exception e) { e.printStackTrace();  haserrS = "true"; errmsgS = "Problem updating the assign types.  " + e.toString(); }

        try
        {
            Vector rowsV = new Vector( 1,1 );

            rowsV.addElement(haserrS);
            rowsV.addElement(errmsgS);
            rPD.set_ROWS( (Vector)rowsV.clone() );

            rowsV = null;

        } catch(Exception e) { e.printStackTrace(); }

        return rPD;
	}

	public PamsData getAllTeaSelectControlTitles() throws Exception
	{
		Vector titlesV = new Vector( 1,1 );
		Vector headersV = new Vector( 1,1 );
		headersV.addElement("title");
		for(int hI=1;hI<8;hI++)
		{
			PamsData tpd = getTeaSelectControlTitle(hI);
			Vector tmpV = tpd.get_ROWS();
			String titleS = tmpV.elementAt(0).toString();
			titlesV.addElement(titleS);
			tpd = null;
			tmpV = null;
		}

		return (new PamsData(headersV,titlesV));
	}

	public PamsData getTeaSelectControlTitle( int controlI ) throws Exception
	{
	    Vector headersV = new Vector( 1,1 );
		Vector dataV = new Vector( 1,1 );

		headersV.addElement( "title" );

		String titleS = "";

		switch (controlI)
		{
				case 1 :
				titleS = "List Teachers School Only" ;
				break ;
				case 2 :
				titleS = "List Teachers and Subs School Only" ;
				break ;
	            case 3 :
				titleS = "List Obj 111 to 119 School Only" ;
				break ;
	            case 4 :
				titleS = "List All Employees School Only" ;
				break ;
	            case 5 :
				titleS = "List All Employees Whole District" ;
				break ;
	            case 6 :
				titleS = "List All Vocational Employees" ;
				break ;
				case 7 :
				titleS = "List Teachers (sch only) & All Subs" ;
				break ;
		}// endo of switch

		dataV.addElement(titleS);

		return (new PamsData(headersV,dataV) );
	}

	public PamsData getTeacherListingHeaders() throws Exception
	{
		Vector headersV = new Vector( 1,1 );
		Vector dataV = new Vector( 1,1 );
        Vector teaheadsV = new Vector( 1,1 );
        headersV.addElement("teachers");

        teaheadsV.addElement("TEACHER");
        teaheadsV.addElement("STAFF ID");

        dataV.add(teaheadsV);

        return (new PamsData(headersV,dataV) );
	}
}
