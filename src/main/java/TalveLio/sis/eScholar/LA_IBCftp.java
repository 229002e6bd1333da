package TalveLio.sis.eScholar;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.getCurrYear;
import TalveLio.misc.sftpUtil;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;
import com.belbetec.PamsDataTypes.Util.StringUtil;
import com.jcraft.jsch.ChannelSftp;
import com.jcraft.jsch.SftpATTRS;
import com.jcraft.jsch.SftpException;

import java.io.ByteArrayInputStream;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.HashMap;
import java.util.Vector;

public class LA_IBCftp {

    private PCLDataLink _DLINK       = null;
    private secAdd _SA       = null;
    private HashMap _PARAM   = null;
    private String _UUID     = "";
    private String _PATH     = "";
    private final boolean _DEBUG = false;

    public LA_IBCftp(HashMap param, secAdd sa, PCLDataLink dlink){
        _PARAM  = param;
        _SA     = sa;
        _DLINK = dlink;

        try{
            // Any failure reading the parameter leaves _UUID as "".
            _UUID   = StringUtil.scrub((String)_PARAM.get("uuid"));
        }catch(Exception e){}

        // Java evaluates arguments left to right, so the district list is built before the remote
        // listing is read. A null listing from a failed connection makes uploadIBC do nothing.
        uploadIBC(getDistrictIBC(),getStateIBC());

    }

    private PamsData getDistrictIBC(){
        PamsData pd = new PamsData();
        try{

            getCurrYear gcy = new getCurrYear(_DLINK.getConnection());
            String cYear = gcy.getDate();
            String pYear = gcy.getPrevDate();
            String district = StringUtil.scrub((String)_PARAM.get("district"));

            // Sorting by dfidno keeps each student's rows together. That is what lets the school
            // lookup below run once per student instead of once per row.
            String SQLDistIbc =
            "select dfidno,dfcode,dfyear,dfjdriveuuid,dftitle from docarchivefs "+
            "where dfdistrict=? and dfcatuuid in (select distinct dauuid from docarchive where dadistrict=? and daisibc is true) "+
            "and dfidno in (select distinct stsidno from stu0001 where stdistrict=? and styear in "+
            " (?,?)) order by dfidno,dfcode";

            PreparedStatement psDist = _DLINK.getConnection().prepareStatement(SQLDistIbc, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
            psDist.setString(1, district);
            psDist.setString(2, district);
            psDist.setString(3, district);
            psDist.setString(4, cYear);
            psDist.setString(5, pYear);
            ResultSet rs1   = psDist.executeQuery();
            // An empty result leaves pd without a header or rows. uploadIBC then skips everything
            // because first() is false.
            if(rs1.first()){
                Vector headerV = new Vector();
                headerV.add("dfidno");
                headerV.add("dfcode");
                headerV.add("dfyear");
                headerV.add("dfjdriveuuid");
                // The fifth column is named "dftitle", but each row stores the built upload file
                // name there. uploadIBC reads it under that name, both as the remote file name and
                // as the key into the remote listing.
                headerV.add("dftitle");
                pd.set_HEADER(headerV);
                rs1.beforeFirst();
                String cSidno = "";
                String cSchool = "";
                while(rs1.next()){
                    String sidno = (StringUtil.scrub(rs1.getString("dfidno")));

                    //Only run the school check if the sidno has changed.
                    if(!sidno.equals(cSidno)){
                        cSidno = sidno;
                        cSchool = "";

                        // Prefers a non-blank SIS school over stschool, and keeps only the latest
                        // year, then the latest entry and leave dates.
                        String sqlS =
                        "select distinct (case when stsisschool is not null and trim(stsisschool) != '' then stsisschool else stschool end) as stschool, styear::int4,stedate,stldate from stu0001 "+
                        "where  stdistrict=? and stsidno=? and styear in (?,?) "+
                        " order by styear desc,stedate desc,stldate desc limit 1";

                        PreparedStatement psS = _DLINK.getConnection().prepareStatement(sqlS, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
                        psS.setString(1, district);
                        psS.setString(2, cSidno);
                        psS.setString(3, cYear);
                        psS.setString(4, pYear);
                        ResultSet rsS = psS.executeQuery();
                        if(rsS.first())cSchool = StringUtil.scrub(rsS.getString("stschool"));
                        else cSchool = "700";
                        psS.close();
                    }

                    String dfcode = StringUtil.scrub(rs1.getString("dfcode"));
                    String dfyear = StringUtil.scrub(rs1.getString("dfyear"));
                    // Takes the first two characters of dfyear, or of the current year when dfyear
                    // is blank, and prefixes "20". For example, "1819" gives "2018". A value
                    // shorter than two characters throws, which ends the scan and returns the rows
                    // built so far.
                    String year   = (dfyear.equals(""))? "20"+cYear.substring(0,2):"20"+dfyear.substring(0,2);
                    String dftitle= StringUtil.scrub(rs1.getString("dftitle"));
                    // The extension keeps its dot. A title without a dot throws here, with the
                    // same effect as a short year.
                    String ext    = dftitle.substring(dftitle.lastIndexOf("."));
                    // There is no separator between district and school. District "017", school
                    // "001", student "123", year "2018", code "A1" and ".pdf" give
                    // "017001_123_2018_A1.pdf".
                    String filename = district+cSchool+"_"+cSidno+"_"+year+"_"+dfcode+ext;
                    Vector rowV = new Vector();
                    rowV.add(cSidno);
                    rowV.add(dfcode);
                    rowV.add(year);
                    rowV.add(StringUtil.scrub(rs1.getString("dfjdriveuuid")));
                    rowV.add(filename);
                    pd.addRow(rowV);
                }

                rs1.close();
                rs1 = null;
            }
        }catch(Exception e){e.printStackTrace();}

        return pd;
    }


    private HashMap getStateIBC(){
        HashMap map = new HashMap();

        try{
            sftpUtil eSftp = setupFTP();

            // A failed connection returns null, which stops all uploads. An exception after
            // connecting returns the entries read so far.
            if(eSftp.connect()){
                eSftp.cd(_PATH);

                Vector listing = eSftp.ls(".");
                int count = 0;

                for (int i=0;i< listing.size();i++) {
                    ChannelSftp.LsEntry line = (ChannelSftp.LsEntry) listing.get(i);
                    SftpATTRS atrib       = line.getAttrs();
                    map.put(line.getFilename(),atrib.getSize());
                    count = i;
                }

                eSftp.close();
            }else map = null;

        }catch(Exception e){e.printStackTrace();}

        return map;

    }

    private void uploadIBC(PamsData belbetecPD, HashMap stateHM){

        try{

            //if we have both lists properly then we can do other work
            if(belbetecPD != null && stateHM != null && belbetecPD.first()){
                belbetecPD.beforeFirst();
                sftpUtil eSftp = setupFTP();
                if(eSftp.connect()){
                    eSftp.cd(_PATH);
                    // Creates one progress row per run, keyed by _UUID, with count 0, total equal
                    // to the number of rows to check, and status 1.
                    String sqlI="insert into longtask (ltcount,lttotal,ltstatus,ltkey) "+
		                        "values (0,"+belbetecPD.getRowCount()+","+1+",?)";
		            PreparedStatement psI = _DLINK.getConnection().prepareStatement(sqlI);
		            psI.setString(1, _UUID);
		            psI.execute();
		            psI.close();

                    while(belbetecPD.next()){

                        String sqlC = "select * from longtask where ltkey =?";
		                PreparedStatement psC = _DLINK.getConnection().prepareStatement(sqlC, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
		                psC.setString(1, _UUID);
		                ResultSet rs = psC.executeQuery();
                        // The status is re-read for every row. A value of "3" stops the loop
                        // before the current row is touched.
                        if(rs.first()){
                            String status = rs.getString("ltstatus");
	                        if(status.equals("3")){
	                            break;
	                        }
                        }
                        rs.close();
                        String filename = belbetecPD.getString("dftitle");

                        //record status for progressbar
                        String sqlU1 = 	"update longtask set ltcount="+belbetecPD.getCurrentRow()+"  where ltkey=?";
                        PreparedStatement psU1 = _DLINK.getConnection().prepareStatement(sqlU1);
                        psU1.setString(1, _UUID);
                        psU1.execute();
                        psU1.close();

                        boolean found = false;

                        // upload only if its not in the state.
                        try{
                            // A file counts as present only when the remote listing has it with a
                            // size above zero. A missing or zero-length remote file is uploaded
                            // again, and any failure in this lookup also leads to an upload.
                            Long size = (Long)stateHM.get(filename);
                            if(size != null && size>0){
                                found = true;
                            }
                        }catch(Exception e){
                            found = false;
                        }

                        if(found==false){
                            String sqlJ = "Select jddata from jdrive where jduuid=?";

                            PreparedStatement psJ = _DLINK.getConnection().prepareStatement(sqlJ, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
                            psJ.setString(1, belbetecPD.getString("dfjdriveuuid"));
                            ResultSet rsJ = psJ.executeQuery();
                            if(rsJ.first()){
                                byte[] fileD = rsJ.getBytes("jddata");

                                //Transform that byte array back to an inputstream.
                                ByteArrayInputStream bis = new ByteArrayInputStream(fileD);

                                //now send it off to er dest
                                try{
                                    // A failed put is ignored, so the remaining files are still
                                    // tried.
                                    eSftp.put(bis,filename);
                                }catch(SftpException e){
                                }
                            }
                            rsJ.close();
                        }
                    }
                }

                eSftp.close();
            }

        }catch(Exception e){e.printStackTrace();}
    }


    private void deleteIBC(){
    }

    /**
     * Reads the district's connection settings from weboptions. Unrecognized parameters are
     * ignored, and a later duplicate overrides an earlier one. Sets _PATH as a side effect. With
     * no rows, the returned sftpUtil has no host, user or password set, and _PATH keeps its
     * previous value.
     */
    private sftpUtil setupFTP()throws Exception{
            //setup and validate the FTP connection prereqs
            sftpUtil eSftp = new sftpUtil();

            String user = "";
            String pass = "";
            String path = "";
            String url  = "";

            String district = StringUtil.scrub((String)_PARAM.get("district"));

            String sql  =
                "select * from weboptions where wodistrict=? and "+
                " wologin='System' and woapplication='syConfigDAS' ";
            PreparedStatement ps = _DLINK.getConnection().prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
            ps.setString(1, district);
            ResultSet rs1 = ps.executeQuery();
            if(rs1.first()){
                rs1.beforeFirst();
                while(rs1.next()){
                    String woparam = StringUtil.scrub(rs1.getString("woparameter"));
                    String wovalue = StringUtil.scrub(rs1.getString("wovalue"));

                    if(woparam.equals("user")) user = wovalue;
                    else if(woparam.equals("pass")) pass = wovalue;
                    else if(woparam.equals("url")) url = wovalue;
                    else if(woparam.equals("path")) path = wovalue;
                }
                eSftp.setHost(url);
                eSftp.setUser(user);
                eSftp.setPass(pass);

                _PATH = path;
            }
            rs1.close();
            rs1 = null;

            return eSftp;
    }
}
