package TalveLio.sped.importSER;

import TalveLio.misc.PCLDataLink;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Date;

public class seSerInitialize {
    private PCLDataLink _DLINK = null;
    private String saveSsn = "";
    private String SIDNO  = "";
	private String StateID = "";

	private void LoadCurrentEval(String SSN, String District, String EvalTypeCode){
        try{
            boolean removeAll = true;
            if(District.equals("029")){
                removeAll = false;
            }
     
            String ReferralDate = this.FindCurrentReferDate(District, this.StateID, SSN);
            String DateCheck = ReferralDate;

            String EvalPieces = "";
	     	if(EvalTypeCode.equals("1")){
                EvalPieces = "sereqpermiedate = null, " +
                    "seinterparentdate = null, " +
                    "secoordtitlecode = null, " +
                    "sedecisioniedate = null, " +
                    "sedecisioniecode = null, " +
                    "senoticesentredate = null, " +
                    "sereevalreasoncode = null, " +
                    "sereevalcoordtitlecode = null, " +
                    "sewaivereeval = null";
            } else {
                EvalPieces = "senoticesentredate = null, " +
                    "sereevalreasoncode = null, " +
                    "sereevalcoordtitlecode = null, " +
                    "sewaivereeval = null";
            }

            String clear = "UPDATE specialed set " + EvalPieces + ", " +
                    "secomprptdisspvdate = null, " +
                    "seevalcoornum = null, " +
                    "seextendedprimeexcept = null, " +
                    "seextendedsecexcept = null, " +
                    "seevaltypecode = null, " +
                    "seevaltypedetcode = null, " +
                    "seindevalpartcode1 = null, " +
                    "seindevalpartcode2 = null, " +
                    "seindevalpartcode3 = null, " +
                    "seindevalpartcode4 = null, " +
                    "seindevalpartcode5 = null, " +
                    "seindevalpartcode6 = null, " +
                    "seindevalpartcode7 = null, " +
                    "seindevalpartcode8 = null, " +
                    "seindevalpartcode9 = null, " +
                    "semedimpaircode1 = null, " +
                    "semedimpaircode2 = null, " +
                    "semedimpaircode3 = null, " +
                    "semedimpaircode4 = null, " +
                    "semedimpaircode5 = null, " +
                    "seextenreasoncode1 = null, " +
                    "seextenreasoncode2 = null, " +
                    "seextenreasoncode3 = null, " +
                    "seextenreasoncode4 = null " +
                    "WHERE ((sestateuid = '" + this.StateID + "' AND sestateuid is not null AND sestateuid != '' AND sestateuid != 'NO GUID')" +
                    " OR sestateidnum = '" + SSN + "') AND sesidno = '" + this.SIDNO + "' and sedistrict = '" + District + "' " + DateCheck;

            try{
                String query = "select * from specialedeval where ((svstateuid = '" + this.StateID +"' AND svstateuid is not null" +
                        " AND svstateuid != '' AND svstateuid != 'NO GUID') OR sestateidnum = '" + SSN + "') AND sesidno = '" + this.SIDNO +"' " +
                        "and seevaltypecode = '" + EvalTypeCode + "' order by secomprptdisspvdate desc limit 1";

                ResultSet rs = this._DLINK.executeQuery(query);
                 if(rs.first()){

                    EvalPieces = "";
                    if(EvalTypeCode.equals("1")){
                        String permiedate = rs.getString("sereqpermiedate");
                        if(permiedate != null && !permiedate.equals("null") && !permiedate.equals("")){
                            permiedate = "'" + permiedate + "'";
                        } else {
                            permiedate = "null";
                        }

                        String interparentdate = rs.getString("seinterparentdate");
                        if(interparentdate != null && !interparentdate.equals("null") && !interparentdate.equals("")){
                            interparentdate = "'" + interparentdate + "'";
                        } else {
                            interparentdate = "null";
                        }

                        String decisioniedate = rs.getString("sedecisioniedate");
                        if(decisioniedate != null && !decisioniedate.equals("null") && !decisioniedate.equals("")){
                            decisioniedate = "'" + decisioniedate + "'";
                        } else {
                            decisioniedate = "null";
                        }

                        EvalPieces = "sereqpermiedate = " + permiedate + ", " +
                        "seinterparentdate = " + interparentdate +", " +
                        "sewaivereeval = null, " +
                        "secoordtitlecode = '" +  this.makeString(rs.getString("secoordtitlecode")) + "', " +
                        "sedecisioniedate = " + decisioniedate + ", " +
                        "sedecisioniecode = '" + this.makeString(rs.getString("sedecisioniecode")) + "'";
                    } else {
                        String noticesentredate = rs.getString("senoticesentredate");
                        if(noticesentredate != null && !noticesentredate.equals("null") && !noticesentredate.equals("")){
                            noticesentredate = "'" + noticesentredate + "'";
                        } else {
                            noticesentredate = "null";
                        }
                        
                        boolean waivereeval = rs.getBoolean("sewaivereeval");
                        String temp = "";
                        
                        if(waivereeval){
                            temp = "'Y'";
                        } else {
                            temp = "'N'";
                        }

                        EvalPieces = "senoticesentredate = " + noticesentredate + ", " +
                        "sereevalreasoncode = '" + this.makeString(rs.getString("sereevalreasoncode")) + "', " +
                        "sereevalcoordtitlecode = '" + this.makeString(rs.getString("secoordtitlecode")) + "', " +
                        "sewaivereeval = " + temp;
                    }

                    String rptdisspvdate = rs.getString("secomprptdisspvdate");
                    String temprptdisspvdate = rptdisspvdate;
                    if(rptdisspvdate != null && !rptdisspvdate.equals("null") && !rptdisspvdate.equals("")){
                        temprptdisspvdate = "'" + rptdisspvdate + "'";
                    } else {
                        temprptdisspvdate = "null";
                        rptdisspvdate = "null";
                    }

                    String update = "update specialed set " + EvalPieces + ", " +
                        "secomprptdisspvdate = " + temprptdisspvdate + ", " +
                        "seevalcoornum = '" + this.makeString(rs.getString("seevalcoornum")) + "', " +
                        "seextendedprimeexcept = '" + this.makeString(rs.getString("seextendedprimeexcept")) + "', " +
                        "seextendedsecexcept = '" + this.makeString(rs.getString("seextendedsecexcept")) + "', " +
                        "seevaltypecode = " + this.makeInteger(rs.getString("seevaltypecode")) + ", " +
                        "seevaltypedetcode = " + this.makeInteger(rs.getString("seevaltypedetcode")) + ", " +
                        "seindevalpartcode1 = " + this.makeInteger(rs.getString("seindevalpartcode1")) + ", " +
                        "seindevalpartcode2 = " + this.makeInteger(rs.getString("seindevalpartcode2")) + ", " +
                        "seindevalpartcode3 = " + this.makeInteger(rs.getString("seindevalpartcode3")) + ", " +
                        "seindevalpartcode4 = " + this.makeInteger(rs.getString("seindevalpartcode4")) + ", " +
                        "seindevalpartcode5 = " + this.makeInteger(rs.getString("seindevalpartcode5")) + ", " +
                        "seindevalpartcode6 = " + this.makeInteger(rs.getString("seindevalpartcode6")) + ", " +
                        "seindevalpartcode7 = " + this.makeInteger(rs.getString("seindevalpartcode7")) + ", " +
                        "seindevalpartcode8 = " + this.makeInteger(rs.getString("seindevalpartcode8")) + ", " +
                        "seindevalpartcode9 = " + this.makeInteger(rs.getString("seindevalpartcode8")) + ", " +
                        "semedimpaircode1 = " + this.makeInteger(rs.getString("semedimpaircode1")) + ", " +
                        "semedimpaircode2 = " + this.makeInteger(rs.getString("semedimpaircode2")) + ", " +
                        "semedimpaircode3 = " + this.makeInteger(rs.getString("semedimpaircode3")) + ", " +
                        "semedimpaircode4 = " + this.makeInteger(rs.getString("semedimpaircode4")) + ", " +
                        "semedimpaircode5 = " + this.makeInteger(rs.getString("semedimpaircode5")) + ", " +
                        "seextenreasoncode1 = " + this.makeInteger(rs.getString("seextenreasoncode1")) + ", " +
                        "seextenreasoncode2 = " + this.makeInteger(rs.getString("seextenreasoncode2")) + ", " +
                        "seextenreasoncode3 = " + this.makeInteger(rs.getString("seextenreasoncode3")) + ", " +
                        "seextenreasoncode4 = " + this.makeInteger(rs.getString("seextenreasoncode4")) + " " +
                        "WHERE ((sestateuid = '" + this.StateID + "' AND sestateuid is not null AND sestateuid != '' AND sestateuid != 'NO GUID')" +
                        " OR sestateidnum = '" + SSN + "') AND sesidno = '" + this.SIDNO + "' and sedistrict = '" + District + "' " + DateCheck;

                    try{
                        if(EvalTypeCode.equals("2")){
                            if(rptdisspvdate.contains("-")){
                                rptdisspvdate = rptdisspvdate.replace("-", "");
                            } else {
                                rptdisspvdate = "";
                            }

                            if(this.ReEvalAfterIEval(rptdisspvdate) || rptdisspvdate.equals("")){
                                this._DLINK.executeUpdate(clear);
                                this._DLINK.executeUpdate(update);
                            }
                        } else {
                            this._DLINK.executeUpdate(clear);
                            this._DLINK.executeUpdate(update);
                        }
                    } catch (Exception exc){
                        System.out.println("Error trying to clear and update the Eval fields of the Specialed record.");
                        System.out.println("UPdate: " + update);
                        exc.printStackTrace();
                    }
                }
            } catch (Exception ex){
                System.out.println("Error gathering data to update the Eval fields of the Specialed record.");
                ex.printStackTrace();
            }

        } catch (Exception e){
            System.out.println("Error trying to clear the Eval fields of the Specialed record.");
            e.printStackTrace();
        }
    }

    
    private boolean ReEvalAfterIEval(String ReportDisseminatedDate){
        boolean test = false;
        try{

        String testQuery = "Select sedecisioniedate from specialed where serefernum = '1' and " +
                "((sestateuid = '" + this.StateID +"' AND sestateuid is not null AND sestateuid != '' AND sestateuid != 'NO GUID')" +
                " OR sestateidnum = '" + this.saveSsn + "')";
        testQuery = "Select sedecisioniedate from specialedeval where seevaltypecode = '1' and " +
                "((svstateuid = '" + this.StateID +"' AND svstateuid is not null AND svstateuid != '' AND svstateuid != 'NO GUID')" +
                " OR sestateidnum = '" + this.saveSsn + "') order by sedecisioniedate desc limit 1";

        ResultSet rs = this._DLINK.executeQuery(testQuery);

        if(rs.first()){
            String testDate = rs.getString("sedecisioniedate");
            if(testDate == null){
               testDate = "";
            }
            testDate = testDate.trim();
            if(!testDate.equals("") && !ReportDisseminatedDate.equals("")){

                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                SimpleDateFormat sdf2 = new SimpleDateFormat("yyyyMMdd");
                Date IEvalD = sdf.parse(testDate);
                Date REvalD = sdf2.parse(ReportDisseminatedDate);
                if(REvalD.after(IEvalD)){
                    test = true;
                } else {
                    test = false;
                }
            } else if(!testDate.equals("") && ReportDisseminatedDate.equals("")){
                test = true;
            } else if(testDate.equals("") && !ReportDisseminatedDate.equals("")){
                test = true;
            } else if(testDate.equals("") && ReportDisseminatedDate.equals("")){
                test = false;
            } 
        } else {
            test = true;
        }
        } catch (Exception ex){
            ex.printStackTrace();
        }
        return test;
     }

}
