/*
 * Builds an in-memory lookup of special-education students from the specialed and stu0001 tables
 * and answers per-student questions from it. The constructor normalizes the year and picks a
 * snapshot filter, either automatically through getCURRENT or through the modal CurrentAsOf
 * dialog. It then calls createResultSet, which runs one parameterized query. That method keeps
 * only rows where the primary service window or one of six supplementary windows covers the as-of
 * date. Each kept row is stored under both its state id and its student id, mapped to a grade
 * code, and the lookup methods read only that map.
 */
package TalveLio.misc;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.text.DateFormat;
import java.text.ParseException;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextArea;

public class SpedUtil
{
    /**
     * When true, createResultSet and isCurrentSped print each row's service dates and the outcome
     * of each date test to standard output.
     */
    private boolean debug = false;
    /**
     * Expected as MM/DD/YYYY; it is bound as the program-exit cutoff in the query and parsed with
     * df for the service-window test.
     */
    private String asOfDate = "";
    private String year = "";
    /**
     * The run year with one pair of surrounding single quotes removed; this value is bound to the
     * styear parameter, while year keeps the quotes and appears only in the warning message.
     */
    private String yearValue = "";
    private Statement statement = null;
    /**
     * Keys are trimmed state id numbers and student id numbers, and values are gradeCode strings;
     * it stays null if the query throws before the map is created.
     */
    private HashMap spedHashMap;
    /**
     * Short date format for the default locale, shared by all instances; it parses asOfDate and
     * formats dates for debug output.
     */
    private static DateFormat df = DateFormat.getDateInstance(DateFormat.SHORT);
    private boolean spedOK = false;
    /**
     * Holds the value returned by the most recent get_gifted call.
     */
    public String swsGifted = "";
    private Color greenColor = new Color(59, 204, 206);
    private Color lightGreenColor = new Color(204, 255, 204);
    private Color yellowColor = new Color(250, 251, 206); 
    private Color darkBlue = new Color(149, 181, 234);
    /**
     * SQL fragment appended to the main query to restrict it to one snapshot, with one
     * placeholder; empty means no snapshot filter. Being static, it is shared by every instance,
     * and whichever constructor or dialog sets it last wins.
     */
    private static String asOfPart = "";
    /**
     * Value bound to the placeholder in asOfPart: a LIKE pattern ending in % when set by
     * getCURRENT, or an exact snapshot name when set by the dialog.
     */
    private static String asOfValue = null;

    /**
     * Constructor for the SpedUtil class.
     * Once initialized, provides methods for fetching a student's SPED 
     * status, gift code and speciality group.
     * @param   st   a valid Statement object
     * @param   theAsOfDate   a valid As-Of date, in the form MM/DD/YYYY
     * @param   theYear  the run year
     */
    public SpedUtil(Statement st, String theAsOfDate, String theYear)
    {
        // Delegates with defaultToCURRENT set to true, so the snapshot is picked without asking
        // the user.
        this(st, theAsOfDate, theYear, true);
    }

    /**
     * Constructor for the SpedUtil class.  If defaultToCURRENT is true,
     * the as-of snapshot will be the 'CURRENT' record in the special education
     * table.  If it is false, the user is asked to select the snapshot
     * when more than one is available.
     * Provides methods for fetching a student's SPED status,gift code and
     * speciality group.
     * @param   st   a valid Statement object
     * @param   theAsOfDate   a valid As-Of date, in the form MM/DD/YYYY
     * @param   theYear  the run year
     * @param   defaultToCURRENT  whether to use the 'CURRENT' snapshot
     */
    public SpedUtil(Statement st, String theAsOfDate, String theYear, boolean defaultToCURRENT)
    {
        asOfDate = theAsOfDate;
        // Wraps the year in single quotes unless it already contains one, so 2023 becomes '2023';
        // unquoteYear then yields 2023 again for binding.
        if(theYear.indexOf("\'") < 0)
            year = "\'" + theYear + "\'";
        else
            year = theYear;
        yearValue = unquoteYear(year);
        statement = st;
        // Both paths must set asOfPart and asOfValue before createResultSet reads them. The dialog
        // sets them only when OK is pressed with two or more snapshots listed; otherwise asOfPart
        // keeps its earlier static value.
        if(defaultToCURRENT)
            asOfPart = getCURRENT();
        else
            new CurrentAsOf();
        createResultSet();
    }

    /**
     * Trims the input, then removes one leading and one trailing single quote only when both are
     * present and the length is at least two. For example, '2023' gives 2023, and a bare 2023 is
     * returned unchanged apart from trimming.
     */
    private static String unquoteYear(String s)
    {
        String v = s.trim();
        if(v.length() >= 2 && v.startsWith("'") && v.endsWith("'"))
            return v.substring(1, v.length() - 1);
        return v;
    }

    /**
     * Picks the snapshot filter: the first distinct sedatabase value starting with CURRENT, or
     * failing that the first non-empty value. On a match it returns the LIKE fragment and sets
     * asOfValue; if nothing matches or the query fails, it returns an empty string, meaning no
     * filter.
     */
    private String getCURRENT()
    {
        String tmp = "";
        ResultSet rs = null;
        try
        {
            // Null or blank sedatabase values come back as empty strings, so the startsWith and
            // equals calls below never see null.
            rs = statement.executeQuery(
              " select distinct case when sedatabase is null or btrim(sedatabase) = '' then '' " +
                "else btrim(sedatabase) end as database from specialed ");

            while(rs.next())
            {
                if(rs.getString("database").startsWith("CURRENT"))
                {
                    tmp = " and btrim(sedatabase) like ? ";
                    // The trailing % lets LIKE also match names that continue past this value.
                    asOfValue = rs.getString("database") + "%";
                    break;
                }
            }
            if(tmp.equals(""))
            {
                // Rewinds for a second pass over the same rows; beforeFirst needs a scrollable
                // result set, so the Statement given to the constructor must not be forward-only.
                rs.beforeFirst();
                while(rs.next())
                {
                    if(rs.getString("database").equals(""))
                        continue;
                    else
                    {
                        tmp = " and btrim(sedatabase) like ? ";
                        asOfValue = rs.getString("database") + "%";
                        break;
                    }
                }
            }

        }catch(SQLException e)
        {
            System.out.println("Error in getCURRENT: " + e);
        }finally{
            if(rs != null)
                try{rs.close();}catch(Exception ignore){}
        }
        return tmp;
    }

    /**
     * Runs the main query, filters its rows by service dates against asOfDate, fills spedHashMap,
     * and sets spedOK. The gradeCode column is securgrade followed by a one-character code, for
     * example 09 followed by 2 gives 092.
     */
    private void createResultSet()
    {
        ResultSet rsSped = null;

        String grade = "";

        // gradeCode is the current grade followed by '2' when every exceptionality
        // code is within ( 27, 32, 33, 34 ), otherwise by '1'
        String query = "select distinct btrim(sestateidnum) as sestateidnum, securgrade || case when "
                + "seprimexceptcode in ( 27, 32, 33, 34 ) and ( sesecexceptcode1 = 0 or "
                + "sesecexceptcode1 is null or sesecexceptcode1 in ( 27, 32, 33, 34 ) ) and "
                + "( sesecexceptcode2 = 0 or sesecexceptcode2 is null or sesecexceptcode2 "
                + "in ( 27, 32, 33, 34 ) ) and ( sesecexceptcode3 = 0 or sesecexceptcode3 is "
                + "null or sesecexceptcode3 in ( 27, 32, 33, 34 ) ) and ( sesecexceptcode4 = 0 or "
                + "sesecexceptcode4 is null or sesecexceptcode4 in ( 27, 32, 33, 34 ) ) and "
                + "( sesecexceptcode5 = 0 or sesecexceptcode5 is null or sesecexceptcode5 in "
                + "( 27, 32, 33, 34 ) ) and ( sesecexceptcode6 = 0 or sesecexceptcode6 is null "
                + "or sesecexceptcode6 in ( 27, 32, 33, 34 ) ) then text('2') else text('1') "
                + "end as gradeCode, btrim(sesidno) as sesidno, seservstartdate,seservtermdate," +
                "sesupservstartdate1,sesupservtermdate1,sesupservstartdate2,sesupservtermdate2," +
                "sesupservstartdate3,sesupservtermdate3,sesupservstartdate4,sesupservtermdate4," +
                "sesupservstartdate5,sesupservtermdate5,sesupservstartdate6,sesupservtermdate6, " +
                "case when seassesscode is null then '  ' else seassesscode end as seassesscode " +
                "from stu0001, specialed where ( stssn = sestateidnum ) " +
                "and ( seprogexitdate is null or seprogexitdate > ? ) "
                + "and ( styear = ? ) "
                + "and ( seprimexceptcode is not null "
                + "and securgrade is not null and btrim(seprimexceptcode) != '' "
                + "and seprimexceptcode not in ( 24, 99 )) "
                + "and ( separdeciepplccode = 'A' ) " + asOfPart;

        try
        {
            System.out.println("query in SpedUtil = "+query);
            // Prepared with the same scroll type and concurrency as the given Statement so that
            // last and beforeFirst work below. Parameter 1 is the exit-date cutoff and parameter 2
            // the year; parameter 3 exists only when asOfPart added a snapshot placeholder.
            PreparedStatement ps = statement.getConnection().prepareStatement(query,
                statement.getResultSetType(), statement.getResultSetConcurrency());
            // Types.OTHER sends the strings without a declared SQL type, leaving the server to
            // convert them to the date and year column types.
            ps.setObject(1, asOfDate, Types.OTHER);
            ps.setObject(2, yearValue, Types.OTHER);
            if(asOfPart != null && !asOfPart.trim().equals(""))
                ps.setString(3, asOfValue);
            rsSped = ps.executeQuery();
            // Jumps to the last row only to read the row count, which sizes the map; beforeFirst
            // then rewinds for the real pass.
            rsSped.last();
            int rowCount = rsSped.getRow();
            if (debug) System.out.println("spedHashMap rowCount: " + rowCount);
            spedHashMap = new HashMap(rowCount, 0.75f);
            rsSped.beforeFirst();
            // If asOfDate does not parse in the short locale format, asOf stays at the current
            // date and time, so windows are tested against now.
            Date asOf = new Date();
            try{asOf = df.parse(asOfDate);}
            catch(ParseException nop){}
            while(rsSped.next())
            {
                if(debug)
                {
                    System.out.println();
                    System.out.println("asofg:" + df.format(asOf));
                    System.out.println("strtg:" + rsSped.getDate("seservstartdate"));
                    System.out.println("termg:" + rsSped.getDate("seservtermdate"));
                }

                // Skips the row unless at least one of the seven windows, the primary plus six
                // supplementary, covers the as-of date.
                if(!isCurrentSped(rsSped.getDate("seservstartdate"),
                    rsSped.getDate("seservtermdate"),
                    asOf) &&
                    !isCurrentSped(rsSped.getDate("sesupservstartdate1"),
                    rsSped.getDate("sesupservtermdate1"),
                    asOf) &&
                    !isCurrentSped(rsSped.getDate("sesupservstartdate2"),
                    rsSped.getDate("sesupservtermdate2"),
                    asOf) &&
                    !isCurrentSped(rsSped.getDate("sesupservstartdate3"),
                    rsSped.getDate("sesupservtermdate3"),
                    asOf) &&
                    !isCurrentSped(rsSped.getDate("sesupservstartdate4"),
                    rsSped.getDate("sesupservtermdate4"),
                    asOf) &&
                    !isCurrentSped(rsSped.getDate("sesupservstartdate5"),
                    rsSped.getDate("sesupservtermdate5"),
                    asOf) &&
                    !isCurrentSped(rsSped.getDate("sesupservstartdate6"),
                    rsSped.getDate("sesupservtermdate6"),
                    asOf))
                    continue;

                // Both ids map to the same grade code, so a lookup works with either one; when
                // several kept rows share an id, the last row read wins.
                grade = rsSped.getString("gradeCode");
                spedHashMap.put(rsSped.getString("sestateidnum"), grade);
                spedHashMap.put(rsSped.getString("sesidno"), grade);
            }
            rsSped.close();
            ps.close();
            // Closes the Statement passed to the constructor as well, so the caller cannot run
            // further queries on it afterwards.
            statement.close();
        }catch(SQLException x)
        {
            // Let the user know if this is an error
            System.out.println("Error creating spedHashMap:\n" + x);
            // Any SQLException, such as a missing table or a rejected parameter, lands here and
            // shows a blocking error dialog.
            JOptionPane.showMessageDialog(
                null,
                "ERROR - Cannot open JSPED table.\nEither verify JSPED is installed or unselect \"JSPED is installed\" and try again.\n",
                "ERROR: JSPED table is not present.",
                JOptionPane.ERROR_MESSAGE);

            spedOK = false;
        }

        // The map is null only when the failure came before it was created; an empty map also
        // leaves spedOK false but only prints a warning.
        if(spedHashMap == null)
        {
            spedOK = false;
        }
        else
        {
            //check to see that spedHashMap has data
            spedOK = !spedHashMap.isEmpty();
            if (!spedOK) System.out.println("The Special Education table is present but did not return\n" +
                "any students for Session " + year +
                " and as-of-date " + asOfDate + " .\n"+ 
                "Please determine whether this is correct. " + 
                "WARNING: No students returned from JSPED table.");
        }
    }

    /**
      * Accessor.  Returns true if the special ed object is ok.
      */
      public boolean isSpedObjectOK()
    {
        return spedOK;
    }

    /**
      * Accesor.  Returns the gift code for this student, the last
      * character of the stored grade code.
      */
    public String get_gifted(String studentNumber)
    {
        // Returns the last character of the stored grade code, so a stored 092 gives 2, and caches
        // it in swsGifted. The trimmed id must already be a key in the map, which isSpedStudent
        // can confirm.
        studentNumber = studentNumber.trim();
        swsGifted = spedHashMap.get(studentNumber).toString();
        swsGifted = swsGifted.substring(swsGifted.length()-1, swsGifted.length());
        return swsGifted;
    }

    /**
      * Returns true if the student with this student number is on the
      * Special Education table.
      */
      public boolean isSpedStudent(String studentNumber)
    {
        // Null or empty ids count as not special ed without touching the map; other ids are
        // trimmed to match the trimmed keys.
        if (studentNumber == null || studentNumber.equals(""))
        {
            return false;
        }
        studentNumber = studentNumber.trim();
        return spedHashMap.containsKey(studentNumber);
    }


    /** If studentNumber is a special ed student, this method returns
     * the student's current grade followed by the gift code
     * from the Special Ed Table - otherwise, the
     * empty string is returned.
     */
    public String getSpedStudentGrade(String studentNumber)
    {
        // Returns the stored grade plus gift code, such as 091, or an empty string when the id is
        // null, empty or not a key.
        if (studentNumber == null || studentNumber.equals(""))
            return "";

        studentNumber = studentNumber.trim();
        if ( spedHashMap.containsKey(studentNumber) )
        {
            return (String)spedHashMap.get(studentNumber);

        }
        else
        {
             return "";
        }

    }

    /**
     * A window covers asOf when start is on or before asOf and term is either null, meaning
     * open-ended, or strictly after asOf; a null start never covers. For example, start 08/01,
     * term 06/30 and asOf 10/01 give true, but a term equal to asOf gives false.
     */
    private boolean isCurrentSped(Date start, Date term, Date asOf)
    {
        if(debug)
        {
            System.out.println("asOfp:" + df.format(asOf));

            if(start != null)
                System.out.println("startp:" + df.format(start));
            else
                System.out.println("startp is null");

            if(term != null)
                System.out.println("termp:" + df.format(term));
            else
                System.out.println("termp is null");
        }

        if(start == null)
            return false;
        if(!start.before(asOf) && !start.equals(asOf))
        {
            if(debug) System.out.print("false");
            return false;
        }
        else if(term == null)
        {
            if(debug) System.out.println("true");
            return true;
        }
        if(debug) System.out.print(term.after(asOf));

        return term.after(asOf);
    }

    /**
     * Modal dialog that lists distinct non-blank snapshot names in a combo box; on OK it sets the
     * static asOfPart to an exact-match filter and asOfValue to the chosen name. With fewer than
     * two names, the constructor returns before building or showing anything, so the filter stays
     * as it was.
     */
    private class CurrentAsOf extends JDialog implements ActionListener, MouseListener
    {

        private JButton ok_btn = new JButton("OK");
        private JComboBox cbx;
        private Font font = new Font("helvetica", Font.BOLD, 12);
        private JDialog me;

        public CurrentAsOf()
        {
            setTitle("Select JSPED As-Of Database");
            setModal(false);

            getContentPane().setBackground(yellowColor);
            // Closing through the window frame does nothing, so OK is the only way to leave the
            // dialog.
            setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
            cbx = new JComboBox(getAsOf());

            if( cbx.getItemCount() < 2 ) return;

            JPanel main = new JPanel(new GridLayout(1, 1));
            main.setBackground(greenColor);
            main.setBorder(BorderFactory.createEmptyBorder(10, 15, 10 ,15));

            JPanel center = new JPanel(new GridLayout(1, 1));
            center.setBackground(yellowColor);
            center.setBorder(BorderFactory.createLineBorder(Color.black, 2));

            String text = "The JSPED Special Education table has multiple as-of 'Snapshots' that archive student information." +
                "\nPlease select the appropriate 'Snapshot' for running this program.";
            JTextArea area = new JTextArea(text);
            area.setMargin(new Insets(15, 15, 10, 10));
            area.setFont(font);
            area.setBackground(yellowColor);
            area.setLineWrap(true);
            area.setWrapStyleWord(true);
            area.setEditable(false);
            center.add(area);
            main.add(center);

            JPanel panel = new JPanel(new FlowLayout(FlowLayout.CENTER, 20, 15));
            panel.setBackground(greenColor);
            ok_btn.setFocusPainted(false);
            ok_btn.setBackground(darkBlue);
            ok_btn.setActionCommand("OK");
            ok_btn.setPreferredSize(new Dimension(80, 23));
            ok_btn.addActionListener(this);
            ok_btn.addMouseListener(this);

            cbx.setBackground(Color.white);
            cbx.setPreferredSize(new Dimension(150, 23));
            panel.add(cbx);
            panel.add(ok_btn);

            getContentPane().add(main, BorderLayout.CENTER);
            getContentPane().add(panel, BorderLayout.SOUTH);
            // Becomes modal only once the layout is built, so setVisible below blocks this
            // constructor, and with it the SpedUtil constructor, until OK disposes the dialog.
            setModal(true);
            setSize(365, 195);
            doLayout();
            me = this;
            Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
            Dimension e = getSize();
            // Centers horizontally and places the dialog 100 pixels above vertical center.
            setLocation((d.width-e.width)/2, (d.height-e.height)/2-100);
            setVisible(true);

        }

        /**
         * Reads the snapshot names through the shared statement; after an SQL error it returns
         * whatever was collected, possibly nothing, which makes the dialog skip itself.
         */
        public Vector getAsOf()
        {
            Vector tmp = new Vector(5,1);
            ResultSet rs = null;
            String query = "select distinct sedatabase from specialed where sedatabase is not " +
              "null and btrim(sedatabase) != '' ";
            try
            {
                rs = statement.executeQuery(query);
                rs.beforeFirst();
                while(rs.next())
                    tmp.add(rs.getString("sedatabase").trim());
            }catch(SQLException e)
            {
                System.out.println("SQL Error getting sedatabase from specialed:" + e);
            }finally
            {
                if(rs != null)
                    try{rs.close();}catch(Exception ignore){}
            }
            return tmp;
        }

        /**
         * Hover highlight for the OK button; mouseExited restores darkBlue.
         */
        public void mouseEntered(MouseEvent e)
        {
            if(e.getComponent() instanceof JButton)
            {
                JButton tmp = (JButton)e.getComponent();
                tmp.setBackground(lightGreenColor);
            }
        }


        public void mouseExited(MouseEvent e)
        {
            if(e.getComponent() instanceof JButton)
            {
                JButton tmp = (JButton)e.getComponent();
                tmp.setBackground(darkBlue);
            }
        }

        public void mouseReleased(MouseEvent e){}


        public void mousePressed(MouseEvent e){}


        public void mouseClicked(MouseEvent e){}

        /**
         * The filter uses = rather than LIKE, so the trimmed column must equal the chosen name
         * exactly.
         */
        public void actionPerformed(ActionEvent e)
        {
            String command = e.getActionCommand();
            if(command.equals("OK"))
            {
                asOfPart = " and btrim(sedatabase) = ? ";
                asOfValue = cbx.getSelectedItem().toString().trim();
                me.setVisible(false);
                me.dispose();
            }
        }
    }
}
