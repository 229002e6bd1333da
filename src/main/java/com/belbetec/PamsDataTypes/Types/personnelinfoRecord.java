/*
 * Holds one person's row as a mutable, serializable bean. Single-valued columns sit in fields
 * named after them. Each repeated group is flattened into a fixed number of numbered slots, and
 * related child rows travel as Vectors. Every String starts as "" and every Date and Vector as
 * null, so an untouched field reads empty rather than missing. Setters only store what they are
 * given and never touch a neighbouring field, so summary texts and formatted date strings stay in
 * step only if the caller sets each one. Only setRecnum(int) does any work, handing a converted
 * value to the inherited String form.
 */
package com.belbetec.PamsDataTypes.Types;

import java.io.Serializable;
import java.util.Date;
import java.util.Vector;

import TalveLio.personnel.peReadPersonalInfoRecord;

/**
 * One personnelinfo row (columns pe*) with the lists webHRMaster attaches to it. Builds on
 * TalveLio.personnel.peReadPersonalInfoRecord, which holds recnum, district, ssn, pesid and the
 * names.
 */
public class personnelinfoRecord extends peReadPersonalInfoRecord implements Serializable {

    /**
     * Null until set, and the only Date here that can be read back through a getter. The setter
     * keeps the caller's Date object itself, so a later setTime on that object changes what
     * getPeleavedate returns.
     */
    private Date peleavedate = null;
    /**
     * Starts empty and, with peleavedate, is one of the two fields this class both stores and
     * returns; every other field below has a setter and no getter here.
     */
    private String pecertno = "";
    /**
     * The five alias name parts are independent Strings; setting one leaves the others as they
     * were, so clearing an alias means calling each setter with "", or earlier parts remain.
     */
    private String pealiaslastname = "";
    private String pealiasfirstname = "";
    private String pealiasmiddlename = "";
    private String pealiassuffix = "";
    private String pealiastitle = "";
    private String petitle = "";
    private String pealias = "";
    /**
     * Former name, pelastatbirth, nickname and petribal are single Strings with no numbered
     * copies, unlike the address and contact groups that follow.
     */
    private String peformerlegalname = "";
    private String pelastatbirth = "";
    private String penickname = "";
    private String petribal = "";
    /**
     * Addresses occupy eight fixed slots of ten Strings each, from peaddresstype1 to pecounty8, so
     * eighty fields in all. Slot n is every field ending in n: a caller filling the third address
     * writes pestreet3, pecity3 and so on, and a ninth address has no slot. State and country are
     * each kept as a code and a name side by side, with nothing here deriving one from the other.
     */
    private String peaddresstype1 = "";
    private String pestreet1 = "";
    private String peaptrmno1 = "";
    private String pecity1 = "";
    private String pestatecode1 = "";
    private String pestatename1 = "";
    private String pezipcode1 = "";
    private String pecountrycode1 = "";
    private String pecountryname1 = "";
    private String pecounty1 = "";
    /**
     * Slot 2 repeats slot 1's layout exactly; the order type, street, peaptrmno, city, state code,
     * state name, zip, country code, country name, county holds for every slot through 8.
     */
    private String peaddresstype2 = "";
    private String pestreet2 = "";
    private String peaptrmno2 = "";
    private String pecity2 = "";
    private String pestatecode2 = "";
    private String pestatename2 = "";
    private String pezipcode2 = "";
    private String pecountrycode2 = "";
    private String pecountryname2 = "";
    private String pecounty2 = "";
    private String peaddresstype3 = "";
    private String pestreet3 = "";
    private String peaptrmno3 = "";
    private String pecity3 = "";
    private String pestatecode3 = "";
    private String pestatename3 = "";
    private String pezipcode3 = "";
    private String pecountrycode3 = "";
    private String pecountryname3 = "";
    private String pecounty3 = "";
    private String peaddresstype4 = "";
    private String pestreet4 = "";
    private String peaptrmno4 = "";
    private String pecity4 = "";
    private String pestatecode4 = "";
    private String pestatename4 = "";
    private String pezipcode4 = "";
    private String pecountrycode4 = "";
    private String pecountryname4 = "";
    private String pecounty4 = "";
    private String peaddresstype5 = "";
    private String pestreet5 = "";
    private String peaptrmno5 = "";
    private String pecity5 = "";
    private String pestatecode5 = "";
    private String pestatename5 = "";
    private String pezipcode5 = "";
    private String pecountrycode5 = "";
    private String pecountryname5 = "";
    private String pecounty5 = "";
    private String peaddresstype6 = "";
    private String pestreet6 = "";
    private String peaptrmno6 = "";
    private String pecity6 = "";
    private String pestatecode6 = "";
    private String pestatename6 = "";
    private String pezipcode6 = "";
    private String pecountrycode6 = "";
    private String pecountryname6 = "";
    private String pecounty6 = "";
    private String peaddresstype7 = "";
    private String pestreet7 = "";
    private String peaptrmno7 = "";
    private String pecity7 = "";
    private String pestatecode7 = "";
    private String pestatename7 = "";
    private String pezipcode7 = "";
    private String pecountrycode7 = "";
    private String pecountryname7 = "";
    private String pecounty7 = "";
    /**
     * Slot 8 is the last address slot; its free-text note lives apart in peaddrcomment8 further
     * down, not inside this block.
     */
    private String peaddresstype8 = "";
    private String pestreet8 = "";
    private String peaptrmno8 = "";
    private String pecity8 = "";
    private String pestatecode8 = "";
    private String pestatename8 = "";
    private String pezipcode8 = "";
    private String pecountrycode8 = "";
    private String pecountryname8 = "";
    private String pecounty8 = "";
    /**
     * A single status covers all eight communication numbers that follow, unlike the emergency
     * contacts, which carry one status per contact. Each number slot is a type and number pair,
     * and its comment sits in the matching pecommucomment slot, so number 5 spans
     * pecommunicationnotype5, pecommunicationno5 and pecommucomment5.
     */
    private String pecommunicationstatus = "";
    private String pecommunicationnotype1 = "";
    private String pecommunicationno1 = "";
    private String pecommunicationnotype2 = "";
    private String pecommunicationno2 = "";
    private String pecommunicationnotype3 = "";
    private String pecommunicationno3 = "";
    private String pecommunicationnotype4 = "";
    private String pecommunicationno4 = "";
    private String pecommunicationnotype5 = "";
    private String pecommunicationno5 = "";
    private String pecommunicationnotype6 = "";
    private String pecommunicationno6 = "";
    private String pecommunicationnotype7 = "";
    private String pecommunicationno7 = "";
    private String pecommunicationnotype8 = "";
    private String pecommunicationno8 = "";
    /**
     * Three email slots, each a type, the address and a comment held together; for example, the
     * second email fills peemailtype2, peemail2 and peemailcomment2. Email comments live inside
     * the slot, while address and number comments are kept in separate blocks.
     */
    private String peemailtype1 = "";
    private String peemail1 = "";
    private String peemailcomment1 = "";
    private String peemailtype2 = "";
    private String peemail2 = "";
    private String peemailcomment2 = "";
    private String peemailtype3 = "";
    private String peemail3 = "";
    private String peemailcomment3 = "";
    private String pewebsite = "";
    /**
     * Service type and duty status are Strings, while the three dates next to them are Dates that
     * stay null when absent, so code reading them must test for null rather than for an empty
     * string.
     */
    private String peservicetype = "";
    private String pedutystatus = "";
    private Date peentrydate = null;
    private Date pedischargedate = null;
    private Date pereserveendingdate = null;
    /**
     * Four emergency contact slots of six Strings each: name, own communication status, number
     * type, number, email type and email. Contact 3, for example, is everything ending in 3 from
     * pecontactname3 to pecontactemail3; contacts have no comment field and no fifth slot.
     */
    private String pecontactname1 = "";
    private String pecontactcommunicationstatus1 = "";
    private String pecontactcommunicationnotype1 = "";
    private String pecontactcommunicationno1 = "";
    private String pecontactemailtype1 = "";
    private String pecontactemail1 = "";
    private String pecontactname2 = "";
    private String pecontactcommunicationstatus2 = "";
    private String pecontactcommunicationnotype2 = "";
    private String pecontactcommunicationno2 = "";
    private String pecontactemailtype2 = "";
    private String pecontactemail2 = "";
    private String pecontactname3 = "";
    private String pecontactcommunicationstatus3 = "";
    private String pecontactcommunicationnotype3 = "";
    private String pecontactcommunicationno3 = "";
    private String pecontactemailtype3 = "";
    private String pecontactemail3 = "";
    private String pecontactname4 = "";
    private String pecontactcommunicationstatus4 = "";
    private String pecontactcommunicationnotype4 = "";
    private String pecontactcommunicationno4 = "";
    private String pecontactemailtype4 = "";
    private String pecontactemail4 = "";
    /**
     * peidsys is text and its expiry a nullable Date; nothing links them, so an expiry can be
     * present with an empty peidsys or the reverse.
     */
    private String peidsys = "";
    private Date peidexpdate = null;
    /**
     * Ethnicity is one value, while race is a list of five slots, each a race and origin subgroup
     * pair.
     */
    private String peethnicity = "";
    private String perace1 = "";
    private String peoriginsubgroup1 = "";
    /**
     * Only race slot 1 has the observed flag and survey date; slots 2 to 5 hold just the pair. As
     * a primitive boolean the flag starts false, so an unset flag and an explicit false look the
     * same.
     */
    private boolean peobserved1 = false;
    private Date pedatesurvey1 = null;
    private String perace2 = "";
    private String peoriginsubgroup2 = "";
    private String perace3 = "";
    private String peoriginsubgroup3 = "";
    private String perace4 = "";
    private String peoriginsubgroup4 = "";
    private String perace5 = "";
    private String peoriginsubgroup5 = "";
    private String pesex = "";
    /**
     * The birth date exists twice: as this nullable Date and as formatBirthDate, a String starting
     * empty. Neither setter updates the other, so after setPebirthdate alone formatBirthDate still
     * holds its old text, and callers must set both.
     */
    private Date pebirthdate = null;
    private String formatBirthDate = "";
    /**
     * Each birthplace part is plain text. State and country appear as both a name and a code, with
     * no check that the pair agrees; for example, setting pestateofbirthcode leaves pestateofbirth
     * unchanged.
     */
    private String pebirthverification = "";
    private String pecityofbirth = "";
    private String pecountyofbirth = "";
    private String pestateofbirth = "";
    private String pestateofbirthcode = "";
    private String pecountryofbirthcode = "";
    private String pecountryofbirth = "";
    /**
     * Citizenship follows the same name plus code layout as the birthplace fields, next to a
     * status String and a nullable first entry Date.
     */
    private String pecitizenshipstatus = "";
    private String pecountryofcitizenship = "";
    private String pecountryofcitizenshipcode = "";
    private Date pefirstentrydate = null;
    /**
     * Kept as text, not a flag or enum, so any value passes through unchanged.
     */
    private String peempeligibilityverif = "";
    /**
     * Three language slots of type, code and name; the code and name of a slot are stored
     * separately and never checked against each other.
     */
    private String pelangtype1 = "";
    private String pelangcode1 = "";
    private String pelangname1 = "";
    private String pelangtype2 = "";
    private String pelangcode2 = "";
    private String pelangname2 = "";
    private String pelangtype3 = "";
    private String pelangcode3 = "";
    private String pelangname3 = "";
    /**
     * Four single-valued Strings with no slots and no validation; an empty string is the unset
     * state.
     */
    private String pereligiousbackground = "";
    private String pemaritalstatus = "";
    private String pedisabilitystatus = "";
    private String pehighestedu = "";
    /**
     * Three injury slots of nine fields each. Every slot has two independent dates, occurrence and
     * compensation filing, both null until set. pecompensationfiled is text beside its own date,
     * so a filed value and a date can disagree.
     */
    private String peinjurytype1 = "";
    private String peinjurydescrip1 = "";
    private Date peoccurdate1 = null;
    private String peoccurlocation1 = "";
    private String pewitness1 = "";
    private String pediagnose1 = "";
    private String pecompensationfiled1 = "";
    private Date pecompensationfileddate1 = null;
    private String pebenefit1 = "";
    private String peinjurytype2 = "";
    private String peinjurydescrip2 = "";
    private Date peoccurdate2 = null;
    private String peoccurlocation2 = "";
    private String pewitness2 = "";
    private String pediagnose2 = "";
    private String pecompensationfiled2 = "";
    private Date pecompensationfileddate2 = null;
    private String pebenefit2 = "";
    private String peinjurytype3 = "";
    private String peinjurydescrip3 = "";
    private Date peoccurdate3 = null;
    private String peoccurlocation3 = "";
    private String pewitness3 = "";
    private String pediagnose3 = "";
    private String pecompensationfiled3 = "";
    private Date pecompensationfileddate3 = null;
    private String pebenefit3 = "";
    /**
     * Twelve immunization slots, each a type, mandated, a nullable Date and a status: 48 fields
     * from peimmtype1 to peimmstatus12. Slot numbers go to two digits from 10, so slot 11 is
     * peimmtype11, peimmmandated11, peimmdate11 and peimmstatus11.
     */
    private String peimmtype1 = "";
    private String peimmmandated1 = "";
    private Date peimmdate1 = null;
    private String peimmstatus1 = "";
    private String peimmtype2 = "";
    private String peimmmandated2 = "";
    private Date peimmdate2 = null;
    private String peimmstatus2 = "";
    private String peimmtype3 = "";
    private String peimmmandated3 = "";
    private Date peimmdate3 = null;
    private String peimmstatus3 = "";
    private String peimmtype4 = "";
    private String peimmmandated4 = "";
    private Date peimmdate4 = null;
    private String peimmstatus4 = "";
    private String peimmtype5 = "";
    private String peimmmandated5 = "";
    private Date peimmdate5 = null;
    private String peimmstatus5 = "";
    private String peimmtype6 = "";
    private String peimmmandated6 = "";
    private Date peimmdate6 = null;
    private String peimmstatus6 = "";
    private String peimmtype7 = "";
    private String peimmmandated7 = "";
    private Date peimmdate7 = null;
    private String peimmstatus7 = "";
    private String peimmtype8 = "";
    private String peimmmandated8 = "";
    private Date peimmdate8 = null;
    private String peimmstatus8 = "";
    private String peimmtype9 = "";
    private String peimmmandated9 = "";
    private Date peimmdate9 = null;
    private String peimmstatus9 = "";
    private String peimmtype10 = "";
    private String peimmmandated10 = "";
    private Date peimmdate10 = null;
    private String peimmstatus10 = "";
    private String peimmtype11 = "";
    private String peimmmandated11 = "";
    private Date peimmdate11 = null;
    private String peimmstatus11 = "";
    private String peimmtype12 = "";
    private String peimmmandated12 = "";
    private Date peimmdate12 = null;
    private String peimmstatus12 = "";
    /**
     * Nine exam slots, each a type, a nullable Date and a result String; the result is stored as
     * text and never parsed here.
     */
    private String peexamtype1 = "";
    private Date peexamdate1 = null;
    private String peexamresult1 = "";
    private String peexamtype2 = "";
    private Date peexamdate2 = null;
    private String peexamresult2 = "";
    private String peexamtype3 = "";
    private Date peexamdate3 = null;
    private String peexamresult3 = "";
    private String peexamtype4 = "";
    private Date peexamdate4 = null;
    private String peexamresult4 = "";
    private String peexamtype5 = "";
    private Date peexamdate5 = null;
    private String peexamresult5 = "";
    private String peexamtype6 = "";
    private Date peexamdate6 = null;
    private String peexamresult6 = "";
    private String peexamtype7 = "";
    private Date peexamdate7 = null;
    private String peexamresult7 = "";
    private String peexamtype8 = "";
    private Date peexamdate8 = null;
    private String peexamresult8 = "";
    private String peexamtype9 = "";
    private Date peexamdate9 = null;
    private String peexamresult9 = "";
    /**
     * The Strings from peemergencyfactor to pespecreq are singles with no slots; each reads ""
     * when never set.
     */
    private String peemergencyfactor = "";
    private String peotherdata = "";
    private String peinsurancecoverage = "";
    private String pehealthcareplan = "";
    private String pevalidlife = "";
    private String pehospitalpref = "";
    private String pemedwaiver = "";
    private String peotherhealthinfo = "";
    /**
     * pecomment and the two Strings after it are independent notes; none is derived from another.
     */
    private String pecomment = "";
    private String perelconsideration = "";
    private String pespecreq = "";
    /**
     * Address comments sit apart from the address slots but share their numbering: peaddrcomment4
     * belongs with pestreet4 and the rest of address slot 4. Moving an address to another slot
     * means moving its comment too.
     */
    private String peaddrcomment1 = "";
    private String peaddrcomment2 = "";
    private String peaddrcomment3 = "";
    private String peaddrcomment4 = "";
    private String peaddrcomment5 = "";
    private String peaddrcomment6 = "";
    private String peaddrcomment7 = "";
    private String peaddrcomment8 = "";
    /**
     * Communication comments likewise pair by number with pecommunicationnotype and
     * pecommunicationno, eight in all, so comment 2 annotates number 2.
     */
    private String pecommucomment1 = "";
    private String pecommucomment2 = "";
    private String pecommucomment3 = "";
    private String pecommucomment4 = "";
    private String pecommucomment5 = "";
    private String pecommucomment6 = "";
    private String pecommucomment7 = "";
    private String pecommucomment8 = "";
    /**
     * Certificate details: three text attributes here, pecertno at the top of the class and three
     * nullable Dates below; none depends on another.
     */
    private String pecerttype = "";
    private String pecertsuffix = "";
    private String pecertexcept = "";
    /**
     * peretire, peretiree and peleave are distinct Strings despite the near-identical names. A
     * value set on one is not seen by the others, and peleave is separate from the peleavedate
     * Date.
     */
    private String peretire = "";
    private String peretiree = "";
    private String peleave = "";
    private String pecertarea = "";
    /**
     * Three certificate dates, all null until set; no ordering between issue, valid and from is
     * enforced.
     */
    private Date pecertissue = null;
    private Date pecertvalid = null;
    private Date pecertfrom = null;
    private String pejobclass = "";
    /**
     * Five sub slots of area, location and a nullable Date; for example, slot 2 is pesubarea2,
     * pesubloc2 and pesubdate2.
     */
    private String pesubarea1 = "";
    private String pesubloc1 = "";
    private Date pesubdate1 = null;
    private String pesubarea2 = "";
    private String pesubloc2 = "";
    private Date pesubdate2 = null;
    private String pesubarea3 = "";
    private String pesubloc3 = "";
    private Date pesubdate3 = null;
    private String pesubarea4 = "";
    private String pesubloc4 = "";
    private Date pesubdate4 = null;
    private String pesubarea5 = "";
    private String pesubloc5 = "";
    private Date pesubdate5 = null;
    /**
     * Three dates but only one set of results. The first date has no numeric suffix while the next
     * two end in 2 and 3, and the six result Strings after them are not numbered, so each holds a
     * single value whichever date applies.
     */
    private Date peppstdate = null;
    private Date peppstdate2 = null;
    private Date peppstdate3 = null;
    /**
     * Each result comes in a pair, the plain name and the same name ending in c, all kept as text.
     */
    private String peppstread = "";
    private String peppstreadc = "";
    private String peppstwrite = "";
    private String peppstwritec = "";
    private String peppstmath = "";
    private String peppstmathc = "";
    /**
     * Five prax slots of date, code, name, pass and score. Pass and score are Strings, so a score
     * of 165 is stored as the text "165" and compared, if at all, by whoever reads it.
     */
    private Date pepraxdate1 = null;
    private String pepraxcode1 = "";
    private String pepraxname1 = "";
    private String pepraxpass1 = "";
    private String pepraxscore1 = "";
    private Date pepraxdate2 = null;
    private String pepraxcode2 = "";
    private String pepraxname2 = "";
    private String pepraxpass2 = "";
    private String pepraxscore2 = "";
    private Date pepraxdate3 = null;
    private String pepraxcode3 = "";
    private String pepraxname3 = "";
    private String pepraxpass3 = "";
    private String pepraxscore3 = "";
    private Date pepraxdate4 = null;
    private String pepraxcode4 = "";
    private String pepraxname4 = "";
    private String pepraxpass4 = "";
    private String pepraxscore4 = "";
    private Date pepraxdate5 = null;
    private String pepraxcode5 = "";
    private String pepraxname5 = "";
    private String pepraxpass5 = "";
    private String pepraxscore5 = "";
    /**
     * Five nte slots of a nullable date and four Strings. The second field is named peprofknow
     * without nte in it, yet it shares the slot number, so peprofknow3 belongs to slot 3.
     */
    private Date pentedate1 = null;
    private String peprofknow1 = "";
    private String pentecomm1 = "";
    private String pentespec1 = "";
    private String pentespecarea1 = "";
    private Date pentedate2 = null;
    private String peprofknow2 = "";
    private String pentecomm2 = "";
    private String pentespec2 = "";
    private String pentespecarea2 = "";
    private Date pentedate3 = null;
    private String peprofknow3 = "";
    private String pentecomm3 = "";
    private String pentespec3 = "";
    private String pentespecarea3 = "";
    private Date pentedate4 = null;
    private String peprofknow4 = "";
    private String pentecomm4 = "";
    private String pentespec4 = "";
    private String pentespecarea4 = "";
    private Date pentedate5 = null;
    private String peprofknow5 = "";
    private String pentecomm5 = "";
    private String pentespec5 = "";
    private String pentespecarea5 = "";
    private String peeeoc = "";
    /**
     * Fourteen pairs of area and how, 28 fields in all and the largest slot count in the class;
     * pair 12, for example, is pehqarea12 with pehqhow12.
     */
    private String pehqarea1 = "";
    private String pehqhow1 = "";
    private String pehqarea2 = "";
    private String pehqhow2 = "";
    private String pehqarea3 = "";
    private String pehqhow3 = "";
    private String pehqarea4 = "";
    private String pehqhow4 = "";
    private String pehqarea5 = "";
    private String pehqhow5 = "";
    private String pehqarea6 = "";
    private String pehqhow6 = "";
    private String pehqarea7 = "";
    private String pehqhow7 = "";
    private String pehqarea8 = "";
    private String pehqhow8 = "";
    private String pehqarea9 = "";
    private String pehqhow9 = "";
    private String pehqarea10 = "";
    private String pehqhow10 = "";
    private String pehqarea11 = "";
    private String pehqhow11 = "";
    private String pehqarea12 = "";
    private String pehqhow12 = "";
    private String pehqarea13 = "";
    private String pehqhow13 = "";
    private String pehqarea14 = "";
    private String pehqhow14 = "";
    /**
     * A nullable Date with no formatted twin here, unlike pebirthdate and pedlexpirationdate.
     */
    private Date pehiredate = null;
    /**
     * Text-only field with no Date counterpart of the same name. Setting peleavedate does not fill
     * it, nor does setting it change peleavedate, so a caller needing both must set both.
     */
    private String formatSeparationDate = "";
    /**
     * Reason and comment are free text. The employee status code beside them is also a String, so
     * codes are neither validated nor mapped here.
     */
    private String peleavereason = "";
    private String peleavecomment = "";
    private String peemployeestatuscode = "";
    /**
     * The pedl group keeps type, number and state as text, and the expiry both as a nullable Date
     * and as the formatDriverExpirDate String, which no code here keeps in sync.
     */
    private String pedltype = "";
    private String pedlnumber = "";
    private Date pedlexpirationdate = null;
    private String formatDriverExpirDate = "";
    private String pedlstate = "";
    private String penpinumber = "";
    /**
     * Four change audit values, all Strings, including the timestamp. The time is kept exactly as
     * the caller formatted it, and no parsing or ordering by time happens here.
     */
    private String pechangewhotext = "";
    private String pechangedatetimestamp = "";
    private String pechangeversiontext = "";
    private String pechangeiptext = "";
    /**
     * The create audit set mirrors the change set field for field. Setting one set never alters
     * the other, so a record can show a change without a creation entry.
     */
    private String pecreatewhotext = "";
    private String pecreatedatetimestamp = "";
    private String pecreateversiontext = "";
    private String pecreateiptext = "";
    private String pevacantid = "";
    /**
     * Summary texts for groups such as race, immunizations and addresses. They are separate from
     * the slot fields they describe: writing perace1 leaves raceInfo as it was, so a caller that
     * changes slots must rebuild the matching summary itself.
     */
    private String raceInfo = "";
    private String highlyQualifiedInfo = "";
    private String immunizationsInfo = "";
    private String injuryInfo = "";
    private String militaryInfo = "";
    private String ntePraxisInfo = "";
    private String substituteInfo = "";
    private String addressInfo = "";
    private String communicationNumInfo = "";
    private String emailInfo = "";
    private String healthInfo = "";
    /**
     * Nine child lists, all raw Vectors starting null rather than empty, so readers must test for
     * null before calling size() or iterating. Being raw, they accept any element type.
     * Serializing the record also serializes every element, and an element that is not
     * Serializable makes that fail with NotSerializableException.
     */
    private Vector addressList;
    private Vector communicationList;
    private Vector emailList;
    private Vector emergencyContactList;
    private Vector immunizationList;
    private Vector injuryList;
    private Vector medExamList;
    private Vector nTEList;
    private Vector pRAXISList;
    /**
     * Three identifier Strings ending the field list. With no serialVersionUID declared, Java
     * derives one from the class shape, so adding, removing or retyping any field here stops
     * previously serialized records from being read back.
     */
    private String pepayrollid = "";
    private String pepepid = "";
    private String peInterfaceID = "";

    /**
     * Converts the int with String.valueOf and hands it to the setRecnum(String) overload, which
     * is not declared in this class and so comes from the superclass; for example, 1042 becomes
     * "1042" and -1 becomes "-1". The String argument keeps this method from calling itself:
     * passing the int straight through would pick this same overload and recurse until the stack
     * overflows.
     */
    public void setRecnum(int recnum) {
        setRecnum(String.valueOf(recnum));
    }

    /**
     * Returns the stored object itself, not a copy, or null if never set.
     */
    public Date getPeleavedate() {
        return peleavedate;
    }

    /**
     * Accepts null, which returns the field to its unset state.
     */
    public void setPeleavedate(Date peleavedate) {
        this.peleavedate = peleavedate;
    }

    /**
     * Returns "" until set, or null if null was passed in.
     */
    public String getPecertno() {
        return pecertno;
    }

    public void setPecertno(String pecertno) {
        this.pecertno = pecertno;
    }

    /**
     * Alias setters store each part as given. Passing null replaces the "" default with null, so
     * readers of these fields can no longer rely on a non-null value.
     */
    public void setPealiaslastname(String pealiaslastname) {
        this.pealiaslastname = pealiaslastname;
    }

    public void setPealiasfirstname(String pealiasfirstname) {
        this.pealiasfirstname = pealiasfirstname;
    }

    public void setPealiasmiddlename(String pealiasmiddlename) {
        this.pealiasmiddlename = pealiasmiddlename;
    }

    public void setPealiassuffix(String pealiassuffix) {
        this.pealiassuffix = pealiassuffix;
    }

    public void setPealiastitle(String pealiastitle) {
        this.pealiastitle = pealiastitle;
    }

    public void setPetitle(String petitle) {
        this.petitle = petitle;
    }

    public void setPealias(String pealias) {
        this.pealias = pealias;
    }

    public void setPeformerlegalname(String peformerlegalname) {
        this.peformerlegalname = peformerlegalname;
    }

    public void setPelastatbirth(String pelastatbirth) {
        this.pelastatbirth = pelastatbirth;
    }

    public void setPenickname(String penickname) {
        this.penickname = penickname;
    }

    public void setPetribal(String petribal) {
        this.petribal = petribal;
    }

    /**
     * Address setters for slot 1. Each stores one field of one slot, so filling an address takes
     * ten calls, and skipping one leaves that field at its previous value, which is "" on a fresh
     * record.
     */
    public void setPeaddresstype1(String peaddresstype1) {
        this.peaddresstype1 = peaddresstype1;
    }

    public void setPestreet1(String pestreet1) {
        this.pestreet1 = pestreet1;
    }

    public void setPeaptrmno1(String peaptrmno1) {
        this.peaptrmno1 = peaptrmno1;
    }

    public void setPecity1(String pecity1) {
        this.pecity1 = pecity1;
    }

    public void setPestatecode1(String pestatecode1) {
        this.pestatecode1 = pestatecode1;
    }

    public void setPestatename1(String pestatename1) {
        this.pestatename1 = pestatename1;
    }

    public void setPezipcode1(String pezipcode1) {
        this.pezipcode1 = pezipcode1;
    }

    public void setPecountrycode1(String pecountrycode1) {
        this.pecountrycode1 = pecountrycode1;
    }

    public void setPecountryname1(String pecountryname1) {
        this.pecountryname1 = pecountryname1;
    }

    public void setPecounty1(String pecounty1) {
        this.pecounty1 = pecounty1;
    }

    /**
     * Slot 2 setters. Writing here never shifts or clears slot 1 or slot 3, so removing an address
     * from the middle leaves a gap unless the caller moves later slots down.
     */
    public void setPeaddresstype2(String peaddresstype2) {
        this.peaddresstype2 = peaddresstype2;
    }

    public void setPestreet2(String pestreet2) {
        this.pestreet2 = pestreet2;
    }

    public void setPeaptrmno2(String peaptrmno2) {
        this.peaptrmno2 = peaptrmno2;
    }

    public void setPecity2(String pecity2) {
        this.pecity2 = pecity2;
    }

    public void setPestatecode2(String pestatecode2) {
        this.pestatecode2 = pestatecode2;
    }

    public void setPestatename2(String pestatename2) {
        this.pestatename2 = pestatename2;
    }

    public void setPezipcode2(String pezipcode2) {
        this.pezipcode2 = pezipcode2;
    }

    public void setPecountrycode2(String pecountrycode2) {
        this.pecountrycode2 = pecountrycode2;
    }

    public void setPecountryname2(String pecountryname2) {
        this.pecountryname2 = pecountryname2;
    }

    public void setPecounty2(String pecounty2) {
        this.pecounty2 = pecounty2;
    }

    public void setPeaddresstype3(String peaddresstype3) {
        this.peaddresstype3 = peaddresstype3;
    }

    public void setPestreet3(String pestreet3) {
        this.pestreet3 = pestreet3;
    }

    public void setPeaptrmno3(String peaptrmno3) {
        this.peaptrmno3 = peaptrmno3;
    }

    public void setPecity3(String pecity3) {
        this.pecity3 = pecity3;
    }

    public void setPestatecode3(String pestatecode3) {
        this.pestatecode3 = pestatecode3;
    }

    public void setPestatename3(String pestatename3) {
        this.pestatename3 = pestatename3;
    }

    public void setPezipcode3(String pezipcode3) {
        this.pezipcode3 = pezipcode3;
    }

    public void setPecountrycode3(String pecountrycode3) {
        this.pecountrycode3 = pecountrycode3;
    }

    public void setPecountryname3(String pecountryname3) {
        this.pecountryname3 = pecountryname3;
    }

    public void setPecounty3(String pecounty3) {
        this.pecounty3 = pecounty3;
    }

    public void setPeaddresstype4(String peaddresstype4) {
        this.peaddresstype4 = peaddresstype4;
    }

    public void setPestreet4(String pestreet4) {
        this.pestreet4 = pestreet4;
    }

    public void setPeaptrmno4(String peaptrmno4) {
        this.peaptrmno4 = peaptrmno4;
    }

    public void setPecity4(String pecity4) {
        this.pecity4 = pecity4;
    }

    public void setPestatecode4(String pestatecode4) {
        this.pestatecode4 = pestatecode4;
    }

    public void setPestatename4(String pestatename4) {
        this.pestatename4 = pestatename4;
    }

    public void setPezipcode4(String pezipcode4) {
        this.pezipcode4 = pezipcode4;
    }

    public void setPecountrycode4(String pecountrycode4) {
        this.pecountrycode4 = pecountrycode4;
    }

    public void setPecountryname4(String pecountryname4) {
        this.pecountryname4 = pecountryname4;
    }

    public void setPecounty4(String pecounty4) {
        this.pecounty4 = pecounty4;
    }

    /**
     * Slot 5 setters. As in every slot, codes are set apart from their names, so updating
     * pestatecode5 alone leaves pestatename5 describing the old value.
     */
    public void setPeaddresstype5(String peaddresstype5) {
        this.peaddresstype5 = peaddresstype5;
    }

    public void setPestreet5(String pestreet5) {
        this.pestreet5 = pestreet5;
    }

    public void setPeaptrmno5(String peaptrmno5) {
        this.peaptrmno5 = peaptrmno5;
    }

    public void setPecity5(String pecity5) {
        this.pecity5 = pecity5;
    }

    public void setPestatecode5(String pestatecode5) {
        this.pestatecode5 = pestatecode5;
    }

    public void setPestatename5(String pestatename5) {
        this.pestatename5 = pestatename5;
    }

    public void setPezipcode5(String pezipcode5) {
        this.pezipcode5 = pezipcode5;
    }

    public void setPecountrycode5(String pecountrycode5) {
        this.pecountrycode5 = pecountrycode5;
    }

    public void setPecountryname5(String pecountryname5) {
        this.pecountryname5 = pecountryname5;
    }

    public void setPecounty5(String pecounty5) {
        this.pecounty5 = pecounty5;
    }

    public void setPeaddresstype6(String peaddresstype6) {
        this.peaddresstype6 = peaddresstype6;
    }

    public void setPestreet6(String pestreet6) {
        this.pestreet6 = pestreet6;
    }

    public void setPeaptrmno6(String peaptrmno6) {
        this.peaptrmno6 = peaptrmno6;
    }

    public void setPecity6(String pecity6) {
        this.pecity6 = pecity6;
    }

    public void setPestatecode6(String pestatecode6) {
        this.pestatecode6 = pestatecode6;
    }

    public void setPestatename6(String pestatename6) {
        this.pestatename6 = pestatename6;
    }

    public void setPezipcode6(String pezipcode6) {
        this.pezipcode6 = pezipcode6;
    }

    public void setPecountrycode6(String pecountrycode6) {
        this.pecountrycode6 = pecountrycode6;
    }

    public void setPecountryname6(String pecountryname6) {
        this.pecountryname6 = pecountryname6;
    }

    public void setPecounty6(String pecounty6) {
        this.pecounty6 = pecounty6;
    }

    public void setPeaddresstype7(String peaddresstype7) {
        this.peaddresstype7 = peaddresstype7;
    }

    public void setPestreet7(String pestreet7) {
        this.pestreet7 = pestreet7;
    }

    public void setPeaptrmno7(String peaptrmno7) {
        this.peaptrmno7 = peaptrmno7;
    }

    public void setPecity7(String pecity7) {
        this.pecity7 = pecity7;
    }

    public void setPestatecode7(String pestatecode7) {
        this.pestatecode7 = pestatecode7;
    }

    public void setPestatename7(String pestatename7) {
        this.pestatename7 = pestatename7;
    }

    public void setPezipcode7(String pezipcode7) {
        this.pezipcode7 = pezipcode7;
    }

    public void setPecountrycode7(String pecountrycode7) {
        this.pecountrycode7 = pecountrycode7;
    }

    public void setPecountryname7(String pecountryname7) {
        this.pecountryname7 = pecountryname7;
    }

    public void setPecounty7(String pecounty7) {
        this.pecounty7 = pecounty7;
    }

    /**
     * Slot 8 setters, the last address slot. There is no index to range-check because each slot
     * has its own method.
     */
    public void setPeaddresstype8(String peaddresstype8) {
        this.peaddresstype8 = peaddresstype8;
    }

    public void setPestreet8(String pestreet8) {
        this.pestreet8 = pestreet8;
    }

    public void setPeaptrmno8(String peaptrmno8) {
        this.peaptrmno8 = peaptrmno8;
    }

    public void setPecity8(String pecity8) {
        this.pecity8 = pecity8;
    }

    public void setPestatecode8(String pestatecode8) {
        this.pestatecode8 = pestatecode8;
    }

    public void setPestatename8(String pestatename8) {
        this.pestatename8 = pestatename8;
    }

    public void setPezipcode8(String pezipcode8) {
        this.pezipcode8 = pezipcode8;
    }

    public void setPecountrycode8(String pecountrycode8) {
        this.pecountrycode8 = pecountrycode8;
    }

    public void setPecountryname8(String pecountryname8) {
        this.pecountryname8 = pecountryname8;
    }

    public void setPecounty8(String pecounty8) {
        this.pecounty8 = pecounty8;
    }

    /**
     * One status for all eight numbers; setting it does not touch any number slot.
     */
    public void setPecommunicationstatus(String pecommunicationstatus) {
        this.pecommunicationstatus = pecommunicationstatus;
    }

    /**
     * Number slot setters store type and number separately, so a number can be set with no type
     * and the reverse.
     */
    public void setPecommunicationnotype1(String pecommunicationnotype1) {
        this.pecommunicationnotype1 = pecommunicationnotype1;
    }

    public void setPecommunicationno1(String pecommunicationno1) {
        this.pecommunicationno1 = pecommunicationno1;
    }

    public void setPecommunicationnotype2(String pecommunicationnotype2) {
        this.pecommunicationnotype2 = pecommunicationnotype2;
    }

    public void setPecommunicationno2(String pecommunicationno2) {
        this.pecommunicationno2 = pecommunicationno2;
    }

    public void setPecommunicationnotype3(String pecommunicationnotype3) {
        this.pecommunicationnotype3 = pecommunicationnotype3;
    }

    public void setPecommunicationno3(String pecommunicationno3) {
        this.pecommunicationno3 = pecommunicationno3;
    }

    public void setPecommunicationnotype4(String pecommunicationnotype4) {
        this.pecommunicationnotype4 = pecommunicationnotype4;
    }

    public void setPecommunicationno4(String pecommunicationno4) {
        this.pecommunicationno4 = pecommunicationno4;
    }

    public void setPecommunicationnotype5(String pecommunicationnotype5) {
        this.pecommunicationnotype5 = pecommunicationnotype5;
    }

    public void setPecommunicationno5(String pecommunicationno5) {
        this.pecommunicationno5 = pecommunicationno5;
    }

    public void setPecommunicationnotype6(String pecommunicationnotype6) {
        this.pecommunicationnotype6 = pecommunicationnotype6;
    }

    public void setPecommunicationno6(String pecommunicationno6) {
        this.pecommunicationno6 = pecommunicationno6;
    }

    public void setPecommunicationnotype7(String pecommunicationnotype7) {
        this.pecommunicationnotype7 = pecommunicationnotype7;
    }

    public void setPecommunicationno7(String pecommunicationno7) {
        this.pecommunicationno7 = pecommunicationno7;
    }

    public void setPecommunicationnotype8(String pecommunicationnotype8) {
        this.pecommunicationnotype8 = pecommunicationnotype8;
    }

    public void setPecommunicationno8(String pecommunicationno8) {
        this.pecommunicationno8 = pecommunicationno8;
    }

    /**
     * Email slot setters for three slots of type, address and comment; nothing checks the address
     * format.
     */
    public void setPeemailtype1(String peemailtype1) {
        this.peemailtype1 = peemailtype1;
    }

    public void setPeemail1(String peemail1) {
        this.peemail1 = peemail1;
    }

    public void setPeemailcomment1(String peemailcomment1) {
        this.peemailcomment1 = peemailcomment1;
    }

    public void setPeemailtype2(String peemailtype2) {
        this.peemailtype2 = peemailtype2;
    }

    public void setPeemail2(String peemail2) {
        this.peemail2 = peemail2;
    }

    public void setPeemailcomment2(String peemailcomment2) {
        this.peemailcomment2 = peemailcomment2;
    }

    public void setPeemailtype3(String peemailtype3) {
        this.peemailtype3 = peemailtype3;
    }

    public void setPeemail3(String peemail3) {
        this.peemail3 = peemail3;
    }

    public void setPeemailcomment3(String peemailcomment3) {
        this.peemailcomment3 = peemailcomment3;
    }

    public void setPewebsite(String pewebsite) {
        this.pewebsite = pewebsite;
    }

    /**
     * Service type and duty status accept any text, including null.
     */
    public void setPeservicetype(String peservicetype) {
        this.peservicetype = peservicetype;
    }

    public void setPedutystatus(String pedutystatus) {
        this.pedutystatus = pedutystatus;
    }

    /**
     * Stores the caller's Date reference. A later change to that object shows up here, so pass a
     * fresh Date if the caller will reuse its own.
     */
    public void setPeentrydate(Date peentrydate) {
        this.peentrydate = peentrydate;
    }

    public void setPedischargedate(Date pedischargedate) {
        this.pedischargedate = pedischargedate;
    }

    public void setPereserveendingdate(Date pereserveendingdate) {
        this.pereserveendingdate = pereserveendingdate;
    }

    /**
     * Contact 1 setters. Each contact's status is its own value, independent of
     * setPecommunicationstatus for the person.
     */
    public void setPecontactname1(String pecontactname1) {
        this.pecontactname1 = pecontactname1;
    }

    public void setPecontactcommunicationstatus1(String pecontactcommunicationstatus1) {
        this.pecontactcommunicationstatus1 = pecontactcommunicationstatus1;
    }

    public void setPecontactcommunicationnotype1(String pecontactcommunicationnotype1) {
        this.pecontactcommunicationnotype1 = pecontactcommunicationnotype1;
    }

    public void setPecontactcommunicationno1(String pecontactcommunicationno1) {
        this.pecontactcommunicationno1 = pecontactcommunicationno1;
    }

    public void setPecontactemailtype1(String pecontactemailtype1) {
        this.pecontactemailtype1 = pecontactemailtype1;
    }

    public void setPecontactemail1(String pecontactemail1) {
        this.pecontactemail1 = pecontactemail1;
    }

    /**
     * Contact 2 setters, six per contact, matching the six fields declared for each slot.
     */
    public void setPecontactname2(String pecontactname2) {
        this.pecontactname2 = pecontactname2;
    }

    public void setPecontactcommunicationstatus2(String pecontactcommunicationstatus2) {
        this.pecontactcommunicationstatus2 = pecontactcommunicationstatus2;
    }

    public void setPecontactcommunicationnotype2(String pecontactcommunicationnotype2) {
        this.pecontactcommunicationnotype2 = pecontactcommunicationnotype2;
    }

    public void setPecontactcommunicationno2(String pecontactcommunicationno2) {
        this.pecontactcommunicationno2 = pecontactcommunicationno2;
    }

    public void setPecontactemailtype2(String pecontactemailtype2) {
        this.pecontactemailtype2 = pecontactemailtype2;
    }

    public void setPecontactemail2(String pecontactemail2) {
        this.pecontactemail2 = pecontactemail2;
    }

    public void setPecontactname3(String pecontactname3) {
        this.pecontactname3 = pecontactname3;
    }

    public void setPecontactcommunicationstatus3(String pecontactcommunicationstatus3) {
        this.pecontactcommunicationstatus3 = pecontactcommunicationstatus3;
    }

    public void setPecontactcommunicationnotype3(String pecontactcommunicationnotype3) {
        this.pecontactcommunicationnotype3 = pecontactcommunicationnotype3;
    }

    public void setPecontactcommunicationno3(String pecontactcommunicationno3) {
        this.pecontactcommunicationno3 = pecontactcommunicationno3;
    }

    public void setPecontactemailtype3(String pecontactemailtype3) {
        this.pecontactemailtype3 = pecontactemailtype3;
    }

    public void setPecontactemail3(String pecontactemail3) {
        this.pecontactemail3 = pecontactemail3;
    }

    /**
     * Contact 4 setters end the contact group; there is no fifth contact slot.
     */
    public void setPecontactname4(String pecontactname4) {
        this.pecontactname4 = pecontactname4;
    }

    public void setPecontactcommunicationstatus4(String pecontactcommunicationstatus4) {
        this.pecontactcommunicationstatus4 = pecontactcommunicationstatus4;
    }

    public void setPecontactcommunicationnotype4(String pecontactcommunicationnotype4) {
        this.pecontactcommunicationnotype4 = pecontactcommunicationnotype4;
    }

    public void setPecontactcommunicationno4(String pecontactcommunicationno4) {
        this.pecontactcommunicationno4 = pecontactcommunicationno4;
    }

    public void setPecontactemailtype4(String pecontactemailtype4) {
        this.pecontactemailtype4 = pecontactemailtype4;
    }

    public void setPecontactemail4(String pecontactemail4) {
        this.pecontactemail4 = pecontactemail4;
    }

    /**
     * peidsys and its expiry are set separately; setting the Date to null clears only the expiry.
     */
    public void setPeidsys(String peidsys) {
        this.peidsys = peidsys;
    }

    public void setPeidexpdate(Date peidexpdate) {
        this.peidexpdate = peidexpdate;
    }

    /**
     * Single ethnicity value, set apart from the five race slots.
     */
    public void setPeethnicity(String peethnicity) {
        this.peethnicity = peethnicity;
    }

    /**
     * Race slot 1 setters; slot 1 alone also takes an observed flag and a survey date.
     */
    public void setPerace1(String perace1) {
        this.perace1 = perace1;
    }

    public void setPeoriginsubgroup1(String peoriginsubgroup1) {
        this.peoriginsubgroup1 = peoriginsubgroup1;
    }

    /**
     * A primitive boolean, so this setter cannot take null and cannot return the flag to an
     * unknown state; false is both the default and an explicit no.
     */
    public void setPeobserved1(boolean peobserved1) {
        this.peobserved1 = peobserved1;
    }

    /**
     * Survey date for race slot 1 only; null clears it.
     */
    public void setPedatesurvey1(Date pedatesurvey1) {
        this.pedatesurvey1 = pedatesurvey1;
    }

    /**
     * Race slots 2 to 5 take only race and subgroup.
     */
    public void setPerace2(String perace2) {
        this.perace2 = perace2;
    }

    public void setPeoriginsubgroup2(String peoriginsubgroup2) {
        this.peoriginsubgroup2 = peoriginsubgroup2;
    }

    public void setPerace3(String perace3) {
        this.perace3 = perace3;
    }

    public void setPeoriginsubgroup3(String peoriginsubgroup3) {
        this.peoriginsubgroup3 = peoriginsubgroup3;
    }

    public void setPerace4(String perace4) {
        this.perace4 = perace4;
    }

    public void setPeoriginsubgroup4(String peoriginsubgroup4) {
        this.peoriginsubgroup4 = peoriginsubgroup4;
    }

    public void setPerace5(String perace5) {
        this.perace5 = perace5;
    }

    public void setPeoriginsubgroup5(String peoriginsubgroup5) {
        this.peoriginsubgroup5 = peoriginsubgroup5;
    }

    public void setPesex(String pesex) {
        this.pesex = pesex;
    }

    /**
     * Sets only the Date; formatBirthDate is left as it was.
     */
    public void setPebirthdate(Date pebirthdate) {
        this.pebirthdate = pebirthdate;
    }

    /**
     * Sets only the text form; pebirthdate is neither parsed from it nor changed.
     */
    public void setFormatBirthDate(String formatBirthDate) {
        this.formatBirthDate = formatBirthDate;
    }

    /**
     * Birthplace setters store names and codes separately, so both must be set to keep them in
     * agreement.
     */
    public void setPebirthverification(String pebirthverification) {
        this.pebirthverification = pebirthverification;
    }

    public void setPecityofbirth(String pecityofbirth) {
        this.pecityofbirth = pecityofbirth;
    }

    public void setPecountyofbirth(String pecountyofbirth) {
        this.pecountyofbirth = pecountyofbirth;
    }

    public void setPestateofbirth(String pestateofbirth) {
        this.pestateofbirth = pestateofbirth;
    }

    public void setPestateofbirthcode(String pestateofbirthcode) {
        this.pestateofbirthcode = pestateofbirthcode;
    }

    public void setPecountryofbirthcode(String pecountryofbirthcode) {
        this.pecountryofbirthcode = pecountryofbirthcode;
    }

    public void setPecountryofbirth(String pecountryofbirth) {
        this.pecountryofbirth = pecountryofbirth;
    }

    /**
     * Citizenship setters follow the same name and code split.
     */
    public void setPecitizenshipstatus(String pecitizenshipstatus) {
        this.pecitizenshipstatus = pecitizenshipstatus;
    }

    public void setPecountryofcitizenship(String pecountryofcitizenship) {
        this.pecountryofcitizenship = pecountryofcitizenship;
    }

    public void setPecountryofcitizenshipcode(String pecountryofcitizenshipcode) {
        this.pecountryofcitizenshipcode = pecountryofcitizenshipcode;
    }

    /**
     * Stores the Date reference as given, null included.
     */
    public void setPefirstentrydate(Date pefirstentrydate) {
        this.pefirstentrydate = pefirstentrydate;
    }

    public void setPeempeligibilityverif(String peempeligibilityverif) {
        this.peempeligibilityverif = peempeligibilityverif;
    }

    /**
     * Language slot setters for three slots of type, code and name.
     */
    public void setPelangtype1(String pelangtype1) {
        this.pelangtype1 = pelangtype1;
    }

    public void setPelangcode1(String pelangcode1) {
        this.pelangcode1 = pelangcode1;
    }

    public void setPelangname1(String pelangname1) {
        this.pelangname1 = pelangname1;
    }

    public void setPelangtype2(String pelangtype2) {
        this.pelangtype2 = pelangtype2;
    }

    public void setPelangcode2(String pelangcode2) {
        this.pelangcode2 = pelangcode2;
    }

    public void setPelangname2(String pelangname2) {
        this.pelangname2 = pelangname2;
    }

    public void setPelangtype3(String pelangtype3) {
        this.pelangtype3 = pelangtype3;
    }

    public void setPelangcode3(String pelangcode3) {
        this.pelangcode3 = pelangcode3;
    }

    public void setPelangname3(String pelangname3) {
        this.pelangname3 = pelangname3;
    }

    /**
     * Four single-valued setters, each storing its String unchanged.
     */
    public void setPereligiousbackground(String pereligiousbackground) {
        this.pereligiousbackground = pereligiousbackground;
    }

    public void setPemaritalstatus(String pemaritalstatus) {
        this.pemaritalstatus = pemaritalstatus;
    }

    public void setPedisabilitystatus(String pedisabilitystatus) {
        this.pedisabilitystatus = pedisabilitystatus;
    }

    public void setPehighestedu(String pehighestedu) {
        this.pehighestedu = pehighestedu;
    }

    /**
     * Injury slot 1 setters, nine per slot; the two date setters in each slot are independent.
     */
    public void setPeinjurytype1(String peinjurytype1) {
        this.peinjurytype1 = peinjurytype1;
    }

    public void setPeinjurydescrip1(String peinjurydescrip1) {
        this.peinjurydescrip1 = peinjurydescrip1;
    }

    public void setPeoccurdate1(Date peoccurdate1) {
        this.peoccurdate1 = peoccurdate1;
    }

    public void setPeoccurlocation1(String peoccurlocation1) {
        this.peoccurlocation1 = peoccurlocation1;
    }

    public void setPewitness1(String pewitness1) {
        this.pewitness1 = pewitness1;
    }

    public void setPediagnose1(String pediagnose1) {
        this.pediagnose1 = pediagnose1;
    }

    /**
     * Compensation filed is text, and its date is a separate Date. Setting one leaves the other,
     * so a slot can hold a filed value with no date.
     */
    public void setPecompensationfiled1(String pecompensationfiled1) {
        this.pecompensationfiled1 = pecompensationfiled1;
    }

    public void setPecompensationfileddate1(Date pecompensationfileddate1) {
        this.pecompensationfileddate1 = pecompensationfileddate1;
    }

    public void setPebenefit1(String pebenefit1) {
        this.pebenefit1 = pebenefit1;
    }

    /**
     * Injury slot 2 follows slot 1's nine-setter layout.
     */
    public void setPeinjurytype2(String peinjurytype2) {
        this.peinjurytype2 = peinjurytype2;
    }

    public void setPeinjurydescrip2(String peinjurydescrip2) {
        this.peinjurydescrip2 = peinjurydescrip2;
    }

    public void setPeoccurdate2(Date peoccurdate2) {
        this.peoccurdate2 = peoccurdate2;
    }

    public void setPeoccurlocation2(String peoccurlocation2) {
        this.peoccurlocation2 = peoccurlocation2;
    }

    public void setPewitness2(String pewitness2) {
        this.pewitness2 = pewitness2;
    }

    public void setPediagnose2(String pediagnose2) {
        this.pediagnose2 = pediagnose2;
    }

    public void setPecompensationfiled2(String pecompensationfiled2) {
        this.pecompensationfiled2 = pecompensationfiled2;
    }

    public void setPecompensationfileddate2(Date pecompensationfileddate2) {
        this.pecompensationfileddate2 = pecompensationfileddate2;
    }

    public void setPebenefit2(String pebenefit2) {
        this.pebenefit2 = pebenefit2;
    }

    /**
     * Injury slot 3 is the last; there is no fourth.
     */
    public void setPeinjurytype3(String peinjurytype3) {
        this.peinjurytype3 = peinjurytype3;
    }

    public void setPeinjurydescrip3(String peinjurydescrip3) {
        this.peinjurydescrip3 = peinjurydescrip3;
    }

    public void setPeoccurdate3(Date peoccurdate3) {
        this.peoccurdate3 = peoccurdate3;
    }

    public void setPeoccurlocation3(String peoccurlocation3) {
        this.peoccurlocation3 = peoccurlocation3;
    }

    public void setPewitness3(String pewitness3) {
        this.pewitness3 = pewitness3;
    }

    public void setPediagnose3(String pediagnose3) {
        this.pediagnose3 = pediagnose3;
    }

    public void setPecompensationfiled3(String pecompensationfiled3) {
        this.pecompensationfiled3 = pecompensationfiled3;
    }

    public void setPecompensationfileddate3(Date pecompensationfileddate3) {
        this.pecompensationfileddate3 = pecompensationfileddate3;
    }

    public void setPebenefit3(String pebenefit3) {
        this.pebenefit3 = pebenefit3;
    }

    /**
     * Immunization slot 1 setters, four per slot across twelve slots, 48 setters in all.
     */
    public void setPeimmtype1(String peimmtype1) {
        this.peimmtype1 = peimmtype1;
    }

    public void setPeimmmandated1(String peimmmandated1) {
        this.peimmmandated1 = peimmmandated1;
    }

    /**
     * Immunization date setters keep the caller's Date object and accept null.
     */
    public void setPeimmdate1(Date peimmdate1) {
        this.peimmdate1 = peimmdate1;
    }

    public void setPeimmstatus1(String peimmstatus1) {
        this.peimmstatus1 = peimmstatus1;
    }

    public void setPeimmtype2(String peimmtype2) {
        this.peimmtype2 = peimmtype2;
    }

    public void setPeimmmandated2(String peimmmandated2) {
        this.peimmmandated2 = peimmmandated2;
    }

    public void setPeimmdate2(Date peimmdate2) {
        this.peimmdate2 = peimmdate2;
    }

    public void setPeimmstatus2(String peimmstatus2) {
        this.peimmstatus2 = peimmstatus2;
    }

    public void setPeimmtype3(String peimmtype3) {
        this.peimmtype3 = peimmtype3;
    }

    public void setPeimmmandated3(String peimmmandated3) {
        this.peimmmandated3 = peimmmandated3;
    }

    public void setPeimmdate3(Date peimmdate3) {
        this.peimmdate3 = peimmdate3;
    }

    public void setPeimmstatus3(String peimmstatus3) {
        this.peimmstatus3 = peimmstatus3;
    }

    public void setPeimmtype4(String peimmtype4) {
        this.peimmtype4 = peimmtype4;
    }

    public void setPeimmmandated4(String peimmmandated4) {
        this.peimmmandated4 = peimmmandated4;
    }

    public void setPeimmdate4(Date peimmdate4) {
        this.peimmdate4 = peimmdate4;
    }

    public void setPeimmstatus4(String peimmstatus4) {
        this.peimmstatus4 = peimmstatus4;
    }

    public void setPeimmtype5(String peimmtype5) {
        this.peimmtype5 = peimmtype5;
    }

    public void setPeimmmandated5(String peimmmandated5) {
        this.peimmmandated5 = peimmmandated5;
    }

    public void setPeimmdate5(Date peimmdate5) {
        this.peimmdate5 = peimmdate5;
    }

    public void setPeimmstatus5(String peimmstatus5) {
        this.peimmstatus5 = peimmstatus5;
    }

    public void setPeimmtype6(String peimmtype6) {
        this.peimmtype6 = peimmtype6;
    }

    public void setPeimmmandated6(String peimmmandated6) {
        this.peimmmandated6 = peimmmandated6;
    }

    public void setPeimmdate6(Date peimmdate6) {
        this.peimmdate6 = peimmdate6;
    }

    public void setPeimmstatus6(String peimmstatus6) {
        this.peimmstatus6 = peimmstatus6;
    }

    public void setPeimmtype7(String peimmtype7) {
        this.peimmtype7 = peimmtype7;
    }

    public void setPeimmmandated7(String peimmmandated7) {
        this.peimmmandated7 = peimmmandated7;
    }

    public void setPeimmdate7(Date peimmdate7) {
        this.peimmdate7 = peimmdate7;
    }

    public void setPeimmstatus7(String peimmstatus7) {
        this.peimmstatus7 = peimmstatus7;
    }

    public void setPeimmtype8(String peimmtype8) {
        this.peimmtype8 = peimmtype8;
    }

    public void setPeimmmandated8(String peimmmandated8) {
        this.peimmmandated8 = peimmmandated8;
    }

    public void setPeimmdate8(Date peimmdate8) {
        this.peimmdate8 = peimmdate8;
    }

    public void setPeimmstatus8(String peimmstatus8) {
        this.peimmstatus8 = peimmstatus8;
    }

    public void setPeimmtype9(String peimmtype9) {
        this.peimmtype9 = peimmtype9;
    }

    public void setPeimmmandated9(String peimmmandated9) {
        this.peimmmandated9 = peimmmandated9;
    }

    public void setPeimmdate9(Date peimmdate9) {
        this.peimmdate9 = peimmdate9;
    }

    public void setPeimmstatus9(String peimmstatus9) {
        this.peimmstatus9 = peimmstatus9;
    }

    /**
     * From slot 10 the slot number has two digits; setPeimmtype10 writes slot 10, not slot 1.
     */
    public void setPeimmtype10(String peimmtype10) {
        this.peimmtype10 = peimmtype10;
    }

    public void setPeimmmandated10(String peimmmandated10) {
        this.peimmmandated10 = peimmmandated10;
    }

    public void setPeimmdate10(Date peimmdate10) {
        this.peimmdate10 = peimmdate10;
    }

    public void setPeimmstatus10(String peimmstatus10) {
        this.peimmstatus10 = peimmstatus10;
    }

    public void setPeimmtype11(String peimmtype11) {
        this.peimmtype11 = peimmtype11;
    }

    public void setPeimmmandated11(String peimmmandated11) {
        this.peimmmandated11 = peimmmandated11;
    }

    public void setPeimmdate11(Date peimmdate11) {
        this.peimmdate11 = peimmdate11;
    }

    public void setPeimmstatus11(String peimmstatus11) {
        this.peimmstatus11 = peimmstatus11;
    }

    /**
     * Slot 12 is the last immunization slot.
     */
    public void setPeimmtype12(String peimmtype12) {
        this.peimmtype12 = peimmtype12;
    }

    public void setPeimmmandated12(String peimmmandated12) {
        this.peimmmandated12 = peimmmandated12;
    }

    public void setPeimmdate12(Date peimmdate12) {
        this.peimmdate12 = peimmdate12;
    }

    public void setPeimmstatus12(String peimmstatus12) {
        this.peimmstatus12 = peimmstatus12;
    }

    /**
     * Exam slot setters for nine slots of type, date and result; result text is stored unparsed.
     */
    public void setPeexamtype1(String peexamtype1) {
        this.peexamtype1 = peexamtype1;
    }

    public void setPeexamdate1(Date peexamdate1) {
        this.peexamdate1 = peexamdate1;
    }

    public void setPeexamresult1(String peexamresult1) {
        this.peexamresult1 = peexamresult1;
    }

    public void setPeexamtype2(String peexamtype2) {
        this.peexamtype2 = peexamtype2;
    }

    public void setPeexamdate2(Date peexamdate2) {
        this.peexamdate2 = peexamdate2;
    }

    public void setPeexamresult2(String peexamresult2) {
        this.peexamresult2 = peexamresult2;
    }

    public void setPeexamtype3(String peexamtype3) {
        this.peexamtype3 = peexamtype3;
    }

    public void setPeexamdate3(Date peexamdate3) {
        this.peexamdate3 = peexamdate3;
    }

    public void setPeexamresult3(String peexamresult3) {
        this.peexamresult3 = peexamresult3;
    }

    public void setPeexamtype4(String peexamtype4) {
        this.peexamtype4 = peexamtype4;
    }

    public void setPeexamdate4(Date peexamdate4) {
        this.peexamdate4 = peexamdate4;
    }

    public void setPeexamresult4(String peexamresult4) {
        this.peexamresult4 = peexamresult4;
    }

    public void setPeexamtype5(String peexamtype5) {
        this.peexamtype5 = peexamtype5;
    }

    public void setPeexamdate5(Date peexamdate5) {
        this.peexamdate5 = peexamdate5;
    }

    public void setPeexamresult5(String peexamresult5) {
        this.peexamresult5 = peexamresult5;
    }

    public void setPeexamtype6(String peexamtype6) {
        this.peexamtype6 = peexamtype6;
    }

    public void setPeexamdate6(Date peexamdate6) {
        this.peexamdate6 = peexamdate6;
    }

    public void setPeexamresult6(String peexamresult6) {
        this.peexamresult6 = peexamresult6;
    }

    public void setPeexamtype7(String peexamtype7) {
        this.peexamtype7 = peexamtype7;
    }

    public void setPeexamdate7(Date peexamdate7) {
        this.peexamdate7 = peexamdate7;
    }

    public void setPeexamresult7(String peexamresult7) {
        this.peexamresult7 = peexamresult7;
    }

    public void setPeexamtype8(String peexamtype8) {
        this.peexamtype8 = peexamtype8;
    }

    public void setPeexamdate8(Date peexamdate8) {
        this.peexamdate8 = peexamdate8;
    }

    public void setPeexamresult8(String peexamresult8) {
        this.peexamresult8 = peexamresult8;
    }

    /**
     * Slot 9 ends the exam group.
     */
    public void setPeexamtype9(String peexamtype9) {
        this.peexamtype9 = peexamtype9;
    }

    public void setPeexamdate9(Date peexamdate9) {
        this.peexamdate9 = peexamdate9;
    }

    public void setPeexamresult9(String peexamresult9) {
        this.peexamresult9 = peexamresult9;
    }

    /**
     * Setters for the singles from peemergencyfactor onward, one value each; none of them updates
     * healthInfo.
     */
    public void setPeemergencyfactor(String peemergencyfactor) {
        this.peemergencyfactor = peemergencyfactor;
    }

    public void setPeotherdata(String peotherdata) {
        this.peotherdata = peotherdata;
    }

    public void setPeinsurancecoverage(String peinsurancecoverage) {
        this.peinsurancecoverage = peinsurancecoverage;
    }

    public void setPehealthcareplan(String pehealthcareplan) {
        this.pehealthcareplan = pehealthcareplan;
    }

    public void setPevalidlife(String pevalidlife) {
        this.pevalidlife = pevalidlife;
    }

    public void setPehospitalpref(String pehospitalpref) {
        this.pehospitalpref = pehospitalpref;
    }

    public void setPemedwaiver(String pemedwaiver) {
        this.pemedwaiver = pemedwaiver;
    }

    public void setPeotherhealthinfo(String peotherhealthinfo) {
        this.peotherhealthinfo = peotherhealthinfo;
    }

    /**
     * Comment setters for independent Strings; setting one leaves the others unchanged.
     */
    public void setPecomment(String pecomment) {
        this.pecomment = pecomment;
    }

    public void setPerelconsideration(String perelconsideration) {
        this.perelconsideration = perelconsideration;
    }

    public void setPespecreq(String pespecreq) {
        this.pespecreq = pespecreq;
    }

    /**
     * Address comment setters pair with the address slot of the same number; setPeaddrcomment6
     * annotates slot 6 and does not touch its fields.
     */
    public void setPeaddrcomment1(String peaddrcomment1) {
        this.peaddrcomment1 = peaddrcomment1;
    }

    public void setPeaddrcomment2(String peaddrcomment2) {
        this.peaddrcomment2 = peaddrcomment2;
    }

    public void setPeaddrcomment3(String peaddrcomment3) {
        this.peaddrcomment3 = peaddrcomment3;
    }

    public void setPeaddrcomment4(String peaddrcomment4) {
        this.peaddrcomment4 = peaddrcomment4;
    }

    public void setPeaddrcomment5(String peaddrcomment5) {
        this.peaddrcomment5 = peaddrcomment5;
    }

    public void setPeaddrcomment6(String peaddrcomment6) {
        this.peaddrcomment6 = peaddrcomment6;
    }

    public void setPeaddrcomment7(String peaddrcomment7) {
        this.peaddrcomment7 = peaddrcomment7;
    }

    public void setPeaddrcomment8(String peaddrcomment8) {
        this.peaddrcomment8 = peaddrcomment8;
    }

    /**
     * Communication comment setters pair with the number slot of the same number.
     */
    public void setPecommucomment1(String pecommucomment1) {
        this.pecommucomment1 = pecommucomment1;
    }

    public void setPecommucomment2(String pecommucomment2) {
        this.pecommucomment2 = pecommucomment2;
    }

    public void setPecommucomment3(String pecommucomment3) {
        this.pecommucomment3 = pecommucomment3;
    }

    public void setPecommucomment4(String pecommucomment4) {
        this.pecommucomment4 = pecommucomment4;
    }

    public void setPecommucomment5(String pecommucomment5) {
        this.pecommucomment5 = pecommucomment5;
    }

    public void setPecommucomment6(String pecommucomment6) {
        this.pecommucomment6 = pecommucomment6;
    }

    public void setPecommucomment7(String pecommucomment7) {
        this.pecommucomment7 = pecommucomment7;
    }

    public void setPecommucomment8(String pecommucomment8) {
        this.pecommucomment8 = pecommucomment8;
    }

    /**
     * Certificate text setters; pecertno has its own setter near the top of the class.
     */
    public void setPecerttype(String pecerttype) {
        this.pecerttype = pecerttype;
    }

    public void setPecertsuffix(String pecertsuffix) {
        this.pecertsuffix = pecertsuffix;
    }

    public void setPecertexcept(String pecertexcept) {
        this.pecertexcept = pecertexcept;
    }

    /**
     * Three similarly named setters write three different fields; setPeleave is not related to
     * setPeleavedate.
     */
    public void setPeretire(String peretire) {
        this.peretire = peretire;
    }

    public void setPeretiree(String peretiree) {
        this.peretiree = peretiree;
    }

    public void setPeleave(String peleave) {
        this.peleave = peleave;
    }

    public void setPecertarea(String pecertarea) {
        this.pecertarea = pecertarea;
    }

    /**
     * Certificate date setters store references; null clears a date.
     */
    public void setPecertissue(Date pecertissue) {
        this.pecertissue = pecertissue;
    }

    public void setPecertvalid(Date pecertvalid) {
        this.pecertvalid = pecertvalid;
    }

    public void setPecertfrom(Date pecertfrom) {
        this.pecertfrom = pecertfrom;
    }

    public void setPejobclass(String pejobclass) {
        this.pejobclass = pejobclass;
    }

    /**
     * Sub slot setters for five slots of area, location and date.
     */
    public void setPesubarea1(String pesubarea1) {
        this.pesubarea1 = pesubarea1;
    }

    public void setPesubloc1(String pesubloc1) {
        this.pesubloc1 = pesubloc1;
    }

    public void setPesubdate1(Date pesubdate1) {
        this.pesubdate1 = pesubdate1;
    }

    public void setPesubarea2(String pesubarea2) {
        this.pesubarea2 = pesubarea2;
    }

    public void setPesubloc2(String pesubloc2) {
        this.pesubloc2 = pesubloc2;
    }

    public void setPesubdate2(Date pesubdate2) {
        this.pesubdate2 = pesubdate2;
    }

    public void setPesubarea3(String pesubarea3) {
        this.pesubarea3 = pesubarea3;
    }

    public void setPesubloc3(String pesubloc3) {
        this.pesubloc3 = pesubloc3;
    }

    public void setPesubdate3(Date pesubdate3) {
        this.pesubdate3 = pesubdate3;
    }

    public void setPesubarea4(String pesubarea4) {
        this.pesubarea4 = pesubarea4;
    }

    public void setPesubloc4(String pesubloc4) {
        this.pesubloc4 = pesubloc4;
    }

    public void setPesubdate4(Date pesubdate4) {
        this.pesubdate4 = pesubdate4;
    }

    public void setPesubarea5(String pesubarea5) {
        this.pesubarea5 = pesubarea5;
    }

    public void setPesubloc5(String pesubloc5) {
        this.pesubloc5 = pesubloc5;
    }

    public void setPesubdate5(Date pesubdate5) {
        this.pesubdate5 = pesubdate5;
    }

    /**
     * The three ppst date setters; the first name carries no 1.
     */
    public void setPeppstdate(Date peppstdate) {
        this.peppstdate = peppstdate;
    }

    public void setPeppstdate2(Date peppstdate2) {
        this.peppstdate2 = peppstdate2;
    }

    public void setPeppstdate3(Date peppstdate3) {
        this.peppstdate3 = peppstdate3;
    }

    /**
     * Result setters in plain and c pairs, one value each whichever date applies.
     */
    public void setPeppstread(String peppstread) {
        this.peppstread = peppstread;
    }

    public void setPeppstreadc(String peppstreadc) {
        this.peppstreadc = peppstreadc;
    }

    public void setPeppstwrite(String peppstwrite) {
        this.peppstwrite = peppstwrite;
    }

    public void setPeppstwritec(String peppstwritec) {
        this.peppstwritec = peppstwritec;
    }

    public void setPeppstmath(String peppstmath) {
        this.peppstmath = peppstmath;
    }

    public void setPeppstmathc(String peppstmathc) {
        this.peppstmathc = peppstmathc;
    }

    /**
     * Prax slot setters for five slots of five. Score and pass take Strings, so numbers must be
     * converted by the caller.
     */
    public void setPepraxdate1(Date pepraxdate1) {
        this.pepraxdate1 = pepraxdate1;
    }

    public void setPepraxcode1(String pepraxcode1) {
        this.pepraxcode1 = pepraxcode1;
    }

    public void setPepraxname1(String pepraxname1) {
        this.pepraxname1 = pepraxname1;
    }

    public void setPepraxpass1(String pepraxpass1) {
        this.pepraxpass1 = pepraxpass1;
    }

    public void setPepraxscore1(String pepraxscore1) {
        this.pepraxscore1 = pepraxscore1;
    }

    public void setPepraxdate2(Date pepraxdate2) {
        this.pepraxdate2 = pepraxdate2;
    }

    public void setPepraxcode2(String pepraxcode2) {
        this.pepraxcode2 = pepraxcode2;
    }

    public void setPepraxname2(String pepraxname2) {
        this.pepraxname2 = pepraxname2;
    }

    public void setPepraxpass2(String pepraxpass2) {
        this.pepraxpass2 = pepraxpass2;
    }

    public void setPepraxscore2(String pepraxscore2) {
        this.pepraxscore2 = pepraxscore2;
    }

    public void setPepraxdate3(Date pepraxdate3) {
        this.pepraxdate3 = pepraxdate3;
    }

    public void setPepraxcode3(String pepraxcode3) {
        this.pepraxcode3 = pepraxcode3;
    }

    public void setPepraxname3(String pepraxname3) {
        this.pepraxname3 = pepraxname3;
    }

    public void setPepraxpass3(String pepraxpass3) {
        this.pepraxpass3 = pepraxpass3;
    }

    public void setPepraxscore3(String pepraxscore3) {
        this.pepraxscore3 = pepraxscore3;
    }

    public void setPepraxdate4(Date pepraxdate4) {
        this.pepraxdate4 = pepraxdate4;
    }

    public void setPepraxcode4(String pepraxcode4) {
        this.pepraxcode4 = pepraxcode4;
    }

    public void setPepraxname4(String pepraxname4) {
        this.pepraxname4 = pepraxname4;
    }

    public void setPepraxpass4(String pepraxpass4) {
        this.pepraxpass4 = pepraxpass4;
    }

    public void setPepraxscore4(String pepraxscore4) {
        this.pepraxscore4 = pepraxscore4;
    }

    public void setPepraxdate5(Date pepraxdate5) {
        this.pepraxdate5 = pepraxdate5;
    }

    public void setPepraxcode5(String pepraxcode5) {
        this.pepraxcode5 = pepraxcode5;
    }

    public void setPepraxname5(String pepraxname5) {
        this.pepraxname5 = pepraxname5;
    }

    public void setPepraxpass5(String pepraxpass5) {
        this.pepraxpass5 = pepraxpass5;
    }

    public void setPepraxscore5(String pepraxscore5) {
        this.pepraxscore5 = pepraxscore5;
    }

    /**
     * Nte slot setters; setPeprofknow n belongs to nte slot n despite lacking nte in its name.
     */
    public void setPentedate1(Date pentedate1) {
        this.pentedate1 = pentedate1;
    }

    public void setPeprofknow1(String peprofknow1) {
        this.peprofknow1 = peprofknow1;
    }

    public void setPentecomm1(String pentecomm1) {
        this.pentecomm1 = pentecomm1;
    }

    public void setPentespec1(String pentespec1) {
        this.pentespec1 = pentespec1;
    }

    public void setPentespecarea1(String pentespecarea1) {
        this.pentespecarea1 = pentespecarea1;
    }

    public void setPentedate2(Date pentedate2) {
        this.pentedate2 = pentedate2;
    }

    public void setPeprofknow2(String peprofknow2) {
        this.peprofknow2 = peprofknow2;
    }

    public void setPentecomm2(String pentecomm2) {
        this.pentecomm2 = pentecomm2;
    }

    public void setPentespec2(String pentespec2) {
        this.pentespec2 = pentespec2;
    }

    public void setPentespecarea2(String pentespecarea2) {
        this.pentespecarea2 = pentespecarea2;
    }

    public void setPentedate3(Date pentedate3) {
        this.pentedate3 = pentedate3;
    }

    public void setPeprofknow3(String peprofknow3) {
        this.peprofknow3 = peprofknow3;
    }

    public void setPentecomm3(String pentecomm3) {
        this.pentecomm3 = pentecomm3;
    }

    public void setPentespec3(String pentespec3) {
        this.pentespec3 = pentespec3;
    }

    public void setPentespecarea3(String pentespecarea3) {
        this.pentespecarea3 = pentespecarea3;
    }

    public void setPentedate4(Date pentedate4) {
        this.pentedate4 = pentedate4;
    }

    public void setPeprofknow4(String peprofknow4) {
        this.peprofknow4 = peprofknow4;
    }

    public void setPentecomm4(String pentecomm4) {
        this.pentecomm4 = pentecomm4;
    }

    public void setPentespec4(String pentespec4) {
        this.pentespec4 = pentespec4;
    }

    public void setPentespecarea4(String pentespecarea4) {
        this.pentespecarea4 = pentespecarea4;
    }

    public void setPentedate5(Date pentedate5) {
        this.pentedate5 = pentedate5;
    }

    public void setPeprofknow5(String peprofknow5) {
        this.peprofknow5 = peprofknow5;
    }

    public void setPentecomm5(String pentecomm5) {
        this.pentecomm5 = pentecomm5;
    }

    public void setPentespec5(String pentespec5) {
        this.pentespec5 = pentespec5;
    }

    public void setPentespecarea5(String pentespecarea5) {
        this.pentespecarea5 = pentespecarea5;
    }

    public void setPeeeoc(String peeeoc) {
        this.peeeoc = peeeoc;
    }

    /**
     * Area and how setters pair by number across fourteen slots.
     */
    public void setPehqarea1(String pehqarea1) {
        this.pehqarea1 = pehqarea1;
    }

    public void setPehqhow1(String pehqhow1) {
        this.pehqhow1 = pehqhow1;
    }

    public void setPehqarea2(String pehqarea2) {
        this.pehqarea2 = pehqarea2;
    }

    public void setPehqhow2(String pehqhow2) {
        this.pehqhow2 = pehqhow2;
    }

    public void setPehqarea3(String pehqarea3) {
        this.pehqarea3 = pehqarea3;
    }

    public void setPehqhow3(String pehqhow3) {
        this.pehqhow3 = pehqhow3;
    }

    public void setPehqarea4(String pehqarea4) {
        this.pehqarea4 = pehqarea4;
    }

    public void setPehqhow4(String pehqhow4) {
        this.pehqhow4 = pehqhow4;
    }

    public void setPehqarea5(String pehqarea5) {
        this.pehqarea5 = pehqarea5;
    }

    public void setPehqhow5(String pehqhow5) {
        this.pehqhow5 = pehqhow5;
    }

    public void setPehqarea6(String pehqarea6) {
        this.pehqarea6 = pehqarea6;
    }

    public void setPehqhow6(String pehqhow6) {
        this.pehqhow6 = pehqhow6;
    }

    public void setPehqarea7(String pehqarea7) {
        this.pehqarea7 = pehqarea7;
    }

    public void setPehqhow7(String pehqhow7) {
        this.pehqhow7 = pehqhow7;
    }

    public void setPehqarea8(String pehqarea8) {
        this.pehqarea8 = pehqarea8;
    }

    public void setPehqhow8(String pehqhow8) {
        this.pehqhow8 = pehqhow8;
    }

    public void setPehqarea9(String pehqarea9) {
        this.pehqarea9 = pehqarea9;
    }

    public void setPehqhow9(String pehqhow9) {
        this.pehqhow9 = pehqhow9;
    }

    /**
     * From pair 10 the numbers have two digits; setPehqarea10 writes pair 10.
     */
    public void setPehqarea10(String pehqarea10) {
        this.pehqarea10 = pehqarea10;
    }

    public void setPehqhow10(String pehqhow10) {
        this.pehqhow10 = pehqhow10;
    }

    public void setPehqarea11(String pehqarea11) {
        this.pehqarea11 = pehqarea11;
    }

    public void setPehqhow11(String pehqhow11) {
        this.pehqhow11 = pehqhow11;
    }

    public void setPehqarea12(String pehqarea12) {
        this.pehqarea12 = pehqarea12;
    }

    public void setPehqhow12(String pehqhow12) {
        this.pehqhow12 = pehqhow12;
    }

    public void setPehqarea13(String pehqarea13) {
        this.pehqarea13 = pehqarea13;
    }

    public void setPehqhow13(String pehqhow13) {
        this.pehqhow13 = pehqhow13;
    }

    /**
     * Pair 14 is the last.
     */
    public void setPehqarea14(String pehqarea14) {
        this.pehqarea14 = pehqarea14;
    }

    public void setPehqhow14(String pehqhow14) {
        this.pehqhow14 = pehqhow14;
    }

    /**
     * The hire date has no text twin, so this setter is its only entry point.
     */
    public void setPehiredate(Date pehiredate) {
        this.pehiredate = pehiredate;
    }

    /**
     * Sets only the text; peleavedate is unaffected.
     */
    public void setFormatSeparationDate(String formatSeparationDate) {
        this.formatSeparationDate = formatSeparationDate;
    }

    public void setPeleavereason(String peleavereason) {
        this.peleavereason = peleavereason;
    }

    public void setPeleavecomment(String peleavecomment) {
        this.peleavecomment = peleavecomment;
    }

    public void setPeemployeestatuscode(String peemployeestatuscode) {
        this.peemployeestatuscode = peemployeestatuscode;
    }

    /**
     * pedl text setters for type, number and, below, state.
     */
    public void setPedltype(String pedltype) {
        this.pedltype = pedltype;
    }

    public void setPedlnumber(String pedlnumber) {
        this.pedlnumber = pedlnumber;
    }

    /**
     * Sets only the Date; formatDriverExpirDate keeps its old text.
     */
    public void setPedlexpirationdate(Date pedlexpirationdate) {
        this.pedlexpirationdate = pedlexpirationdate;
    }

    /**
     * Sets only the text; pedlexpirationdate is not derived from it.
     */
    public void setFormatDriverExpirDate(String formatDriverExpirDate) {
        this.formatDriverExpirDate = formatDriverExpirDate;
    }

    public void setPedlstate(String pedlstate) {
        this.pedlstate = pedlstate;
    }

    public void setPenpinumber(String penpinumber) {
        this.penpinumber = penpinumber;
    }

    /**
     * Change audit setters take Strings, including the timestamp, stored as formatted by the
     * caller.
     */
    public void setPechangewhotext(String pechangewhotext) {
        this.pechangewhotext = pechangewhotext;
    }

    public void setPechangedatetimestamp(String pechangedatetimestamp) {
        this.pechangedatetimestamp = pechangedatetimestamp;
    }

    public void setPechangeversiontext(String pechangeversiontext) {
        this.pechangeversiontext = pechangeversiontext;
    }

    public void setPechangeiptext(String pechangeiptext) {
        this.pechangeiptext = pechangeiptext;
    }

    /**
     * Create audit setters, independent of the change set.
     */
    public void setPecreatewhotext(String pecreatewhotext) {
        this.pecreatewhotext = pecreatewhotext;
    }

    public void setPecreatedatetimestamp(String pecreatedatetimestamp) {
        this.pecreatedatetimestamp = pecreatedatetimestamp;
    }

    public void setPecreateversiontext(String pecreateversiontext) {
        this.pecreateversiontext = pecreateversiontext;
    }

    public void setPecreateiptext(String pecreateiptext) {
        this.pecreateiptext = pecreateiptext;
    }

    public void setPevacantid(String pevacantid) {
        this.pevacantid = pevacantid;
    }

    /**
     * Summary text setters; none of them rebuilds or reads the slot fields they summarise.
     */
    public void setRaceInfo(String raceInfo) {
        this.raceInfo = raceInfo;
    }

    public void setHighlyQualifiedInfo(String highlyQualifiedInfo) {
        this.highlyQualifiedInfo = highlyQualifiedInfo;
    }

    public void setImmunizationsInfo(String immunizationsInfo) {
        this.immunizationsInfo = immunizationsInfo;
    }

    public void setInjuryInfo(String injuryInfo) {
        this.injuryInfo = injuryInfo;
    }

    public void setMilitaryInfo(String militaryInfo) {
        this.militaryInfo = militaryInfo;
    }

    public void setNtePraxisInfo(String ntePraxisInfo) {
        this.ntePraxisInfo = ntePraxisInfo;
    }

    public void setSubstituteInfo(String substituteInfo) {
        this.substituteInfo = substituteInfo;
    }

    public void setAddressInfo(String addressInfo) {
        this.addressInfo = addressInfo;
    }

    public void setCommunicationNumInfo(String communicationNumInfo) {
        this.communicationNumInfo = communicationNumInfo;
    }

    public void setEmailInfo(String emailInfo) {
        this.emailInfo = emailInfo;
    }

    public void setHealthInfo(String healthInfo) {
        this.healthInfo = healthInfo;
    }

    /**
     * Vector setters keep the caller's Vector itself, so later adds or removes by the caller
     * change this record's list. Null returns the list to its unset state.
     */
    public void setAddressList(Vector addressList) {
        this.addressList = addressList;
    }

    public void setCommunicationList(Vector communicationList) {
        this.communicationList = communicationList;
    }

    public void setEmailList(Vector emailList) {
        this.emailList = emailList;
    }

    public void setEmergencyContactList(Vector emergencyContactList) {
        this.emergencyContactList = emergencyContactList;
    }

    public void setImmunizationList(Vector immunizationList) {
        this.immunizationList = immunizationList;
    }

    public void setInjuryList(Vector injuryList) {
        this.injuryList = injuryList;
    }

    public void setMedExamList(Vector medExamList) {
        this.medExamList = medExamList;
    }

    /**
     * Under JavaBeans naming the property here is NTEList, because a name whose first two letters
     * are capitals keeps its case; tools binding by property name need that spelling.
     */
    public void setNTEList(Vector nTEList) {
        this.nTEList = nTEList;
    }

    /**
     * The same rule makes the bean property name PRAXISList.
     */
    public void setPRAXISList(Vector pRAXISList) {
        this.pRAXISList = pRAXISList;
    }

    /**
     * The lowercase p after set makes the bean property pepayrollid, matching the field.
     */
    public void setpepayrollid(String pepayrollid) {
        this.pepayrollid = pepayrollid;
    }

    public void setPepepid(String pepepid) {
        this.pepepid = pepepid;
    }

    public void setPeInterfaceID(String peInterfaceID) {
        this.peInterfaceID = peInterfaceID;
    }
}
