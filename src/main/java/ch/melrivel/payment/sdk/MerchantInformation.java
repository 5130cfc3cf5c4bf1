/*
 * Holds a merchant's UUID, customer role and mandator for a MelrivelPay payment. All three are
 * final and are set only by the constructor, which does not check for null.
 */
package ch.melrivel.payment.sdk;

public class MerchantInformation {
  private final String merchantUUID;
  private final String customerRole;
  private final String mandator;

  public MerchantInformation(String merchantUUID, String customerRole, String mandator) {
    this.merchantUUID = merchantUUID;
    this.customerRole = customerRole;
    this.mandator = mandator;
  }

  public String getMerchantUUID() {
    return merchantUUID;
  }

  public String getCustomerRole() {
    return customerRole;
  }

  public String getMandator() {
    return mandator;
  }
}
