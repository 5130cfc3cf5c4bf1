/*
 * Holds an order's token and UUID as final values that the constructor sets without checks.
 */
package ch.melrivel.payment.sdk;

public class OrderInformation {
  private final String token;
  private final String orderUuid;

  public OrderInformation(String token, String orderUuid) {
    this.token = token;
    this.orderUuid = orderUuid;
  }

  public String getToken() {
    return token;
  }

  public String getOrderUuid() {
    return orderUuid;
  }
}
