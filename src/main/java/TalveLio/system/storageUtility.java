/*
 * Stores binary content in the jdrive table and reads it back, with each distinct content stored
 * once, keyed by its MD5 hash. saveRecord passes a record to insertRecord. If the hash already
 * exists, insertRecord returns the stored row; otherwise it picks a uuid that is not yet in use,
 * inserts the bytes and metadata, and reloads the row. getRecord loads a record by uuid or by
 * hash. Every method goes through the one PCLDataLink given to the constructor, while
 * getDriveTableSQL and getIndex1SQL only return DDL text and run nothing.
 */
package TalveLio.system;

import TalveLio.misc.PCLDataLink;

import com.belbetec.PamsDataTypes.Types.storageRecord;
import com.belbetec.PamsDataTypes.Util.StringUtil;

import java.io.ByteArrayInputStream;
import java.security.MessageDigest;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Date;
import java.util.UUID;

import org.postgresql.Driver;

public class storageUtility
{
    /**
     * Shared by all queries and updates in this class; it has to be set before any method that
     * reads or writes runs.
     */
    private PCLDataLink _DLINK = null;

    public storageUtility(PCLDataLink dlink)
    {
        _DLINK = dlink;
    }

    public String getDriveTableSQL()
    {
        // The unique constraint on jdmd5hash is what allows only one row per content, and
        // insertRecord depends on it to find an existing copy by hash.
        String sql = "CREATE TABLE JDRIVE "
                 + "(recnum serial, "
                 + "jduuid uuid not null unique, "
                 + "jddata bytea not null,"
                 + "jdmd5hash text not null unique,"
                 + "jdfilename text not null,"
                 + "jdmimetype text,"
                 + "jdcreatedate timestamp not null,"
                 + "jdcreatewho text not null,"
                 + "jdcreateip text not null)";
        return sql;
    }

    public String getIndex1SQL()
    {
        String sql = "create index recnum_idx on jdrive(recnum)";
        return sql;
    }

    /**
     * A null record returns null without touching the database; otherwise the result may be an
     * existing stored record instead of a new row.
     */
    public storageRecord saveRecord(storageRecord theRecord) throws Exception
    {
        storageRecord success = null;

        if (theRecord != null)
        {
            success = insertRecord(theRecord);
        }

        return success;
    }

    /**
     * Throws "Record not found" when no row has this uuid; it does not return null.
     */
    public storageRecord getRecord(UUID uuid) throws Exception
    {
        storageRecord theRecord = loadRecord(uuid);
        return theRecord;
    }

    /**
     * Throws "Record not found" when no row has this hash.
     */
    public storageRecord getRecord(String md5Hash) throws Exception
    {
        storageRecord theRecord = loadRecord(md5Hash);
        return theRecord;
    }

// internal methods //
    private storageRecord insertRecord(storageRecord theRecord) throws Exception
    {
        storageRecord success = null;
        /**
         * This will:
         * 1) check for a md5 match if it exists - if so return copy of that
         *    record after updating the filename.
         * 2) check if the record's uuid is already taken. If so use a new
         *    uuid, otherwise the record's own, and insert it.
         * 3) return a copy of the inserted record.
         */
        if (theRecord.getData() == null)
        {
            // Checked before any hashing or query, so a record without bytes never reaches the
            // table.
            throw new Exception("No data in record");
        }

        // grab the md5hash value if it exists. Otherwise calculate it.
        String md5Hash = theRecord.getMd5Hash();
        // A hash already on the record is used as given and is not compared with the data; only an
        // empty one is computed here.
        if (md5Hash.equals(""))
        {
            md5Hash = getMD5(theRecord.getData());
            if (md5Hash == null || md5Hash.equals(""))
            {
                throw new Exception("Could not retrieve/buld MD5");
            }
        }

        // determine if a record with this MD5hash already exists
        String sqlHash = "select jduuid from jdrive where "
                 + "jdmd5hash=?";
        ResultSet rs = queryByHash(sqlHash, md5Hash);
        // Existing content: the stored row is returned with the incoming filename set on the
        // returned object only, since no update statement runs on jdrive.
        if (rs.first())
        {
            // return this record.
            UUID existingUUID = UUID.fromString(rs.getString("jduuid"));
            success = loadRecord(existingUUID);
            success.setFileName(theRecord.getFileName());
        }
        else
        {
            try
            {
                // create a new uuid not in the jdrive table
                String sqlUUID = "select count(1) as mycount from jdrive "
                 + "where jduuid='"+theRecord.getRecordUUID()+"'";
                ResultSet rsU = _DLINK.executeQuery(sqlUUID);
                UUID theUUID;
                // The record's own uuid is kept unless a row already uses it, in which case a
                // random one is chosen; an empty count result also keeps the record's uuid.
                if (rsU.first())
                {
                    int count = rsU.getInt("mycount");
                    if (count > 0)
                    {
                        theUUID = getNewUUID();
                    }
                    else
                    {
                        theUUID = theRecord.getRecordUUID();
                    }
                }
                else
                {
                    theUUID = theRecord.getRecordUUID();
                }
                rsU.close();

                System.out.println("postgresql driver version = " + Driver.getVersion());
                String insertSQL = "insert into jdrive(jduuid,"
                         + "jddata,jdmd5hash,jdfilename,jdmimetype,"
                         + "jdcreatedate,jdcreatewho,jdcreateip) values "
                         + "('" + theUUID.toString() + "',?,?,?,?,?,?,?)";

                try
                {
                    PreparedStatement pstmt = _DLINK.
                            prepareStatement(insertSQL);
                    ByteArrayInputStream bais = new ByteArrayInputStream(theRecord.
                            getData());
                    // For a ByteArrayInputStream, available() is the number of bytes not yet read,
                    // which here is the whole array, so the full content is bound.
                    pstmt.setBinaryStream(1, bais, bais.available());
                    pstmt.setString(2, md5Hash);
                    pstmt.setString(3, theRecord.getFileName());
                    pstmt.setString(4, theRecord.getMimeType());
                    // The create date is the server's current time, not a value taken from the
                    // record.
                    pstmt.setTimestamp(5, new Timestamp(new Date().getTime()));
                    pstmt.setString(6, theRecord.getCreateWho());
                    pstmt.setString(7, theRecord.getCreateIP());
                    pstmt.executeUpdate();
                    pstmt.close();
                }
                catch (SQLException e)
                {
                    System.out.println("failed insert");
                    e.printStackTrace();
                    try
                    {
                        // A duplicate-key message means a row with the same unique hash or uuid
                        // already exists, so that row is looked up by hash and loaded.
                        if (e.getMessage().contains("duplicate key"))
                        {
                                System.out.println("attempting to get uuid from jdrive");
                                ResultSet rs2 = queryByHash(sqlHash, md5Hash);
                                if (rs2.first())
                                {
                                    UUID existingUUID = UUID.fromString(rs2.
                                            getString("jduuid"));
                                    success = loadRecord(existingUUID);
                                }
                        }
                    }
                    catch (Exception e1)
                    {
                        e1.printStackTrace();
                    }
                }
                // Reloads by the chosen uuid so the returned record carries the stored recnum and
                // create date. If no such row exists this throws, the catch below prints it, and
                // success keeps whatever value it had before.
                success = loadRecord(theUUID);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        rs.close();
        return success;
    }

    private storageRecord loadRecord(UUID uuid) throws Exception
    {
        storageRecord theRecord = null;
        String sql = "select * from jdrive where jduuid='" + uuid + "'";
        ResultSet rs = _DLINK.executeQuery(sql);
        if (rs.first())
        {
            theRecord = loadRecord(rs);
            return theRecord;
        }
        else
        {
            throw new Exception("Record not found");
        }
    }

    private storageRecord loadRecord(String md5Hash) throws Exception
    {
        storageRecord theRecord = null;
        String sql = "select * from jdrive where jdmd5hash=?";
        ResultSet rs = queryByHash(sql, md5Hash);
        if (rs.first())
        {
            theRecord = loadRecord(rs);
            return theRecord;
        }
        else
        {
            throw new Exception("Record not found");
        }
    }

    /**
     * Builds a storageRecord from the current row; filename, creator and IP are scrubbed, while
     * hash and mime type are passed through as read.
     */
    private storageRecord loadRecord(ResultSet rs) throws Exception
    {
        int recnum = rs.getInt("recnum");
        UUID theUUID = UUID.fromString(rs.getString("jduuid"));
        byte[] theData = rs.getBytes("jddata");
        String theMD5 = rs.getString("jdmd5hash");
        String thefile = StringUtil.scrub(rs.getString("jdfilename"));
        String theType = rs.getString("jdmimetype");
        Date theDate = new Date(rs.getDate("jdcreateDate").getTime());
        String theWho = StringUtil.scrub(rs.getString("jdcreatewho"));
        String theIP = StringUtil.scrub(rs.getString("jdcreateip"));

        storageRecord theRecord = new storageRecord(recnum, theUUID, theData,
                thefile, theMD5, theType, theDate, theWho, theIP);
        return theRecord;
    }

    /**
     * Binds the hash as the only parameter; the statement stays open because the returned
     * ResultSet depends on it.
     */
    private ResultSet queryByHash(String sql, String md5Hash) throws Exception
    {
        PreparedStatement ps = _DLINK.prepareStatement(sql);
        ps.setString(1, md5Hash);
        return ps.executeQuery();
    }

    private UUID getNewUUID()
    {
        return UUID.randomUUID();
    }

    private String getMD5(byte[] theData) throws Exception
    {
        String result = "";
        MessageDigest md = MessageDigest.getInstance("MD5");
        byte[] thedigest = md.digest(theData);
        if (thedigest != null && thedigest.length > 0)
        {
            for (int i = 0; i < thedigest.length; i++)
            {
                // OR-ing with 0x100 always gives three hex digits, so substring(1,3) keeps two
                // digits including a leading zero: byte 0x0A becomes "10a" and then "0a". A
                // 16-byte digest therefore yields 32 lowercase hex characters.
                result += Integer.toHexString((thedigest[i] & 0xFF) | 0x100).substring(1,3);
            }
        }
        return result;
    }

}
