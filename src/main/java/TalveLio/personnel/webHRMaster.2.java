package TalveLio.personnel;
import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.miscLogFile;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.HashMap;
import java.util.Vector;

public class webHRMaster {

  public static String addFilterQuery2(HashMap params, secAdd sa) {
    String CurYear = "";
    String CurDistrict = "";
    String CurSchool = "";
    String homeBased = "";
    String secDistrictS = "";
    String secSchoolS = "";

    //server param
    CurYear = StringUtil.scrub(params.get("CurYear").toString());
    CurDistrict = StringUtil.scrub(params.get("CurDistrict").toString());
    CurSchool = StringUtil.scrub(params.get("CurSchool").toString());
    homeBased = StringUtil.scrub(params.get("homeBased").toString());
    secDistrictS = StringUtil.scrub(params.get("secDistrictS").toString());
    secSchoolS = StringUtil.scrub(params.get("secSchoolS").toString());

    //include substitutes
    String temp3 = StringUtil.scrub(params.get("includeSubs").toString());
    boolean includeSubs = false;

    if(temp3.equals("YES") || temp3.startsWith("Y") || temp3.equals("true")){
      includeSubs = true;
      miscLogFile.log(sa.getUserName(), "webHRMaster", " including the substitutes");
    } else {
      includeSubs = false;
    }

    // opening parenthesis is closed by the substitutes fragment
    String temp = "(pedistrict = '" + CurDistrict + "'";

    //compose query - given district and school
    if(secSchoolS.equals("") || secSchoolS.equals("700")) {
      if(secSchoolS.equals("")) {
        temp += addSiteQuery2(homeBased, CurDistrict, CurSchool, CurYear);
      } else {
        temp += addSiteQuery2(homeBased, secDistrictS, CurSchool, CurYear);
      }
    } else { //if both are used for query
      temp += addSiteQuery2(homeBased, secDistrictS, secSchoolS, CurYear);
    }

    //exclude subs
    temp += addSubstitutesToQuery2(includeSubs, CurYear);

    return temp;
  }

  /**
   *
   * @param homeBased String
   * @param queryDistrict String
   * @param querySchoolNumber String
   * @param queryYear String
   * @return String
   */
  public static String addSiteQuery2(String homeBased, String queryDistrict, String querySchoolNumber, String queryYear) {
    String query = "";

    //compose query when the home based flag is given
    if(homeBased.equals("YES") || homeBased.equals("NO")) {
      if(homeBased.equals("YES")) { //if homebasedLocation is checked
        //if year is not ALL
        if(!queryYear.equals("ALL")){
          if(!querySchoolNumber.equals("ALL")) {
            query = " and recnum in (select distinct ref from pesitpos where schoolyr = '" + queryYear + "' and site = '" + queryDistrict + querySchoolNumber + "' and siteFlag = 'Y')";
          } else {
            query = " and recnum in (select distinct ref from pesitpos where schoolyr = '" + queryYear + "')";
          }
        } else {
          if(!querySchoolNumber.equals("ALL")) {
            query = " and recnum in (select distinct ref from pesitpos where site = '" + queryDistrict + querySchoolNumber + "' and siteFlag = 'Y')";
          }
        }
      } else { //if homeBased is not checked
        //if year is not ALL
        if(!queryYear.equals("ALL")){
          if(!querySchoolNumber.equals("ALL")) {
            query = " and recnum in (select distinct ref from pesitpos where schoolyr = '" + queryYear + "' and site = '" + queryDistrict + querySchoolNumber + "' and siteFlag = 'N')";
          } else {
            query = " and recnum in (select distinct ref from pesitpos where schoolyr = '" + queryYear + "')";
          }
        } else {
          if(!querySchoolNumber.equals("ALL")) {
            query = " and recnum in (select distinct ref from pesitpos where site = '" + queryDistrict + querySchoolNumber + "' and siteFlag = 'N')";
          }
        }
      }
    } else { //if the home based flag is not given
      //if year is not ALL
      if(!queryYear.equals("ALL")){
        if(!querySchoolNumber.equals("ALL")) { //if school is not ALL select
          query = " and recnum in (select distinct ref from pesitpos where schoolyr = '" + queryYear + "' and site = '" + queryDistrict + querySchoolNumber + "')";
        } else {
          query = " and recnum in (select distinct ref from pesitpos where schoolyr = '" + queryYear + "')";
        }
      } else {
        if(!querySchoolNumber.equals("ALL")) {
          query = " and recnum in (select distinct ref from pesitpos where site = '" + queryDistrict + querySchoolNumber + "')";
        }
      }

    }

    return query;
  }

  /**
   *
   * @param includeSubs boolean
   * @param CurYear String
   * @return String
   */
  public static String addSubstitutesToQuery2(boolean includeSubs, String CurYear) {
    String tail = "))";
    String cmd = "";

    if(includeSubs) { //if we have to include the subs, then do nothing
      cmd = ")"; //close the previous (
    } else {
      if(CurYear.equals("ALL")) {
        tail = "))";
      } else {
        tail = " and schoolyr='" + CurYear + "' ))";
      }
      cmd = " and (peJobClass is null or upper(peJobClass) !~ '%S%') AND personalinfo.recnum not in (select distinct ref from pesitpos where obj='123' and func='0000' " + tail;
    }

    return cmd;
  }

  public static PamsData PopulateDemoRecnumList(Connection con, HashMap params, secAdd sa) {
    Vector data = new Vector();
    Vector record = null;

    Vector headerV = new Vector();
    headerV.add("EmployeeRecnumList");


    try {
      String query = "select recnum from personalinfo where " + addFilterQuery2(params, sa) + " order by pelastname, pefirstname";

      PCLDataLink dlink = new PCLDataLink(con);
      ResultSet rs = dlink.executeQuery(query, true);

      if(rs.first()) {
        do {
          record = new Vector();
          int temp = getStaticValueInt(rs, "recnum");
          if (temp>0){
            record.add(Integer.valueOf(temp));
            data.add(record);
          }
        }while( rs.next());
      }
    } catch(Exception e) {
      miscLogFile.logStackTrace(sa.getUserName(), "webHRMaster", e.getMessage(), e.getStackTrace());
    }

    PamsData list = new PamsData();
    list.set_HEADER(headerV);
    list.set_ROWS(data);

    return list;
  }

}
