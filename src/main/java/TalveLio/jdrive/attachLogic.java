/*
 * Maintains the attachment table, which links an owning record, identified by acattachuuid and
 * actable, to jdrive entries by uuid with a public flag. getData reads the "mode" key and
 * dispatches to save, delete, load or publish; all four take the same parameter map. Save, delete
 * and publish each finish by calling loadData with that map, so the caller always gets back the
 * current list of files for the attachuuid, filtered the same way. The "limittable" Boolean
 * restricts the select, delete and update to the given table.
 */
package TalveLio.jdrive;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.miscRS2PD;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;
import com.belbetec.PamsDataTypes.Util.StringUtil;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

public class attachLogic 
{
	/**
	 * Returns DDL text only; nothing here executes it. Its columns match those written by saveData
	 * and read by loadData.
	 */
	public static String getTableSQL ()
	{
		String sql="CREATE TABLE attachment (recnum serial,accountry varchar(2),acstate varchar(2),acdistrict varchar(6),actable varchar(64),acjdriveuuid uuid,acpublic boolean,acattachuuid uuid,accreatewho text,accreatedate timestamp,accreateip text)";
		return sql;
	}
	
    /**
     * An unknown or empty mode, or any exception, returns an empty PamsData rather than failing.
     */
    public static PamsData getData(Connection con,HashMap param,secAdd sa)
    {
        PamsData pd = new PamsData();
        String mode="";
        
        try
        {
            mode = StringUtil.scrub((String)param.get("mode"));        
            if (mode.equals("save"))              		 pd=saveData(con, param);
            else if (mode.equals("delete"))     		 pd=deleteData(con, param);
            else if (mode.equals("load"))       		 pd=loadData(con, param);
            else if (mode.equals("publish"))    		 pd=publishData(con, param);
        } //END TRY
        catch (Exception e) { e.printStackTrace(); }

        return pd;
    }
    
    private static PamsData saveData(Connection con,HashMap param)
    {
        PamsData pd=new PamsData();
        try
        {
            PCLDataLink dlink=new PCLDataLink(con);
            
            String country=StringUtil.scrub((String)param.get("country"));
            String state=StringUtil.scrub((String)param.get("state"));
            String district=StringUtil.scrub((String)param.get("district"));
            String table=StringUtil.scrub((String)param.get("table"));
            String jduuid=StringUtil.scrub((String)param.get("jduuid"));
            String attachuuid=StringUtil.scrub((String)param.get("attachuuid"));
            String createwho=StringUtil.scrub((String)param.get("createwho"));
            Date createDate=new Date();
            String createip=StringUtil.scrub((String)param.get("_USER_IP"));
            
            SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

            // acpublic is always false on insert; only publishData changes it. The nine
            // placeholders are bound in column order below.
            String sql="insert into attachment(accountry,acstate,acdistrict,actable,acjdriveuuid,acpublic,acattachuuid,accreatewho,accreatedate,accreateip) values ("+
                                       "?,"+
                                       "?,"+
                                       "?,"+
                                       "?,"+
                                       "?::uuid,"+
                                       "false"+","+
                                       "?::uuid,"+
                                       "?"+","+
                                       "?::timestamp,"+
                                       "?"+
                                       ")";

            PreparedStatement ps=con.prepareStatement(sql);
            ps.setString(1, country);
            ps.setString(2, state);
            ps.setString(3, district);
            ps.setString(4, table);
            ps.setString(5, jduuid);
            ps.setString(6, attachuuid);
            ps.setString(7, createwho);
            // The creation time is bound as local-time text in yyyy-MM-dd HH:mm:ss form and
            // converted by the ?::timestamp cast, so fractions of a second are dropped.
            ps.setString(8, sdf.format(createDate));
            ps.setString(9, createip);
            ps.executeUpdate();
            ps.close();
            // The returned list follows param's attachuuid and limittable, not necessarily only
            // the row just inserted.
            pd=loadData(con, param);
        }
        catch (Exception e) { e.printStackTrace(); }
        return pd;
    }
    
    
    private static PamsData loadData(Connection con,HashMap param)
    {
        PamsData pd=new PamsData();
        try
        {
            PCLDataLink dlink=new PCLDataLink(con);
            String uuid=StringUtil.scrub((String)param.get("attachuuid"));
            
            String table="";
            if (param.containsKey("table"))
            	table=StringUtil.scrub((String)param.get("table"));
            boolean limitTableSW=false;
            try 
            { 
            	// A present but null value fails unboxing and a non-Boolean value such as the
            	// String "true" fails the cast; both are caught and leave the filter off.
            	if (param.containsKey("limittable"))
            		limitTableSW=(Boolean)param.get("limittable");
            	else
            		limitTableSW=false;
            }
            catch (Exception es) { limitTableSW=false; }

            String sql="";

            // Only attachments with a matching jdrive row are returned, each with file name,
            // jdrive uuid, public flag and byte length as text under "size", sorted by file name.
            if (limitTableSW)
            	sql="select jdfilename::text,jduuid::text,acpublic::boolean,length(jddata)::text as size  from attachment,jdrive where acjdriveuuid=jduuid and acattachuuid=?::uuid and actable =? order by jdfilename";
            else
            	sql ="select jdfilename::text,jduuid::text,acpublic::boolean,length(jddata)::text as size  from attachment,jdrive where acjdriveuuid=jduuid and acattachuuid=?::uuid order by jdfilename";
            
            PreparedStatement ps=con.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
            ps.setString(1, uuid);
            if (limitTableSW)
            	ps.setString(2, table);
            ResultSet rs=ps.executeQuery();
            // Conversion must happen before ps.close, because closing a JDBC statement also closes
            // its result set.
            pd=miscRS2PD.miscRS2PD(rs);
            ps.close();

        }
        catch (Exception e) { e.printStackTrace(); }
        return pd;



    }

    private static PamsData deleteData(Connection con,HashMap param)
    {
            PamsData pd=new PamsData();
            try
            {
                PCLDataLink dlink=new PCLDataLink(con);
                String uuid=StringUtil.scrub((String)param.get("attachuuid"));
                String jduuid=StringUtil.scrub((String)param.get("jduuid"));

                String table="";
                if (param.containsKey("table"))
                	table=StringUtil.scrub((String)param.get("table"));

                boolean limitTableSW=false;
                try 
                { 
                	if (param.containsKey("limittable"))
                		limitTableSW=(Boolean)param.get("limittable");
                	else
                		limitTableSW=false;
                }
                catch (Exception es) { limitTableSW=false; }

                String sql="";

                // Both uuids must match, so only one file's link to one owner is removed; the
                // jdrive entry itself is untouched. Deleting zero rows is not an error.
                if (limitTableSW)
                	sql="delete from attachment where acattachuuid=?::uuid"+" and acjdriveuuid=?::uuid and actable =?";
                else
                	sql ="delete from attachment where acattachuuid=?::uuid"+" and acjdriveuuid=?::uuid";
                
                PreparedStatement ps=con.prepareStatement(sql);
                ps.setString(1, uuid);
                ps.setString(2, jduuid);
                if (limitTableSW)
                	ps.setString(3, table);
                ps.executeUpdate();
                ps.close();
                // The reload shows what remains for the attachuuid after the delete.
                pd=loadData(con, param);
            }
            catch (Exception e) { e.printStackTrace(); }
            return pd;
    }


    private static PamsData publishData(Connection con,HashMap param)
    {
            PamsData pd=new PamsData();
            try
            {
                PCLDataLink dlink=new PCLDataLink(con);
                String uuid=StringUtil.scrub((String)param.get("attachuuid"));
                String jduuid=StringUtil.scrub((String)param.get("jduuid"));
                // Boolean.TRUE becomes "true", which the ?::boolean cast turns back into a
                // boolean; a missing key gives the text "null".
                String publish=(Boolean)param.get("publish")+"";
                
                String table="";
                if (param.containsKey("table"))
                	table=StringUtil.scrub((String)param.get("table"));

                boolean limitTableSW=false;
                try 
                { 
                	if (param.containsKey("limittable"))
                		limitTableSW=(Boolean)param.get("limittable");
                	else
                		limitTableSW=false;
                }
                catch (Exception es) { limitTableSW=false; }

                String sql="";

                if (limitTableSW)
                	sql="update attachment set acpublic=?::boolean  where acattachuuid=?::uuid"+" and acjdriveuuid=?::uuid and actable =?";
                else
                	sql ="update attachment set acpublic=?::boolean  where acattachuuid=?::uuid"+" and acjdriveuuid=?::uuid";
                
                PreparedStatement ps=con.prepareStatement(sql);
                // Placeholder order differs from the other statements: the new flag comes first,
                // then attachuuid, jduuid and, when filtering, the table.
                ps.setString(1, publish);
                ps.setString(2, uuid);
                ps.setString(3, jduuid);
                if (limitTableSW)
                	ps.setString(4, table);
                ps.executeUpdate();
                ps.close();

                pd=loadData(con, param);
            }
            catch (Exception e) { e.printStackTrace(); }
            return pd;
    }

}
