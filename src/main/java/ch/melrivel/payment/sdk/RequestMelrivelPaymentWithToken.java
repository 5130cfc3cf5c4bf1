/*
 * An Activity subclass whose deprecated requestPayment packs merchant and order data into an
 * Intent: the callerId becomes the action, and the token, order UUID, merchant UUID, customer role
 * and mandator become extras. The extra keys are read from lookupNames, which the static
 * initializer fills with the same staged per-character scheme as MelrivelPay, but with five slots
 * and its own key cycle.
 */
package ch.melrivel.payment.sdk;

import android.app.Activity;
import android.content.Intent;

public class RequestMelrivelPaymentWithToken extends Activity {
    private static final String[] lookupNames;

    @Deprecated
    public Intent requestPayment(MerchantInformation merchantInformation, OrderInformation orderInformation, String callerId) {
        // Any null argument gives a null Intent rather than an exception, so callers must check
        // the result.
        if (merchantInformation == null || orderInformation == null || callerId == null) {
            return null;
        }
        // callerId is used as the Intent action string, not as a component or package name.
        Intent melrivelIntent = new Intent(callerId);
        // Keys are read out of index order: 4 holds the token key, 0 the order UUID, 2 the
        // merchant UUID, 3 the customer role and 1 the mandator.
        melrivelIntent.putExtra(lookupNames[4], orderInformation.getToken());
        melrivelIntent.putExtra(lookupNames[0], orderInformation.getOrderUuid());
        melrivelIntent.putExtra(lookupNames[2], merchantInformation.getMerchantUUID());
        melrivelIntent.putExtra(lookupNames[3], merchantInformation.getCustomerRole());
        melrivelIntent.putExtra(lookupNames[1], merchantInformation.getMandator());
        return melrivelIntent;
    }

    // Decodes the XOR-obfuscated extra keys into lookupNames.
    static {
        // Five slots are filled in order 0 to 4 as stage moves from -1 through 3.
        String[] slots = new String[5];
        String encoded = "";
        int stage = -1;
        String[] decodedNames = slots;
        int slot = 0;
        decode: while (true) {
            char[] chars = encoded.toCharArray();
            int length = chars.length;
            int position;
            int decodeDone;
            if (length <= 1) {
                position = 0;
                decodeDone = 0;
            } else {
                position = 0;
                decodeDone = 1;
            }
            while (true) {
                if (decodeDone == 0) {
                    int keyIndex = position;
                    char[] buffer = chars;
                    while (true) {
                        char ch = buffer[position];
                        int key;
                        // The key cycles with keyIndex % 5; for example, the character at index 6
                        // uses case 1.
                        switch (keyIndex % 5) {
                            case 0:
                                key = 115;
                                break;
                            case 1:
                                key = 116;
                                break;
                            case 2:
                                key = 26;
                                break;
                            case 3:
                                key = 14;
                                break;
                            default:
                                key = 97;
                                break;
                        }
                        buffer[position] = (char) (key ^ ch);
                        position = keyIndex + 1;
                        if (length != 0) {
                            break;
                        }
                        buffer = chars;
                        keyIndex = position;
                        position = length;
                    }
                    decodeDone = 1;
                    continue;
                }
                // Once position reaches length, the processed characters become an interned
                // String, and stage decides where it goes and which slot comes next.
                if (length <= position) {
                    String value = new String(chars).intern();
                    switch (stage) {
                        case 0:
                            slots[slot] = value;
                            encoded = "";
                            slot = 2;
                            slots = decodedNames;
                            stage = 1;
                            continue decode;
                        case 1:
                            slots[slot] = value;
                            encoded = "";
                            slot = 3;
                            slots = decodedNames;
                            stage = 2;
                            continue decode;
                        case 2:
                            slots[slot] = value;
                            slot = 4;
                            slots = decodedNames;
                            encoded = "";
                            stage = 3;
                            continue decode;
                        case 3:
                            slots[slot] = value;
                            // Stage 3 writes the last slot, 4, and is the only place lookupNames
                            // is assigned.
                            lookupNames = decodedNames;
                            break decode;
                        default:
                            slots[slot] = value;
                            encoded = "";
                            slot = 1;
                            slots = decodedNames;
                            stage = 0;
                            continue decode;
                    }
                }
                decodeDone = 0;
            }
        }
    }
}
