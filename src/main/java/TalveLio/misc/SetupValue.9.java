package TalveLio.misc;

import TalveLio.grades.GradeManager;
import TalveLio.sched.reMastEditorLogic;
import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.Connection;
import java.sql.ResultSet;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Vector;

public class SetupValue 
{
	public static PamsData getTermsBySection(PCLDataLink dlink, String year, String district, String school, String section)
	{
		PamsData mainPD = new PamsData();
		PamsData msgPD = new PamsData();
		PamsData pd = new PamsData();
		
		manReader mr = new manReader(dlink);
		
		try
		{
			if(!section.equals("SELECTION REQUIRED"))
			{
				GradeManager gradeManager = new GradeManager(dlink.getConnection(),district,school,year,null,null,null);
				gradeManager.setSection(section);
				
				String SCHED = gradeManager.getScheduleType();

				if(gradeManager.hasError())
				{
					SCHED = "";
					try
					{
						Vector msgV = new Vector();
						String message = gradeManager.getErrorMessage();
						System.out.println("SetupValue.getTermsBySection(): "+message);
						msgV.add(message);
						msgPD.addRow(msgV);
					}catch(Exception e){
						e.printStackTrace();
					}
				}
				if(SCHED.equals("6"))
				{
					pd=mr.getPamsData("scheduletype6");
				}
				if(SCHED.equals("9"))
				{
					pd=mr.getPamsData("scheduletype9");
				}
				if(SCHED.equals("4"))
				{
					pd=mr.getPamsData("scheduletype4");
				}
				if(SCHED.equals("8"))
				{
					pd=mr.getPamsData("scheduletype8");
				}
				if(SCHED.equals("2"))
				{
					pd=mr.getPamsData("scheduletype2");
				}
				
				Vector tmpv = new Vector();
				tmpv.add("");
				tmpv.add("SELECTION REQUIRED");
				
				pd.get_ROWS().insertElementAt(tmpv,0);
				
				Vector headerV = new Vector(1,1);
				headerV.addElement("Term");
				headerV.addElement("Description");
				pd.set_HEADER(headerV);
			}
		}catch(Exception e){
			System.out.println("Error SetupValue.getTermsBySection: "+e.getMessage());
			e.printStackTrace();
		}
		
		try
		{
			Vector tmpv = new Vector();
			tmpv.add("resultPD");
			tmpv.add(pd);
			mainPD.addRow(tmpv);
			
			tmpv = new Vector();
			tmpv.add("messagePD");
			tmpv.add(msgPD);
			mainPD.addRow(tmpv);
		}catch(Exception e){
			e.printStackTrace();
		}
		return mainPD;
	}//end public static PamsData getTermsBySection(PCLDataLink dlink, String year, String district, String school, String section)
	
	public static PamsData getCounselors(PCLDataLink dlink, secAdd sa, String year, String district, String school)
	{
		PamsData pd = new PamsData();
		secAdd mySA = sa;
		
		Vector headerV = new Vector();
		headerV.add("Counselors");
		headerV.add("Desc");
		pd.set_HEADER(headerV);
		
		String query = "SELECT DISTINCT btrim(stcounselor) as stcounselor FROM stu0001 ";
		query = query +"WHERE stu0001.styear = '"+year+"' ";
		
		if (mySA.getDistrict().equals("900"))
		{
			query = query +	"AND stschool in ("+StringUtil.formatCSV(school)+") AND stu0001.stdistrict = '"+district+"' ";
		}else if(mySA.getSchool().equals("700"))		
		{
			query = query +	"AND stschool in ("+StringUtil.formatCSV(school)+") AND stu0001.stdistrict = '"+mySA.getDistrict()+"' ";
		}else{
				query = query +	"AND stschool = '"+mySA.getSchool()+"' AND stu0001.stdistrict = '"+mySA.getDistrict()+"' ";
		}
		
		query =query +"and stu0001.stldate is null and (stcounselor is not null and stcounselor !='') ORDER BY stcounselor";
		
		try{
			ResultSet rs = dlink.executeQuery(query,false);
			
			if(rs.last())
			{
				rs.beforeFirst();
				while(rs.next())
				{	
					Vector v = new Vector();
					v.add(rs.getString("stcounselor"));
					v.add("");	
					pd.addRow(v);
				}	
			}	
				
		}catch(Exception e){
			System.out.println("Error SetupValue.getstcounselors: "+e.getMessage());
			e.printStackTrace();		
		}	
		
		try{
			pd.addRow(new Vector(Arrays.asList("","")));	
			}catch(Exception e){
			e.printStackTrace();}
		
			return pd;	
		
		
	}//end public static PamsData getCounselors(PCLDataLink dlink, secAdd sa, String year, String district, String school)
	
	public static PamsData getCounselorWithNoSel(PCLDataLink dlink, secAdd sa, String year, String district, String school, boolean addBlankBool)
	{
		PamsData pd = new PamsData();
		secAdd mySA = sa;
		
		Vector headerV = new Vector();
		headerV.add("Counselors");
		headerV.add("Desc");
		pd.set_HEADER(headerV);
		
		String query = "SELECT DISTINCT btrim(stcounselor) as stcounselor FROM stu0001 ";
		query = query +"WHERE stu0001.styear = '"+year+"' ";
		
		if (mySA.getDistrict().equals("900"))
		{
			query = query +	"AND stschool in ("+StringUtil.formatCSV(school)+") AND stu0001.stdistrict = '"+district+"' ";
		}else if(mySA.getSchool().equals("700"))		
		{
			query = query +	"AND stschool in ("+StringUtil.formatCSV(school)+") AND stu0001.stdistrict = '"+mySA.getDistrict()+"' ";
		}else{
				query = query +	"AND stschool = '"+mySA.getSchool()+"' AND stu0001.stdistrict = '"+mySA.getDistrict()+"' ";
		}
		
		query =query +"and stu0001.stldate is null and (stcounselor is not null and stcounselor !='') ORDER BY stcounselor";
		
		if(addBlankBool)
		{
			try{
				Vector v = new Vector();
				v.add("");
				v.add("");	
				pd.addRow((Vector)v.clone());	
				v=null;
				}catch(Exception ablk){
					ablk.printStackTrace();
			}
		}
		
		try{
			ResultSet rs = dlink.executeQuery(query,false);
			
			if(rs.last())
			{
				rs.beforeFirst();
				while(rs.next())
				{	
					Vector v = new Vector();
					v.add(rs.getString("stcounselor"));
					v.add("");	
					pd.addRow((Vector)v.clone());
					v=null;	
				}	
			}	
				
		}catch(Exception e){
			System.out.println("Error SetupValue.getCounselorWithNoSel: "+e.getMessage());
			e.printStackTrace();		
		}	
		
			return pd;
	}
	
	
	public static PamsData getPECounselors(PCLDataLink dlink, secAdd sa, String year, String district, String school)
	{
		PamsData pd = new PamsData();
		secAdd mySA = sa;
		
		Vector headerV = new Vector();
		headerV.add("Counselors");
		headerV.add("Desc");
		pd.set_HEADER(headerV);

		String wYear = 20+year.substring(0,2);
		int wholeYear = Integer.parseInt(wYear);
		
		String query = "select pelastname, pefirstname, pemiddlename, pegensuffix "
						+	"from personalinfo where  "
						+	"pedistrict = '"+district+"' "
						+	"and peleavedate is null "
						+	"and(peleavereason is null or btrim(peleavereason)='') "
																+	"and recnum in (select ref from pesitpos where  schoolyr='"+wholeYear+"' ";


		if(school.equals("700")){
			query +=	"and site LIKE '"+district+"%' ";
		}else{
		query +=	"and site = '"+district+school+"' ";
		}
		query += " and (obj='111' or obj='112' or obj='113'))";
		query +=	" order by pelastname, pefirstname, pemiddlename";
		
		try{
			ResultSet rs = dlink.executeQuery(query,false);
			
			if(rs.last())
			{
				rs.beforeFirst();
				while(rs.next())
				{	
					Vector v = new Vector();
					String name = StringUtil.scrub(rs.getString("pelastname"));
					name += " "+StringUtil.scrub(rs.getString("pefirstname"))+" ";
					name += " "+StringUtil.scrub(rs.getString("pemiddlename"));
					name = name.trim();
					name += " "+StringUtil.scrub(rs.getString("pegensuffix")); 
					v.addElement(name);
					v.addElement("");
					pd.addRow(v);
				}
			}
		}catch(Exception e){
			System.out.println("Error SetupValue.getpecounselors: "+e.getMessage());
			e.printStackTrace();		
		}	

		return pd;
	}//end public static PamsData getPECounselors(PCLDataLink dlink, secAdd sa, String year, String district, String school)
	
	public static PamsData getHRCounselors(PCLDataLink dlink, HashMap param, secAdd sa)
	{
		PamsData pd = new PamsData();
		secAdd mySA = sa;

		String year = "";
		String district = "";
		String school = "''";
		boolean addRecnum = false;
		boolean addBlankRow = false;
		try{year=StringUtil.scrub((String)param.get("year"));}catch(Exception e){}
		try{district= StringUtil.scrub((String)param.get("district"));}catch(Exception e){}
		try{school=StringUtil.formatCSV((String)param.get("school"));}catch(Exception e){}
		try{addRecnum = param.containsKey("addRecnum");}catch(Exception e){}
		try{addBlankRow = (Boolean) param.get("addBlankRow");}catch(Exception e){}

		// prefix every quoted school code with the district to form site codes
		if(!school.equals("''")){
			school = school.replaceFirst("'", "'"+district);
			school = school.replace(",'",",'"+district);
		}

		Vector headerV = new Vector();
		headerV.add("Name");
		headerV.add("Staff Id");
		if(addRecnum) headerV.add("Record");
		pd.set_HEADER(headerV);

		String wYear = 20+year.substring(0,2);
		int wholeYear = Integer.parseInt(wYear);

		String query = 	"SELECT btrim(pelastname)||', '||btrim(pefirstname)||' '||btrim(pemiddlename) as counselor, pesid, recnum from personalinfo where pedistrict = '"+district+"' "+
						"and peleavedate is null "+
						"and (peleavereason is null or btrim(peleavereason)='') "+
						"and recnum in (select ref from pesitpos where  schoolyr='"+wholeYear+"' "+
							"and site in ("+school+") and obj='113') order by pelastname, pefirstname";
		
		try{
			ResultSet rs = dlink.executeQuery(query,false);
			
			if(addBlankRow)
			{
				Vector row = new Vector();
				row.add("");
				row.add("");
				if(addRecnum) row.add("");
				pd.addRow(row);
			}
			
				rs.beforeFirst();
				while(rs.next())
				{	
					Vector v = new Vector();
					v.add(StringUtil.scrub(rs.getString("counselor")));
					v.add(Integer.valueOf(rs.getInt("pesid")));
					v.add(Integer.valueOf(rs.getInt("recnum")));
					pd.addRow(v);
				}
			
		}catch(Exception e){
			System.out.println("Error SetupValue.getpecounselors: "+e.getMessage());
			e.printStackTrace();
		}

		return pd;
	}//end public static PamsData getHRCounselors(PCLDataLink dlink, HashMap param, secAdd sa)

	
	public static PamsData getRightTable(PCLDataLink dlink, secAdd sa, String H1, Vector V1)
	{
		PamsData pd = new PamsData();
		
		Vector headerV = new Vector();
		headerV.add(H1);
		pd.set_HEADER(headerV);
		
		try{
			for(int i = 0; i < V1.size(); i++){
				Vector temp = new Vector();
				String V1element = (String)V1.elementAt(i).toString();
					V1element = ((V1element == null)? "": V1element.trim());
				temp.add(V1element);
				
				pd.addRow(temp);
			}
		}catch(Exception e){
			System.out.println("Error SetupValue.genRightTable: "+e.getMessage());	
		}	
		return pd;
	}
	
	public static PamsData genRightTable(PCLDataLink dlink, secAdd sa, String H1, String H2, Vector V1, Vector V2)
	{
		PamsData pd = new PamsData();
		
		Vector headerV = new Vector();
		headerV.add(H1);
		headerV.add(H2);
		pd.set_HEADER(headerV);
		
		try{
			for(int i = 0; i < V1.size() || i < V2.size(); i++){
				Vector temp = new Vector();
				String V1element = (String)V1.elementAt(i).toString();
					V1element = ((V1element == null)? "": V1element.trim());
				String V2element = (String)V2.elementAt(i).toString();
					V2element = ((V2element == null)? "": V2element.trim());
				
				temp.add(V1element);
				temp.add(V2element);
				
				pd.addRow(temp);
			}
		
		}catch(Exception e){
			System.out.println("Error SetupValue.genRightTable: "+e.getMessage());	
		}	
		return pd;
	}
	
	public static PamsData getAdvisors(PCLDataLink dlink, secAdd sa, String year, String district, String school)
	{
		PamsData pd = new PamsData();
		secAdd mySA = sa;
		
		Vector headerV = new Vector();
		headerV.add("Advisors");
		headerV.add("Desc");
		pd.set_HEADER(headerV);
		
		String query = "SELECT DISTINCT btrim(stadvisor) as stadvisor FROM stu0001 ";
		query = query +"WHERE stu0001.styear = '"+year+"' ";
		
		if (mySA.getDistrict().equals("900"))
		{
				if(school.equals("700"))
				{
					query = query +	"AND stu0001.stdistrict = '"+district+"' ";
				}else{
					query = query +	"AND stschool in ("+StringUtil.formatCSV(school)+") AND stu0001.stdistrict = '"+district+"' ";
				}
		}else if(mySA.getSchool().equals("700"))		
		{
			query = query +	"AND stschool in ("+StringUtil.formatCSV(school)+") AND stu0001.stdistrict = '"+mySA.getDistrict()+"' ";
		}else{
				query = query +	"AND stschool = '"+mySA.getSchool()+"' AND stu0001.stdistrict = '"+mySA.getDistrict()+"' ";
		}
		
		query =query +"and stu0001.stldate is null and (stadvisor is not null and stadvisor !='') ORDER BY stadvisor";
		
		try{
			ResultSet rs = dlink.executeQuery(query,false);
			
			if(rs.last())
			{
				rs.beforeFirst();
				Vector blankV = new Vector();
				blankV.add("");
				blankV.add("");
				
				pd.addRow(blankV);
				
				while(rs.next())
				{	
					Vector v = new Vector();
					v.add(rs.getString("stadvisor"));
					v.add("");	
					pd.addRow(v);
				}	
			}	
				
		}catch(Exception e){
			System.out.println("Error SetupValue.getadvisors: "+e.getMessage());
			e.printStackTrace();		
		}	

		return pd;	
	}//end public static PamsData getAdvisors(PCLDataLink dlink, secAdd sa, String year, String district, String school)

	
	public static PamsData getAdvisorWithNoSel(PCLDataLink dlink, secAdd sa, String year, String district, String school)
	{
		PamsData pd = new PamsData();
		secAdd mySA = sa;
		
		Vector headerV = new Vector();
		headerV.add("Advisors");
		headerV.add("Desc");
		pd.set_HEADER(headerV);
		
		String query = "SELECT DISTINCT btrim(stadvisor) as stadvisor FROM stu0001 ";
		query = query +"WHERE stu0001.styear = '"+year+"' ";
		
		if (mySA.getDistrict().equals("900"))
		{
				if(school.equals("700"))
				{
					query = query +	"AND stu0001.stdistrict = '"+district+"' ";
				}else{
					query = query +	"AND stschool in ("+StringUtil.formatCSV(school)+") AND stu0001.stdistrict = '"+district+"' ";
				}
		}else if(mySA.getSchool().equals("700"))		
		{
			query = query +	"AND stschool in ("+StringUtil.formatCSV(school)+") AND stu0001.stdistrict = '"+mySA.getDistrict()+"' ";
		}else{
				query = query +	"AND stschool = '"+mySA.getSchool()+"' AND stu0001.stdistrict = '"+mySA.getDistrict()+"' ";
		}
		
		query =query +"and stu0001.stldate is null and (stadvisor is not null and stadvisor !='') ORDER BY stadvisor";
		
		
		
		try{
			Vector v = new Vector();
			v.add("");
			v.add("");	
			pd.addRow((Vector)v.clone());
			v=null;
		}catch(Exception aadv){
			aadv.printStackTrace();
		}
			
		
		try{
			ResultSet rs = dlink.executeQuery(query,false);
			
			if(rs.last())
			{
				rs.beforeFirst();
				
				while(rs.next())
				{	
					Vector v = new Vector();
					v.add(rs.getString("stadvisor"));
					v.add("");	
					pd.addRow((Vector)v.clone());
					v=null;
				}		
			}		
		}catch(Exception e){
			System.out.println("Error SetupValue.getAdvisorWithNoSel: "+e.getMessage());
			e.printStackTrace();		
		}	

		return pd;	
	}//end public static PamsData getAdvisorWithNoSel(PCLDataLink dlink, secAdd sa, String year, String district, String school)

	
	public static PamsData getClassPeriods(Connection conn)
	{
		HashMap param = new HashMap();
		param.put("blank", false);
		return getClassPeriods(conn, param);
	}//end public static PamsData getClassPeriods(Connection conn)
	
	public static PamsData getClassPeriods(Connection conn, HashMap param)
	{
		PamsData pd = new PamsData();
		
		Vector headerV = new Vector(1,1);
		headerV.addElement("period");
		pd.set_HEADER(headerV);
		
		Vector cpV = new Vector(1,1);
		boolean useBlank = false;
		
		try{useBlank = ((Boolean)param.get("blank")).booleanValue();}catch(Exception e){useBlank = false;}
		
		try{
			reMastEditorLogic rml = new reMastEditorLogic(conn);
			PamsData cpPD = rml.getClass99Periods(true);
			cpV = cpPD.get_ROWS();
			if(cpV == null) cpV = new Vector(1,1);
			cpPD = null;
			rml = null;
		}catch(Exception buildcps){
			buildcps.printStackTrace();
		}
		
		try{
			for(int i = 0; i < cpV.size(); i++)
			{
				if (i == 0 && useBlank)
				{
					Vector v = new Vector();
					v.add("");
					pd.addRow(v);
				}
				
				Vector v = new Vector();
				v.add((String.valueOf(cpV.elementAt(i))));
				pd.addRow(v);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return pd;
	}//end public static PamsData getClassPeriods(Connection conn, HashMap param)
	
	public static PamsData getSemesterScheduleTypes()
	{
		PamsData pd = new PamsData();
		
		Vector headerV = new Vector(1,1);
		headerV.addElement("schedtype");
		headerV.addElement("dscr");
		pd.set_HEADER(headerV);
		
		String array1[] = {"2","4"};
		String array2[] = {"2 Semesters","4 Semesters"};
		
		try{
			for (int i=0; i < array1.length; i++){
				Vector v = new Vector();
				v.add(array1[i].toString());
				v.add(array2[i]);
				pd.addRow(v);
			}
		}catch(Exception e){e.printStackTrace();}
		
		return pd;
	}//end public static PamsData getSemesterScheduleTypes()
	
	public static PamsData getMaxNumClassPeriodLengths(HashMap param)
	{
		PamsData pd = new PamsData();
		
		try
		{
			if(param == null) param = new HashMap();
			
			Vector headerV = new Vector(1,1);
			headerV.addElement("maxpd");
			headerV.addElement("dscr");
			pd.set_HEADER(headerV);
			
			String array1[] = {"4","8"};
			String array2[] = {"4 Periods","8 Periods"};
			
				
			String extrapdS = "";
			String extrapddescS ="";
			
			try{
				if(!param.isEmpty()){
					if(param.containsKey("addpds"))
						extrapdS = StringUtil.scrub((String)param.get("addpds"));
					if(param.containsKey("pddescriptions"))
						extrapddescS = StringUtil.scrub((String)param.get("pddescriptions"));
				}
			}catch(Exception e){
				e.printStackTrace();
			}
			
			
			//MODIFY ARRAY1 AND ARRAY2 to include addtional pd - descr like 5,10 or 6,12 etc
			
			String[] pdsS = {};
			String[] pddescS ={};
			
			
			try{
				if(!extrapdS.equals("")){
					pdsS = extrapdS.split(",");
					pddescS = extrapddescS.split(",");
					String allpdsS = "4,8";
					String allpddescS = "4 Periods,8 Periods";
					for(int p = 0; p < pdsS.length; p++){
						allpdsS += ","+pdsS[p];
						allpddescS += ","+pddescS[p];
					}
					pdsS = allpdsS.split(",");
					pddescS = allpddescS.split(",");
					
					array1 = pdsS;
					array2 = pddescS;
				}
				
			}catch(Exception e){e.printStackTrace();}
			
			
			
			try{
				for (int i=0; i < array1.length; i++){
					Vector v = new Vector();
					v.add(array1[i].toString());
					v.add(array2[i]);
					pd.addRow(v);
				}
			}catch(Exception e){e.printStackTrace();}
		}catch(Exception e){
			e.printStackTrace();
		}
		
		return pd;
	}//end public static PamsData getMaxNumClassPeriodLengths(HashMap param)
	
	public static PamsData getSemesterList()
	{
		PamsData pd = new PamsData();
		
		Vector headerV = new Vector(1,1);
		headerV.addElement("semester");
		headerV.addElement("dscr");
		pd.set_HEADER(headerV);
		
		String array1[] = {"","1","2","3","4"};
		String array2[] = {"","Semester 1","Semester 2","Semester 3","Semester 4"};
		
		try{
			for (int i=0; i < array1.length; i++){
				Vector v = new Vector();
				v.add(array1[i].toString());
				v.add(array2[i]);
				pd.addRow(v);
			}
		}catch(Exception e){e.printStackTrace();}
		
		return pd;
	}//end public static PamsData getSemesterList()
}
