package org.belnelia.messaging.websphere;

import javax.jms.QueueConnectionFactory;

import org.belnelia.logging.LoggingCategory;
import org.belnelia.logging.LoggingProvider;

/**
 * Facade around websphere message queue which caches the
 * QueueConnectionFactory after the first lookup.
 *
 */
public class WebsphereMessageQueueFacadeWithCaching
extends WebsphereMessageQueueFacade {

  static LoggingCategory loggingCategory = LoggingProvider
      .getProvider().getCategory(WebsphereMessageQueueFacadeWithCaching.class.getName());

  /**
   * This field hides the parent's field of the same name, and the cache used here is this one.
   */
  QueueConnectionFactory queueConnectionFactory = null;

  /**
   * Returns the cached queueConnectionFactory,
   * retrieving it through the parent class if it has not been looked up yet.
   */
  public QueueConnectionFactory getQueueConnectionFactory() {
    // A failed lookup throws and leaves this null, so the next call retries the lookup.
    if (queueConnectionFactory == null)
      queueConnectionFactory = super.getQueueConnectionFactory();
    return queueConnectionFactory;
  } 

  
}
