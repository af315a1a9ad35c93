package org.belnelia.messaging;

import org.belnelia.core.EnvironmentalException;
import org.belnelia.property.PropertyProvider;

/**
 * This class provides a messaging facade to a messaging service
 * provider such as <a href="http://java.sun.com">Java</a>
 * Message Service.
 *
 * <br><br>The facade classes to instantiate are configured through the
 * property manager in the messaging domain.
 *
 */
public class MessagingProvider {

  /**
   * Created on the first getProvider call and kept for the life of the class.
   */
  private static MessagingProvider provider = null;

  protected final String MESSAGING_DOMAIN = "messaging";
  protected final String MESSAGE_QUEUE_FACADE_CLASS_PROPERTY 
      = "messagequeuefacade.class";
  protected final String MESSAGE_TOPIC_FACADE_CLASS_PROPERTY 
      = "messagetopicfacade.class";

  /**
   * Cached after the first successful lookup, so later changes to the messaging properties are not
   * picked up. A failed lookup leaves it null and is retried on the next call.
   */
  private Class messageQueueFacadeClass = null;
  private Class messageTopicFacadeClass = null;

  /**
   * MessagingProvider is a singleton class. Call getProvider() to obtain 
   * the one instance.
   */
  protected MessagingProvider() {
  } // end empty constructor


  /**
   * Return a singleton MessagingProvider for use in this framework.
   */
  public static MessagingProvider getProvider() {
    if(provider == null) {
      provider = new MessagingProvider();
    } // end if there is no provider yet

    return provider;
  } // end getProvider()


  /**
   * Return a MessageQueueFacade for queue messaging to a service provider
   * for a given transaction type. 
   * This is achieved by first instantiating an object that is configured 
   * by the property manager for the facade subclass.
   */
  public MessageQueueFacade getMessageQueueFacade(boolean isTransactional) {
    // The cast throws ClassCastException, not EnvironmentalException, when the configured class is
    // not a MessageQueueFacade subclass.
    MessageQueueFacade messageQueueFacade 
        = (MessageQueueFacade)createInstance(getMessageQueueFacadeClass());
    // The facade returned already has its session. A receiver must still call startConnection
    // before messages arrive.
    messageQueueFacade.initialize(isTransactional);
    return messageQueueFacade;
  } // end getMessageQueueFacade()


  /**
   * Same as getMessageQueueFacade(boolean isTransactional) except used
   * when acknowledgement is important.
   */
  public MessageQueueFacade getMessageQueueFacade(
      boolean isTransactional, int acknowledgeMode
      ) {
    MessageQueueFacade messageQueueFacade 
        = (MessageQueueFacade)createInstance(getMessageQueueFacadeClass());
    messageQueueFacade.initialize(isTransactional, acknowledgeMode);
    return messageQueueFacade;
  } // end getMessageQueueFacade()


  /**
   * Return a MessageTopicFacade for topic messaging to a service provider
   * for a given transaction type. 
   * This is achieved by first instantiating an object that is configured 
   * by the property manager for the facade subclass.
   */
  public MessageTopicFacade getMessageTopicFacade(
      boolean isTransactional
      ) {
    MessageTopicFacade messageTopicFacade 
        = (MessageTopicFacade)createInstance(getMessageTopicFacadeClass());
    messageTopicFacade.initialize(isTransactional);
    return messageTopicFacade;
  } // end getMessageTopicFacade()


  /**
   * Same as getMessageTopicFacade(boolean isTransactional) except used
   * when acknowledgement is important.
   */
  public MessageTopicFacade getMessageTopicFacade(
      boolean isTransactional, int acknowledgeMode
      ) {
    MessageTopicFacade messageTopicFacade 
        = (MessageTopicFacade)createInstance(getMessageTopicFacadeClass());
    messageTopicFacade.initialize(isTransactional, acknowledgeMode);
    return messageTopicFacade;
  } // end getMessageTopicFacade()


  /**
   * Return the queue facade class associated with this MessagingProvider
   * object. It is configured using the messagequeuefacade.class property.
   */
  protected Class getMessageQueueFacadeClass() {
    if(messageQueueFacadeClass == null) {
      String className = "";
      try {
        // The value is read from the messaging domain under messagequeuefacade.class and must be a
        // fully qualified class name.
        className = PropertyProvider.getProvider().getPropertyManager()
            .getProperty(MESSAGING_DOMAIN, MESSAGE_QUEUE_FACADE_CLASS_PROPERTY);
        messageQueueFacadeClass = Class.forName(className);
      } catch (ClassNotFoundException e) {
        throw new EnvironmentalException(
            "Failed to associate a Class object with " + className, e);
      }
    } // end if we do not yet have a Class object

    return messageQueueFacadeClass;

  } //end getMessageQueueFacadeClass()


  /**
   * Return the topic facade class associated with this MessagingProvider
   * object. It is configured using the messagetopicfacade.class property.
   */
  protected Class getMessageTopicFacadeClass() {
    if(messageTopicFacadeClass == null) {
      String className = "";
      try {
        className = PropertyProvider.getProvider().getPropertyManager()
            .getProperty(
            MESSAGING_DOMAIN, MESSAGE_TOPIC_FACADE_CLASS_PROPERTY);
        messageTopicFacadeClass = Class.forName(className);
      } catch (ClassNotFoundException e) {
        throw new EnvironmentalException(
            "Failed to associate a Class object with " + className, e);
      }
    } // end if we do not yet have a Class object

    return messageTopicFacadeClass;

  } //end getMessageTopicFacadeClass()


  /**
   * Create and return an instance of the passed in facade class.
   */
  protected Object createInstance(Class aClass) {
    try {
      // The configured class must be concrete, with a no-argument constructor accessible here.
      // Abstract classes, missing or inaccessible constructors, and anything the constructor
      // throws are all wrapped in EnvironmentalException.
      return aClass.newInstance();
    } catch (Exception e) {
      throw new EnvironmentalException(
          "Failed to create a new instance of class " + aClass.toString()
          , e
          );
    } // end try 

  } //end createInstance()

} // end MessagingProvider
