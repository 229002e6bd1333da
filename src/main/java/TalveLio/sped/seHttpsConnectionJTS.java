/*
 * Posts special-education SIF XML messages to a state web service over HTTPS with
 * client-certificate sockets, then reads the SIF_Ack replies and records each outcome in database
 * tables. beginTransmission is the entry point. In multiple mode it sends the whole XML through
 * getConnection. Otherwise it cuts the XML into single SIF_Message blocks with their message ids
 * and posts each one through sendSIFMessage, or through sendMessageThroughProxy when a proxy is
 * configured. Replies go to parseXML, which splits them on SIF_Ack, pulls fields out with getInfo
 * by index into tagS, and writes success rows or error and warning rows. beginTransmission must
 * run first, because it allocates returnV, which updateTable appends to and getErrors reads.
 */
package TalveLio.sped;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.certReader;
import TalveLio.misc.miscLogFile;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.net.Socket;
import java.net.URL;
import java.net.URLConnection;
import java.security.KeyStore;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;
import java.util.logging.FileHandler;
import java.util.logging.Logger;
import java.util.regex.Pattern;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.protocol.Protocol;
import org.bouncycastle.jce.provider.BouncyCastleProvider;

/**
 * Each instance carries one student's identity, district and target server, plus the error list
 * built during one transmission. Queries and log calls read these fields, so an instance serves
 * one student at a time.
 */
public class seHttpsConnectionJTS {

    private URLConnection conn;
    /**
     * Database link used for every insert, update and delete. Only the full constructor sets it.
     */
    PCLDataLink dlink = null;
    
    /**
     * District code, used to build certificate file names such as "serxml" + district + ".cer" and
     * to match rows in the XML log table.
     */
    private String DistrictS = "";
    /**
     * Refreshed before each message in beginTransmission's single-message loop. parseXML passes
     * timestampS as the date column of every transmit row.
     */
    private Date timestamp;
    private String timestampS;
    /**
     * Student id. It is written into every log, transmit and history query this class runs.
     */
    private String sesidno;
    private String lastname;
    private String firstname;
    /**
     * Formats month/day/year with a 24-hour clock, both for timestampS and for the response date
     * column in specialedtransmit.
     */
    private SimpleDateFormat timestampformatter = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
    private String midname;
    /**
     * Each entry is a five-element Vector: message id, error code, error message, block id and
     * type. Only updateTable adds to it, and only for entries it does not reclassify as warnings.
     */
    private Vector returnV;
    /**
     * Read by getWarnings. beginTransmission allocates it afresh on each call.
     */
    private Vector returnWarningV;
    private java.sql.Connection dbCon;
    public java.sql.Connection con;
    static final int HTTPS_PORT = 443;
    /**
     * Chooses getConnection (send the whole XML at once) over the per-message loop in
     * beginTransmission.
     */
    private boolean multiple;
    private boolean useproxy;
    /**
     * Set from the constructor's last argument. It labels XML log rows PRODUCTION or TESTING.
     */
    private boolean ProductionTransmit = false;
    /**
     * Host and port of the proxy. The port is trimmed and parsed as an int only when the proxy
     * path runs.
     */
    private String proxyhostS;
    private String proxyportS;
    private SSLSocket socket = null;
    /**
     * getConnection assigns these and sendData reads them, so getConnection has to run before
     * sendData builds its request line and Host header.
     */
    private String path = "";
    private String host = "";
    private SSLSocketFactory factory = null;
    
    private static Logger logger;
    private static FileHandler fh;
    /**
     * Host-name prefix chosen in the constructor: "serp" when production is requested, "sert"
     * otherwise. Every URL and Host header is built from it.
     */
    private String server = "";
    /**
     * Tag table addressed by index in parseXML, errorCheck and getInfo. Reordering entries changes
     * which element each lookup reads. Indices 16/17 and 22/23 hold the same SIF_Code pair, read
     * inside the status block and inside the error block respectively. getInfo treats index 6
     * specially so that any Zone attribute value matches.
     */
    private String tagS[] = {"<SIF_Ack>", //0
        "<SIF_Header>", //1
        "<SIF_MsgId>", //2
        "</SIF_MsgId>", //3
        "<SIF_Date>", //4
        "</SIF_Date>", //5
        "<SIF_Time Zone=\"UTC-4:00\">", //6
        "</SIF_Time>", //7
        "<SIF_SourceID>", //8
        "</SIF_SourceID>", //9
        "</SIF_Header>", //10
        "<SIF_OriginalSourceId>", //11
        "</SIF_OriginalSourceId>", //12
        "<SIF_OriginalMsgId>", //13
        "</SIF_OriginalMsgId>", //14
        "<SIF_Status>", //15
        "<SIF_Code>", //16
        "</SIF_Code>", //17
        "</SIF_Status>", //18
        "<SIF_Error>", //19
        "<SIF_Category>", //20
        "</SIF_Category>", //21
        "<SIF_Code>", //22
        "</SIF_Code>", //23
        "<SIF_Desc>", //24
        "</SIF_Desc>", //25
        "<SIF_ExtendedDesc>", //26
        "<SERRequestError>", //27
        "</SERRequestError>", //28
        "<BlockId>", //29
        "</BlockId>", //30
        "<BlockOccurrenceNumber>", //31
        "</BlockOccurrenceNumber>", //32
        "<ErrorCode>", //33
        "</ErrorCode>", //34
        "<ErrorMessage>", //35
        "</ErrorMessage>", //36
        "</SIF_ExtendedDesc>", //37
        "</SIF_Error>", //38
        "</SIF_Ack>", //39
        "<SIF_Data>", //40
        "</SIF_Data>"}; //41
    
    /**
     * Original message id from the last SIF_Ack parsed. Each ack overwrites it, and getmsgIdS
     * returns it.
     */
    private String lastmsgIdS;
    /**
     * Only setFinished and setSuccess change these flags, and nothing in this class resets them to
     * false.
     */
    private boolean ThreadIsFinished = false;
    private boolean ThreadIsSuccess = false;
    /**
     * Holds the same failure text that the send methods return, and is overwritten on each
     * failure.
     */
    private String TransmitMessage = "";
    /**
     * Supplies the user name for every log call and for the XML log insert. Only the full
     * constructor sets it, so paths that log need an instance built that way.
     */
    private secAdd _SA = null;
    /**
     * No code here changes this field, so certificates and the key store are read through
     * certReader rather than from the fixed directory.
     */
    private boolean useResourceCerts = true;
    
    /**
    Public Constructor for the seHttpsConnectionJTS object
     */
    
    public seHttpsConnectionJTS( ) {

    }
    
    /**
     * usesert drives two things: the production flag for log rows and the server prefix. The other
     * arguments are stored for later queries and for the send path.
     */
    public seHttpsConnectionJTS(PCLDataLink DLink,
                                boolean multipleSIFmsgs, 
                                String sidno, 
                                String lname, 
                                String fname, 
                                String mname, 
                                String district,
                                boolean proxy, 
                                String proxyhost,
                                String proxyport,
                                secAdd sa,
                                boolean usesert) {

        multiple = multipleSIFmsgs;
        sesidno = sidno;
        lastname = lname;
        firstname = fname;
        midname = mname;
        DistrictS = district;
        useproxy = proxy;
        proxyhostS = proxyhost;
        proxyportS = proxyport;
        ProductionTransmit = usesert;
        
        // For example, usesert true gives server "serp" and ProductionTransmit true; false gives
        // "sert" and log rows typed TESTING.
        if(usesert)
        {
            server = "serp";
        }
        else
        {
            server = "sert";
        }
        
        _SA = sa;
        dlink = DLink;

    }

    /**
     * Returns an HTML list item describing the failure, or the empty string when nothing failed.
     * Errors from the state come back separately through getErrors. In the single-message loop
     * issueMessage is reassigned for each message, so only the last message's text is returned.
     * With three messages where only the first fails, the result is "".
     */
    public String beginTransmission(String xml) {
        String issueMessage = "";

        // New vectors on every call, so getErrors reports only this transmission.
        returnV = new Vector(1, 1);
        returnWarningV = new Vector(1, 1);

        if (multiple) {
           
            // getConnection returns nothing, so in this mode issueMessage stays "" even when the
            // send fails.
            getConnection(xml);

        } else {
            // Null when the XML contains no SIF_Message start tag. In that case nothing is sent
            // and "" is returned.
            PamsData TransactionPD = getSIFMsgAndIDVector(xml);
            try {
                // first() serves only as an emptiness test. beforeFirst then rewinds so that
                // next() visits the first row as well.
                if(TransactionPD != null && TransactionPD.first())
                {
                    TransactionPD.beforeFirst();
                    while(TransactionPD.next())
                    {
                        timestamp = new Date();
                        timestampS = timestampformatter.format(timestamp);

                        String XMLTransactionS = TransactionPD.getString("xml");
                        String XMLMsgID = TransactionPD.getString("msgid");

                        
                        // The proxy path takes no message id and writes no XML log rows. Only
                        // sendSIFMessage does.
                        if (!useproxy) {
                            issueMessage = sendSIFMessage(XMLTransactionS,XMLMsgID);
                        } else {
                           
                                issueMessage = sendMessageThroughProxy(XMLTransactionS);

                        }
                    }
                }
                
                
            } catch (Exception e) {
                // Reached for failures in row access, and for a non-numeric proxy port, because
                // sendMessageThroughProxy parses the port outside its own try block.
                e.printStackTrace();
                issueMessage = "<li>" + "This transmission to the state could not be completed.  "
                        + "Your changes have been saved, and can be retransmitted "
                        + "at a later time.  Please wait a few minutes before "
                        + "trying to retransmit this record or any other student's record." + "</li>";
            }

        }

        return issueMessage;
    }

    
    /**
     * Constant prefix for log and console lines.
     */
    private String get_Class() {
        return "seHttpsConnectionJTS";
        }
    
    public boolean getThreadDebug()
        {
        return false;
        }
    

    public boolean GetSuccess() {
 
        return ThreadIsSuccess;
    }
    public void setSuccess() {
 
        ThreadIsSuccess = true;
    }
    public boolean GetFinished() {
 
        return ThreadIsFinished;
    }
    public void setFinished() {
 
        ThreadIsFinished = true;
    }


    /**
     * Splits the XML into trimmed SIF_Message strings and returns null when no start tag occurs.
     * Adding 14 to endindex covers the length of "</SIF_Message>", so each piece keeps its closing
     * tag. The start tag is 79 characters long, so advancing position by 54 past its start puts
     * the next search inside the current tag, and that search finds the following message.
     */
    private Vector getSIFMsgVector(String xml) {

        Vector tempV = new Vector(1, 1);
        String siftag = "<SIF_Message xmlns=\"http://www.sifinfo.org/infrastructure/1.x\" Version=\"1.5r1\">";
        String sifendtag = "</SIF_Message>";

        int index = -1;
        int endindex = -1;
        int position = 0;

        if (xml.indexOf(siftag) != -1) {

            while (position < xml.length()) {

                index = xml.indexOf(siftag, position);
                if (index != -1) {
                } else {
                    break;
                }

                endindex = xml.indexOf(sifendtag, index);
                endindex += 14;

                String xmlmessage = xml.substring(index, endindex);
                tempV.add(xmlmessage.trim());
                position = index + 54;
            }
            return tempV;
        } else {
            return null;
        }
    }

    
    /**
     * Builds two-column rows, xml and msgid, one per SIF_Message block. It returns null when no
     * start tag occurs. The loop stops at the first message with no SIF_MsgId, which drops that
     * message and all later ones. If a closing tag is absent, endindex becomes 13 and substring
     * throws. The outer catch logs this, and the rows gathered so far are still returned.
     */
    private PamsData getSIFMsgAndIDVector(String xml) {

        PamsData TransactionPD = new PamsData();
        java.util.Vector header = new java.util.Vector();
        header.addElement("xml");
        header.addElement("msgid");
        
        TransactionPD.set_HEADER(header);
        
        Vector tempV = new Vector(1, 1);
        String siftag = "<SIF_Message xmlns=\"http://www.sifinfo.org/infrastructure/1.x\" Version=\"1.5r1\">";
        String sifendtag = "</SIF_Message>";

        int index = -1;
        int endindex = -1;
        int endlength = sifendtag.length();
        int position = 0;
        
        String MegIDStartTag = "<SIF_MsgId>";
        String MegIDEndTag = "</SIF_MsgId>";
        int MegIDStartTagLength = MegIDStartTag.length();
        int MegIDEndTagLength = MegIDEndTag.length();
        

        if (xml.indexOf(siftag) != -1) 
        {
            try
            {
                while (position < xml.length()) 
                {
                    java.util.Vector row = new java.util.Vector();

                    String msgID = "";
                    index = xml.indexOf(siftag, position);
                    if (index != -1) 
                    {
                    } 
                    else
                    {
                        break;
                    }

                    endindex = xml.indexOf(sifendtag, index);
                    endindex += 14;

                    String xmlmessage = xml.substring(index, endindex);

                    String Copyxmlmessage = xmlmessage;

                    // the message id is searched within this single message
                    int testIDStartIndex = Copyxmlmessage.indexOf(MegIDStartTag);
                    if (testIDStartIndex == -1) 
                    {
                        break;
                    }

                    // Moves past "<SIF_MsgId>" so that the substring starts at the id itself. For
                    // "<SIF_MsgId> A1 </SIF_MsgId>" the row stores "A1" once trimmed.
                    testIDStartIndex += MegIDStartTagLength;

                    // Searching from the id's start means the end tag found belongs to this
                    // message's id.
                    int testIDEndIndex = Copyxmlmessage.indexOf(MegIDEndTag, testIDStartIndex);

                    msgID = Copyxmlmessage.substring(testIDStartIndex, testIDEndIndex);

                    row.add(xmlmessage.trim());
                    row.add(msgID.trim());

                    try
                    {
                        // If adding one row fails, that failure is logged and the loop carries on
                        // with the next message.
                        TransactionPD.addRow(row);
                    }
                    catch(Exception e2)
                    {
                        e2.printStackTrace();
                    }
                    // Same 54-character step as in getSIFMsgVector, landing inside the current
                    // start tag so the next indexOf finds the following message.
                    position = index + 54;

                }
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }
            return TransactionPD;
        } else {
            return null;
        }
    }

    
    /**
     * Posts one message through the configured proxy. The socket factory is built from the
     * district's certificate files. Returns "" when the reply contains the XML declaration, and
     * otherwise returns the generic failure item. Unlike sendSIFMessage, it writes nothing to the
     * XML log table.
     */
    private String sendMessageThroughProxy(String xml)
    {
        String message = "";

        // Security.addProvider has no effect when the provider is already installed, so repeated
        // calls do not stack copies.
        java.security.Security.addProvider(java.security.Security.getProvider("SunJSSE"));
        // A JVM-wide system property: it affects every URL created afterwards in the process, not
        // just this request.
        System.setProperty("java.protocol.handler.pkgs", "com.sun.net.ssl.internal.www.protocol");

        System.out.println(get_Class() + ".sendMessageThroughProxy()" + "-----XML BEING SENT-----");
        System.out.println(get_Class() + ".sendMessageThroughProxy()" + xml);
        System.out.println(get_Class() + ".sendMessageThroughProxy()" + "-----(PROXY) RESPONSE-----");

        HttpClient httpclient = new HttpClient();

        String dist = DistrictS;
        // With district "12" the factory is given "serxml12.cer" and "serxml12.pfx".
        seSSLCertSocketFactory customfactory = new seSSLCertSocketFactory("serxml"+dist+".cer", "serxml"+dist+".pfx", dist);
        Protocol authhttps = new Protocol("https", customfactory, 443);
        // registerProtocol replaces the "https" handler globally in commons-httpclient, so every
        // HttpClient in the JVM uses this district's factory until another registration.
        Protocol.registerProtocol("https", authhttps);
        // parseInt throws on a blank or non-numeric port. This line sits outside the try below, so
        // the exception reaches beginTransmission's catch.
        httpclient.getHostConfiguration().setProxy(proxyhostS,Integer.parseInt(proxyportS.trim()));
        PostMethod httppost = new PostMethod("https://"+server+".doe.louisiana.gov/SerDataImportWS/HttpImport.aspx");
        httppost.setRequestBody(xml);

        // The length counts UTF-8 bytes, matching the declared charset. A two-byte character such
        // as "é" adds 2, not 1.
        httppost.setRequestHeader("Content-Length", xml.getBytes(java.nio.charset.Charset.forName("UTF-8")).length + "");
        httppost.setRequestHeader("Content-Type", "application/xml; charset=\"utf-8\"");
        httppost.setRequestHeader("Host", "" + server + ".doe.louisiana.gov:443");
        httppost.setRequestHeader("Connection", "keep-alive");

        int result = 0;
        String response = "";
        try
        {
            result = httpclient.executeMethod(httppost);
            System.out.println(get_Class() + ".sendMessageThroughProxy():Response status code: " + result);

            response = httppost.getResponseBodyAsString();
            System.out.println(get_Class() + ".sendMessageThroughProxy():Response body: " + response);

            // releaseConnection runs only when executeMethod and reading the body both succeed.
            httppost.releaseConnection();
        }
        catch(Exception e)
        {
            // A network or protocol failure returns at once, and parsing and history cleanup are
            // skipped.
            miscLogFile.log(_SA.getUserName(),get_Class() + ".sendMessageThroughProxy()"," Error trying to send xml through the proxy: " + e.getLocalizedMessage());
            miscLogFile.logStackTrace(_SA.getUserName(),get_Class(),e.getMessage(),e.getStackTrace());
            message = "<li>" + "This transmission to the state could not be completed.  "
                    + "Your changes have been saved, and can be retransmitted "
                    + "at a later time.  Please wait a few minutes before "
                    + "trying to retransmit this record or any other student's record." + "</li>";
            return message;
        }
     try
     {
        
        // isResponseXML needs the exact declaration text. A reply whose declaration carries an
        // encoding attribute would take the failure branch.
        if (isResponseXML(response))
        {
            parseXML(response);
            // Runs after any reply judged to be XML, whether the ack reported errors or not.
            clearDeleteFromHist();
        }
        else
        {
            message = "<li>" + "This transmission to the state could not be completed.  "
                    + "Your changes have been saved, and can be retransmitted "
                    + "at a later time.  Please wait a few minutes before "
                    + "trying to retransmit this record or any other student's record." + "</li>";
            TransmitMessage = message;
        }
     }
     catch(Exception e)
     {
        miscLogFile.logStackTrace(_SA.getUserName(),get_Class(),e.getMessage(),e.getStackTrace());
     }
        
        

        return message;
    
    }
    /**
     * Posts one SIF message directly with the district's client certificate. Around the post it
     * logs the request and its result in spedxmllog under the given message id. Returns "" when
     * the reply is XML, and otherwise returns the generic failure item followed by the scrubbed
     * reply body. A failure inside executeMethod is only logged here, so execution still reads the
     * response and updates the log row with status 0 printed.
     */
    public String sendSIFMessage(String xml,String MessageID) 
    {

        StringBuilder MessageText = new StringBuilder("");
        MessageText.append("");

        String message = "";
        try
        {
        // As with SunJSSE above, adding an already installed provider has no effect.
        java.security.Security.addProvider(new BouncyCastleProvider());

        System.out.println(get_Class() + ".sendSIFMessage()" + "-----XML BEING SENT-----");
        System.out.println(get_Class() + ".sendSIFMessage()" + xml);
        System.out.println(get_Class() + ".sendSIFMessage()" + "-----(PROXY) RESPONSE-----");

        HttpClient httpclient = new HttpClient();

        String dist = DistrictS;
        seSSLCertSocketFactory customfactory = new seSSLCertSocketFactory("serxml"+dist+".cer", "serxml"+dist+".pfx", dist);
        Protocol authhttps = new Protocol("https", customfactory, 443);
        Protocol.registerProtocol("https", authhttps);
        PostMethod httppost = new PostMethod("https://"+server+".doe.louisiana.gov/SerDataImportWS/HttpImport.aspx");
        
        httppost.setRequestBody(xml);

        httppost.setRequestHeader("Content-Length", xml.getBytes(java.nio.charset.Charset.forName("UTF-8")).length + "");
        httppost.setRequestHeader("Content-Type", "application/xml; charset=\"utf-8\"");
        httppost.setRequestHeader("Host", "" + server + ".doe.louisiana.gov:443");
        httppost.setRequestHeader("Connection", "keep-alive");

        int result = 0;
        try
        {
            // The log row is inserted before the post, so UpdateXMLLogRecord has a row to update
            // even when the send fails.
            InsertXMLLogRecord(xml,MessageID);
            result = httpclient.executeMethod(httppost);
        }
        catch(Exception e)
        {
            miscLogFile.logStackTrace(_SA.getUserName(),get_Class(),e.getMessage(),e.getStackTrace());
            e.printStackTrace();
        }
        
        System.out.println(get_Class() + ".sendSIFMessage():Response status code: " + result);
        String response = httppost.getResponseBodyAsString();
        String TestResponse = StringUtil.scrub(response, false);
        // Stores the scrubbed reply in the log row that matches this district, student and message
        // id.
        UpdateXMLLogRecord(TestResponse,MessageID);
        
        System.out.println(get_Class() + ".sendSIFMessage():Response body: " + response);

        httppost.releaseConnection();
        
        if (isResponseXML(response))
        {
            parseXML(response);
            clearDeleteFromHist();
        }
        else
        {
            // Uses the one-argument scrub, rather than the form used for the log row, for the text
            // shown in the returned list.
            response = StringUtil.scrub(response);
            MessageText.append("<li>" + "This transmission to the state could not be completed.  "
                    + "Your changes have been saved, and can be retransmitted "
                    + "at a later time.  Please wait a few minutes before "
                    + "trying to retransmit this record or any other student's record." + "</li>");
            // A non-empty non-XML body is shown as a second list item after the generic text.
            if(!response.equals(""))
            {
                MessageText.append("<li>" + response + "</li>");
            }
            // substring(0) returns the builder's whole content as a String.
            message = MessageText.substring(0);
            TransmitMessage = message;
            
        }
        
        }
        catch(Exception e)
        {
            // String.valueOf turns a null exception message into the text "null", so the update
            // still has a value.
            UpdateXMLLogRecord(StringUtil.scrub(String.valueOf(e.getMessage()), false),MessageID);
            message = "<li>" + "This transmission to the state could not be completed.  "
                    + "Your changes have been saved, and can be retransmitted "
                    + "at a later time.  Please wait a few minutes before "
                    + "trying to retransmit this record or any other student's record." + "</li>";
            TransmitMessage = message;
            miscLogFile.log(_SA.getUserName(),get_Class() + ".sendSIFMessage()","Exception thrown: "+ e.getLocalizedMessage());
            miscLogFile.logStackTrace(_SA.getUserName(),get_Class(),e.getMessage(),e.getStackTrace());
        }

        return message;
    }
    
    /**
     * Inserts one spedxmllog row: user, student id, message id, scrubbed XML, Date.toString() as
     * the time, PRODUCTION or TESTING, and district. Failures are logged and not thrown, so
     * sending goes ahead without the log row.
     */
    private void InsertXMLLogRecord(String xml, String MessageID) 
    {
        String UserLogin = _SA.getUserName();
        UserLogin = StringUtil.scrub(UserLogin);
        String TransmitType = "PRODUCTION";
        if(!ProductionTransmit)
        {
            TransmitType = "TESTING";
        }
        
        // The XML goes through StringUtil.scrub rather than sqlText before being placed between
        // quotes.
        xml = StringUtil.scrub(xml, false);

        String insertS = "insert into spedxmllog (xluser, xlsidno, xlxmlid, xlxmlsent, xldatetime, xltype, xldistrict)" +
                " values ('" + UserLogin + "', '" + sqlText(sesidno) + "', '" + sqlText(MessageID) + "', '" + xml + "', '" + new Date() + "', '" + TransmitType + "', '" + sqlText(DistrictS) + "')";
        try 
        {
            dlink.execute(insertS);
        } 
        catch (Exception e) 
        {
            miscLogFile.log(_SA.getUserName(),get_Class() + ".InsertXMLLogRecord()","Exception thrown: "+ e.getLocalizedMessage());
            miscLogFile.logStackTrace(_SA.getUserName(),get_Class(),e.getMessage(),e.getStackTrace());
        }
    }
    
    /**
     * Sets xlresult on every row matching district, student and message id, so duplicate message
     * ids all receive the same result. If the update throws, it tries once more and stores the
     * exception's message in place of the reply.
     */
    private void UpdateXMLLogRecord(String response, String MessageID)
    {
        String updateS = "update spedxmllog set xlresult = '" + response + "' where xldistrict = '" + sqlText(DistrictS) + 
        "' and xlsidno = '" + sqlText(sesidno) + "' and xlxmlid = '" + sqlText(MessageID) +"'";
        try
        {
            dlink.execute(updateS);
        }
        catch (Exception e) 
        {
            try
            {
                updateS = "update spedxmllog set xlresult = '" + StringUtil.scrub(String.valueOf(e.getMessage()), false) + "' where xldistrict = '" + sqlText(DistrictS) + 
                "' and xlsidno = '" + sqlText(sesidno) + "' and xlxmlid = '" + sqlText(MessageID) +"'";
                dlink.execute(updateS);
            }
            catch(Exception e2)
            {
                miscLogFile.log(_SA.getUserName(),get_Class() + ".UpdateXMLLogRecord()","Exception thrown while trying to save the exception: "+ e2.getLocalizedMessage());
                miscLogFile.logStackTrace(_SA.getUserName(),get_Class(),e2.getMessage(),e2.getStackTrace());
            }
            miscLogFile.log(_SA.getUserName(),get_Class() + ".UpdateXMLLogRecord()","Exception thrown: "+ e.getLocalizedMessage());
            miscLogFile.logStackTrace(_SA.getUserName(),get_Class(),e.getMessage(),e.getStackTrace());
        }
    }
    
    /**
     * Doubles single quotes for use inside a quoted SQL literal: it's becomes it''s. Null stays
     * null, and string concatenation then writes it as the text "null".
     */
    private static String sqlText(String value) {
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * Null, or the text "null", becomes the unquoted SQL keyword null. Anything else becomes a
     * quoted, quote-doubled literal, so "42" turns into '42'.
     */
    private static String sqlNumber(String value) {
        if (value == null || value.equals("null")) {
            return "null";
        }
        return "'" + sqlText(value) + "'";
    }

    /**
     * A reply counts as XML only if it contains the exact text <?xml version="1.0"?> somewhere.
     * Null counts as not XML.
     */
    private boolean isResponseXML(String response) {
        if (response == null) {
            return false;
        }
        if (response.indexOf("<?xml version=\"1.0\"?>") == -1) {
            return false;
        } else {
            return true;
        }

    }
    
    /**
     * Returns null rather than an empty Vector, both before beginTransmission runs and when no
     * errors were collected, so callers test for null.
     */
    public Vector getErrors()
    {
        if(returnV!=null)
        {
            if(returnV.size()>0)
            {
                return returnV;
            }
            else
            {
                return null;
            }
        }
        else
        {
            return null;
        }
    }
    
    /**
     * Same contract as getErrors: null when the vector is missing or empty.
     */
    public Vector getWarnings()
    {
        
        if(returnWarningV!=null)
        {
            if(returnWarningV.size()>0)
            {
                return returnWarningV;
            }
            else
            {
                return null;
            }
        }
        else
        {
            return null;
        }
        
    }
    /**
     * Deletes this student's history rows whose action is 'D'. The send methods call it after each
     * reply judged to be XML. Failures are only logged.
     */
    public void clearDeleteFromHist(){
		
		try {
 
			String del = "DELETE FROM specialedhistory" +
					" WHERE seactionperformed='D' and sesidno='" + sqlText(sesidno) + "'";
			dlink.executeUpdate(del,false);
		} catch (Exception e) {
			miscLogFile.logStackTrace(_SA.getUserName(),get_Class(),e.getMessage(),e.getStackTrace());
		}
	
 
	}

    /**
     * Sends the whole XML in one HTTPS POST and feeds the reply to parseXML. It builds a TLS
     * context in which a JKS key store seeds the key managers, and the same store, reloaded from
     * client.ks, seeds the trust managers. It installs that context's factory as the JVM-wide
     * default for HttpsURLConnection, runs a handshake on a separate socket, then posts through a
     * URL connection. Every exception is logged, and nothing is returned or rethrown.
     */
    public void getConnection(String xml) {
        
        try {

            miscLogFile.log(_SA.getUserName(),get_Class() + ".getConnection()","in getConnection()");
            
            String connectURL = "https://" + server + ".doe.louisiana.gov/SerDataImportWS/HttpImport.aspx";
            host = "" + server + ".doe.louisiana.gov";
            String clientCertificateFile = "LdeCertServer.cer";
            path = " SerDataImportWS/HttpImport.aspx";

            SSLSocketFactory factory = null;

            
                try {
                    
                    certReader CertRead = new certReader();
                    
                    KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509");

                    KeyStore ks = KeyStore.getInstance("JKS");

                    char[] passphrase = "KEYSTORE_PASSPHRASE".toCharArray();

                    // Set up key manager factory to use our key store

                    SSLContext ctx = SSLContext.getInstance("TLS");

                    // Loading with nulls creates an empty in-memory store. A KeyStore must be
                    // loaded before setCertificateEntry can be called.
                    ks.load(null, null);

                    CertificateFactory cf = CertificateFactory.getInstance("X.509");

                    X509Certificate the_cert = null;

                    if(useResourceCerts)
                    {
                        the_cert = (X509Certificate) cf.generateCertificate(CertRead.getCertificate(certReader.SPECIALED,clientCertificateFile));
                    }
                    else
                    {
                        the_cert = (X509Certificate) cf.generateCertificate(new FileInputStream("/home/developer/Projects/SpedTransTest/" + clientCertificateFile));
                    }

                    // At this point the store holds only this certificate entry when it
                    // initialises the key manager factory below.
                    ks.setCertificateEntry("client_cert", the_cert);

                    kmf.init(ks, null);

                    //load the client key store, which is then used as the trust store.

                    if(useResourceCerts)
                    {
                        // Loading again replaces the store's contents with client.ks, and that
                        // store then seeds the trust managers.
                        ks.load(CertRead.getCertificate(certReader.SPECIALED,"client.ks"), passphrase);
                    }
                    else
                    {
                        ks.load(new FileInputStream("/home/developer/Projects/SpedTransTest/client.ks"), passphrase);
                    }

                    //Initialize the TrustManagerFactory with this KeyStore

                    TrustManagerFactory tmf = TrustManagerFactory.getInstance("SunX509");

                    tmf.init(ks);

                    //Get the set of TrustManagers and store them in an array

                    TrustManager[] trustManagers = tmf.getTrustManagers();

                    // A null SecureRandom makes the context use the platform default.
                    ctx.init(kmf.getKeyManagers(), trustManagers, null);

                    factory = ctx.getSocketFactory();

                    // setDefaultSSLSocketFactory is static, so every later HttpsURLConnection in
                    // the JVM uses this factory, including the one opened below.
                    HttpsURLConnection.setDefaultSSLSocketFactory(factory);
                
                } catch (Exception e) {
                    miscLogFile.logStackTrace(_SA.getUserName(), get_Class(), "getConnection(xml):"+e.getMessage(), e.getStackTrace());
                    // Rethrowing as IOException sends control to the outer catch, which logs again
                    // and skips the send.
                    throw new IOException(e.getMessage());
                }

                // A failed handshake here throws, and the POST below is never made.
                SSLSocket socket = (SSLSocket) factory.createSocket(host, 443);
                socket.startHandshake();
                String send_string = xml;

                URL url = new URL("https://" + server + ".doe.louisiana.gov/SerDataImportWS/HttpImport.aspx");
                //Create our contract connection with the server in the form of an http query.

                HttpsURLConnection conn = (HttpsURLConnection) url.openConnection();

                String parms = send_string;

                // getBytes without a charset uses the platform default encoding.
                byte[] bytes = parms.getBytes();

                conn.setRequestMethod("POST");

                conn.setRequestProperty("Content-type", "text/xml");

                conn.setDoInput(true);

                conn.setDoOutput(true);

                PrintWriter out_write = new PrintWriter(
                        new BufferedOutputStream(
                        conn.getOutputStream()));

                miscLogFile.log(_SA.getUserName(), get_Class() + ".getConnection()", "");

                out_write.println(parms);

                OutputStream out = conn.getOutputStream();

                out.write(bytes);

                out.flush();

                out.close();

                miscLogFile.log(_SA.getUserName(),get_Class() + ".getConnection()", "------Response------");
                //Read the response

                BufferedReader reader = new BufferedReader(

                new InputStreamReader(

                conn.getInputStream()));                                                                        
                // The do-while appends the first line before testing it. An empty reply body
                // therefore appends "null", which has no SIF_Ack and so records nothing.
                String response = reader.readLine();
                
                StringBuffer sb = new StringBuffer("");
                do
                {
                    sb.append(response);
                    miscLogFile.log(_SA.getUserName(),get_Class() + ".getConnection()", response);
                    response = reader.readLine();
                }
                while(response!=null);
                // Lines are joined without separators before parsing.
                parseXML(sb.toString());
                
                
        }
            catch (Exception e) {
            miscLogFile.logStackTrace(_SA.getUserName(),get_Class(),e.getMessage(),e.getStackTrace());
        }
        
        }
 

    /**
     * Writes a raw HTTP/1.1 POST to an already open SSL socket, using path and host left by
     * getConnection, and logs each header as it is written. The Content-Length line is the
     * constant 1045 and does not depend on xml. After flushing, it reads the reply from the same
     * socket through getResponseData.
     */
    public void sendData(SSLSocket socket, String xml) {

        try {

            PrintWriter pw = new PrintWriter(new BufferedOutputStream(socket.getOutputStream()));

            pw.println("POST /" + path + " HTTP/1.1");
            
            miscLogFile.log(_SA.getUserName(),get_Class() + ".sendData()", "POST /" + path + " HTTP/1.1");

            pw.println("Host: " + host);
            
            miscLogFile.log(_SA.getUserName(),get_Class() + ".sendData()", "Host: " + host);

            pw.println("Pragma: no-cache");
            
            miscLogFile.log(_SA.getUserName(),get_Class() + ".sendData()", "Pragma: no-cache");

            pw.println("Accept: */*");
            
            miscLogFile.log(_SA.getUserName(),get_Class() + ".sendData()", "Accept: */*");

            pw.println("Content-Type: text/xml");
            
            miscLogFile.log(_SA.getUserName(),get_Class() + ".sendData()", "Content-Type: text/xml");

            pw.println("Content-Length: 1045");
            
            miscLogFile.log(_SA.getUserName(),get_Class() + ".sendData()", "Content-Length: 1045");

            pw.println(xml);
            
            miscLogFile.log(_SA.getUserName(),get_Class() + ".sendData()", xml);

            miscLogFile.log(_SA.getUserName(),get_Class() + ".sendData()", "get response");

            pw.flush();
            getResponseData(socket);

        } catch (Exception e) {
            // Only a fixed message is logged here. The exception itself is not recorded.
            miscLogFile.log(_SA.getUserName(),get_Class() + ".sendData()", "Error sending data.");
        }

    }

    /**
     * Reads the socket until end of stream, joins the lines without separators, and passes the
     * result to parseXML. Failures are logged, and nothing is parsed after a read error.
     */
    private void getResponseData(SSLSocket socket) {

        try {
            BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream()));

            String line = null;

            miscLogFile.log(_SA.getUserName(),get_Class() + ".getResponseData()", "Here's the file:");
            StringBuilder sb = new StringBuilder("");
            if (in != null) {
                while ((line = in.readLine()) != null) 
                {
                    sb.append(line);
                    miscLogFile.log(_SA.getUserName(),get_Class() + ".getResponseData()", line);
                }
            }
            parseXML(sb.toString());
            in.close();

        } catch (Exception e) {
            miscLogFile.log(_SA.getUserName(),get_Class() + ".getResponseData()", "Error in receiving response back on data.");
            miscLogFile.logStackTrace(_SA.getUserName(),get_Class(),e.getMessage(),e.getStackTrace());
        }
    }

    

    /**
     * Null becomes "", and anything else is trimmed, so later getInfo calls never receive null
     * from the split pieces.
     */
    private String makeString(String temp) {
        
        if (temp == null) {
            temp = "";
        } else {
            temp = temp.trim();
        }
        return temp;
    }

    
    
    
    
    /**
     * Splits the reply on "<SIF_Ack>". items[0] holds the text before the first ack and is
     * skipped, so a reply with two acks gives three items and the loop handles i = 1 and 2. An ack
     * with a status block and no SIF_Data inside it is a success: one transmit row, and history
     * status 'S'. SIF_Data inside the status means warnings ("W"), and a missing status block
     * means errors ("E"). The SIF_Code value is read but not used to decide the outcome.
     */
    public void parseXML(String info) {

        String items[];
        int len0 = 0;

        try {

            int length = tagS.length; //number of tags
            // "<SIF_Ack>" contains no regex metacharacters, so the compiled pattern matches the
            // tag literally.
            Pattern pat = Pattern.compile(tagS[0]);
            items = pat.split(info);
            len0 = items.length;

            String warningS;
            String codeS;


            for (int i = 1; i < len0; i++// goes through every new acknowledge response
                    ) {

                //get extended information
                String ackS = makeString(items[i]);
                // Message id, date, time and source come from within the header, while original
                // source, original message id and status are searched across the whole ack.
                String headerS = getInfo(ackS, tagS[1], tagS[10]);
                String msgS = getInfo(headerS, tagS[2], tagS[3]);
                String dateS = getInfo(headerS, tagS[4], tagS[5]);
                String timeS = getInfo(headerS, tagS[6], tagS[7]);
                String srcS = getInfo(headerS, tagS[8], tagS[9]);
                String srcIdS = getInfo(ackS, tagS[11], tagS[12]);
                String msgIdS = getInfo(ackS, tagS[13], tagS[14]);
                // Overwritten for every ack, so getmsgIdS reports the last one in the reply.
                lastmsgIdS = msgIdS;
                String statusS = getInfo(ackS, tagS[15], tagS[18]);
                

                if (!statusS.equals("")) //status tag exists
                {
                    
                    String codeS2 = getInfo(statusS, tagS[16], tagS[17]);

                   

                    codeS = codeS2;

                    // Only SIF_Data found inside the status block is checked here, and its
                    // presence sends the ack down the warning path.
                    warningS = getInfo(statusS, tagS[40], tagS[41]);
                    if (warningS.equals("")) //no warnings, the message was accepted
                    {
                        // timestampS, the send time from beginTransmission, fills the date column
                        // instead of the reply's own SIF_Date.
                        updateTableType2(msgS, timestampS, timeS, srcS, srcIdS, msgIdS, codeS);
                        updateHistoryTable(msgIdS, "S", "",msgS);
                        miscLogFile.log(_SA.getUserName(),get_Class() + ".parseXML()", "warnings not present");
                        

                    } else {
                        
                        
                        errorCheck(pat, ackS, msgS, timestampS, timeS, srcS, srcIdS, msgIdS,"W");
                        miscLogFile.log(_SA.getUserName(),get_Class() + ".parseXML()", "warnings present");
                    }

                } 
                else // no status tag, no warnings, therefore only error
                {
                    
                    // Both this call and the warning call above pass the SIF_Ack pattern from
                    // parseXML into errorCheck.
                    errorCheck(pat, ackS, msgS, timestampS, timeS, srcS, srcIdS, msgIdS,"E");
                    miscLogFile.log(_SA.getUserName(),get_Class() + ".parseXML()", "no warnings, just errors");
                    
                }
            }//end for ( all acknowledge tags)
        } //end try
        catch (Exception e) {
            miscLogFile.log(_SA.getUserName(),get_Class() + ".parseXML()", "Error in httpsConnectionJTS.parseXML(): " + e);
           miscLogFile.logStackTrace(_SA.getUserName(),get_Class(),e.getMessage(),e.getStackTrace());

        }
    }

    public String getmsgIdS() {
        return lastmsgIdS;
    }

    /**
     * Splits ackS with the pattern passed in, which parseXML gives as the SIF_Ack pattern. Because
     * ackS came from splitting on that tag, the loop normally sees a single piece: the whole ack.
     * Each piece's SIF_Error yields a category, code, description and extended description. The
     * extended description is then split on "<SERRequestError>" to produce one transmit row per
     * request error, or one row for the whole extended description when none is present.
     */
    private void errorCheck(Pattern pat, String ackS, String msgS, String timestampS, String timeS, String srcS,
            String srcIdS, String msgIdS,String errorTypeS) {

        String items2[];
        int lenE = 0;
        int len3 = 0;
        
        String errorMsgS;
        String blockS;
        String blockNumS;
        String errorCodeS;
        Pattern.compile(tagS[19]);
        items2 = pat.split(ackS);
        lenE = items2.length;

        for (int iE = 0; iE < lenE; iE++) 
        {
            String ackES = items2[iE];
           

            String sifErrorS = getInfo(ackES, tagS[19], tagS[38]);
            String sifCatS = getInfo(sifErrorS, tagS[20], tagS[21]);
            String sifEcodeS = getInfo(sifErrorS, tagS[22], tagS[23]);
            String sifDescS = getInfo(sifErrorS, tagS[24], tagS[25]);
            String sifExtDescS = getInfo(sifErrorS, tagS[26], tagS[37]);
            String ack3S;

            // split returns a one-element array when the tag is absent, including for an empty
            // string. So len3 == 1 means no request-error detail, and two details give len3 == 3,
            // handled at i3 = 1 and 2.
            Pattern pat3 = Pattern.compile(tagS[27]);
            String[] items3 = pat3.split(sifExtDescS);
            len3 = items3.length;
            if(len3==1)
            {
                miscLogFile.log(_SA.getUserName(),get_Class() + ".errorCheck()","len3==0");
                updateTable(msgS, timestampS, timeS, srcS, srcIdS, msgIdS, sifCatS, sifEcodeS, sifDescS, "", "", "", sifExtDescS,errorTypeS);
                
            }
            else if(len3>1)
            {
                miscLogFile.log(_SA.getUserName(),get_Class() + ".errorCheck()","len3!=0, len3=" + len3);
                try 
                {
                    // First marks every history row for the message as 'S'. The per-detail
                    // updateTable calls below then overwrite status only for rows whose segroup
                    // matches a detail's block, or for every row when a block is empty.
                    String insertHist = "UPDATE specialedhistory SET seacknowledgestatus='S' WHERE semessageid='" + sqlText(msgIdS) + "'";
                    dlink.executeUpdate(insertHist,false);
                } catch (Exception e) {
                    miscLogFile.logStackTrace(_SA.getUserName(),get_Class(),e.getMessage(),e.getStackTrace());
                }
            }
                
            for (int i3 = 1; i3 < len3;i3++) {
                miscLogFile.log(_SA.getUserName(),get_Class() + ".errorCheck()","i3=" + i3 + " < " + "len3="+len3);

                ack3S = items3[i3];

                // Each detail supplies a block id, occurrence number, error code and message,
                // which updateTable stores alongside the enclosing SIF_Error fields.
                blockS = getInfo(ack3S, tagS[29], tagS[30]);
                blockNumS = getInfo(ack3S, tagS[31], tagS[32]);
                errorCodeS = getInfo(ack3S, tagS[33], tagS[34]);
                errorMsgS = getInfo(ack3S, tagS[35], tagS[36]);

                updateTable(msgS, timestampS, timeS, srcS, srcIdS, msgIdS, sifCatS, sifEcodeS, sifDescS, blockS, blockNumS, errorCodeS, errorMsgS,errorTypeS);
            }

        }
    }

    /**
     * Records one error or warning. It adds an entry to returnV unless the type is already "W" or
     * the error code is one of the four listed. Those cases are stored as "W" and kept out of
     * getErrors. For example, type "E" with code "9018" becomes a W row that getErrors does not
     * report. It then inserts the transmit row and updates history with the final type.
     */
    private void updateTable(String msgS, String dateS, String timeS, String srcS, String srcIdS, String msgIdS,
            String sifCatS, String sifEcodeS, String sifDescS,
            String blockS, String blockNumS, String errorCodeS,
            String errorMsgS,
            String errorTypeS) {
        
        Vector errorV = new Vector(1,1);
        errorV.add(msgIdS);
        errorV.add(errorCodeS);
        errorV.add(errorMsgS);
        errorV.add(blockS);
        errorV.add(errorTypeS);
        
        if(errorTypeS.equals("W")||errorCodeS.equals("9018")||errorCodeS.equals("9039")||errorCodeS.equals("1207")||errorCodeS.equals("9026"))
        {
            errorTypeS = "W";
            
        }
        else{
            returnV.add(errorV);
        }
        
        
        try {

            String insertS = "";

            // trim() lets all-blank values count as empty too. sqlNumber then writes the keyword
            // null for each of these four columns.
            if(sifCatS.trim().equals(""))
            {
                sifCatS = "null";
            }
            if(sifEcodeS.trim().equals(""))
            {
                sifEcodeS = "null";
            }
            if(errorCodeS.trim().equals(""))
            {
                errorCodeS = "null";
            }
            if(blockNumS.trim().equals(""))
            {
                blockNumS = "null";
            }
            // Single quotes in the description and message are turned into backticks before
            // sqlText runs, so those two columns keep no quotes at all.
            insertS = "INSERT INTO specialedtransmit(sifmsgid, sifdate, siftime, sifsrcid, siforigsrcid, siforigmsgid, sifstatus, sifcat, sifcode, sifdesc, blockid, blockoccurnum, errorCode, errormsg, ssn, selname, sefname, semidname, seresponsedate)"
                    + " VALUES('"
                    + sqlText(msgS) + "', '"
                    + sqlText(dateS) + "', '"
                    + sqlText(timeS) + "', '"
                    + sqlText(srcS) + "', '"
                    + sqlText(srcIdS) + "', '"
                    + sqlText(msgIdS) + "', '"
                    + sqlText(errorTypeS) + "', "
                    + sqlNumber(sifCatS) + ", "
                    + sqlNumber(sifEcodeS) + ", '"
                    + sqlText(sifDescS.replace('\'', '`')) + "', '"
                    + sqlText(blockS) + "', "
                    + sqlNumber(blockNumS) + ", "
                    + sqlNumber(errorCodeS) + ", '"
                    + sqlText(errorMsgS.replace('\'', '`')) + "', '" + sqlText(sesidno) + "', '"
                    + sqlText(lastname) + "', '" + sqlText(firstname) + "', '"
                    + sqlText(midname) + "','" + timestampformatter.format(new Date()) + "')";
            
            
            dlink.executeUpdate(insertS,false);
            updateHistoryTable(msgIdS, errorTypeS,blockS,errorMsgS);
        } catch (SQLException se) {
            miscLogFile.log(_SA.getUserName(),get_Class() + ".updateTable()","sql exception inserting error record in sped transmit table: " + se.getLocalizedMessage());
            miscLogFile.logStackTrace(_SA.getUserName(),get_Class(),se.getMessage(),se.getStackTrace());
        }
    }

    /**
     * Sets seacknowledgestatus for a message's history rows. An empty block id updates every row
     * of the message. STUDENT with "E" becomes "W" for the STUDENT group when the message contains
     * "INFO:", and otherwise "E" for every row of the message. Reevaluation and InitialEvaluation
     * always get "E", whatever status is passed. Any other block gets the given status for its
     * group only.
     */
    private void updateHistoryTable(String msgID, String status, String blockID,String message) {

        String insertHist = "";
        try {

            msgID = sqlText(msgID);
            status = sqlText(status);
            blockID = sqlText(blockID);

            // The block names are compared case-sensitively in Java, while the SQL compares
            // segroup in lower case after btrim.
            if (!blockID.equals("")) {
                if (blockID.equals("STUDENT")) 
                {
                    if(status.equals("E"))
                    {
                        if(message.indexOf("INFO:")!=-1)
                        {
                            insertHist = "UPDATE specialedhistory" + " SET seacknowledgestatus='W' WHERE semessageid='" + msgID + "' and btrim(lower(segroup)) = lower('" + blockID + "')";   
                        }
                        else
                        {
                            insertHist = "UPDATE specialedhistory" + " SET seacknowledgestatus='E' WHERE semessageid='" + msgID + "'";
                        }
                    }
                    else
                    {
                        insertHist = "UPDATE specialedhistory" + " SET seacknowledgestatus='" + status + "'" +
                        " WHERE semessageid='" + msgID + "' and btrim(lower(segroup)) = lower('" + blockID + "')";
                    }
                }
                else if(blockID.equals("Reevaluation")||blockID.equals("InitialEvaluation"))
                {
                    // These block names contain no % or _, so LIKE here matches only the exact
                    // lower-cased name.
                    insertHist = "UPDATE specialedhistory" + " SET seacknowledgestatus='E' WHERE semessageid='" + msgID + "' and btrim(lower(segroup)) like lower('"+blockID+"')";
                }
                else 
                {
                    insertHist = "UPDATE specialedhistory" + " SET seacknowledgestatus='" + status + "'" +
                        " WHERE semessageid='" + msgID + "' and btrim(lower(segroup)) = lower('" + blockID + "')";
                }

            } else {
                insertHist = "UPDATE specialedhistory" +
                        " SET seacknowledgestatus='" + status + "'" +
                        " WHERE semessageid='" + msgID + "'";
            }

            // Each statement is printed to standard output before it runs.
            System.out.println("updateHistory: " + insertHist);
            dlink.executeUpdate(insertHist,false);

        } catch (Exception e) {
            miscLogFile.logStackTrace(_SA.getUserName(),get_Class(),e.getMessage(),e.getStackTrace());
        }

    }

    /**
     * Inserts the success row for an ack with no SIF_Data: the fixed status 'S', the header fields
     * and the student's names, with error columns left out. SQL failures are logged.
     */
    private void updateTableType2(String msgS, String dateS, String timeS, String srcS, String srcIdS, String msgIdS,
            String codeS) 
    {
        
        try 
        {

            String insertS = "";
            insertS = "INSERT INTO specialedtransmit(sifmsgid, sifdate, siftime, sifsrcid, siforigsrcid, siforigmsgid, sifstatus, ssn, selname, sefname, semidname,seresponsedate)"
                    + " VALUES('"
                    + sqlText(msgS) + "', '"
                    + sqlText(dateS) + "', '"
                    + sqlText(timeS) + "', '"
                    + sqlText(srcS) + "', '"
                    + sqlText(srcIdS) + "', '"
                    + sqlText(msgIdS) + "', "
                    + "'" + "S" + "', '"
                    + sqlText(sesidno) + "', '"
                    + sqlText(lastname) + "', '" + sqlText(firstname) + "', '"
                    + sqlText(midname) + "','" + timestampformatter.format(new Date()) + "')";

            dlink.executeUpdate(insertS,false);

        } 
        catch (SQLException se) 
        {
            miscLogFile.log(_SA.getUserName(),get_Class() + ".updateTableType2()","Error in updateTableType2(): " + se.getLocalizedMessage());
            miscLogFile.logStackTrace(_SA.getUserName(),get_Class(),se.getMessage(),se.getStackTrace());
        }
    }

    /**
     * Returns the text between the first occurrence of startTag and the first occurrence of endTag
     * in the whole string. The end tag is not searched for after the start. The time-zone tag is
     * located by its prefix, and its length is taken up to the first ">", so any Zone value
     * matches. A substring exception, such as an end tag that comes before the start, is logged
     * and yields "".
     */
    private String getInfo(String xml, String startTag, String endTag) {
        String infoS = "";
        int startPos = -1;
        int endPos = -1;

        try {

            if (startTag.equals("<SIF_Time Zone=\"UTC-4:00\">")) {
                startPos = xml.indexOf("<SIF_Time Zone");
                String testS = xml.substring(startPos);
                int len = testS.indexOf(">");
                testS = testS.substring(0, len);
                startPos = xml.indexOf("<SIF_Time Zone");
                startPos += testS.length();
                endPos = xml.indexOf(endTag);
                if (startPos > -1 && endPos > -1) {
                    infoS = xml.substring(startPos, endPos);
                }

            } else {
                startPos = xml.indexOf(startTag);
                startPos += startTag.length();
                endPos = xml.indexOf(endTag);
                if (startPos > -1 && endPos > -1) {
                    infoS = xml.substring(startPos, endPos);
                }
            }
        } catch (Exception e) {
            miscLogFile.log(_SA.getUserName(),get_Class() + ".getInfo()","Error in getInfo(): "+e.getLocalizedMessage());
            miscLogFile.logStackTrace(_SA.getUserName(),get_Class(),e.getMessage(),e.getStackTrace());
        }
        return infoS;
    }


   
    /**
     * Reads the whole file, trims each line and joins the lines without separators, so lines "
     * <a>" and "</a> " give "<a></a>". A missing or unreadable file yields "", or the lines read
     * before the error, and both readers are closed in the finally block.
     */
    public static String readFile(String fileName) {
        FileReader fr = null;
        BufferedReader in = null;
        StringBuffer sb = new StringBuffer("");

        try {
            fr = new FileReader(fileName);
            in = new BufferedReader(fr);

            while (true) {
                String sRead = in.readLine();
                if (sRead == null) {
                    break;
                }
                sb.append(sRead.trim());

            }
        } catch (FileNotFoundException e) {
        } catch (IOException e) {
        } finally {
            try {
                if (fr != null) {
                    fr.close();
                }
                fr = null;
                if (in != null) {
                    in.close();
                }
                in = null;
            } catch (IOException e) {
            }
        }
        return sb.toString();
    }

    /**
     * An X509TrustManager whose check methods return without throwing. Its isServerTrusted and
     * isClientTrusted return true, and getAcceptedIssuers returns null.
     */
    public static class miTM implements javax.net.ssl.TrustManager, javax.net.ssl.X509TrustManager {

        public java.security.cert.X509Certificate[] getAcceptedIssuers() {
            return null;
        }

        public boolean isServerTrusted(java.security.cert.X509Certificate[] certs) {
            return true;
        }

        public boolean isClientTrusted(java.security.cert.X509Certificate[] certs) {
            return true;
        }

        public void checkServerTrusted(java.security.cert.X509Certificate[] certs, String authType)
                throws java.security.cert.CertificateException {
            return;
        }

        public void checkClientTrusted(java.security.cert.X509Certificate[] certs, String authType)
                throws java.security.cert.CertificateException {
            return;
        }
    }

    /**
     * Opens a tunnel through the proxy by sending CONNECT host:port and reading the proxy's reply
     * header. It throws IOException on early end of stream, or when the status line lacks "200
     * connection established" in any letter case. "HTTP/1.0 200 Connection established" passes,
     * while a 407 reply is thrown with its status line in the message.
     */
    private void doTunnelHandshake(Socket tunnel, String host, int port) throws IOException {

        OutputStream out = tunnel.getOutputStream();
        String msg = "CONNECT " + host + ":" + port + " HTTP/1.0\n"
                + ("User-Agent: "
                + sun.net.www.protocol.http.HttpURLConnection.userAgent)
                + "\r\n\r\n";
        byte b[];

        try {

            // "ASCII7" is tried first, and the platform default encoding is used if the JVM
            // rejects that charset name.
            b = msg.getBytes("ASCII7");
        } catch (UnsupportedEncodingException ignored) {

            b = msg.getBytes();
        }
        out.write(b);
        out.flush();

        byte reply[] = new byte[200];
        int replyLen = 0;
        int newlinesSeen = 0;
        boolean headerDone = false;
        InputStream in = tunnel.getInputStream();
        boolean error = false;

        // newlinesSeen resets on any byte other than \r or \n, so the loop ends only at the blank
        // line that closes the reply headers.
        while (newlinesSeen < 2) {
            int i = in.read();
            if (i < 0) {
                throw new IOException("Unexpected EOF from proxy");
            }
            if (i == '\n') {
                headerDone = true;
                ++newlinesSeen;
            } else if (i != '\r') {
                newlinesSeen = 0;
                // headerDone turns true at the first \n, so only the status line is kept, cut off
                // at 200 bytes.
                if (!headerDone && replyLen < reply.length) {
                    reply[replyLen++] = (byte) i;
                }
            }
        }

        String replyStr;
        try {
            replyStr = new String(reply, 0, replyLen, "ASCII7");
        } catch (UnsupportedEncodingException ignored) {
            replyStr = new String(reply, 0, replyLen);
        }

        // Lower-casing both sides makes the match case-insensitive. The thrown message names the
        // configured proxy host and port along with the reply text.
        if (replyStr.toLowerCase().indexOf("200 connection established") == -1) {
            throw new IOException("Unable to tunnel through " + proxyhostS + ":" + proxyportS
                    + ".  Proxy returns \"" + replyStr + "\"");
        }
    }
}
