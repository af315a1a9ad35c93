/*
 * Reports failures of the surroundings, with or without a cause. BaseServices and PropertyManager
 * use it to wrap checked naming and I/O errors.
 */
package org.belnelia.core;

/**
 * Thrown when the environment, such as a configuration, a naming service or
 * a messaging provider, fails the framework.
 */
public class EnvironmentalException extends BaseRuntimeException {

  /**
   * Create an exception with a message only.
   */
  public EnvironmentalException(String message) {
    // Passes a null cause, so getCause on this exception returns null.
    super(message, null);
  } // end constructor

  /**
   * Create an exception with a message and the failure that caused it.
   */
  public EnvironmentalException(String message, Throwable cause) {
    super(message, cause);
  } // end constructor

} // end EnvironmentalException
