package TalveLio.grades;
import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.miscLogFile;
import TalveLio.stumaster.stStudentRecord;
import com.belbetec.PamsDataTypes.Types.secAdd;
import java.sql.ResultSet;
import java.util.HashMap;
import java.util.Vector;

public class grTestScoreEditorLoaderLogic {
    private Vector rows = new Vector(1,1);
    private Vector headers = new Vector(1,1);
    private secAdd sa;
    private PCLDataLink dLink;
    
    private String getCourseWeight(stStudentRecord currentStu,String leapProg){
        String cWgt="";
        String qString="select cofinalweight from resource, courses where " +
            "redistrict = '"+currentStu.getDistrict()+"' " +
            "and codistrict = redistrict " +
            "and reyear = '"+currentStu.getYear()+"' " +
            "and resection = '"+formatData(leapProg, "")+"' " +
            "and cocorlocal = recourse " +
            "AND (cocomm !~ 'O' or cocomm = '' or cocomm is null) " +
            "and ((to_number(regrade,'99') >= 9 and cogdfrom >= 9) "+
            "or (to_number(regrade,'99') = cogdfrom AND (cocomm LIKE '%F%' OR cocomm LIKE '%P%')))" ;
        try{
            if( debug() ){
                miscLogFile.log(sa.getUserName(),_Class(),"getCourseWeight: "+qString);
            }
            ResultSet rs = dLink.executeQuery(qString,false);
            if(rs.first()){
                cWgt=rs.getString("cofinalweight");
            }
        }catch(Exception e){
            miscLogFile.logStackTrace(sa.getUserName(),_Class(), e.getMessage(), e.getStackTrace());
        }
        return cWgt;
    }
    private void getEmptyDataVector(){
        Vector data = new Vector();
        for(int i=0;i<headers.size();i++){
            data.addElement("");
        }
        rows.addElement(data);
    }
    private String formatDateString(String value){
        String tmpDateString=value;

        if(value.length() == 10){
            String MM = value.substring(5,7);
            
            String YYYY = value.substring(0,4);
            tmpDateString = MM+"/"+YYYY;
        }

        return tmpDateString;
    }
    HashMap deficitMap = new HashMap();
    private String getDeficit(int test, int score, int group, String grade){
        // distance from the score to the next cutoff for the test, grade and group
        String deficit="";
        if(score == 0){
            return deficit;
        }

        if ( test == 1){
            if ( group == 1){
                if ( score >= 398){
                    deficit=String.valueOf(500-score);
                }else if( score >= 347){
                    deficit=String.valueOf(398-score);
                }else if( score >= 299){
                    deficit=String.valueOf(347-score);
                }else if( score >= 270){
                    deficit=String.valueOf(299-score);
                }else {
                    deficit=String.valueOf(270-score);
                }
            }else if( group == 3){
                if ( score >= 377){
                    deficit=String.valueOf(500-score);
                }else if( score >= 346){
                    deficit=String.valueOf(377-score);
                }else if( score >= 305){
                    deficit=String.valueOf(346-score);
                }else if( score >= 286){
                    deficit=String.valueOf(305-score);
                }else {
                    deficit=String.valueOf(286-score);
                }
            }else if( group == 4){
                if ( score >= 386){
                    deficit=String.valueOf(500-score);
                }else if( score >= 344){
                    deficit=String.valueOf(386-score);
                }else if( score >= 297){
                    deficit=String.valueOf(344-score);
                }else if( score >= 275){
                    deficit=String.valueOf(297-score);
                }else {
                    deficit=String.valueOf(275-score);
                }
            }else if( group == 5){
                if ( score >= 396){
                    deficit=String.valueOf(500-score);
                }else if( score >= 349){
                    deficit=String.valueOf(396-score);
                }else if( score >= 301){
                    deficit=String.valueOf(349-score);
                }else if( score >= 267){
                    deficit=String.valueOf(301-score);
                }else {
                    deficit=String.valueOf(267-score);
                }
            }
        }else if( test == 2 && grade.contains("4")){
            if ( group == 1){
                if ( score >= 408){
                    deficit=String.valueOf(500-score);
                }else if( score >= 354){
                    deficit=String.valueOf(408-score);
                }else if( score >= 301){
                    deficit=String.valueOf(354-score);
                }else if( score >= 263){
                    deficit=String.valueOf(301-score);
                }else {
                    deficit=String.valueOf(263-score);
                }
            }if( group == 3){
                if ( score >= 419){
                    deficit=String.valueOf(500-score);
                }else if( score >= 370){
                    deficit=String.valueOf(419-score);
                }else if( score >= 315){
                    deficit=String.valueOf(370-score);
                }else if( score >= 282){
                    deficit=String.valueOf(315-score);
                }else {
                    deficit=String.valueOf(282-score);
                }
            }if( group == 4){
                if ( score >= 399){
                    deficit=String.valueOf(500-score);
                }else if( score >= 353){
                    deficit=String.valueOf(399-score);
                }else if( score >= 301){
                    deficit=String.valueOf(353-score);
                }else if( score >= 272){
                    deficit=String.valueOf(301-score);
                }else {
                    deficit=String.valueOf(272-score);
                }
            }if( group == 5){
                if ( score >= 405){
                    deficit=String.valueOf(500-score);
                }else if( score >= 360){
                    deficit=String.valueOf(405-score);
                }else if( score >= 306){
                    deficit=String.valueOf(360-score);
                }else if( score >= 263){
                    deficit=String.valueOf(306-score);
                }else {
                    deficit=String.valueOf(263-score);
                }
            }
        }else if( test == 2 && grade.contains("8")){
            if ( group == 1){
                if ( score >= 402){
                    deficit=String.valueOf(500-score);
                }else if( score >= 356){
                    deficit=String.valueOf(402-score);
                }else if( score >= 315){
                    deficit=String.valueOf(356-score);
                }else if( score >= 269){
                    deficit=String.valueOf(315-score);
                }else {
                    deficit=String.valueOf(269-score);
                }
            }if( group == 3){
                if ( score >= 398){
                    deficit=String.valueOf(500-score);
                }else if( score >= 376){
                    deficit=String.valueOf(398-score);
                }else if( score >= 321){
                    deficit=String.valueOf(376-score);
                }else if( score >= 296){
                    deficit=String.valueOf(321-score);
                }else {
                    deficit=String.valueOf(296-score);
                }
            }if( group == 4){
                if ( score >= 404){
                    deficit=String.valueOf(500-score);
                }else if( score >= 350){
                    deficit=String.valueOf(404-score);
                }else if( score >= 297){
                    deficit=String.valueOf(350-score);
                }else if( score >= 263){
                    deficit=String.valueOf(297-score);
                }else {
                    deficit=String.valueOf(263-score);
                }
            }if( group == 5){
                if ( score >= 400){
                    deficit=String.valueOf(500-score);
                }else if( score >= 345){
                    deficit=String.valueOf(400-score);
                }else if( score >= 305){
                    deficit=String.valueOf(345-score);
                }else if( score >= 267){
                    deficit=String.valueOf(305-score);
                }else {
                    deficit=String.valueOf(267-score);
                }
            }
        }else if( test == 6 && grade.contains("3")){
            if ( group == 1){
                if ( score >= 383){
                    deficit=String.valueOf(500-score);
                }else if( score >= 338){
                    deficit=String.valueOf(383-score);
                }else if( score >= 282){
                    deficit=String.valueOf(338-score);
                }else if( score >= 239){
                    deficit=String.valueOf(282-score);
                }else {
                    deficit=String.valueOf(239-score);
                }
            }if( group == 3){
                if ( score >= 386){
                    deficit=String.valueOf(500-score);
                }else if( score >= 343){
                    deficit=String.valueOf(386-score);
                }else if( score >= 283){
                    deficit=String.valueOf(343-score);
                }else if( score >= 245){
                    deficit=String.valueOf(283-score);
                }else {
                    deficit=String.valueOf(245-score);
                }
            }if( group == 4){
                if ( score >= 396){
                    deficit=String.valueOf(500-score);
                }else if( score >= 341){
                    deficit=String.valueOf(396-score);
                }else if( score >= 287){
                    deficit=String.valueOf(341-score);
                }else if( score >= 255){
                    deficit=String.valueOf(287-score);
                }else {
                    deficit=String.valueOf(255-score);
                }
            }if( group == 5){
                if ( score >= 382){
                    deficit=String.valueOf(500-score);
                }else if( score >= 342){
                    deficit=String.valueOf(382-score);
                }else if( score >= 292){
                    deficit=String.valueOf(342-score);
                }else if( score >= 249){
                    deficit=String.valueOf(292-score);
                }else {
                    deficit=String.valueOf(249-score);
                }
            }
        }else if( test == 6 && grade.contains("5")){
            if ( group == 1){
                if ( score >= 386){
                    deficit=String.valueOf(500-score);
                }else if( score >= 341){
                    deficit=String.valueOf(386-score);
                }else if( score >= 286){
                    deficit=String.valueOf(341-score);
                }else if( score >= 247){
                    deficit=String.valueOf(286-score);
                }else {
                    deficit=String.valueOf(247-score);
                }
            }if( group == 3){
                if ( score >= 405){
                    deficit=String.valueOf(500-score);
                }else if( score >= 355){
                    deficit=String.valueOf(405-score);
                }else if( score >= 282){
                    deficit=String.valueOf(355-score);
                }else if( score >= 250){
                    deficit=String.valueOf(282-score);
                }else {
                    deficit=String.valueOf(250-score);
                }
            }if( group == 4){
                if ( score >= 365){
                    deficit=String.valueOf(500-score);
                }else if( score >= 339){
                    deficit=String.valueOf(365-score);
                }else if( score >= 289){
                    deficit=String.valueOf(339-score);
                }else if( score >= 257){
                    deficit=String.valueOf(289-score);
                }else {
                    deficit=String.valueOf(257-score);
                }
            }if( group == 5){
                if ( score >= 378){
                    deficit=String.valueOf(500-score);
                }else if( score >= 341){
                    deficit=String.valueOf(378-score);
                }else if( score >= 292){
                    deficit=String.valueOf(341-score);
                }else if( score >= 248){
                    deficit=String.valueOf(292-score);
                }else {
                    deficit=String.valueOf(248-score);
                }
            }
        }else if( test == 6 && grade.contains("6")){
            if ( group == 1){
                if ( score >= 387){
                    deficit=String.valueOf(500-score);
                }else if( score >= 341){
                    deficit=String.valueOf(387-score);
                }else if( score >= 280){
                    deficit=String.valueOf(341-score);
                }else if( score >= 239){
                    deficit=String.valueOf(280-score);
                }else {
                    deficit=String.valueOf(239-score);
                }
            }if( group == 3){
                if ( score >= 394){
                    deficit=String.valueOf(500-score);
                }else if( score >= 358){
                    deficit=String.valueOf(394-score);
                }else if( score >= 281){
                    deficit=String.valueOf(358-score);
                }else if( score >= 248){
                    deficit=String.valueOf(281-score);
                }else {
                    deficit=String.valueOf(248-score);
                }
            }if( group == 4){
                if ( score >= 364){
                    deficit=String.valueOf(500-score);
                }else if( score >= 338){
                    deficit=String.valueOf(364-score);
                }else if( score >= 292){
                    deficit=String.valueOf(338-score);
                }else if( score >= 261){
                    deficit=String.valueOf(292-score);
                }else {
                    deficit=String.valueOf(261-score);
                }
            }if( group == 5){
                if ( score >= 380){
                    deficit=String.valueOf(500-score);
                }else if( score >= 343){
                    deficit=String.valueOf(380-score);
                }else if( score >= 295){
                    deficit=String.valueOf(343-score);
                }else if( score >= 251){
                    deficit=String.valueOf(295-score);
                }else {
                    deficit=String.valueOf(251-score);
                }
            }
        }else if( test == 6 && grade.contains("7")){
            if ( group == 1){
                if ( score >= 383){
                    deficit=String.valueOf(500-score);
                }else if( score >= 344){
                    deficit=String.valueOf(383-score);
                }else if( score >= 286){
                    deficit=String.valueOf(344-score);
                }else if( score >= 236){
                    deficit=String.valueOf(286-score);
                }else {
                    deficit=String.valueOf(236-score);
                }
            }if( group == 3){
                if ( score >= 421){
                    deficit=String.valueOf(500-score);
                }else if( score >= 376){
                    deficit=String.valueOf(421-score);
                }else if( score >= 292){
                    deficit=String.valueOf(376-score);
                }else if( score >= 255){
                    deficit=String.valueOf(292-score);
                }else {
                    deficit=String.valueOf(255-score);
                }
            }if( group == 4){
                if ( score >= 372){
                    deficit=String.valueOf(500-score);
                }else if( score >= 339){
                    deficit=String.valueOf(372-score);
                }else if( score >= 293){
                    deficit=String.valueOf(339-score);
                }else if( score >= 262){
                    deficit=String.valueOf(293-score);
                }else {
                    deficit=String.valueOf(262-score);
                }
            }if( group == 5){
                if ( score >= 388){
                    deficit=String.valueOf(500-score);
                }else if( score >= 348){
                    deficit=String.valueOf(388-score);
                }else if( score >= 302){
                    deficit=String.valueOf(348-score);
                }else if( score >= 259){
                    deficit=String.valueOf(302-score);
                }else {
                    deficit=String.valueOf(259-score);
                }
            }
        }else{
            deficit="";
        }
        return deficit;
    }
    
    private String formatDataToString(Object obj,Object sub){
	return ( obj != null ? obj.toString().trim() : sub.toString().trim());
    }
	
    private Object formatData(Object object,Object sub){
        String value=StringUtil.scrub(object != null ? object.toString().trim() : sub != null ? sub.toString().trim() : "" );
        if(value.equals("0")) value = "";

        Object myValue = value;
        boolean added=false;

        // values with a leading zero stay strings
        if(value.startsWith("0")){
            added=true;
        }

        // maybe its a float ??
        if(!added){
            try{
                float test = Float.parseFloat(value);
                myValue = (float)test;
                added=true;
            }catch(Exception eee){
            }
        }
        // maybe its an int ??
        if(!added){
            try{
                int test = Integer.parseInt(value);
                myValue = (int)test;
                added=true;
            }catch(Exception eee){
            }
        }

	return myValue;
    }
    private int getTestVal(String testType){
		int testval=0;
		if(testType.equals("All Test Types")){ testval=0; }
		if(testType.equals("GEE 21")){ testval=1; }
		if(testType.equals("LEAP 21")){ testval=2; }
		if(testType.equals("LEAP Rev 2013")){ testval=21; }
		if(testType.equals("LEAP Rev 2014")){ testval=22; }
		if(testType.equals("LEAP Rev 2016")){ testval=26; }
		if(testType.equals("ACT")){ testval=3; }
		if(testType.equals("SAT")){ testval=4; }
		if(testType.equals("NATIONAL")){ testval=5; }
		if(testType.equals("ILEAP")){ testval=6; }
		if(testType.equals("ILEAP Rev 2013")){ testval=23; }
		if(testType.equals("ILEAP Rev 2014")){ testval=24; }
		if(testType.equals("PLAN")){ testval=7; }
		if(testType.equals("EXPLORE")){ testval=8; }
		if(testType.equals("LAA1")){ testval=9; }
		if(testType.equals("LAA2")){ testval=10; }
		if(testType.equals("EOC")){ testval=11; }
		if(testType.equals("SAT-SUBJ")){ testval=12; }
		if(testType.equals("ITBS")){ testval=13; }
		if(testType.equals("ELDA")){ testval=14; }
		if(testType.equals("LATD ENGLISH")){ testval=15; }
		if(testType.equals("LATD SCIENCE")){ testval=16; }
		if(testType.equals("LATD SOCIAL STUDIES")){ testval=17; }
		if(testType.equals("LATD MATH")){ testval=18; }
		if(testType.equals("LATD ALGEBRA")){ testval=19; }
		if(testType.equals("LATD GEOMETRY")){ testval=20; }
                if(testType.equals("LAPARCC")){ testval=25; }
		return testval;
    }
    private String getTestName(int test){
		String testName="";
		if(test==0){ testName="UNKNOWN"; }
		if(test==1){ testName="GEE 21"; }
		if(test==2){ testName="LEAP 21"; }
		if(test==21){ testName="LEAP Rev 2013"; }
		if(test==22){ testName="LEAP Rev 2014"; }
		if(test==26){ testName="LEAP Rev 2016"; }
		if(test==3){ testName="ACT"; }
		if(test==4){ testName="SAT"; }
		if(test==5){ testName="NATIONAL"; }
		if(test==6){ testName="ILEAP"; }
		if(test==23){ testName="ILEAP Rev 2013"; }
		if(test==24){ testName="ILEAP Rev 2014"; }
		if(test==7){ testName="PLAN"; }
		if(test==8){ testName="EXPLORE"; }
		if(test==9){ testName="LAA1"; }
		if(test==10){ testName="LAA2"; }
		if(test==11){ testName="EOC"; }
		if(test==12){ testName="SAT-SUBJ"; }
		if(test==13){ testName="ITBS"; }
		if(test==14){ testName="ELDA"; }
		if(test==15){ testName="LATD ENGLISH"; }
		if(test==16){ testName="LATD SCIENCE"; }
		if(test==17){ testName="LATD SOCIAL STUDIES"; }
		if(test==18){ testName="LATD MATH"; }
		if(test==19){ testName="LATD ALGEBRA"; }
		if(test==20){ testName="LATD GEOMETRY"; }
                if(test==25){ testName="LAPARCC"; }
		return testName;
    }
}
