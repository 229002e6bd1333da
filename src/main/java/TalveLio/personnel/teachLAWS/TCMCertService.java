/*
 * JAX-WS client entry point for the TCMCertService web service. It resolves the WSDL location
 * once, when the class loads, and hands out typed proxies for the SOAP, HTTP GET and HTTP POST
 * ports. Callers construct the service, call one of the port getters, and invoke operations on the
 * returned proxy.
 */
package TalveLio.personnel.teachLAWS;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.logging.Logger;

import javax.xml.namespace.QName;
import javax.xml.ws.Service;
import javax.xml.ws.WebEndpoint;
import javax.xml.ws.WebServiceClient;

@WebServiceClient(name = "TCMCertService", targetNamespace = "https://leads3.doe.louisiana.gov", wsdlLocation = "https://leads3.doe.louisiana.gov/websrvtcmcert/TCMCertService.asmx?WSDL")
public class TCMCertService
    extends Service
{

    private final static URL TCMCERTSERVICE_WSDL_LOCATION;
    private final static Logger logger = Logger.getLogger(TalveLio.personnel.teachLAWS.TCMCertService.class.getName());

    static {
        URL url = null;
        try {
            URL baseUrl;
            // Base URL of this class's own package directory, so a relative value in the system
            // property resolves beside the class; an absolute URL ignores the base.
            baseUrl = TalveLio.personnel.teachLAWS.TCMCertService.class.getResource(".");
            // When the system property talvelio.tcmcert.wsdl is set, it replaces the built-in WSDL
            // address.
            url = new URL(baseUrl, System.getProperty("talvelio.tcmcert.wsdl", "https://leads3.doe.louisiana.gov/websrvtcmcert/TCMCertService.asmx?WSDL"));
        } catch (MalformedURLException e) {
            logger.warning("Failed to create URL for the wsdl Location: 'https://leads3.doe.louisiana.gov/websrvtcmcert/TCMCertService.asmx?WSDL', retrying as a local file");
            logger.warning(e.getMessage());
        }
        // Left null when the URL could not be built, and the no-argument constructor then passes
        // that null on.
        TCMCERTSERVICE_WSDL_LOCATION = url;
    }

    public TCMCertService(URL wsdlLocation, QName serviceName) {
        super(wsdlLocation, serviceName);
    }

    public TCMCertService() {
        super(TCMCERTSERVICE_WSDL_LOCATION, new QName("https://leads3.doe.louisiana.gov", "TCMCertService"));
    }

    /**
     * 
     * @return
     *     returns TCMCertServiceSoap
     */
    @WebEndpoint(name = "TCMCertServiceSoap")
    public TCMCertServiceSoap getTCMCertServiceSoap() {
        // Each getter names a port from the WSDL together with the interface its proxy implements;
        // the port name must match the WSDL.
        return super.getPort(new QName("https://leads3.doe.louisiana.gov", "TCMCertServiceSoap"), TCMCertServiceSoap.class);
    }

    /**
     * 
     * @return
     *     returns TCMCertServiceHttpGet
     */
    @WebEndpoint(name = "TCMCertServiceHttpGet")
    public TCMCertServiceHttpGet getTCMCertServiceHttpGet() {
        return super.getPort(new QName("https://leads3.doe.louisiana.gov", "TCMCertServiceHttpGet"), TCMCertServiceHttpGet.class);
    }

    /**
     * 
     * @return
     *     returns TCMCertServiceHttpPost
     */
    @WebEndpoint(name = "TCMCertServiceHttpPost")
    public TCMCertServiceHttpPost getTCMCertServiceHttpPost() {
        return super.getPort(new QName("https://leads3.doe.louisiana.gov", "TCMCertServiceHttpPost"), TCMCertServiceHttpPost.class);
    }

}
