/*
 * Builds an advisor roster: one row per student in the chosen year, district, schools and grades,
 * limited to students still enrolled after the as-of date and to the chosen advisors. Rows are
 * ordered by school, advisor and name. When totAdv is set, a "Total Advised For" row follows each
 * advisor's group. The entry method gets its rows from getStudents and pairs them with the fixed
 * eight-column header from getHeaders, whose order matches the order in which getStudents fills
 * each row.
 */
package TalveLio.stumaster;

import TalveLio.discipline.siDisciplineAuditLogic;
import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.HashMap;
import java.util.StringTokenizer;
import java.util.Vector;

public class stAdvisorRosterLogic{

	public static PamsData stAdvisorRosterLogic(Connection con, HashMap params, secAdd add){

   PamsData result = new PamsData();

   PCLDataLink dlink = new PCLDataLink(con);

	 result.set_ROWS(getStudents(dlink, params));
	 result.set_HEADER(getHeaders());

	 return result;
	}

	/**
	 * Year and district are bound as parameters, and the other filters are built into the SQL
	 * text. Errors are printed, and the rows gathered so far are returned.
	 */
	private static Vector getStudents(PCLDataLink dlink,HashMap params){
	  boolean debug = false;
	  boolean totAdv = false;
	Vector returnV = new Vector(1,1);
	try{

    String schlistS = StringUtil.formatCSV((String)params.get("SchoolRange"));
		// The date is reformatted through siDisciplineAuditLogic and later read by to_date with
		// MM/DD/YYYY, so it must come out in that form.
		String asofdateS = siDisciplineAuditLogic.formatDate(siDisciplineAuditLogic.UnformatDate(params.get("ActiveOnDate").toString().trim()));
		String year = params.get("CurYear").toString().trim();
		String district = params.get("CurDistrict").toString().trim();
		String grade = StringUtil.formatCSV((String)params.get("GradeRange"));
		String advisor = RipAdvisors((String)params.get("AdvisorRange"));
		try{
		// A missing or non-Boolean totAdv makes the cast or unboxing throw, which leaves totals
		// off.
		totAdv = ((Boolean)params.get("totAdv")).booleanValue();
		}catch(Exception e){totAdv=false;} //if something goes wrong then skip the totals


	  //build the query string
		String selS = "select distinct stschool,stsidno,stfname,stlname,stmidname,stgrade," +
		              "stethnic,stgender, date_part('month',stbirthdate) || '/' || date_part('day',stbirthdate) || '/' || date_part('year',stbirthdate) as stbirthdate," +
		              " case when stadvisor is null then '' else stadvisor end as stadvisor from stu0001 where styear = ? and stdistrict = ?";

		              if(!schlistS.equals("''")){
		              	selS += " and stschool in (" + schlistS+ ")";
		              }

		              if(!grade.equals("''")){
		              	selS += " and stgrade in (" + grade + ")";
		              }

		              if (!asofdateS.equals("")){
		               	selS += " and (stldate is null or stldate>to_date('" + asofdateS + "','MM/DD/YYYY'))";
		              }

		              // An empty advisor list does not mean all advisors: it selects only students
		              // with a blank or null advisor.
		              if(!advisor.equals("''") && !advisor.equals("")){
		              	selS += " and stadvisor in (" + advisor + ")";
		              }else{
		              	selS += " and (stadvisor = '' or stadvisor is null)";
		              }
		              
		              // Ordering by advisor within school keeps each advisor's students together,
		              // which the running totals below depend on.
		              selS += " order by stschool,stadvisor,stlname,stfname";
		              
			// Now we can execute our query
			PreparedStatement sPS = dlink.prepareStatement( selS, false );
			try{
			sPS.setString(1, year);
			sPS.setString(2, district);
			System.out.println("query to get records is:  "+sPS.toString());
			ResultSet sRS = sPS.executeQuery();

			if ( sRS != null ) {
				// first(), isLast() and previous() need a scrollable result set.
				if ( sRS.first() ){
				 // tempAdv holds the advisor of the group being counted, starting with the first
				 // row's advisor.
				 String tempAdv = StringUtil.scrub(sRS.getString("stadvisor"));
				 int total = 0;
				 
					do{
			          String sschoolS  =  sRS.getString("stschool");
			          String ssidnoS   =  sRS.getString("stsidno");
					  String slnameS   =  sRS.getString("stlname");
			          String sfnameS   =  sRS.getString("stfname");
			          String smnameS   =  sRS.getString("stmidname");
			          String sgdS      =  sRS.getString("stgrade");
			          String sethS     =  sRS.getString("stethnic");
			          String sgenderS  =  sRS.getString("stgender");
			          String sadvisorS =  sRS.getString("stadvisor");
					  String sbirthdateS = sRS.getString("stbirthdate");

						if(sschoolS == null)sschoolS="";
					  sschoolS=sschoolS.trim();
						if(sadvisorS==null)sadvisorS="";
					  sadvisorS=sadvisorS.trim();
						if(ssidnoS==null)ssidnoS="";
					  ssidnoS=ssidnoS.trim();
						if(slnameS==null)slnameS="";
					  slnameS=slnameS.trim();
						if(sfnameS==null)sfnameS="";
					  sfnameS=sfnameS.trim();
						if(smnameS==null)smnameS="";
					  smnameS=smnameS.trim();
						if(sgdS==null)sgdS="";
					  sgdS=sgdS.trim();
						if(sethS==null)sethS="";
					  sethS=sethS.trim();
						if(sgenderS==null)sgenderS="";
					  sgenderS=sgenderS.trim();
					  if(sbirthdateS==null)sbirthdateS="";
					  sbirthdateS=sbirthdateS.trim();
					  //pad the school number to three digits, then grab the school name
					  	if(!sschoolS.equals("") && sschoolS.length()<3){
		dowhile:
						do{
					  	sschoolS="0"+sschoolS;
					  	if(sschoolS.length()>=3){break dowhile;}
					  	}while(sschoolS.length()<3);
					  }

					  String schnameS = getschoolname(sschoolS);
					  if(schnameS==null)schnameS="";
					  schnameS=schnameS.trim();

           // Joins last, first and middle name with single spaces and skips blank parts, e.g.
           // "Doe", "Jane", "" gives "Doe Jane".
           String nameS=slnameS;
          try{
					if(!sfnameS.equals("")){nameS +=" "+sfnameS;}
					    nameS=nameS.trim();
					if(!smnameS.equals("")){nameS +=" "+smnameS;}
				     }catch(Exception buildname){buildname.printStackTrace();}
				    nameS=nameS.trim();
				    
				    Vector cV = new Vector();
				    // Example with advisors A, A, B: rows A1 and A2 count to 2. B sends "Total
				    // Advised For A" with 2, resets, and steps back so next() reads B again. B1
				    // then counts 1, and because it is the last row, its student row is added
				    // followed by the B total.
				    if(totAdv){
				    if(tempAdv.equals(sadvisorS)){
				      total+=1;
					  cV.addElement(sschoolS);
                      cV.addElement(sadvisorS);
                      cV.addElement(ssidnoS);
                      cV.addElement(nameS);
					  cV.addElement(sgdS);
					  cV.addElement(sethS);
					  cV.addElement(sgenderS);
					  cV.addElement(sbirthdateS);
					  // On the last row the student row is added here, and the total row left in
					  // cV is added by the common add below.
					  if(sRS.isLast()){
					  returnV.add(cV);
					  cV = new Vector();
					  cV.addElement("");
					  cV.addElement("Total Advised For " +tempAdv);
					  cV.addElement(total);
					  cV.addElement("");
					  cV.addElement("");
					  cV.addElement("");
					  cV.addElement("");
					  cV.addElement("");
					  tempAdv = sadvisorS;
					  total = 0;
					  }
				    }else{
				    //advisor changed: emit the total row and reread this student on the next pass
				    cV.addElement("");
					cV.addElement("Total Advised For " +tempAdv);
					cV.addElement(total);
					cV.addElement("");
					cV.addElement("");
					cV.addElement("");
					cV.addElement("");
					cV.addElement("");
					tempAdv = sadvisorS;
					total = 0;
					// Steps back one row so the loop's next() returns to this student, who is then
					// counted under the new advisor.
					sRS.previous();
					}
					}else{
				   cV.addElement(sschoolS);
                   cV.addElement(sadvisorS);
                   cV.addElement(ssidnoS);
                   cV.addElement(nameS);
				   cV.addElement(sgdS);
				   cV.addElement(sethS);
				   cV.addElement(sgenderS);
				   cV.addElement(sbirthdateS);
				    }
					if(debug){System.out.println(cV);}
					returnV.add(cV);
					cV=null;

		         }while(sRS.next());
		     }
	       }
       if(sRS!=null)sRS.close();
			}finally{
			if(sPS!=null)sPS.close();
			}



	}catch(Exception getstuerr){
	getstuerr.printStackTrace();
	System.out.println("exception 'getstuerr' is:  " + getstuerr.toString());}

	 return returnV;
	}

	/**
	 * In total rows, the label takes the stadvisor column and the count takes the stsidno column.
	 */
	private static Vector getHeaders(){
      //this just returns our version of the headers
      Vector head = new Vector();
      head.addElement("stschool");
      head.addElement("stadvisor");
      head.addElement("stsidno");
      head.addElement("name");
	  head.addElement("stgrade");
	  head.addElement("stethnic");
	  head.addElement("stgender");
	  head.addElement("stbirthdate");
       return head;
	}

	/**
	 * Returns an empty name for every school.
	 */
	private static String getschoolname(String sch){
		String name = "";
		return name;
	}

	/**
	 * Splits on commas, trims each entry, doubles its quotes and wraps it in quotes for an IN
	 * list, e.g. "Smith, O'Hara" becomes "'Smith','O''Hara'". Input with no entries gives "".
	 */
	private static String RipAdvisors(String List){
	 String FormatList="";
	 StringTokenizer ListToken=new StringTokenizer(List,",",false);


	 if(ListToken.countTokens()>=1)
	 {
		//reformat so the list can be used in an IN statement
	  String temp = "";

	  while(ListToken.hasMoreTokens())
	  {
	  	temp = ListToken.nextToken().trim();
	  	FormatList += "'"+temp.replace("'", "''")+"'";
	  	if(ListToken.hasMoreTokens()){FormatList += ",";}
	  }
    }


       return FormatList;
	}
}
