/*
 * Receives each MelrivelPayResult that MelrivelPay reports to the app.
 */
package ch.melrivel.payment.sdk;

public interface ResultHandler {
  void handleResult(MelrivelPayResult result);
}
