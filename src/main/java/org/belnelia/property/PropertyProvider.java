/*
 * Gives one lazily created provider that owns a single PropertyManager, so every caller of
 * getProvider().getPropertyManager() reaches the same manager. The manager keeps no state between
 * calls.
 */
package org.belnelia.property;

/**
 * This class provides the property manager of this framework.
 */
public class PropertyProvider {

  /**
   * Created on the first getProvider call and kept for the life of the class.
   */
  private static PropertyProvider provider = null;

  /**
   * Made together with the provider and never reassigned.
   */
  private final PropertyManager propertyManager = new PropertyManager();

  /**
   * PropertyProvider is a singleton class. Call getProvider() to obtain
   * the one instance.
   */
  protected PropertyProvider() {
  } // end empty constructor


  /**
   * Return a singleton PropertyProvider for use in this framework.
   */
  public static PropertyProvider getProvider() {
    if(provider == null) {
      provider = new PropertyProvider();
    } // end if there is no provider yet

    return provider;
  } // end getProvider()


  /**
   * Return the property manager that answers property requests.
   */
  public PropertyManager getPropertyManager() {
    return propertyManager;
  } // end getPropertyManager()

} // end PropertyProvider
