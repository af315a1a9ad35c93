/*
 * Gives framework code a JNDI naming context, building a new InitialContext on every call with
 * nothing cached. A NamingException comes back wrapped in the unchecked EnvironmentalException, so
 * callers need no checked handling.
 */
package org.belnelia.baseservices;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;

import org.belnelia.core.EnvironmentalException;

/**
 * The services that the host environment gives this framework.
 */
public class BaseServices {

  /**
   * Protected, so instances come from BaseServicesProvider or from subclasses and classes in this
   * package.
   */
  protected BaseServices() {
  } // end empty constructor


  /**
   * Return the JNDI naming context that the host configures, for example
   * through jndi.properties.
   */
  public Context getContext() {
    try {
      return new InitialContext();
    } catch (NamingException e) {
      throw new EnvironmentalException(
          "Failed to create the JNDI InitialContext.", e);
    } // end try to create the context
  } // end getContext()

} // end BaseServices
