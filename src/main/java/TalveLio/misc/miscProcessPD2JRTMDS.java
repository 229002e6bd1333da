/*
 * Replaces PamsData values marked with a "jtmds-" prefix by JasperReports JRTableModelDataSource
 * objects and removes the prefix from the name. processParam does this for keys in a parameter map
 * and recurses into nested maps; processPD does it for header columns of a table and for the
 * columns of each nested table. Every conversion builds a JTable from the table's rows and header
 * and wraps its model. Both methods change their argument in place and return it, and any error is
 * dropped silently, which can leave the input partly converted.
 */
package TalveLio.misc;

import java.util.HashMap;
import java.util.Set;
import java.util.Vector;

import javax.swing.JTable;

import com.belbetec.PamsDataTypes.Types.PamsData;

import net.sf.jasperreports.engine.data.JRTableModelDataSource;

public class miscProcessPD2JRTMDS
{
  /**
   * Returns the same map it was given, after changing it in place.
   */
  public static HashMap processParam(HashMap param) {
    HashMap updateHM = param;
    try {
      String key = "";
      Set keys = param.keySet();
      // The keys are copied to an array first, so removing and adding entries during the loop does
      // not disturb it.
      Object[] keyList = keys.toArray();
      for (int i = 0; i < keyList.length; i++) {
        Object data = param.get(keyList[i]);
        if ((data != null) && (keyList[i] instanceof String)) {
          key = (String)keyList[i];
          if (key.startsWith("jtmds-")) {
            // Nested "jtmds-" columns inside the table are converted first; then the table itself
            // is stored under the key without the prefix, e.g. "jtmds-rows" becomes "rows".
            if ((data instanceof PamsData))
              processPD((PamsData)data);
            param.remove(key);
            String updatedKey = key.substring("jtmds-".length());
            param.put(updatedKey, jt2jtmds(pd2jt((PamsData)data, null)));
          } else if ((data instanceof HashMap)) {
            HashMap newParam = (HashMap)data;
            // A nested map equal to the outer one is skipped, which keeps a map that holds itself
            // from recursing forever.
            if (!newParam.equals(param)) {
              HashMap correctHM = processParam(newParam);
              param.remove(key);
              param.put(key, correctHM);
            }
          }
        }
      }
    }
    catch (Exception e)
    {
    }
    return updateHM;
  }

  public static PamsData processPD(PamsData dataPD)
  {
    try
    {
      // Tables with no rows are left unchanged.
      if (dataPD.first()) {
        Vector headV = dataPD.get_HEADER();
        dataPD.beforeFirst();
        while (dataPD.next()) {
          int i = 0; for (int n = headV.size(); i < n; i++) {
            String head = (String)headV.get(i);
            if (head.startsWith("jtmds-")) {
              PamsData data = null;
              try {
                // A cell that is not a PamsData fails the cast, leaves data null and is not
                // converted.
                data = (PamsData)dataPD.getRow().elementAt(i);
              } catch (Exception e) {
              }
              if (data != null) {
                Vector head2V = data.get_HEADER();
                data.beforeFirst();
                while (data.next()) {
                  int j = 0; for (int m = head2V.size(); j < m; j++) {
                    String head2 = (String)head2V.get(j);
                    if (head2.startsWith("jtmds-")) {
                      // Converts a second level of nesting; the cell is replaced through the row
                      // vector that getRow returns.
                      PamsData newPD = processPD((PamsData)data.getRow().elementAt(j));
                      JRTableModelDataSource jrt2 = jt2jtmds(pd2jt(newPD, null));
                      data.getRow().setElementAt(jrt2, j);
                    }
                  }
                }
                // Inner headers are renamed only after all inner rows are converted, because each
                // row's loop finds its cells by the prefix.
                int col = 0; for (int num = head2V.size(); col < num; col++) {
                  String head2 = (String)head2V.get(col);
                  if (head2.startsWith("jtmds-")) {
                    String updatedKey = head2.substring("jtmds-".length());
                    head2V.setElementAt(updatedKey, col);
                  }
                }
                JRTableModelDataSource jrtablemodel = jt2jtmds(pd2jt(data, null));
                dataPD.getRow().setElementAt(jrtablemodel, i);
              }
            }
          }
        }
        // For the same reason, outer headers lose the prefix only after every row is done;
        // renaming them earlier would stop later rows from being converted.
        int i = 0; for (int n = headV.size(); i < n; i++) {
          String head = (String)headV.get(i);
          if (head.startsWith("jtmds-")) {
            String updatedKey = head.substring("jtmds-".length());
            headV.setElementAt(updatedKey, i);
          }
        }
      }
      // The cursor is reset so callers start reading from the first row.
      dataPD.beforeFirst();
    } catch (Exception e) {
    }
    return dataPD;
  }

  private static JRTableModelDataSource jt2jtmds(JTable table) {
    return new JRTableModelDataSource(table.getModel());
  }

  private static JTable pd2jt(PamsData pd, Vector widths)
  {
    JTable jt = new JTable();
    try
    {
      // The JTable uses the row and header vectors directly; if building it fails, the empty table
      // made above is returned.
      jt = new JTable(pd.get_ROWS(), pd.get_HEADER());

      // Every call in this class passes null for widths, so this block does not run here; an entry
      // that cannot be read as an integer prints a stack trace and only that column is skipped.
      if ((widths != null) && (widths.size() > 0)) {
        int numCol = jt.getModel().getColumnCount();
        for (int i = 0; i < numCol; i++)
          try {
            Object aWidth = widths.get(i);
            Integer theWidth = null;
            if ((aWidth instanceof Integer))
              theWidth = (Integer)aWidth;
            else {
              theWidth = Integer.valueOf(Integer.parseInt(widths.get(i).toString()));
            }

            jt.getColumnModel().getColumn(i).setWidth(theWidth.intValue());
          } catch (Exception e) {
            e.printStackTrace();
          }
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }

    return jt;
  }
}
