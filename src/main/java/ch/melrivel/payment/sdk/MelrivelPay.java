/*
 * A headless fragment that asks another app to pay with a token and reports the outcome to a
 * ResultHandler. payWithToken creates the fragment, sets token, handler and host activity, and
 * commits it to the host's fragment manager. Once attached, onAttach checks the token and the
 * handler, builds an implicit Intent and starts it for a result, and onActivityResult turns the
 * reply into a MelrivelPayResult. deliverResult passes each result to the handler and removes the
 * fragment. The action, extra key, fragment tag and token pattern all come from lookupNames, which
 * the static initializer fills.
 */
package ch.melrivel.payment.sdk;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;

public class MelrivelPay extends Fragment {

  /**
   * Instance initializers run after the static initializer, so lookupNames is already filled when
   * index 2 is read here; createIntent uses it as the Intent action.
   */
  private final String action = lookupNames[2];

  /**
   * Written once by the static initializer: index 0 is the fragment tag, 1 the token extra key, 2
   * the Intent action and 3 the pattern a token must fully match.
   */
  private static final String[] lookupNames;

  /**
   * Sent with startActivityForResult and compared in onActivityResult so that only this request's
   * reply is turned into a result.
   */
  private final int requestCode = 123246345;

  private final int okResultCode = Activity.RESULT_OK;

  private final int limit = 5;

  /**
   * token, resultHandler and hostActivity are set only by payWithToken and are not stored in the
   * fragment's arguments; onAttach and deliverResult read them.
   */
  private String token;

  private ResultHandler resultHandler;

  private Activity hostActivity;

  private final String tokenExtraKey = lookupNames[1];

  @Override
  public void onAttach(Activity hostActivity) {
    // Read once per attach; when it is 0, each branch that delivers or starts the activity returns
    // at once, and otherwise control falls through to the next check.
    int flowFlag = MelrivelPayResult.flowFlag;
    super.onAttach(hostActivity);
    this.hostActivity = hostActivity;
    // A null token, or one that does not fully match the pattern, is reported as
    // TW_T_TOKEN_FORMAT_INVALID before anything is launched.
    if (!isTokenValid()) {
      deliverResult(MelrivelPayResult.TW_T_TOKEN_FORMAT_INVALID);
      if (flowFlag == 0) {
        return;
      }
    }
    if (!hasResultHandler()) {
      deliverResult(MelrivelPayResult.TW_ANDROID_RESULT_HANDLER_IS_NULL);
      if (flowFlag == 0) {
        return;
      }
    }
    Intent intent = createIntent(token);
    // resolveActivity returns null when no installed activity handles the action, which leads to
    // TW_B_APP_NOT_INSTALLED; getActivity is usable here because super.onAttach has already run.
    if (intent.resolveActivity(this.getActivity().getPackageManager()) != null) {
      startActivityForResult(intent, requestCode);
      if (flowFlag == 0) {
        return;
      }
    }
    deliverResult(MelrivelPayResult.TW_B_APP_NOT_INSTALLED);
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent intent) {
    super.onActivityResult(requestCode, resultCode, intent);
    // Replies with any other request code are ignored, and the fragment is not removed.
    if (requestCode == this.requestCode) {
      // Only RESULT_OK maps to TW_B_SUCCESS; every other result code, cancel included, maps to
      // TW_B_ERROR.
      if (resultCode == okResultCode) {
        deliverResult(MelrivelPayResult.TW_B_SUCCESS);
        if (MelrivelPayResult.flowFlag == 0) {
          return;
        }
      }
      deliverResult(MelrivelPayResult.TW_B_ERROR);
    }
  }

  private boolean isTokenValid() {
    // String.matches needs the whole token to match, not just a part; a null token short-circuits
    // before matches is called.
    return token != null && token.matches(lookupNames[3]);
  }

  private boolean hasResultHandler() {
    return resultHandler != null;
  }

  private Intent createIntent(String token) {
    Intent intent = new Intent(action);
    intent.putExtra(tokenExtraKey, token);
    return intent;
  }

  /**
   * The commit is asynchronous, so validation and launching happen later in onAttach, not inside
   * this call; hostActivity is dereferenced here and must not be null.
   */
  public static void payWithToken(final String token, ResultHandler resultHandler,
      Activity hostActivity) {
    MelrivelPay melrivelPay = new MelrivelPay();
    melrivelPay.resultHandler = resultHandler;
    melrivelPay.hostActivity = hostActivity;
    melrivelPay.token = token;
    hostActivity.getFragmentManager()
        .beginTransaction()
        .add(melrivelPay, lookupNames[0])
        .commit();
  }

  /**
   * With a null handler the result is dropped but the fragment is still removed through a new
   * transaction on the host's fragment manager.
   */
  private void deliverResult(MelrivelPayResult result) {
    if (resultHandler != null) {
      resultHandler.handleResult(result);
    }
    hostActivity.getFragmentManager()
        .beginTransaction()
        .remove(this)
        .commit();
  }

  // Decodes the XOR-obfuscated fragment tag, extra key, action and token pattern.
  static {
    // A small state machine: encoded holds the current input, stage chooses which slot the
    // finished string goes to and what comes next (-1 fills slot 0, 0 fills slot 1, 1 fills slot
    // 2, 2 fills slot 3 and publishes the array).
    String[] slots = new String[4];
    String encoded = "";
    int stage = -1;
    String[] decodedNames = slots;
    int slot = 0;
    decode: while (true) {
      char[] chars = encoded.toCharArray();
      int length = chars.length;
      int position;
      int decodeDone;
      // Inputs of length 0 or 1 go straight into the character step; longer ones first pass the
      // end-of-input check and then return to the step one character at a time.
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
            int xor;
            // The key depends on keyIndex % 5, so it repeats every five characters; for example,
            // index 7 uses the case for 7 % 5 = 2.
            switch (keyIndex % 5) {
              case 0: {
                xor = 51;
                break;
              }

              case 1: {
                xor = 78;
                break;
              }

              case 2: {
                xor = 77;
                break;
              }

              case 3: {
                xor = 110;
                break;
              }

              default:
                xor = 82;
                break;
            }
            buffer[position] = (char) (xor ^ ch);
            position = keyIndex + 1;
            // For a non-empty input this breaks after one character, so the outer loop can check
            // whether position has reached the end.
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
        // When every character has been processed, the char array becomes an interned String and
        // stage picks its slot.
        if (length <= position) {
          String value = new String(chars).intern();
          switch (stage) {
            case 0: {
              slots[slot] = value;
              encoded = "";
              slot = 2;
              slots = decodedNames;
              stage = 1;
              continue decode;
            }

            case 1: {
              slots[slot] = value;
              slot = 3;
              slots = decodedNames;
              encoded = "";
              stage = 2;
              continue decode;
            }

            case 2: {
              slots[slot] = value;
              // Only this last stage assigns lookupNames, so the field is set only after all four
              // slots are written.
              lookupNames = decodedNames;
              break decode;
            }

            default: {
              slots[slot] = value;
              encoded = "";
              slot = 1;
              slots = decodedNames;
              stage = 0;
              continue decode;
            }
          }
        }
        decodeDone = 0;
      }
    }
  }

}
