/*
 * Answers every java.net credential request with the same fixed username and password, whichever
 * host, port or scheme asked for them.
 */
package TalveLio.personnel;

import java.net.Authenticator;
import java.net.PasswordAuthentication;

public class peTeachLAAuth extends Authenticator{

    private String username = "USERNAME_PLACEHOLDER";
    private char[] password = "PASSWORD_PLACEHOLDER".toCharArray();

    @Override
    protected PasswordAuthentication getPasswordAuthentication() {
        return new PasswordAuthentication(username, password);
    }
}
