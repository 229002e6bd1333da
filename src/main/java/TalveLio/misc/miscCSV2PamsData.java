package TalveLio.misc;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.Vector;

/**
 * Builds a PamsData from a delimited text file, one row per line. Read errors are printed and
 * swallowed, so getPD may return a partly filled result.
 */
public class miscCSV2PamsData {
	
  private com.belbetec.PamsDataTypes.Types.PamsData pd = new com.belbetec.PamsDataTypes.Types.PamsData();
  /**
   * Constructor that takes in a .csv file and creates a
   * PamsData structure out of it.
   */
  public miscCSV2PamsData(String file, boolean hasHeaders) {
    doConversion(file, hasHeaders, ",");
  }

  public miscCSV2PamsData(String file, boolean hasHeaders, String delim) {
    // Only the exact quote-comma-quote delimiter takes the quote-aware path. Here quote removal is
    // always off.
    if (delim.equals("\",\"")) {
      doConversionQCQ(file, hasHeaders, delim, false);
    }
    else {
      doConversion(file, hasHeaders, delim);
    }
  }

  /**
   * Constructor that takes in a .csv file and creates a
   * PamsData structure out of it.  It assumes the header
   * information is in the first line of the file.
   * @param file file name string
   * @param delim the delimiter that separates the CSV values, normally a comma
   * @param removeFirstLastQuote sometimes the values are surrounded by quotes, in which case you may want
   * to remove the start and end quotes from the header values of the Pams Data
   */
  public miscCSV2PamsData(String file, boolean hasHeaders, String delim, boolean removeFirstLastQuote) {
    if (delim.equals("\",\"")) {
      doConversionQCQ(file, hasHeaders, delim, removeFirstLastQuote);
    }
    else {
      // Any delimiter other than quote-comma-quote ignores removeFirstLastQuote.
      doConversion(file, hasHeaders, delim);
    }
  }

  private void doConversion(String fileName, boolean doHeaders, String delim) {
    String line = "";
    boolean firstLine = true;
    try  {
      BufferedReader in = new BufferedReader(new FileReader(fileName));
      while ((line = in.readLine()) != null) {
        Vector v = new Vector();
        PCLPamsTokenizer st = new PCLPamsTokenizer(line, delim);
        while (st.hasMoreTokens()) {
          v.add(st.nextToken());
        }
        // Without headers, the first line is stored as an ordinary row.
        if (firstLine && doHeaders) {
          pd.set_HEADER(v);
          firstLine = false;
        }
        else {
          pd.addRow(v);
        }
      }
      in.close();
    }
    catch (Exception e) {
      System.out.println("<ERROR> miscCSV2PamsData(): " + e);
      e.printStackTrace();
    }
  }

  private void doConversionQCQ(String fileName, boolean doHeaders, String delim, Boolean removeFLQuote) {
    String line = "";
    boolean firstLine = true;
    try  {
      BufferedReader in = new BufferedReader(new FileReader(fileName));
      while ((line = in.readLine()) != null) {
        Vector v = new Vector();
        PCLPamsTokenizer st = new PCLPamsTokenizer(line, delim);
        while (st.hasMoreTokens()) {
          v.add(st.nextToken());
        }
        if (firstLine && doHeaders) {
          // Strips the first character of the first header and the last character of the last one,
          // e.g. tokens "a and b" become a and b. Data rows keep those quotes.
          if (removeFLQuote) {
            v.setElementAt(v.get(0).toString().substring(1), 0);
            v.setElementAt(v.get(v.size() - 1).toString().substring(0, v.get(v.size() - 1).toString().length() - 1), v.size() - 1);

          }
          pd.set_HEADER(v);
          firstLine = false;
        }
        else {
          pd.addRow(v);
        }
      }
      in.close();
    }
    catch (Exception e) {
      System.out.println("<ERROR> miscCSV2PamsData(): " + e);
      e.printStackTrace();
    }
  }

  /**
   * Returns the fully populated PamsData object based on the CSV file
   * passed into the constructor.
   * @return PamsData
   */
  public com.belbetec.PamsDataTypes.Types.PamsData getPD() {
    return pd;
  }

}
