package com.ibm.serviceagent.errors;

import com.ibm.serviceagent.Mpsa;
import com.ibm.serviceagent.provider.SymptomProvider;
import com.ibm.serviceagent.provider.extensions.SymptomExtensions;
import com.ibm.serviceagent.utils.SaConstants;
import com.ibm.serviceagent.utils.SaLog;

import java.util.logging.Logger;

/**
 *  The DaSymptomProviderStartup class gets all of the loaded symptom providers
 *  and registers the symptom listener with each one.
 */

public class DaSymptomProviderStartup

{

	private static Logger logger = Logger.getLogger("DaSymptomProviderStartup");

	private static final String COPYRIGHT = "(C) Copyright IBM Corp. 2004.";

	/**
	 *  This method goes through each loaded symptom provider and registers the
	 *  symptom listener for each.
	 *  
	 *  If we cannot register the symptom listener or start a symptom provider,
	 *  we consider that to be catestrophic condition and will terminate MPSA.
	 */

	public synchronized static void startProviders()

	{

		SymptomProvider[] providers = SymptomExtensions.getProviders();

		// check if there are any providers

		if (providers.length == 0)

		{

			logger.info("No symptom providers configured into the system!");

			return;

		}

		// create symptom listener to be registered

		DaSymptomListener listener = new DaSymptomListener();

		// register listener for each provider and start it

		for (int i = 0; i < providers.length; i++)

		{

			logger.fine("Starting symptom provider \""

				+ providers[i].getDescription() + "\"!");

			// register symptom listener

			try

			{

				providers[i].setSymptomListener(listener);

			}

			catch (Throwable e)

			{

				logger.severe("Symptom provider \"" + providers[i].getDescription()

					+ "\" failed to register listener due to exception!" + SaConstants.NL

					+ SaLog.getStackTrace(e));

				// After terminateMpsa the loop still goes on to the start attempt and the next
				// providers.
				terminateMpsa("Symptom provider \"" + providers[i].getDescription()

					+ "\" failed to register listener!" + SaConstants.NL + e);

			}

			// start the provider

			try

			{

				providers[i].startProvider();

			}

			catch (Throwable e)

			{

				logger.severe("Symptom provider \""

					+ providers[i].getDescription()

					+ "\" failed to start due to exception!" + SaConstants.NL

					+ SaLog.getStackTrace(e));

				terminateMpsa("Symptom provider \""

					+ providers[i].getDescription()

					+ "\" failed to start!" + SaConstants.NL + e);

			}

			logger.fine("Symptom provider \""

				+ providers[i].getDescription()

				+ "\" started!");

		}

	}

	/**
	 * stopProviders stops each loaded symptom provider.  It deregisters the listener also.
	 */

	public synchronized static void stopProviders()

	{

		SymptomProvider[] providers = SymptomExtensions.getProviders();

		// check if there are any providers

		if (providers.length == 0)

		{

			logger.info("No symptom providers configured into the system!");

			return;

		}

		// stop each provider

		for (int i = 0; i < providers.length; i++)

		{

			logger.fine("Stopping symptom provider \"" + providers[i].getDescription() + "\"!");

			// stop the provider

			try

			{

				providers[i].stopProvider();

			}

			catch (Exception e)

			{

				logger.info("Symptom provider \""

					+ providers[i].getDescription()

					+ "\" failed to stop due to exception!" + SaConstants.NL

					+ SaLog.getStackTrace(e));

			}

			// deregister the listener

			try

			{

				// Passing null is how the listener is deregistered.
				providers[i].setSymptomListener(null);

			}

			catch (Exception e)

			{

				logger.info("Symptom provider \""

					+ providers[i].getDescription()

					+ "\" failed to deregister symptom listener!");

			}

			logger.fine("Symptom provider \"" + providers[i].getDescription() + "\" stopped!");

		}

	}

	private static void terminateMpsa(String message)

	{

		logger.severe(message);

		Mpsa.instance().shutdownAll();

	}

}
