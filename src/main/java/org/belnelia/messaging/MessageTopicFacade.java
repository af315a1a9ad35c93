package org.belnelia.messaging;

import javax.jms.Session;
import javax.jms.Topic;
import javax.jms.TopicConnection;
import javax.jms.TopicConnectionFactory;
import javax.jms.TopicPublisher;
import javax.jms.TopicSession;
import javax.jms.TopicSubscriber;

import org.belnelia.core.EnvironmentalException;

/**
 * This class simplifies the Topic messaging of the <a
 * href="http://java.sun.com">Java</a> Message Service.
 *
 * <br><br>Extend this class if you need specific behavior from a JMS
 * implementation.
 *
 */
public abstract class MessageTopicFacade extends MessageFacade {

  /**
   * Null until initialize and again after close.
   */
  private TopicSession topicSession = null;

  /**
   * Shared by all instances so that a TopicConnection already
   * established is reused when further sessions are created.
   */
  private static TopicConnection topicConnection = null;

  /**
   * Number of facades holding an open TopicSession on the shared connection.
   */
  private static int openSessionCount = 0;

  protected MessageTopicFacade () {

  } //end constructor


  /**
   * This method must be called before using this object.  We can't 
   * reliably call from the constructor when it needs to be overriden.
   * (Otherwize, you call the superclass parameterless constructor 
   * first.)
   */
  protected void initialize(boolean isTransactional, int acknowledgeMode) {
    try {
      // Use the topicConnection that may have been already created,
      // ONLY IF one has been created.
      if(topicConnection == null) {
        // As with queues, the static connection comes from the factory of whichever subclass
        // initializes first and is reused by all topic facades.
        topicConnection 
            = getTopicConnectionFactory().createTopicConnection();
      } // end if we need to create the topic connection

      // Unlike the queue facade, each call creates a new session and replaces this facade's
      // reference to any earlier one, with the new arguments applied.
      boolean isFirstSession = topicSession == null;
      topicSession = topicConnection.createTopicSession(
          isTransactional, acknowledgeMode);
      if(isFirstSession) {
        openSessionCount++;
      }
    } catch (javax.jms.JMSException e) {
      throw new EnvironmentalException(
          "Failed to create a TopicSession with"
          + " isTransactional=" + isTransactional
          + " and acknowledgementMode=" + acknowledgeMode
          , e);
    } // end try to create a TopicSession
  } // end initialize()


  /**
   * This method must be called before using this object.  We can't 
   * reliably call from the constructor when it needs to be overriden.
   * (Otherwize, you call the superclass parameterless constructor 
   * first.)
   */
  public void initialize(boolean isTransactional) {
    // Public here but protected in the queue facade, so callers outside the package can initialize
    // a topic facade directly.
    initialize(isTransactional, TopicSession.AUTO_ACKNOWLEDGE);
  }


/**
 * Start the TopicConnection. This must be called to receive messages. Senders
 * do not need to be started.
 */
public void startConnection() {
  try {
    // The connection is null before any initialize or after any close, which throws
    // NullPointerException here. Starting it affects every topic facade.
    getTopicConnection().start();
  } catch (javax.jms.JMSException e) {
    throw new EnvironmentalException(
        "Failed to start the topic connection.", e);
  }
} // end startConnection()

/**
 * Close the TopicSession, and the shared TopicConnection once no other
 * topic facade holds an open session.
 */
public void close() {
  // The last topic facade to close also closes the connection shared by all of them. The next
  // initialize builds a new connection. Unlike the queue facade, there is no separate static close.
  try {
    if(topicSession != null) {
      // If the session close throws, the connection is not closed and both fields keep their
      // values.
      topicSession.close();
      topicSession = null;
      openSessionCount--;
    }
    if(topicConnection != null && openSessionCount == 0) {
      topicConnection.close();
      topicConnection = null;
    }
  } catch (javax.jms.JMSException e) {
    throw new EnvironmentalException(
        "Failed to close the TopicSession.", e);
  }
} // end close()


  /**
   * Return the factory used to create the shared TopicConnection.
   */
  protected abstract TopicConnectionFactory getTopicConnectionFactory();

  /**
   * Look up the destination topic by name.
   *
   * @param topicName name of the topic to look up.
   * @return the topic found using topicName, or null if there is none.
   */
  public abstract Topic lookupTopic(String topicName);

  /**
   * Return the topicSession object associate with this messaging facade.
   */
  public TopicSession getTopicSession() {
    return topicSession;

  } // end getTopicSession()


  /**
   * Return the session object associate with this messaging facade. 
   * This method can be used for calling queue or topic method
   * that are both handled by the session interface.
   */
  protected Session getSession() {
    return getTopicSession();
  }


  /**
   * Return the topicConnection object shared by all instances of this
   * messaging facade.
   */
  public TopicConnection getTopicConnection() {
    return topicConnection;

  } // end getTopicConnection()


  /**
   * Create a TopicPublisher using the passed in name of a Topic.
   *
   */
  public TopicPublisher createTopicPublisher(String topicName) {
    // Each create method first resolves the name through lookupTopic. A null result becomes an
    // EnvironmentalException naming the topic before the session is touched.
    Topic topic = lookupTopic(topicName);
    if (topic == null) {
      throw new EnvironmentalException(
          "Could not create a TopicPublisher."
          + " The topic named \""
          + topicName
          + "\" does not exist."
          );
    } // end if the topic does not exist

    try {
      return getTopicSession().createPublisher(topic);
    } catch (javax.jms.InvalidDestinationException e) {
      throw new EnvironmentalException(
          "Invalid topic specified."
          + " topic=\""
          + topic
          + "\""
          , e
          );
    } catch (javax.jms.JMSException e) {
      throw new EnvironmentalException("Internal JMS error.", e);
    } // end try 
  } // end createTopicPublisher()


  /**
   * Create a durable TopicSubscriber using the passed in name of a Topic.
   *
   * To unsubscribe from the durable subscription, call
   * unsubscribeDurableSubscription() with the subscriptionID
   * passed into this method.
   *
   * @param subscriptionID name specified by the client that identifies
   * the durable subscription.
   */
  public TopicSubscriber createDurableTopicSubscriber(
      String topicName,  String subscriptionID
      ) {
    Topic topic = lookupTopic(topicName);
    if (topic == null) {
      throw new EnvironmentalException(
          "Could not create a durable TopicPublisher."
          + " The topic named \""
          + topicName
          + "\" does not exist."
          );
    } // end if the topic does not exist

    try {
      // JMS ties a durable subscription to subscriptionID together with the connection's client
      // identifier. This class does not set one on the shared connection.
      return getTopicSession().createDurableSubscriber(
          topic, subscriptionID);
    } catch (javax.jms.InvalidDestinationException e) {
      throw new EnvironmentalException(
          "Invalid topic specified."
          + " topic=\""
          + topic
          + "\""
          , e
          );
    } catch (javax.jms.JMSException e) {
      throw new EnvironmentalException("Internal JMS error.", e);
    } // end try 
  } // end createDurableTopicSubscriber()

/**
 * Create a durable TopicSubscriber using the passed in name of a Topic.
 *
 * To unsubscribe from the durable subscription, call
 * unsubscribeDurableSubscription() with the subscriptionID
 * passed into this method.
 *
 * @param subscriptionID name specified by the client that identifies
 * the durable subscription.
 * @param messageSelector  a JMS message selector, something like: 
 * "JMSType = 'AgencyA'".
 *
 * @param noLocal  If true, messages published using this session's
 * connection are not added to the durable subscription.
 */
public TopicSubscriber createDurableTopicSubscriber(
    String topicName
    ,  String subscriptionID
    , String messageSelector
    , boolean noLocal
    ) {
  Topic topic = lookupTopic(topicName);
  if (topic == null) {
    throw new EnvironmentalException(
        "Could not create a durable TopicPublisher."
        + " The topic named \""
        + topicName
        + "\" does not exist."
        );
  } // end if the topic does not exist

  try {
    // The selector and noLocal go to the provider as given, with no null or empty check like the
    // queue methods have.
    return getTopicSession().createDurableSubscriber(
        topic
        , subscriptionID
        , messageSelector
        , noLocal
        );
  } catch (javax.jms.InvalidDestinationException e) {
    throw new EnvironmentalException(
        "Invalid topic specified."
        + " topic=\""
        + topic
        + "\""
        , e
        );
  } catch (javax.jms.JMSException e) {
    throw new EnvironmentalException("Internal JMS error.", e);
  } // end try 
} // end createDurableTopicSubscriber()

  /**
   * Create a TopicSubscriber using the passed in name of a Topic.
   *
   */
  public TopicSubscriber createTopicSubscriber(String topicName) {
    Topic topic = lookupTopic(topicName);
    if (topic == null) {
      throw new EnvironmentalException(
          "Could not create a TopicPublisher."
          + " The topic named \""
          + topicName
          + "\" does not exist."
          );
    } // end if the topic does not exist

    try {
      return getTopicSession().createSubscriber(topic);
    } catch (javax.jms.InvalidDestinationException e) {
      throw new EnvironmentalException(
          "Invalid topic specified."
          + " topic=\""
          + topic
          + "\""
          , e
          );
    } catch (javax.jms.JMSException e) {
      throw new EnvironmentalException("Internal JMS error.", e);
    } // end try 
  } // end createTopicSubscriber()

  /**
   * Create a TopicSubscriber using the passed in name of a Topic.
   *
   */
  public TopicSubscriber createTopicSubscriber(
      String topicName, String messageSelector, boolean noLocal
      ) {
    Topic topic = lookupTopic(topicName);
    if (topic == null) {
      throw new EnvironmentalException(
          "Could not create a TopicPublisher."
          + " The topic named \""
          + topicName
          + "\" does not exist."
          );
    } // end if the topic does not exist

    try {
      // The selector is passed through unchanged. noLocal true drops messages published over this
      // same shared connection, which includes publishers held by other topic facades.
      return getTopicSession().createSubscriber(
          topic, messageSelector, noLocal);
    } catch (javax.jms.InvalidDestinationException e) {
      throw new EnvironmentalException(
          "Invalid topic specified."
          + " topic=\""
          + topic
          + "\""
          , e
          );
    } catch (javax.jms.JMSException e) {
      throw new EnvironmentalException("Internal JMS error.", e);
    } // end try 
  } // end createTopicSubscriber()


  /**
   * Unsubscribe from the passed in durable subscription.
   * This method should be called when finished with the durable
   * subscription.
   *
   */
  public void unsubscribeDurableSubscription(String subscriptionID) {
    try {
      // JMS treats deleting a durable subscription while a subscriber for it is still active as an
      // error, rethrown here as EnvironmentalException.
      getTopicSession().unsubscribe(subscriptionID);
    } catch (javax.jms.InvalidDestinationException e) {
      throw new EnvironmentalException(
          "Invalid topic specified.", e
          );
    } catch (javax.jms.JMSException e) {
      throw new EnvironmentalException("Internal JMS error.", e);
    } // end try 
  } // end unsubscribeDurableSubscription()


} // end MessageTopicFacade
