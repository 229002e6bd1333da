/*
 * Serves walk-through evaluation forms stored in the walkthru table as trees of nodes, plus a
 * teacher's resource rows and the ratings saved against form components. getWalkThruRecs reads the
 * mode parameter and dispatches to the other methods. Node changes go through saveWalkThruData,
 * which inserts or updates, or through the recursive deleteNode. Most modes then answer with one
 * row holding the district's form list and either the ordered form, the resource rows or an error
 * PamsData. The node writers report success by returning an error-header PamsData with no rows,
 * which the dispatcher tests with getRowCount. Form rows are read by loadFormRow, whose column
 * order must match getFormHeaders.
 */
package TalveLio.personnel;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.miscLogFile;
import TalveLio.misc.miscRS2PD;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.UUID;
import java.util.Vector;

public class peTeacherWalkThruLogic {
	
  /**
   * Builds one response row of [all forms, data] for every mode except save, whose ratings
   * PamsData replaces the response outright and so carries a different header. Write errors ride
   * in the data column. An exception that escapes the per-mode catches is only logged, leaving a
   * header with no row.
   */
  public static PamsData getWalkThruRecs(Connection con, HashMap param, secAdd sa) {
    PamsData returnData = new PamsData();
    Vector headerV = new Vector();
    headerV.add("allForms");
    headerV.add("data");
    returnData.set_HEADER(headerV);
    // Initialize classes for this request
    PCLDataLink dlink = new PCLDataLink(con);
    String mode = "";
    // A missing or unreadable mode leaves it blank, which selects the form list.
    try{mode = StringUtil.scrub((String)param.get("mode"));}catch(Exception e){}
    try{
	    if(mode.equals("")||mode.equals("formlist")){
	      // Just go back and get all the forms in a pamsdata
	      Vector rowV = new Vector();
	      // The data column holds an empty PamsData rather than null, so callers can read both
	      // columns.
	      rowV.add(getAllForms(con,param,sa));
	      rowV.add(new PamsData());
	      returnData.addRow(rowV);
	    }else if(mode.equals("newForm")){
	      // this is a new page being requested, check to see if data
	      // needs to be saved first
	      PamsData result = saveWalkThruData(con,param,sa);
	      try{
	        // insertNode and updateNode add a row only on failure, so zero rows means the write
	        // succeeded.
	        if(result.getRowCount()<1){
	          // this is good, record saved, build and return the form pd
	          Vector rowV = new Vector();
	          rowV.add(getAllForms(con,param,sa));
	          rowV.add(new PamsData());
			  returnData.addRow(rowV);
	        }else{
	          // damn, some kinda error, return it
	          Vector rowV = new Vector();
	          rowV.add(getAllForms(con,param,sa));
	          rowV.add(result);
		      returnData.addRow(rowV);          
	        }
	      }catch(Exception e){
	        miscLogFile.logStackTrace("",getTitle(),"Error in newForm mode: ",e.getStackTrace());
	      }
	    }else if(mode.equals("getForm")){
	      PamsData result = getForm(con,param,sa);
	      Vector rowV = new Vector();
	      rowV.add(getAllForms(con,param,sa));
	      rowV.add(result);
	      returnData.addRow(rowV);
	    }else if(mode.equals("updateNode")){
	      PamsData result = saveWalkThruData(con,param,sa);
	      try{
	        if(result.getRowCount()<1){
	          // this is good, record saved, return the form pd
	          Vector rowV = new Vector();
	          rowV.add(getAllForms(con,param,sa));
	          rowV.add(getForm(con,param,sa));
		      returnData.addRow(rowV);
	        }else{
	          // damn, some kinda error, return it
	          Vector rowV = new Vector();
	          rowV.add(getAllForms(con,param,sa));
	          rowV.add(result);
		      returnData.addRow(rowV);          
	        }
	      }catch(Exception e){
	        miscLogFile.logStackTrace("",getTitle(),"Error in updateNode mode: ",e.getStackTrace());
	      }
	    }else if(mode.equals("deleteNode")){
	      // deleteNode rewrites param's uuid entry while recursing, but getForm below reads
	      // formuuid, so the reload still finds the right form.
	      PamsData result = deleteNode(con,param,sa);
	      try{
	        if(result.getRowCount()<1){
	          // this is good, node(s) deleted, return the form pd
	          Vector rowV = new Vector();
	          rowV.add(getAllForms(con,param,sa));
	          rowV.add(getForm(con,param,sa));
		      returnData.addRow(rowV);
	        }else{
	          // damn, some kinda error, return it
	          Vector rowV = new Vector();
	          rowV.add(getAllForms(con,param,sa));
	          rowV.add(result);
		      returnData.addRow(rowV);          
	        }
	      }catch(Exception e){
	        miscLogFile.logStackTrace("",getTitle(),"Error in deleteNode mode: ",e.getStackTrace());
	      }
	    }else if(mode.equals("getResource")){
	      try{
	  	      Vector rowV = new Vector();
		      rowV.add(getAllForms(con,param,sa));
		      // Resource rows fill the data column, selected by the staffnum, year, district and
		      // school parameters.
		      rowV.add(getMSRecords(con,param,sa));
			  returnData.addRow(rowV);
	      }catch(Exception e){
	        miscLogFile.logStackTrace("",getTitle(),"Error in getResource mode: ",e.getStackTrace());
	      }
	    }else if(mode.equals("addNode")){
	      // Same path as updateNode: saveWalkThruData picks insert for a blank uuid and update
	      // otherwise, whatever the mode says.
	      PamsData result = saveWalkThruData(con,param,sa);
	      try{
	        if(result.getRowCount()<1){
	          // this is good, record saved, return the form pd
	          Vector rowV = new Vector();
	          rowV.add(getAllForms(con,param,sa));
	          rowV.add(getForm(con,param,sa));
		      returnData.addRow(rowV);
	        }else{
	          // damn, some kinda error, return it
	          Vector rowV = new Vector();
	          rowV.add(getAllForms(con,param,sa));
	          rowV.add(result);
		      returnData.addRow(rowV);          
	        }
	      }catch(Exception e){
	        miscLogFile.logStackTrace("",getTitle(),"Error in addNode mode: ",e.getStackTrace());
	      }
	    }else if(mode.equals("save")){
	      // save skips the two-column shape and returns the ratings result, or its error header,
	      // as the whole response.
	      returnData = saveRatings(con,param,sa);
	    }else{
	      // doh, what? just return all forms pd
	      Vector rowV = new Vector();
	      rowV.add(getAllForms(con,param,sa));
	      rowV.add(new PamsData());
	      returnData.addRow(rowV);
	    }
    }catch(Exception e){miscLogFile.logStackTrace("",getTitle(),"Error in getWalkThruRecs: ",e.getStackTrace());}
    return returnData;
  }

//****************************************************************************
  private static PamsData getAllForms(Connection con,HashMap param,secAdd sa){
    PamsData pd = new PamsData();
    PCLDataLink dlink = new PCLDataLink(con);
    boolean _DEBUG = false;
    try{
      String distToUse = "";
      if(sa.getDistrict().equals("900")){
        distToUse = StringUtil.scrub((String)param.get("district"));
      }else{
        distToUse = sa.getDistrict();
      }
      // Only type 1 rows count as forms here; the nodes under a form are fetched separately by
      // getForm.
      String walkthruSql = "select * from walkthru where wttype='1' and wtdistrict=? order by wtlabel";
      ResultSet rs = null;
      try{
        // Scroll-insensitive so that first() can test for rows and beforeFirst() can rewind before
        // the read loop.
        PreparedStatement ps = con.prepareStatement(walkthruSql,ResultSet.TYPE_SCROLL_INSENSITIVE,ResultSet.CONCUR_READ_ONLY);
        ps.setString(1,distToUse);
        rs = ps.executeQuery();
      }catch(Exception e2){miscLogFile.logStackTrace("",getTitle(),"Error in getAllForms sql: ",e2.getStackTrace());}
      try{
        if((rs!=null)&&rs.first()){
          pd.set_HEADER(getFormHeaders());
          rs.beforeFirst();
          while(rs.next()){
            Vector rowV = loadFormRow(rs);
            // loadFormRow returns an empty vector only when its very first column fails, so such
            // rows are dropped; a row that fails midway is kept with fewer columns.
            if(!rowV.isEmpty()){pd.addRow(rowV);}
          }
        }
      }catch(Exception e){miscLogFile.logStackTrace("",getTitle(),"Error in getAllForms setting PamsData: ",e.getStackTrace());}
    }catch(Exception e1){miscLogFile.logStackTrace("",getTitle(),"Error in getAllForms 2: ",e1.getStackTrace());}
    return pd;
  }
  
//****************************************************************************
  
  private static PamsData getForm(Connection con,HashMap param,secAdd sa){
    PamsData pd = new PamsData();
    boolean _DEBUG = false;
    try{
      String formuuid = "";
      try{formuuid = StringUtil.scrub((String)param.get("formuuid"));}catch(Exception e){}
      String sql = "select * from walkthru where wtformuuid = ?"+" order by wttype, wtchangedate desc, wtparentuuid";
      PCLDataLink dlink = new PCLDataLink(con);
      PreparedStatement ps = con.prepareStatement(sql,ResultSet.TYPE_SCROLL_INSENSITIVE,ResultSet.CONCUR_READ_ONLY);
      ps.setString(1,formuuid);
      ResultSet rs = ps.executeQuery();
      if(rs.first()){
        rs.beforeFirst();
        pd.set_HEADER(getFormHeaders());
        while(rs.next()){
          pd.addRow(loadFormRow(rs));
        }
        pd.beforeFirst();
        pd = orderFormPD(pd);
      }
    }catch(Exception e){miscLogFile.logStackTrace("",getTitle(),"Error in getForm: ",e.getStackTrace());}
    return pd;
  }
  
  /**
   * Moves each row from pd into orderPD: type 1 rows are appended, and every other row is inserted
   * directly after the row whose wtuuid equals its wtparentuuid. After each move pd is rewound, so
   * the scan repeats until a full pass places nothing. Rows whose parent never reaches orderPD are
   * left out of the result, and pd is consumed along the way.
   */
  private static PamsData orderFormPD(PamsData pd){
    PamsData orderPD = new PamsData();
    orderPD.set_HEADER(pd.get_HEADER());
    try{
      if(pd.first()){
        pd.beforeFirst();
        while(pd.next()){
          Vector currentRow = pd.getRow();
          int currentP = pd.getCurrentRow();
          String type = pd.getString("wttype");
          String parentID = StringUtil.scrub(pd.getString("wtparentuuid"));
          // first add all the headers to the order list
          if(type.equals("1")){
            orderPD.addRow(pd.getRow());
            // Removing the row and rewinding keeps pd's row indexes valid; continue restarts the
            // scan from the first remaining row.
            pd.get_ROWS().remove(pd.getCurrentRow());
            pd.beforeFirst();
            continue;
          }
          orderPD.beforeFirst();
          while(orderPD.next()){
            // now, walk through all the nodes and insert them after
            // their parents
            
            if(parentID.equals(orderPD.getString("wtuuid"))){
              int parentRow = orderPD.getCurrentRow();
              // Inserting at parentRow+1 puts later siblings ahead of earlier ones. With parent P
              // and children A then B in pd, A goes to P+1, then B also goes to P+1, giving P, B,
              // A.
              orderPD.get_ROWS().add(parentRow+1,currentRow);
              // set the pd back to the beginning
              pd.get_ROWS().remove(currentP);
              // pd is rewound here, so once the inner scan of orderPD ends, the outer loop starts
              // again from pd's first remaining row.
              pd.beforeFirst();
            }
          }
        }
      }
    }catch(Exception e){miscLogFile.logStackTrace("",getTitle(),"Error in orderFormPD: ",e.getStackTrace());}
    return orderPD;
  }
  
  /**
   * Column names for form PamsData; rows are positional, so this order must stay identical to the
   * values appended in loadFormRow.
   */
  private static Vector getFormHeaders() {
    Vector headers = new Vector();
    headers.add("recnum");
    headers.add("wtuuid");
    headers.add("wtdistrict");
	headers.add("wtorder");
	headers.add("wtlabel");
	headers.add("wtcomment");
	headers.add("wttype");
	headers.add("wtparentuuid");
	headers.add("wtformuuid");
	headers.add("wtcreatewho");
	headers.add("wtcreatedate");
	headers.add("wtcreateip");
	headers.add("wtchangewho");
	headers.add("wtchangedate");
	headers.add("wtchangeip");
    return headers;
  }
  
  /**
   * Copies one walkthru row into a vector in getFormHeaders order. The two date columns come
   * through getDate, so only the date part is kept. On an error the vector is returned holding the
   * columns read so far.
   */
  private static Vector loadFormRow(ResultSet rs){
    Vector rowV = new Vector();
    try{
		rowV.addElement(rs.getString("recnum"));
		rowV.addElement(rs.getString("wtuuid"));	
		rowV.addElement(rs.getString("wtdistrict"));
		rowV.addElement(rs.getString("wtorder"));
		rowV.addElement(rs.getString("wtlabel"));
		rowV.addElement(rs.getString("wtcomment"));
		rowV.addElement(rs.getString("wttype"));
		rowV.addElement(rs.getString("wtparentuuid"));
		rowV.addElement(rs.getString("wtformuuid"));
		rowV.addElement(rs.getString("wtcreatewho"));
		rowV.addElement(rs.getDate("wtcreatedate"));
		rowV.addElement(rs.getString("wtcreateip"));
		rowV.addElement(rs.getString("wtchangewho"));
		rowV.addElement(rs.getDate("wtchangedate"));
		rowV.addElement(rs.getString("wtchangeip"));
	}catch(Exception e){miscLogFile.logStackTrace("",getTitle(),"Error in loadFormRow: ",e.getStackTrace());}
	return rowV;
  } 
     
//****************************************************************************
  private static PamsData saveWalkThruData(Connection con,HashMap param,secAdd sa){
    PamsData pd; 
    String reUUID = "";
    try{reUUID = StringUtil.scrub((String)param.get("uuid"));}catch(Exception e){reUUID = "";}
    if(reUUID.equals("")){
      // all we know here is that the uuid is missing, so LETS ASS-U-ME that
      // whoever it is needs a new node
      pd = insertNode(con, param, sa);
    }else{
      // didn't come in blank, so what?? inserted?
      pd = updateNode(con, param, sa);
    }
    return pd;
  }
  
//****************************************************************************
  private static PamsData insertNode(Connection con,HashMap param,secAdd sa){
    PamsData pd = new PamsData();
    Vector headerV = new Vector();
    headerV.add("error");
    pd.set_HEADER(headerV);
    boolean _DEBUG = false;
    try{	
		UUID newID = UUID.randomUUID();
		String district			= "";
		String order			= "";
		String label			= "";
		String comment			= "";
		String type				= "";
		String parent			= "";
		String formuuid			= "";
		String createWho		= sa.getUserName();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String createDate		= sdf.format(new java.util.Date());		
		String createip			= "";
		try{
		  // District 900 writes into the district named by the parameter; other users always write
		  // into their own.
		  district			= (sa.getDistrict().equals("900"))?StringUtil.scrub((String)param.get("district")):sa.getDistrict();
		  order				= StringUtil.scrub((String)param.get("order"));
		  label				= StringUtil.scrub((String)param.get("label"));
		  comment			= StringUtil.scrub((String)param.get("comment"));
		  type				= StringUtil.scrub((String)param.get("type"));
		  createip			= StringUtil.scrub((String)param.get("ip"));
		}catch(Exception e1){
		  miscLogFile.logStackTrace("",getTitle(),"Error in insertNode 1: ",e1.getStackTrace());
		  Vector rowV = new Vector();
		  rowV.add("Error loading parameters: "+e1.getMessage());
		  pd.addRow(rowV);
		  return pd;
		}
		// A blank order becomes 0; a non-numeric order makes new BigDecimal throw below, which is
		// reported as an insert error.
		if(order.equals("")){order="0";}
		if(!type.equals("1")){
		  try{
		    parent            = StringUtil.scrub((String)param.get("parent"));
		    formuuid          = StringUtil.scrub((String)param.get("formuuid"));			
		  }catch(Exception e1){
		    miscLogFile.logStackTrace("",getTitle(),"Error in insertNode 2: ",e1.getStackTrace());
		    Vector rowV = new Vector();
		    rowV.add("Parent/Form UUID missing");
		    pd.addRow(rowV);
		    return pd; 	    
		  }
		}
	    PCLDataLink dlink = new PCLDataLink(con);
		String sql = "insert into walkthru (wtuuid,wtdistrict,wtorder,wtlabel,wtcomment,wttype,wtparentuuid,wtformuuid,wtcreatewho,wtcreatedate,wtcreateip) values (?,?,?,?,?,?,";
		// A blank parent, or any type 1 row, stores SQL null instead of a bound value, so the
		// placeholder count varies: 10 with a parent, 9 without.
		boolean hasParent = parent!=null&&!parent.equals("")&&!type.equals("1");
		if(hasParent){
		  sql+="?,";
		}else{
		  sql+="null,";
		}
		sql+="?,";
	    // The creation time goes into the SQL text as a yyyy-MM-dd HH:mm:ss literal rather than as
	    // a bound value.
	    sql+="?,'"+createDate+"',?)";
		PreparedStatement ps = con.prepareStatement(sql);
		// idx walks the placeholders in order; the hasParent test below must mirror the one that
		// built the SQL, or every later value shifts by one.
		int idx = 1;
		ps.setString(idx++,newID.toString());
		ps.setString(idx++,district);
		ps.setBigDecimal(idx++,new BigDecimal(order.trim()));
		ps.setString(idx++,label);
		ps.setString(idx++,comment);
		ps.setString(idx++,type);
		if(hasParent){ps.setString(idx++,parent);}
		// Pointing a header's wtformuuid at itself is what lets getForm return the header along
		// with its nodes.
		if(type.equals("1")){
		  ps.setString(idx++,newID.toString());
		}else{
		  ps.setString(idx++,formuuid);
	    }
		ps.setString(idx++,createWho);
		ps.setString(idx++,createip);
		ps.executeUpdate();
		ps.close();
    }catch(Exception e){
      miscLogFile.logStackTrace("",getTitle(),"Error in insertNode 3: ",e.getStackTrace());
      Vector rowV = new Vector();
      rowV.add("Error trying to insert: "+e.getMessage());
      try{pd.addRow(rowV);}catch(Exception e1){}
    }
    return pd;
  }
  
//****************************************************************************
  private static PamsData updateNode(Connection con,HashMap param,secAdd sa){
    PamsData pd = new PamsData();
    Vector headerV = new Vector();
    headerV.add("error");
    pd.set_HEADER(headerV);
    try{
	    String wtuuid			= "";
		String order			= "";
		String label			= "";
		String comment			= "";
		String type				= "";
		String changeWho		= sa.getUserName();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String changeDate		= sdf.format(new java.util.Date());		
		String changeip			= "";
		try{
		  wtuuid			= StringUtil.scrub((String)param.get("uuid"));
		  order				= StringUtil.scrub((String)param.get("order"));
		  label				= StringUtil.scrub((String)param.get("label"));
		  comment			= StringUtil.scrub((String)param.get("comment"));
		  type				= StringUtil.scrub((String)param.get("type"));
		  changeip			= StringUtil.scrub((String)param.get("ip"));
		}catch(Exception e1){
		  miscLogFile.logStackTrace("",getTitle(),"Error in updateNode 1: ",e1.getStackTrace());
		  Vector rowV = new Vector();
		  rowV.add("Error loading parameters: "+e1.getMessage());
		  pd.addRow(rowV);
		  return pd;
		}
		// Same rule as insertNode: a blank order becomes 0, and a non-numeric order fails as an
		// update error.
		if(order.equals("")){order="0";}
	    PCLDataLink dlink = new PCLDataLink(con);
		// The change time is spliced into the SQL text; the other seven values are bound in the
		// order set below.
		String sql = "update walkthru set wtorder=?,wtlabel=?,wtcomment=?,wttype=?"+",wtchangewho=?,wtchangedate='"+changeDate+"',wtchangeip=?"+" where wtuuid=?";
		PreparedStatement ps = con.prepareStatement(sql);
		ps.setBigDecimal(1,new BigDecimal(order.trim()));
		ps.setString(2,label);
		ps.setString(3,comment);
		ps.setString(4,type);
		ps.setString(5,changeWho);
		ps.setString(6,changeip);
		ps.setString(7,wtuuid);
		ps.executeUpdate();
		ps.close();
    }catch(Exception e){
      miscLogFile.logStackTrace("",getTitle(),"Error in updateNode 2: ",e.getStackTrace());
      Vector rowV = new Vector();
      rowV.add("Error trying to update: "+e.getMessage());
      try{pd.addRow(rowV);}catch(Exception e1){}
    }
    return pd;
  }
  
//****************************************************************************
  private static PamsData deleteNode(Connection con,HashMap param,secAdd sa){
    PamsData pd = new PamsData();
    Vector headerV = new Vector();
    headerV.add("error");
    pd.set_HEADER(headerV);
    try{
      String delUUID = StringUtil.scrub((String)param.get("uuid"));
      String sqlKids = "select * from walkthru where wtparentuuid = ?";
      String sqlDel = "delete from walkthru where wtuuid=?";
      if(!delUUID.equals("")){
        PCLDataLink dlink = new PCLDataLink(con);
        PreparedStatement psKids = con.prepareStatement(sqlKids,ResultSet.TYPE_SCROLL_INSENSITIVE,ResultSet.CONCUR_READ_ONLY);
        psKids.setString(1,delUUID);
        ResultSet rs = psKids.executeQuery();
        // delete the children first, stop on the first error
        if(rs.first()){
          rs.beforeFirst();
          while(rs.next()){
            String kidUUID = StringUtil.scrub(rs.getString("wtuuid"));
            // The recursive call reads its target from param, so this overwrites the caller's uuid
            // entry. This node is still deleted through the local delUUID, but afterwards param
            // holds a descendant's uuid.
            param.put("uuid",kidUUID);
            pd = deleteNode(con,param,sa);
            // A child result with a row is an error and is returned at once. This node and its
            // remaining children are then not deleted, while children already removed stay
            // removed.
            if(pd.first()){return pd;}
          }
        }
        // Reached only after every child came back empty.
        PreparedStatement psDel = con.prepareStatement(sqlDel);
        psDel.setString(1,delUUID);
        psDel.executeUpdate();
        psDel.close();
      }
    }catch(Exception e){
      miscLogFile.logStackTrace("",getTitle(),"Error in deleteNode 1: ",e.getStackTrace());
      Vector rowV = new Vector();
      rowV.add("Error trying to delete: "+e.getMessage());
      try{pd.addRow(rowV);}catch(Exception e1){}
    }      	
    return pd;
  }
  
  /**
   * Loads the resource rows for one staff member, school, district and year, sorted by period, and
   * adds a semesters column. A blank year falls back to sa's current year. With no matching rows
   * the PamsData is empty and has no semesters header.
   */
  private static PamsData getMSRecords(Connection con,HashMap param, secAdd sa){
    PamsData pd = new PamsData();
    try{
      String staffnum    =       StringUtil.scrub((String)param.get("staffnum"));
      String year        =       StringUtil.scrub((String)param.get("year"));
      String district    =       StringUtil.scrub((String)param.get("district"));
      String school      =       StringUtil.scrub((String)param.get("school"));
      if(year.equals("")){year = sa.getCurrentYear();}
      PCLDataLink dlink  = new PCLDataLink(con);
      String sql         = "select * from resource where reyear=? and redistrict=? and reschool=? and restaffnum=? order by reperiod";
      PreparedStatement ps = con.prepareStatement(sql,ResultSet.TYPE_SCROLL_INSENSITIVE,ResultSet.CONCUR_READ_ONLY);
      ps.setString(1,year);
      ps.setString(2,district);
      ps.setString(3,school);
      ps.setString(4,staffnum);
      ResultSet rs       = ps.executeQuery();
      if(rs.first()){
        rs.beforeFirst();
        pd               = miscRS2PD.miscRS2PD(rs);
        // The header gains its new column before any row is extended, so each row's appended
        // semester string lines up with it.
        pd.get_HEADER().add("semesters");
        if(pd.first()){
          pd.beforeFirst();
          while(pd.next()){
            String semester = "";
            // Each flag equal to Y adds its label. For example, resemester Y and resemester3 Y
            // build S1,S3, which the trailing-comma trim turns into S1,S3; no flags leave an empty
            // string.
            if(StringUtil.scrub(pd.getString("resemester")).equals("Y")){semester+="S1,";}
            if(StringUtil.scrub(pd.getString("resemester2")).equals("Y")){semester+="S2,";}
            if(StringUtil.scrub(pd.getString("resemester3")).equals("Y")){semester+="S3,";}
            if(StringUtil.scrub(pd.getString("resemester4")).equals("Y")){semester+="S4,";}
            if(semester.endsWith(",")){semester = semester.substring(0,semester.length()-1);}
            Vector data           = pd.getRow();
            data.add(semester);
          }
        }
      }
    }catch(Exception e){miscLogFile.logStackTrace("",getTitle(),"Error in getMSRecords 1: ",e.getStackTrace());}
    return pd;
  }
  
  /**
   * Either inserts a fresh set of walkresults rows or publishes rows saved earlier, depending on
   * whether savedRecnums is blank. The answer has the columns result and recnums, holding an alert
   * code and a comma list of record numbers. Any exception replaces the header with a single error
   * column holding the message.
   */
  private static PamsData saveRatings(Connection con,HashMap param, secAdd sa){
     PCLDataLink dlink         = new PCLDataLink(con);
     PamsData pd               = new PamsData();
     pd.get_HEADER().add("result");
     pd.get_HEADER().add("recnums");
     try{
       // get the params
       String section          = StringUtil.scrub((String)param.get("section"));
       String staffid          = StringUtil.scrub((String)param.get("staffid"));
       String district         = StringUtil.scrub((String)param.get("district"));
       String school           = StringUtil.scrub((String)param.get("school"));
       String year             = StringUtil.scrub((String)param.get("year"));
       boolean publish         = true;
       // publish is true only when the parameter is a Boolean true; a missing or non-Boolean value
       // throws and sets it false.
       try{publish             = ((Boolean)param.get("publish")).booleanValue();}catch(Exception e){publish = false;}
       HashMap componentHM     = (HashMap)param.get("componentHM");
       HashMap componentRatingHM = (HashMap)param.get("componentRatingHM");
       HashMap componentCommentHM = (HashMap)param.get("componentCommentHM");
       String savedRecnums     = StringUtil.scrub((String)param.get("savedRecnums"));
       String user             = sa.getUserName();
       String evalid           = sa.getStaffID();
       String ip               = StringUtil.scrub((String)param.get("ip"));
       if(savedRecnums.equals("")){
         String recnums            = "";
	     // go through and build a sql statement for each object
	     Iterator it = componentHM.keySet().iterator();
	     while(it.hasNext()){
	       String componentUUID = StringUtil.scrub((String)it.next());
	       String attrib        = StringUtil.scrub((String)componentHM.get(componentUUID));
	       String rating        = StringUtil.scrub((String)componentRatingHM.get(componentUUID));
	       String comment       = StringUtil.scrub((String)componentCommentHM.get(componentUUID));
	       UUID newUUID = UUID.randomUUID();
	       String sql = "insert into walkresults (wruuid,wrdistrict,wrschool,wryear,wrsection,wrrating,wrcomment,wrattrib,wrcreatewho,wrcreateip,wrcreatedate,wrevalid,wrstaffid,wrcontentuuid, wrpublish) ";
	       // The returning clause makes the insert hand back the new row's recnum as a result set,
	       // which is why executeQuery is used. The create date is spliced in as Date.toString()
	       // text.
	       sql = sql + " values (?,?,?,?,?,?,?,?"+ ",?,?,'"+new java.util.Date()+"',?,?,?, ?) returning recnum ";
	       PreparedStatement ps = con.prepareStatement(sql,ResultSet.TYPE_SCROLL_INSENSITIVE,ResultSet.CONCUR_READ_ONLY);
	       ps.setString(1,newUUID.toString());
	       ps.setString(2,district);
	       ps.setString(3,school);
	       ps.setString(4,year);
	       ps.setString(5,section);
	       ps.setString(6,rating);
	       ps.setString(7,comment);
	       ps.setString(8,attrib);
	       ps.setString(9,user);
	       ps.setString(10,ip);
	       ps.setString(11,evalid);
	       ps.setString(12,staffid);
	       ps.setString(13,componentUUID);
	       ps.setBoolean(14,publish);
	       ResultSet rs = ps.executeQuery();
	       if(rs.first()){
	         String recnum = rs.getString("recnum");
	         // Builds a list such as 41,42,43, the same comma format the publish branch below
	         // parses.
	         if(recnums.equals("")){
	           recnums = recnum;
	         }else{
	           recnums = recnums+","+recnum;
	         }
	       }
	     }
	     Vector rowV = new Vector();
	     if(publish){
	       rowV.add("m001790"); // alert parameter for completed
	     }else{
	       rowV.add("m001788"); // alert parameter for saved
	     }
	     rowV.add(recnums);
	     pd.addRow(rowV);
	   }else{
	     if(!savedRecnums.equals("")){ // just for sanity
	       // attempting to publish a set of previous wr's
		   if(publish){
	         Vector recnumV = new Vector();
	         // Blank pieces are skipped, and every other piece must parse as a long or the whole
	         // save falls into the error header. For example, "12, 15," becomes [12, 15] and the
	         // two placeholders ?,?.
	         String[] parts = savedRecnums.split(",");
	         for(int i=0;i<parts.length;i++){
	           String part = parts[i].trim();
	           if(!part.equals("")){recnumV.add(Long.valueOf(part));}
	         }
	         StringBuffer marks = new StringBuffer();
	         for(int i=0;i<recnumV.size();i++){
	           if(i>0){marks.append(",");}
	           marks.append("?");
	         }
	         // Only rows created today or later are published; older record numbers in the list
	         // are left unchanged without any error.
	         String sql1 = "update walkresults set wrpublish = true where wrcreatedate >= current_date and recnum in ("+marks.toString()+") ";
	         PreparedStatement ps1 = con.prepareStatement(sql1);
	         for(int i=0;i<recnumV.size();i++){
	           ps1.setLong(i+1,((Long)recnumV.get(i)).longValue());
	         }
	         ps1.executeUpdate();
	         ps1.close();
	         Vector rowV = new Vector();
	         rowV.add("m001789"); // alert parameter for completed
	         rowV.add(savedRecnums);
	         pd.addRow(rowV);
	       }
	     }
	   } 
     }catch(Exception e){
       miscLogFile.logStackTrace("",getTitle(),"save error: ",e.getStackTrace()); 
       // The error header replaces result and recnums, so callers can tell a failure by the column
       // name.
       Vector headerErr = new Vector();
   	   headerErr.add("error");    
   	   pd.set_HEADER(headerErr);  
   	   Vector rowE = new Vector(); 
   	   rowE.add(e.getMessage());  
	   try{pd.addRow(rowE);}catch(Exception ee){ee.printStackTrace();}
     }
     return pd;
  }

  /**
   * Tag passed to every log call so that entries show which class wrote them.
   */
  private static String getTitle(){
    String title = " <peTeacherWalkThruLogic> ";
    return title;
  }
}
