package su.priritia.gifty.billing.googleplay;

/** Codes of Google Play's in-app billing (version 2), in the market's numbering. */
public class Consts {
    public enum ResponseCode {
        RESULT_OK, RESULT_USER_CANCELED, RESULT_SERVICE_UNAVAILABLE, RESULT_BILLING_UNAVAILABLE,
        RESULT_ITEM_UNAVAILABLE, RESULT_DEVELOPER_ERROR, RESULT_ERROR;

        /** The code with the market's number; an unknown number is RESULT_ERROR. */
        public static ResponseCode valueOf(int index) {
            ResponseCode[] codes = values();
            return index >= 0 && index < codes.length ? codes[index] : RESULT_ERROR;
        }
    }

    public enum PurchaseState { PURCHASED, CANCELED, REFUNDED }
}
