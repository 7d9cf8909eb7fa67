// Stand-in for the device vendor's (FIH) movement method that opens tapped links: the platform's
// LinkMovementMethod.
package fih.android.text.method;

import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;

public class LinkClickMovementMethod {

    public static MovementMethod getInstance() {
        return LinkMovementMethod.getInstance();
    }
}
