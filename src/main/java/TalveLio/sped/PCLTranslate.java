/*
 * Looks up a named section in a plain-text manual loaded as a classpath resource under "/text/"
 * and returns its entries as key/value pairs. A line holding a square bracket starts a section,
 * and every later non-blank line up to the next such line belongs to it. getArray makes two
 * passes: getTableSize counts the section's lines to size the array, then makeArray reopens the
 * source and fills it, using the shared count field as its write index. With two manuals the state
 * manual is read first, and the main manual is used when the state one cannot be opened or holds
 * no lines for the section.
 */
package TalveLio.sped;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.StringTokenizer;

import javax.swing.JOptionPane;

import resource.ResourceManager;

public class PCLTranslate
{
    /**
     * Single-manual mode: every lookup reads only this resource.
     */
    public PCLTranslate (String filename) { mainMan = filename; file = mainMan; rm  = new ResourceManager();}
    /**
     * Two-manual mode: the state manual is searched first and the main manual is the fallback,
     * both named relative to "/text/".
     */
    public PCLTranslate (String maMan, String stMan) { stateMan = stMan; mainMan = maMan; file = stateMan; twoManuals = true; rm = new ResourceManager(); }

    public String[][] getArray (String tableName)
    {
        StringTokenizer st = null;
        FileReader fr = null;
        BufferedReader in = null;

        try
        {
            // A missing resource gives a null stream, and wrapping it in InputStreamReader throws
            // NullPointerException, so the catch below is how an absent manual is detected.
            if (twoManuals)
            {
                InputStream infile = rm.getClass().getResourceAsStream(new String("/text/" +stateMan));
                in = new BufferedReader(new InputStreamReader(infile));
            }
            else
            {
                InputStream infile = rm.getClass().getResourceAsStream(new String("/text/" +mainMan));
                in = new BufferedReader(new InputStreamReader(infile));
            }
        }
        catch (Exception e)
        {
            // In two-manual mode an unreadable state manual is swapped for the main one rather
            // than ending the lookup.
            if (twoManuals)
            {
                file = mainMan;
                try
                {
                    InputStream infile = rm.getClass().getResourceAsStream(new String("/text/" +file));
                    in = new BufferedReader(new InputStreamReader(infile));
                }
                catch (Exception e2)
                {
                    String message = "Error Reading File: " + e2;
                    System.out.println(message);
                    JOptionPane.showMessageDialog(null,message, "Error", JOptionPane.ERROR_MESSAGE );
                }
            }
            else
            {
                String message = "Error Reading File: " + e;
                System.out.println(message);
                JOptionPane.showMessageDialog(null,message, "Error", JOptionPane.ERROR_MESSAGE );
                // Single-manual failure returns a table with no rows, so callers can iterate over
                // it without a null check.
                return new String[0][2];
            }
        }
        // makeArray writes at array[count] and advances it, so the field must be zeroed before
        // each lookup or rows would start after the previous lookup's last index.
        count = 0;
        // Sizing is a separate pass over a fresh stream with the same state-then-main fallback, so
        // the length matches the manual that makeArray ends up filling from.
        int size = getTableSize(tableName);
        String [][] array = new String[size][2];
        array = makeArray(in,fr,tableName,array);
        // A zero count means the state manual had no non-blank lines under tableName; the main
        // manual is then read into the same array, starting again at index 0 because count is
        // still zero.
        if (count == 0 && twoManuals)
        {
            file = mainMan;
            try
            {
                InputStream infile = rm.getClass().getResourceAsStream(new String("/text/" +file));
                in = new BufferedReader(new InputStreamReader(infile));
                array = makeArray(in,fr,tableName,array);
            }
            catch (Exception e2)
            {
               String message = "Error Reading File: " + e2;
               System.out.println(message);
               JOptionPane.showMessageDialog(null,message, "Error", JOptionPane.ERROR_MESSAGE );
            }
        }
        return array;
    }

    /**
     * Rows are written from the current count onward and the reader is closed at the end, so a
     * direct call continues after any earlier call's rows and the array must have room for them.
     */
    public String [][] makeArray(BufferedReader in,FileReader fr,String tableName,String [][] array)
    {
        boolean on_list = false;
        StringTokenizer st = null;
        String s;
        while ((s = read_input(in)) != null)
        {
            st = new StringTokenizer(s,"[]",true);
            // With delimiters kept as tokens, more than one token means the line holds a bracket
            // plus other text, e.g. "[Grades]" gives three tokens; such a line starts a section
            // and sets on_list for the lines that follow.
            if (st.countTokens() > 1)
            {
                st = new StringTokenizer(s,"[]");
                String t = st.nextToken();
                int comma = s.indexOf(',');
                // The comma index is taken in the full line while t has lost its leading bracket,
                // so comma - 1 is the same position in t: "[Grades, x]" has its comma at 7, and t
                // = "Grades, x" is cut to "Grades".
                if (comma > 0) t = t.substring(0,comma -1);

                // Check and see if tablename in list of table names.
                if (t.equals(tableName)) on_list = true;
                else on_list = false;
            }
            else
            {
                if (on_list && s != null )
                {
                    s = s.trim();
                    if (!s.equals(""))
                    {
                        // Splits at the first space only: "A1 Extra text" gives key "A1" and value
                        // "Extra text"; a line with no space gets an empty value.
                        int index = s.indexOf(' ');
                        if (index > -1)
                        {
                            array[count][0] = s.substring(0,index);
                            array[count][1] = s.substring(index+1);
                        }
                        else
                        {
                            array[count][0] = s;
                            array[count][1] = "";
                        }
                        count++;
                    }
                }
            }
        }
        try
        {
            // Closing here means each pass consumes its reader, which is why getArray opens a new
            // stream for every pass.
            in.close();
        }
        catch (IOException ioe)
        {
                String message = "IO error: " + ioe;
                System.out.println(message);
                JOptionPane.showMessageDialog(null,message, "Error", JOptionPane.ERROR_MESSAGE );
        }
        return array;
    }

    /**
     * Counts the non-blank lines of the named section, returning 0 when a single manual cannot be
     * opened.
     */
    public int getTableSize(String tableName)
    {
        StringTokenizer st = null;
        FileReader fr = null;
        BufferedReader in = null;

        try
        {
            if (twoManuals)
            {
              InputStream infile = rm.getClass().getResourceAsStream(new String("/text/" +stateMan));
              in = new BufferedReader(new InputStreamReader(infile));
            }
            else
            {
                InputStream infile = rm.getClass().getResourceAsStream(new String("/text/" +mainMan));
                in = new BufferedReader(new InputStreamReader(infile));
            }

        }
        catch (Exception e)
        {

            if (twoManuals)
            {
                file = mainMan;
                try
                {
                    System.out.println(file);
                    InputStream infile = rm.getClass().getResourceAsStream(new String("/text/" +file));
                    in = new BufferedReader(new InputStreamReader(infile));
                }
                catch (Exception e2)
                {
                    String message = "tablesize Error Reading File: " + e2;
                    System.out.println(message );
                    JOptionPane.showMessageDialog(null,message, "Error", JOptionPane.ERROR_MESSAGE );

                }
            }
            else
            {
                String message ="Error Reading File: " + e;
                System.out.println(message);
                JOptionPane.showMessageDialog(null,message, "Error", JOptionPane.ERROR_MESSAGE );
                return 0;
            }
        }

        // This local shadows the field, so sizing never disturbs the write index used by
        // makeArray.
        int count = 0;
        count = getCount(in,tableName,fr);
        // Same fallback as getArray: if the state manual has no lines for the section, the main
        // manual's count is used instead.
        if (count == 0 && twoManuals)
        {
            file = mainMan;
            try
            {
                InputStream infile = rm.getClass().getResourceAsStream(new String("/text/" +file));
                in = new BufferedReader(new InputStreamReader(infile));
                count = getCount(in,tableName,fr);
            }
            catch (Exception e2)
            {
                String message = "Error Reading File: " + e2;
                System.out.println(message);
                JOptionPane.showMessageDialog(null,message, "Error", JOptionPane.ERROR_MESSAGE );

            }
        }

        return count;
    }

    /**
     * Mirrors makeArray's header and blank-line rules but only counts; a change to section parsing
     * must be made in both, or getArray's array size will not match the rows written.
     */
    private int getCount(BufferedReader in,String tableName,FileReader fr)
    {
        boolean on_list = false;
        StringTokenizer st = null;
        int count = 0;
        String s;
        while ((s = read_input(in)) != null)
        {
            st = new StringTokenizer(s,"[]",true);
            if (st.countTokens() > 1)
            {
                st = new StringTokenizer(s,"[]");
                String t = st.nextToken();
                int comma = s.indexOf(',');
                if (comma > 0) t = t.substring(0,comma -1);

                if (t.equals(tableName)) on_list = true;
                else on_list = false;
            }
            else
            {
                if (on_list)
                {
                    if (s != null )
                    {
                        s = s.trim();
                        if (!s.equals("")) count++;
                    }
                }
            }
        }
        try
        {
            in.close();
        }
        catch (IOException ioe)
        {
            String message = "IO error: " + ioe;
            System.out.println(message);
            JOptionPane.showMessageDialog(null,message, "Error", JOptionPane.ERROR_MESSAGE );
        }
        return count;
    }

    /**
     * Returns null both at end of stream and on a read error, so a failed read ends the caller's
     * loop as if the manual had ended.
     */
    private String read_input(BufferedReader reader)
    {
        String line = null;
        try{line = reader.readLine();}
        catch(Exception e)
        {
            String message = "Error reading File: " + e;
            System.out.println(message);
            JOptionPane.showMessageDialog(null,message, "Error", JOptionPane.ERROR_MESSAGE );
            return null;
        }
        return line;
    }

    /**
     * The fallback paths in getArray and getTableSize overwrite this value with the main manual's
     * name.
     */
    public void setLoaderFile(String file) { this.file = file; }

    private String stateMan;
    private String mainMan;
    private String file;
    private String altfile;
    private boolean twoManuals = false;
    /**
     * Write index shared by getArray and makeArray; after a lookup it holds the number of rows
     * filled.
     */
    private int count = 0;
    private ResourceManager rm = null;
}
