/*
 * Checks a user name and password against an LDAP directory and returns the user's directory
 * attributes as a map, or a map holding only an "error" entry on failure. authenticate binds
 * either with the configured service account or, when none is set, directly as the user. It then
 * searches searchBase for a user object whose sAMAccountName equals the escaped name. With a
 * service account, a second bind as the user must succeed before the entry's distinguishedName is
 * kept. getAttrib offers the same attribute-to-map conversion for a given result enumeration.
 */
package TalveLio.misc;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

import javax.naming.Context;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;
import javax.naming.ldap.InitialLdapContext;
import javax.naming.ldap.LdapContext;

public class ADAuthenticator {

    private String domain;
    private String ldapHost;
    private String searchBase;
    private String aduser;
    private String adpass;

    public ADAuthenticator() {
    }

    public ADAuthenticator(String domain, String host, String dn, String user, String pass) {
        this.domain = domain;
        this.ldapHost = host;
        this.searchBase = dn;
        this.aduser = user;
        this.adpass = pass;
    }



    /**
     * Returns null when the search finds no entry or the entry has no attributes; otherwise each
     * key is an attribute ID and its value is that attribute's first value.
     */
    public Map authenticate(String user, String pass) {
        // an empty password would make the bind anonymous
        if (pass == null || pass.equals("")) {
            Map emap = new HashMap();
            emap.put("error", "Empty password");
            return emap;
        }

        String[] returnedAtts = {"sid", "givenName", "displayName", "mail", "sAMAccountName", "objectGUID","objectSid"};
        // Escaping keeps a name such as "a*" from matching every account that begins with "a"; it
        // is sent as "a\2a".
        String searchFilter = "(&(objectClass=user)(sAMAccountName=" + escapeFilterValue(user) + "))";

        SearchControls searchCtls = new SearchControls();
        // Passing null asks the server for every attribute of the entry.
        searchCtls.setReturningAttributes(null);
        searchCtls.setSearchScope(SearchControls.SUBTREE_SCOPE);

        Hashtable env = new Hashtable();


        env.put(Context.INITIAL_CONTEXT_FACTORY, "com.sun.jndi.ldap.LdapCtxFactory");
        // The read timeout is in milliseconds, so a server that stops answering ends the call with
        // a NamingException after about two seconds.
        env.put("com.sun.jndi.ldap.read.timeout", "2000");
        env.put(Context.PROVIDER_URL,this.ldapHost);
        env.put(Context.SECURITY_AUTHENTICATION, "simple");

        if(this.aduser == null)
            this.aduser = "";

        // The trimmed value is written back to the field, so the loop below tests the same trimmed
        // value.
        this.aduser = this.aduser.trim();

        // bind with the service account when one is configured, otherwise with the user's own credentials
        if(!this.aduser.equals("")){
            env.put(Context.SECURITY_PRINCIPAL, this.aduser +"@"+this.domain);
            env.put(Context.SECURITY_CREDENTIALS, this.adpass);

        }else{
            env.put(Context.SECURITY_PRINCIPAL, user +"@"+this.domain);
            env.put(Context.SECURITY_CREDENTIALS, pass);

        }

        LdapContext ctxGC = null;
        Map amap = null;
        try {
            // With simple authentication the bind happens when the context is built; wrong
            // credentials throw a NamingException, which the handler below turns into an error
            // map.
            ctxGC = new InitialLdapContext(env, null);

            NamingEnumeration answer = ctxGC.search(this.searchBase, searchFilter, searchCtls);

            if(answer.hasMoreElements()){
            SearchResult sr = (SearchResult)answer.next();
            Attributes attrs = sr.getAttributes();
            if (attrs != null) {
                amap = new HashMap();
                NamingEnumeration ne = attrs.getAll();

                while (ne.hasMore()) {
                    Attribute attr = (Attribute)ne.next();
                    // With a service account, only distinguishedName is copied into the map and
                    // every other attribute is skipped; without one, all attributes are copied.
                    if(!aduser.equals("")){
                        if(attr.getID().equals("distinguishedName")){
                            if ((String)attr.get() != null){
                            String newSearch = (String)attr.get();

                            // verify the user's own credentials with a second bind
                            Hashtable env1 = new Hashtable();
                            env1.put(Context.INITIAL_CONTEXT_FACTORY, "com.sun.jndi.ldap.LdapCtxFactory");
                            env1.put(Context.PROVIDER_URL,ldapHost);
                            env1.put("com.sun.jndi.ldap.read.timeout", "2000");
                            env1.put(Context.SECURITY_AUTHENTICATION, "simple");
                            env1.put(Context.SECURITY_PRINCIPAL, user +"@"+this.domain);
                            env1.put(Context.SECURITY_CREDENTIALS, pass);

                            // This context is built outside the inner try, so a failed user bind
                            // is caught by the outer NamingException handler and still yields an
                            // error map.
                            LdapContext ldap = new InitialLdapContext(env1, null);

                            try{

                            // The search runs beneath the user's own DN with the user's bind; any
                            // failure here returns a fresh map holding only the error message.
                            ldap.search(newSearch, searchFilter, searchCtls);

                            }
                            catch(Exception e1){
                                System.out.println("Error :"+e1.getMessage());
                                amap = new HashMap();
                                amap.put("error" , e1.getMessage());
                                return amap;
                            }
                            finally{
                                try{ ldap.close(); }catch(NamingException e2){}
                            }
                            }
                            amap.put(attr.getID(), attr.get());
                        }
                    }else{
                    amap.put(attr.getID(), attr.get());
                    }
                }
                ne.close();

            }

            }

	} catch (NamingException ex) {
            // A fresh map replaces any partly filled one, so the caller sees only the error.
            amap = new HashMap();
            amap.put("error" ,ex.getMessage());
            ex.printStackTrace();
            return amap;
	} catch (Exception e) {
            // Other exceptions, such as a failed cast, return whatever map exists at that point,
            // which may be null or partly filled.
            e.printStackTrace();
            return amap;
	} finally {
            if (ctxGC != null) {
                try { ctxGC.close(); } catch (NamingException e) { }
            }
	}

       return amap;
    }

   /**
    * Converts the first result of answer into an attribute-ID-to-first-value map. Returns null
    * when there is no result, when the entry carries no attributes, or when any exception occurs.
    */
   public Map getAttrib(NamingEnumeration answer){
         try{
        if(answer.hasMoreElements()){

               SearchResult sr = (SearchResult)answer.next();
               Attributes attrs = sr.getAttributes();
               Map amap = null;
               if (attrs != null) {
                amap = new HashMap();
                 NamingEnumeration ne = attrs.getAll();
                 while (ne.hasMore()) {
                     Attribute attr = (Attribute)ne.next();
                     amap.put(attr.getID(), attr.get());
                 }
                 ne.close();
             }
                       return amap;
        }else
            return null;
         }
       catch(Exception e){
           return null;
       }
   }

    // Escapes characters that have a special meaning in an LDAP search filter
    private static String escapeFilterValue(String value) {
        // A null name becomes the literal text "null", so the filter then looks for an account of
        // that name.
        if (value == null) {
            return "null";
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            switch (c) {
                case '\\':
                    sb.append("\\5c");
                    break;
                case '*':
                    sb.append("\\2a");
                    break;
                case '(':
                    sb.append("\\28");
                    break;
                case ')':
                    sb.append("\\29");
                    break;
                // Example: "x(y)" becomes "x\28y\29"; every other character, including non-ASCII
                // ones, passes through unchanged.
                case '\0':
                    sb.append("\\00");
                    break;
                default:
                    sb.append(c);
            }
        }
        return sb.toString();
    }


}
