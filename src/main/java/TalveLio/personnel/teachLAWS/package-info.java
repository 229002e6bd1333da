/**
 * Puts every element bound in this package into the service namespace, qualified.
 */
@XmlSchema(namespace = "https://leads3.doe.louisiana.gov", elementFormDefault = XmlNsForm.QUALIFIED)
package TalveLio.personnel.teachLAWS;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
