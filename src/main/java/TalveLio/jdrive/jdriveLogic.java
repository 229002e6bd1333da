/*
 * Keeps a per-user virtual file tree in the jdrivefs table, where each row is a directory or file
 * node tied to its parent by fsparentuuid and, for files, to a jdrive blob by fsuuid. getData
 * dispatches on the "mode" parameter to handlers that add, move, delete or search nodes, and most
 * of them then reload the caller's whole tree through loadDir. loadDir selects rows by owner id or
 * owner name, makes sure a root "Home" directory exists, and passes the rows to orderFS, which
 * flattens the tree depth-first from Home. Disk and storage figures come back as separate
 * label/size rows. Every handler catches and prints its own exceptions, so a failure shows up as a
 * null or partial result, never as a thrown error.
 */
package TalveLio.jdrive;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.miscRS2PD;
import TalveLio.system.storageUtility;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;
import com.belbetec.PamsDataTypes.Types.storageRecord;

import java.io.File;
import java.sql.Connection;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.UUID;
import java.util.Vector;

public class jdriveLogic {

    public jdriveLogic() {}

    /**
     * For a file row, fsuuid equals the jduuid of its blob; fsparentuuid names the containing
     * directory and is left unset on the Home root.
     */
    public static String getTableSQL(){
        String sql = "CREATE TABLE jdrivefs (recnum serial,fsowner text,fsownerid varchar(9),fsisdir boolean,fstitle varchar(64),fsuuid uuid,fsparentuuid uuid,fsdescription varchar(128),fscreatewho text,fscreateip text,fscreatedate timestamp,fschangewho text,fschangeip text,fschangedate timestamp, fsdistrict varchar(6),fscountry varchar(2),fsstate varchar(2))";

        return sql;
    }
    
    /**
     * Compares "mode" case-insensitively. An unknown mode returns null. A missing mode throws a
     * NullPointerException, which is caught here, so that also returns null. The sa argument is
     * never read.
     */
    public static PamsData getData(Connection con, HashMap param, secAdd sa){
        PamsData pd = null;
        try
        {
            String mode = (String)param.get("mode");
            // One link wraps the connection for the whole request, so nested calls such as addFile
            // to checkOrAddFile to loadDir share it.
            PCLDataLink dlink = new PCLDataLink(con);

            if(mode.equalsIgnoreCase("adddir")){
                pd = addDir(dlink, param);
            }else if(mode.equalsIgnoreCase("loaddir")){
                pd = loadDir(dlink, param);
            }else if(mode.equalsIgnoreCase("addfile")){
                pd = addFile(dlink, param);
            }else if(mode.equalsIgnoreCase("move")){
                pd = moveNode(dlink, param);
            }else if(mode.equalsIgnoreCase("delete")){
                pd = delNode(dlink, param);
            }else if(mode.equalsIgnoreCase("search")){
                pd = doSearch(dlink, param);
            }else if(mode.equalsIgnoreCase("gethdusage")){
                pd = getHardDriveUsage(dlink, param);
            }else if(mode.equalsIgnoreCase("regaddfile")){
                pd = checkOrAddFile(dlink, param);
            }

        }catch(Exception e){
            e.printStackTrace();
        }
        return pd;
    }

    /**
     * Returns every node the user owns, not just one directory, in orderFS order.
     */
    private static PamsData loadDir(PCLDataLink dlink, HashMap param){
        PamsData pd = new PamsData();
        try
        {
            String uid = StringUtil.scrub((String)param.get("userid"));
            String uname = StringUtil.scrub((String)param.get("uname"));

            // The size column is 0 for directories and for rows whose fsisdir is null; otherwise
            // it is the byte length of the matching jdrive blob, cast to text. The SQL sort
            // matters little, because orderFS rearranges the rows by tree position.
            String sql1 = "select *,(case when (fsisdir = true or fsisdir is null) then 0 else (select length(jddata) from jdrive where jduuid=fsuuid) end)::text as size from jdrivefs where fsownerid='"+uid+"' order by fsisdir desc,fsparentuuid desc,fstitle asc";
            String sql2 = "select *,(case when (fsisdir = true or fsisdir is null) then 0 else (select length(jddata) from jdrive where jduuid=fsuuid) end)::text as size from jdrivefs where fsowner='"+uname+"' order by fsisdir desc,fsparentuuid desc,fstitle asc";

            ResultSet rs = null;
            // With no user id, rows are matched by owner name only.
            if(uid.equals("")){
                rs = dlink.executeQuery(sql2);
            }else{
                // Rows found by id are used only if they include a Home root. Otherwise the name
                // query runs, and a Home found there gets its empty fsownerid filled in, so later
                // id lookups find it. If the name query has no Home either, its rows are still
                // used.
                ResultSet rsQ1 = dlink.executeQuery(sql1);
                if(rsQ1.first()){
                    if(findHome(rsQ1)){
                        rs = rsQ1;
                    }else{
                        rs = dlink.executeQuery(sql2);
                        if(rs.first()){
                            if(findHome(rs)){
                                fixHome(rs, uid, dlink);
                            }
                        }
                    }
                }else{
                    rs = dlink.executeQuery(sql2);
                    if(rs.first()){
                        if(findHome(rs)){
                            fixHome(rs, uid, dlink);
                        }
                    }
                }
            }

            // When the chosen query returns no rows, a Home root is inserted and the method calls
            // itself once more. The second pass is expected to find that new row.
            if(rs.first()){
                pd = orderFS(miscRS2PD.miscRS2PD(rs));
            }else{
                // no entries yet: create the Home directory and reload
                UUID newUUID = UUID.randomUUID();
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                // The Home row gets no fsparentuuid and empty create who/ip, and the timestamp is
                // server local time in yyyy-MM-dd HH:mm:ss.
                String sqlNew = "insert into jdrivefs (fsowner,fsownerid,fsisdir,fsuuid,fsdescription,fstitle,fscreatewho,fscreatedate,fscreateip) values ('"+uname+"','"+uid+"',true,'"+newUUID+"','Home','Home','','"+sdf.format(new java.util.Date())+"','')";
                dlink.execute(sqlNew);
                pd = loadDir(dlink, param);
            }

        }catch(Exception e){
            e.printStackTrace();
        }
        return pd;
    }

    /**
     * Updates only the first parentless row titled Home, and only when its fsownerid is empty. The
     * loop stops at that row whether or not it wrote anything.
     */
    private static void fixHome(ResultSet rs, String uid, PCLDataLink dlink){
        try
        {
            if(rs.first()){
                rs.beforeFirst();
                while(rs.next()){
                    if(StringUtil.scrub(rs.getString("fsparentuuid")).equals("") && StringUtil.scrub(rs.getString("fstitle")).equals("Home")){
                        if(StringUtil.scrub(rs.getString("fsownerid")).equals("")){
                            String sql = "update jdrivefs set fsownerid='"+uid+"' where recnum='"+rs.getString("recnum")+"'";
                            dlink.execute(sql);
                        }
                        break;
                    }
                }
            }

        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * A root is a row whose scrubbed fsparentuuid is empty and whose title is exactly "Home". The
     * cursor is left on the match or past the end, which is why callers call first() again before
     * reading.
     */
    private static boolean findHome(ResultSet rs){
        boolean home = false;
        try
        {
            if(rs.first()){
                rs.beforeFirst();
                while(rs.next()){
                    if(StringUtil.scrub(rs.getString("fsparentuuid")).equals("") && StringUtil.scrub(rs.getString("fstitle")).equals("Home")){
                        home = true;
                        break;
                    }
                }
            }

        }catch(Exception e){
            e.printStackTrace();
        }
        return home;
    }

    /**
     * The output puts the Home row first and then its subtree in depth-first order. If there is no
     * Home, homeUUID stays empty, and getChildren gathers every parentless node with its subtree
     * instead.
     */
    private static PamsData orderFS(PamsData unorderedPD){
        PamsData pd = new PamsData();
        try
        {
            if(unorderedPD != null){
                pd.set_HEADER(unorderedPD.get_HEADER());
                String homeUUID = "";
                if(unorderedPD.first()){
                    unorderedPD.beforeFirst();
                    while(unorderedPD.next()){
                        if(StringUtil.scrub(unorderedPD.getString("fsparentuuid")).equals("") && StringUtil.scrub(unorderedPD.getString("fstitle")).equals("Home")){
                            homeUUID = StringUtil.scrub(unorderedPD.getString("fsuuid"));
                            // This row is added as is, while getChildren adds clones. That
                            // difference matters because getChildren later blanks ids in the
                            // source rows.
                            pd.addRow(unorderedPD.getRow());
                            break;
                        }
                    }
                }

                // getChildren blanks the fsuuid and fsparentuuid of every row it copies within
                // unorderedPD, so the input is altered and must not be reused afterwards.
                PamsData tempPD = getChildren(unorderedPD, homeUUID);
                if(tempPD.first()){
                    tempPD.beforeFirst();
                    while(tempPD.next()){
                        pd.addRow(tempPD.getRow());
                    }
                }
            }

        }catch(Exception e){
            e.printStackTrace();
        }
        return pd;
    }

    /**
     * Walks depth-first. Each row whose parent equals nodeUUID is copied, and a directory's
     * descendants follow it at once. Input order is kept within each level. Example: Home holds
     * directory D, which holds file f, and Home also holds file g, with D listed before g. The
     * result is D, f, g.
     */
    private static PamsData getChildren(PamsData unorderedPD, String nodeUUID){
        PamsData pd = new PamsData();
        try
        {
            if(unorderedPD != null){
                pd.set_HEADER(unorderedPD.get_HEADER());
                // These column positions are used to blank ids directly in the source row vectors.
                int idloc = unorderedPD.get_HEADER().indexOf("fsuuid");
                int paloc = unorderedPD.get_HEADER().indexOf("fsparentuuid");

                unorderedPD.beforeFirst();
                while(unorderedPD.next()){
                    // Rows that were already emitted have empty ids, so this test skips them. A
                    // node is therefore emitted at most once, and the recursion always ends.
                    if(StringUtil.scrub(unorderedPD.getString("fsparentuuid")).equals(nodeUUID) && !StringUtil.scrub(unorderedPD.getString("fsuuid")).equals("")){
                        int myRow = unorderedPD.getCurrentRow();
                        String myUUID = StringUtil.scrub(unorderedPD.getString("fsuuid"));
                        // The unboxing assumes fsisdir is set. A null value throws, and the walk
                        // ends with the rows gathered so far.
                        boolean isDir = (Boolean)unorderedPD.getObject("fsisdir");

                        // copy the row, then blank its ids in the source so it is not picked up again
                        if(isDir){
                            // The row is cloned before its ids are blanked, so the output keeps
                            // the real fsuuid and fsparentuuid.
                            pd.addRow((Vector)unorderedPD.getRow().clone());
                            unorderedPD.getRow(myRow).set(idloc,"");
                            unorderedPD.getRow(myRow).set(paloc,"");

                            // The recursive call moves the shared cursor of unorderedPD. The
                            // position saved in myRow is restored afterwards so the outer loop
                            // carries on from this row.
                            PamsData tempPD = getChildren(unorderedPD, myUUID);
                            if(tempPD != null){
                                if(tempPD.first()){
                                    tempPD.beforeFirst();
                                    while(tempPD.next()){
                                        pd.addRow(tempPD.getRow());
                                    }
                                }
                            }
                            unorderedPD.setRow(myRow);
                        }else{
                            pd.addRow((Vector)unorderedPD.getRow().clone());
                            unorderedPD.getRow(myRow).set(idloc,"");
                            unorderedPD.getRow(myRow).set(paloc,"");
                        }
                    }
                }
            }

        }catch(Exception e){
            e.printStackTrace();
        }
        return pd;
    }

    /**
     * Inserts a directory under the node given by "dir", then returns the reloaded tree rather
     * than the new row.
     */
    private static PamsData addDir(PCLDataLink dlink, HashMap param){
        PamsData pd = null;
        try
        {
            String uid = StringUtil.scrub((String)param.get("userid"));
            String uname = StringUtil.scrub((String)param.get("uname"));
            String dirUUID = StringUtil.scrub((String)param.get("dir"));
            String desc = StringUtil.scrub((String)param.get("desc"));
            String title = StringUtil.scrub((String)param.get("title"));
            String district = StringUtil.scrub((String)param.get("district"));
            String state = StringUtil.scrub((String)param.get("state"));
            String country = StringUtil.scrub((String)param.get("country"));
            
            UUID newUUID = UUID.randomUUID();
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            
            // Unlike the Home insert, this row records district, state and country from the
            // parameters. Create who/ip are still left empty.
            String sqlNew = "insert into jdrivefs (fsowner,fsownerid,fsisdir,fstitle,fsuuid,fsdescription,fsparentuuid,fscreatewho,fscreatedate,fscreateip,fscountry,fsstate,fsdistrict) values ('"+uname+"','"+uid+"',true,'"+title+"','"+newUUID+"','"+desc+"','"+dirUUID+"','','"+sdf.format(new java.util.Date())+"',''"+",'"+country+"','"+state+"','"+district+"')";
            dlink.execute(sqlNew);
            pd = loadDir(dlink, param);

        }catch(Exception e){
            e.printStackTrace();
        }
        return pd;
    }

    /**
     * Puts a backslash before each regex metacharacter so the text is matched literally by the ~*
     * operator. For example, "a.b" becomes "a\.b".
     */
    private static String regexText(String s){
        return s.replaceAll("[\\\\.^$|?*+()\\[\\]{}]", "\\\\$0");
    }

    private static PamsData renameDir(){
        PamsData pd = null;

        return pd;
    }

    /**
     * Saves the "data" bytes through storageUtility as a new record with a random uuid, titled by
     * "title" and typed "txt". Returns a single-column "data" table holding the record that
     * saveRecord returned. Returns null on failure.
     */
    private static PamsData checkOrAddFile(PCLDataLink dlink, HashMap param){
        PamsData pd = null;
        try
        {
            String uname = StringUtil.scrub((String)param.get("uname"));
            String title = StringUtil.scrub((String)param.get("title"));
            byte data[] = (byte[])param.get("data");

            storageRecord finalRec;
            UUID newUUID = UUID.randomUUID();
            storageUtility su = new storageUtility(dlink);
            storageRecord sr = new storageRecord(-1,newUUID,data,title,"","txt",new java.util.Date(),uname,"");
            finalRec = su.saveRecord(sr);

            pd = new PamsData();
            Vector headerV = new Vector();
            headerV.add("data");
            pd.set_HEADER(headerV);
            Vector rowV = new Vector();
            rowV.add(finalRec);
            pd.addRow(rowV);

        }catch(Exception e){
            e.printStackTrace();
        }
        return pd;
    }

    /**
     * Stores the blob first, then inserts a file node whose fsuuid is the saved record's uuid.
     * That link is what lets loadDir compute the file's size. If checkOrAddFile returned null,
     * rec.first() throws and the caller gets null.
     */
    private static PamsData addFile(PCLDataLink dlink, HashMap param){
        PamsData pd = null;
        try
        {
            String uid = StringUtil.scrub((String)param.get("userid"));
            String uname = StringUtil.scrub((String)param.get("uname"));
            String dirUUID = StringUtil.scrub((String)param.get("dir"));
            String desc = StringUtil.scrub((String)param.get("desc"));
            String title = StringUtil.scrub((String)param.get("title"));
            String district = StringUtil.scrub((String)param.get("district"));
            String state = StringUtil.scrub((String)param.get("state"));
            String country = StringUtil.scrub((String)param.get("country"));

            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            PamsData rec = checkOrAddFile(dlink, param);
            if(rec.first()){
                storageRecord finalRec = (storageRecord)rec.getObject("data");
                // The node row is written only when the saved uuid's text is non-empty. Either
                // way, the tree is reloaded.
                if(!finalRec.getRecordUUID().toString().equals("")){
                    String sqlNew = "insert into jdrivefs (fsowner,fsownerid,fsisdir,fstitle,fsuuid,fsdescription,fsparentuuid,fscreatewho,fscreatedate,fscreateip,fscountry,fsstate,fsdistrict) values ('"+uname+"','"+uid+"',false,'"+title+"','"+finalRec.getRecordUUID()+"','"+desc+"','"+dirUUID+"','','"+sdf.format(new java.util.Date())+"',''"+",'"+country+"','"+state+"','"+district+"')";
                    dlink.execute(sqlNew);
                }
            }
            pd = loadDir(dlink, param);

        }catch(Exception e){
            e.printStackTrace();
        }
        return pd;
    }

    private static PamsData renameFile(){
        PamsData pd = null;

        return pd;
    }

    /**
     * Removes the node and its descendants, then returns the reloaded tree.
     */
    private static PamsData delNode(PCLDataLink dlink, HashMap param){
        PamsData pd = null;
        try
        {
            delAll(dlink, param);
            pd = loadDir(dlink, param);
        }catch(Exception e){
            e.printStackTrace();
        }
        return pd;
    }

    /**
     * Recurses into every child of delnode before deleting delnode itself, so descendants go
     * first. Each delete also requires the owner id and the parent to match. If the top-level
     * "parent" is not the node's stored parent, the descendants are removed but the node stays.
     * Only jdrivefs rows are deleted here; jdrive blobs are left in place.
     */
    private static void delAll(PCLDataLink dlink, HashMap param){
        try
        {
            String uid = StringUtil.scrub((String)param.get("userid"));
            String parent = StringUtil.scrub((String)param.get("parent"));
            String delnode = StringUtil.scrub((String)param.get("delnode"));

            String sqlDelAll = "select * from jdrivefs where fsownerid='"+uid+"' and fsparentuuid='"+delnode+"'";
            System.out.println("<DeleteAll> "+sqlDelAll);

            // Children are looked up by owner id only, so nodes recorded with an empty fsownerid
            // are not reached.
            ResultSet rs = dlink.executeQuery(sqlDelAll);
            if(rs.first()){
                rs.beforeFirst();
                while(rs.next()){
                    String subDir = StringUtil.scrub(rs.getString("fsuuid"));

                    HashMap delParam = new HashMap();
                    delParam.put("userid",uid);
                    delParam.put("parent",delnode);
                    delParam.put("delnode",subDir);
                    delAll(dlink, delParam);
                }
            }

            String sqlDel = "delete from jdrivefs where fsuuid='"+delnode+"' and fsownerid='"+uid+"' and fsparentuuid='"+parent+"'";
            System.out.println("<Delete> "+sqlDel);
            dlink.execute(sqlDel);

        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Re-parents the node only when its id, owner and current parent all match, so a stale
     * "oldparent" leaves the tree unchanged. A directory moved under its own descendant forms a
     * loop that cannot be reached from Home, and orderFS then leaves it out.
     */
    private static PamsData moveNode(PCLDataLink dlink, HashMap param){
        PamsData pd = null;
        try
        {
            String uid = StringUtil.scrub((String)param.get("userid"));
            String newParentUUID = StringUtil.scrub((String)param.get("newparent"));
            String moveUUID = StringUtil.scrub((String)param.get("movenode"));
            String oldParentUUID = StringUtil.scrub((String)param.get("oldparent"));

            String sqlMove = "update jdrivefs set fsparentuuid='"+newParentUUID+"' where fsuuid='"+moveUUID+"' and fsownerid='"+uid+"' and fsparentuuid='"+oldParentUUID+"'";

            System.out.println("<Move> "+sqlMove);
            dlink.execute(sqlMove);

            pd = loadDir(dlink, param);

        }catch(Exception e){
            e.printStackTrace();
        }
        return pd;
    }

    /**
     * Totals blob bytes over the whole jdrive table. A SQL NULL sum on an empty table reads as 0
     * through getInt.
     */
    private static int getJDriveUsage(PCLDataLink dlink){
        int size = 0;
        try
        {
            String sql = "select sum(length(jddata)) as size from jdrive";
            ResultSet rs = dlink.executeQuery(sql);
            if(rs.first()){
                size = rs.getInt("size");
            }

        }catch(Exception e){
            e.printStackTrace();
        }
        return size;
    }

    /**
     * Counts only blobs referenced by file nodes of any owner. Blobs used by several nodes are
     * counted once, because of the distinct subquery.
     */
    private static int getJDriveFSUsage(PCLDataLink dlink){
        int size = 0;
        try
        {
            String sql = "select sum(length(jddata)) as size from jdrive where jduuid in (select distinct fsuuid from jdrivefs where fsisdir=false)";
            ResultSet rs = dlink.executeQuery(sql);
            if(rs.first()){
                size = rs.getInt("size");
            }

        }catch(Exception e){
            e.printStackTrace();
        }
        return size;
    }

    /**
     * Counts only blobs referenced from the attachment table, each counted once.
     */
    private static int getAttachUsage(PCLDataLink dlink){
        int size = 0;
        try
        {
            String sql = "select sum(length(jddata)) as size from jdrive where jduuid in (select distinct acjdriveuuid from attachment)";
            ResultSet rs = dlink.executeQuery(sql);
            if(rs.first()){
                size = rs.getInt("size");
            }

        }catch(Exception e){
            e.printStackTrace();
        }
        return size;
    }

    /**
     * Returns five label/size rows. The first three are the total, free and usable bytes of the
     * filesystem at "/". The last two are the blob bytes of attachments and of jdrive nodes in the
     * given district. The header is set before the try, so a failure still returns the header plus
     * any rows already added.
     */
    private static PamsData getHardDriveUsage(PCLDataLink dlink, HashMap param){
        PamsData pd = new PamsData();
        Vector headerV = new Vector();
        headerV.add("label");
        headerV.add("size");
        pd.set_HEADER(headerV);

        try
        {
            String district = StringUtil.scrub((String)param.get("district"));

            File tempF = new File("/");
            long diskSize = tempF.getTotalSpace();
            long freeSpace = tempF.getFreeSpace();
            long usableSpace = tempF.getUsableSpace();

            long attachedsize = 0;
            long jdrivesize = 0;
            // A blob referenced by both an attachment and a node in the district counts toward
            // both totals. NULL sums read as 0 through getLong.
            String sql1 = "select sum(length(jddata)) as size from jdrive where jduuid in (select distinct acjdriveuuid from attachment where acdistrict='"+district+"')";
            String sql2 = "select sum(length(jddata)) as size from jdrive where jduuid in (select distinct fsuuid from jdrivefs where fsdistrict='"+district+"')";

            ResultSet rs = dlink.executeQuery(sql1);
            if(rs.first()){
                attachedsize = rs.getLong("size");
            }

            rs = dlink.executeQuery(sql2);
            if(rs.first()){
                jdrivesize = rs.getLong("size");
            }

            rs.close();
            rs = null;

            Vector rowV = new Vector();
            rowV.add("Disk Space");
            rowV.add(diskSize);

            System.out.println(rowV);
            pd.addRow(rowV);

            rowV = new Vector();
            rowV.add("Free Space");
            rowV.add(freeSpace);

            System.out.println(rowV);
            pd.addRow(rowV);

            rowV = new Vector();
            rowV.add("Useable Space");
            rowV.add(usableSpace);
            
            System.out.println(rowV);
            pd.addRow(rowV);

            rowV = new Vector();
            rowV.add("Attach Space");
            rowV.add(attachedsize);

            System.out.println(rowV);
            pd.addRow(rowV);

            rowV = new Vector();
            rowV.add("JDrive Space");
            rowV.add(jdrivesize);

            System.out.println(rowV);
            pd.addRow(rowV);

        }catch(Exception e){
            e.printStackTrace();
        }
        System.out.println("Number of Rows: "+pd.getRowCount());
        return pd;
    }

    /**
     * Does a case-insensitive regex match on the title, using the escaped search text, and scopes
     * rows by owner id or name as loadDir does. The result is a flat list sorted by title, not
     * tree-ordered.
     */
    private static PamsData doSearch(PCLDataLink dlink, HashMap param){
        PamsData pd = new PamsData();
        try
        {
            String uid = StringUtil.scrub((String)param.get("userid"));
            String uname = StringUtil.scrub((String)param.get("uname"));
            String search = StringUtil.scrub((String)param.get("search"));

            String sql = "select *,(case when (fsisdir = true or fsisdir is null) then 0 else (select length(jddata) from jdrive where jduuid=fsuuid) end)::text as size from jdrivefs where ";
            sql += " fstitle ~* '"+regexText(search)+"' and ";
            if(uid.equals("")){
                sql += "fsowner='"+uname+"'";
            }else{
                sql += "fsownerid='"+uid+"'";
            }
            sql += " order by fstitle asc";
            System.out.println("<JDrive Search> "+sql);

            ResultSet rs = dlink.executeQuery(sql);
            // With no matches, pd stays the empty PamsData created above and has no header.
            if(rs.first()){
                pd = miscRS2PD.miscRS2PD(rs);
            }

            rs.close();

        }catch(Exception e){
            e.printStackTrace();
        }
        return pd;
    }
}
