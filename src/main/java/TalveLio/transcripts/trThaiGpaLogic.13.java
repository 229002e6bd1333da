package TalveLio.transcripts;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.miscLogFile;
import com.belbetec.PamsDataTypes.Types.secAdd;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

public class trThaiGpaLogic {
    private String year = "";
    private String district="";
    private String schoolNumber = "";

    private String sidno;
    private String recnum;

    /* p1-p8 report variables */
    float alpp1Points;
    float nump1Points;
    float alpp1Credits;
    float nump1Credits;

    float alpp2Points;
    float nump2Points;
    float alpp2Credits;
    float nump2Credits;

    float alpp3Points;
    float nump3Points;
    float alpp3Credits;
    float nump3Credits;

    float alpp4Points;
    float nump4Points;
    float alpp4Credits;
    float nump4Credits;

    float alpp5Points;
    float nump5Points;
    float alpp5Credits;
    float nump5Credits;

    float alpp6Points;
    float nump6Points;
    float alpp6Credits;
    float nump6Credits;

    float alpp7Points;
    float nump7Points;
    float alpp7Credits;
    float nump7Credits;

    float alpp8Points;
    float nump8Points;
    float alpp8Credits;
    float nump8Credits;

    /* s1-s4 report variables */
    float alps1Points;
    float nums1Points;
    float alps1Credits;
    float nums1Credits;

    float alps2Points;
    float nums2Points;
    float alps2Credits;
    float nums2Credits;

    float alps3Points;
    float nums3Points;
    float alps3Credits;
    float nums3Credits;

    float alps4Points;
    float nums4Points;
    float alps4Credits;
    float nums4Credits;

    /* e1-e4 report variables */
    float alpe1Points;
    float nume1Points;
    float alpe1Credits;
    float nume1Credits;

    float alpe2Points;
    float nume2Points;
    float alpe2Credits;
    float nume2Credits;

    float alpe3Points;
    float nume3Points;
    float alpe3Credits;
    float nume3Credits;

    float alpe4Points;
    float nume4Points;
    float alpe4Credits;
    float nume4Credits;

    /* f1-f2 report variables */
    float alpf1Points;
    float numf1Points;
    float alpf1Credits;
    float numf1Credits;
    float alpf1Gpa;
    float numf1Gpa;

    float alpf2Points;
    float numf2Points;
    float alpf2Credits;
    float numf2Credits;

    /* adjusted p1-p8 report variables */
    float adj_alpp1Points;
    float adj_nump1Points;
    float adj_alpp1Credits;
    float adj_nump1Credits;

    float adj_alpp2Points;
    float adj_nump2Points;
    float adj_alpp2Credits;
    float adj_nump2Credits;

    float adj_alpp3Points;
    float adj_nump3Points;
    float adj_alpp3Credits;
    float adj_nump3Credits;

    float adj_alpp4Points;
    float adj_nump4Points;
    float adj_alpp4Credits;
    float adj_nump4Credits;

    float adj_alpp5Points;
    float adj_nump5Points;
    float adj_alpp5Credits;
    float adj_nump5Credits;

    float adj_alpp6Points;
    float adj_nump6Points;
    float adj_alpp6Credits;
    float adj_nump6Credits;

    float adj_alpp7Points;
    float adj_nump7Points;
    float adj_alpp7Credits;
    float adj_nump7Credits;

    float adj_alpp8Points;
    float adj_nump8Points;
    float adj_alpp8Credits;
    float adj_nump8Credits;

    /* adjusted s1-s4 report variables */
    float adj_alps1Points;
    float adj_nums1Points;
    float adj_alps1Credits;
    float adj_nums1Credits;

    float adj_alps2Points;
    float adj_nums2Points;
    float adj_alps2Credits;
    float adj_nums2Credits;

    float adj_alps3Points;
    float adj_nums3Points;
    float adj_alps3Credits;
    float adj_nums3Credits;

    float adj_alps4Points;
    float adj_nums4Points;
    float adj_alps4Credits;
    float adj_nums4Credits;

    /* adjusted e1-e4 report variables */
    float adj_alpe1Points;
    float adj_nume1Points;
    float adj_alpe1Credits;
    float adj_nume1Credits;

    float adj_alpe2Points;
    float adj_nume2Points;
    float adj_alpe2Credits;
    float adj_nume2Credits;

    float adj_alpe3Points;
    float adj_nume3Points;
    float adj_alpe3Credits;
    float adj_nume3Credits;

    float adj_alpe4Points;
    float adj_nume4Points;
    float adj_alpe4Credits;
    float adj_nume4Credits;

    /* adjusted f1-f2 report variables */
    float adj_alpf1Points;
    float adj_numf1Points;
    float adj_alpf1Credits;
    float adj_numf1Credits;
    float adj_alpf1Gpa;
    float adj_numf1Gpa;

    float adj_alpf2Points;
    float adj_numf2Points;
    float adj_alpf2Credits;
    float adj_numf2Credits;

    /*D variables*/
    float adj_numf1dGpa;
    float adj_numf1sGpa;
    float  numf1dGpa,  numf1sGpa;
    float adj_alpf1dGpa;
    float adj_alpf1sGpa;
    float  alpf1dGpa,  alpf1sGpa;

    /*Cumulative report variables*/
    float alpcf,alpcs,alpcd;
    float numcf,numcs,numcd;
    float adj_alpcf,adj_alpcs,adj_alpcd;
    float adj_numcf,adj_numcs,adj_numcd;

    private boolean sched2x8;
    private Vector reportV = new Vector(1,1);
    private void getCumulative(){
        if (sched2x8){
            alpcf = alpf1Gpa;
            alpcs = alpf1sGpa;
            alpcd = alpf1dGpa;

            adj_alpcf = adj_alpf1Gpa;
            adj_alpcs = adj_alpf1sGpa;
            adj_alpcd = adj_alpf1dGpa;

            numcf = numf1Gpa;
            numcs = numf1sGpa;
            numcd = numf1dGpa;

            adj_numcf = adj_numf1Gpa;
            adj_numcs = adj_numf1sGpa;
            adj_numcd = adj_numf1dGpa;
        }else{
            alpcf = (alpf1Points+alpf2Points)/(alpf1Credits+alpf2Credits);
            alpcs = (alps1Points+alps2Points+alps3Points+alps4Points)/(alps1Credits+alps2Credits+alps3Credits+alps4Credits);
            alpcd = (alpp1Points+alpe1Points+alpp2Points+alpe2Points+alpp3Points+alpe3Points+alpp4Points+alpe4Points+alpp5Points+alpp6Points+alpp7Points+alpp8Points)/
                    (alpp1Credits+alpe1Credits+alpp2Credits+alpe2Credits+alpp3Credits+alpe3Credits+alpp4Credits+alpe4Credits+alpp5Credits+alpp6Credits+alpp7Credits+alpp8Credits);

            adj_alpcf = (adj_alpf1Points+adj_alpf2Points)/(adj_alpf1Credits+adj_alpf2Credits);
            adj_alpcs = (adj_alps1Points+adj_alps2Points+adj_alps3Points+adj_alps4Points)/(adj_alps1Credits+adj_alps2Credits+adj_alps3Credits+adj_alps4Credits);
            adj_alpcd = (adj_alpp1Points+adj_alpe1Points+adj_alpp2Points+adj_alpe2Points+adj_alpp3Points+adj_alpe3Points+adj_alpp4Points+adj_alpe4Points+adj_alpp5Points+adj_alpp6Points+adj_alpp7Points+adj_alpp8Points)/
                    (adj_alpp1Credits+adj_alpe1Credits+adj_alpp2Credits+adj_alpe2Credits+adj_alpp3Credits+adj_alpe3Credits+adj_alpp4Credits+adj_alpe4Credits+adj_alpp5Credits+adj_alpp6Credits+adj_alpp7Credits+adj_alpp8Credits);

            numcf = (numf1Points+numf2Points)/(numf1Credits+numf2Credits);
            numcs = (nums1Points+nums2Points+nums3Points+nums4Points)/(nums1Credits+nums2Credits+nums3Credits+nums4Credits);
            numcd = (nump1Points+nume1Points+nump2Points+nume2Points+nump3Points+nume3Points+nump4Points+nume4Points+nump5Points+nump6Points+nump7Points+nump8Points)/
                    (nump1Credits+nume1Credits+nump2Credits+nume2Credits+nump3Credits+nume3Credits+nump4Credits+nume4Credits+nump5Credits+nump6Credits+nump7Credits+nump8Credits);

            adj_numcf = (adj_numf1Points+adj_numf2Points)/(adj_numf1Credits+adj_numf2Credits);
            adj_numcs = (adj_nums1Points+adj_nums2Points+adj_nums3Points+adj_nums4Points)/(adj_nums1Credits+adj_nums2Credits+adj_nums3Credits+adj_nums4Credits);
            adj_numcd = (adj_nump1Points+adj_nume1Points+adj_nump2Points+adj_nume2Points+adj_nump3Points+adj_nume3Points+adj_nump4Points+adj_nume4Points+adj_nump5Points+adj_nump6Points+adj_nump7Points+adj_nump8Points)/
                    (adj_nump1Credits+adj_nume1Credits+adj_nump2Credits+adj_nume2Credits+adj_nump3Credits+adj_nume3Credits+adj_nump4Credits+adj_nume4Credits+adj_nump5Credits+adj_nump6Credits+adj_nump7Credits+adj_nump8Credits);

        }
        /* zero credits give 0/0; report those averages as 0 */
        if (Float.isNaN(alpcf))
            alpcf = 0;
        if (Float.isNaN(alpcs))
            alpcs = 0;
        if (Float.isNaN(alpcd))
            alpcd= 0;       
         if (Float.isNaN(adj_alpcf))
            adj_alpcf= 0;
         if (Float.isNaN(adj_alpcs))
            adj_alpcs = 0;
         if (Float.isNaN(adj_alpcd))
            adj_alpcd = 0;          
         if (Float.isNaN(numcf))
            numcf = 0;
         if (Float.isNaN(numcs))
            numcs = 0;
         if (Float.isNaN(numcd))
            numcd = 0;
          if (Float.isNaN(adj_numcf))
            adj_numcf = 0;
          if (Float.isNaN(adj_numcs))
            adj_numcs = 0;
          if (Float.isNaN(adj_numcd))
            adj_numcd = 0;             
    }

    private void saveRecords(secAdd sa, PCLDataLink dlink){

        PreparedStatement pstmt = null;
        ResultSet rs = null;
        String saveString = "";

        try {
            pstmt = dlink.prepareStatement("SELECT recnum, gpsidno, gpyear, gpschool, gpdistrict FROM stugpa WHERE gpyear = ? AND gpdistrict = ? AND gpschool = ? AND gpsidno = ?", false);
            pstmt.setString(1, this.year);
            pstmt.setString(2, this.district);
            pstmt.setString(3, this.schoolNumber);
            pstmt.setString(4, this.sidno);

            rs = pstmt.executeQuery();
            rs.last();

            /**GPA TABLE*/
            if(!rs.last()){
              /*GPA record does not exist*/
              saveString = "INSERT INTO stugpa ("+getColumnList()+") VALUES ("+buildValueList(sa)+")";
            }else{
              /*GPA record exists*/
              String recnum = rs.getString("recnum");
              saveString = "UPDATE stugpa SET "+buildUpdateList(sa)+" WHERE recnum = "+recnum;
            }


        } catch (SQLException sqle) {
            miscLogFile.logStackTrace(sa.getUserName(),_Class(),sqle.getMessage(), sqle.getStackTrace());
            reportV.addElement("SQL Exception saveRecords() encountered an exception at query 1:"+sqle.getMessage() );

        } finally {
            if (rs != null) {
                try {
                    rs.close();
                    rs = null;
                }catch (Exception ex) {
                }
            }

            if (pstmt != null) {
                try {
                    pstmt.close();
                    pstmt = null;
                } catch (Exception ex) {
                }
            }
        }

        try {
            pstmt = dlink.prepareStatement(saveString, false);
            pstmt.executeUpdate();
        } catch (SQLException e) {
            miscLogFile.log(sa.getUserName(),_Class(),saveString);
            miscLogFile.logStackTrace(sa.getUserName(),_Class(),e.getMessage(), e.getStackTrace());
            reportV.addElement("SQL Exception saveRecords() encountered an exception at query 2:"+e.getMessage() );
        } finally {
            saveString = null;

            if (pstmt != null) {
                try {
                    pstmt.close();
                    pstmt = null;
                } catch (Exception ex) {
                }
            }
        }



    }

   private String getColumnList(){
        StringBuffer columnListBuffer = new StringBuffer();
        columnListBuffer.append("gpdistrict, gpschool,gpyear, gpsidno,gpgrade,gphometea,gpcurwho,gpcurrecdate,");
        columnListBuffer.append("gplowp1,gplowp2,gplowp3,gplowp4, gplowp5, gplowp6, gplowp7, gplowp8,");
        columnListBuffer.append("gplows1,gplows2,gplows3,gplows4,gplowe1,gplowe2,gplowe3,gplowe4,");
        columnListBuffer.append("gplows1d,gplows2d,gplowf1d,gplowf2d,gplowf1s,gplowf2s,gplowf1,gplowf2,");
        columnListBuffer.append("gplowcd,gplowcs,gplowcf,");

        columnListBuffer.append("gpgpaalpp1,gpgpaalpp2,gpgpaalpp3,gpgpaalpp4, gpgpaalpp5, gpgpaalpp6,");
        columnListBuffer.append("gpgpaalpp7, gpgpaalpp8,gpgpaalps1,gpgpaalps2,gpgpaalps3,gpgpaalps4,");
        columnListBuffer.append("gpgpaalpe1,gpgpaalpe2,gpgpaalpe3,gpgpaalpe4,gpgpaalps1d,gpgpaalps2d,");
        columnListBuffer.append("gpgpaalpf1d,gpgpaalpf2d,gpgpaalpf1s,gpgpaalpf2s,gpgpaalpf1f,gpgpaalpf2f,");

        columnListBuffer.append("gpgpanump1,gpgpanump2,gpgpanump3,gpgpanump4, gpgpanump5, gpgpanump6,");
        columnListBuffer.append("gpgpanump7, gpgpanump8,gpgpanums1,gpgpanums2,gpgpanums3,gpgpanums4,");
        columnListBuffer.append("gpgpanume1,gpgpanume2,gpgpanume3,gpgpanume4,gpgpanums1d,gpgpanums2d,");
        columnListBuffer.append("gpgpanumf1d,gpgpanumf2d,gpgpanumf1s,gpgpanumf2s,gpgpanumf1f,gpgpanumf2f,");



        columnListBuffer.append("gpgpaadjalpp1,gpgpaadjalpp2,gpgpaadjalpp3,gpgpaadjalpp4, gpgpaadjalpp5, ");
        columnListBuffer.append("gpgpaadjalpp6,gpgpaadjalpp7, gpgpaadjalpp8,gpgpaadjalps1,gpgpaadjalps2,");
        columnListBuffer.append("gpgpaadjalps3,gpgpaadjalps4,gpgpaadjalpe1,gpgpaadjalpe2,gpgpaadjalpe3,");
        columnListBuffer.append("gpgpaadjalpe4,gpgpaadjalps1d,gpgpaadjalps2d,gpgpaadjalpf1d,gpgpaadjalpf2d,");
        columnListBuffer.append("gpgpaadjalpf1s,gpgpaadjalpf2s,gpgpaadjalpf1f,gpgpaadjalpf2f,");



        columnListBuffer.append("gpgpaadjnump1,gpgpaadjnump2,gpgpaadjnump3,gpgpaadjnump4, gpgpaadjnump5, ");
        columnListBuffer.append("gpgpaadjnump6,gpgpaadjnump7, gpgpaadjnump8,gpgpaadjnums1,gpgpaadjnums2,");
        columnListBuffer.append("gpgpaadjnums3,gpgpaadjnums4,gpgpaadjnume1,gpgpaadjnume2,gpgpaadjnume3,");
        columnListBuffer.append("gpgpaadjnume4,gpgpaadjnums1d,gpgpaadjnums2d,gpgpaadjnumf1d,gpgpaadjnumf2d,");
        columnListBuffer.append("gpgpaadjnumf1s,gpgpaadjnumf2s,gpgpaadjnumf1f,gpgpaadjnumf2f,");



        columnListBuffer.append("gpgpaalpcf,gpgpaalpcs,gpgpaalpcd,gpgpaadjalpcf,gpgpaadjalpcs,gpgpaadjalpcd,");
        columnListBuffer.append("gpgpanumcf,gpgpanumcs,gpgpanumcd,gpgpaadjnumcf,gpgpaadjnumcs,gpgpaadjnumcd");
        return columnListBuffer.toString();
    }
   
}
