/*
 * Loads one sponsor row, chosen by year, school and district, from a caller-supplied JDBC
 * connection into a SponsorRecord. The single method runs a parameterized query and reads only the
 * first matching row. It copies each column into the record through its setter, always as a
 * string. Callers still get a record back when nothing matches or an exception occurs, because
 * errors are only printed, so an unfilled record can mean either case.
 */
package TalveLio.sponsor;

import com.belbetec.PamsDataTypes.Types.SponsorRecord;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

/**
 * Holds no fields, so the method depends only on its arguments and the connection's state.
 */
public class SponsorUtil {
    
     /**
      * Uses the given connection without closing it, so the caller keeps ownership of it. Returns
      * a new record on every call that ends normally, filled only when a matching row was found.
      */
     public SponsorRecord getAllSponsorData(Connection con,String district,String school,String year) {
       // Created before the try block so the same object can be returned from both the success
       // path and the catch path.
       SponsorRecord sp = new SponsorRecord();
       String sql = "select * from sponsor where spyear = ? and spschool = ? and spdistrict = ?";
       // scrollable so that rs.first() is allowed
       try (PreparedStatement ps = con.prepareStatement(sql,ResultSet.TYPE_SCROLL_INSENSITIVE,ResultSet.CONCUR_READ_ONLY)) {
           // Binding follows the order of the placeholders in the SQL (year, school, district),
           // not the order of the method's parameters. Swapping these indexes would compare values
           // against the wrong columns and usually match nothing.
           ps.setString(1,year);
           ps.setString(2,school);
           ps.setString(3,district);
           // The result set is not listed in the try-with-resources. It is closed when the
           // statement closes at the end of the block, since closing a JDBC statement closes its
           // current result set.
           ResultSet rs = ps.executeQuery();
           
           // first() returns false on an empty result, so the record keeps its default state. With
           // two matching rows, only the first is copied, and without an ORDER BY clause the
           // database decides which row that is.
           if (rs.first()) {
               // getString returns null for an SQL NULL column, so any setter below may receive
               // null. Numeric-looking columns such as the spfloat ones are also read as text, in
               // the driver's string form.
               sp.setRecnum(rs.getString("recnum"));
                sp.setSpareafax(rs.getString("spareafax"));
                sp.setSpasrflag(rs.getString("spasrflag"));
                sp.setSpbuspartner(rs.getString("spbuspartner"));
                sp.setSpchar0(rs.getString("spchar0"));
                sp.setSpchar1(rs.getString("spchar1"));
                sp.setSpchar2(rs.getString("spchar2"));
                sp.setSpchar3(rs.getString("spchar3"));
                sp.setSpchar4(rs.getString("spchar4"));
                sp.setSpchar5(rs.getString("spchar5"));
                sp.setSpchar6(rs.getString("spchar6"));
                sp.setSpchar7(rs.getString("spchar7"));
                sp.setSpchar8(rs.getString("spchar8"));
                sp.setSpchar9(rs.getString("spchar9"));
                sp.setSpcitylimits(rs.getString("spcitylimits"));
                sp.setSpclosed(rs.getString("spclosed"));
                sp.setSpcongress(rs.getString("spcongress"));
                sp.setSpcounty(rs.getString("spcounty"));
                // District, school and year are taken from the stored row rather than from the
                // arguments, so the record shows the values exactly as the database holds them.
                sp.setSpdistrict(rs.getString("spdistrict"));
                sp.setSpestablished(rs.getString("spestablished"));
                sp.setSpfacilitytype(rs.getString("spfacilitytype"));
                sp.setSpfax(rs.getString("spfax"));
                sp.setSpfeeds(rs.getString("spfeeds"));
                sp.setSpfloat0(rs.getString("spfloat0"));
                sp.setSpfloat1(rs.getString("spfloat1"));
                sp.setSpfloat2(rs.getString("spfloat2"));
                sp.setSpfloat3(rs.getString("spfloat3"));
                sp.setSpfloat4(rs.getString("spfloat4"));
                sp.setSpfloat5(rs.getString("spfloat5"));
                sp.setSpfloat6(rs.getString("spfloat6"));
                sp.setSpfloat7(rs.getString("spfloat7"));
                sp.setSpfloat8(rs.getString("spfloat8"));
                sp.setSpfloat9(rs.getString("spfloat9"));
                sp.setSpgr0(rs.getString("spgr0"));
                sp.setSpgr1(rs.getString("spgr1"));
                sp.setSpgr2(rs.getString("spgr2"));
                sp.setSpgr3(rs.getString("spgr3"));
                sp.setSpgr4(rs.getString("spgr4"));
                sp.setSpgr5(rs.getString("spgr5"));
                sp.setSpgr6(rs.getString("spgr6"));
                sp.setSpgr7(rs.getString("spgr7"));
                sp.setSpgr8(rs.getString("spgr8"));
                sp.setSpgr9(rs.getString("spgr9"));
                sp.setSpgr10(rs.getString("spgr10"));
                sp.setSpgr11(rs.getString("spgr11"));
                sp.setSpgr12(rs.getString("spgr12"));
                sp.setSpgr13(rs.getString("spgr13"));
                sp.setSpgr14(rs.getString("spgr14"));
                sp.setSpgr15(rs.getString("spgr15"));
                sp.setSpgr16(rs.getString("spgr16"));
                sp.setSpgr17(rs.getString("spgr17"));
                sp.setSpgr18(rs.getString("spgr18"));
                sp.setSpgr19(rs.getString("spgr19"));
                sp.setSpgr20(rs.getString("spgr20"));
                sp.setSpgrpk(rs.getString("spgrpk"));
                sp.setSpgrpkinf(rs.getString("spgrpkinf"));
                sp.setSpgrpkse(rs.getString("spgrpkse"));
                sp.setSpgrse(rs.getString("spgrse"));
                sp.setSpicode(rs.getString("spicode"));
                sp.setSpifund(rs.getString("spifund"));
                sp.setSplastflag(rs.getString("splastflag"));
                sp.setSpmaddress1(rs.getString("spmaddress1"));
                sp.setSpmaddress2(rs.getString("spmaddress2"));
                sp.setSpmcity(rs.getString("spmcity"));
                sp.setSpmzip(rs.getString("spmzip"));
                sp.setSpmzip4(rs.getString("spmzip4"));
                sp.setSpname(rs.getString("spname"));
                sp.setSporgpatterncode(rs.getString("sporgpatterncode"));
                sp.setSppaddress1(rs.getString("sppaddress1"));
                sp.setSppaddress2(rs.getString("sppaddress2"));
                sp.setSppamsisite(rs.getString("sppamsisite"));
                sp.setSppcity(rs.getString("sppcity"));
                sp.setSppextension(rs.getString("sppextension"));
                sp.setSpphone1(rs.getString("spphone1"));
                sp.setSpphone2(rs.getString("spphone2"));
                sp.setSpprincemail(rs.getString("spprincemail"));
                sp.setSpprincfname(rs.getString("spprincfname"));
                sp.setSpprinclname(rs.getString("spprinclname"));
                sp.setSpprincmidname(rs.getString("spprincmidname"));
                sp.setSpprincsuffix(rs.getString("spprincsuffix"));
                sp.setSpprinctitle(rs.getString("spprinctitle"));
                sp.setSpprograms(rs.getString("spprograms"));
                sp.setSpproxyflag(rs.getString("spproxyflag"));
                sp.setSpproxyhost(rs.getString("spproxyhost"));
                sp.setSppzip(rs.getString("sppzip"));
                sp.setSppzip4(rs.getString("sppzip4"));
                sp.setSpreligious(rs.getString("spreligious"));
                sp.setSpschool(rs.getString("spschool"));
                sp.setSpsent(rs.getString("spsent"));
                sp.setSpsisflag(rs.getString("spsisflag"));
                sp.setSpsentdate(rs.getString("spsentdate"));
                sp.setSpsisflag(rs.getString("spsisflag"));
                sp.setSpstate(rs.getString("spstate"));
                sp.setSptuition(rs.getString("sptuition"));
                sp.setSpuucpaddr(rs.getString("spuucpaddr"));
                sp.setSpuucpphone(rs.getString("spuucpphone"));
                sp.setSpwwwurl(rs.getString("spwwwurl"));
                sp.setSpyear(rs.getString("spyear"));
                
           }
          
       } catch (Exception e) {
           // The exception is printed to standard error and not rethrown, so the caller has no
           // signal that the lookup failed.
           e.printStackTrace();
       }
       // Reached after a successful lookup, an empty result or a caught exception, all with the
       // same object built before the query ran.
       return sp;
    }
}
