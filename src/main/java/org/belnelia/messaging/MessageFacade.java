package org.belnelia.messaging;

import javax.jms.BytesMessage;
import javax.jms.MapMessage;
import javax.jms.Message;
import javax.jms.ObjectMessage;
import javax.jms.Session;
import javax.jms.StreamMessage;
import javax.jms.TextMessage;
import javax.jms.TransactionRolledBackException;

import org.belnelia.core.EnvironmentalException;

/**
 * This class simplifies the Queue and Topic messaging of the <a
 * href="http://java.sun.com">Java</a> Message Service.
 *
 * <br><br>Extend this class if you need specific behavior from a JMS
 * implementation.
 *
 */
public abstract class MessageFacade {

  /**
   * Every operation in this class goes through this session. The queue and topic facades return
   * null before their initialize has run and after close, so calls made then fail with
   * NullPointerException rather than EnvironmentalException.
   */
  protected abstract Session getSession();

  /**
   * Commit a transaction by committing the current facade session. 
   */
  public void commit() {
    // Commit and rollback only apply to a session created with isTransactional true. For a
    // non-transacted session JMS reports the call as an error, which surfaces here as
    // EnvironmentalException.
    try {
      getSession().commit();
    } catch (TransactionRolledBackException e) {
      throw new EnvironmentalException(
          "Failed to commit the Session transaction due to an"
          + "internal error."
          , e
          );
    } catch (javax.jms.JMSException e) {
      throw new EnvironmentalException(
          "Failed to commit the Session transaction due to an"
          + "internal JMS error."
          , e
          );
    }
  }

  /**
   * Roll back a transaction by rolling back the current facade session. 
   */
  public void rollback() {
    try {
      getSession().rollback();
    } catch (javax.jms.JMSException e) {
      throw new EnvironmentalException(
          "Failed to rollback the Session transaction due to an"
          + "internal JMS error."
          , e
          );
    }
  }

  /**
   * Create a new BytesMessage using the current facade session. 
   */
  public BytesMessage createBytesMessage() {
    try {
      // Each create method only wraps the session's factory call. The message comes back empty and
      // is tied to this facade's session.
      return getSession().createBytesMessage();
    } catch (javax.jms.JMSException e) {
      throw new EnvironmentalException(
          "Failed to create a BytesMessage due to an"
          + "internal JMS error."
          , e
          );
    }
  }

  /**
   * Create a new MapMessage using the current facade session. 
   */
  public MapMessage createMapMessage() {
    try {
      return getSession().createMapMessage();
    } catch (javax.jms.JMSException e) {
      throw new EnvironmentalException(
          "Failed to create a MapMessage due to an"
          + "internal JMS error."
          , e
          );
    }
  }

  /**
   * Create a new Message using the current facade session. 
   */
  public Message createMessage() {
    try {
      return getSession().createMessage();
    } catch (javax.jms.JMSException e) {
      throw new EnvironmentalException(
          "Failed to create a Message due to an"
          + "internal JMS error."
          , e
          );
    }
  }

  /**
   * Create a new ObjectMessage using the current facade session. 
   */
  public ObjectMessage createObjectMessage() {
    try {
      return getSession().createObjectMessage();
    } catch (javax.jms.JMSException e) {
      throw new EnvironmentalException(
          "Failed to create an ObjectMessage due to an"
          + "internal JMS error."
          , e
          );
    }
  }

  /**
   * Create a new ObjectMessage using the current facade session and the 
   * serializable object provided. 
   */
  public ObjectMessage createObjectMessage(java.io.Serializable object) {
    try {
      return getSession().createObjectMessage(object);
    } catch (javax.jms.JMSException e) {
      throw new EnvironmentalException(
          "Failed to create an ObjectMessage due to an"
          + "internal JMS error.  object.toString()="
          + object.toString()
          , e
          );
    }
  }

  /**
   * Create a new StreamMessage using the current facade session. 
   */
  public StreamMessage createStreamMessage() {
    try {
      return getSession().createStreamMessage();
    } catch (javax.jms.JMSException e) {
      throw new EnvironmentalException(
          "Failed to create a StreamMessage due to an"
          + "internal JMS error."
          , e
          );
    }
  }

  /**
   * Create a new TextMessage using the current facade session. 
   */
  public TextMessage createTextMessage() {
    try {
      return getSession().createTextMessage();
    } catch (javax.jms.JMSException e) {
      throw new EnvironmentalException(
          "Failed to create a TextMessage.",
          e);
    }
  }

  /**
   * Create a new TextMessage using the current facade session and the 
   * text of the StringBuffer provided. 
   */
  public TextMessage createTextMessage(StringBuffer stringBuffer) {
    try {
      // A null stringBuffer throws NullPointerException here, before the session is asked for
      // anything.
      return getSession().createTextMessage(stringBuffer.toString());
    } catch (javax.jms.JMSException e) {
      throw new EnvironmentalException(
          "Failed to create a TextMessage with stringBuffer="
          + stringBuffer.toString()
          , e
          );
    }
  }

} // end MessageFacade
