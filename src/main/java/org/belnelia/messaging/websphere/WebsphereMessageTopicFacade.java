package org.belnelia.messaging.websphere;

import javax.jms.Topic;
import javax.jms.TopicConnectionFactory;
import javax.naming.Context;
import javax.naming.NamingException;

import org.belnelia.baseservices.BaseServicesProvider;
import org.belnelia.core.EnvironmentalException;
import org.belnelia.logging.LoggingCategory;
import org.belnelia.logging.LoggingProvider;
import org.belnelia.messaging.MessageTopicFacade;
import org.belnelia.property.PropertyProvider;

/**
 * Provides a facade for interaction with a Message Topic running in WebSphere.
 * Used to handle publisher/subscriber messages.
 * <p>The JNDI name of the TopicConnectionFactory is read from the property
 * "queueConnectionFactoryLookup" of the "messaging-websphere" domain.</p>
 */
public class WebsphereMessageTopicFacade extends MessageTopicFacade {

  protected final String MESSAGING_VENDOR_DOMAIN = "messaging-websphere";
  
  TopicConnectionFactory topicConnectionFactory = null;

  static LoggingCategory loggingCategory = LoggingProvider
      .getProvider().getCategory(WebsphereMessageTopicFacade.class.getName());

  

  /**
   * Retrieves a Topic connection factory, caching it after the first lookup
   * @return TopicConnectionFactory
   */
  public TopicConnectionFactory getTopicConnectionFactory() {
    
    // The lookup runs only while nothing is cached, once per instance. A failed lookup throws and
    // leaves the field null, so the next call retries.
    if (topicConnectionFactory == null) {
		Context ctx = BaseServicesProvider.getProvider().getBaseServices()
		    .getContext();
		String topicLookup = PropertyProvider.getProvider().getPropertyManager()
		    .getProperty(MESSAGING_VENDOR_DOMAIN, "queueConnectionFactoryLookup");
		try {
			// The bound object must be a TopicConnectionFactory, or the cast throws
			// ClassCastException.
			topicConnectionFactory = (TopicConnectionFactory)ctx
			  .lookup(topicLookup); 
		}
		catch (NamingException ne) {
			throw new EnvironmentalException(
			    "Failed to retrieve the TopicConnectionFactory named \""+
			    topicLookup+"\" from JNDI.", ne);
		}
    }
    return topicConnectionFactory;
  } 

  
  /**
   * Looks up the named Topic in JNDI; logs the error and returns null if the lookup fails.
   */
  public Topic lookupTopic(String topicName) {

	  Topic topic = null;
	  
	  Context ctx = BaseServicesProvider.getProvider()
	      .getBaseServices().getContext();
	  try {
		  topic = (Topic) ctx.lookup(topicName);
		  
	  } catch ( NamingException ne ) {
		  // A naming failure is only logged, and the method returns null. Callers must check for
		  // null, unlike with lookupQueue, which throws.
		  loggingCategory.error("Problems looking up the Topic",
		      ne);
	  }
	  
	  return topic;
  }
}
