/*
 * Declares a web service port type for the HTTP GET binding, with no operations.
 */
package TalveLio.personnel.teachLAWS;

import javax.jws.WebService;

@WebService(name = "TCMCertServiceHttpGet", targetNamespace = "https://leads3.doe.louisiana.gov")
public interface TCMCertServiceHttpGet {

}
