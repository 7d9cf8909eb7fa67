// Stand-in for the Facebook SDK's parameter provider of a native dialog (obfuscated
// com.facebook.b.ac): the parameters, and the legacy ones.
package com.facebook.b;

import android.os.Bundle;

public interface ac {
    Bundle a();

    Bundle b();
}
