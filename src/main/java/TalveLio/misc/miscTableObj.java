/*
 * Loads column metadata for a named table from the PostgreSQL catalogs, then uses it to cut string
 * values to a column's recorded length. The constructor queries pg_attribute for every attribute
 * of relations with that name, sorted by name. For each one it looks up the type name in pg_type
 * and stores the name, type and attlen as a fieldObj in fo. s2f later searches fo for a column
 * name and shortens the value when it is longer than that length.
 */
package TalveLio.misc;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

public class miscTableObj{

	private String _table="";
	/**
	 * Holds fieldObj entries in attribute-name order, filled only by the two-argument constructor;
	 * with the no-argument constructor it stays empty and s2f never shortens.
	 */
	private Vector fo = new Vector();

	public miscTableObj(){
	}

	public miscTableObj(String table, Connection conn){
		_table=table;
		// No attnum filter is applied, so PostgreSQL system columns are loaded too. The name match
		// is not limited to a schema.
		String sql1 = "select * from pg_attribute where attrelid in (select oid from pg_class where relname=?) order by attname asc";
		ResultSet rs = null;
		ResultSet rs2 = null;
		try{
			PreparedStatement ps1 = conn.prepareStatement(sql1, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
			ps1.setString(1, _table);
			rs = ps1.executeQuery();
			rs.beforeFirst();
			while(rs.next()){
				String sql2 = "select typname from pg_type where oid ='"+rs.getString("atttypid")+"'";
				rs2 = conn.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY).executeQuery(sql2);
				rs2.first();
				fo.addElement(new fieldObj(rs.getString("attname").trim(),rs2.getString("typname").trim(),rs.getString("attlen").trim()));
			}
		}catch(SQLException ex){
			ex.printStackTrace();
		}
		try{
			if(rs!=null){
				rs.close();
			}
			if(rs2!=null){
				rs2.close();
			}
		}catch(SQLException ex){
			ex.printStackTrace();
		}
	}

	/**
	 * The first entry whose trimmed name equals field wins. With no match, or a length of 0 or
	 * less (PostgreSQL reports -1 for variable-length types), the value is returned unchanged. A
	 * length of 4 and the value "abcdef" give substring(0,3), that is "abc". A null value throws
	 * NullPointerException.
	 */
	public String s2f(String value, String field){//to check string length against field.
		String _value = value;
		int vLen = _value.length();
		int fLen = 0;
		for(int i=0;i<fo.size();i++){
			fieldObj a = (fieldObj)fo.get(i);
			try{
				if(a.getName().trim().equals(field)){
					fLen = Integer.parseInt(a.getLength());
					break;
				}
			}catch(NumberFormatException ex){
				ex.printStackTrace();
			}
		}
		if(fLen>0 && vLen>fLen){
			_value = _value.substring(0,fLen-1);
		}
		return _value;
	}

	/**
	 * Stores the three catalog values as strings, with length kept as text that s2f parses.
	 */
	class fieldObj{

		private String name = "";
		private String type = "";
		private String length = "";

		public fieldObj(){
		}

		public fieldObj(String n, String t, String l){
			name=n; type=t; length=l;
		}

		public String getName(){
			return name;
		}

		public String getType(){
			return type;
		}

		public String getLength(){
			return length;
		}
	}

}
