/*
 * Holds one row of a message table, read from a ResultSet already positioned on that row, with
 * every column scrubbed to trimmed text. When the message text starts with a <message> tag, it is
 * parsed as XML and the value attributes of its first opening, body and close elements are kept.
 * The constructor runs loading, XML detection and XML parsing in that order, and the fields are
 * then only read through getters.
 */
package TalveLio.communications;

import java.io.StringReader;
import java.sql.ResultSet;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class Message {

   private String district;
   private String school;
   private String year;
   private String sidno;
   private String name;
   private String arena;
   private String code;
   private String phone;
   private String email;
   private String language;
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

   /**
    * True only when the scrubbed message begins exactly with <message>; otherwise opening, body
    * and close stay null.
    */
   private boolean isXML;


   /**
    * constructor
    */
   public Message(ResultSet rs) {
      // Loading must come first because XML detection reads the message field, and loadMessage
      // throws if that field was never set, so determineXML never receives null.
      loadMessage(rs);
      isXML = determineXML(getMessage());
      if(isXML)
         loadXMLValues();
   }


   /**
    *
    *   private method to load a message
    *
    */
   private void loadMessage(ResultSet rs) {
      try {
         district = scrub(rs.getString("smdistrict"));
         school = scrub(rs.getString("smschool"));
         year = scrub(rs.getString("smyear"));
         sidno = scrub(rs.getString("smsidno"));

         name = scrub(rs.getString("smname"));
         arena = scrub(rs.getString("smarena"));
         code = scrub(rs.getString("smcode"));
         phone = scrub(rs.getString("smphone"));
         email = scrub(rs.getString("smemail"));
         language = scrub(rs.getString("smlanguage"));
         message = scrub(rs.getString("smmessage"));
         recdate = scrub(rs.getString("smrecdate"));
         sentdate = scrub(rs.getString("smsentdate"));
         status = scrub(rs.getString("smstatus"));
         username = scrub(rs.getString("smusername"));
         localhost = scrub(rs.getString("smlocalhost"));
         callstatus = scrub(rs.getString("smcallstatus"));
         calltime = scrub(rs.getString("smcalltime"));
         calldate = scrub(rs.getString("smcalldate"));
         createdatetime = scrub(rs.getString("smcreatedatetime"));
         staffno = scrub(rs.getString("smstaffno"));
      }
      catch(Exception e) {
         // A failed column read stops the remaining assignments and leaves those fields null; the
         // failure is rethrown only when it happened at or before the smmessage column.
         System.out.println("<ERROR> class = Message <output> " + e.getMessage());
         e.printStackTrace();
         if(message == null)
            throw new IllegalStateException("Message text could not be loaded", e);
      }
   }


   /**
    *
    *   Simple Getters
    *
    */
   public String getArena() {
      return arena;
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

   public String getMessage() {
      return message;
   }

   public String getName() {
      return name;
   }

   public String getPhone() {
      return phone;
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


   /**
    * private method used to scrub nulls
    *
    */
   private String scrub(String s) {
      // A SQL null and the literal text null both become an empty string, and any other value is
      // trimmed.
      return (s != null && s.equals("null") == false) ? s.trim() : "";
   }


   /**
    *   XML Related details
    *
    */
   public String getBody() {
      return body;
   }

   public String getClose() {
      return close;
   }

   public boolean isIsXML() {
      return isXML;
   }

   public String getOpening() {
      return opening;
   }

   /**
    * Only arena EV combined with code 911 counts as an emergency; both comparisons are exact and
    * case-sensitive.
    */
   public boolean isEmergency() {
      if(arena.equals("EV") && code.equals("911"))
         return true;
      else
         return false;
   }

   /**
    * determine if the message is in XML
    *
    */
   private boolean determineXML(String msg) {
      // Because scrub already trimmed the text, leading whitespace cannot hide the tag, but the
      // check is case-sensitive, and text with an XML declaration before the tag is not treated as
      // XML.
      if(msg.startsWith("<message>"))
         return true;
      else
         return false;
   }


   /**
    * load XML values
    *
    */
   private void loadXMLValues() {
      try {
         DocumentBuilderFactory dbf =   DocumentBuilderFactory.newInstance();
         // no DTDs, so no external entities
         dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
         dbf.setExpandEntityReferences(false);
         DocumentBuilder dbuilder = dbf.newDocumentBuilder();
         // The XML is parsed from the in-memory message string; a document carrying a DOCTYPE is
         // rejected by the feature set above and falls to the catch.
         Document messageDom = dbuilder.parse(new InputSource(new StringReader(this.message)));

         NodeList rootNode = messageDom.getElementsByTagName("message");
         rootNode.item(0);

         NodeList openNode = messageDom.getElementsByTagName("opening");
         // Each part reads the value attribute of the first element with that tag, so <opening
         // value="Hi"/> gives Hi. An absent attribute yields an empty string, while an absent
         // element throws and leaves this part and every later part null.
         opening = ((Element)openNode.item(0)).getAttribute("value");

         NodeList bodyNode = messageDom.getElementsByTagName("body");
         body = ((Element)bodyNode.item(0)).getAttribute("value");

         NodeList closeNode = messageDom.getElementsByTagName("close");
         close = ((Element)closeNode.item(0)).getAttribute("value");
      }
      catch(Exception e) {
         // Parse failures are only printed, so callers must allow for a null opening, body or
         // close even when isXML is true.
         e.printStackTrace();
      }
   }
}
