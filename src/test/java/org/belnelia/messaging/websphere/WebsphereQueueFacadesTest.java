/*
 * Tests two queue facade classes directly, without MessagingProvider. A
 * J2EEContainerMessageQueueFacade is made with new, set up by initialize(transacted) and always
 * closed in finally. A WebsphereMessageQueueFacadeWithCaching is checked to reuse its connection
 * factory.
 */
package org.belnelia.messaging.websphere;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

import javax.jms.JMSException;
import javax.jms.QueueReceiver;

import org.belnelia.core.EnvironmentalException;
import org.junit.Test;

/**
 * The websphere queue facades that the settings don't name, against the
 * ActiveMQ stand-in.
 */
public class WebsphereQueueFacadesTest {

  private static final String QUEUE = "jms/ExampleQueue";

  @Test
  public void j2eeFacadeSessionIsTransactedOnlyWhenAsked() throws JMSException {
    J2EEContainerMessageQueueFacade facade = new J2EEContainerMessageQueueFacade();
    // initialize(false) gives a non-transacted session, so the send below arrives with no commit.
    facade.initialize(false);
    try {
      facade.createQueueSender(QUEUE).send(facade.createTextMessage(new StringBuffer("now")));
      facade.startConnection();
      assertNotNull(facade.createQueueReciever(QUEUE, null).receive(1000));
    } finally {
      facade.close();
    } // end try a non-transacted facade

    facade = new J2EEContainerMessageQueueFacade();
    facade.initialize(true);
    try {
      facade.createQueueSender(QUEUE).send(facade.createTextMessage(new StringBuffer("later")));
      // The receiver shares the transacted session, so the uncommitted send is not delivered yet,
      // and the commit below releases it.
      QueueReceiver receiver = facade.createQueueReciever(QUEUE, null);
      facade.startConnection();
      assertNull(receiver.receive(300));
      facade.commit();
      assertNotNull(receiver.receive(1000));
    } finally {
      facade.close();
    } // end try a transacted facade
  }

  @Test
  public void j2eeFacadeInitializesOnlyOnce() {
    J2EEContainerMessageQueueFacade facade = new J2EEContainerMessageQueueFacade();
    facade.initialize(false);
    try {
      // Only the repeated initialize is expected to throw, and close in finally still releases
      // what the first initialize opened.
      assertThrows(EnvironmentalException.class, () -> facade.initialize(false));
    } finally {
      facade.close();
    }
  }

  @Test
  public void cachingFacadeLooksItsFactoryUpOnce() {
    WebsphereMessageQueueFacadeWithCaching facade = new WebsphereMessageQueueFacadeWithCaching();
    // assertSame shows both calls return one object, so the factory is looked up once and then
    // reused.
    assertSame(facade.getQueueConnectionFactory(), facade.getQueueConnectionFactory());
  }

} // end WebsphereQueueFacadesTest
