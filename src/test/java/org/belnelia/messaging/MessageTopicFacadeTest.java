/*
 * Runs topic messaging through facades from MessagingProvider: plain and selecting subscribers,
 * durable subscriptions and closing. Each test stores its facade in a field, and the @After method
 * closes it. After close, the facade's connection refuses new sessions. Closing one facade must
 * not stop another, so topic facades are not expected to share one connection the way the queue
 * facades do.
 */
package org.belnelia.messaging;

import static org.belnelia.messaging.MessageQueueFacadeTest.text;
import static org.belnelia.messaging.MessageQueueFacadeTest.typed;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import javax.jms.IllegalStateException;
import javax.jms.JMSException;
import javax.jms.Session;
import javax.jms.TopicConnection;
import javax.jms.TopicPublisher;
import javax.jms.TopicSubscriber;

import org.belnelia.messaging.websphere.WebsphereMessageTopicFacade;
import org.junit.After;
import org.junit.Test;

/**
 * Topic messaging through the facades that MessagingProvider creates, against
 * the ActiveMQ stand-in.
 */
public class MessageTopicFacadeTest {

  static final String TOPIC = "jms/ExampleTopic";

  private MessageTopicFacade facade;

  @After
  public void close() {
    facade.close();
  }

  @Test
  public void providerGivesConfiguredFacadeWithAcknowledgeMode() throws JMSException {
    facade = MessagingProvider.getProvider().getMessageTopicFacade(false, Session.CLIENT_ACKNOWLEDGE);
    assertTrue(facade instanceof WebsphereMessageTopicFacade);
    assertEquals(Session.CLIENT_ACKNOWLEDGE, facade.getTopicSession().getAcknowledgeMode());
  }

  @Test
  public void publishedMessageReachesSubscribersAndSelectorPicks() throws JMSException {
    facade = MessagingProvider.getProvider().getMessageTopicFacade(false);
    // Both subscribers are created before publishing, because a non-durable subscriber gets only
    // the messages published while it exists.
    TopicSubscriber all = facade.createTopicSubscriber(TOPIC);
    // The false sits where JMS puts noLocal. Messages published on this same connection, the only
    // ones here, are still meant to reach the subscriber.
    TopicSubscriber selecting = facade.createTopicSubscriber(TOPIC, "JMSType = 'invoice'", false);
    facade.startConnection();
    TopicPublisher publisher = facade.createTopicPublisher(TOPIC);
    publisher.publish(typed(facade, "order"));
    publisher.publish(typed(facade, "invoice"));
    // Each subscriber gets its own copy, so all taking the invoice does not take it away from
    // selecting.
    assertEquals("order", text(all.receive(1000)));
    assertEquals("invoice", text(all.receive(1000)));
    assertEquals("invoice", text(selecting.receive(1000)));
    assertNull(selecting.receive(300));
  }

  @Test
  public void durableSubscriptionKeepsMessagesUntilUnsubscribed() throws JMSException {
    facade = MessagingProvider.getProvider().getMessageTopicFacade(false);
    // Creating and then closing the durable subscribers registers the subscriptions. Messages
    // published while no subscriber is open are kept for them.
    facade.createDurableTopicSubscriber(TOPIC, "all").close();
    // The selector belongs to the subscription, so reopening it below passes the same selector. In
    // JMS a different selector replaces the subscription and drops what it held.
    facade.createDurableTopicSubscriber(TOPIC, "invoices", "JMSType = 'invoice'", false).close();
    facade.startConnection();
    TopicPublisher publisher = facade.createTopicPublisher(TOPIC);
    publisher.publish(typed(facade, "order"));
    publisher.publish(typed(facade, "invoice"));

    // Reopening by the same name resumes the subscription and delivers what was stored while it
    // was closed.
    TopicSubscriber all = facade.createDurableTopicSubscriber(TOPIC, "all");
    assertEquals("order", text(all.receive(1000)));
    assertEquals("invoice", text(all.receive(1000)));
    TopicSubscriber invoices
        = facade.createDurableTopicSubscriber(TOPIC, "invoices", "JMSType = 'invoice'", false);
    assertEquals("invoice", text(invoices.receive(1000)));
    assertNull(invoices.receive(300));

    // The subscriber is closed first because JMS refuses to remove a subscription that still has
    // an active subscriber.
    all.close();
    facade.unsubscribeDurableSubscription("all");
    publisher.publish(typed(facade, "missed"));
    // After unsubscribe, recreating all makes a new subscription that never saw missed, so the
    // receive times out with null.
    assertNull(facade.createDurableTopicSubscriber(TOPIC, "all").receive(300));
  }

  @Test
  public void closeEndsConnection() {
    facade = MessagingProvider.getProvider().getMessageTopicFacade(false);
    TopicConnection connection = facade.getTopicConnection();
    facade.close();
    assertThrows(IllegalStateException.class, () -> connection.createTopicSession(false, Session.AUTO_ACKNOWLEDGE));
  }

  @Test
  public void closingOneFacadeLeavesTheOtherWorking() throws JMSException {
    // other is closed within the test, so only facade is left for @After.
    MessageTopicFacade other = MessagingProvider.getProvider().getMessageTopicFacade(false);
    facade = MessagingProvider.getProvider().getMessageTopicFacade(false);
    TopicSubscriber subscriber = facade.createTopicSubscriber(TOPIC);
    facade.startConnection();
    // other is closed after facade has started, which shows that closing one topic facade leaves
    // the other's connection delivering.
    other.close();
    facade.createTopicPublisher(TOPIC).publish(typed(facade, "order"));
    assertEquals("order", text(subscriber.receive(1000)));
  }

} // end MessageTopicFacadeTest
