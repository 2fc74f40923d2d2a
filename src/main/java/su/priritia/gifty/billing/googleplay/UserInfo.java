/*
 * Plain holder pairing an error code string with a nested ResponseInfo.
 */
package su.priritia.gifty.billing.googleplay;

public class UserInfo {
    public String error_code;
    public ResponseInfo response;

}
