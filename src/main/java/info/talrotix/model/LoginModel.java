/*
 * Login result holder. IsLoginValid starts false, and registerForSettings stores only TokenID and
 * UserFullName.
 */
package info.talrotix.model;

public class LoginModel {

    public boolean IsLoginValid = false;
    public String UserFullName;
    public String TokenID;
    public String UserType;
    public String userkilo;
}
