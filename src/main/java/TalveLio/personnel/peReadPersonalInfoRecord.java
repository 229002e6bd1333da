/*
 * Queries the personalinfo table by an optional district and staff id, and holds personal-info
 * fields with plain getters and setters. The constructor that takes a Connection creates dlink for
 * the query. The no-argument constructor leaves dlink null, so setDlink must be called before
 * readPersonalInfoRecordByDistAndId, or prepareStatement throws a NullPointerException.
 */
package TalveLio.personnel;

import TalveLio.misc.PCLDataLink;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

public class peReadPersonalInfoRecord {
	
	PCLDataLink dlink;
	
	String recnum="";
	String pedistrict="";
	String pessn="";
	String pesid="";
	String pefirstname="";
	String pelastname="";
	String pemiddlename="";
	String pegensuffix="";
	
	Connection conn=null;

public peReadPersonalInfoRecord(Connection inconn) {
	
	 dlink=new PCLDataLink(inconn);
	
}

public peReadPersonalInfoRecord() {
	
}

/**
 * This method returns the personalinfo records by district and staffid.
 * The districtS and staffidS both can be '' which returns all records.
 * If either is set to a value then it is used in the query, otherwise it is not used.
 * The caller can pass in a csv of elements to retrieve, otherwise SELECT * is used.
 * 
 * @param elementsS
 * @param orderbyS
 * @param districtS
 * @param staffidS
 * @return
 */
public ResultSet readPersonalInfoRecordByDistAndId(String elementsS, String orderbyS, String districtS, String staffidS) throws Exception{
	
	ResultSet returnRS=null;
	
	
	if (elementsS==null) {elementsS="";}
	elementsS=elementsS.trim();
	if (elementsS.equals("")) {
		
		elementsS="*";
	}
	
	if (districtS==null) {districtS="";}
	districtS=districtS.trim();
	
	if (staffidS==null) {staffidS="";}
	staffidS=staffidS.trim();
	
	if (orderbyS==null) {orderbyS="";}
	
	
	String selS="select "+elementsS+" from personalinfo ";
	
	
	if (!districtS.equals("")) {
		
		selS=selS+" where pedistrict=? ";
	}
	
	// The staff filter is joined with "and" when the district filter has already added a where
	// clause; otherwise it starts the where clause itself.
	if (!staffidS.equals("")) {
		
		if (selS.indexOf("where")>-1) {
			selS=selS+" and pesid=? ";	
		}
		else {
			selS=selS+" where pesid=? ";
		}	
	}
	
	if (!orderbyS.equals("")) {
		
		selS=selS+" order by "+orderbyS;
	}
	
	PreparedStatement rPS=dlink.prepareStatement(selS,true);
	
	// Binding order matches clause order: the district takes index 1, and the staff id takes index
	// 1 or 2 depending on whether a district was given.
	int ndxI=1;
	
	if (!districtS.equals("")) {
		
		rPS.setString(ndxI, districtS);
		ndxI++;
	}
	
	if (!staffidS.equals("")) {
		
		rPS.setString(ndxI, staffidS);
		ndxI++;
	}
	
	 // The returned ResultSet and its statement are left open for the caller.
	 returnRS=rPS.executeQuery();
				
return returnRS;
}

public PCLDataLink getDlink() {
	return dlink;
}

public void setDlink(PCLDataLink dlink) {
	this.dlink = dlink;
}

public String getPedistrict() {
	return pedistrict;
}

public void setPedistrict(String pedistrict) {
	this.pedistrict = pedistrict;
}

public String getPefirstname() {
	return pefirstname;
}

public void setPefirstname(String pefirstname) {
	this.pefirstname = pefirstname;
}

public String getPegensuffix() {
	return pegensuffix;
}

public void setPegensuffix(String pegensuffix) {
	this.pegensuffix = pegensuffix;
}

public String getPelastname() {
	return pelastname;
}

public void setPelastname(String pelastname) {
	this.pelastname = pelastname;
}

public String getPemiddlename() {
	return pemiddlename;
}

public void setPemiddlename(String pemiddlename) {
	this.pemiddlename = pemiddlename;
}

public String getPesid() {
	return pesid;
}

public void setPesid(String pesid) {
	this.pesid = pesid;
}

public String getPessn() {
	return pessn;
}

public void setPessn(String pessn) {
	this.pessn = pessn;
}

public String getRecnum() {
	return recnum;
}

public void setRecnum(String recnum) {
	this.recnum = recnum;
}
	
}
