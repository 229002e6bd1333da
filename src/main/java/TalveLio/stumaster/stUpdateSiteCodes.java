/*
 * Loads school site rows from the comma-separated resource /text/site.txt into the sitecodes
 * table, then collapses rows that share a school code. All the work runs from the constructor.
 * chk_fileVersion first compares a hash of the resource with the one saved in
 * /tmp/grSchSiteEditor.txt. Each new school is inserted, and the routing code, grade configuration
 * and school name are corrected where the table differs from the file. save_txtFile then records
 * the new hash, and deleteDuplicates runs last with a map from school code to the file's row, so
 * file values win for duplicated schools.
 */
package TalveLio.stumaster;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.PCLPamsTokenizer;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Vector;

import resource.ResourceManager;

public class stUpdateSiteCodes{
 /**
  * Scratch buffer reused by the constructor, chk_fileVersion and save_txtFile; each read loop
  * resets it before starting, so whatever it held from an earlier step is not carried over.
  */
 StringBuffer captureFile=new StringBuffer();
 /**
  * Created in the constructor only when the file is processed; deleteDuplicates creates it itself
  * when still null. The check, insert and update methods use it directly and expect it to be set.
  */
 PCLDataLink dlink=null;
 /**
  * Only printed to the log at startup.
  */
 String versionS="10.29.13.1";

 public stUpdateSiteCodes(Connection con){
  System.out.println("RUNNING SITE CODES UPDATE VERSION:  "+versionS);
  String FileName="/text/site.txt";
  // The file is reprocessed only when its content marker differs from the one saved in /tmp.
  // Otherwise only the duplicate cleanup runs, with an empty map so no file row is reinserted.
  if(!chk_fileVersion(FileName)){
   deleteDuplicates(con,new HashMap());
   return;
  }
  System.out.println("In stUpdateSiteCodes class");
  dlink=new PCLDataLink(con);
  // Widens siteparishcode to 9 characters, matching the 9-character cut that insert_from_file
  // applies; a failure is printed and processing continues.
  String sql="alter table sitecodes alter column siteparishcode type char(9)";
  try{dlink.execute(sql,false);}catch(Exception e){e.printStackTrace();}
  int totalcount = 0;
  try{
   captureFile=new StringBuffer();
   ResourceManager rm = new ResourceManager();
   InputStream path = rm.getClass().getResourceAsStream(FileName);
   BufferedReader input2 = new BufferedReader(new InputStreamReader(path));
   rm=null;
   // This first pass only counts rows for the log. readLine's null at end of input is appended as
   // the four characters "null", so that, like any line of 10 or fewer characters, ends the loop.
   while ( captureFile.append(input2.readLine()).length() > 10 ){
    totalcount++;
    captureFile=new StringBuffer();
   }
   path.close();
   input2.close();
  }catch (FileNotFoundException fnfe) {
   System.err.println(fnfe);
  } catch (IOException ex) {
   System.err.println(ex);
  }
  System.out.println("total rows in file "+totalcount);
  int counter = 0;
  // Maps each school code to its 14-field row; deleteDuplicates uses it to rebuild duplicated
  // schools from file values.
  HashMap recsHM=new HashMap();
  try{
   int c = 0;
   captureFile=new StringBuffer();
   ResourceManager rm = new ResourceManager();
   InputStream path = rm.getClass().getResourceAsStream(FileName);
   BufferedReader input2 = new BufferedReader(new InputStreamReader(path));
   rm=null;
   // School codes already handled; a later line repeating a school is skipped, so the first line
   // for each school is the one applied.
   Vector schprocV=new Vector(1,1);
   // Same stop rule as the counting pass, so lines after a blank or short line are never read.
   while ( captureFile.append(input2.readLine()).length() > 10 ){
    c++;
    Vector tokenV = new Vector();
    PCLPamsTokenizer tokenizer= new PCLPamsTokenizer(captureFile.toString(), ",");
    while (tokenizer.hasMoreTokens()){
     // Each token is trimmed, and a literal "null" token becomes empty.
     String tokenValue=String.valueOf(tokenizer.nextToken()).trim();
     if(tokenValue.equals("null")){tokenValue = "";}
     tokenV.addElement(tokenValue);
    }
    // Pads to 29 fields so elementAt(0) through elementAt(28) cannot fail on a short line; padded
    // flag fields later become "N". Fields past index 28 are ignored.
    if(tokenV.size()<29){
     for(int i=tokenV.size();i<29;i++){
      tokenV.addElement("");
     }
    }
    String parishCode=String.valueOf(tokenV.elementAt(0)).trim();
    if(parishCode.equals("null")){parishCode="";}
    String parishName=String.valueOf(tokenV.elementAt(1)).trim();
    if(parishName.equals("null")){parishName="";}
    String district=String.valueOf(tokenV.elementAt(2)).trim();
    if(district.equals("null")){district="";}
    String districtName=String.valueOf(tokenV.elementAt(3)).trim();
    if(districtName.equals("null")){districtName="";}
    String school=String.valueOf(tokenV.elementAt(4)).trim();
    if(school.equals("null")){school="";}
    if(schprocV.contains(school)){
     // The buffer must be cleared before continue, because the loop condition appends the next
     // line to it.
     captureFile=new StringBuffer();
     continue;
    }
    schprocV.addElement(school);
    String schoolName=String.valueOf(tokenV.elementAt(5)).trim();
    if(schoolName.equals("null")){schoolName="";}
    String address=String.valueOf(tokenV.elementAt(6)).trim();
    if(address.equals("null")){address="";}
    String city=String.valueOf(tokenV.elementAt(7)).trim();
    if(city.equals("null")){city="";}
    String zip=String.valueOf(tokenV.elementAt(8)).trim();
    if(zip.equals("null")){zip="";}
    String phone=String.valueOf(tokenV.elementAt(9)).trim();
    if(phone.equals("null")){phone="";}
    String email=String.valueOf(tokenV.elementAt(10)).trim();
    if(email.equals("null")){email="";}
    String act=String.valueOf(tokenV.elementAt(11)).trim();
    if(act.equals("null")){act="";}
    String route=String.valueOf(tokenV.elementAt(12)).trim();
    if(route.equals("null")){route="";}

    // Built as 14 characters: one pre-K flag from fields 25 to 27, kindergarten from field 28,
    // then grades 1 to 12 from fields 13 to 24. Example: fields 25-27 = 0,1,0, field 28 = 1,
    // fields 13-18 = 1 and the rest 0 give "YYYYYYYYNNNNNN".
    String grade="";
    String preKinf=String.valueOf(tokenV.elementAt(25)).trim();
    if(preKinf.equals("null")){preKinf="";}
    // Only the exact text "1" yields "Y"; empty, "0", "Y" or anything else yields "N". The same
    // rule holds for every grade flag below.
    if(preKinf.equals("1")){
     preKinf="Y";
    }else{
     preKinf="N";
    }
    String preKsped=String.valueOf(tokenV.elementAt(26)).trim();
    if(preKsped.equals("null")){preKsped="";}
    if(preKsped.equals("1")){
     preKsped="Y";
    }else{
     preKsped="N";
    }
    String preKnon=String.valueOf(tokenV.elementAt(27)).trim();
    if(preKnon.equals("null")){preKnon="";}
    if(preKnon.equals("1")){
     preKnon="Y";
    }else{
     preKnon="N";
    }
    String kinder=String.valueOf(tokenV.elementAt(28)).trim();
    if(kinder.equals("null")){kinder="";}
    if(kinder.equals("1")){
     kinder="Y";
    }else{
     kinder="N";
    }

    String first=String.valueOf(tokenV.elementAt(13)).trim();
    if(first.equals("null")){first="";}
    if(first.equals("1")){
     first="Y";
    }else{
     first="N";
    }
    String second=String.valueOf(tokenV.elementAt(14)).trim();
    if(second.equals("null")){second="";}
    if(second.equals("1")){
     second="Y";
    }else{
     second="N";
    }
    String third=String.valueOf(tokenV.elementAt(15)).trim();
    if(third.equals("null")){third="";}
    if(third.equals("1")){
     third="Y";
    }else{
     third="N";
    }
    String forth=String.valueOf(tokenV.elementAt(16)).trim();
    if(forth.equals("null")){forth="";}
    if(forth.equals("1")){
     forth="Y";
    }else{
     forth="N";
    }
    String fifth=String.valueOf(tokenV.elementAt(17)).trim();
    if(fifth.equals("null")){fifth="";}
    if(fifth.equals("1")){
     fifth="Y";
    }else{
     fifth="N";
    }
    String sixth=String.valueOf(tokenV.elementAt(18)).trim();
    if(sixth.equals("null")){sixth="";}
    if(sixth.equals("1")){
     sixth="Y";
    }else{
     sixth="N";
    }
    String seventh=String.valueOf(tokenV.elementAt(19)).trim();
    if(seventh.equals("null")){seventh="";}
    if(seventh.equals("1")){
     seventh="Y";
    }else{
     seventh="N";
    }
    String eighth=String.valueOf(tokenV.elementAt(20)).trim();
    if(eighth.equals("null")){eighth="";}
    if(eighth.equals("1")){
     eighth="Y";
    }else{
     eighth="N";
    }
    String nineth=String.valueOf(tokenV.elementAt(21)).trim();
    if(nineth.equals("null")){nineth="";}
    if(nineth.equals("1")){
     nineth="Y";
    }else{
     nineth="N";
    }
    String tenth=String.valueOf(tokenV.elementAt(22)).trim();
    if(tenth.equals("null")){tenth="";}
    if(tenth.equals("1")){
     tenth="Y";
    }else{
     tenth="N";
    }
    String eleventh=String.valueOf(tokenV.elementAt(23)).trim();
    if(eleventh.equals("null")){eleventh="";}
    if(eleventh.equals("1")){
     eleventh="Y";
    }else{
     eleventh="N";
    }
    String twelth=String.valueOf(tokenV.elementAt(24)).trim();
    if(twelth.equals("null")){twelth="";}
    if(twelth.equals("1")){
     twelth="Y";
    }else{
     twelth="N";
    }

    // The three pre-K fields share one position: "Y" when any of them is "1".
    if(!preKinf.equals("Y")&&!preKsped.equals("Y")&&!preKnon.equals("Y")){
     grade+="N";
    }else{
     grade+="Y";
    }
    grade+=kinder;
    grade+=first;
    grade+=second;
    grade+=third;
    grade+=forth;
    grade+=fifth;
    grade+=sixth;
    grade+=seventh;
    grade+=eighth;
    grade+=nineth;
    grade+=tenth;
    grade+=eleventh;
    grade+=twelth;

    // Fixed layout read by index in insert_from_file and the update methods: 0 parish code, 1
    // parish name, 2 district, 3 district name, 4 school, 5 school name, 6 address, 7 city, 8 zip,
    // 9 phone, 10 email, 11 act site, 12 route, 13 grade.
    Vector newRow=new Vector();
    newRow.addElement(parishCode);
    newRow.addElement(parishName);
    newRow.addElement(district);
    newRow.addElement(districtName);
    newRow.addElement(school);
    newRow.addElement(schoolName);
    newRow.addElement(address);
    newRow.addElement(city);
    newRow.addElement(zip);
    newRow.addElement(phone);
    newRow.addElement(email);
    newRow.addElement(act);
    newRow.addElement(route);
    newRow.addElement(grade);

    recsHM.put(school,(Vector)newRow.clone());

    // The four checks run in this order for every new school. After a fresh insert, the later
    // checks compare the table against the file values. A value cut short on insert, such as a
    // 3-character route, then differs, and the same truncated value is written again.
    if(!chck_sitecode(school)){
     insert_from_file(newRow);
     counter++;
    }

    // Also fires when the file route is empty, because chck_routingcode returns false for any
    // empty stored route.
    if(!chck_routingcode(school,route)){
     update_from_file(newRow);
    }

    if(!chk_grades(school,grade)){
     update_grades(newRow);
    }

    if(!chk_sch_name(school,schoolName)){
     update_names(newRow);
    }

    captureFile=new StringBuffer();
   }
   schprocV=null;
   path.close();
   input2.close();
  }catch (FileNotFoundException fnfe){
   System.err.println(fnfe);
  } catch (IOException ex) {
   System.err.println(ex);
  }
  // Written after the loop, so the next run skips reprocessing unless the resource content
  // changes.
  save_txtFile(FileName);
  deleteDuplicates(con,recsHM);

 }
 /**
  * True when at least one row has this school code. A query error returns false, which makes the
  * constructor attempt an insert.
  */
 public boolean chck_sitecode(String siteID){
  boolean isPresent=false;
  String sql="select school from sitecodes where school ='"+sqlEsc(siteID)+"'";
  sql+=" limit 1";
  try{
   ResultSet rs=dlink.executeQuery(sql,false);
   if(rs.first()){isPresent=true;}
   rs.close();
  }catch(SQLException sqle){
   System.out.println("error at chk_sitecode "+sqle+"\n"+sql);
   isPresent=false;
  }
  return isPresent;
 }
 /**
  * Expects the 14-element layout built in the constructor, and is also called by deleteDuplicates
  * with rows from its map. Each value is trimmed and cut to its column width, and an insert error
  * is printed rather than thrown.
  */
 public void insert_from_file(Vector v){
  String parishcodeS=v.elementAt(0).toString();
  String parishnameS=v.elementAt(1).toString();
  String districtS=v.elementAt(2).toString();
  String distnameS=v.elementAt(3).toString();
  String schoolS=v.elementAt(4).toString();
  String schoolnameS=v.elementAt(5).toString();
  String addrS=v.elementAt(6).toString();
  String cityS=v.elementAt(7).toString();
  String zipS=v.elementAt(8).toString();
  String phoneS=v.elementAt(9).toString();
  String primemailS=v.elementAt(10).toString();
  String actsiteS=v.elementAt(11).toString();
  String routingcodeS=v.elementAt(12).toString();
  String gradeconfigS=v.elementAt(13).toString();

  parishcodeS=truncVal(parishcodeS,9);
  parishnameS=truncVal(parishnameS,30);
  districtS=truncVal(districtS,3);
  distnameS=truncVal(distnameS,50);
  schoolS=truncVal(schoolS,6);
  schoolnameS=truncVal(schoolnameS,46);
  addrS=truncVal(addrS,35);
  cityS=truncVal(cityS,30);
  zipS=truncVal(zipS,10);
  phoneS=truncVal(phoneS,50);
  primemailS=truncVal(primemailS,50);
  actsiteS=truncVal(actsiteS,6);
  routingcodeS=truncVal(routingcodeS,2);
  gradeconfigS=truncVal(gradeconfigS,20);

  String insert="insert into sitecodes(siteparishcode,parishname,district,";
  insert+="districtname,school,schoolname,address,city,zip,phone,primaryemail,";
  insert+="actsite,routingcode,gradeconfig)";
  insert+=" values('"+sqlEsc(parishcodeS)+"','"+sqlEsc(parishnameS)+"','";
  insert+=sqlEsc(districtS)+"','"+sqlEsc(distnameS)+"','"+sqlEsc(schoolS)+"','";
  insert+=sqlEsc(schoolnameS)+"','"+sqlEsc(addrS)+"','"+sqlEsc(cityS)+"','";
  insert+=sqlEsc(zipS)+"','"+sqlEsc(phoneS)+"','"+sqlEsc(primemailS)+"','";
  insert+=sqlEsc(actsiteS)+"','"+sqlEsc(routingcodeS)+"','"+sqlEsc(gradeconfigS)+"')";
  try{
   dlink.execute(insert,false);
  } catch(SQLException sqle){
   System.out.println("error at insert_from_file "+sqle+"\n"+insert);
  }
 }
 /**
  * True only when the school has at least one row and every distinct stored routing code is
  * non-empty and equals code. No rows, an empty route or any mismatch gives false; a query error
  * falls through to the current result.
  */
 private boolean chck_routingcode(String siteID,String code){
  boolean hasRoute=false;
  String sql="select distinct routingcode from sitecodes where school ='"+sqlEsc(siteID)+"'";
  try{
   ResultSet rs=dlink.executeQuery(sql,false);
   if(rs!=null){
    rs.beforeFirst();
    while(rs.next()){
     // A NULL column comes back as the text "null" and is treated as empty on the following lines.
     String route=String.valueOf(rs.getString("routingcode")).trim();
     route=route==null?"":route.trim();
     if(route.equals("null")||route.equals("")){return false;}
     if(!route.equals(code)){return false;}
     hasRoute=true;
    }
   }
  }catch(SQLException sqle){
   System.out.println("error at pams.grades.grSchSiteEditor.chck_routingcode\n"+sql);
   sqle.printStackTrace();
  }
  return hasRoute;
 }

 /**
  * Overwrites the routing code on every row of the school in element 4 with element 12, cut to 2
  * characters.
  */
 private void update_from_file(Vector v){
  String routingcodeS = "";
  try{
   routingcodeS=v.elementAt(12).toString();
   routingcodeS=truncVal(routingcodeS,2);
  }catch(Exception e){e.printStackTrace();}
  String update="update sitecodes set routingcode ='"+sqlEsc(routingcodeS)+"'";
  update+=" where school ='"+sqlEsc(v.elementAt(4).toString())+"'";
  try{
   dlink.execute(update,false);
  } catch(SQLException sqle){
   System.out.println("error at pams.stumaster.stumaster.update_from_file \n"+update);
   sqle.printStackTrace();
  }
 }
 /**
  * Unlike chck_routingcode, this returns true when the school has no rows or the query fails, so
  * update_grades runs only when a stored value actually differs.
  */
 private boolean chk_grades(String siteID,String grades){
  boolean gradesCorrect=true;
  String sql="select distinct gradeconfig from sitecodes where school ='"+sqlEsc(siteID)+"'";
  try{
   ResultSet rs=dlink.executeQuery(sql,false);
   if(rs!=null){
    rs.beforeFirst();
    while(rs.next()){
     String value=String.valueOf(rs.getString("gradeconfig"));
     value=value==null?"":value.trim();
     if(value.equals("null")){value="";}
     if(!value.equals(grades)){return false;}
    }
   }
  }catch(SQLException sqle){
   sqle.printStackTrace();
  }
  return gradesCorrect;
 }
 /**
  * Sets gradeconfig from element 13, cut to 20 characters, on every row of the school in element
  * 4.
  */
 private void update_grades(Vector v){
  String gradeconfigS = "";
  try{
   gradeconfigS=v.elementAt(13).toString();
   gradeconfigS=truncVal(gradeconfigS,20);
  }catch(Exception e){e.printStackTrace();}
  String update="update sitecodes set gradeconfig ='"+sqlEsc(gradeconfigS)+"'";
  update+=" where school ='"+sqlEsc(v.elementAt(4).toString())+"'";
  try{
   dlink.execute(update,false);
  } catch(SQLException sqle){
   System.out.println("error at pams.stumaster.stumaster.update_from_file\n"+update);
   sqle.printStackTrace();
  }
 }
 /**
  * Compares with the untruncated file name, so a name over 46 characters never matches what
  * update_names stored and is rewritten on each processed run.
  */
 private boolean chk_sch_name(String siteID,String name){
  boolean nameCorrect=true;
  String sql="select distinct schoolname from sitecodes where school ='"+sqlEsc(siteID)+"'";
  try{
   ResultSet rs=dlink.executeQuery(sql,false);
   if(rs!=null){
    rs.beforeFirst();
    while(rs.next()){
     String value=String.valueOf(rs.getString("schoolname"));
     value=value==null?"":value.trim();
     if(value.equals("null")){value="";}
     if(!value.equals(name)){return false;}
    }
   }
  }catch(SQLException sqle){
   sqle.printStackTrace();
  }
  return nameCorrect;
 }
 /**
  * Sets schoolname from element 5, cut to 46 characters, on every row of the school in element 4.
  */
 private void update_names(Vector v){
  String schnameS = "";
  try{
   schnameS=v.elementAt(5).toString();
   schnameS=truncVal(schnameS,46);
  }catch(Exception e){e.printStackTrace();}
  String update="update sitecodes set schoolname ='"+sqlEsc(schnameS)+"'";
  update+=" where school ='"+sqlEsc(v.elementAt(4).toString())+"'";
  try{
   dlink.execute(update,false);
  } catch(SQLException sqle){
   System.out.println("error at pams.stumaster.stumaster.update_from_file\n"+update);
   sqle.printStackTrace();
  }
 }
 /**
  * The "version" is a hash built from each line in the resource up to its first line of 4 characters
  * or fewer, compared with the first line of /tmp/grSchSiteEditor.txt. A missing tmp file leaves
  * the old value empty, so any value differs and the file is processed. Example: lines of 30, 40
  * and 25 characters, then end of input, give a value that changes when any of those lines changes.
  */
 public boolean chk_fileVersion(String FileName){
  boolean fileCheck=false;
  String oldVersion="";
  String newVersion="";
  try{
   captureFile=new StringBuffer();
   File defaultFile=new File("/tmp/grSchSiteEditor.txt");
   if(defaultFile.exists()){
    FileReader input = new FileReader(defaultFile);
    BufferedReader input2 = new BufferedReader(input);
    captureFile.append(input2.readLine());
    oldVersion=String.valueOf(captureFile).trim();
    if(oldVersion.equals("null")){oldVersion="";}
    // A saved line that begins with "null" loses those four characters, which lines up with how
    // save_txtFile strips the same prefix before writing.
    if(oldVersion.startsWith("null")){
     try{oldVersion=oldVersion.substring(4);}catch(Exception e){e.printStackTrace();}
    }
    input.close();
    input2.close();
   }
   ResourceManager rm = new ResourceManager();
   InputStream path = rm.getClass().getResourceAsStream(FileName);
   BufferedReader input2 = new BufferedReader(new InputStreamReader(path));
   rm=null;
   int lenI=0;
   captureFile=new StringBuffer();
   try{
    // The cutoff here is 4, not 10 as in the constructor. save_txtFile uses the same loop, so the
    // saved and computed values can match.
    while(captureFile.append(input2.readLine()).length()>4){
     // Combines line hashes as 31 times the running value plus the next line's hashCode, wrapping
     // on int overflow. Example: lines with hashes 2 and 5 give 31*2+5 = 67. The result may be
     // negative and is compared as decimal text.
     lenI=31*lenI+captureFile.toString().hashCode();
     captureFile=new StringBuffer();
    }
   }catch(Exception e){e.printStackTrace();}
   try{input2.close();}catch(Exception e){e.printStackTrace();}
   // A resource whose first line is already short or absent leaves lenI at 0, giving "0".
   newVersion=String.valueOf(lenI);
   if(newVersion.equals("null")){newVersion="";}
   try{path.close();}catch(Exception e){e.printStackTrace();}
  }catch (FileNotFoundException fnfe){
   System.err.println(fnfe);
  }catch(IOException ex){
   System.err.println(ex);
  }
  System.out.println("old file "+oldVersion);
  System.out.println("new file "+newVersion);
  if(!newVersion.equals(oldVersion)){fileCheck = true;}
  return fileCheck;
 }
 /**
  * Overwrites /tmp/grSchSiteEditor.txt with a single line holding the hash, computed with the same
  * loop as chk_fileVersion so that an unchanged resource compares equal on the next run.
  */
 public void save_txtFile(String FileName){
  try{
   // FileWriter already creates or empties the file, so createNewFile below finds it existing and
   // has no effect.
   FileWriter defaultFile=new FileWriter("/tmp/grSchSiteEditor.txt");
   File defaultOutPut=new File("/tmp/grSchSiteEditor.txt");
   defaultOutPut.createNewFile();
   PrintWriter pw=new PrintWriter(defaultFile);
   captureFile=new StringBuffer();
   ResourceManager rm = new ResourceManager();
   InputStream path = rm.getClass().getResourceAsStream(FileName);
   BufferedReader input2 = new BufferedReader(new InputStreamReader(path));
   rm=null;
   int lenI=0;
   try{
    while(captureFile.append(input2.readLine()).length()>4){
     lenI=31*lenI+captureFile.toString().hashCode();
     captureFile=new StringBuffer();
    }
   }catch(Exception e){e.printStackTrace();}
   try{path.close();}catch(Exception e){e.printStackTrace();}
   try{input2.close();}catch(Exception e){e.printStackTrace();}
   try{
    // At end of input the buffer holds "null", which is removed so the saved line is just the
    // value. If the loop stopped on a short non-empty line, that text stays in front of the value.
    if(captureFile.length()>3&&captureFile.substring(0,4).trim().equals("null")){captureFile=captureFile.delete(0,4);}
    captureFile.append(String.valueOf(lenI));
   }catch(Exception e){e.printStackTrace();}
   pw.println(captureFile);
   pw.close();
  }catch (FileNotFoundException fnfe){
   System.err.println(fnfe);
  }catch(IOException ex){
   System.err.println(ex);
  }
 }
 /**
  * Null becomes empty, then the value is trimmed and cut to maxlenI. Example: "  Baton Rouge  "
  * with 5 trims to 11 characters, then cuts to "Baton".
  */
 private String truncVal(String valS,int maxlenI){
  String rvalS = valS;
  try{
   if(rvalS==null){rvalS = "";}
   rvalS = rvalS.trim();
   if(rvalS.length()>maxlenI){
    rvalS = rvalS.substring(0,maxlenI);
   }
  }catch(Exception e){e.printStackTrace();}
  return rvalS;
 }
 // Doubles single quotes so a value can sit inside a quoted SQL literal
 private String sqlEsc(String valS){
  // A null value passes through unchanged, and string concatenation then writes it as null.
  return valS==null?valS:valS.replace("'","''");
 }
 /**
  * Walks sitecodes ordered by school, so rows sharing a school code are adjacent and compared only
  * with the previous row's code. On the second or later row of a school, it deletes every row for
  * that school and inserts one replacement. The replacement is the file row from recsHM when the
  * school is in the map, otherwise the row just read. delcntI counts delete statements, not
  * deleted rows.
  */
 public void deleteDuplicates(Connection con,HashMap recsHM){
  int delcntI = 0;
  try{
   if(dlink==null){dlink=new PCLDataLink(con);}
   ResultSet sRS = dlink.executeQuery("select * from sitecodes order by school");
   if(sRS!=null){
    ResultSetMetaData metaData = sRS.getMetaData();
    int len = metaData.getColumnCount();
    sRS.beforeFirst();
    // lastrecV and lastschS carry the latest row and its school code; insertedV holds rows already
    // reinserted; schsV holds schools rebuilt from the map.
    Vector lastrecV = new Vector(1,1);
    Vector insertedV = new Vector(1,1);
    Vector schsV = new Vector(1,1);
    String lastschS = "";
    while(sRS.next()){
     try{
      String schoolS = "";
      Vector cV = new Vector(1,1);
      for(int i=0;i<len;i++) {
       String field = metaData.getColumnLabel(i+1);
       field = field==null?"":field.trim();
       String val = "";
       try{
        // NULL column values are read as empty strings, so a reinserted row stores '' wherever the
        // original held NULL.
        val = sRS.getString(field);
        if(val==null){val = "";}
       }catch(Exception e){e.printStackTrace();}
       val = val==null?"":val.trim();
       if(field.equals("school")){
        schoolS = val;
        if(!recsHM.isEmpty()&&schsV.contains(schoolS)){continue;}
       }
       cV.addElement(val);
      }
      // Rows with no school code are skipped without updating lastschS.
      if(schoolS.equals("")){continue;}
      boolean samerecBool = false;
      if(!recsHM.isEmpty()&&recsHM.containsKey(schoolS)){
       if(schoolS.equals(lastschS)){samerecBool=true;}
      }else{
       // A row identical to one already reinserted is skipped, so the replacement is not deleted
       // and written again.
       if(insertedV.contains(cV)){continue;}
       if(schoolS.equals(lastschS)){samerecBool=true;}
      }
      lastschS = schoolS;
      // Holds the current row's values, so a generic reinsert below writes this row, not the one
      // before it.
      lastrecV = (Vector)cV.clone();
      cV = null;
      if(samerecBool){
       try{
        if(recsHM.containsKey(schoolS)){
         Vector rowV = (Vector)recsHM.get(schoolS);
         if(rowV==null){rowV = new Vector(1,1);}
         // An empty or missing map row only skips this record; no delete happens for it.
         if(rowV.size()>0){
          dlink.executeUpdate("delete from sitecodes where school='"+sqlEsc(schoolS)+"'");
          delcntI++;
          insert_from_file((Vector)rowV.clone());
          schsV.addElement(schoolS);
         }
         continue;
        }
        String fieldnamesS = "(";
        String valuesS = "(";
        // Rebuilds the insert from every column in the result-set metadata, in select order,
        // quoting each value as a string literal.
        for(int e=0;e<lastrecV.size();e++){
         String field = metaData.getColumnLabel(e+1);
         field = field==null?"":field.trim();
         String valS = lastrecV.elementAt(e).toString();
         if(valS==null){valS="";}
         if(e>0){
          fieldnamesS += ",";
          valuesS += ",";
         }
         fieldnamesS += field;
         valuesS += ("'"+sqlEsc(valS)+"'");
        }
        fieldnamesS += ")";
        valuesS += ")";
        // Delete & insert duplicate
        dlink.executeUpdate("delete from sitecodes where school='"+sqlEsc(schoolS)+"'");
        delcntI++;
        dlink.executeUpdate("insert into sitecodes "+fieldnamesS+" values "+valuesS);
        insertedV.addElement(lastrecV);

       }catch(Exception e){e.printStackTrace();}
      }
     }catch(Exception e){e.printStackTrace();}
    }
   }
  }catch(Exception e){e.printStackTrace();}
  // Runs even when the query or a statement fails, since errors are printed and not rethrown.
  System.out.println("FINISHED FIXING THE DUPLICATE SITECODE RECORDS..."+delcntI+" duplicates were deleted/reinserted");
 }
}
