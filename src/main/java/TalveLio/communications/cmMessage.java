/*
 * Holds one message row read from a JDBC ResultSet, with most text columns passed through
 * StringUtil.scrub and three flag columns read as booleans. The row constructor loads every field
 * first, then checks whether the message text begins with "<message>". If it does, it parses that
 * text as XML, keeps the opening, body and close attribute values, and replaces the message with
 * their joined text. getXML builds the same XML shape again from those three parts, and the three
 * setters remove double quotes so the values fit inside its quoted attributes.
 */
package TalveLio.communications;

import TalveLio.misc.StringUtil;

import java.io.StringReader;
import java.sql.ResultSet;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class cmMessage
  {
    private String district;
    private String school;
    private String year;
    private String sidno;
    private String name;
    private String arena;
    private String code;
    private String phone;
    private String callerid;
    private String email;
    private String language;
    private String subject;
    private String message;
    private String recdate;
    private String sentdate;
    private String status;
    private String username;
    private String localhost;
    private String callstatus;
    private String calltime;
    private String calldate;
    private String createdatetime;
    private String staffno;
    private String opening;
    private String body;
    private String close;
    private String voiceID;
    private String uuid;
    private String timestop;
    private String voiceuuid;
    private String recnum;
    private String table;
    private String tablerecnum;
    private String campaignuuid;
    private String messuuid;
    private String lang;
    private Boolean voice;
    private Boolean single;
    private Boolean sms;
    private Boolean emergency;
    private boolean isXML = false;
    
    
    /**
     * The order matters: loadMessage must fill message before determineXML reads it, and
     * loadXMLValues then overwrites message. If loadMessage throws IllegalStateException, no
     * object is built.
     */
    public cmMessage(ResultSet rs) {
        loadMessage(rs);
        this.isXML = determineXML(this.message);
        if (this.isXML) {
            loadXMLValues();
        }
    }


    /**
     * Leaves every field null and isXML false, so isSMS and isEmergency, which unbox Boolean
     * fields, throw NullPointerException until those fields are set.
     */
    public cmMessage() {
    }
    
        /**
         * Reads every column by its label, so the query must select all of them. Any SQLException,
         * such as a missing label, is logged and then rethrown wrapped in IllegalStateException.
         */
        private void loadMessage(ResultSet rs) {
        try
        {
            district = StringUtil.scrub(rs.getString("smdistrict"));
            school = StringUtil.scrub(rs.getString("smschool"));
            year = StringUtil.scrub(rs.getString("smyear"));
            sidno = StringUtil.scrub(rs.getString("smsidno"));
            name = StringUtil.scrub(rs.getString("smname"));
            arena = StringUtil.scrub(rs.getString("smarena"));
            code = StringUtil.scrub(rs.getString("smcode"));
            phone = StringUtil.scrub(rs.getString("smphone"));
            callerid = StringUtil.scrub(rs.getString("smcallerid"));
            email = StringUtil.scrub(rs.getString("smemail"));
            language = StringUtil.scrub(rs.getString("smlanguage"));
            subject = StringUtil.scrub(rs.getString("smsubject"));
            // Reads the column twice and is not scrubbed like the others. Each "&" becomes "and"
            // because a bare ampersand starts an XML entity reference and would make the parse in
            // loadXMLValues fail. For example, "A & B" becomes "A and B". A null column stays
            // null, so determineXML returns false for it.
            message = rs.getString("smmessage") == null ? null : rs.getString("smmessage").replace("&", "and");
            recdate = StringUtil.scrub(rs.getString("smrecdate"));
            sentdate = StringUtil.scrub(rs.getString("smsentdate"));
            status = StringUtil.scrub(rs.getString("smstatus"));
            username = StringUtil.scrub(rs.getString("smusername"));
            localhost = StringUtil.scrub(rs.getString("smlocalhost"));
            callstatus = StringUtil.scrub(rs.getString("smcallstatus"));
            calltime = StringUtil.scrub(rs.getString("smcalltime"));
            calldate = StringUtil.scrub(rs.getString("smcalldate"));
            createdatetime = StringUtil.scrub(rs.getString("smcreatedatetime"));
            staffno = StringUtil.scrub(rs.getString("smstaffno"));
            // JDBC getBoolean returns false for SQL NULL, so after a row load voice, single, sms
            // and emergency are never null.
            voice = rs.getBoolean("smvoice");
            single = rs.getBoolean("smsinglecall");
            voiceID = StringUtil.scrub(rs.getString("smvoiceid"));
            sms = rs.getBoolean("smsms");
            uuid = StringUtil.scrub(rs.getString("smuuid"));
            timestop = StringUtil.scrub(rs.getString("smtimestop"));
            voiceuuid = StringUtil.scrub(rs.getString("smvoiceuuid"));
            // The only column read without the "sm" prefix.
            recnum = StringUtil.scrub(rs.getString("recnum"));
            table = StringUtil.scrub(rs.getString("smtable"));
            tablerecnum = StringUtil.scrub(rs.getString("smtablerecnum"));
            emergency = rs.getBoolean("smemergency");
            campaignuuid = StringUtil.scrub(rs.getString("smcampaignuuid"));
            messuuid = StringUtil.scrub(rs.getString("smmessuuid"));
            lang = StringUtil.scrub(rs.getString("smlang"));
            
        }

        catch(Exception e) {
            System.out.println("<ERROR> class = Message <output> " + e.getMessage());
            e.printStackTrace();
            throw new IllegalStateException("Message row could not be loaded", e);
        }
    }    

    public String getArena() {
        return arena;
    }

    public String getUuid() {
        return uuid;
    }
    
    public String getCalldate() {
        return calldate;
    }

    public String getCallstatus() {
        return callstatus;
    }

    public String getCalltime() {
        return calltime;
    }

    public Boolean getSingle() {
        return single;
    }

    public String getCode() {
        return code;
    }

    public String getCreatedatetime() {
        return createdatetime;
    }

    public String getDistrict() {
        return district;
    }

    public String getEmail() {
        return email;
    }

    public String getLanguage() {
        return language;
    }

    public String getLocalhost() {
        return localhost;
    }

    public String getSubject() {
        return subject;
    }

    public String getMessage() {
        return message;
    }

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    public String getCallerID() {
        return callerid;
    }

    public String getRecdate() {
        return recdate;
    }

    public String getSchool() {
        return school;
    }

    public String getSentdate() {
        return sentdate;
    }

    public String getSidno() {
        return sidno;
    }

    public String getStaffno() {
        return staffno;
    }

    public String getStatus() {
        return status;
    }

    public String getUsername() {
        return username;
    }

    public String getYear() {
        return year;
    }

    public String getBody() {
        return body;
    }

    public String getClose() {
        return close;
    }

    /**
     * Returns the same flag as isIsXML.
     */
    public boolean isXML() {
        return isXML;
    }

    public String getOpening() {
        return opening;
    }
    
    public boolean isIsXML() {
        return isXML;
    }
    
    public String getVoiceID() {
        return this.voiceID;
    }
    
    public Boolean getVoice() {
        return this.voice;
    }
    
    public Boolean getSms() {
        return this.sms;
    }
    
    public String getTimestop() {
        return this.timestop;
    }
    
    public String getVoiceUuid() {
        return this.voiceuuid;
    }
    
    public String getRecnum() {
        return this.recnum;
    }
        
    /**
     * recnum is the only row-loaded field with a setter, so callers can replace it after loading.
     */
    public void setRecnum(String recnum) {
        this.recnum = recnum;
    }
    
    /**
     * Unboxes sms, so it throws NullPointerException on an object built with the no-argument
     * constructor.
     */
    public boolean isSMS() {
        return this.sms;
    }
    
    public String getTable() {
        return this.table;
    }
    
    public String getTableRecnum() {
        return this.tablerecnum;                
    }
    
    public boolean isEmergency() {
        return this.emergency;
    }
    
    public String getCampaignUuid() {
        return this.campaignuuid;
    }
    
    public String getMessUuid() {
        return this.messuuid;
    }
    
    public String getLang() {
        return this.lang;
    }
    
    public void setBody(String body) {
        // Double quotes are removed because getXML puts this value inside a double-quoted
        // attribute, where a quote would end the attribute early. For example, Say "hi" is stored
        // as Say hi. A null argument throws NullPointerException.
        body = body.replace("\"", "");
        this.body = body;
    }

    public void setClose(String close) {
        close = close.replace("\"", "");
        this.close = close;
    }

    public void setOpening(String opening) {
        opening = opening.replace("\"", "");
        this.opening = opening;
    }

    
    /**
     * The match is exact and case-sensitive, so leading whitespace or an XML declaration makes the
     * text count as plain, not XML.
     */
    private boolean determineXML(String msg) {
        if (msg != null && msg.startsWith("<message>")) {
            return true;
        } else {
            return false;
        }
    }
    
    /**
     * A null part becomes an empty attribute. For example, opening "Hi", body null and close "Bye"
     * give <message><opening value = "Hi"/><body value = ""/><close value = "Bye"/></message>. The
     * output starts with the prefix that determineXML looks for.
     */
    public String getXML()
  {
    String msg = "<message>";
    msg = msg + "<opening value = \"" + (this.opening == null ? "" : this.opening) + "\"/>";
    msg = msg + "<body value = \"" + (this.body == null ? "" : this.body) + "\"/>";
    msg = msg + "<close value = \"" + (this.close == null ? "" : this.close) + "\"/>";
    msg = msg + "</message>";

    return (msg);
  }
    
    // Replaces the XML message with the concatenated opening, body and close values
    private void loadXMLValues()
  {
    try
    {
      DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
      DocumentBuilder parser = dbf.newDocumentBuilder();

      // Parses the already ampersand-cleaned message held in the field, not the raw column.
      Document messageDom = parser.parse(new InputSource(new StringReader(this.message)));

      Element element = null;

      NodeList rootNode = messageDom.getElementsByTagName("message"); rootNode.item(0);

      // Uses only the first element of each tag. If a tag is missing, item(0) returns null and the
      // getAttribute call throws, which the catch below handles. A missing value attribute gives
      // an empty string under DOM rules.
      NodeList openNode = messageDom.getElementsByTagName("opening"); element = (Element)openNode.item(0); this.opening = element.getAttribute("value");
      NodeList bodyNode = messageDom.getElementsByTagName("body"); element = (Element)bodyNode.item(0); this.body = element.getAttribute("value");
      NodeList closeNode = messageDom.getElementsByTagName("close"); element = (Element)closeNode.item(0); this.close = element.getAttribute("value");
      // Joins the parts with no separator, so spacing must already be in the parts. For example,
      // "Hi ", "x" and " bye" give "Hi x bye".
      this.message = (this.opening + this.body + this.close);
    } catch (Exception e) {
      // On any failure the message becomes null while isXML stays true, and any parts read before
      // the failure stay set.
      this.message = null; e.printStackTrace();
    }
  }
    
    
}
