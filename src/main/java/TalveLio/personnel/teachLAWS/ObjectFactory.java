/*
 * Registry that JAXB reads to learn which classes and global elements this package binds. The
 * create methods for GetInfo, GetInfoResponse and ArrayOfAnyType return new empty instances. The
 * one-argument createArrayOfAnyType wraps an existing value as a standalone ArrayOfAnyType
 * element, so it can be marshalled at top level even though that class has no XmlRootElement.
 */
package TalveLio.personnel.teachLAWS;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

/**
 * This object contains factory methods for each 
 * Java content interface and Java element interface 
 * in this package. 
 * <p>An ObjectFactory allows you to programatically 
 * construct new instances of the Java representation 
 * for XML content. The Java representation of XML 
 * content can consist of schema derived interfaces 
 * and classes representing the binding of schema 
 * type definitions, element declarations and model 
 * groups.  Factory methods for each of these are 
 * provided in this class.
 * 
 */
@XmlRegistry
public class ObjectFactory {

    /**
     * Qualified name of the global ArrayOfAnyType element, in the same namespace the package uses;
     * every element wrapper this factory builds uses it.
     */
    private final static QName _ArrayOfAnyType_QNAME = new QName("https://leads3.doe.louisiana.gov", "ArrayOfAnyType");

    /**
     * Create a new ObjectFactory that can be used to create new instances of schema derived classes for this package
     * 
     */
    public ObjectFactory() {
    }

    /**
     * Create an instance of {@link GetInfoResponse }
     * 
     */
    public GetInfoResponse createGetInfoResponse() {
        return new GetInfoResponse();
    }

    /**
     * Create an instance of {@link GetInfo }
     * 
     */
    public GetInfo createGetInfo() {
        return new GetInfo();
    }

    /**
     * Create an instance of {@link ArrayOfAnyType }
     * 
     */
    public ArrayOfAnyType createArrayOfAnyType() {
        return new ArrayOfAnyType();
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link ArrayOfAnyType }{@code >}
     * 
     */
    @XmlElementDecl(namespace = "https://leads3.doe.louisiana.gov", name = "ArrayOfAnyType")
    public JAXBElement<ArrayOfAnyType> createArrayOfAnyType(ArrayOfAnyType value) {
        // A null scope marks the element as global rather than local to another type.
        return new JAXBElement<ArrayOfAnyType>(_ArrayOfAnyType_QNAME, ArrayOfAnyType.class, null, value);
    }

}
