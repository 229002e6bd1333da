/*
 * Declares a web service port type for the HTTP POST binding, with no operations.
 */
package TalveLio.personnel.teachLAWS;

import javax.jws.WebService;

@WebService(name = "TCMCertServiceHttpPost", targetNamespace = "https://leads3.doe.louisiana.gov")
public interface TCMCertServiceHttpPost {

}
