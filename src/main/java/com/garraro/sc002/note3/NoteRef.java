/*
 * Holds one path string, with package-level access and no behavior.
 */
package com.garraro.sc002.note3;

public class NoteRef {
    String path;
}
