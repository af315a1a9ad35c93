/*
 * Runs queue messaging and then topic messaging from a main method, printing each step. The queue
 * part sends two typed text messages, starts the connection, browses, receives the invoice by
 * selector and then the order, and closes both the facade and the shared queue connection. The
 * topic part subscribes plainly and durably before publishing and receives on both. It then
 * removes the durable subscription and prints the error for a topic that JNDI lacks.
 */
package org.belnelia.messaging;

import java.util.Enumeration;

import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.QueueSender;
import javax.jms.TextMessage;
import javax.jms.TopicSubscriber;

import org.belnelia.core.EnvironmentalException;

/**
 * The library's example: queue and topic messaging through the facades that
 * MessagingProvider creates from the messaging settings. The README says how
 * to run it.
 */
public class MessagingExample {

  static final String QUEUE = "jms/ExampleQueue";
  static final String TOPIC = "jms/ExampleTopic";

  /**
   * Send, browse, select and receive on the queue, then publish on the topic.
   */
  public static void main(String[] args) throws JMSException {
    MessagingProvider provider = MessagingProvider.getProvider();

    MessageQueueFacade queueFacade = provider.getMessageQueueFacade(false);
    QueueSender sender = queueFacade.createQueueSender(QUEUE);
    // JMSType carries the word that the selectors below match. The text only labels each message
    // for printing.
    for (String type : new String[] {"order", "invoice"}) {
      TextMessage message = queueFacade.createTextMessage(new StringBuffer("a new " + type));
      message.setJMSType(type);
      sender.send(message);
      System.out.println("sent on the queue: " + message.getText());
    } // end for each message to send
    queueFacade.startConnection();
    // Browsing leaves both messages on the queue, so the receives that follow still find them.
    browse(queueFacade, null);
    browse(queueFacade, "JMSType = 'invoice'");
    print("received by selector JMSType = 'invoice'",
        queueFacade.createQueueReciever(QUEUE, "JMSType = 'invoice'").receive(1000));
    // With the invoice already taken, the unfiltered receiver gets the order. receive(1000) waits
    // up to one second and returns null if nothing comes, which prints as nothing.
    print("received", queueFacade.createQueueReciever(QUEUE, null).receive(1000));
    queueFacade.close();
    // Called on the class, because the queue connection outlasts the facade closed just above.
    MessageQueueFacade.closeConnection();

    MessageTopicFacade topicFacade = provider.getMessageTopicFacade(false);
    // Both subscribers exist before the publish, since a non-durable subscriber misses messages
    // published earlier.
    TopicSubscriber subscriber = topicFacade.createTopicSubscriber(TOPIC);
    TopicSubscriber durableSubscriber
        = topicFacade.createDurableTopicSubscriber(TOPIC, "example");
    topicFacade.startConnection();
    topicFacade.createTopicPublisher(TOPIC)
        .publish(topicFacade.createTextMessage(new StringBuffer("the news")));
    System.out.println("published on the topic: the news");
    print("plain subscriber received", subscriber.receive(1000));
    print("durable subscriber received", durableSubscriber.receive(1000));
    // Closed first because JMS will not remove a subscription with an active subscriber.
    // Unsubscribing stops the named subscription from collecting messages after this run.
    durableSubscriber.close();
    topicFacade.unsubscribeDurableSubscription("example");

    try {
      topicFacade.createTopicPublisher("jms/NoSuchTopic");
    } catch (EnvironmentalException e) {
      System.out.println("error: " + e.getMessage());
    } // end try a topic that JNDI does not hold
    topicFacade.close();
  } // end main()


  private static void browse(MessageQueueFacade queueFacade, String selector)
      throws JMSException {
    Enumeration<?> messages
        = queueFacade.createQueueBrowser(QUEUE, selector).getEnumeration();
    while (messages.hasMoreElements()) {
      print("browsed with selector " + selector, (Message) messages.nextElement());
    } // end while there are messages to browse
  } // end browse()


  private static void print(String what, Message message) throws JMSException {
    // Every message printed here is a TextMessage, and any other type would fail the cast.
    System.out.println(what + ": "
        + (message == null ? "nothing" : ((TextMessage) message).getText()));
  } // end print()

} // end MessagingExample
