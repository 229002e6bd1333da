/*
 * Lists the daily absence PDFs in /jsuper/reports for one district, or for all districts when the
 * code is 900, and returns them as a four-column PamsData table. The constructor loads a list of
 * number-prefixed district names through manReader. getDistrictFileList filters the directory, and
 * the filter itself records a GREEN or PUMPKIN status in dateModified for each accepted file. Each
 * status is then paired by index with the returned names, and the district name is looked up from
 * the first three characters of the file name.
 */
package TalveLio.misc;

import java.io.File;
import java.io.FilenameFilter;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Vector;

public class AttendanceFileList {
    private String district = "";
    private  Vector distList = new Vector(1,1);
    private  Vector dateModified = new Vector(1,1);

    public AttendanceFileList(String district){
        this.district = com.belbetec.PamsDataTypes.Util.StringUtil.scrub(district);
        manReader manualLoader = new manReader();
        distList = manualLoader.getVector("districts_and_number");
    }
    public com.belbetec.PamsDataTypes.Types.PamsData getDistrictFileList(){
        com.belbetec.PamsDataTypes.Types.PamsData pd = null;

        File dir = new File("/jsuper/reports");

        

        // Accepts the daily absence reports and records for each whether it was modified today
        FilenameFilter filter = new FilenameFilter() {
            // A file is GREEN when modified at or after 00:00:01 today and before 00:00:01
            // tomorrow, otherwise PUMPKIN.
            public boolean accept(File dir, String name) {
                GregorianCalendar tomorrow = new GregorianCalendar();
                tomorrow.add(GregorianCalendar.DAY_OF_MONTH,1);
                tomorrow.set(GregorianCalendar.HOUR_OF_DAY, 0);
                tomorrow.set(GregorianCalendar.MINUTE, 0);
                tomorrow.set(GregorianCalendar.SECOND, 1);
                
                GregorianCalendar today = new GregorianCalendar();
                today.set(GregorianCalendar.HOUR_OF_DAY, 0);
                today.set(GregorianCalendar.MINUTE, 0);
                today.set(GregorianCalendar.SECOND, 1);

                File file = new File("/jsuper/reports/"+name);
                if(district.equals("900")){
                    // The status is added only for names that pass, which keeps dateModified
                    // aligned with the accepted names as long as list keeps them in the order
                    // tested.
                    if (name.endsWith("DailyAbs.pdf")) {
                        Date lastModified = new Date(file.lastModified());
                        if (((lastModified.after(today.getTime())) || (lastModified.equals(today.getTime()))) && (lastModified.before(tomorrow.getTime()))) {
                            dateModified.addElement("GREEN");
                        } else {
                            dateModified.addElement("PUMPKIN");
                        }
                    }
                     return (name.endsWith("DailyAbs.pdf"));
                } else{
                    // Other districts match one exact name, such as "123DailyAbs.pdf" for district
                    // 123.
                    if (name.equals(district+"DailyAbs.pdf")) {
                        Date lastModified = new Date(file.lastModified());
                        if (((lastModified.after(today.getTime())) || (lastModified.equals(today.getTime()))) && (lastModified.before(tomorrow.getTime()))) {
                            dateModified.addElement("GREEN");
                        } else {
                             dateModified.addElement("PUMPKIN");
                        }
                    }
                     return (name.equals(district+"DailyAbs.pdf"));
                }
            }
        };
        
        // list returns null when the directory does not exist or cannot be read, and the method
        // then returns null.
        String[] children = dir.list(filter);


        if (children != null) {
            Vector headers = new Vector(1,1);
            headers.addElement("STATUS");
            headers.addElement("DISTNUM");
            headers.addElement("DISTNAME");
            headers.addElement("FILENAME");

            Vector data = new Vector(1,1);
            Vector rowV = new Vector(1,1);

            for (int i=0; i < children.length; i++) {
                try{
                    // Example: "123DailyAbs.pdf" gives district number "123"; a name too short for
                    // substring throws, and that file is skipped.
                    String distNum = children[i].replaceAll(".pdf","").substring(0,3);
                    String distName = "";
                    for(int j = 0; j < distList.size(); j++){
                        if(distList.elementAt(j).toString().startsWith(distNum)){
                            // An entry such as "123Central" yields "Central"; with no match the
                            // name stays empty.
                            distName = distList.elementAt(j).toString().substring(3);
                            break;
                        }
                    }
                    rowV = new Vector(1,1);
                    rowV.addElement(dateModified.elementAt(i).toString());
                    rowV.addElement(distNum);
                    rowV.addElement(distName);
                    // The FILENAME column drops the extension, for example "123DailyAbs".
                    rowV.addElement(children[i].replaceAll(".pdf",""));
                    data.addElement(rowV);
                }
                catch(Exception e){
                    e.printStackTrace();
                }
            }
            pd = new com.belbetec.PamsDataTypes.Types.PamsData(headers, data);
        }

        return pd;

    }

}
