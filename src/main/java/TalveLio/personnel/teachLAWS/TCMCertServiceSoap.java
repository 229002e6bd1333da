/*
 * Service endpoint interface for the SOAP port, with a single GetInfo operation that uses request
 * and response wrapper elements.
 */
package TalveLio.personnel.teachLAWS;

import javax.jws.WebMethod;
import javax.jws.WebParam;
import javax.jws.WebResult;
import javax.jws.WebService;
import javax.xml.ws.RequestWrapper;
import javax.xml.ws.ResponseWrapper;

/**
 * JAX-WS packs the four arguments, in parameter order, into a GetInfo request element and sends
 * the SOAP action given in WebMethod. From the GetInfoResponse reply it unwraps the GetInfoResult
 * child and returns it as the result.
 */
@WebService(name = "TCMCertServiceSoap", targetNamespace = "https://leads3.doe.louisiana.gov")
public interface TCMCertServiceSoap {


    /**
     * 
     * @param loginid
     * @param ipaddress
     * @param sponsor
     * @param ssn
     * @return
     *     returns ArrayOfAnyType
     */
    @WebMethod(operationName = "GetInfo", action = "https://leads3.doe.louisiana.gov/GetInfo")
    @WebResult(name = "GetInfoResult", targetNamespace = "https://leads3.doe.louisiana.gov")
    @RequestWrapper(localName = "GetInfo", targetNamespace = "https://leads3.doe.louisiana.gov", className = "client.GetInfo")
    @ResponseWrapper(localName = "GetInfoResponse", targetNamespace = "https://leads3.doe.louisiana.gov", className = "client.GetInfoResponse")
    public ArrayOfAnyType getInfo(
        @WebParam(name = "SSN", targetNamespace = "https://leads3.doe.louisiana.gov")
        String ssn,
        @WebParam(name = "loginid", targetNamespace = "https://leads3.doe.louisiana.gov")
        String loginid,
        @WebParam(name = "ipaddress", targetNamespace = "https://leads3.doe.louisiana.gov")
        String ipaddress,
        @WebParam(name = "sponsor", targetNamespace = "https://leads3.doe.louisiana.gov")
        String sponsor);

}
