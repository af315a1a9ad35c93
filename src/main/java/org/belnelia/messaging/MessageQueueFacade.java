package org.belnelia.messaging;

import javax.jms.Queue;
import javax.jms.QueueBrowser;
import javax.jms.QueueConnection;
import javax.jms.QueueConnectionFactory;
import javax.jms.QueueReceiver;
import javax.jms.QueueSender;
import javax.jms.QueueSession;
import javax.jms.Session;

import org.belnelia.core.EnvironmentalException;

/**
 * This class simplifies the Queue messaging of the <a
 * href="http://java.sun.com">Java</a> Message Service.
 *
 * <br><br>Extend this class if you need specific behavior from a JMS
 * implementation.
 *
 */
public abstract class MessageQueueFacade extends MessageFacade {

  /**
   * Per-facade session, null until initialize and again after close.
   */
  private QueueSession queueSession = null;

  /**
   * Shared by all instances so that a QueueConnection already
   * established is reused when further sessions are created.
   */
  private static QueueConnection queueConnection = null;

  protected MessageQueueFacade () {
  } //end constructor


  /**
   * This method must be called before using this object.  We can't 
   * reliably call from the constructor when it needs to be overriden.
   * (Otherwize, you call the superclass parameterless constructor 
   * first.)
   */
  protected void initialize(boolean isTransactional, int acknowledgeMode) {
    // Failure anywhere in this block clears the shared connection reference, including session
    // creation on a connection that already existed. The next initialize by any queue facade then
    // builds a fresh connection. A connection created by this call is closed first.
    boolean isNewConnection = false;
    try {
      // Use the queueConnection that may have been already created,
      // ONLY IF one has been created.
      if(queueConnection == null) {
        // The connection is static, so the factory of whichever subclass initializes first is used
        // by every later queue facade, whatever their subclass.
        queueConnection 
            = getQueueConnectionFactory().createQueueConnection();
        isNewConnection = true;
      } // end if we need to create the queue connection

      // Ensure the queue session is not yet created as calling
      // these methods more than once could be a problem for some
      // JMS providers.
      if(queueSession == null) {
        // If a session already exists, a later initialize keeps it and ignores the new
        // isTransactional and acknowledgeMode values.
        queueSession = queueConnection.createQueueSession(
            isTransactional, acknowledgeMode);
      } // end if the queue session needs to be created
    } catch (javax.jms.JMSException e) {
      // Reset the queue connection because we can not keep
      // persisting an erroneous connection.
      if(isNewConnection) {
        try {
          queueConnection.close();
        } catch (javax.jms.JMSException closeFailure) {
          e.addSuppressed(closeFailure);
        }
      } // end if this call created the queue connection
      queueConnection = null;

      throw new EnvironmentalException(
          "Failed to create a QueueSession with"
          + " isTransactional=" + isTransactional
          + " and acknowledgementMode=" + acknowledgeMode
          , e);
    } // end try to create a QueueSession
  } // end initialize()


  /**
   * This method must be called before using this object.  We can't 
   * reliably call from the constructor when it needs to be overriden.
   * (Otherwize, you call the superclass parameterless constructor 
   * first.)
   */
  protected void initialize(boolean isTransactional) {
    // When isTransactional is true, JMS ignores the acknowledgement mode, so AUTO_ACKNOWLEDGE only
    // matters for non-transacted sessions.
    initialize(isTransactional, QueueSession.AUTO_ACKNOWLEDGE);
  } // end initialize()


/**
 * Start the QueueConnection. This must be called to receive messages. Senders
 * do not need to be started.
 */
public void startConnection() {
  try {
    // Before any initialize, or after closeConnection, the shared connection is null and this
    // throws NullPointerException. Starting it affects every queue facade, since they all share
    // the connection.
    getQueueConnection().start();
  } catch (javax.jms.JMSException e) {
    throw new EnvironmentalException(
        "Failed to start the queue connection.", e);
  }
} // end startConnection()

/**
 * Close the QueueSession.
 */
public void close() {
  try {
    // Only this facade's session is closed, and the shared connection stays open for other
    // facades. The null check makes a second close a no-op, but if close throws, the field keeps
    // the old session.
    if(queueSession != null) {
      queueSession.close();
      queueSession = null;
    } // end if the queue session is still open
  } catch (javax.jms.JMSException e) {
    throw new EnvironmentalException(
        "Failed to close the .", e);
  }
} // end close()

/**
 * Close the shared QueueConnection.
 */
public static void closeConnection() {
  // Static, so this closes the connection used by all queue facades, and JMS closes their sessions
  // with it. The next initialize creates a new connection.
  try {
    if(queueConnection != null) {
      queueConnection.close();
      queueConnection = null;
    } // end if the queue connection is still open
  } catch (javax.jms.JMSException e) {
    throw new EnvironmentalException(
        "Failed to close the .", e);
  }
} // end closeConnection()

  /**
   * Return the factory used to create the shared QueueConnection.
   */
  protected abstract QueueConnectionFactory getQueueConnectionFactory();

  /**
   * Look up the destination queue by name.
   *
   * @param queueName name of the queue to look up.
   * @return the queue found using queueName, or null if there is none.
   */
  public abstract Queue lookupQueue(String queueName);

  /**
   * Return the queueSession object associate with this messaging facade.
   */
  public QueueSession getQueueSession() {
    return queueSession;

  } // end getQueueSession()


  /**
   * Return the session object associate with this messaging facade. 
   * This method can be used for calling queue or topic method
   * that are both handled by the session interface.
   */
  protected Session getSession() {
    return getQueueSession();
  }


  /**
   * Return the queueConnection object shared by all instances of this
   * messaging facade.
   */
  public QueueConnection getQueueConnection() {
    return queueConnection;

  } // end getQueueConnection()


  /**
   * Create a QueueBrowser using the passed in name of a Queue.
   *
   * @param messageSelector the message selector to be used to filter
   *    messages at the messaging provider for the QueueBrowser.  If the
   *    selector is null or zero-length then no message filtering by
   *    message selector will be performed.
   */
  public QueueBrowser createQueueBrowser(
      String queueName, String messageSelector
      ) {
    Queue queue = lookupQueue(queueName);
    if (queue == null) {
      throw new EnvironmentalException(
          "Could not create a QueueBrowser."
          + " The queue named \""
          + queueName
          + "\" does not exist."
          );
    } // end if the queue does not exist

    // The two specific catches extend JMSException and must stay ahead of the general one.
    try {
      // Null and zero-length selectors both mean no filtering. A selector of only spaces is not
      // treated as empty and goes to the provider as given.
      if(messageSelector == null || messageSelector.length() == 0) {
        return getQueueSession().createBrowser(queue);
      } // end if we do not use message selectors when browsing

      return getQueueSession().createBrowser(queue, messageSelector);
    } catch (javax.jms.InvalidDestinationException e) {
      throw new EnvironmentalException(
          "Invalid queue specified."
          + " queue=\""
          + queue
          + "\""
          , e
          );
    } catch (javax.jms.InvalidSelectorException e) {
      throw new EnvironmentalException(
          "The specified message selector is invalid."
          + "  messageSelector=\""
          + messageSelector
          + "\""
          , e
          );
    } catch (javax.jms.JMSException e) {
      throw new EnvironmentalException("Internal JMS error.", e);
    } // end try 
  } // end createQueueBrowser()


  /**
   * Create a QueueReciever using the passed in name of a Queue.
   *
   * @param messageSelector the message selector to be used to filter
   *    messages at the messaging provider for the QueueReceiver.  If the
   *    selector is null or zero-length then no message filtering by
   *    message selector will be performed.
   */
  public QueueReceiver createQueueReciever(
      String queueName, String messageSelector
      ) {
    Queue queue = lookupQueue(queueName);
    if (queue == null) {
      throw new EnvironmentalException(
          "Could not create a QueueReceiver."
          + " The queue named \""
          + queueName
          + "\" does not exist."
          );
    } // end if the queue does not exist

    try {
      if(messageSelector == null || messageSelector.length() == 0) {
        return getQueueSession().createReceiver(queue);
      } // end if we do not use message selectors when receiving

      return getQueueSession().createReceiver(queue, messageSelector);
    } catch (javax.jms.InvalidDestinationException e) {
      throw new EnvironmentalException(
          "Invalid queue specified."
          + " queue=\""
          + queue
          + "\""
          , e
          );
    } catch (javax.jms.InvalidSelectorException e) {
      throw new EnvironmentalException(
          "The specified message selector is invalid."
          + "  messageSelector=\""
          + messageSelector
          + "\""
          , e
          );
    } catch (javax.jms.JMSException e) {
      throw new EnvironmentalException("Internal JMS error.", e);
    } // end try 
  } // end createQueueReciever()


  /**
   * Create a QueueSender using the passed in name of a Queue.
   *
   */
  public QueueSender createQueueSender(String queueName) {
    Queue queue = lookupQueue(queueName);
    if (queue == null) {
      throw new EnvironmentalException(
          "Could not create a QueueSender."
          + " The queue named \""
          + queueName
          + "\" does not exist."
          );
    } // end if the queue does not exist

    try {
      return getQueueSession().createSender(queue);
    } catch (javax.jms.InvalidDestinationException e) {
      throw new EnvironmentalException(
          "Invalid queue specified."
          + " queue=\""
          + queue
          + "\""
          , e
          );
    } catch (javax.jms.JMSException e) {
      throw new EnvironmentalException("Internal JMS error.", e);
    } // end try 
  } // end createQueueSender()

} // end MessageQueueFacade
