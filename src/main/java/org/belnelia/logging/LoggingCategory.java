/*
 * Wraps one java.util.logging Logger and forwards each error report to it at SEVERE level, with
 * the message and stack trace together.
 */
package org.belnelia.logging;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * A named category that writes through java.util.logging.
 */
public class LoggingCategory {

  private final Logger logger;

  /**
   * The logger is supplied by LoggingProvider.getCategory.
   */
  protected LoggingCategory(Logger logger) {
    this.logger = logger;
  } // end constructor


  /**
   * Log an error message with the throwable that caused it.
   */
  public void error(String message, Throwable throwable) {
    logger.log(Level.SEVERE, message, throwable);
  } // end error()

} // end LoggingCategory
