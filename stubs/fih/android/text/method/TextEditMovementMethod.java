// Stand-in for the device vendor's (FIH) movement method for editing text: the platform's
// ArrowKeyMovementMethod, which EditText uses by default.
package fih.android.text.method;

import android.text.method.ArrowKeyMovementMethod;
import android.text.method.MovementMethod;

public class TextEditMovementMethod {

    public static MovementMethod getInstance() {
        return ArrowKeyMovementMethod.getInstance();
    }
}
