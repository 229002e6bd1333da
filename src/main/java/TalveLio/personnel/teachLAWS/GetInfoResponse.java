/*
 * Response wrapper for the GetInfo operation, unmarshalled from a root GetInfoResponse element.
 * Its single optional child, GetInfoResult, carries the untyped result list as an ArrayOfAnyType.
 */
package TalveLio.personnel.teachLAWS;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for anonymous complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType>
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="GetInfoResult" type="{https://leads3.doe.louisiana.gov}ArrayOfAnyType" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "getInfoResult"
})
@XmlRootElement(name = "GetInfoResponse")
public class GetInfoResponse {

    // Stays null when the response has no GetInfoResult element, so readers must check for null
    // before calling getAnyType on it.
    @XmlElement(name = "GetInfoResult")
    protected ArrayOfAnyType getInfoResult;

    /**
     * Gets the value of the getInfoResult property.
     * 
     * @return
     *     possible object is
     *     {@link ArrayOfAnyType }
     *     
     */
    public ArrayOfAnyType getGetInfoResult() {
        // May return null; see the field.
        return getInfoResult;
    }

    /**
     * Sets the value of the getInfoResult property.
     * 
     * @param value
     *     allowed object is
     *     {@link ArrayOfAnyType }
     *     
     */
    public void setGetInfoResult(ArrayOfAnyType value) {
        // Stores the reference as given, so later changes to that ArrayOfAnyType's list show up
        // through this response.
        this.getInfoResult = value;
    }

}
