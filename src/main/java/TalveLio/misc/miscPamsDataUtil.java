/*
 * Turns a PamsData table into bytes, one text line per row, with values either padded or cut to a
 * fixed width per column or joined by commas. Output flags and column widths come from the params
 * map; a width is looked up under each header name. The rows are gathered in a StringBuilder and
 * encoded once at the end with the platform default charset. Any failure inside the method makes
 * it return null instead of partial output.
 */
package TalveLio.misc;

import java.util.HashMap;
import java.util.Vector;

public class miscPamsDataUtil
{
  public static byte[] PD2ByteA(HashMap params, com.belbetec.PamsDataTypes.Types.PamsData pd)
  {
    byte[] bytes = null;
    try {
      StringBuilder sb = new StringBuilder();

      // Defaults apply when a flag is absent: no header line, no carriage return, a newline after
      // each line, and fixed-width mode.
      boolean exportHeaders = false;
      boolean addcr = false;
      boolean addnl = true;
      boolean comma = false;
      try {
        // A missing or non-Boolean entry throws here, its stack trace is printed, and the default
        // stays in place.
        exportHeaders = ((Boolean)params.get("exportHeaders")).booleanValue();
      }
      catch (Exception e) {
        e.printStackTrace();
      }

      try {
        addcr = ((Boolean)params.get("addcr")).booleanValue();
      }
      catch (Exception e) {
        e.printStackTrace();
      }

      try {
        addnl = ((Boolean)params.get("addnl")).booleanValue();
      }
      catch (Exception e) {
        e.printStackTrace();
      }

      try {
        comma = ((Boolean)params.get("comma")).booleanValue();
      }
      catch (Exception e)
      {
        comma = false;
      }

      Vector headerV = pd.get_HEADER();
      // The header line is written only when the table has at least one row, and it is always
      // fixed-width, even in comma mode, so a width entry is needed for every header.
      if ((exportHeaders) && 
        (pd.first())) {
        for (int col = 0; col < headerV.size(); col++) {
          String name = (String)headerV.elementAt(col);
          // A header with no width entry throws a NullPointerException, which reaches the outer
          // catch, so the whole method returns null.
          int length = ((Integer)params.get(name)).intValue();
          // Example with width 5: "Jonathan" becomes "Jonat" and "Ann" becomes "Ann  ".
          if (name.length() > length) {
            name = name.substring(0, length);
          }
          while (name.length() < length) {
            name = name + " ";
          }
          sb.append(name);
        }

        if (addcr) {
          sb.append("\r");
        }
        if (addnl) {
          sb.append("\n");
        }
      }

      // pd.first() above moved the cursor onto row one, so it is reset here; without this the
      // first row would be skipped.
      pd.beforeFirst();
      while (pd.next()) {
        if (!comma) {
          Vector rowV = pd.getRow();
          for (int col = 0; col < headerV.size(); col++) {
            String name = (String)headerV.elementAt(col);
            int length = ((Integer)params.get(name)).intValue();
            String data = (String)rowV.elementAt(col);
            if (data.length() > length) {
              data = data.substring(0, length);
            }
            while (data.length() < length) {
              data = data + " ";
            }
            sb.append(data);
          }

          if (addcr) {
            sb.append("\r");
          }
          if (addnl) {
            sb.append("\n");
          }
        }
        else
        {
          // Comma mode ignores the widths and appends each value as it is, with no quoting.
          Vector rowV = pd.getRow();
          for (int col = 0; col < headerV.size(); col++) {
            String data = (String)rowV.elementAt(col);
            if (col > 0) {
              sb.append(",");
            }
            sb.append(data);
          }

          if (addcr) {
            sb.append("\r");
          }
          if (addnl) {
            sb.append("\n");
          }
        }
      }

      bytes = sb.toString().getBytes();
    }
    catch (Exception e) {
      e.printStackTrace();
    }

    return bytes;
  }
}
