/*
 * Writes a fixed-width text file of student records for one district and the current school year,
 * one CRLF-terminated line per student. Constructing the object runs process at once: it queries
 * stu0001, reads the district's state and country to build the output folder, then walks the
 * result set. Each row is turned into padded fields held in the instance fields, which are
 * concatenated in a fixed order. pad forces every field except the lunch code and the Y/N flag to
 * an exact width, so column positions depend only on that order. Errors are printed to the console
 * rather than thrown.
 */
package TalveLio.exports;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.getCurrYear;
import TalveLio.misc.isInCodeStore;

import com.belbetec.PamsDataTypes.Util.StringUtil;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Date;

public class autoAssuLunchExp
{

    // misc
    private PCLDataLink _DLINK = null;
    private String _DISTRICT = "";

    // data
    private ResultSet genRs = null;
    /**
     * Most of these are reassigned on each loop pass before the record is assembled, so they hold
     * only the current row's values.
     */
    private String status;
    private String school;
    private String sidno;
    private String ssn;
    private String fnum;
    private String lname;
    private String fname;
    private String mname;
    private String oname;
    private String gender;
    private String grade;
    private String ethnic;
    private String pname;
    private String maddress;
    private String mcity;
    private String mzip;
    private String mzip4;
    private String mstate;
    private String hphone;
    private String hphone1;
    private String unlisted;
    private String noauto;
    private String free;
    private String nextsch;
    private String nextgr;
    private String homeroom1;
    private String absflag;
    private String absletter;
    private String resaddr;
    private String rescity;
    private String reszip;
    private String reszip4;
    private String resstate;
    private String homeroom2;
    private String bdate;
    private String edate;
    private String ldate;
    private String astatus;
    private String fax;
    private String email;
    private String femail;
    private String memail;
    private String gemail;
    private String homeless;
    private String plname;
    private String pfname;

    /**
     * Does all the work: the export file is written before the constructor returns, so a caller
     * needs only a connected link and a district code.
     */
    public autoAssuLunchExp(PCLDataLink dlink, String district)
    {
        _DLINK = dlink;
        _DISTRICT = district;
        process();
    }

    private void process()
    {

        // misc
        getCurrYear currYearFinder = new getCurrYear(_DLINK.getConnection());
        // The same year string is bound as styear in the student query and as spyear in the
        // sponsor query.
        String year = currYearFinder.getDate();
        // Defaults for the output path, kept when no sponsor row with school '700' exists for the
        // district and year.
        String state = "la";
        String country = "us";
        // Keeps rows for the year and district whose stecode is null or anything other than NR and
        // EV; because stold != 'Y' is not true for a null stold, rows with a null stold are left
        // out as well.
        String sql1 = "select * from stu0001 where styear = ? and stdistrict=? and stold != 'Y' and ((stecode != 'NR' and stecode != 'EV')  or stecode is null)";
        String sql2 = "select spcountry,spstate from sponsor where spdistrict=? and spyear=? and spschool='700'";

        // Build result set
        try
        {
            System.out.print("Building Result Set for year '" + year + "'...");
            PreparedStatement stuPS = _DLINK.prepareStatement(sql1);
            stuPS.setString(1, year);
            stuPS.setString(2, _DISTRICT);
            genRs = stuPS.executeQuery();
            System.out.println("done.");

        } catch (Exception e)
        {
            // If this step fails, genRs stays null. The genRs.next() call below then throws, so
            // the second catch ends the run after an empty output file has been created.
            System.out.println("Error: " + e + " while building result set.");
            e.printStackTrace();
        }

        // Process result set
        try
        {

            // get state and country
            PreparedStatement sponsorPS = _DLINK.prepareStatement(sql2);
            sponsorPS.setString(1, _DISTRICT);
            sponsorPS.setString(2, year);
            ResultSet rs = sponsorPS.executeQuery();
            // Only the first sponsor row is read, and both values are lower-cased, so the folder
            // names are always lower case.
            if (rs.first())
            {
                state = StringUtil.scrub(rs.getString("spstate")).toLowerCase();
                country = StringUtil.scrub(rs.getString("spcountry")).toLowerCase();
            }
            rs.close();
            rs = null;

            // startup
            File file = new File("/usr/java/Belbetec/" + country + "/" + state + "/" + _DISTRICT + "/lunch/food.txt");
            FileWriter fw = new FileWriter(file);
            PrintWriter pw = new PrintWriter(fw);

            int count = 0;
            String line = "";

            // The codes are passed as one quoted, comma-separated string, and the lookup object is
            // built once, dated now, before the loop.
            String programCodes = "'48','49','50','51'";
            isInCodeStore progCS = new isInCodeStore(new Date(), _DLINK.getConnection(), _DISTRICT, "PROGRAMS", programCodes);

            // Process
            while (genRs.next())
            {
                count++;
                // Progress output: a dot every 100 rows and the running count every 1000, so row
                // 1000 prints a dot followed by 1000.
                if (count % 100 == 0)
                {
                    System.out.print(".");
                }
                if (count % 1000 == 0)
                {
                    System.out.println(count);
                }

                // process
                status = " ";
                // The first column is a single blank.
                bdate = pad(genRs.getString("stbirthdate"), 10);
                school = pad(genRs.getString("stschool"), 3);
                // sidno is padded to 12 and then trimmed again, because the code-store lookup
                // takes the bare id; it is padded again below for the record.
                sidno = pad(genRs.getString("stsidno"), 12);

                if (sidno == null)
                {
                    sidno = "";
                }
                sidno = sidno.trim();

                // is homeless?
                boolean homelessflag = progCS.isInCodeStore(sidno);
                // Becomes the last column: Y when the lookup finds the student id, else N, always
                // one character.
                if (homelessflag)
                {
                    homeless = "Y";
                } else
                {
                    homeless = "N";
                }

                ssn = pad(genRs.getString("stssn"), 10);
                sidno = pad(genRs.getString("stsidno"), 12);
                // No source column feeds fnum, so it is 9 blanks.
                fnum = pad("", 9);
                lname = pad(genRs.getString("stlname"), 40);
                fname = pad(genRs.getString("stfname"), 20);
                mname = pad(genRs.getString("stmidname"), 13);
                oname = pad(genRs.getString("staliasfname"), 20);
                gender = pad(genRs.getString("stgender"), 1);
                grade = pad(genRs.getString("stgrade"), 2);
                ethnic = pad(genRs.getString("stethnic"), 3);

                // Guardian last and first names are trimmed separately and joined by one space, so
                // LAST and FIRST give "LAST FIRST". When both are blank, the lone space pads out
                // to 35 blanks.
                plname = genRs.getString("stglname");
                pfname = genRs.getString("stgfname");
                if (plname== null)
                {
                    plname = "";
                }
                if (pfname== null)
                {
                    pfname = "";
                 }
                plname = plname.trim();
                pfname = pfname.trim();
                pname = plname + " " + pfname;
                pname = pad(pname, 35);

                maddress = pad(genRs.getString("staddress1"), 35);
                mcity = pad(genRs.getString("stcity"), 24);
                // The plus-four part is appended with a hyphen only when present: 12345 and 6789
                // give 12345-6789, exactly 10 characters; 12345 alone is padded to 10.
                mzip = genRs.getString("stzip");
                mzip4 = genRs.getString("stzip4");
                if (mzip == null)
                {
                    mzip = "";
                }
                if (mzip4 == null)
                {
                    mzip4 = "";
                }

                mzip = mzip.trim();
                mzip4 = mzip4.trim();

                if (!mzip4.equals(""))
                {
                    mzip = mzip + "-" + mzip4;
                }
                mzip = pad(mzip, 10);

                mstate = pad(genRs.getString("ststate"), 2);

                hphone = genRs.getString("sthphone");
                hphone1 = genRs.getString("sthphone1");
                if (hphone== null)
                {
                    hphone = "";
                }
                if (hphone1== null)
                {
                    hphone1 = "";
                }

                hphone = hphone.trim();
                hphone1 = hphone1.trim();

                // A blank first part leaves only the second part. Otherwise the two are joined by
                // a hyphen even when the second is blank, so 555 and 0100 give 555-0100, while 555
                // and blank give 555-. The result is then cut or padded to 15.
                if (hphone.equals(""))
                {
                    hphone= hphone1;
                } else
                {
                    hphone = hphone + "-" + hphone1;
                }

                hphone = pad(hphone, 15);
                // unlisted and noauto are one blank each.
                unlisted = pad("", 1);
                noauto = pad("", 1);

                // A null or blank lunch value becomes 3.
                free = genRs.getString("stlunch");
                if (free==null)
                {
                    free = "3";
                }
                free = free.trim();

                // A three-character value keeps only its last character, so AB2 becomes 2; any
                // other length is kept whole. free is not passed through pad, so its length shifts
                // every later column.
                if (free.length() == 3)
                {
                    free = free.substring(2, 3);
                } else
                {
                    if (free.equals(""))
                    {
                        free = "3";
                    }
                }

                // nextsch, nextgr, homeroom1, absflag and absletter have no source column and are
                // written as 3, 2, 6, 1 and 8 blanks.
                nextsch = pad("", 3);
                nextgr = pad("", 2);
                homeroom1 = pad("", 6);

                absflag = pad("", 1);
                absletter = pad("", 8);

                // The residential address comes from the 911 columns, and its ZIP is joined the
                // same way as the mailing ZIP.
                resaddr = pad(genRs.getString("staddress1911"), 35);
                rescity = pad(genRs.getString("stcity911"), 24);

                reszip = genRs.getString("stzip911");
                reszip4 = genRs.getString("stzip4911");
                if (reszip==null)
                {
                    reszip = "";
                }
                if (reszip4==null)
                {
                    reszip4 = "";
                }

                reszip = reszip.trim();
                reszip4 = reszip4.trim();

                if (!reszip4.equals(""))
                {
                    reszip = reszip + "-" + reszip4;
                }
                reszip = pad(reszip, 10);
                resstate = pad(genRs.getString("ststate911"), 2);
                // sthomeroom fills the second homeroom slot at width 20, while the first slot
                // stays blank.
                homeroom2 = pad(genRs.getString("sthomeroom"), 20);

                edate = pad(genRs.getString("stedate"), 10);
                ldate = genRs.getString("stldate");

                if (ldate==null)
                {
                    ldate = "";
                }

                ldate = ldate.trim();

                // A blank leave date marks the student A; any leave date marks them I. The date
                // itself is written padded to 10.
                if (ldate.equals(""))
                {
                    astatus = "A";
                } else
                {
                    astatus = "I";
                }
                ldate = pad(ldate, 10);
                astatus = pad(astatus, 1);
                fax = pad(fax, 15);

                femail =  genRs.getString("stfemail");
                memail =  genRs.getString("stmemail");
                gemail =  genRs.getString("stgemail");


                // email is reset on each row so that a row with no addresses does not carry over
                // the previous row's value.
                email = "";
                if (femail == null){ femail = "";}
                if (memail == null){ memail = "";}
                if (gemail == null){ gemail = "";}

                femail = femail.trim();
                memail = memail.trim();
                gemail = gemail.trim();

                // The first non-blank of femail, memail and gemail wins, checked in that order,
                // and it is then cut or padded to 25.
                if (!femail.equals("") )
                {
                    email = femail;
                }
                else if (!memail.equals("") )
                {
                    email = memail;
                }
                else if (!gemail.equals("") )
                {
                    email = gemail;
                }

                email = pad(email, 25);

                // All fields except free add up to 440 characters, so a one-character lunch code
                // gives 441 characters before the CRLF, which is written the same way on every
                // platform.
                line = (status + school + sidno + ssn + fnum + lname + fname + mname + oname + gender + grade + ethnic + pname + maddress + mcity + mzip + mstate + hphone + unlisted + noauto + free + nextsch + nextgr + homeroom1 + absflag + absletter + resaddr + rescity + reszip + resstate + homeroom2 + bdate + edate + ldate + astatus + fax + email + homeless + "\r\n");

                // write line                
                pw.print(line);
            }
            genRs.close();
            genRs = null;

            // Closing pw also closes fw, so the later fw.close has no further effect.
            pw.flush();
            fw.flush();
            pw.close();
            fw.close();
        } catch (Exception e)
        {
            System.out.println("Error: " + e + " while processing result set.");
            e.printStackTrace();
        }
    }

    /**
     * Turns null into an empty string, trims it, appends spaces up to totlength, then cuts to
     * totlength. For example, " ab " with 5 gives "ab   ", abcdef with 3 gives abc, and any value
     * with 0 gives an empty string.
     */
    private String pad(String value, int totlength)
    {

        // null proof
        if (value == null)
        {
            value = "";
        }

        // trim
        if (value != null)
        {
            value = value.trim();
        }

        // get current length
        int len = value.length();

        // pad
        for (int i = len; i < totlength; i++)
        {
            value = value + " ";
        }

        // cut to length
        int newlen = value.length();
        // When the lengths are equal, substring returns the whole value, so only values longer
        // than totlength change here.
        if (newlen >= totlength)
        {
            value = value.substring(0, totlength);
        }
        return value;
    }
}// end class
