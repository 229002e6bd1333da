package TalveLio.stumaster;
import TalveLio.misc.PCLDataLink;
import com.belbetec.PamsDataTypes.Types.PamsData;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Date;

public class webStuMaster {
    
    private static boolean checkDiscRecord(Date testDate, PamsData stuPD) {
        boolean goodRecord = false;
        
        if(testDate == null) {
            return true;
        }
        
        
        try {
            stuPD.beforeFirst();
            while(stuPD.next()) {
                Date edate = (Date) stuPD.getObject("stedate");
                Date ldate = (Date) stuPD.getObject("stldate");

                if(testDate.equals(edate)) {
                    goodRecord = true;
                }

                if(testDate.after(edate) && (testDate.before(ldate) || testDate.equals(ldate))) {
                    goodRecord = true;
                }
                
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
        return goodRecord;
    }
    
    public static String formatDate(Date checkDate) {
        String blank = "";
        if(checkDate == null) {
            return blank;
        }
        SimpleDateFormat newformat = new SimpleDateFormat("MM/dd/yyyy"); 
        String formattedDate = newformat.format(checkDate);
        return formattedDate;
    }
    
    public static Date parseDate(String checkDate) {
        Date parsedDate = null;
        if(checkDate == null) {
            return parsedDate;
        }
        SimpleDateFormat newformat = new SimpleDateFormat("MM/dd/yyyy"); 
        SimpleDateFormat newformat2 = new SimpleDateFormat("yyyy-MM-dd"); 
        try {
            parsedDate = newformat.parse(checkDate);
        } catch (Exception e) {
            try {
                parsedDate = newformat2.parse(checkDate);
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
        return parsedDate;
    }
    
    private static boolean checkFutDate(Date checkDate) {
        Date currDate = new Date();
        if(checkDate.after(currDate)) {
            return true;
        }
        return false;
    }
    
    private static boolean checkBdateGrade(Date checkDate, PCLDataLink dlink, String gradeText) {
        boolean overage = false;
        String grade = gradeText;
        if(grade == null) {
            grade = "";
        }
        int grd = Integer.parseInt(grade);
        
        int maxage = grd + 7; // expected age for the grade

        String curryear="", birthyear="";
        Date currDate = new Date();
        try {
            String dateSql = "select current_date";
            ResultSet dateRs = dlink.executeQuery(dateSql,false);
            if(dateRs.first()) {
                currDate = dateRs.getDate(1);
            }
            SimpleDateFormat csdf = new SimpleDateFormat("yyyy"); 
            SimpleDateFormat bsdf= new SimpleDateFormat("yyyy"); 

            curryear = csdf.format(currDate);
            birthyear = csdf.format(checkDate);
            
            int cyear = Integer.parseInt(curryear);
            int byear = Integer.parseInt(birthyear);
            
            int age = cyear - byear;
            if((maxage - 2) > age) {
                overage = true; 
            }
            
            if((maxage + 2) < age) {
                overage = true; 
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
        
        return overage;
    }
    
    private static void displayError(String error) {
        
    }

    private static boolean findMatch(String rssn, String rlname, String year, PCLDataLink dlink, String district) {
        boolean match = false;
        String curryear = year;

        String sql = "select stlname,stssn from stu0001 where styear = '"+String.valueOf(curryear).replace("'", "''")+"' and " +
                "stssn = '"+String.valueOf(rssn).replace("'", "''")+"' and stdistrict = '"+String.valueOf(district).replace("'", "''")+"' and stldate is null";
        
        try {

            ResultSet matchRs = dlink.executeQuery(sql,false);
            while(matchRs.next()) {
                String fileLname = matchRs.getString("stlname");

                if(rlname == null) {
                    rlname = "";
                }
                if(fileLname == null) {
                    fileLname = "";
                }
                rlname = rlname.trim();
                fileLname = fileLname.trim();
                
                if(fileLname.equals(rlname)) {
                    match = true;
                }
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
        
        return match;
    }

    private static void loadKatRecords(ResultSet rs, String table, String tablesidno, String tabledistrict, String tableschool, String ordisnum, String orschnum, PCLDataLink dlink, String sidno, String district, String school) {
        tablesidno = tablesidno.trim();
        tabledistrict = tabledistrict.trim();
        tableschool = tableschool.trim();
        ordisnum = ordisnum.trim();
        orschnum = orschnum.trim();
         
        try {
            while(rs.next()) {
                String insertSql = "INSERT INTO " + table + " ";
                String elements = "(";
                String values = ") VALUES (";
                String ending = ")";
                int columns = rs.getMetaData().getColumnCount();
                String data = "";
                String element = "";
                for(int col = 1; col <= columns; col++){
                    element = rs.getMetaData().getColumnName(col);
                    data = rs.getString(col);
                    if(!element.equals("recnum") && !element.equals("trcorcode")){

                        if(element.equals("trnewcorcode"))  {
                            element = "trcorcode";
                            data = rs.getString(col);
                        }
                        
                        if(!element.equals("trcomm1")){
                            if(element.equals("trnewcomm1")) {
                                element = "trcomm1";
                                data = rs.getString(col);
                            }
                            elements = elements + element + ",";
                            if(element.equals(tablesidno)) {
                                data = sidno;
                            }
                            if(element.equals(tabledistrict)) {
                                data = district;
                            }
                            if(element.equals(tableschool)) {
                                data = school;
                            }
                            if(element.equals("atsitecode")) {
                                data = ordisnum+orschnum;
                            }
                            
                            if(element.equals("disitecode")) {
                                data = ordisnum+orschnum;
                            }
                            
                            if(element.equals("grsitecode")) {
                                data = ordisnum+orschnum;
                            }
                            
                            
                            if(element.equals("atisimport")) {
                                data = "true";
                            }
                            
                            if(element.equals("diisimport")) {
                                data = "true";
                            }
                            
                            if(element.equals("grisimport")) {
                                data = "true";
                            }
                            
                            if(element.equals("trisimport")) {
                                data = "true";
                            }
                            
                            if(element.equals("tsisimport")) {
                                data = "true";
                            }
                            
                            if(element.equals("dieventid")) {
                                data = null;
                            }
                            
                            if(element.equals("trsitecode")) {
                                if(data == null || data.trim().equals("")) {
                                    data = ordisnum+orschnum;
                                }
                            }
                            
                            
                            if(data == null) {
                                values = values + "null,";
                            } else {
                                values = values + "'" + data.replace("'", "''") + "',";
                            }
                        }
                    }
                }
                elements = elements.substring(0, elements.length()-1);
                values = values.substring(0, values.length()-1);
                dlink.executeUpdate(insertSql + elements + values + ending, false);
                
            }   
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    private static String checkAlreadyExists(String rsdssn, String lname, String bdate, PCLDataLink dlink, String district) {
        String data = "";
        String ssnsql = "select stsidno from stu0001 where stssn = '"+String.valueOf(rsdssn).replace("'", "''")+"' and stlname = '"+String.valueOf(lname).replace("'", "''")+"' " +
                "and stbirthdate = '"+String.valueOf(bdate).replace("'", "''")+"' and stdistrict = '"+String.valueOf(district).replace("'", "''")+"'";

        try {
            ResultSet ssnRs = dlink.executeQuery(ssnsql, false);
            if(ssnRs.first()) {
                String tmpsidno = ssnRs.getString("stsidno");
                if(tmpsidno == null) {
                    tmpsidno = "";
                }
                tmpsidno = tmpsidno.trim();
                data = tmpsidno;
            }
        } catch(Exception e) {
            e.printStackTrace();
        }

        return data;
    }

    private static String getSiteName(String site, PCLDataLink dlink) {
        String data = "";
        String sql = "select schoolname from sitecodes where school = '"+String.valueOf(site).replace("'", "''")+"'";
        try {
            ResultSet rs = dlink.executeQuery(sql,false);
            if(rs.first()) {
                String schoolName = rs.getString("schoolname");
                data = site + schoolName;
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
        
        return data;
    }
    
}
