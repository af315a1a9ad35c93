package org.belnelia.messaging.websphere;

import javax.jms.JMSException;
import javax.jms.Queue;
import javax.jms.QueueConnection;
import javax.jms.QueueConnectionFactory;
import javax.jms.QueueSession;
import javax.jms.Session;

import org.belnelia.core.EnvironmentalException;

/**
 * J2EEContainerMessageQueueFacade is a facade wrapper around WebSphere message queue
 * which creates and holds one QueueConnection and one QueueSession per instance,
 * using the cached connection factory of WebsphereMessageQueueFacadeWithCaching.
 */
public class J2EEContainerMessageQueueFacade extends WebsphereMessageQueueFacadeWithCaching {

	private QueueConnectionFactory queueConnectionFactory;
	private Queue queue;
	private QueueConnection queueConnection;
	private QueueSession queueSession;


	/**
	 * Initializes this instance.
	 * A user of this class must call this method prior to use.
	 * 
	 * @param isTransactional true if a transactional message should be created
	 * 												false if non-transactional
	 */
	protected void initialize(boolean isTransactional) {
		try {
			// Either field being set means initialize already ran, so a second call throws instead
			// of replacing the existing connection and session.
			if ((queueConnection != null) || (queueSession != null)) {
				throw new EnvironmentalException("Can only initialize the Facade once per instance.");
			}
			// This resolves to the caching override, so the JNDI lookup of the factory happens at
			// most once per instance.
			queueConnection = getQueueConnectionFactory().createQueueConnection();
			// A transacted session ignores the acknowledge mode, and its sends and receives take
			// effect only when the session commits.
			queueSession = queueConnection.createQueueSession(isTransactional, Session.AUTO_ACKNOWLEDGE);
		} catch (JMSException e) {
			// The checked JMSException is rethrown unchecked, with the JMS cause kept.
			throw new EnvironmentalException("Failed to create a QueueSession with "
				+ "isTransactional="+isTransactional + " and "
				+ "acknowledgementMode="+QueueSession.AUTO_ACKNOWLEDGE, e);
		}
	}

	
	/**
	 * @return QueueConnection created within this instance
	 */
	public QueueConnection getQueueConnection() {
		return queueConnection;
	}


	/**
	 * @return QueueSession created within this instance
	 */
	public QueueSession getQueueSession() {
		return queueSession;
	}


	/**
	 * This method is best called in a finally block.  
	 * <BR>Closes the connection only if one was created.
	 */
	public void close() {
		try {
			// Closing the connection also closes its sessions. Nulling it makes a repeated close a
			// no-op.
			if (queueConnection != null) {
				queueConnection.close();
				queueConnection = null;
			}
		} catch (JMSException e) {
			throw new EnvironmentalException("Failed to close the .", e);
		}
	}

}
