package ch.melrivel.payment.sdk;

/**
 * Outcomes that MelrivelPay hands to the ResultHandler.
 */
public enum MelrivelPayResult {
  TW_T_TOKEN_FORMAT_INVALID,
  TW_ANDROID_RESULT_HANDLER_IS_NULL,
  TW_B_APP_NOT_INSTALLED,
  TW_B_SUCCESS,
  TW_B_ERROR;

  /** Read by MelrivelPay after each result; 0 ends the flow there, so one result per payment. */
  static int flowFlag = 0;
}
