/*
 * Keeps one lazily created provider for the life of the class. The provider builds a single
 * BaseServices when it is constructed, so every caller of getProvider().getBaseServices() reaches
 * that same BaseServices object.
 */
package org.belnelia.baseservices;

/**
 * This class provides the base services of this framework.
 */
public class BaseServicesProvider {

  /**
   * Created on the first getProvider call and kept for the life of the class.
   */
  private static BaseServicesProvider provider = null;

  /**
   * Made together with the provider and never reassigned, so getBaseServices returns the same
   * object on every call.
   */
  private final BaseServices baseServices = new BaseServices();

  /**
   * BaseServicesProvider is a singleton class. Call getProvider() to obtain
   * the one instance.
   */
  protected BaseServicesProvider() {
  } // end empty constructor


  /**
   * Return a singleton BaseServicesProvider for use in this framework.
   */
  public static BaseServicesProvider getProvider() {
    if(provider == null) {
      provider = new BaseServicesProvider();
    } // end if there is no provider yet

    return provider;
  } // end getProvider()


  /**
   * Return the base services of this framework.
   */
  public BaseServices getBaseServices() {
    return baseServices;
  } // end getBaseServices()

} // end BaseServicesProvider
