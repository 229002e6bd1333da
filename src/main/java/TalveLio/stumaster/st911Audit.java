/*
 * Builds a report of students in one year, district and set of schools whose addresses fail 911
 * address checks. It flags a blank or PO Box physical address, a blank mailing address, or, with
 * the avs option, a missing latitude or the value 99. Parameters come from the map, each falling
 * back to a default or a secAdd value. In legacy mode the SQL itself filters on the stu0001
 * address columns. In new-address mode every enrolled student is fetched and each one's linked
 * address records are checked in Java. Each flagged student becomes a row with address columns,
 * phone, a reason text and a translated invalid-address reason.
 */
package TalveLio.stumaster;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.getAddressData;
import TalveLio.misc.manReader;
import TalveLio.sped.isSped;

import com.belbetec.PamsDataTypes.Types.AddressRecord;
import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

public class st911Audit {

  public static PamsData getList(Connection con, HashMap param, secAdd sa){
    String _EMPTY="''";
    PamsData pd = new PamsData();
    PCLDataLink dlink = new PCLDataLink(con);
    isSped is = null;
    AddressRecord mailAddressRecord = new AddressRecord();
    AddressRecord e911AddressRecord = new AddressRecord();
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
    SimpleDateFormat sdf2 = new SimpleDateFormat("MM/dd/yyyy");
    Date asofDate=null;
    boolean useMailing=false;
    boolean avs = false;
    System.out.println("<SECURITY> district:"+ sa.getDistrict() + " school:"+ sa.getSchool());

    String year;
    // Each parameter is read in its own try, so a missing key or wrong type only resets that one
    // value. A missing year or district makes toString throw, and the secAdd value is used
    // instead.
    try{
      year= param.get("year").toString();
    } catch(Exception e) {
      year = sa.getCurrentYear();
    }
    String district;
    try{
      district= param.get("district").toString();
    }catch(Exception e) {
      district = sa.getDistrict();
    }


    String schoolList;
    try{
      schoolList= StringUtil.formatCSV(((String)param.get("school")));
    }catch(Exception e) {
      schoolList = "";
    }
    String gradeList;
    // If reading grades fails, gradeList stays _EMPTY, which later turns off the grade filter.
    try{
      gradeList= StringUtil.formatCSV(((String)param.get("grades")));
    }catch(Exception e) {
      gradeList = _EMPTY;
    }

    // A missing asofdate key returns null rather than throwing; the null check below then supplies
    // the current date.
    try{
      asofDate= (Date)param.get("asofdate");
    }catch(Exception e) {
      asofDate = new Date();
    }
    try{
      useMailing= ((Boolean)param.get("useMailing")).booleanValue();
    } catch(Exception e){
      useMailing=false;
    }

    try{
      avs= ((Boolean)param.get("avs")).booleanValue();
    } catch(Exception e){
      avs=false;
      e.printStackTrace();
    }

    boolean useNewAddress=false;
    try{
      useNewAddress= ((Boolean)param.get("useNewAddress")).booleanValue();
    }catch(Exception e){
      useNewAddress=false;
    }



    if(asofDate==null){
      asofDate = new Date();
    }

    // The uuid columns are selected only in new-address mode, because only that mode reads them
    // from the result set.
    String sql=
      "SELECT stdistrict,stschool,stlname||','||stfname as name,stsidno,stgrade,sthphone,sthphone1,staddress1,stcity,ststate,stzip," +
      "staddress1911,stcity911,ststate911,stzip911,staddress911lat, staddress911invalid";
    if(useNewAddress){
      sql+=",staddressaduuid, staddressad911uuid ";
    }

    sql+=" FROM stu0001 WHERE ";

    // In legacy mode a row qualifies if any one of the OR'd conditions holds. With useMailing, the
    // mailing address must be a PO Box with no 911 address; otherwise any missing 911 address
    // counts. A missing mailing address or a PO Box 911 address always counts, and avs adds a null
    // or '99' latitude. The closing ") and " joins this group to the filters that follow.
    if(!useNewAddress){
      if(useMailing){
        sql+="((staddress1 LIKE 'P%BOX%' and staddress1911 IS NULL) ";
      } else{
        sql+="((staddress1911 IS NULL) ";
      }
      sql+="or (staddress1 IS NULL) or (staddress1911 LIKE 'P%BOX%')";
      if(avs){
        sql+=" or (staddress911lat is null or staddress911lat = '99') ";
      }
      sql+=") and ";

    }

      // Only year and district are bound as parameters; the school list, grade list and date are
      // written into the SQL text.
      sql+= "styear=? and stdistrict =? " +
        "and stschool in (" + schoolList +") ";

      if(!gradeList.equals(_EMPTY)){
        sql += " and stgrade in (" + gradeList+") ";
      }
      // A student counts as enrolled on the as-of date when the entry date is on or before it and
      // the leave date is on or after it, with a null date left open. A student whose stedate
      // falls after the as-of date is left out.
      if(asofDate!=null) sql+= " and ((stedate is null or stedate <= '" + sdf.format(asofDate) +
        "'::date) and (stldate is null or stldate >='" + sdf.format(asofDate) + "'::date)) ";
      sql +=" order by name";

      try{
        ResultSet rs=null;
        PreparedStatement ps=null;
        try{
          System.out.println("<SQL 911Auditt> " + sql);
          ps = con.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
          ps.setString(1, year);
          ps.setString(2, district);
          rs = ps.executeQuery();
          manReader manreader = new manReader(dlink);


          // last() only tests for any rows at all. With no rows the result keeps neither header
          // nor data.
          if(rs.last()){
            Vector headerV = new Vector(1,1);
            headerV.addElement("stdistrict");
            headerV.addElement("stschool");
            headerV.addElement("name");
            headerV.addElement("stsidno");
            headerV.addElement("stgrade");

            if(useNewAddress){
              Vector addressV =  getAddressData.getMailAddressVector();
              for(int a=0;a<addressV.size();a++){
                headerV.addElement(addressV.elementAt(a));
              }
              Vector addressEV =  getAddressData.getEmergencyAddressVector();
              for(int a=0 ;a<addressEV.size();a++){
                headerV.addElement(addressEV.elementAt(a));
              }
            }else{
              headerV.addElement("staddress1");
              headerV.addElement("stcity");
              headerV.addElement("ststate");
              headerV.addElement("stzip");
              headerV.addElement("staddress1911");
              headerV.addElement("stcity911");
              headerV.addElement("ststate911");
              headerV.addElement("stzip911");
            }
            // The header ends with phone, reason and ivreason, the same order in which each row
            // appends them after its address columns.
            headerV.addElement("phone");
            headerV.addElement("reason");
            headerV.addElement("ivreason");
            pd.set_HEADER(headerV);

            rs.beforeFirst();
            int cols = rs.getMetaData().getColumnCount();

            String address="";
            String paddress="";
            String lat="";
            while(rs.next()){
              // These are reset for each student so that values from the previous row cannot feed
              // this row's checks or reason.
              address="";
              paddress="";
              lat="";
              boolean use = true;
              if(useNewAddress){
                // A failed lookup leaves an empty AddressRecord, so that student is judged on
                // empty address data.
                try{
                  mailAddressRecord = getAddressData.getAddressRecord(dlink, StringUtil.scrub(rs.getString("staddressaduuid")));
                }catch(Exception e ){
                  mailAddressRecord = new AddressRecord();
                }
                try{
                  e911AddressRecord = getAddressData.getAddressRecord(dlink, StringUtil.scrub(rs.getString("staddressad911uuid")));
                }catch(Exception e ){
                  e911AddressRecord = new AddressRecord();
                }
                address = StringUtil.scrub(mailAddressRecord.getAdhouseno() + " " + mailAddressRecord.getAdstreetname()
                    + " " + mailAddressRecord.getAdstreetsuffix());
                paddress = StringUtil.scrub(e911AddressRecord.getAdhouseno() + " " + e911AddressRecord.getAdstreetname()
                    + " " + e911AddressRecord.getAdstreetsuffix());

                Double e911Lat = null ;
                try{
                  lat = StringUtil.scrub( e911AddressRecord.getAdLat().toString());
                }catch(Exception e){
                  lat = "";
                }
                // conditional avs flag
                use = false;
                // The first matching branch decides. With useMailing true, a mailing address "PO
                // BOX 12" and a blank 911 address match the second branch. String.matches needs
                // the whole string to fit, so the value must start with an uppercase P and contain
                // "BOX" after it.
                if((!useMailing ) && paddress.equals("")){
                  use = true;
                }else if (address.matches("P.*BOX.*") && paddress.equals("")){
                  use = true;
                }
                else if( address.equals("") )  {
                  use = true;
                }
                else if(paddress.matches("P.*BOX.*") ){
                  use = true;
                }
                else{
                    // The latitude check runs only when every address check has passed, and only
                    // with avs set.
                    use = false;
                    if(avs){
                      try{
                        e911Lat = e911AddressRecord.getAdLat();
                      }catch(Exception e){
                        e911Lat = null;
                      }
                      if(e911Lat == null || e911Lat.doubleValue() == 99){
                        use = true;
                      }
                    }

             }

              }
              // In legacy mode use stays true, because the SQL has already done the filtering.
              if(use){
                Vector v = new Vector(1,1);
                v.addElement(StringUtil.scrub(rs.getString("stdistrict")));
                v.addElement(StringUtil.scrub(rs.getString("stschool")));
                v.addElement(StringUtil.scrub(rs.getString("name")));
                v.addElement(StringUtil.scrub(rs.getString("stsidno")));
                v.addElement(StringUtil.scrub(rs.getString("stgrade")));

                if(useNewAddress){
                  Vector mailDataV = getAddressData.getAddressDataVector(dlink,StringUtil.scrub(rs.getString("staddressaduuid")),sa);
                  for(int ia=0; ia < mailDataV.size(); ia++){
                    v.addElement(mailDataV.elementAt(ia));
                  }
                  Vector e911DataV = getAddressData.getAddressDataVector(dlink,StringUtil.scrub(rs.getString("staddressad911uuid")),sa);
                  for(int ia=0; ia < e911DataV.size(); ia++){
                    v.addElement(e911DataV.elementAt(ia));
                  }

                }else{
                  // Legacy mode loads address, paddress and lat from the row here, so the reason
                  // below is computed from the legacy columns.
                  address=StringUtil.scrub(rs.getString("staddress1"));
                  paddress=StringUtil.scrub(rs.getString("staddress1911"));
                  lat=StringUtil.scrub(rs.getString("staddress911lat"));

                  v.addElement(StringUtil.scrub(address));
                  v.addElement(StringUtil.scrub(rs.getString("stcity")));
                  v.addElement(StringUtil.scrub(rs.getString("ststate")));
                  v.addElement(StringUtil.scrub(rs.getString("stzip")));
                  v.addElement(StringUtil.scrub(paddress));
                  v.addElement(StringUtil.scrub(rs.getString("stcity911")));
                  v.addElement(StringUtil.scrub(rs.getString("ststate911")));
                  v.addElement(StringUtil.scrub(rs.getString("stzip911")));
                }
                // The first branch that matches sets the reason, and reason stays empty when none
                // matches. For example, with useMailing false, a blank 911 address gives "Physical
                // is Blank" whatever the mailing address holds.
                String reason = "";
                if ((!useMailing ) && paddress.equals("")){
                  reason = "Physical is Blank";
                }else
                if (address.matches("P.*BOX.*") && paddress.equals("")){
                  reason = "Mailing address contains PO Box, Physical address is blank.";
                }else if (paddress.matches("P.*BOX.*") ){
                  reason = "Physical Address contains PO Box";
                }
                else if (address.equals("") && paddress.equals(""))  {
                  reason = "Physical is Blank";
                }
                else
                if (avs && (lat.equals("") || lat.equals("99"))){
                  reason = "AVS Invalid";
                }
                // The stored invalid-reason code is swapped for its "invalidReason" description
                // when one is found and not blank; otherwise the raw code is shown.
                String ivreason=StringUtil.scrub(rs.getString("staddress911invalid"));
                String descr = manreader.getDescription("invalidReason", ivreason);
                if((descr!=null) && !descr.trim().equals("")){
                  ivreason=descr;
                }
                // The two home phone columns are joined, then formatted as a single number.
                v.add(com.belbetec.PamsDataTypes.Util.StringUtil.formatPhone(StringUtil.scrub(rs.getString("sthphone")) + StringUtil.scrub(rs.getString("sthphone1"))));
                v.addElement(reason);
                v.addElement(ivreason);

                pd.addRow(v);
              }
            }
          }
        }
        catch(Exception e){
          // Errors while building rows are printed, and any rows already added are kept. Errors
          // while closing are swallowed by the outer catch.
          e.printStackTrace();
        }
        if(ps!=null){
          ps.close();
        }
        rs.close();
      }
      catch(Exception e){

      }

    // The result may be empty, or partly filled if an exception stopped the loop.
    return pd;
  }

}
