/*
 * Hands out logging categories from one lazily created provider. Each getCategory call wraps the
 * java.util.logging logger for that name in a new LoggingCategory.
 */
package org.belnelia.logging;

import java.util.logging.Logger;

/**
 * This class provides the logging categories of this framework.
 */
public class LoggingProvider {

  /**
   * Created on the first getProvider call and kept for the life of the class.
   */
  private static LoggingProvider provider = null;

  /**
   * LoggingProvider is a singleton class. Call getProvider() to obtain
   * the one instance.
   */
  protected LoggingProvider() {
  } // end empty constructor


  /**
   * Return a singleton LoggingProvider for use in this framework.
   */
  public static LoggingProvider getProvider() {
    if(provider == null) {
      provider = new LoggingProvider();
    } // end if there is no provider yet

    return provider;
  } // end getProvider()


  /**
   * Return the logging category of the given name, usually a class name.
   */
  public LoggingCategory getCategory(String name) {
    // Logger.getLogger returns the existing Logger for a name it already knows. So two categories
    // asked for with one name are different wrappers but write through one logger, with that
    // logger's level and handlers.
    return new LoggingCategory(Logger.getLogger(name));
  } // end getCategory()

} // end LoggingProvider
