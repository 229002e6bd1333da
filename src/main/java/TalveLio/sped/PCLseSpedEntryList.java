/*
 * Builds the table of special-education students who are active on an as-of date for one year,
 * district and school selection. buildData runs a student query, then for each student reads the
 * jurisdiction end date, primary exceptionality and state id from specialed. The start date comes
 * from the latest type-2 IEP meeting or, failing that, the latest service start date, and the
 * school number is mapped for district 009. A row is kept only when it has an exceptionality and
 * its dates bracket the as-of date, and the two entry points differ only in returning the rows
 * alone or the whole PamsData.
 */
package TalveLio.sped;

import TalveLio.misc.CaddoSchTranslate;
import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

public class PCLseSpedEntryList
{
    /**
     * Instance method, not a constructor, despite sharing the class name; params must hold a
     * java.util.Date under "Date" for the isSped check, and nothing is queried unless
     * "BuildTableData" is present.
     */
    public Vector PCLseSpedEntryList(Connection con, HashMap params){
          PCLDataLink dlink = new PCLDataLink(con);
		  Vector TableData = new Vector();
		  PamsData TableData1 = new PamsData();
          CaddoSchTranslate CaddoTrans = new CaddoSchTranslate(con,params);
          HashMap CaddoSchool = CaddoTrans.GetSchoolNumMap();
          isSped isSped = new TalveLio.sped.isSped((java.util.Date)params.get("Date"),con);

		  if (params.containsKey("BuildTableData"))
		  	TableData1 = buildData(params,dlink,isSped,CaddoSchool);

		  return TableData1.get_ROWS();
     }

     /**
      * Static variant that returns headers and rows together, with the same "Date" and
      * "BuildTableData" rules.
      */
     public static PamsData PCLseSpedEntryList(Connection con, HashMap params,secAdd add)
     {
     	  PCLDataLink dlink = new PCLDataLink(con);
	  	  PamsData TableData = new PamsData();
          CaddoSchTranslate CaddoTrans = new CaddoSchTranslate(con,params);
          HashMap CaddoSchool = CaddoTrans.GetSchoolNumMap();
          isSped isSped = new TalveLio.sped.isSped((java.util.Date)params.get("Date"),con);

		  if (params.containsKey("BuildTableData"))
		  	    TableData = buildData(params,dlink,isSped,CaddoSchool);

		  return TableData;
     }

     private static PamsData buildData(HashMap params, PCLDataLink dlink,
                     isSped isSped, HashMap CaddoSchool){

         SimpleDateFormat datef = new SimpleDateFormat("MM/dd/yyyy");
         SimpleDateFormat nonDisplayDate = new SimpleDateFormat("yyyy-MM-dd");

	  	  PamsData TableData = new PamsData();
		  Vector dataV = new Vector();

          // Year, District, School and AsOf must all be present: a missing key throws from
          // toString here, before any error handling.
          String Year = StringUtil.scrub(params.get("Year").toString());
          String District = StringUtil.scrub(params.get("District").toString());
          String SchoolS = StringUtil.scrub(params.get("School").toString());
          String SchoolL = StringUtil.formatCSV(StringUtil.scrub(params.get("School").toString()));
          // AsOf is parsed as yyyy-MM-dd, and the same string goes to to_date(?,'YYYY-MM-DD') in
          // the SQL; if parsing fails, CheckDate stays null and the filter below drops every row.
          String Tdate = StringUtil.scrub(params.get("AsOf").toString());
          java.util.Date CheckDate = null;
          java.util.Date CheckStart = null;
          java.util.Date CheckEnd = null;
          try{

              CheckDate = nonDisplayDate.parse(Tdate);
          }catch(Exception partion){
              System.out.println(" Error: Trying to turn the String As Of Date into a Date Object!");
              partion.printStackTrace();
          }

          String query = "select distinct sesidno,stsidno,stlname,stfname,stmidname,stschool from "
               +"stu0001,specialed where stsidno = sesidno and styear = ? and stdistrict = ?";

          // School selects one of three filters: more than three characters is a list inlined
          // through formatCSV, "700" means no school filter, and anything else binds a single
          // school.
          if(SchoolS.length() > 3){
             query = query  +" and stschool in("+SchoolL+")";
          } else if(!SchoolS.equals("700")){
             query = query  +" and stschool = ?";
          }
          query = query  +" and (stldate is null or stldate >"
               +" to_date(?,'YYYY-MM-DD')) order by stschool,stlname,stfname";

          PreparedStatement prst = null, SpedST = null, Sset = null;
          try{
          prst = dlink.prepareStatement(query,false);
          int param = 1;
          prst.setString(param++,Year);
          prst.setString(param++,District);
          // Binding follows the same conditions as the query text so the placeholders line up: for
          // School "012" the as-of date is parameter 4, and for "700" or a list it is parameter 3.
          if(SchoolS.length() <= 3 && !SchoolS.equals("700")){
             prst.setString(param++,SchoolS);
          }
          prst.setString(param,Tdate);
          ResultSet rs = prst.executeQuery();
          // first() already positions on row one, so the do/while handles it before calling
          // next(); an empty result leaves dataV empty.
          if(rs.first()){

              String SpedQuery = "select sesidno,sestateidnum,seprogexitdate,"
                       +"sejurisenddate,seextendedprimeexcept from "
                       +"specialed where sesidno = ? and (sejurisenddate is null or sejurisenddate > "
                       +"to_date(?,'YYYY-MM-DD')) order by sejurisenddate";

                SpedST = dlink.prepareStatement(SpedQuery,false);
                ResultSet SpedSet = null;

              String query2 = "select sesidno,seieptypecode,seiepplccommeetdate from "
                       +"specialediep where";
                query2 = query2 +" seieptypecode = '2' and seiepplccommeetdate is not null"
                    +" and sesidno = ? order by seiepplccommeetdate DESC";
                Sset = dlink.prepareStatement(query2,false);
                ResultSet Srs = null;


              do{
                  String exitDate,startDate;
                  String prime,ssn;

                  String sidno = StringUtil.scrub(rs.getString("stsidno"));
                  if(isSped.isGiftedTalented(sidno))
                        continue;

                  exitDate = prime = ssn = "";

                  SpedST.setString(1,sidno);
                  SpedST.setString(2,Tdate);

                  SpedSet = SpedST.executeQuery();
                  // Each record overwrites the values; once one has an exceptionality other than
                  // empty or ";", last() makes next() return false, so that record's end date,
                  // code and state id are kept; if none has one, prime stays empty and the row is
                  // later dropped.
                  if(SpedSet.first()){
                      do{

                          exitDate = Format(SpedSet.getDate("sejurisenddate"));
                            CheckEnd = SpedSet.getDate("sejurisenddate");
                          prime = StringUtil.scrub(SpedSet.getString("seextendedprimeexcept"));
                          ssn = StringUtil.scrub(SpedSet.getString("sestateidnum"));
                          if(prime.equals("") || prime.equals(";")){
                              prime = "";
                          }else{
                              SpedSet.last();
                          }

                      }while(SpedSet.next());
                  }
                  startDate = null;
                  try{

                  Sset.setString(1,sidno);
                  Srs = Sset.executeQuery();
                  startDate = "";
                  // Rows are ordered newest first, so the first row is the latest qualifying IEP
                  // meeting date.
                  if(Srs.first()){
                       startDate = Format(Srs.getDate("seiepplccommeetdate"));
                        CheckStart = Srs.getDate("seiepplccommeetdate");
                  }
                  }catch(Exception Excn){
                      System.out.println(query2);
                      Excn.printStackTrace();
                  }
                  String lname = StringUtil.scrub(rs.getString("stlname"));
                  String fname = StringUtil.scrub(rs.getString("stfname"));
                  String mname = StringUtil.scrub(rs.getString("stmidname"));
                  String school = StringUtil.scrub(rs.getString("stschool"));
                  String name = lname+", "+fname;
                  // Without an IEP meeting date, fall back to the latest service start date (marked with "*").
                  if (startDate.equals(""))
                  {
                      // Matches on the state id from the specialed record chosen above.
                      String query3 = "select seservstartdate from specialedservices where" +
                          " seservstartdate is not null and sesidno = ?" +
                          " and sestateidnum = ? order by seservstartdate DESC";

					PreparedStatement state = null;
					try{

						  state = dlink.prepareStatement(query3,false);
						  state.setString(1,sidno);
						  state.setString(2,ssn);
						  ResultSet newset = state.executeQuery();
						  if (newset.first())
						  {
						  	 startDate = Format(newset.getDate("seservstartdate"));
						  	 startDate += "*";
                             CheckStart = newset.getDate("seservstartdate");
						  }
                      } catch(Exception tion){
                          System.out.println(query3);
                          tion.printStackTrace();
                      } finally{
                          close(state);
                      }
                  }

                  String tempS = "";
                  //If the district id = 009(Caddo) we need to change the school no.
                  if(District.equals("009"))
                  {
                  	  // Only the first three characters, trimmed, are the lookup key: "012A" looks
                  	  // up "012"; when the map lacks the key, the trimmed prefix is kept, and
                  	  // shorter school numbers pass through unchanged.
                  	  if (school.length() >= 3)
                  	  {
                        tempS = school.substring(0,3).trim();
                        try{
                          if(tempS.equals("") || tempS == null){
                          } else{
                              if(CaddoSchool.containsKey(tempS)){
                                  tempS = (CaddoSchool.get(tempS)).toString().trim();
                              } else{
                                  System.out.println("HashMap doesn't contain the school!");
                              }
                          }
                        }catch(Exception e){
                            e.printStackTrace();
                        }
                  	  }
                  	  else
                  	  	tempS = school;
                  }
                  else
                  	tempS = school;

                  // Element order must match getHeaders.
                  Vector row = new Vector();
                  row.addElement(name);
                  row.addElement(sidno);
                  row.addElement(tempS);
                  row.addElement(startDate);
                  row.addElement(exitDate);
                  row.addElement(prime);
                  // Kept when the start is on or before the as-of date and the end, if any, is
                  // strictly after it: a start equal to the as-of date is included, but an end
                  // equal to it excludes the row, and a null start excludes it too.
                  if (!(prime.equals("")) && (CheckDate != null) && (CheckStart != null))
                  {
                      if (CheckEnd != null)
                      {
                         if (((CheckStart.before(CheckDate)) || CheckStart.equals(CheckDate)) && CheckEnd.after(CheckDate))
                         {
                             dataV.addElement(row);
                         }
                      }
                      else if (CheckEnd == null)
                      {
                         if ((CheckStart.before(CheckDate)) || CheckStart.equals(CheckDate))
                         {
                             dataV.addElement(row);
                         }
                      }
                  }
                  // Reset per student so one with no IEP, service or specialed date does not
                  // inherit the previous student's dates.
                  CheckStart =  null;
                  CheckEnd  = null;
                  Sset.clearParameters();
                  Srs = null;
                  SpedST.clearParameters();
                  SpedSet = null;

              }while(rs.next());
          }
          }catch(Exception sQL){

              // Any SQL failure ends the whole scan; rows collected before it are still returned.
              sQL.printStackTrace();
          }finally{
              close(Sset);
              close(SpedST);
              close(prst);
          }

		  TableData.set_HEADER(getHeaders());
		  TableData.set_ROWS(dataV);

		  return TableData;
     }
     /**
      * Ignores null so that statements never prepared before a failure can still be passed.
      */
     private static void close(PreparedStatement st){
         try{
             if (st != null) st.close();
         }catch(Exception e){
             e.printStackTrace();
         }
     }

     private static Vector getHeaders ()
     {
          Vector head = new Vector();
          head.addElement("name");
          head.addElement("stsidno");
          head.addElement("stschool");
          head.addElement("progbegindate");
          head.addElement("seprogexitdate");
          head.addElement("seprimexceptcode");

          return head;

     }

     /**
      * Returns MM/dd/yyyy text, or an empty string for a null date, so missing dates show as blank
      * cells.
      */
     public static String Format(java.util.Date Start){
         String temp = "";
         try{
           if (Start != null){
           SimpleDateFormat displayDate = new SimpleDateFormat("MM/dd/yyyy");
           temp = displayDate.format(Start);
           }
         }catch(Exception e){
           e.printStackTrace();
         }
         return temp;
     }

}
