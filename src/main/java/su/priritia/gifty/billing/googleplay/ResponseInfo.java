/*
 * Plain data holder of three strings: time, data and account id.
 */
package su.priritia.gifty.billing.googleplay;

public class ResponseInfo {
    public String time;
    public String data;
    public String account_id;
}
