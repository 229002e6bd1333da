/*
 * Wraps a header Vector of column names and a Vector of rows, where each row is itself a Vector,
 * and offers lookup by column name, cell access and row appends. The no-argument constructor
 * leaves both Vectors null, so the lookup, cell, add and count methods throw NullPointerException
 * until set_HEADER and set_ROWS have been called.
 */
package TalveLio.misc;

import java.util.Vector;

public class PamsData {
        private Vector _HEADER = null;
    private Vector _ROWS = null;

    public PamsData() {
    }

    public PamsData(Vector header, Vector rows){
        this.set_HEADER(header);
        this.set_ROWS(rows);
    }
    
    public Vector get_HEADER() {
        return _HEADER;
    }

    public void set_HEADER(Vector _HEADER) {
        // The Vector is stored as given, not copied, so rows added through addRow also show up in
        // the caller's Vector.
        this._HEADER = _HEADER;
    }

    public Vector get_ROWS() {
        return _ROWS;
    }

    public void set_ROWS(Vector _ROWS) {
        this._ROWS = _ROWS;
    }

    public String getColumnName(int index) throws Exception{
        return this._HEADER.get(index).toString();
    }
    
    public int getColumnIndex(String name) throws Exception{
        // Linear search comparing each header's toString with name. The first match wins, and -1
        // means that no column has that name.
        int i = -1;
        for(int j=0; j<this.get_HEADER().size(); j++){
            if(this.get_HEADER().get(j).toString().equals(name)){
                i=j;
                break;
            }
        }
        return i;
    }
    
    public Vector getRow(int i) throws Exception{
        return (Vector)this.get_ROWS().get(i);
    }
    
    public String getCell(int col, int row) throws Exception{
        // Arguments come column first, then row. A null cell makes the toString call throw.
        return this.getRow(row).get(col).toString();
    }
    
    public void addRow(Vector v) throws Exception{
        this.get_ROWS().add(v);
    }
    
    public int getRowCount(){
        return this.get_ROWS().size();
    }
    
    public int getHeaderCount(){
        return this.get_HEADER().size();
    }
}
