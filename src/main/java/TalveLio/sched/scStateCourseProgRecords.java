/*
 * Reads course rows from the coursestate table through a PCLDataLink, and offers helpers that
 * delete or insert rows there and format string values for fixed-width output.
 * getStateCourseCodeCat runs showStates and turns each row into a [cocode, cocat] pair. showStates
 * accepts a caller-supplied ORDER BY list only if every comma-separated term matches ORDER_TERM,
 * and throws otherwise. The string fields default to empty and are read and written only through
 * plain getters and setters; no method here loads them from a query.
 */
package TalveLio.sched;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;

import java.sql.Connection;
import java.sql.ResultSet;
import java.util.Vector;
import java.util.regex.Pattern;

public class scStateCourseProgRecords
{

	/**
	 * Matches one ORDER BY term, ignoring case: a column name, optionally qualified by one table
	 * name, or a column position number. It may be followed by ASC or DESC and then by NULLS FIRST
	 * or NULLS LAST. For example, c.cocode desc nulls last and 2 match, but cocode(1) or any text
	 * containing a semicolon does not.
	 */
	private static final Pattern ORDER_TERM = Pattern.compile(
			"(?i)(?:(?:[a-z_][a-z0-9_]*\\.)?[a-z_][a-z0-9_]*|\\d+)(?:\\s+(?:asc|desc))?(?:\\s+nulls\\s+(?:first|last))?");

	/**
	 * Every field starts as the empty string, so a getter returns an empty string rather than null
	 * until a setter stores null.
	 */
	String recnum = "";
	String colength = "";
	String cofile = "";
	String coyear = "";
	String cocode = "";
	String coacadarea = "";
	String cocorstate = "";
	String cocorlocal = "";
	String comaxload = "";
	String coteacert = "";
	String codblcert = "";
	String cocat = "";
	String covoed = "";
	String cocoop = "";
	String coinstminpk3 = "";
	String coinstmin46 = "";
	String coinstmin78 = "";
	String coexc68 = "";
	String cociparea = "";
	String comisc = "";
	String coschool = "";
	String codistrict = "";
	String cochar0 = "";
	String cochar1 = "";
	String cochar2 = "";
	String cochar3 = "";
	String cochar4 = "";
	String cochar5 = "";
	String cochar6 = "";
	String cochar7 = "";
	String cochar8 = "";
	String cochar9 = "";
	String cocvrcourse = "";
	String cofivepoint = "";
	String comaxcredit = "";
	String coexponlycredit = "";

	/**
	 * The connection argument is not kept. Queries use the PCLDataLink passed to each method
	 * instead.
	 */
	public scStateCourseProgRecords(Connection inconn) throws Exception
	{

	}

	public Vector getStateCourseCodeCat(String orderby,PCLDataLink dlink) throws Exception
	{
		Vector stateV = new Vector(1, 1);
		if(orderby == null)
		{
			orderby = "";
		}
		// A null or blank order argument means no ORDER BY clause, and row order is then left to
		// the database.
		orderby = orderby.trim();
		ResultSet stRS = showStates(orderby,dlink);
		// first() returns false on an empty result, so no rows gives an empty vector. Under JDBC,
		// first() needs a scrollable result set.
		if(stRS != null && stRS.first())
		{
			do
			{
				String codeS = StringUtil.scrub(stRS.getString("cocode"));
				String catS = StringUtil.scrub(stRS.getString("cocat"));
				// Each row becomes a two-element vector, with the code at index 0 and the category
				// at index 1.
				Vector rV = new Vector(1, 1);
				rV.addElement(codeS);
				rV.addElement(catS);
				stateV.add(rV);
				rV = null;
			} while(stRS.next());
		}
		if(stateV == null)
		{
			stateV = new Vector(1, 1);
		}
		return stateV;
	}

	public ResultSet showStates(String orderby, PCLDataLink dlink) throws Exception{

		if(orderby == null)
		{
			orderby = "";
		}
		orderby = orderby.trim();

		// Twenty columns are selected; coschool, codistrict, recnum and the cochar columns are not
		// among them.
		String selS = "SELECT coyear, cocode, coacadarea, cocorstate, " + " cocorlocal, comaxload, coteacert, codblcert, cocat,"
				+ " covoed, cocoop,  coinstminpk3, coinstmin46, coinstmin78"
				+ ", coexc68, cociparea, cocvrcourse,cofivepoint, comaxcredit, coexponlycredit " + " FROM coursestate";
		if(!orderby.equals(""))
		{
			// The order text is appended to the SQL as it stands, so it is checked first. An
			// invalid list throws before any query runs.
			if(!isOrderByList(orderby))
			{
				throw new Exception("Invalid order by clause: " + orderby);
			}
			selS += " order by " + orderby;
		}
		return dlink.executeQuery(selS, false);
	}

	private static boolean isOrderByList(String orderby)
	{
		// The -1 limit keeps empty pieces, so inputs such as cocode, or a,,b contain an empty term
		// that fails the pattern. Each term is trimmed, so spaces around commas are allowed.
		for(String term : orderby.split(",", -1))
		{
			if(!ORDER_TERM.matcher(term.trim()).matches())
			{
				return false;
			}
		}
		return true;
	}
	
	
	public void deletex99(PCLDataLink dlink) throws Exception{
		// Rows with coschool x99 are the marker rows that testForCourseStateRec inserts, and this
		// removes all of them.
		String sqlS = "delete from coursestate where coschool = 'x99'";
		dlink.executeUpdate(sqlS, false);		
	}
	
	public void testForCourseStateRec(PCLDataLink dlink) throws Exception{
		// Inserts one marker row with coschool x99, cochar0 scprogrecs and the database's current
		// date in cochar1. The other columns are left to the table's defaults.
		String sqlS = "insert into coursestate (coschool,cochar0,cochar1) values " +
		"('x99','scprogrecs',current_date)";
		dlink.executeUpdate(sqlS, false);
	}
	
	public void deleteAllFromCoursestate(PCLDataLink dlink) throws Exception{
		// There is no WHERE clause, so every coursestate row is removed, marker rows included.
		String sqlS = "delete from coursestate";
		dlink.executeUpdate(sqlS, false);				
	}
	

	public String getFormatBool(String Field) throws Exception
	{
		// The check ignores case: n or N becomes a single space, and any other value comes back
		// unchanged. A null Field throws NullPointerException.
		if(Field.equalsIgnoreCase("n"))
		{
			return (" ");
		}
		else
		{
			return (Field);
		}
	}

	public String getFormatInt(String Field) throws Exception
	{
		// Only the exact text 0 is blanked; 00 or 0.0 pass through unchanged. A null Field throws
		// NullPointerException.
		if(Field.equals("0"))
		{
			return (" ");
		}
		else
		{
			return (Field);
		}
	}

	public String CutLineR(String valueS, int cut) throws Exception
	{
		// Trims, then pads on the right with spaces or truncates, so the result has exactly cut
		// characters. For example, ab with cut 4 gives "ab  ", and abcdef with cut 4 gives abcd. A
		// negative cut throws StringIndexOutOfBoundsException from substring.
		valueS = valueS.trim();
		int length = valueS.length();
		for(int i = 0; i < (cut - length); i++)
		{
			valueS += " ";
		}
		if(valueS.length() > cut)
		{
			valueS = valueS.substring(0, cut);
		}
		return valueS;
	}

	public String truncvals(String instrS, int inlenI) throws Exception
	{
		// Unlike CutLineR, this never pads and accepts null. Null, blank text or a length below 1
		// all give the empty string. Otherwise the trimmed text is cut to at most inlenI
		// characters, so "  hello " with 3 gives hel.
		if(instrS == null)
		{
			instrS = "";
		}
		instrS = instrS.trim();
		if(instrS.equals(""))
		{
			return "";
		}
		if(inlenI < 1)
		{
			return "";
		}
		if(instrS.length() <= inlenI)
		{
			return instrS;
		}
		instrS = instrS.substring(0, inlenI);
		return instrS;
	}

	public String getValue(String Field, ResultSet CentralQuery) throws Exception
	{

		String valueS = "";
		try
		{
			// A failure while reading the column is printed, not thrown, so the caller gets the
			// empty string instead of an exception.
			valueS = StringUtil.scrub(CentralQuery.getString(Field));
		}
		catch(Exception getval)
		{
			getval.printStackTrace();
		}
		;
		return (valueS);

	}

	/**
	 * The accessors below read and write the fields directly, with no trimming, scrubbing or
	 * validation.
	 */
	public String getCoacadarea()
	{
		return coacadarea;
	}

	public void setCoacadarea(String coacadarea)
	{
		this.coacadarea = coacadarea;
	}

	public String getCocat()
	{
		return cocat;
	}

	public void setCocat(String cocat)
	{
		this.cocat = cocat;
	}

	public String getCochar0() {
		return cochar0;
	}

	public void setCochar0(String cochar0) {
		this.cochar0 = cochar0;
	}

	public String getCochar1() {
		return cochar1;
	}

	public void setCochar1(String cochar1) {
		this.cochar1 = cochar1;
	}

	public String getCochar2() {
		return cochar2;
	}

	public void setCochar2(String cochar2) {
		this.cochar2 = cochar2;
	}

	public String getCochar3() {
		return cochar3;
	}

	public void setCochar3(String cochar3) {
		this.cochar3 = cochar3;
	}

	public String getCochar4() {
		return cochar4;
	}

	public void setCochar4(String cochar4) {
		this.cochar4 = cochar4;
	}

	public String getCochar5() {
		return cochar5;
	}

	public void setCochar5(String cochar5) {
		this.cochar5 = cochar5;
	}

	public String getCochar6() {
		return cochar6;
	}

	public void setCochar6(String cochar6) {
		this.cochar6 = cochar6;
	}

	public String getCochar7() {
		return cochar7;
	}

	public void setCochar7(String cochar7) {
		this.cochar7 = cochar7;
	}

	public String getCochar8() {
		return cochar8;
	}

	public void setCochar8(String cochar8) {
		this.cochar8 = cochar8;
	}

	public String getCochar9() {
		return cochar9;
	}

	public void setCochar9(String cochar9) {
		this.cochar9 = cochar9;
	}

	public String getCociparea()
	{
		return cociparea;
	}

	public void setCociparea(String cociparea)
	{
		this.cociparea = cociparea;
	}

	public String getCocode()
	{
		return cocode;
	}

	public void setCocode(String cocode)
	{
		this.cocode = cocode;
	}

	public String getCocoop()
	{
		return cocoop;
	}

	public void setCocoop(String cocoop)
	{
		this.cocoop = cocoop;
	}

	public String getCocorlocal()
	{
		return cocorlocal;
	}

	public void setCocorlocal(String cocorlocal)
	{
		this.cocorlocal = cocorlocal;
	}

	public String getCocorstate()
	{
		return cocorstate;
	}

	public void setCocorstate(String cocorstate)
	{
		this.cocorstate = cocorstate;
	}

	public String getCodblcert()
	{
		return codblcert;
	}

	public void setCodblcert(String codblcert)
	{
		this.codblcert = codblcert;
	}

	public String getCodistrict()
	{
		return codistrict;
	}

	public void setCodistrict(String codistrict)
	{
		this.codistrict = codistrict;
	}

	public String getCoexc68()
	{
		return coexc68;
	}

	public void setCoexc68(String coexc68)
	{
		this.coexc68 = coexc68;
	}

	public String getCofile()
	{
		return cofile;
	}

	public void setCofile(String cofile)
	{
		this.cofile = cofile;
	}

	public String getCoinstmin46()
	{
		return coinstmin46;
	}

	public void setCoinstmin46(String coinstmin46)
	{
		this.coinstmin46 = coinstmin46;
	}

	public String getCoinstmin78()
	{
		return coinstmin78;
	}

	public void setCoinstmin78(String coinstmin78)
	{
		this.coinstmin78 = coinstmin78;
	}

	public String getCoinstminpk3()
	{
		return coinstminpk3;
	}

	public void setCoinstminpk3(String coinstminpk3)
	{
		this.coinstminpk3 = coinstminpk3;
	}

	public String getColength()
	{
		return colength;
	}

	public void setColength(String colength)
	{
		this.colength = colength;
	}

	public String getComaxload()
	{
		return comaxload;
	}

	public void setComaxload(String comaxload)
	{
		this.comaxload = comaxload;
	}

	public String getComisc()
	{
		return comisc;
	}

	public void setComisc(String comisc)
	{
		this.comisc = comisc;
	}

	public String getCoschool()
	{
		return coschool;
	}

	public void setCoschool(String coschool)
	{
		this.coschool = coschool;
	}

	public String getCoteacert()
	{
		return coteacert;
	}

	public void setCoteacert(String coteacert)
	{
		this.coteacert = coteacert;
	}

	public String getCovoed()
	{
		return covoed;
	}

	public void setCovoed(String covoed)
	{
		this.covoed = covoed;
	}

	public String getCoyear()
	{
		return coyear;
	}

	public void setCoyear(String coyear)
	{
		this.coyear = coyear;
	}

	/**
	 * recnum has no column in the showStates query; it holds only what a caller sets.
	 */
	public String getRecnum()
	{
		return recnum;
	}

	public void setRecnum(String recnum)
	{
		this.recnum = recnum;
	}

	/**
	 * @return the cocvrcourse
	 */
	public String getCocvrcourse() {
		return cocvrcourse;
	}

	/**
	 * @param cocvrcourse the cocvrcourse to set
	 */
	public void setCocvrcourse(String cocvrcourse) {
		this.cocvrcourse = cocvrcourse;
	}

	/**
	 * @return the cofivepoint
	 */
	public String getCofivepoint() {
		return cofivepoint;
	}

	/**
	 * @param cofivepoint the cofivepoint to set
	 */
	public void setCofivepoint(String cofivepoint) {
		this.cofivepoint = cofivepoint;
	}

	/**
	 * @return the comaxcredit
	 */
	public String getComaxcredit() {
		return comaxcredit;
	}

	/**
	 * @param comaxcredit the comaxcredit to set
	 */
	public void setComaxcredit(String comaxcredit) {
		this.comaxcredit = comaxcredit;
	}

	/**
	 * @return the coexponlycredit
	 */
	public String getCoexponlycredit() {
		return coexponlycredit;
	}

	/**
	 * @param coexponlycredit the coexponlycredit to set
	 */
	public void setCoexponlycredit(String coexponlycredit) {
		this.coexponlycredit = coexponlycredit;
	}


}
