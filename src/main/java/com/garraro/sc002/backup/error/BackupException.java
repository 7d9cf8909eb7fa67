/*
 * Checked exception for backup failures, with an optional detail message.
 */
package com.garraro.sc002.backup.error;

public class BackupException extends Exception {

  public BackupException() {
    
  }

  public BackupException(final String detailMessage) {
    
    super(detailMessage);
  }
}
