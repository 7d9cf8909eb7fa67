// Stand-in for Google Analytics' (v3, obfuscated) default logger: logs nothing.
package com.google.a.a.a;

class m implements ar {
}
