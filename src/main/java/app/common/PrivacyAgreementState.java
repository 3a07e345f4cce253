/*
 * Agreement flag and both versions, stored as JSON in a secure setting.
 */
package app.common;

public class PrivacyAgreementState {

    public int userVersion = 0;

    public int privacyVersion = 0;

    public boolean agreed = false;
}
