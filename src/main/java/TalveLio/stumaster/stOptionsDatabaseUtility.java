/*
 * Manages the optionrpt table through a PCLDataLink: it checks for the table and can create it,
 * inserts one row per year, district and school, updates and deletes rows with caller-built SQL
 * fragments, looks rows up, and loads one row into an optionsRecord. The column layout lives in
 * three places that must agree: the CREATE TABLE text, the column-name getters that build the
 * insert column list, and the field-by-field reads in setPamsData. Inserts need the caller to pass
 * values in exactly the order that getCommaSepDBaseElementsForMaintenance lists the columns.
 * Status is returned as small two-value PamsData objects or booleans instead of being thrown,
 * while the lookup and select methods let SQL errors propagate. The class has no fields, so no
 * state is shared between calls.
 */
package TalveLio.stumaster;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.miscDateUtils;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.optionsRecord;

import java.io.Serializable;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.StringTokenizer;
import java.util.TimeZone;
import java.util.Vector;

/**
 This utility unifies the methods of data management for optionrpt.
*/

public class stOptionsDatabaseUtility implements Serializable{
    
    /**
     * Checks that optionrpt exists and, when it is missing and createDBaseBool is set, creates it.
     * The result is a one-row PamsData with problemdesc holding any exception text and hasproblem
     * holding "true" or "false" as a string. A missing table with createDBaseBool false, or a
     * createOptionsDatabase call that returns false, gives hasproblem "true" with an empty
     * problemdesc.
     */
    public PamsData testforOptDBase(PCLDataLink pclink,boolean createDBaseBool) throws Exception{
        Vector headV=new Vector(1,1);
        Vector dataV=new Vector(1,1);
        headV.addElement("problemdesc");
        headV.addElement("hasproblem");
        String errorS="";
        // errorBool becomes the hasproblem value; it starts true so that every path which does not
        // clear it reports a problem.
        boolean errorBool=true;
        try{
            // The count query is run only to see whether it fails when optionrpt is missing; its
            // result is discarded and errorBool is cleared only if it returns without throwing.
            pclink.executeQuery("select count(1) from optionrpt limit 1",false);
            errorBool=false;
        }catch(Exception readbase){
            // The choice depends on the exception text: only a message containing "does not exist"
            // leads to table creation, and any other failure, such as a connection error, is
            // printed and reported in problemdesc without creating anything.
            if(readbase.toString().contains("does not exist")){
                try{
                    if(createDBaseBool){
                        // createOptionsDatabase catches its own execution errors and returns
                        // false, so the catch below is reached only by exceptions that escape it,
                        // and a false return leaves errorS empty.
                        if(createOptionsDatabase(pclink)){
                            errorBool=false;
                        }
                    }
                }catch(Exception createdbase){
                    // A failure escaping table creation is printed, its text becomes problemdesc,
                    // and hasproblem stays true.
                    createdbase.printStackTrace();
                    errorS=createdbase.toString();
                }
            }else{
                readbase.printStackTrace();
                errorS=readbase.toString();
            }
        }
        // The values must be appended in the same order as headV, description first and then the
        // flag turned into the text "true" or "false".
        errorS=errorS.trim();
        dataV.addElement(errorS);
        dataV.addElement(String.valueOf(errorBool));
        return new PamsData(headV,dataV);
    }
    
    /**
     * Builds one CREATE TABLE statement for optionrpt and runs it, returning true on success. A
     * null link returns false without touching the database, and any execution error is printed
     * and turned into false instead of being thrown. The trailing numbers are one-based column
     * positions, and setPamsData tags each read with the same numbers.
     */
    public boolean createOptionsDatabase(PCLDataLink pclink) throws Exception{
        if(pclink==null){return false;}
        String createS="CREATE TABLE optionrpt (";
        // SERIAL lets the database assign recnum, which is why the insert column list starts at
        // opyear and optionRecordExists reads recnum back instead of it being supplied.
        createS+="recnum SERIAL PRIMARY KEY,";//1
        // opyear, opdistrict and opschool are the only not-null columns; saveNewRecord always
        // binds them, possibly as empty strings, and optionRecordExists and readOptionDatabase
        // filter on them.
        createS+="opyear char(4) not null,";//2
        createS+="opdistrict char(6) not null,";//3
        createS+="opschool char(9) not null,";//4
        // Columns 5 to 15, opschname through opphone2, are the list that getTitleElementNames
        // returns, in the same order, so a change here has to be mirrored there and in
        // setPamsData.
        createS+="opschname character(46),";//5
        createS+="opaddr1 character(35),";//6
        createS+="opaddr2 character(35),";//7
        createS+="opcity character(30),";//8
        createS+="opstate character(2),";//9
        createS+="opzip character(5),";//10
        createS+="opzip4 character(4),";//11
        createS+="opprincipalname character(60),";//12
        createS+="opcontactperson character(60),";//13
        createS+="opphone1 character(3),";//14
        createS+="opphone2 character(7),";//15
        // Columns 16 to 51 are getProgEnrollElementNames in this exact order; the insert pairs
        // values with columns only by position, so the two lists must stay in step.
        createS+="opstuenroll integer,";//16
        createS+="opstudropped integer,";//17
        createS+="opexitedgedonly integer,";//18
        createS+="opwaiting integer,";//19
        createS+="opspecialpop integer,";//20
        createS+="opimprovetabe integer,";//21
        createS+="optookged integer,";//22
        createS+="opjagcert integer,";//23
        createS+="opearnwkreadycert integer,";//24
        createS+="opimprovediowascore integer,";//25
        createS+="oppassedged integer,";//26
        createS+="optakingwkkey integer,";//27
        createS+="opearnedskillibc integer,";//28
        createS+="opearnedskillapibc integer,";//29
        createS+="opearnedskilldeac integer,";//30
        createS+="opearnedskilll1 integer,";//31
        createS+="opearnedskilll2 integer,";//32
        createS+="oppaidacadinstru integer,";//33
        createS+="oppaidskilltrain integer,";//34
        createS+="oppaidcounsel integer,";//35
        createS+="oppaidwkkey integer,";//36
        createS+="opunpaidacadinstru integer,";//37
        createS+="opunpaidskilltrain integer,";//38
        createS+="opunpaidcounsel integer,";//39
        createS+="opunpaidwkkey integer,";//40
        createS+="op741reqgcacskills integer,";//41
        createS+="opwkplaceready integer,";//42
        createS+="opcertteachers integer,";//43
        createS+="opadmin integer,";//44
        createS+="opotherpersonnel integer,";//45
        createS+="opnoncertteachers integer,";//46
        createS+="opcounselors integer,";//47
        createS+="optotaloverall integer,";//48
        createS+="optotalreading integer,";//49
        createS+="optotalmath integer,";//50
        createS+="optotallang integer,";//51
        // Columns 52 to 103 make up getAcadElementNames in the same order; each measure appears as
        // a white, black and other group of three.
        createS+="opavggdcomplwhite integer,";//52
        createS+="opavggdcomplblack integer,";//53
        createS+="opavggdcomplother integer,";//54
        createS+="opgd14white integer,";//55
        createS+="opgd14black integer,";//56
        createS+="opgd14other integer,";//57
        createS+="opgd58white integer,";//58
        createS+="opgd58black integer,";//59
        createS+="opgd58other integer,";//60
        createS+="opgd912white integer,";//61
        createS+="opgd912black integer,";//62
        createS+="opgd912other integer,";//63
        createS+="opindbasedcertregedwhite integer,";//64
        createS+="opindbasedcertregedblack integer,";//65
        createS+="opindbasedcertregedother integer,";//66
        createS+="opindbasedcertspecedwhite integer,";//67
        createS+="opindbasedcertspecedblack integer,";//68
        createS+="opindbasedcertspecedother integer,";//69
        createS+="opdualenrollregedwhite integer,";//70
        createS+="opdualenrollregedblack integer,";//71
        createS+="opdualenrollregedother integer,";//72
        createS+="opdualenrollspecedwhite integer,";//73
        createS+="opdualenrollspecedblack integer,";//74
        createS+="opdualenrollspecedother integer,";//75
        createS+="opwkbasedlearnregedwhite integer,";//76
        createS+="opwkbasedlearnregedblack integer,";//77
        createS+="opwkbasedlearnregedother integer,";//78
        createS+="opwkbasedlearnspecedwhite integer,";//79
        createS+="opwkbasedlearnspecedblack integer,";//80
        createS+="opwkbasedlearnspecedother integer,";//81
        createS+="opcomplareaofcertregedwhite integer,";//82
        createS+="opcomplareaofcertregedblack integer,";//83
        createS+="opcomplareaofcertregedother integer,";//84
        createS+="opcomplareaofcertspecedwhite integer,";//85
        createS+="opcomplareaofcertspecedblack integer,";//86
        createS+="opcomplareaofcertspecedother integer,";//87
        createS+="opacadtotalwhite integer,";//88
        createS+="opacadtotalblack integer,";//89
        createS+="opacadtotalother integer,";//90
        createS+="opacadtotalenroll integer,";//91
        createS+="opgedtakenwhite integer,";//92
        createS+="opgedtakenblack integer,";//93
        createS+="opgedtakenother integer,";//94
        createS+="opgedpassedwhite integer,";//95
        createS+="opgedpassedblack integer,";//96
        createS+="opgedpassedother integer,";//97
        createS+="opcomplibcwhite integer,";//98
        createS+="opcomplibcblack integer,";//99
        createS+="opcomplibcother integer,";//100
        createS+="opspecprogressibcwhite integer,";//101
        createS+="opspecprogressibcblack integer,";//102
        createS+="opspecprogressibcother integer,";//103
        // Columns 104 and 105 are integers but the eight after them are booleans;
        // getStuPopulationElementNames lists all of 104 to 119 together, so insert entries for
        // that block must carry the right type tag per value.
        createS+="opstuparentdesc integer,";//104
        createS+="opiepteamdesc integer,";//105
        
        // The false default covers statements that leave these columns out; saveNewRecord always
        // writes them as a literal true or false.
        createS+="opstuparchosenskill bool default false,";//106
        createS+="opstuparcapwkindep bool default false,";//107
        createS+="opstuparmeetsminibc bool default false,";//108
        createS+="opstupardeemedappr bool default false,";//109
        createS+="opstuparmeets741crit bool default false,";//110
        createS+="opiepteamavailskill bool default false,";//111
        createS+="opiepteamcapwkindep bool default false,";//112
        createS+="opiepteammeetsminibc bool default false,";//113
        
        createS+="opoptlvl1yr integer,";//114
        createS+="opoptlvl2yr integer,";//115
        createS+="opoptlvl3yr integer,";//116
        createS+="opoptlvl4yr integer,";//117
        createS+="opoptlvl5yr integer,";//118
        createS+="opoptlvl6yr integer,";//119
        
        // The eight audit columns sit between the option-year counts and the level data in the
        // table, but getCommaSepDBaseElementsForMaintenance lists them last; the insert names its
        // columns, so their table position does not matter. Only one group of four is written per
        // insert, the create columns.
        createS+="opcreatedate date,";//120
        createS+="opcreatewho character(25),";//121
        createS+="opcreateip text,";//122
        createS+="opcreateprog text,";//123
        createS+="opchangedate date,";//124
        createS+="opchangewho character(25) ,";//125
        createS+="opchangeip text,";//126
        createS+="opchangeprog text,";//127
        
        // Columns 128 to 223 are the 96 names of getLevelDataElementNames: a level 8 and a level 9
        // block, each split into female then male, each with six numbered groups of four suffixes,
        // 2 times 2 times 6 times 4 giving 96.
        createS+="oplvl8female016 integer,";//128
        createS+="oplvl8female017 integer,";//129
        createS+="oplvl8female018 integer,";//130
        createS+="oplvl8female018p integer,";//131
        createS+="oplvl8female116 integer,";//132
        createS+="oplvl8female117 integer,";//133
        createS+="oplvl8female118 integer,";//134
        createS+="oplvl8female118p integer,";//135
        createS+="oplvl8female216 integer,";//136
        createS+="oplvl8female217 integer,";//137
        createS+="oplvl8female218 integer,";//138
        createS+="oplvl8female218p integer,";//139
        createS+="oplvl8female316 integer,";//140
        createS+="oplvl8female317 integer,";//141
        createS+="oplvl8female318 integer,";//142
        createS+="oplvl8female318p integer,";//143
        createS+="oplvl8female416 integer,";//144
        createS+="oplvl8female417 integer,";//145
        createS+="oplvl8female418 integer,";//146
        createS+="oplvl8female418p integer,";//147
        createS+="oplvl8female516 integer,";//148
        createS+="oplvl8female517 integer,";//149
        createS+="oplvl8female518 integer,";//150
        createS+="oplvl8female518p integer,";//151
        
        createS+="oplvl8male016 integer,";//152
        createS+="oplvl8male017 integer,";//153
        createS+="oplvl8male018 integer,";//154
        createS+="oplvl8male018p integer,";//155
        createS+="oplvl8male116 integer,";//156
        createS+="oplvl8male117 integer,";//157
        createS+="oplvl8male118 integer,";//158
        createS+="oplvl8male118p integer,";//159
        createS+="oplvl8male216 integer,";//160
        createS+="oplvl8male217 integer,";//161
        createS+="oplvl8male218 integer,";//162
        createS+="oplvl8male218p integer,";//163
        createS+="oplvl8male316 integer,";//164
        createS+="oplvl8male317 integer,";//165
        createS+="oplvl8male318 integer,";//166
        createS+="oplvl8male318p integer,";//167
        createS+="oplvl8male416 integer,";//168
        createS+="oplvl8male417 integer,";//169
        createS+="oplvl8male418 integer,";//170
        createS+="oplvl8male418p integer,";//171
        createS+="oplvl8male516 integer,";//172
        createS+="oplvl8male517 integer,";//173
        createS+="oplvl8male518 integer,";//174
        createS+="oplvl8male518p integer,";//175
        
        createS+="oplvl9female016 integer,";//176
        createS+="oplvl9female017 integer,";//177
        createS+="oplvl9female018 integer,";//178
        createS+="oplvl9female018p integer,";//179
        createS+="oplvl9female116 integer,";//180
        createS+="oplvl9female117 integer,";//181
        createS+="oplvl9female118 integer,";//182
        createS+="oplvl9female118p integer,";//183
        createS+="oplvl9female216 integer,";//184
        createS+="oplvl9female217 integer,";//185
        createS+="oplvl9female218 integer,";//186
        createS+="oplvl9female218p integer,";//187
        createS+="oplvl9female316 integer,";//188
        createS+="oplvl9female317 integer,";//189
        createS+="oplvl9female318 integer,";//190
        createS+="oplvl9female318p integer,";//191
        createS+="oplvl9female416 integer,";//192
        createS+="oplvl9female417 integer,";//193
        createS+="oplvl9female418 integer,";//194
        createS+="oplvl9female418p integer,";//195
        createS+="oplvl9female516 integer,";//196
        createS+="oplvl9female517 integer,";//197
        createS+="oplvl9female518 integer,";//198
        createS+="oplvl9female518p integer,";//199
        
        createS+="oplvl9male016 integer,";//200
        createS+="oplvl9male017 integer,";//201
        createS+="oplvl9male018 integer,";//202
        createS+="oplvl9male018p integer,";//203
        createS+="oplvl9male116 integer,";//204
        createS+="oplvl9male117 integer,";//205
        createS+="oplvl9male118 integer,";//206
        createS+="oplvl9male118p integer,";//207
        createS+="oplvl9male216 integer,";//208
        createS+="oplvl9male217 integer,";//209
        createS+="oplvl9male218 integer,";//210
        createS+="oplvl9male218p integer,";//211
        createS+="oplvl9male316 integer,";//212
        createS+="oplvl9male317 integer,";//213
        createS+="oplvl9male318 integer,";//214
        createS+="oplvl9male318p integer,";//215
        createS+="oplvl9male416 integer,";//216
        createS+="oplvl9male417 integer,";//217
        createS+="oplvl9male418 integer,";//218
        createS+="oplvl9male418p integer,";//219
        createS+="oplvl9male516 integer,";//220
        createS+="oplvl9male517 integer,";//221
        createS+="oplvl9male518 integer,";//222
        // The last column has no trailing comma; a column added after it needs one, or the
        // statement fails and the method returns false.
        createS+="oplvl9male518p integer";//223
        createS+=" )";
        try{
            // Errors are printed and swallowed here, so callers see only false and testforOptDBase
            // reports a problem with an empty description.
            pclink.executeUpdate(createS,false);
            return true;
        }catch(Exception crerr){
            crerr.printStackTrace();
            return false;
        }
    }
    /*
     Loads the first row of the passed PamsData into an optionsRecord.
     Integer fields default to 0, dates are parsed in YMD format.
    */
    public optionsRecord setPamsData(PamsData data,PCLDataLink pclink){
        // The record is created first and returned even when reading fails, so callers always get
        // an object; fields not reached keep whatever optionsRecord starts them at.
        optionsRecord optRecord=new optionsRecord();
        PamsData result=data;
        try{
            // Only the first row is read; an empty result sets nothing, and a null data argument
            // throws on this call and is absorbed by the catch below, giving an untouched record.
            if(result.first()){
                // Every call passes defCurrDateBool true and an empty format, which only matter
                // for the date columns; recnum is read through the string path even though the
                // column is numeric, so it arrives as its text form.
                optRecord.setOprecnum(String.valueOf(loadRecord("recnum","string","",pclink,true,result)));//1
                // Text columns are not trimmed here, so any padding the link returns for the
                // fixed-width character columns is kept in the record.
                optRecord.setOpyear(String.valueOf(loadRecord("opyear","string","",pclink,true,result)));//2
                optRecord.setOpdistrict(String.valueOf(loadRecord("opdistrict","string","",pclink,true,result)));//3
                optRecord.setOpschool(String.valueOf(loadRecord("opschool","string","",pclink,true,result)));//4
                optRecord.setOpschname(String.valueOf(loadRecord("opschname","string","",pclink,true,result)));//5
                optRecord.setOpaddr1(String.valueOf(loadRecord("opaddr1","string","",pclink,true,result)));//6
                optRecord.setOpaddr2(String.valueOf(loadRecord("opaddr2","string","",pclink,true,result)));//7
                optRecord.setOpcity(String.valueOf(loadRecord("opcity","string","",pclink,true,result)));//8
                optRecord.setOpstate(String.valueOf(loadRecord("opstate","string","",pclink,true,result)));//9
                optRecord.setOpzip(String.valueOf(loadRecord("opzip","string","",pclink,true,result)));//10
                optRecord.setOpzip4(String.valueOf(loadRecord("opzip4","string","",pclink,true,result)));//11
                optRecord.setOpprincipalname(String.valueOf(loadRecord("opprincipalname","string","",pclink,true,result)));//12
                optRecord.setOpcontactperson(String.valueOf(loadRecord("opcontactperson","string","",pclink,true,result)));//13
                optRecord.setOpphone1(String.valueOf(loadRecord("opphone1","string","",pclink,true,result)));//14
                optRecord.setOpphone2(String.valueOf(loadRecord("opphone2","string","",pclink,true,result)));//15
                // For integer columns loadRecord already returns an Integer, with blanks and
                // unparseable text turned into 0, so String.valueOf and parseInt only round-trip
                // it; a stored 42 arrives as Integer 42, becomes "42", then 42 again.
                optRecord.setOpstuenroll(Integer.parseInt(String.valueOf(loadRecord("opstuenroll","int","",pclink,true,result))));//16
                optRecord.setOpstudropped(Integer.parseInt(String.valueOf(loadRecord("opstudropped","int","",pclink,true,result))));//17
                optRecord.setOpexitedgedonly(Integer.parseInt(String.valueOf(loadRecord("opexitedgedonly","int","",pclink,true,result))));//18
                optRecord.setOpwaiting(Integer.parseInt(String.valueOf(loadRecord("opwaiting","int","",pclink,true,result))));//19
                optRecord.setOpspecialpop(Integer.parseInt(String.valueOf(loadRecord("opspecialpop","int","",pclink,true,result))));//20
                optRecord.setOpimprovetabe(Integer.parseInt(String.valueOf(loadRecord("opimprovetabe","int","",pclink,true,result))));//21
                optRecord.setOptookged(Integer.parseInt(String.valueOf(loadRecord("optookged","int","",pclink,true,result))));//22
                optRecord.setOpjagcert(Integer.parseInt(String.valueOf(loadRecord("opjagcert","int","",pclink,true,result))));//23
                optRecord.setOpearnwkreadycert(Integer.parseInt(String.valueOf(loadRecord("opearnwkreadycert","int","",pclink,true,result))));//24
                optRecord.setOpimprovediowascore(Integer.parseInt(String.valueOf(loadRecord("opimprovediowascore","int","",pclink,true,result))));//25
                optRecord.setOppassedged(Integer.parseInt(String.valueOf(loadRecord("oppassedged","int","",pclink,true,result))));//26
                optRecord.setOptakingwkkey(Integer.parseInt(String.valueOf(loadRecord("optakingwkkey","int","",pclink,true,result))));//27
                optRecord.setOpearnedskillibc(Integer.parseInt(String.valueOf(loadRecord("opearnedskillibc","int","",pclink,true,result))));//28
                // These four setters run in the order 30, 32, 29, 31; each line names its own
                // column and setter, so their order among themselves has no effect.
                optRecord.setOpearnedskilldeac(Integer.parseInt(String.valueOf(loadRecord("opearnedskilldeac","int","",pclink,true,result))));//30
                optRecord.setOpearnedskilll2(Integer.parseInt(String.valueOf(loadRecord("opearnedskilll2","int","",pclink,true,result))));//32
                optRecord.setOpearnedskillapibc(Integer.parseInt(String.valueOf(loadRecord("opearnedskillapibc","int","",pclink,true,result))));//29
                optRecord.setOpearnedskilll1(Integer.parseInt(String.valueOf(loadRecord("opearnedskilll1","int","",pclink,true,result))));//31
                optRecord.setOppaidacadinstru(Integer.parseInt(String.valueOf(loadRecord("oppaidacadinstru","int","",pclink,true,result))));//33
                optRecord.setOppaidskilltrain(Integer.parseInt(String.valueOf(loadRecord("oppaidskilltrain","int","",pclink,true,result))));//34
                optRecord.setOppaidcounsel(Integer.parseInt(String.valueOf(loadRecord("oppaidcounsel","int","",pclink,true,result))));//35
                optRecord.setOppaidwkkey(Integer.parseInt(String.valueOf(loadRecord("oppaidwkkey","int","",pclink,true,result))));//36
                optRecord.setOpunpaidacadinstru(Integer.parseInt(String.valueOf(loadRecord("opunpaidacadinstru","int","",pclink,true,result))));//37
                optRecord.setOpunpaidskilltrain(Integer.parseInt(String.valueOf(loadRecord("opunpaidskilltrain","int","",pclink,true,result))));//38
                optRecord.setOpunpaidcounsel(Integer.parseInt(String.valueOf(loadRecord("opunpaidcounsel","int","",pclink,true,result))));//39
                optRecord.setOpunpaidwkkey(Integer.parseInt(String.valueOf(loadRecord("opunpaidwkkey","int","",pclink,true,result))));//40
                optRecord.setOp741reqgcacskills(Integer.parseInt(String.valueOf(loadRecord("op741reqgcacskills","int","",pclink,true,result))));//41
                optRecord.setOpwkplaceready(Integer.parseInt(String.valueOf(loadRecord("opwkplaceready","int","",pclink,true,result))));//42
                optRecord.setOpcertteachers(Integer.parseInt(String.valueOf(loadRecord("opcertteachers","int","",pclink,true,result))));//43
                optRecord.setOpadmin(Integer.parseInt(String.valueOf(loadRecord("opadmin","int","",pclink,true,result))));//44
                optRecord.setOpotherpersonnel(Integer.parseInt(String.valueOf(loadRecord("opotherpersonnel","int","",pclink,true,result))));//45
                optRecord.setOpnoncertteachers(Integer.parseInt(String.valueOf(loadRecord("opnoncertteachers","int","",pclink,true,result))));//46
                optRecord.setOpcounselors(Integer.parseInt(String.valueOf(loadRecord("opcounselors","int","",pclink,true,result))));//47
                optRecord.setOptotaloverall(Integer.parseInt(String.valueOf(loadRecord("optotaloverall","int","",pclink,true,result))));//48
                optRecord.setOptotalreading(Integer.parseInt(String.valueOf(loadRecord("optotalreading","int","",pclink,true,result))));//49
                optRecord.setOptotalmath(Integer.parseInt(String.valueOf(loadRecord("optotalmath","int","",pclink,true,result))));//50
                optRecord.setOptotallang(Integer.parseInt(String.valueOf(loadRecord("optotallang","int","",pclink,true,result))));//51
                optRecord.setOpavggdcomplwhite(Integer.parseInt(String.valueOf(loadRecord("opavggdcomplwhite","int","",pclink,true,result))));//52
                optRecord.setOpavggdcomplblack(Integer.parseInt(String.valueOf(loadRecord("opavggdcomplblack","int","",pclink,true,result))));//53
                optRecord.setOpavggdcomplother(Integer.parseInt(String.valueOf(loadRecord("opavggdcomplother","int","",pclink,true,result))));//54
                optRecord.setOpgd14white(Integer.parseInt(String.valueOf(loadRecord("opgd14white","int","",pclink,true,result))));//55
                optRecord.setOpgd14black(Integer.parseInt(String.valueOf(loadRecord("opgd14black","int","",pclink,true,result))));//56
                optRecord.setOpgd14other(Integer.parseInt(String.valueOf(loadRecord("opgd14other","int","",pclink,true,result))));//57
                optRecord.setOpgd58white(Integer.parseInt(String.valueOf(loadRecord("opgd58white","int","",pclink,true,result))));//58
                optRecord.setOpgd58black(Integer.parseInt(String.valueOf(loadRecord("opgd58black","int","",pclink,true,result))));//59
                optRecord.setOpgd58other(Integer.parseInt(String.valueOf(loadRecord("opgd58other","int","",pclink,true,result))));//60
                optRecord.setOpgd912white(Integer.parseInt(String.valueOf(loadRecord("opgd912white","int","",pclink,true,result))));//61
                optRecord.setOpgd912black(Integer.parseInt(String.valueOf(loadRecord("opgd912black","int","",pclink,true,result))));//62
                optRecord.setOpgd912other(Integer.parseInt(String.valueOf(loadRecord("opgd912other","int","",pclink,true,result))));//63
                optRecord.setOpindbasedcertregedwhite(Integer.parseInt(String.valueOf(loadRecord("opindbasedcertregedwhite","int","",pclink,true,result))));//64
                optRecord.setOpindbasedcertregedblack(Integer.parseInt(String.valueOf(loadRecord("opindbasedcertregedblack","int","",pclink,true,result))));//65
                optRecord.setOpindbasedcertregedother(Integer.parseInt(String.valueOf(loadRecord("opindbasedcertregedother","int","",pclink,true,result))));//66
                optRecord.setOpindbasedcertspecedwhite(Integer.parseInt(String.valueOf(loadRecord("opindbasedcertspecedwhite","int","",pclink,true,result))));//67
                optRecord.setOpindbasedcertspecedblack(Integer.parseInt(String.valueOf(loadRecord("opindbasedcertspecedblack","int","",pclink,true,result))));//68
                optRecord.setOpindbasedcertspecedother(Integer.parseInt(String.valueOf(loadRecord("opindbasedcertspecedother","int","",pclink,true,result))));//69
                optRecord.setOpdualenrollregedwhite(Integer.parseInt(String.valueOf(loadRecord("opdualenrollregedwhite","int","",pclink,true,result))));//70
                optRecord.setOpdualenrollregedblack(Integer.parseInt(String.valueOf(loadRecord("opdualenrollregedblack","int","",pclink,true,result))));//71
                optRecord.setOpdualenrollregedother(Integer.parseInt(String.valueOf(loadRecord("opdualenrollregedother","int","",pclink,true,result))));//72
                optRecord.setOpdualenrollspecedwhite(Integer.parseInt(String.valueOf(loadRecord("opdualenrollspecedwhite","int","",pclink,true,result))));//73
                optRecord.setOpdualenrollspecedblack(Integer.parseInt(String.valueOf(loadRecord("opdualenrollspecedblack","int","",pclink,true,result))));//74
                optRecord.setOpdualenrollspecedother(Integer.parseInt(String.valueOf(loadRecord("opdualenrollspecedother","int","",pclink,true,result))));//75
                optRecord.setOpwkbasedlearnregedwhite(Integer.parseInt(String.valueOf(loadRecord("opwkbasedlearnregedwhite","int","",pclink,true,result))));//76
                optRecord.setOpwkbasedlearnregedblack(Integer.parseInt(String.valueOf(loadRecord("opwkbasedlearnregedblack","int","",pclink,true,result))));//77
                optRecord.setOpwkbasedlearnregedother(Integer.parseInt(String.valueOf(loadRecord("opwkbasedlearnregedother","int","",pclink,true,result))));//78
                optRecord.setOpwkbasedlearnspecedwhite(Integer.parseInt(String.valueOf(loadRecord("opwkbasedlearnspecedwhite","int","",pclink,true,result))));//79
                optRecord.setOpwkbasedlearnspecedblack(Integer.parseInt(String.valueOf(loadRecord("opwkbasedlearnspecedblack","int","",pclink,true,result))));//80
                optRecord.setOpwkbasedlearnspecedother(Integer.parseInt(String.valueOf(loadRecord("opwkbasedlearnspecedother","int","",pclink,true,result))));//81
                optRecord.setOpcomplareaofcertregedwhite(Integer.parseInt(String.valueOf(loadRecord("opcomplareaofcertregedwhite","int","",pclink,true,result))));//82
                optRecord.setOpcomplareaofcertregedblack(Integer.parseInt(String.valueOf(loadRecord("opcomplareaofcertregedblack","int","",pclink,true,result))));//83
                optRecord.setOpcomplareaofcertregedother(Integer.parseInt(String.valueOf(loadRecord("opcomplareaofcertregedother","int","",pclink,true,result))));//84
                optRecord.setOpcomplareaofcertspecedwhite(Integer.parseInt(String.valueOf(loadRecord("opcomplareaofcertspecedwhite","int","",pclink,true,result))));//85
                optRecord.setOpcomplareaofcertspecedblack(Integer.parseInt(String.valueOf(loadRecord("opcomplareaofcertspecedblack","int","",pclink,true,result))));//86
                optRecord.setOpcomplareaofcertspecedother(Integer.parseInt(String.valueOf(loadRecord("opcomplareaofcertspecedother","int","",pclink,true,result))));//87
                optRecord.setOpacadtotalwhite(Integer.parseInt(String.valueOf(loadRecord("opacadtotalwhite","int","",pclink,true,result))));//88
                optRecord.setOpacadtotalblack(Integer.parseInt(String.valueOf(loadRecord("opacadtotalblack","int","",pclink,true,result))));//89
                optRecord.setOpacadtotalother(Integer.parseInt(String.valueOf(loadRecord("opacadtotalother","int","",pclink,true,result))));//90
                optRecord.setOpacadtotalenroll(Integer.parseInt(String.valueOf(loadRecord("opacadtotalenroll","int","",pclink,true,result))));//91
                optRecord.setOpgedtakenwhite(Integer.parseInt(String.valueOf(loadRecord("opgedtakenwhite","int","",pclink,true,result))));//92
                optRecord.setOpgedtakenblack(Integer.parseInt(String.valueOf(loadRecord("opgedtakenblack","int","",pclink,true,result))));//93
                optRecord.setOpgedtakenother(Integer.parseInt(String.valueOf(loadRecord("opgedtakenother","int","",pclink,true,result))));//94
                optRecord.setOpgedpassedwhite(Integer.parseInt(String.valueOf(loadRecord("opgedpassedwhite","int","",pclink,true,result))));//95
                optRecord.setOpgedpassedblack(Integer.parseInt(String.valueOf(loadRecord("opgedpassedblack","int","",pclink,true,result))));//96
                optRecord.setOpgedpassedother(Integer.parseInt(String.valueOf(loadRecord("opgedpassedother","int","",pclink,true,result))));//97
                optRecord.setOpcomplibcwhite(Integer.parseInt(String.valueOf(loadRecord("opcomplibcwhite","int","",pclink,true,result))));//98
                optRecord.setOpcomplibcblack(Integer.parseInt(String.valueOf(loadRecord("opcomplibcblack","int","",pclink,true,result))));//99
                optRecord.setOpcomplibcother(Integer.parseInt(String.valueOf(loadRecord("opcomplibcother","int","",pclink,true,result))));//100
                optRecord.setOpspecprogressibcwhite(Integer.parseInt(String.valueOf(loadRecord("opspecprogressibcwhite","int","",pclink,true,result))));//101
                optRecord.setOpspecprogressibcblack(Integer.parseInt(String.valueOf(loadRecord("opspecprogressibcblack","int","",pclink,true,result))));//102
                optRecord.setOpspecprogressibcother(Integer.parseInt(String.valueOf(loadRecord("opspecprogressibcother","int","",pclink,true,result))));//103
                optRecord.setOpstuparentdesc(Integer.parseInt(String.valueOf(loadRecord("opstuparentdesc","int","",pclink,true,result))));//104
                optRecord.setOpiepteamdesc(Integer.parseInt(String.valueOf(loadRecord("opiepteamdesc","int","",pclink,true,result))));//105
                
                // loadRecord returns a Boolean for these columns; stored text starting with a
                // lowercase t, such as "t" or "true", gives true, and anything else, including an
                // empty or missing value, gives false.
                optRecord.setOpstuparchosenskill(Boolean.parseBoolean(String.valueOf(loadRecord("opstuparchosenskill","boolean","",pclink,true,result))));//106
                optRecord.setOpstuparcapwkindep(Boolean.parseBoolean(String.valueOf(loadRecord("opstuparcapwkindep","boolean","",pclink,true,result))));//107
                optRecord.setOpstuparmeetsminibc(Boolean.parseBoolean(String.valueOf(loadRecord("opstuparmeetsminibc","boolean","",pclink,true,result))));//108
                optRecord.setOpstupardeemedappr(Boolean.parseBoolean(String.valueOf(loadRecord("opstupardeemedappr","boolean","",pclink,true,result))));//109
                optRecord.setOpstuparmeets741crit(Boolean.parseBoolean(String.valueOf(loadRecord("opstuparmeets741crit","boolean","",pclink,true,result))));//110
                optRecord.setOpiepteamavailskill(Boolean.parseBoolean(String.valueOf(loadRecord("opiepteamavailskill","boolean","",pclink,true,result))));//111
                optRecord.setOpiepteamcapwkindep(Boolean.parseBoolean(String.valueOf(loadRecord("opiepteamcapwkindep","boolean","",pclink,true,result))));//112
                optRecord.setOpiepteammeetsminibc(Boolean.parseBoolean(String.valueOf(loadRecord("opiepteammeetsminibc","boolean","",pclink,true,result))));//113
                
                // The option-year counts are read like the earlier counts; the audit columns 120
                // to 127 that follow them in the table are read last, after the level data.
                optRecord.setOpoptlvl1yr(Integer.parseInt(String.valueOf(loadRecord("opoptlvl1yr","int","",pclink,true,result))));//114
                optRecord.setOpoptlvl2yr(Integer.parseInt(String.valueOf(loadRecord("opoptlvl2yr","int","",pclink,true,result))));//115
                optRecord.setOpoptlvl3yr(Integer.parseInt(String.valueOf(loadRecord("opoptlvl3yr","int","",pclink,true,result))));//116
                optRecord.setOpoptlvl4yr(Integer.parseInt(String.valueOf(loadRecord("opoptlvl4yr","int","",pclink,true,result))));//117
                optRecord.setOpoptlvl5yr(Integer.parseInt(String.valueOf(loadRecord("opoptlvl5yr","int","",pclink,true,result))));//118
                optRecord.setOpoptlvl6yr(Integer.parseInt(String.valueOf(loadRecord("opoptlvl6yr","int","",pclink,true,result))));//119
                
                // The 96 level fields are read level 8 then level 9, female before male, each
                // through loadRecord's int path so a blank value loads as 0.
                optRecord.setOplvl8female016(Integer.parseInt(String.valueOf(loadRecord("oplvl8female016","int","",pclink,true,result))));//128
                optRecord.setOplvl8female017(Integer.parseInt(String.valueOf(loadRecord("oplvl8female017","int","",pclink,true,result))));//129
                optRecord.setOplvl8female018(Integer.parseInt(String.valueOf(loadRecord("oplvl8female018","int","",pclink,true,result))));//130
                optRecord.setOplvl8female018p(Integer.parseInt(String.valueOf(loadRecord("oplvl8female018p","int","",pclink,true,result))));//131
                optRecord.setOplvl8female116(Integer.parseInt(String.valueOf(loadRecord("oplvl8female116","int","",pclink,true,result))));//132
                optRecord.setOplvl8female117(Integer.parseInt(String.valueOf(loadRecord("oplvl8female117","int","",pclink,true,result))));//133
                optRecord.setOplvl8female118(Integer.parseInt(String.valueOf(loadRecord("oplvl8female118","int","",pclink,true,result))));//134
                optRecord.setOplvl8female118p(Integer.parseInt(String.valueOf(loadRecord("oplvl8female118p","int","",pclink,true,result))));//135
                optRecord.setOplvl8female216(Integer.parseInt(String.valueOf(loadRecord("oplvl8female216","int","",pclink,true,result))));//136
                optRecord.setOplvl8female217(Integer.parseInt(String.valueOf(loadRecord("oplvl8female217","int","",pclink,true,result))));//137
                optRecord.setOplvl8female218(Integer.parseInt(String.valueOf(loadRecord("oplvl8female218","int","",pclink,true,result))));//138
                optRecord.setOplvl8female218p(Integer.parseInt(String.valueOf(loadRecord("oplvl8female218p","int","",pclink,true,result))));//139
                optRecord.setOplvl8female316(Integer.parseInt(String.valueOf(loadRecord("oplvl8female316","int","",pclink,true,result))));//140
                optRecord.setOplvl8female317(Integer.parseInt(String.valueOf(loadRecord("oplvl8female317","int","",pclink,true,result))));//141
                optRecord.setOplvl8female318(Integer.parseInt(String.valueOf(loadRecord("oplvl8female318","int","",pclink,true,result))));//142
                optRecord.setOplvl8female318p(Integer.parseInt(String.valueOf(loadRecord("oplvl8female318p","int","",pclink,true,result))));//143
                optRecord.setOplvl8female416(Integer.parseInt(String.valueOf(loadRecord("oplvl8female416","int","",pclink,true,result))));//144
                optRecord.setOplvl8female417(Integer.parseInt(String.valueOf(loadRecord("oplvl8female417","int","",pclink,true,result))));//145
                optRecord.setOplvl8female418(Integer.parseInt(String.valueOf(loadRecord("oplvl8female418","int","",pclink,true,result))));//146
                optRecord.setOplvl8female418p(Integer.parseInt(String.valueOf(loadRecord("oplvl8female418p","int","",pclink,true,result))));//147
                optRecord.setOplvl8female516(Integer.parseInt(String.valueOf(loadRecord("oplvl8female516","int","",pclink,true,result))));//148
                optRecord.setOplvl8female517(Integer.parseInt(String.valueOf(loadRecord("oplvl8female517","int","",pclink,true,result))));//149
                optRecord.setOplvl8female518(Integer.parseInt(String.valueOf(loadRecord("oplvl8female518","int","",pclink,true,result))));//150
                optRecord.setOplvl8female518p(Integer.parseInt(String.valueOf(loadRecord("oplvl8female518p","int","",pclink,true,result))));//151
                optRecord.setOplvl8male016(Integer.parseInt(String.valueOf(loadRecord("oplvl8male016","int","",pclink,true,result))));//152
                optRecord.setOplvl8male017(Integer.parseInt(String.valueOf(loadRecord("oplvl8male017","int","",pclink,true,result))));//153
                optRecord.setOplvl8male018(Integer.parseInt(String.valueOf(loadRecord("oplvl8male018","int","",pclink,true,result))));//154
                optRecord.setOplvl8male018p(Integer.parseInt(String.valueOf(loadRecord("oplvl8male018p","int","",pclink,true,result))));//155
                optRecord.setOplvl8male116(Integer.parseInt(String.valueOf(loadRecord("oplvl8male116","int","",pclink,true,result))));//156
                optRecord.setOplvl8male117(Integer.parseInt(String.valueOf(loadRecord("oplvl8male117","int","",pclink,true,result))));//157
                optRecord.setOplvl8male118(Integer.parseInt(String.valueOf(loadRecord("oplvl8male118","int","",pclink,true,result))));//158
                optRecord.setOplvl8male118p(Integer.parseInt(String.valueOf(loadRecord("oplvl8male118p","int","",pclink,true,result))));//159
                optRecord.setOplvl8male216(Integer.parseInt(String.valueOf(loadRecord("oplvl8male216","int","",pclink,true,result))));//160
                optRecord.setOplvl8male217(Integer.parseInt(String.valueOf(loadRecord("oplvl8male217","int","",pclink,true,result))));//161
                optRecord.setOplvl8male218(Integer.parseInt(String.valueOf(loadRecord("oplvl8male218","int","",pclink,true,result))));//162
                optRecord.setOplvl8male218p(Integer.parseInt(String.valueOf(loadRecord("oplvl8male218p","int","",pclink,true,result))));//163
                optRecord.setOplvl8male316(Integer.parseInt(String.valueOf(loadRecord("oplvl8male316","int","",pclink,true,result))));//164
                optRecord.setOplvl8male317(Integer.parseInt(String.valueOf(loadRecord("oplvl8male317","int","",pclink,true,result))));//165
                optRecord.setOplvl8male318(Integer.parseInt(String.valueOf(loadRecord("oplvl8male318","int","",pclink,true,result))));//166
                optRecord.setOplvl8male318p(Integer.parseInt(String.valueOf(loadRecord("oplvl8male318p","int","",pclink,true,result))));//167
                optRecord.setOplvl8male416(Integer.parseInt(String.valueOf(loadRecord("oplvl8male416","int","",pclink,true,result))));//168
                optRecord.setOplvl8male417(Integer.parseInt(String.valueOf(loadRecord("oplvl8male417","int","",pclink,true,result))));//169
                optRecord.setOplvl8male418(Integer.parseInt(String.valueOf(loadRecord("oplvl8male418","int","",pclink,true,result))));//170
                optRecord.setOplvl8male418p(Integer.parseInt(String.valueOf(loadRecord("oplvl8male418p","int","",pclink,true,result))));//171
                optRecord.setOplvl8male516(Integer.parseInt(String.valueOf(loadRecord("oplvl8male516","int","",pclink,true,result))));//172
                optRecord.setOplvl8male517(Integer.parseInt(String.valueOf(loadRecord("oplvl8male517","int","",pclink,true,result))));//173
                optRecord.setOplvl8male518(Integer.parseInt(String.valueOf(loadRecord("oplvl8male518","int","",pclink,true,result))));//174
                optRecord.setOplvl8male518p(Integer.parseInt(String.valueOf(loadRecord("oplvl8male518p","int","",pclink,true,result))));//175
                
                optRecord.setOplvl9female016(Integer.parseInt(String.valueOf(loadRecord("oplvl9female016","int","",pclink,true,result))));//176
                optRecord.setOplvl9female017(Integer.parseInt(String.valueOf(loadRecord("oplvl9female017","int","",pclink,true,result))));//177
                optRecord.setOplvl9female018(Integer.parseInt(String.valueOf(loadRecord("oplvl9female018","int","",pclink,true,result))));//178
                optRecord.setOplvl9female018p(Integer.parseInt(String.valueOf(loadRecord("oplvl9female018p","int","",pclink,true,result))));//179
                optRecord.setOplvl9female116(Integer.parseInt(String.valueOf(loadRecord("oplvl9female116","int","",pclink,true,result))));//180
                optRecord.setOplvl9female117(Integer.parseInt(String.valueOf(loadRecord("oplvl9female117","int","",pclink,true,result))));//181
                optRecord.setOplvl9female118(Integer.parseInt(String.valueOf(loadRecord("oplvl9female118","int","",pclink,true,result))));//182
                optRecord.setOplvl9female118p(Integer.parseInt(String.valueOf(loadRecord("oplvl9female118p","int","",pclink,true,result))));//183
                optRecord.setOplvl9female216(Integer.parseInt(String.valueOf(loadRecord("oplvl9female216","int","",pclink,true,result))));//184
                optRecord.setOplvl9female217(Integer.parseInt(String.valueOf(loadRecord("oplvl9female217","int","",pclink,true,result))));//185
                optRecord.setOplvl9female218(Integer.parseInt(String.valueOf(loadRecord("oplvl9female218","int","",pclink,true,result))));//186
                optRecord.setOplvl9female218p(Integer.parseInt(String.valueOf(loadRecord("oplvl9female218p","int","",pclink,true,result))));//187
                optRecord.setOplvl9female316(Integer.parseInt(String.valueOf(loadRecord("oplvl9female316","int","",pclink,true,result))));//188
                optRecord.setOplvl9female317(Integer.parseInt(String.valueOf(loadRecord("oplvl9female317","int","",pclink,true,result))));//189
                optRecord.setOplvl9female318(Integer.parseInt(String.valueOf(loadRecord("oplvl9female318","int","",pclink,true,result))));//190
                optRecord.setOplvl9female318p(Integer.parseInt(String.valueOf(loadRecord("oplvl9female318p","int","",pclink,true,result))));//191
                optRecord.setOplvl9female416(Integer.parseInt(String.valueOf(loadRecord("oplvl9female416","int","",pclink,true,result))));//192
                optRecord.setOplvl9female417(Integer.parseInt(String.valueOf(loadRecord("oplvl9female417","int","",pclink,true,result))));//193
                optRecord.setOplvl9female418(Integer.parseInt(String.valueOf(loadRecord("oplvl9female418","int","",pclink,true,result))));//194
                optRecord.setOplvl9female418p(Integer.parseInt(String.valueOf(loadRecord("oplvl9female418p","int","",pclink,true,result))));//195
                optRecord.setOplvl9female516(Integer.parseInt(String.valueOf(loadRecord("oplvl9female516","int","",pclink,true,result))));//196
                optRecord.setOplvl9female517(Integer.parseInt(String.valueOf(loadRecord("oplvl9female517","int","",pclink,true,result))));//197
                optRecord.setOplvl9female518(Integer.parseInt(String.valueOf(loadRecord("oplvl9female518","int","",pclink,true,result))));//198
                optRecord.setOplvl9female518p(Integer.parseInt(String.valueOf(loadRecord("oplvl9female518p","int","",pclink,true,result))));//199
                optRecord.setOplvl9male016(Integer.parseInt(String.valueOf(loadRecord("oplvl9male016","int","",pclink,true,result))));//200
                optRecord.setOplvl9male017(Integer.parseInt(String.valueOf(loadRecord("oplvl9male017","int","",pclink,true,result))));//201
                optRecord.setOplvl9male018(Integer.parseInt(String.valueOf(loadRecord("oplvl9male018","int","",pclink,true,result))));//202
                optRecord.setOplvl9male018p(Integer.parseInt(String.valueOf(loadRecord("oplvl9male018p","int","",pclink,true,result))));//203
                optRecord.setOplvl9male116(Integer.parseInt(String.valueOf(loadRecord("oplvl9male116","int","",pclink,true,result))));//204
                optRecord.setOplvl9male117(Integer.parseInt(String.valueOf(loadRecord("oplvl9male117","int","",pclink,true,result))));//205
                optRecord.setOplvl9male118(Integer.parseInt(String.valueOf(loadRecord("oplvl9male118","int","",pclink,true,result))));//206
                optRecord.setOplvl9male118p(Integer.parseInt(String.valueOf(loadRecord("oplvl9male118p","int","",pclink,true,result))));//207
                optRecord.setOplvl9male216(Integer.parseInt(String.valueOf(loadRecord("oplvl9male216","int","",pclink,true,result))));//208
                optRecord.setOplvl9male217(Integer.parseInt(String.valueOf(loadRecord("oplvl9male217","int","",pclink,true,result))));//209
                optRecord.setOplvl9male218(Integer.parseInt(String.valueOf(loadRecord("oplvl9male218","int","",pclink,true,result))));//210
                optRecord.setOplvl9male218p(Integer.parseInt(String.valueOf(loadRecord("oplvl9male218p","int","",pclink,true,result))));//211
                optRecord.setOplvl9male316(Integer.parseInt(String.valueOf(loadRecord("oplvl9male316","int","",pclink,true,result))));//212
                optRecord.setOplvl9male317(Integer.parseInt(String.valueOf(loadRecord("oplvl9male317","int","",pclink,true,result))));//213
                optRecord.setOplvl9male318(Integer.parseInt(String.valueOf(loadRecord("oplvl9male318","int","",pclink,true,result))));//214
                optRecord.setOplvl9male318p(Integer.parseInt(String.valueOf(loadRecord("oplvl9male318p","int","",pclink,true,result))));//215
                optRecord.setOplvl9male416(Integer.parseInt(String.valueOf(loadRecord("oplvl9male416","int","",pclink,true,result))));//216
                optRecord.setOplvl9male417(Integer.parseInt(String.valueOf(loadRecord("oplvl9male417","int","",pclink,true,result))));//217
                optRecord.setOplvl9male418(Integer.parseInt(String.valueOf(loadRecord("oplvl9male418","int","",pclink,true,result))));//218
                optRecord.setOplvl9male418p(Integer.parseInt(String.valueOf(loadRecord("oplvl9male418p","int","",pclink,true,result))));//219
                optRecord.setOplvl9male516(Integer.parseInt(String.valueOf(loadRecord("oplvl9male516","int","",pclink,true,result))));//220
                optRecord.setOplvl9male517(Integer.parseInt(String.valueOf(loadRecord("oplvl9male517","int","",pclink,true,result))));//221
                optRecord.setOplvl9male518(Integer.parseInt(String.valueOf(loadRecord("oplvl9male518","int","",pclink,true,result))));//222
                optRecord.setOplvl9male518p(Integer.parseInt(String.valueOf(loadRecord("oplvl9male518p","int","",pclink,true,result))));//223
                
                // The date columns use the ymd format, so loadRecord parses yyyy-MM-dd text; a
                // blank date gives null, and text that does not parse takes loadRecord's
                // current-date path because defCurrDateBool is true.
                optRecord.setOpcreatedate((Date)loadRecord("opcreatedate","date","ymd",pclink,true,result));//120
                // The who, ip and program audit fields are plain strings; an absent column leaves
                // them as empty strings, not null.
                optRecord.setOpcreatewho(String.valueOf(loadRecord("opcreatewho","string","",pclink,true,result)));//121
                optRecord.setOpcreateip(String.valueOf(loadRecord("opcreateip","string","",pclink,true,result)));//122
                optRecord.setOpcreateprog(String.valueOf(loadRecord("opcreateprog","string","",pclink,true,result)));//123
                optRecord.setOpchangedate((Date)loadRecord("opchangedate","date","ymd",pclink,true,result));//124
                optRecord.setOpchangewho(String.valueOf(loadRecord("opchangewho","string","",pclink,true,result)));//125
                optRecord.setOpchangeip(String.valueOf(loadRecord("opchangeip","string","",pclink,true,result)));//126
                optRecord.setOpchangeprog(String.valueOf(loadRecord("opchangeprog","string","",pclink,true,result)));//127
            }
        }catch(Exception e){
            // Any failure stops the reads at that field and is only printed; the partly filled
            // record is still returned by the line below.
            e.printStackTrace();
        }
        return optRecord;
    }
    
    /**
     * Reads one named column of the current PamsData row and converts it by classtypeS: "int"
     * gives an Integer, "boolean" a Boolean, "date" a parsed Date or null, and any other type the
     * column text with null mapped to the empty string. asofformatS picks the date pattern, "mdy"
     * for MM/dd/yyyy and anything else for yyyy-MM-dd. defCurrDateBool decides what unparseable
     * date text becomes, and pclink is used only on that path.
     */
    private Object loadRecord(String element,String classtypeS,String asofformatS,PCLDataLink pclink,boolean defCurrDateBool,PamsData result) throws Exception{
        Object data="";
        if(element==null){element="";}
        String dataS="";
        // A missing column or read error is printed and treated as an empty value, so a misspelled
        // column name yields 0, false, null or an empty string instead of an exception.
        try{dataS=result.getString(element);}catch(Exception e){e.printStackTrace();}
        if(dataS==null){dataS="";}
        // Any classtypeS other than int, boolean or date keeps this string as the result.
        data=dataS;
        if(classtypeS.equals("int")){
            try{
                // An empty value becomes 0 before parsing; "12" parses to 12, while "1.5" or "abc"
                // fails and the catch also gives 0.
                if(dataS.equals("")){dataS="0";}
                data=Integer.parseInt(dataS);
            }catch(Exception e){e.printStackTrace();data=0;}
        }else if(classtypeS.equals("boolean")){
            try{
                // Only a value beginning with a lowercase t counts as true, which accepts both "t"
                // and "true"; "T", "yes" or "1" all give false.
                if(!dataS.startsWith("t")){
                    dataS="false";
                }else{
                    dataS="true";
                }
                data=Boolean.parseBoolean(dataS);
            }catch(Exception e){e.printStackTrace();data=false;}
        }else if(classtypeS.equals("date")){
            // An empty date, including one from a missing column, gives null without checking
            // defCurrDateBool.
            if(!dataS.equals("")){
            
                try{
                            // yyyy-MM-dd is the default and mdy = MM/dd/yyyy.
                            SimpleDateFormat yymmdd=new SimpleDateFormat("yyyy-MM-dd");
                            SimpleDateFormat mmddyy=new SimpleDateFormat("MM/dd/yyyy");
                            
                            // DateFormat.parse reads from the start of the text and need not use
                            // all of it, so yyyy-MM-dd text followed by a time still parses from
                            // its leading date part.
                            if(asofformatS.equals("mdy")){
                                data=mmddyy.parse(dataS);
                            }else{
                                data=yymmdd.parse(dataS);
                            }
                }catch(Exception e){
                    e.printStackTrace();
                    data=null;
                    // After a parse failure with defCurrDateBool set, data becomes today's date as
                    // text from miscDateUtils, formatted in the pattern matching asofformatS;
                    // without the flag the result stays null.
                    if(defCurrDateBool){
                            miscDateUtils mdu=new miscDateUtils(pclink);
                            data=mdu.getCurrentDateString("yyyy-MM-dd");
                            new SimpleDateFormat("yyyy-MM-dd");
                            new SimpleDateFormat("MM/dd/yyyy");
                            if(asofformatS.equals("mdy")){
                                data=mdu.getCurrentDateString("MM/dd/yyyy");
                            }else{
                                data=mdu.getCurrentDateString("yyyy-MM-dd");
                            }
        
                        }
                }
            }else{
                data=null;
            }
        }

        return data;
    }
    
    /**
     * Inserts one optionrpt row built from insHM and reports the outcome as a one-row PamsData
     * whose first value is a Boolean success flag and whose second is the exception text or a
     * fixed message. insHM supplies year, district and schoolnumbersaving for the keys, logname,
     * logip and createbyprogram for the audit columns, and pagesinfovector, a Vector of two-item
     * Vectors each holding a value and a type tag. Nothing here checks for an existing row with
     * the same keys.
     */
    public PamsData saveNewRecord(HashMap insHM,PCLDataLink pclink) throws Exception{
        Vector headV=new Vector(1,1);
        Vector dataV=new Vector(1,1);
        headV.addElement("errmsg");
        headV.addElement("haserror");
        // A missing pagesinfovector becomes an empty Vector, which generates no values and ends in
        // the "No values were generated to save" result rather than an exception.
        Vector pagesInfoV=(Vector)insHM.get("pagesinfovector");
        if(pagesInfoV==null){pagesInfoV=new Vector(1,1);}
        // The casts assume each map value is a String; any other type throws ClassCastException
        // out of the method.
        String yearS=(String)insHM.get("year");
        String districtS=(String)insHM.get("district");
        String schnumsavingS=(String)insHM.get("schoolnumbersaving");
        String lognameS=(String)insHM.get("logname");
        String logipS=(String)insHM.get("logip");
        String createprogramS=(String)insHM.get("createbyprogram");
        // Each key and audit value is null-safe and trimmed, so absent entries are stored as empty
        // strings, which still satisfy the not-null key columns.
        if(yearS==null){yearS="";}yearS=yearS.trim();
        if(districtS==null){districtS="";}districtS=districtS.trim();
        if(schnumsavingS==null){schnumsavingS="";}schnumsavingS=schnumsavingS.trim();
        if(lognameS==null){lognameS="";}lognameS=lognameS.trim();
        if(logipS==null){logipS="";}logipS=logipS.trim();
        if(createprogramS==null){createprogramS="";}createprogramS=createprogramS.trim();
        
        String currdateS="";
        try{
            // Today's date is formatted as MM/dd/yyyy text in the default time zone and later
            // passed through cast(? as date), so the database must accept that form; if formatting
            // fails the string stays empty and opcreatedate is written as null.
            Calendar cal=Calendar.getInstance(TimeZone.getDefault());
            SimpleDateFormat sdf=new SimpleDateFormat("MM/dd/yyyy");
            sdf.setTimeZone(TimeZone.getDefault());
            currdateS=sdf.format(cal.getTime());
        }catch(Exception e){}

        if(currdateS==null){currdateS="";}currdateS=currdateS.trim();
        // build insert statement
        String insS="insert into optionrpt ( ";
        // The insert column list ends with opcreatedate, opcreatewho, opcreateip and opcreateprog,
        // which the date expression and the three trailing placeholders appended below fill in
        // that order.
        insS+=getCommaSepDBaseElementsForMaintenance("insert")+") values (";
        new StringTokenizer(insS,",");
        // values are bound as statement parameters
        insS+="?,?,? ";
        // The three leading placeholders belong to opyear, opdistrict and opschool, so keyParamsV
        // is bound first at indexes 1 to 3, before any page values.
        Vector keyParamsV=new Vector(1,1);
        keyParamsV.addElement(yearS);
        keyParamsV.addElement(districtS);
        keyParamsV.addElement(schnumsavingS);
        Vector elemParamsV=new Vector(1,1);
        String insertelementsS="";
        StringUtil sutil=new StringUtil();
        // Pairs must come in the order of the 211 columns between opschool and opcreatedate in the
        // insert list, since values meet columns only by position. Each entry adds one
        // comma-prefixed expression, and elemParamsV gets a value only when that expression has a
        // ?, keeping it aligned with the marks. Entries ("5","int"), ("","int"), ("t","boolean"),
        // ("North","string") append ",cast(? as integer),null,true,?" and bind "5" and "North" at
        // indexes 4 and 5.
        for(int rI=0;rI<pagesInfoV.size();rI++){
            Vector insinfoV=(Vector)pagesInfoV.elementAt(rI);
            try{
                // An entry with fewer than two items, or a null item, throws here and lands in the
                // catch below.
                String valueS=insinfoV.elementAt(0).toString();
                String typeS=insinfoV.elementAt(1).toString();
                if(valueS==null){valueS="";}valueS=valueS.trim();
                if(typeS==null){typeS="";}typeS=typeS.trim();
                insinfoV=null;
                // The plain ? stays for any type tag other than int, date or boolean, so text
                // columns and unknown or blank tags are bound as strings.
                String insvalueS="?";
                boolean bindBool=true;
                // Blank int and date values become a literal null instead of a bound empty string,
                // which the cast would reject; non-blank ones are bound as text and cast by the
                // database, so "abc" tagged int makes the whole insert fail when it runs.
                if(typeS.equals("int")){
                    if(valueS.equals("")){insvalueS="null";bindBool=false;}else{insvalueS="cast(? as integer)";}
                }else if(typeS.equals("date")){
                    if(valueS.equals("")){insvalueS="null";bindBool=false;}else{insvalueS="cast(? as date)";}
                }else if(typeS.equals("boolean")){
                    bindBool=false;
                    insvalueS="true";
                    if(!valueS.startsWith("t")){// true or false or t or f
                        insvalueS="false";
                    }
                }
                insertelementsS+=","+insvalueS;
                if(bindBool){elemParamsV.addElement(valueS);}
            }catch(Exception insvalerr){
                insvalerr.printStackTrace();
                insertelementsS="";// blank out so no values will be saved. No hidden errors.
                elemParamsV.removeAllElements();
            }
        }
        sutil=null;
        // An empty value string, from no page entries or from the catch above clearing it, means
        // nothing is executed and a failure result is returned.
        if(!insertelementsS.equals("")){
            // opcreatedate follows the page values; it is bound only when today's date was
            // formatted, otherwise it is written as a literal null.
            if(!currdateS.equals("")){
                insertelementsS+=",cast(? as date)";
                elemParamsV.addElement(currdateS);
            }else{
                insertelementsS+=",null";
            }
            // The last three placeholders fill opcreatewho, opcreateip and opcreateprog from
            // logname, logip and createbyprogram.
            insertelementsS+=",?,?,?";
            elemParamsV.addElement(lognameS);
            elemParamsV.addElement(logipS);
            elemParamsV.addElement(createprogramS);
            insS+=insertelementsS+")";
            try{

                // Parameters are bound by one running index: keys first, then page and audit
                // values in the order they were queued, which is the left-to-right order of the ?
                // marks in insS. Every value goes in through setString, and the casts in the SQL
                // turn integer and date text into their column types.
                PreparedStatement iPS=pclink.prepareStatement(insS,false);
                int ndxI=1;
                for(int pI=0;pI<keyParamsV.size();pI++){
                    iPS.setString(ndxI,(String)keyParamsV.elementAt(pI));ndxI++;
                }
                for(int pI=0;pI<elemParamsV.size();pI++){
                    iPS.setString(ndxI,(String)elemParamsV.elementAt(pI));ndxI++;
                }
                // One row is inserted per call; the recnum the database assigns is not returned to
                // the caller.
                iPS.executeUpdate();
                iPS=null;
                // Success appends Boolean true and an empty string; a failure appends false and
                // the exception text, so callers read the first value as the outcome.
                dataV.addElement(true);
                dataV.addElement("");
            }catch(Exception insrec){
                insrec.printStackTrace();
                dataV.addElement(false);
                dataV.addElement(insrec.toString());
            }
        }else{
            dataV.addElement(false);
            dataV.addElement("No values were generated to save");
        }

        return new PamsData(headV,dataV);
    }
    
    /**
     * Runs one UPDATE on optionrpt from two caller-built SQL fragments in upHM: setvalues, placed
     * after set, and updatefilter, placed after where. Both go into the statement text as given,
     * so they must already be valid SQL with any literals quoted. Both keys must be present,
     * because get returns null for a missing key and toString then throws out of the method. The
     * result has the same Boolean-then-message shape as saveNewRecord.
     */
    public PamsData updateRecord(HashMap upHM,PCLDataLink pclink) throws Exception{
        Vector headV=new Vector(1,1);
        Vector dataV=new Vector(1,1);
        headV.addElement("errmsg");
        headV.addElement("haserror");
        
        String setvaluesS=upHM.get("setvalues").toString();
        String filterS=upHM.get("updatefilter").toString();
        if(setvaluesS==null){setvaluesS="";}setvaluesS=setvaluesS.trim();
        if(filterS==null){filterS="";}filterS=filterS.trim();
        // build update statement
        
        if(setvaluesS.equals("")){
            // A blank set clause never reaches the database and returns the same "No values were
            // generated to save" failure as an empty insert.
            dataV.addElement(false);
            dataV.addElement("No values were generated to save");
        }else{
            String upS="update optionrpt set "+setvaluesS;
            // A blank filter leaves out the where clause, so the set values apply to every row of
            // optionrpt.
            if(!filterS.equals("")){upS+=" where "+filterS;}
            try{
                // Execution errors are printed and returned as false with the exception text
                // instead of being thrown.
                pclink.executeUpdate(upS,false);
                dataV.addElement(true);
                dataV.addElement("");
            }catch(Exception insrec){
                insrec.printStackTrace();
                dataV.addElement(false);
                dataV.addElement(insrec.toString());
            }
        }
        return new PamsData(headV,dataV);
    }
    
    /**
     * Deletes optionrpt rows matching the deletefilter fragment from delHM, returning true when
     * the statement ran and false when it failed, with the error only printed. The fragment is
     * appended as SQL after where; a missing deletefilter key throws before any SQL runs.
     */
    public boolean deleteRecord(HashMap delHM,PCLDataLink pclink) throws Exception{
        
        String filterS=delHM.get("deletefilter").toString();
        if(filterS==null){filterS="";}filterS=filterS.trim();
        // build delete statement
        
        String delS="delete from optionrpt ";
        // With a blank filter the statement has no where clause and removes every row; true means
        // only that the statement ran, not that any row matched.
        if(!filterS.equals("")){delS+=" where "+filterS;}
        try{
                pclink.executeUpdate(delS,false);
                return true;
        }catch(Exception uprec){
                uprec.printStackTrace();
                return false;
        }
        
    }
    
    /**
     * Looks up a row whose year, district, school and creator all match and returns a one-row
     * PamsData with recordexists as "true" or "false" and recnum as the key text or empty. Missing
     * map entries become empty strings and are still used as conditions instead of being skipped.
     * SQL errors propagate to the caller, unlike in the update and delete methods.
     */
    public PamsData optionRecordExists(HashMap delHM,PCLDataLink pclink) throws Exception{
        Vector headV=new Vector(1,1);
        Vector dataV=new Vector(1,1);
        headV.addElement("recordexists");
        headV.addElement("recnum");
        String recnumS="";
        String yearS=(String)delHM.get("year");
        String districtS=(String)delHM.get("district");
        String schoolnumS=(String)delHM.get("schoolnum");
        String whoS=(String)delHM.get("createdbywho");
        if(yearS==null){yearS="";}yearS=yearS.trim();
        if(districtS==null){districtS="";}districtS=districtS.trim();
        if(schoolnumS==null){schoolnumS="";}schoolnumS=schoolnumS.trim();
        if(whoS==null){whoS="";}whoS=whoS.trim();
        // opcreatewho is part of the match, so the same year, district and school saved under a
        // different login is reported as not existing.
        String sqlS="select recnum from optionrpt where opyear=? and opdistrict=? and opschool=? and opcreatewho=? ";
        PreparedStatement oPS=pclink.prepareStatement(sqlS,false);
        oPS.setString(1,yearS);
        oPS.setString(2,districtS);
        oPS.setString(3,schoolnumS);
        oPS.setString(4,whoS);
        ResultSet oRS=oPS.executeQuery();
        // first() moves to the first row and returns false when there is none; if several rows
        // match only the first is used, and a blank recnum is reported the same as no row.
        if(oRS!=null && oRS.first()){
            recnumS=oRS.getString("recnum");
            if(recnumS==null){recnumS="";}recnumS=recnumS.trim();
            if(!recnumS.equals("")){
                dataV.addElement("true");
                dataV.addElement(recnumS);
            }else{
                dataV.addElement("false");
                dataV.addElement("");
            }
        }else{
            dataV.addElement("false");
            dataV.addElement("");
        }
        oRS=null;oPS=null;
        return new PamsData(headV,dataV);
    }
    
    String getCommaSepDBaseElementsForMaintenance(String useageTypeS) throws Exception{// useageTypeS "insert" selects the create
        // audit columns, anything else the change audit columns.
        useageTypeS=useageTypeS.trim();
        // useageTypeS must not be null since it is trimmed first. The columns come in the fixed
        // order the insert values must follow: three keys, then the title, program enrolment,
        // academic, student population and level groups, then four audit columns. For "insert"
        // that is 3 + 11 + 36 + 52 + 16 + 96 + 4 = 218 names, every table column except recnum and
        // the change audit columns.
        String retS="opyear,opdistrict,opschool,";
        retS+=getTitleElementNames()+",";
        retS+=getProgEnrollElementNames()+",";
        retS+=getAcadElementNames()+",";
        retS+=getStuPopulationElementNames()+",";
        retS+=getLevelDataElementNames()+",";
        // The match is exact after trimming, so "Insert" or any other text selects the change
        // audit columns.
        if(useageTypeS.equals("insert")){
            retS+="opcreatedate,opcreatewho,opcreateip,opcreateprog";
        }else{
            retS+="opchangedate,opchangewho,opchangeip,opchangeprog";
        }
        return retS;
    }
    /** Selects the given elements from optionrpt, filtered by any non-empty year, district, school and login.*/
    public ResultSet readOptionDatabase(String elementsS,String yearS,String districtS,String lognameS,String schoolS,String orderbyS,PCLDataLink dlink)throws Exception{
        // Year, district, login and the element list are trimmed, but school and order-by are only
        // null-checked, so a school made of spaces still adds an opschool condition and the
        // order-by text is used as given.
        if(yearS==null){yearS="";}yearS=yearS.trim();
        if(districtS==null){districtS="";}districtS=districtS.trim();
        if(lognameS==null){lognameS="";}lognameS=lognameS.trim();
        if(elementsS==null){elementsS="";}elementsS=elementsS.trim();
        if(schoolS==null){schoolS="";}
        if(orderbyS==null){orderbyS="";}
        // elementsS goes in as the select list unchanged, so it can be "*" or any comma-separated
        // column list, such as the output of getCommaSepDBaseElementsForMaintenance.
        String selS="select "+elementsS+" from optionrpt ";
        // Each active filter adds one condition; the first opens with where and later ones with
        // and, chosen by whether "where" already occurs in the text. Year and school alone give
        // "where opyear=? and opschool=?".
        if(!yearS.equals("")){
            selS+="where opyear=? ";
        }
        if(!districtS.equals("")){
            if(selS.indexOf("where",0)>-1){selS+="and opdistrict=? ";}else{selS+="where opdistrict=? ";}
        }
        if(!schoolS.equals("")){
            if(selS.indexOf("where",0)>-1){selS+="and opschool=? ";}else{selS+="where opschool=? ";}
        }
        if(!lognameS.equals("")){
            if(selS.indexOf("where",0)>-1){selS+="and opcreatewho=? ";}else{selS+="where opcreatewho=? ";}
        }
        // The order-by text is added after the conditions and carries no placeholders, so it does
        // not change parameter numbering.
        if(!orderbyS.equals("")){
            selS+=" order by "+orderbyS;
        }
        
        PreparedStatement sPS=dlink.prepareStatement(selS,false);
        // Binding repeats the four tests in the same order the text was built, so each value lands
        // on its own ?; adding a filter means changing both sequences together. With year and
        // school alone, year binds at 1 and school at 2.
        int ndxI=1;
        if(!yearS.equals("")){
            sPS.setString(ndxI,yearS);ndxI++;
        }
        if(!districtS.equals("")){
            sPS.setString(ndxI,districtS);ndxI++;
        }
        if(!schoolS.equals("")){
            sPS.setString(ndxI,schoolS);ndxI++;
        }
        if(!lognameS.equals("")){
            sPS.setString(ndxI,lognameS);ndxI++;
        }
        // The open ResultSet goes to the caller; this method keeps no reference to it or to its
        // statement.
        return sPS.executeQuery();
    }
    
    /**
     * Eleven text columns, table positions 5 to 15 in order; they are the first block of insert
     * values after the three keys.
     */
    public String getTitleElementNames() throws Exception{
        return "opschname,opaddr1,opaddr2,opcity,opstate,opzip,opzip4,opprincipalname,opcontactperson,opphone1,opphone2";
    }
    
    /**
     * Thirty-six integer columns, table positions 16 to 51 in table order.
     */
    public String getProgEnrollElementNames() throws Exception{
        return "opstuenroll,opstudropped,opexitedgedonly,opwaiting,opspecialpop,opimprovetabe,optookged,opjagcert,opearnwkreadycert,opimprovediowascore,oppassedged,optakingwkkey,opearnedskillibc,opearnedskillapibc,opearnedskilldeac,opearnedskilll1,opearnedskilll2,oppaidacadinstru,oppaidskilltrain,oppaidcounsel,oppaidwkkey,opunpaidacadinstru,opunpaidskilltrain,opunpaidcounsel,opunpaidwkkey,op741reqgcacskills,opwkplaceready,opcertteachers,opadmin,opotherpersonnel,opnoncertteachers,opcounselors,optotaloverall,optotalreading,optotalmath,optotallang";
    }

    /**
     * Fifty-two integer columns, table positions 52 to 103 in table order.
     */
    public String getAcadElementNames() throws Exception{
        return "opavggdcomplwhite,opavggdcomplblack,opavggdcomplother,opgd14white,opgd14black,opgd14other,opgd58white,opgd58black,opgd58other,opgd912white,opgd912black,opgd912other,opindbasedcertregedwhite,opindbasedcertregedblack,opindbasedcertregedother,opindbasedcertspecedwhite,opindbasedcertspecedblack,opindbasedcertspecedother,opdualenrollregedwhite,opdualenrollregedblack,opdualenrollregedother,opdualenrollspecedwhite,opdualenrollspecedblack,opdualenrollspecedother,opwkbasedlearnregedwhite,opwkbasedlearnregedblack,opwkbasedlearnregedother,opwkbasedlearnspecedwhite,opwkbasedlearnspecedblack,opwkbasedlearnspecedother,opcomplareaofcertregedwhite,opcomplareaofcertregedblack,opcomplareaofcertregedother,opcomplareaofcertspecedwhite,opcomplareaofcertspecedblack,opcomplareaofcertspecedother,opacadtotalwhite,opacadtotalblack,opacadtotalother,opacadtotalenroll,opgedtakenwhite,opgedtakenblack,opgedtakenother,opgedpassedwhite,opgedpassedblack,opgedpassedother,opcomplibcwhite,opcomplibcblack,opcomplibcother,opspecprogressibcwhite,opspecprogressibcblack,opspecprogressibcother";
    }
    
    /**
     * Sixteen columns, table positions 104 to 119, mixing integers with the eight booleans, so
     * insert entries for this block need a type tag per value.
     */
    public String getStuPopulationElementNames() throws Exception{
        return "opstuparentdesc,opiepteamdesc,opstuparchosenskill,opstuparcapwkindep,opstuparmeetsminibc,opstupardeemedappr,opstuparmeets741crit,opiepteamavailskill,opiepteamcapwkindep,opiepteammeetsminibc,opoptlvl1yr,opoptlvl2yr,opoptlvl3yr,opoptlvl4yr,opoptlvl5yr,opoptlvl6yr";
    }

    /**
     * Ninety-six integer columns, table positions 128 to 223, level 8 before level 9 and female
     * before male within each.
     */
    public String getLevelDataElementNames() throws Exception{
        return "oplvl8female016,oplvl8female017,oplvl8female018,oplvl8female018p,oplvl8female116,oplvl8female117,oplvl8female118,oplvl8female118p,oplvl8female216,oplvl8female217,oplvl8female218,oplvl8female218p,oplvl8female316,oplvl8female317,oplvl8female318,oplvl8female318p,oplvl8female416,oplvl8female417,oplvl8female418,oplvl8female418p,oplvl8female516,oplvl8female517,oplvl8female518,oplvl8female518p,oplvl8male016,oplvl8male017,oplvl8male018,oplvl8male018p,oplvl8male116,oplvl8male117,oplvl8male118,oplvl8male118p,oplvl8male216,oplvl8male217,oplvl8male218,oplvl8male218p,oplvl8male316,oplvl8male317,oplvl8male318,oplvl8male318p,oplvl8male416,oplvl8male417,oplvl8male418,oplvl8male418p,oplvl8male516,oplvl8male517,oplvl8male518,oplvl8male518p,oplvl9female016,oplvl9female017,oplvl9female018,oplvl9female018p,oplvl9female116,oplvl9female117,oplvl9female118,oplvl9female118p,oplvl9female216,oplvl9female217,oplvl9female218,oplvl9female218p,oplvl9female316,oplvl9female317,oplvl9female318,oplvl9female318p,oplvl9female416,oplvl9female417,oplvl9female418,oplvl9female418p,oplvl9female516,oplvl9female517,oplvl9female518,oplvl9female518p,oplvl9male016,oplvl9male017,oplvl9male018,oplvl9male018p,oplvl9male116,oplvl9male117,oplvl9male118,oplvl9male118p,oplvl9male216,oplvl9male217,oplvl9male218,oplvl9male218p,oplvl9male316,oplvl9male317,oplvl9male318,oplvl9male318p,oplvl9male416,oplvl9male417,oplvl9male418,oplvl9male418p,oplvl9male516,oplvl9male517,oplvl9male518,oplvl9male518p";
    }
}
