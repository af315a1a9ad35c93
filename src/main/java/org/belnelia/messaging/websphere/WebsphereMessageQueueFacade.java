package org.belnelia.messaging.websphere;

import javax.jms.Queue;
import javax.jms.QueueConnectionFactory;
import javax.naming.Context;
import javax.naming.NamingException;

import org.belnelia.baseservices.BaseServicesProvider;
import org.belnelia.core.BaseRuntimeException;
import org.belnelia.core.EnvironmentalException;
import org.belnelia.logging.LoggingCategory;
import org.belnelia.logging.LoggingProvider;
import org.belnelia.messaging.MessageQueueFacade;
import org.belnelia.property.PropertyProvider;

/**
 * Provides a facade for interaction with a Message Queue running in WebSphere.
 * <p>The JNDI name of the QueueConnectionFactory is read from the property
 * "queueConnectionFactoryLookup" of the "messaging-websphere" domain.
 *
 */
public class WebsphereMessageQueueFacade extends MessageQueueFacade {

  protected final String MESSAGING_VENDOR_DOMAIN = "messaging-websphere";
  
  QueueConnectionFactory queueConnectionFactory = null;

  static LoggingCategory loggingCategory = LoggingProvider
      .getProvider().getCategory(WebsphereMessageQueueFacade.class.getName());

  /**
   * Retrieves a message connection factory from JNDI
   * @return QueueConnectionFactory
   */
  public QueueConnectionFactory getQueueConnectionFactory() {
    // No caching here: every call does a fresh JNDI lookup and overwrites the field. The caching
    // subclass relies on this.
    Context ctx = BaseServicesProvider.getProvider().getBaseServices()
        .getContext();
    String queueLookup = PropertyProvider.getProvider().getPropertyManager().getProperty(
        MESSAGING_VENDOR_DOMAIN, "queueConnectionFactoryLookup");
    try {
        // The bound object must be a QueueConnectionFactory, or the cast throws
        // ClassCastException.
        queueConnectionFactory = (QueueConnectionFactory)ctx
      .lookup(queueLookup); 
    }
    catch (NamingException ne) {
      throw new EnvironmentalException(
          "Failed to retrieve the QueueConnectionFactory named \""+queueLookup+
          "\" from JNDI.", ne);
    }

    return queueConnectionFactory;
  } 


  /**
   * Looks up the named Queue in JNDI.
   */
  public Queue lookupQueue(String queueName) {

	  Queue queue = null;

	  Context ctx = BaseServicesProvider.getProvider().getBaseServices().getContext();
	  try {
		  // A failed lookup throws BaseRuntimeException, so callers never get null from a naming
		  // failure. lookupTopic returns null in that case.
		  queue = (Queue) ctx.lookup(queueName);

	  } catch ( NamingException ne ) {
		  throw new 
		  BaseRuntimeException("Problems looking up the Queue: " + queueName, ne );
	  }

	  return queue;
  }	

  
}
