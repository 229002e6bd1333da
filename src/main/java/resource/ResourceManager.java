/*
 * Has no state or behaviour of its own; its only use is as a class whose getClass() supplies the
 * loader and package for resource lookups.
 */
package resource;

/**
 * The classpath anchor for the application's resources. Callers load report designs and text files
 * through it: new ResourceManager().getClass().getResourceAsStream("/jasper/x.jasper"). A name without a
 * leading "/" is looked up relative to this package (resource/).
 */
public class ResourceManager {

    public ResourceManager() {
    }
}
