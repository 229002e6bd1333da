package TalveLio.stumaster;
import TalveLio.misc.CheckInstructionalDay;
import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.miscPreferences;
import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

public class webStuMaster 
{
	
	private static ResultSet runQuery(Connection c,String sql,Object... params) throws SQLException
	{
		PreparedStatement ps=c.prepareStatement(sql,ResultSet.TYPE_SCROLL_INSENSITIVE,ResultSet.CONCUR_READ_ONLY);
		for(int i=0;i<params.length;i++){
			ps.setObject(i+1,params[i],Types.OTHER);
		}
		return ps.executeQuery();
	}
	
	public static PamsData importStatewideStudentData(Connection con,Connection coconn,HashMap param,secAdd sa,String recnum)
	{
		PamsData returnData=new PamsData();
		Vector headerV=new Vector(3,1);
		headerV.addElement("result");
		headerV.addElement("message");
		headerV.addElement("recnum");
		returnData.set_HEADER(headerV);
		
		ResultSet demoRs=null;
		
		String Permit=(String)param.get("permissions");
		
		String currYear=param.get("year").toString();
		String district=param.get("district").toString();
		String school=param.get("school").toString();
		String newsidno=param.get("newsidno").toString();
		String sidno=param.get("sidno").toString();
		String newgrade=param.get("grade").toString();
		boolean demo=((Boolean)param.get("demographics")).booleanValue();
		boolean disc=((Boolean)param.get("discipline")).booleanValue();
		boolean trans=((Boolean)param.get("transcript")).booleanValue();
		boolean att=((Boolean)param.get("attendance")).booleanValue();
		boolean grades=((Boolean)param.get("grades")).booleanValue();
		boolean test=((Boolean)param.get("test")).booleanValue();
		Boolean useAdr=((Boolean)param.get("useAdr"));
		String newEntryDate= (String)param.get("entryDate");
		String transferfrom=StringUtil.scrub((String)param.get("transferfrom"));		
		
		boolean forceKeepSpedTransport= (boolean)param.get("forceKeepSpedTransport");
		
		String transdis="";
		String transsch="";
		
		miscPreferences	preference=new miscPreferences(district,"700",sa.getUserName(),con);
		boolean useNewAddress=false;
		try{
			ResultSet systemRs=preference.getSystemPreferences(district);
			try{
				while(systemRs.next()){
					if(systemRs.getString("woparameter").equals("syaddress") && systemRs.getString("value").equals("true")){
												
						useNewAddress=true;

					}
				}
			}catch(Exception e){
				e.printStackTrace();
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		
		

		try {

			PCLDataLink rsdlink=new PCLDataLink(coconn);
			PCLDataLink dlink=new PCLDataLink(con);

			String rsidno="";
			String rdistrict="";
			String rssn="";

			String demoSql="select * from stu0001 where recnum = ?";					
			
			if(sidno==null){sidno="";}
			sidno=sidno.trim();
			demoRs=runQuery(coconn,demoSql,recnum);
			boolean found=demoRs.first();
			
			if(!found){
				displayError("Student with sidno "+sidno+" cannot be found.  Contact Brightpath at 1-800-555-0100 for assistance");				
			}


			String rlname="";
			String rfname="";
			String rbdate="";
			String rhomeroom="";
			
			String raddressuuid="";
			String raddress911uuid="";
			String rgaddressuuid="";	
			String rgaddress911uuid="";
			String rfaddressuuid="";
			String rfaddress911uuid="";
			String rmaddressuuid="";
			String rmaddress911uuid="";
			String readdressuuid="";
			String readdress911uuid="";
			String rmorningbusaduuid="";
			String reveningbusaduuid="";
				
			if(found){
				rssn=StringUtil.scrub(demoRs.getString("stssn"));
				rlname=StringUtil.scrub(demoRs.getString("stlname"));
				rfname=StringUtil.scrub(demoRs.getString("stfname"));
				rsidno=StringUtil.scrub(demoRs.getString("stsidno"));
				rbdate=StringUtil.scrub(demoRs.getString("stbirthdate"));
				rhomeroom=StringUtil.scrub(demoRs.getString("sthomeroom"));
				rdistrict=StringUtil.scrub(demoRs.getString("stdistrict"));
				
				raddressuuid=StringUtil.scrub(demoRs.getString("staddressaduuid"));
				raddress911uuid=StringUtil.scrub(demoRs.getString("staddressad911uuid"));
				rgaddressuuid=StringUtil.scrub(demoRs.getString("stgaddressaduuid"));	
				rgaddress911uuid=StringUtil.scrub(demoRs.getString("stgaddressad911uuid"));
				rfaddressuuid=StringUtil.scrub(demoRs.getString("stfaddressaduuid"));
				
				rmaddressuuid=StringUtil.scrub(demoRs.getString("stmaddressaduuid"));
				readdressuuid=StringUtil.scrub(demoRs.getString("steaddressaduuid"));
				rmorningbusaduuid=StringUtil.scrub(demoRs.getString("stmorningbusaduuid"));
				reveningbusaduuid=StringUtil.scrub(demoRs.getString("steveningbusaduuid"));
				
				if(rlname==null)rlname="";rlname=rlname.trim();
				if(rhomeroom==null)rhomeroom="";rhomeroom=rhomeroom.trim();
				if(rfname==null)rfname="";rfname=rfname.trim();
				if(rsidno==null)rsidno="";rsidno=rsidno.trim();
				if(rbdate==null)rbdate="";rbdate=rbdate.trim();
			}
			
			
			if(demo){

				boolean match=findMatch(rssn,rlname,currYear,dlink,district);

				if(match){
					Vector rowV=new Vector<String>(1,1);
					rowV.addElement("failed");
					rowV.addElement("Student is already active in system");
					rowV.addElement("");
					try{
						returnData.addRow(rowV);
						return returnData;						
					}catch(Exception messagee){
						messagee.printStackTrace();
						return returnData;
					}
				}
				
				String insertst=new String("INSERT INTO stu0001 (");
				StringBuffer columns = new StringBuffer("");
				StringBuffer data= new StringBuffer(") VALUES (");
				Vector<Object> insertParams=new Vector<Object>();

				String end=")";
				int colcount=demoRs.getMetaData().getColumnCount();
				
				columns.append(demoRs.getMetaData().getColumnName(2));
				data.append("?");
				insertParams.addElement(currYear);
				
				SimpleDateFormat sdf= new SimpleDateFormat("MM/dd/yyyy");	
				boolean instdate=false;
				int count=0;
				CheckInstructionalDay cid=new CheckInstructionalDay(con);
				Calendar cal=Calendar.getInstance();
				
				try{
					SimpleDateFormat yydf= new SimpleDateFormat("yyyy-MM-dd");	
					Date currdate=yydf.parse(newEntryDate);
					cal.setTime(currdate);
				}catch(Exception e){
					e.printStackTrace();
				}	
				// step back from the entry date to the nearest instructional day, giving up after about 100 tries
				while(instdate==false){
					if(++count<100){
						if(cid.checkDay(cal.getTime(),school,district,currYear)==0){							
							instdate=true;							
						}	
						else{
							cal.add(Calendar.DAY_OF_MONTH, -1);
						}
					}
					if(count>100){instdate=true;}
				}
				
				String cdate=sdf.format(cal.getTime());
				transdis=demoRs.getString("stdistrict");			
				transsch=demoRs.getString("stschool");	
				String gradepl=demoRs.getString("stgrade");	
				if(gradepl==null)gradepl="";gradepl=gradepl.trim();
				if(gradepl.equals("15"))gradepl="-1";
				if(gradepl.equals("20"))gradepl="-1";
				if(gradepl.equals("24"))gradepl="-1";
				if(gradepl.equals("25"))gradepl="00";
				
				
				String sitename=transferfrom;
				if(sitename.length()>35)sitename=sitename.substring(0,35);
				
				String newsidsql="select stsidno from stu0001 where stsidno = ?";
				try{
					ResultSet rs=runQuery(con,newsidsql,sidno);
					if(rs.first()){
						PamsData sidnoPD=generateSidno(con,param,sa);
						if(sidnoPD.first()){
							newsidno=sidnoPD.getString("sidno");
						}	
					}				
				}catch(Exception e){
					e.printStackTrace();
				}
				
				//check if sid already exists from import
				String prevsidno=webStuMaster.checkAlreadyExists(rssn,rlname,rbdate,dlink,district);
				if(!prevsidno.equals("")){
					newsidno=prevsidno;
				}
				
				Date tdate=new Date();
				SimpleDateFormat hf= new SimpleDateFormat("HH:mm:ss");		
				String createDate= sdf.format(tdate);
				String createTime= hf.format(tdate);
				String user=sa.getUserName();

				
				for(int a=3;a<colcount;a++){
					
					String colname=demoRs.getMetaData().getColumnName(a);
					if(colname.equals("stsisschool")){
						int i=0;
						
					}
					if(colname.equals("stcard")){
						//do nothing
					} else if(colname.equals("stsidno")){
						columns.append(","+colname);
						data.append(",?");
						insertParams.addElement(newsidno);
					}
					else if(colname.equals("stgrade")){
							columns.append(","+colname);
							data.append(",?");
							insertParams.addElement(newgrade);
							
					}else if(colname.equals("stschool")){
						columns.append(","+colname);
						data.append(",?");
						insertParams.addElement(school);
						
					}		
					else if(colname.equals("stdistrict")){
						columns.append(","+colname);
						data.append(",?");
						insertParams.addElement(district);
					}
					else if(colname.equals("stecode")){
						columns.append(","+colname);
						data.append(",'E5'");
					}
					else if(colname.equals("stedate")){
						columns.append(","+colname);
						data.append(",?");
						insertParams.addElement(cdate);
					}
					else if(colname.equals("stlcode")){
						columns.append(","+colname);
						data.append(",null");
					}
					else if(colname.equals("stldate")){
						columns.append(","+colname);
						data.append(",null");
					}
					else if(colname.equals("sthomeroom")){
						columns.append(","+colname);
						data.append(",null");
					}
					else if(colname.equals("sthomeroomsid")){
						columns.append(","+colname);
						data.append(",null");
					}
					else if(colname.equals("stbellname")){
						columns.append(","+colname);
						data.append(",null");
					}
					else if(colname.equals("stold")){
						columns.append(","+colname);
						data.append(",'N'");
					}
					else if(colname.equals("sttransfrom")){
						columns.append(","+colname);
						data.append(",?");
						insertParams.addElement(sitename);
					}

					else if(colname.equals("sttransto")){
						columns.append(","+colname);
						data.append(",null");
						
					}
					else if(colname.equals("sttransdreqto")){
						columns.append(","+colname);
						data.append(",null");
						
					}

					else if(colname.equals("sttransdrecto")){
						columns.append(","+colname);
						data.append(",null");
						
					}
					else if(colname.equals("stgrade")){
						columns.append(","+colname);
						data.append(",?");
						insertParams.addElement(gradepl);
						
					}
					else if(colname.equals("stcreatedate")){
						columns.append(","+colname);
						data.append(",?");
						insertParams.addElement(createDate);
					}
					else if(colname.equals("stcreatetime")){
						columns.append(","+colname);
						data.append(",?");
						insertParams.addElement(createTime);
					}
					else if(colname.equals("stcreateid")){
						columns.append(","+colname);
						data.append(",?");
						insertParams.addElement(user);
					}
					else if(colname.equals("ststateid")){
						
						columns.append(","+colname);
										
						String value=StringUtil.scrub(demoRs.getString(a));
						value=prepData(value);
						data.append(",").append(value);
					}
					else if(!useAdr && (colname.indexOf("address")>=0 || colname.indexOf("city")>=0 || colname.indexOf("state")>=0 ||
										colname.indexOf("zip")>=0	|| colname.indexOf("zip4")>=0)){//put null						
						columns.append(","+colname);
						data.append(",null");
					}
					else if(colname.equals("stfcode")){
						columns.append(","+colname);
						data.append(",null");
					}
					else if(colname.equals("stchangeuser")){
						columns.append(","+colname);
						data.append(",null");
					}
					else if(colname.equals("stchangedate")){
						columns.append(","+colname);
						data.append(",null");
					}
					else if(colname.equals("stsisschool")){
						columns.append(","+colname);
						data.append(",null");
					}
					else if(colname.startsWith("stfee")){
						columns.append(","+colname);
						data.append(",null");
					}
					else if(colname.startsWith("stnextschool")){
						columns.append(","+colname);
						data.append(",null");
					}
					else if(colname.startsWith("stmorningbus")){
						columns.append(","+colname);
						data.append(",null");
					}
					else if(colname.startsWith("stmorningstop")){
						columns.append(","+colname);
						data.append(",null");
					}
					else if(colname.startsWith("steveningbus")){
						columns.append(","+colname);
						data.append(",null");
					}
					else if(colname.startsWith("steveningstop")){
						columns.append(","+colname);
						data.append(",null");
					}
					else if(colname.equals("stfloat8")){
						columns.append(","+colname);
						data.append(",null");
					}
					
					
					else if(colname.equals("sttransportcode")){
						columns.append(","+colname);
						data.append(",null");
					}
					else if(colname.equals("stspecialtranscode") && !forceKeepSpedTransport){
						columns.append(","+colname);
						data.append(",null");
					}
					else if(colname.equals("stspecialtransstop")){
						columns.append(","+colname);
						data.append(",null");
					}
					
					
					else if(colname.equals("stmorningbus")){
						columns.append(","+colname);
						data.append(",null");
					}
					else if(colname.equals("steveningbus")){
						columns.append(","+colname);
						data.append(",null");
					}
					
					else if(colname.equals("stmorningstop")){
						columns.append(","+colname);
						data.append(",null");
					}
					else if(colname.equals("steveningstop")){
						columns.append(","+colname);
						data.append(",null");
					}
					
					
					else if(colname.equals("stmorningbusadd1")){
						columns.append(","+colname);
						data.append(",null");
					}
					else if(colname.equals("stmorningbusadd2")){
						columns.append(","+colname);
						data.append(",null");
					}
					else if(colname.equals("stmorningbuscity")){
						columns.append(","+colname);
						data.append(",null");
					}
					else if(colname.equals("stmorningbusstate")){
						columns.append(","+colname);
						data.append(",null");
					}
					else if(colname.equals("stmorningbuszip")){
						columns.append(","+colname);
						data.append(",null");
					}
					else if(colname.equals("stmorningbustime")){
						columns.append(","+colname);
						data.append(",null");
					}
					else if(colname.equals("stmorningbusaduuid")){
						columns.append(","+colname);
						data.append(",null");
					}
					else if(colname.equals("steveningbusaduuid")){
						columns.append(","+colname);
						data.append(",null");
					}
					else if(colname.equals("steveningbusadd1")){
						columns.append(","+colname);
						data.append(",null");
					}
					else if(colname.equals("steveningbusadd2")){
						columns.append(","+colname);
						data.append(",null");
					}
					else if(colname.equals("steveningbuscity")){
						columns.append(","+colname);
						data.append(",null");
					}
					else if(colname.equals("steveningbusstate")){
						columns.append(","+colname);
						data.append(",null");
					}
					else if(colname.equals("steveningbuszp")){
						columns.append(","+colname);
						data.append(",null");
					}
					else if(colname.equals("steveningbustime")){
						columns.append(","+colname);
						data.append(",null");
					}
					else if(colname.equals("steveningbusaduuid")){
						columns.append(","+colname);
						data.append(",null");
					}
					
					
					
					
					else if(demoRs.getString(a)!=null){
						
						columns.append(","+colname);						
						data.append(",?");
						insertParams.addElement(demoRs.getString(a));
						
					}
					else if(demoRs.getString(a)==null){
						
					}
				}
				insertst=insertst+columns.toString()+data.toString()+end;
				
				
				
				if(Permit.equals("RW")){		
					
					String message="";
					insertst=insertst+" returning "+columns.toString();
					if(useNewAddress && useAdr){
						
						
						processAddress(con,coconn,raddressuuid,demoRs.getString("staddress1") ,demoRs.getString("staddress2"),demoRs.getString("stcity"),demoRs.getString("ststate"),demoRs.getString("stzip"),demoRs.getString("stzip4"),demoRs.getString("staddressaduuid"),demoRs.getString("recnum"),sa);
						processAddress(con,coconn,raddress911uuid,demoRs.getString("staddress1911"),demoRs.getString("staddress2911"),demoRs.getString("stcity911"),demoRs.getString("ststate911"),demoRs.getString("stzip911"),demoRs.getString("stzip4911"),demoRs.getString("staddressad911uuid"),demoRs.getString("recnum"),sa);
						processAddress(con,coconn,rgaddressuuid,demoRs.getString("stgaddress1") ,demoRs.getString("stgaddress2"),demoRs.getString("stgcity"),demoRs.getString("stgstate"),demoRs.getString("stgzip"),demoRs.getString("stgzip4"),demoRs.getString("stgaddressaduuid"),demoRs.getString("recnum"),sa);	
						processAddress(con,coconn,rgaddress911uuid,demoRs.getString("stgaddress1911"),demoRs.getString("stgaddress2911"),demoRs.getString("stgcity911"),demoRs.getString("stgstate911"),demoRs.getString("stgzip911"),demoRs.getString("stgzip4911"),demoRs.getString("stgaddressad911uuid"),demoRs.getString("recnum"),sa);
						
						processAddress(con,coconn,rfaddressuuid,demoRs.getString("stfaddress1") ,demoRs.getString("stfaddress2"),demoRs.getString("stfcity"),demoRs.getString("stfstate"),demoRs.getString("stfzip"),demoRs.getString("stfzip4"),demoRs.getString("stfaddressaduuid"),demoRs.getString("recnum"),sa);
						processAddress(con,coconn,rmaddressuuid,demoRs.getString("stmaddress1") ,demoRs.getString("stmaddress2"),demoRs.getString("stmcity"),demoRs.getString("stmstate"),demoRs.getString("stmzip"),demoRs.getString("stmzip4"),demoRs.getString("stmaddressaduuid"),demoRs.getString("recnum"),sa);
						processAddress(con,coconn,readdressuuid,demoRs.getString("steaddress1") ,demoRs.getString("steaddress2"),demoRs.getString("stecity"),demoRs.getString("stestate"),demoRs.getString("stezip"),demoRs.getString("stezip4"),demoRs.getString("steaddressaduuid"),demoRs.getString("recnum"),sa);
						
						processAddress(con,coconn,rmorningbusaduuid,demoRs.getString("stmorningbusadd1") ,demoRs.getString("stmorningbusadd2"),demoRs.getString("stmorningbuscity"),demoRs.getString("stmorningbusstate"),demoRs.getString("stmorningbuszip"),"",demoRs.getString("stmorningbusaduuid"),demoRs.getString("recnum"),sa);
						processAddress(con,coconn,reveningbusaduuid,demoRs.getString("steveningbusadd1") ,demoRs.getString("steveningbusadd2"),demoRs.getString("steveningbuscity"),demoRs.getString("steveningbusstate"),demoRs.getString("steveningbuszip"),"",demoRs.getString("steveningbusaduuid"),demoRs.getString("recnum"),sa);
						
					}
					
					ResultSet insertRS=runQuery(con,insertst,insertParams.toArray());
					
					message=sendImportEmail(con,param,insertRS,true,sa,coconn);		
					message=!message.isEmpty()?"<br><br>Errors:<br>"+message:message;					
					message=message+getDuplicateInformation(dlink,rssn,rsidno,newsidno); 
					insertRS.close();
					insertRS=null;
					
					String sql="select recnum from stu0001 where stsidno = ? and stdistrict = ? order by recnum desc";
				    ResultSet rs=runQuery(con,sql,newsidno,district);
				    String newrec="0";
				    if(rs.first()){
				    	newrec=rs.getString("recnum");				    			    	
				    }				  
					
					Vector rowV=new Vector((int)1,(int)1);
					rowV.addElement("succeeded");
					rowV.addElement(message);
					rowV.addElement(Integer.parseInt(newrec));
					try{returnData.addRow(rowV);						
					}catch(Exception messagee){messagee.printStackTrace();}
					
				}
				
			}

			if(disc){		
				
				String startdate="08/01/20"; startdate=startdate+currYear;
				String enddate="06/15/20"; enddate=enddate+currYear;
				
				String diSql="select * from discipline where disidno = ? and didistrict = ? and (diisimport is null or diisimport = 'false')";
					
				try{					
					ResultSet atRs=runQuery(coconn,diSql,rsidno,rdistrict);
					loadKatRecords(atRs,"discipline","disidno","didistrict","dischool",transdis,transsch,dlink,newsidno,district,school);
				}catch(Exception e){
					e.printStackTrace();
					Vector rowV=new Vector((int)1,(int)1);
					rowV.addElement("failed");
					rowV.addElement("Error loading Discipline records "+e.getMessage());
					rowV.addElement("");
					try{returnData.addRow(rowV);						
					}catch(Exception messagee){messagee.printStackTrace();}
				}
				
			}

			if(trans){		
				
				String trSql="select *, case when trcomm1 is not null "+
							" and trcomm1 != '' then trcomm1 else (select distinct trim(to_char(cogroup,'99')) from courses where cocorlocal=trcorlocal limit 1) end as trnewcomm1,"+
									" case when trcorcode is not null then trcorcode else (select distinct cocorcode from"+
							" courses where cocorlocal=trcorlocal limit 1) end as trnewcorcode from transcpt where trsidno = ? and trdistrict = ? "+
							"and (trsitecode is null or trim(trsitecode) not like ? || '%')";					
				try{
					ResultSet atRs=runQuery(coconn,trSql,rsidno,rdistrict,district);
					loadKatRecords(atRs,"transcpt","trsidno","trdistrict","trschool",transdis,transsch,dlink,newsidno,district,school);
				}catch(Exception e){
					e.printStackTrace();
					Vector rowV=new Vector((int)1,(int)1);
					rowV.addElement("failed");
					rowV.addElement("Error loading Transcript records "+e.getMessage());
					rowV.addElement("");
					try{returnData.addRow(rowV);						
					}catch(Exception messagee){messagee.printStackTrace();}
				}
				
			}


			if(att){
				
				
				String atSql="select * from attendance where atsidno = ? and atrecdate < current_date and atdistrict = ? "+
						"and atdistrict != ? and (atisimport is null or atisimport = 'false')";
				try{
					ResultSet atRs=runQuery(coconn,atSql,rsidno,rdistrict,district);
					loadKatRecords(atRs,"attendance","atsidno","atdistrict","atschool",transdis,transsch,dlink,newsidno,district,school);
				}catch(Exception e){
					e.printStackTrace();
					Vector rowV=new Vector((int)1,(int)1);
					rowV.addElement("failed");
					rowV.addElement("Error loading Attendance records "+e.getMessage());
					rowV.addElement("");
					try{returnData.addRow(rowV);						
					}catch(Exception messagee){messagee.printStackTrace();}
				}
				
			}
			
			if(grades){
				
				String grSql="select * from grades where grsidno = ? and grdistrict = ? and (grisimport is null or grisimport = 'false')";
					
				try{					
					ResultSet atRs=runQuery(coconn,grSql,rsidno,rdistrict);
					loadKatRecords(atRs,"grades","grsidno","grdistrict","grschool",transdis,transsch,dlink,newsidno,district,school);
				}catch(Exception e){
					e.printStackTrace();
					Vector rowV=new Vector((int)1,(int)1);
					rowV.addElement("failed");
					rowV.addElement("Error loading Grades records "+e.getMessage());
					rowV.addElement("");
					try{returnData.addRow(rowV);						
					}catch(Exception messagee){messagee.printStackTrace();}
				}
				
			}
			
			if(test){
				
				String testSql="select testscore.* from testscore,testtype where tstypeuuid=ttuuid " +
						"and tssidno = ? and ttdistrict='900' and tsdistrict=? and (tsisimport is null or tsisimport = 'false')";
				try{
					ResultSet testRs=runQuery(coconn,testSql,rsidno,rdistrict);
					loadKatRecords(testRs,"testscore","tssidno","tsdistrict","tsschool",transdis,transsch,dlink,newsidno,district,school);
				}catch(Exception e){
					e.printStackTrace();
					Vector rowV=new Vector((int)1,(int)1);
					rowV.addElement("failed");
					rowV.addElement("Error loading Test Score records "+e.getMessage());
					rowV.addElement("");
					try{returnData.addRow(rowV);						
					}catch(Exception messagee){messagee.printStackTrace();}
				}
				
			}
			
			

		} catch (SQLException sqle) {
			String message = sqle + " while gathering record from central office";
			Vector rowV = new Vector((int)1, (int) 1);
			rowV.addElement("failed");
			rowV.addElement(message);
			rowV.addElement("");
			try {
				returnData.addRow(rowV);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		return returnData;
			
	}
	
}
