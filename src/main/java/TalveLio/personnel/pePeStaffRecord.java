/*
 * Holds one row of the pestaff table as plain fields with getters and setters, and queries that
 * table through a PCLDataLink built from a JDBC Connection. readPestaffRecord builds a select
 * statement from an optional column list, optional filters and an optional ordering, binds the
 * filter values as parameters and returns the ResultSet to the caller. The query does not fill
 * this object's fields; values reach them only through the setters. The query needs the link, so
 * only an instance made with the Connection constructor can run it.
 */
package TalveLio.personnel;

import TalveLio.misc.PCLDataLink;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

public class pePeStaffRecord{

   
    /**
     * Text fields start as empty strings, so their getters return "" rather than null until a
     * setter stores something else.
     */
    String recnum="";
    String sabbatical="";
    String schoolyr="";
    String salaryreductcode="";
    String emptype="";
    String contractday="";
    String  pschangewhotext="" ;
    String  pschangedatetimestamp="" ;
    String  pschangeversiontext="" ;
    String  pschangeiptext="" ;
    String  pscreatewhotext="" ;
    String  pscreatedatetimestamp="" ;
    String  pscreateversiontext="" ;
    String  pscreateiptext="" ;




          /**
           * Numeric fields start at 0, so nothing here tells a stored 0 apart from a value that
           * was never set.
           */
          int personalrec=0;
          int expyr=0;
          int pip=0;
          int totalsalary=0;
          int minute=0;

                  /**
                   * Set only by the Connection constructor; after the no-argument constructor it
                   * stays null.
                   */
                  PCLDataLink dlink;


    public pePeStaffRecord(Connection inconn) {
        this.dlink=new PCLDataLink(inconn);
    }

    /**
     * Leaves dlink null, which suits use as a plain value holder; calling readPestaffRecord on
     * such an instance throws a NullPointerException at the prepareStatement call.
     */
    public pePeStaffRecord() {

    }
    /**
     * Null or blank columns become "*", and blank filters or ordering add no clause. Filter values
     * are bound as string parameters, while the column list and ordering are placed into the SQL
     * text as given.
     */
    public ResultSet readPestaffRecord(String elementsS,String orderbyS,String personalrecS,String schoolyrS)
        throws Exception{

        ResultSet returnRS=null;

        // The column list is trimmed and then defaulted to "*", so the statement always names
        // something to select.
        if(elementsS==null)elementsS="";
        elementsS=elementsS.trim();
        if(elementsS.equals(""))elementsS="*";

        if(personalrecS==null)personalrecS="";
        personalrecS=personalrecS.trim();
        if(schoolyrS==null)schoolyrS="";
        schoolyrS=schoolyrS.trim();
        if(orderbyS==null)orderbyS="";

        String selS="select "+elementsS+" from pestaff ";
        // Example: with elementsS "", personalrecS "12", schoolyrS " " and orderbyS "recnum", the
        // text becomes "select * from pestaff  where personalrec=?  order by recnum", and one
        // parameter is bound at index 1.
        if(!personalrecS.equals(""))selS+=" where personalrec=? ";
        if(!schoolyrS.equals("")){
            // Uses "and" when the personalrec filter has already opened a where clause, and
            // otherwise opens one; the search covers the whole statement text built so far.
            if(selS.indexOf("where",0)>-1){
               selS+=" and schoolyr=? ";
            } else {
               selS+=" where schoolyr=? ";
            }
        }
        if(!orderbyS.equals(""))selS+=" order by "+orderbyS;

        PreparedStatement rPS=this.dlink.prepareStatement(selS,true);

        // Parameters are bound in the same order their placeholders were appended, with ndxI
        // counting positions from 1. If the clauses above are reordered, these bindings must be
        // reordered to match.
        int ndxI=1;
        if(!personalrecS.equals("")){
            rPS.setString(ndxI,personalrecS);
            ndxI++;
        }
        if(!schoolyrS.equals("")){
            rPS.setString(ndxI,schoolyrS);
            ndxI++;
        }
        // The ResultSet comes back positioned before its first row; the caller steps through it.
        returnRS=rPS.executeQuery();
        return returnRS;
    }


    /**
     * @return the contractday
     */
    public String getContractday() {
        // None of the accessors validate or convert anything: strings are stored as passed,
        // including null, and ints are stored as given.
        return contractday;
    }

    /**
     * @param contractday the contractday to set
     */
    public void setContractday(String contractday) {
        this.contractday = contractday;
    }

    /**
     * @return the emptype
     */
    public String getEmptype() {
        return emptype;
    }

    /**
     * @param emptype the emptype to set
     */
    public void setEmptype(String emptype) {
        this.emptype = emptype;
    }

    /**
     * @return the expyr
     */
    public int getExpyr() {
        return expyr;
    }

    /**
     * @param expyr the expyr to set
     */
    public void setExpyr(int expyr) {
        this.expyr = expyr;
    }

    /**
     * @return the minute
     */
    public int getMinute() {
        return minute;
    }

    /**
     * @param minute the minute to set
     */
    public void setMinute(int minute) {
        this.minute = minute;
    }

    /**
     * @return the personalrec
     */
    public int getPersonalrec() {
        return personalrec;
    }

    /**
     * @param personalrec the personalrec to set
     */
    public void setPersonalrec(int personalrec) {
        // personalrec is an int here, but readPestaffRecord takes its personalrec filter as a
        // String and binds it with setString, so callers pass the number's text form.
        this.personalrec = personalrec;
    }

    /**
     * @return the pip
     */
    public int getPip() {
        return pip;
    }

    /**
     * @param pip the pip to set
     */
    public void setPip(int pip) {
        this.pip = pip;
    }

    /**
     * @return the pschangedatetimestamp
     */
    public String getPschangedatetimestamp() {
        return pschangedatetimestamp;
    }

    /**
     * @param pschangedatetimestamp the pschangedatetimestamp to set
     */
    public void setPschangedatetimestamp(String pschangedatetimestamp) {
        this.pschangedatetimestamp = pschangedatetimestamp;
    }

    /**
     * @return the pschangeiptext
     */
    public String getPschangeiptext() {
        return pschangeiptext;
    }

    /**
     * @param pschangeiptext the pschangeiptext to set
     */
    public void setPschangeiptext(String pschangeiptext) {
        this.pschangeiptext = pschangeiptext;
    }

    /**
     * @return the pschangeversiontext
     */
    public String getPschangeversiontext() {
        return pschangeversiontext;
    }

    /**
     * @param pschangeversiontext the pschangeversiontext to set
     */
    public void setPschangeversiontext(String pschangeversiontext) {
        this.pschangeversiontext = pschangeversiontext;
    }

    /**
     * @return the pschangewhotext
     */
    public String getPschangewhotext() {
        return pschangewhotext;
    }

    /**
     * @param pschangewhotext the pschangewhotext to set
     */
    public void setPschangewhotext(String pschangewhotext) {
        this.pschangewhotext = pschangewhotext;
    }

    /**
     * @return the pscreatedatetimestamp
     */
    public String getPscreatedatetimestamp() {
        return pscreatedatetimestamp;
    }

    /**
     * @param pscreatedatetimestamp the pscreatedatetimestamp to set
     */
    public void setPscreatedatetimestamp(String pscreatedatetimestamp) {
        this.pscreatedatetimestamp = pscreatedatetimestamp;
    }

    /**
     * @return the pscreateiptext
     */
    public String getPscreateiptext() {
        return pscreateiptext;
    }

    /**
     * @param pscreateiptext the pscreateiptext to set
     */
    public void setPscreateiptext(String pscreateiptext) {
        this.pscreateiptext = pscreateiptext;
    }

    /**
     * @return the pscreateversiontext
     */
    public String getPscreateversiontext() {
        return pscreateversiontext;
    }

    /**
     * @param pscreateversiontext the pscreateversiontext to set
     */
    public void setPscreateversiontext(String pscreateversiontext) {
        this.pscreateversiontext = pscreateversiontext;
    }

    /**
     * @return the pscreatewhotext
     */
    public String getPscreatewhotext() {
        return pscreatewhotext;
    }

    /**
     * @param pscreatewhotext the pscreatewhotext to set
     */
    public void setPscreatewhotext(String pscreatewhotext) {
        this.pscreatewhotext = pscreatewhotext;
    }

    /**
     * @return the recnum
     */
    public String getRecnum() {
        return recnum;
    }

    /**
     * @param recnum the recnum to set
     */
    public void setRecnum(String recnum) {
        this.recnum = recnum;
    }

    /**
     * @return the sabbatical
     */
    public String getSabbatical() {
        return sabbatical;
    }

    /**
     * @param sabbatical the sabbatical to set
     */
    public void setSabbatical(String sabbatical) {
        this.sabbatical = sabbatical;
    }

    /**
     * @return the salaryreductcode
     */
    public String getSalaryreductcode() {
        return salaryreductcode;
    }

    /**
     * @param salaryreductcode the salaryreductcode to set
     */
    public void setSalaryreductcode(String salaryreductcode) {
        this.salaryreductcode = salaryreductcode;
    }

    /**
     * @return the schoolyr
     */
    public String getSchoolyr() {
        return schoolyr;
    }

    /**
     * @param schoolyr the schoolyr to set
     */
    public void setSchoolyr(String schoolyr) {
        // schoolyr is kept as a String, matching the schoolyrS filter that readPestaffRecord binds
        // with setString.
        this.schoolyr = schoolyr;
    }

    /**
     * @return the totalsalary
     */
    public int getTotalsalary() {
        return totalsalary;
    }

    /**
     * @param totalsalary the totalsalary to set
     */
    public void setTotalsalary(int totalsalary) {
        this.totalsalary = totalsalary;
    }
}
