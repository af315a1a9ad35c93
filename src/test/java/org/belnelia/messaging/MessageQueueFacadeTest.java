/*
 * Runs queue messaging end to end through facades from MessagingProvider: sending, receiving with
 * selectors, browsing, transactions, each JMS message type and closing. closeConnection is called
 * on the class rather than on a facade, so the queue connection is shared across facades. Each
 * test therefore closes it afterwards, and the last test shows that the next facade then gets a
 * new connection. The helpers typed and text are static so the topic tests can import them.
 */
package org.belnelia.messaging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.util.Collections;

import javax.jms.BytesMessage;
import javax.jms.IllegalStateException;
import javax.jms.JMSException;
import javax.jms.MapMessage;
import javax.jms.Message;
import javax.jms.ObjectMessage;
import javax.jms.QueueConnection;
import javax.jms.QueueReceiver;
import javax.jms.QueueSender;
import javax.jms.QueueSession;
import javax.jms.Session;
import javax.jms.StreamMessage;
import javax.jms.TextMessage;

import org.belnelia.messaging.websphere.WebsphereMessageQueueFacade;
import org.junit.After;
import org.junit.Test;

/**
 * Queue messaging through the facades that MessagingProvider creates, against
 * the ActiveMQ stand-in.
 */
public class MessageQueueFacadeTest {

  /**
   * JNDI name that the facades look up. MessagingErrorsTest imports it too, so both classes work
   * on one queue.
   */
  static final String QUEUE = "jms/ExampleQueue";

  private final MessagingProvider provider = MessagingProvider.getProvider();

  /**
   * Runs after every test so that each test begins with a fresh queue connection, never one that
   * an earlier test closed or left started.
   */
  @After
  public void closeConnection() {
    MessageQueueFacade.closeConnection();
  }

  /** A text message whose text and JMSType are both the given type. */
  static TextMessage typed(MessageFacade facade, String type) throws JMSException {
    TextMessage message = facade.createTextMessage(new StringBuffer(type));
    // The selectors in these tests match on JMSType. Putting the same word in the text lets the
    // assertions tell messages apart by text alone.
    message.setJMSType(type);
    return message;
  }

  /**
   * Turns a null message, which receive returns on timeout, into null so it compares with
   * assertNull or assertEquals. Any other message must be a TextMessage or the cast throws
   * ClassCastException.
   */
  static String text(Message message) throws JMSException {
    return message == null ? null : ((TextMessage) message).getText();
  }

  @Test
  public void providerGivesConfiguredFacadeWithAcknowledgeMode() throws JMSException {
    // The second argument is the session acknowledge mode, and the assertions check that it
    // reaches the QueueSession. They also check that the provider returns a
    // WebsphereMessageQueueFacade.
    MessageQueueFacade facade = provider.getMessageQueueFacade(false, Session.CLIENT_ACKNOWLEDGE);
    assertTrue(facade instanceof WebsphereMessageQueueFacade);
    assertEquals(Session.CLIENT_ACKNOWLEDGE, facade.getQueueSession().getAcknowledgeMode());
  }

  /** A started facade after an order and an invoice were sent on the queue. */
  private MessageQueueFacade facadeWithOrderAndInvoice() throws JMSException {
    // false asks for a non-transacted facade, so each send is delivered at once with no commit.
    MessageQueueFacade facade = provider.getMessageQueueFacade(false);
    QueueSender sender = facade.createQueueSender(QUEUE);
    sender.send(typed(facade, "order"));
    sender.send(typed(facade, "invoice"));
    // Starting after the sends still delivers them, because queue messages wait on the queue until
    // a consumer's connection is started.
    facade.startConnection();
    return facade;
  }

  @Test
  public void sentMessageArrivesAndSelectorPicks() throws JMSException {
    MessageQueueFacade facade = facadeWithOrderAndInvoice();
    // Only the invoice matches, so the order is skipped but stays on the queue for the unfiltered
    // receiver below.
    QueueReceiver selecting = facade.createQueueReciever(QUEUE, "JMSType = 'invoice'");
    assertEquals("invoice", text(selecting.receive(1000)));
    // The 300 ms wait returns null because no second invoice exists. The order that is still
    // queued does not match the selector.
    assertNull(selecting.receive(300));
    // The empty selector is expected to act like no selector, so the remaining order arrives.
    assertEquals("order", text(facade.createQueueReciever(QUEUE, "").receive(1000)));
  }

  @Test
  public void browserSeesWithoutConsumingAndSelectorFilters() throws JMSException {
    MessageQueueFacade facade = facadeWithOrderAndInvoice();
    // null and empty selectors both count two. Seeing two again after the filtered browse shows
    // that browsing removed nothing.
    assertEquals(2, browse(facade, null));
    assertEquals(1, browse(facade, "JMSType = 'invoice'"));
    assertEquals(2, browse(facade, ""));
  }

  private int browse(MessageQueueFacade facade, String selector) throws JMSException {
    // Collections.list drains the enumeration into a list, so the size is the number of messages
    // the browser saw at that moment.
    return Collections.list(facade.createQueueBrowser(QUEUE, selector).getEnumeration()).size();
  }

  @Test
  public void transactedSendArrivesOnlyAfterCommit() throws JMSException {
    // A transacted facade sends and a separate non-transacted one receives, so the receiver sees
    // only what the sending session has committed.
    MessageQueueFacade transacted = provider.getMessageQueueFacade(true);
    MessageQueueFacade plain = provider.getMessageQueueFacade(false);
    QueueSender sender = transacted.createQueueSender(QUEUE);
    QueueReceiver receiver = plain.createQueueReciever(QUEUE, null);
    // The receiver exists and its connection is started before the send. So a null from the
    // receive below means the message is held back, not that delivery never began.
    plain.startConnection();
    sender.send(typed(transacted, "committed"));
    assertNull(receiver.receive(300));
    transacted.commit();
    assertEquals("committed", text(receiver.receive(1000)));
    sender.send(typed(transacted, "rolled back"));
    // The rollback discards the second send, so the receive below times out with null.
    transacted.rollback();
    assertNull(receiver.receive(300));
  }

  @Test
  public void eachMessageTypeCarriesItsContent() throws JMSException {
    MessageQueueFacade facade = provider.getMessageQueueFacade(false);
    // One message of each kind goes to a single sender in order, and after the start they are
    // received in that same order. Each assertion casts to the expected type, so a message that
    // arrives out of order fails with ClassCastException.
    QueueSender sender = facade.createQueueSender(QUEUE);
    sender.send(facade.createTextMessage(new StringBuffer("text")));
    sender.send(facade.createObjectMessage("object"));
    MapMessage map = facade.createMapMessage();
    map.setString("key", "map");
    sender.send(map);
    BytesMessage bytes = facade.createBytesMessage();
    // writeInt stores 42 as four bytes, and readInt on the received message must give back the
    // same value.
    bytes.writeInt(42);
    sender.send(bytes);
    StreamMessage stream = facade.createStreamMessage();
    stream.writeString("stream");
    sender.send(stream);
    Message message = facade.createMessage();
    message.setStringProperty("key", "message");
    sender.send(message);

    facade.startConnection();
    QueueReceiver receiver = facade.createQueueReciever(QUEUE, null);
    assertEquals("text", text(receiver.receive(1000)));
    assertEquals("object", ((ObjectMessage) receiver.receive(1000)).getObject());
    assertEquals("map", ((MapMessage) receiver.receive(1000)).getString("key"));
    assertEquals(42, ((BytesMessage) receiver.receive(1000)).readInt());
    assertEquals("stream", ((StreamMessage) receiver.receive(1000)).readString());
    assertEquals("message", receiver.receive(1000).getStringProperty("key"));
  }

  @Test
  public void closeEndsSessionAndCloseConnectionEndsConnection() throws JMSException {
    MessageQueueFacade facade = provider.getMessageQueueFacade(false);
    // Taken before close so the raw JMS objects can still be checked after the facade lets go of
    // them.
    QueueSession session = facade.getQueueSession();
    QueueConnection connection = facade.getQueueConnection();
    // close ends the facade's session, and a closed JMS session throws IllegalStateException when
    // used.
    facade.close();
    assertThrows(IllegalStateException.class, () -> session.createTextMessage());

    // After closeConnection the old connection refuses new sessions. The next facade must get a
    // different connection that can still send.
    MessageQueueFacade.closeConnection();
    assertThrows(IllegalStateException.class, () -> connection.createQueueSession(false, Session.AUTO_ACKNOWLEDGE));
    MessageQueueFacade next = provider.getMessageQueueFacade(false);
    assertNotSame(connection, next.getQueueConnection());
    next.createQueueSender(QUEUE).send(typed(next, "works"));
  }

} // end MessageQueueFacadeTest
