/*
 * Checks that failures from JNDI, JMS and the provider reach callers as the framework's unchecked
 * exceptions. Queue facades share a connection that @After closes. The topic test closes its own
 * facade in finally because each topic facade has its own connection.
 */
package org.belnelia.messaging;

import static org.belnelia.messaging.MessageQueueFacadeTest.QUEUE;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import javax.jms.InvalidSelectorException;

import org.belnelia.core.BaseRuntimeException;
import org.belnelia.core.EnvironmentalException;
import org.junit.After;
import org.junit.Test;

/**
 * The error paths that the facades and MessagingProvider check.
 */
public class MessagingErrorsTest {

  private final MessagingProvider provider = MessagingProvider.getProvider();

  @After
  public void closeConnection() {
    MessageQueueFacade.closeConnection();
  }

  @Test
  public void queueMissingFromJndi() {
    MessageQueueFacade facade = provider.getMessageQueueFacade(false);
    // Only BaseRuntimeException is asserted, so any subclass of it passes.
    assertThrows(BaseRuntimeException.class, () -> facade.createQueueSender("jms/NoSuchQueue"));
  }

  @Test
  public void topicMissingFromJndi() {
    MessageTopicFacade facade = provider.getMessageTopicFacade(false);
    try {
      EnvironmentalException e = assertThrows(EnvironmentalException.class,
          () -> facade.createTopicSubscriber("jms/NoSuchTopic"));
      // The message must name the missing JNDI name inside double quotes.
      assertTrue(e.getMessage().contains("\"jms/NoSuchTopic\""));
    } finally {
      facade.close();
    }
  }

  @Test
  public void invalidSelector() {
    MessageQueueFacade facade = provider.getMessageQueueFacade(false);
    EnvironmentalException e = assertThrows(EnvironmentalException.class,
        () -> facade.createQueueReciever(QUEUE, "JMSType = "));
    // The JMS InvalidSelectorException must survive as the cause and not be replaced.
    assertTrue(e.getCause() instanceof InvalidSelectorException);
  }

  @Test
  public void commitOnNonTransactedFacade() {
    MessageQueueFacade facade = provider.getMessageQueueFacade(false);
    // Committing a non-transacted JMS session fails, and the test expects that failure to surface
    // as EnvironmentalException.
    assertThrows(EnvironmentalException.class, facade::commit);
  }

  @Test
  public void abstractFacadeClassCannotBeCreated() {
    // Trying to instantiate the abstract facade class must end in EnvironmentalException, not in a
    // reflection exception.
    assertThrows(EnvironmentalException.class,
        () -> provider.createInstance(MessageQueueFacade.class));
  }

} // end MessagingErrorsTest
