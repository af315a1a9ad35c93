/*
 * Wraps a message and a cause in an unchecked exception, so subclasses such as
 * EnvironmentalException need no throws clause.
 */
package org.belnelia.core;

/**
 * The unchecked exception at the root of this framework's exceptions.
 */
public class BaseRuntimeException extends RuntimeException {

  /**
   * Create an exception with a message and the failure that caused it.
   */
  public BaseRuntimeException(String message, Throwable cause) {
    super(message, cause);
  } // end constructor

} // end BaseRuntimeException
