package com.ibm.serviceagent.dt;

import com.ibm.serviceagent.drcomm.DrSender;
import com.ibm.serviceagent.drcomm.dialer.ConnectionData;
import com.ibm.serviceagent.drcomm.dialer.SaDialerConnectionManager;
import com.ibm.serviceagent.drcomm.drtransactions.AlertTransaction;
import com.ibm.serviceagent.drcomm.drtransactions.DrAuthenticationData;
import com.ibm.serviceagent.drcomm.drtransactions.DrTransactionConstants;
import com.ibm.serviceagent.drcomm.drtransactions.DrTransactionFramework;
import com.ibm.serviceagent.drcomm.drtransactions.EnrollmentTransaction;
import com.ibm.serviceagent.drcomm.drtransactions.GenericDataTransaction;
import com.ibm.serviceagent.drcomm.drtransactions.PasswordChangeTransaction;
import com.ibm.serviceagent.enrollment.MpsaSystemInfo;
import com.ibm.serviceagent.exceptions.DataReceiverUnavailableException;
import com.ibm.serviceagent.exceptions.DrResponseProcessingException;
import com.ibm.serviceagent.exceptions.DrTransactionException;
import com.ibm.serviceagent.exceptions.DtDataStorageException;
import com.ibm.serviceagent.msg.SaMessage;
import com.ibm.serviceagent.msg.SaMessageDestination;
import com.ibm.serviceagent.msg.SdrFailureMessage;
import com.ibm.serviceagent.oem.OemObjectId;
import com.ibm.serviceagent.sacomm.net.SaCommunicator;
import com.ibm.serviceagent.sacomm.sender.MessageExpirationFilter;
import com.ibm.serviceagent.utils.CommonSerialization;
import com.ibm.serviceagent.utils.Custodian;
import com.ibm.serviceagent.utils.FilenameComparator;
import com.ibm.serviceagent.utils.SaConstants;
import com.ibm.serviceagent.utils.SaDateTime;
import com.ibm.serviceagent.utils.SaFile;
import com.ibm.serviceagent.utils.SaLocation;
import com.ibm.serviceagent.utils.SaLog;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.logging.Logger;

/** This class retrieves transactions from the output dir and  retry dir and 
* sends them to the Service Director.
*/
public class DtTransactionProcessor implements SaConstants, DrTransactionConstants {
	private static final String COPYRIGHT = "(C) Copyright Example Corp. 2004.";

	private ConnectionData connectionData;
	private String reply;
	private static long lastPurge = 0;
	private ArrayList sentSaSystemIds;
	private String outputLocation;
	private String retryLocation;
	private static final int MOVE_TRANSACTION_FILE = 1;	// indicates that send failure files should be moved to retry dir
	private static final int NO_ACTION = 2;				// indicates that send failure files should be left where they are

	// these are all possible return values from ProcessMessages
	public static final int TRANSM_NOTSENT = 0;			// could not send transactions
	public static final int TRANSM_OK = 1;				// connection successful
	public static final int TRANSM_FAIL_NOHIGH = 2;		// failed, but no high priority transactions waiting
	public static final int TRANSM_FAIL_HIGH = 3;		// failed, with high priority transactions waiting


/**
 * Command line entry point.
 */
	public static void main(String[] args) {
		DtTransactionProcessor tp = new DtTransactionProcessor();
		tp.ProcessMessages();
	}

	public DtTransactionProcessor() {
		this(SaLocation.getDtDrCommDir(), SaLocation.getDtDrCommDir() + SaConstants.FS + "retry");
	}

	public DtTransactionProcessor(String output, String retry) {
		outputLocation = output;
		retryLocation = retry;
		sentSaSystemIds = new ArrayList();
	}

	/**
	 * Sends the transactions in the retry and output directories.
	 *
	 *@return	TRANSM_OK if DR communications successful
	 *			TRANSM_NOTSENT if nothing was sent (no transactions or no connection)
	 *			TRANSM_FAIL_NOHIGH if not all transactions were processed
	 *			TRANSM_FAIL_HIGH if high priority transactions were not processed
	 */
	public int ProcessMessages() {
		int retrySuccess = TRANSM_NOTSENT;
		int transSuccess = TRANSM_NOTSENT;

		logger.fine("Preparing to send transactions" + "to DR.");

		File outputLoc = new File(outputLocation);
		if (!outputLoc.exists()) {
			logger.severe("Could not find DR output dir: " + outputLocation);
			return TRANSM_NOTSENT;
		}

		File retryLoc = new File(retryLocation);
		if (!SaFile.checkPath(retryLoc)) {
			logger.severe("Could not find DR retry dir:" + retryLocation);
			return TRANSM_NOTSENT;
		}

		// Purge old files from retry directory
		purge(retryLoc);

		// Get a list of all the transaction files in the outupt and retry locations
		FileFilter select = new FileListFilter();
		File[] retryContents = retryLoc.listFiles(select);
		File[] outputContents = outputLoc.listFiles(select);
		// Both arrays are null only when both directories fail to list; if just one is null, the
		// length test dereferences it, so a single unlistable directory throws here.
		if ((outputContents == null && retryContents == null) || (outputContents.length <= 0 && retryContents.length <= 0)) {
			// nothing to process
			return TRANSM_NOTSENT;
		}

		try {
			if(startTransmission()) {
				// first try to send all the retry files
				retrySuccess = handleTransactions(retryContents, NO_ACTION);

				// then try to send all the output files
				transSuccess = handleTransactions(outputContents, MOVE_TRANSACTION_FILE);

				// Do all work related to successful download menu transactions.
				processDownloadMenus();

				// see if any new transaction files have shown up in the output dir
				// if so, get another list and process them
				outputContents = outputLoc.listFiles(select);
				if (outputContents != null && outputContents.length > 0) {
					handleTransactions(outputContents, MOVE_TRANSACTION_FILE);
				}
			}
		} catch (DataReceiverUnavailableException drue) {
			logger.severe("Can't send data: SDR is not available.");
			if(highPriorityTransactionWaiting()) {
				return TRANSM_FAIL_HIGH;
			} else {
				return TRANSM_FAIL_NOHIGH;
			}
		} finally {
			endTransmission();
		}

		// if they're not both done then something didn't work
		if (retrySuccess > transSuccess) {
			return retrySuccess;
		} else {
			return transSuccess;
		}
	}

	/**
	 * Handles the sending of transactions to the Service Director
	 *
	 *@param files Array of FileName objects pointing to transaction files to be sent
	 *@param actionAfterSend Indicates what to do with transaction files for which the send did not work
	 *@return	TRANSM_OK if transactions sent successfully
	 *			TRANSM_NOTSENT if no sender is available
	 *			TRANSM_FAIL_NOHIGH if DR is available, but not all transactions were processed
	 *			TRANSM_FAIL_HIGH if the DR is available, but high priority transactions were not processed
	 */
	private int handleTransactions(File[] files, int actionAfterSend) throws DataReceiverUnavailableException {
		DrTransactionFramework transaction = null;
		String wrkId = null;
		boolean transactionFailed = false;
		boolean highPriorityTransactionFailed = false;
		boolean status = false;
		String senderPassword = null;
		String senderSaSystemId = null;
		DrAuthenticationDataStorage ds = null;
		boolean reloadDrAuthenticationDataStorage = true;

		// The list of files passed to us is sorted by file name so that
		// transactions are sent in order.
		Arrays.sort(files, new FilenameComparator());

		logger.finest("Transaction files to process:");
		for (int i = 0; i < files.length; i++) {
			logger.finest(files[i].toString());
		}

		DrSender sender = DrSender.getSender();
		if (sender == null) {
			logger.severe("DrSender object returned null.");
			return TRANSM_NOTSENT;
		}

		// Each file is handled independently; a failure marks only this file, except
		// DataReceiverUnavailableException, which stops the whole loop.
		for (int i = 0; i < files.length; i++) {
			status = false; // assume failure

			try {
				transaction = (DrTransactionFramework)CommonSerialization.unserialize(files[i].toString());
				logger.fine("Got new transaction..." + transaction.getClass().getName());

				// Load sender data and sender's auth data from DrAuthenticationDataStorage
				// if we haven't done that yet or if we just updated the stored password
				String ownerPassword = null;
				// Auth data is read once per call and again only after a password change was sent,
				// so the next transaction uses the updated password.
				if (reloadDrAuthenticationDataStorage) {
					MpsaSystemInfo msi = new MpsaSystemInfo();
					senderSaSystemId = msi.getSaSystemId();
					ds = new DrAuthenticationDataStorage(SaLocation.getPropertiesDir() + SaConstants.FS + "DrAuthenticationDataStorage.sections");
					reloadDrAuthenticationDataStorage = false;
				}

				// Obtain authentication data for sender and authentication data for owner of transaction
				// (not for enrollment transactions, type 0)
				if (transaction.getTransactionType() != ENROLLMENT) {
					// The owner and the sender can differ when this agent forwards for another
					// system id; both passwords go into the header.
					DrAuthenticationData dad = (DrAuthenticationData)ds.getEntry(transaction.getSaSystemId()); // the real owner of the transaction
					ownerPassword = dad.getDrPassword();
					DrAuthenticationData dadSndr = (DrAuthenticationData)ds.getEntry(senderSaSystemId);	   // the current sender's password used for proxy case
					senderPassword = dadSndr.getDrPassword();
				}

				int returnCode = assembleAndSendTransaction(transaction, senderPassword, ownerPassword);

				// processed returned id information if necessary
				boolean actionAfterReplyStatus = false;
				boolean transactionReplySuccessful = false;
				// Any Throwable from actionAfterReply is remapped so that the catch below retires
				// the file instead of leaving it for retry.
				try {
					actionAfterReplyStatus = transaction.actionAfterReply(returnCode);
				} catch (Throwable th) {
					// remap anything returned from the action, generate an exception
					throw new DrResponseProcessingException(th.getMessage());
				}
				if (actionAfterReplyStatus == true) {
					// remove the file
					status = true;
					transactionReplySuccessful = true;
					wrkId = transaction.getSaSystemId();

					// Ids are kept once each so processDownloadMenus creates at most one download
					// menu per id per processor instance.
					if (!sentSaSystemIds.contains(wrkId)) {
						sentSaSystemIds.add(wrkId);
					}

					// The transaction was sent, so its file is deleted here.
					File fl = new File(files[i].toString());
					if (!fl.delete()) {
						logger.severe("Error deleting transaction file " + files[i].toString());
					}

				} else {
					transactionReplySuccessful = false;
				}

				// If a password was expired, a password change is sent and the auth data
				// is reloaded before the next transaction.
				reloadDrAuthenticationDataStorage = handleAnyExpiredPasswords(returnCode, senderPassword, senderSaSystemId,
						                                                      ownerPassword, transaction.getSaSystemId());

				// set up rc to indicate what action to take with current transaction file
				if (transactionReplySuccessful) {
					// the reply was successful, so the transaction file is done
					status = true;
				} else {
					// the reply was unsuccessful
					if (reloadDrAuthenticationDataStorage) {
						// An expired password was handled; treat this as a failure
						// so that the transaction is sent again later.
						status = false;
					} else {
						// unrecoverable failure
						logger.severe("Return code from SDR for transaction " + files[i].getName() +
									   " is " + returnCode + " class: " + transaction.getClass().getName());
						processUnrecoverableError(transaction, files[i]);
						// The file has already been retired by processUnrecoverableError; status
						// true only keeps the finally block from moving it to retry.
						status = true;	// return the file for deletion
					}
				}
			} catch (DtDataStorageException dtsExc) {
				logger.severe(dtsExc.toString());
			} catch (DrTransactionException drtExc) {
				logger.severe(drtExc.toString());
			} catch (DrResponseProcessingException rpe) {
				logger.severe("action after reply for " + transaction.getClass().getName() +
							   " has failed, moving to esa temp directory." + SaConstants.NL + rpe.toString());
				// retire the bad file
				processUnrecoverableError(transaction, files[i]);
				status = true;
			} catch (IOException ioExc) {
				logger.severe(ioExc.toString());
				// retire the bad file
				processUnrecoverableError(transaction, files[i]);
				status = true;
			} catch (ClassNotFoundException cnfExc) {
				logger.severe(cnfExc.toString());
				// retire the bad file
				processUnrecoverableError(transaction, files[i]);
				status = true;
			} catch (DataReceiverUnavailableException drue) {
				// just throw this exception so that ProcessMessages can catch it
				logger.severe("SDR cannot be contacted.");
				throw drue;
			} catch (Exception exc) {
				logger.severe(exc.toString());
			} finally {
				// Runs for every file, including those that threw; files from the retry dir
				// (NO_ACTION) stay where they are and are tried again next run.
				if (status == false) {
					// If we got here then the send failed. Set a flag to let the
					// calling method know that not all transactions were sent.
					transactionFailed = true;
					// priority 20 is high priority
					if ((null != transaction) && (SaMessage.HIGH_PRIORITY == transaction.getPriority())) {
						highPriorityTransactionFailed = true;
					}

					// If the file was from the output dir that we can't send, we need
					// to move it to the retry dir where it can be resent later.
					if (actionAfterSend == MOVE_TRANSACTION_FILE) {
						File fl = new File(files[i].toString());
						String newName = new String(retryLocation + SaConstants.FS + fl.getName());
						if (!fl.renameTo(new File(newName))) {
							logger.severe("Error renaming transaction file " + files[i].toString() + " to " + newName);
						}
					}
				}
				// Cleared so a stale transaction cannot be reported in the priority check for the
				// next file if its deserialization fails.
				transaction = null;
			}
		}

		// Tell the caller whether any transactions failed
		if (highPriorityTransactionFailed) {
			return TRANSM_FAIL_HIGH;
		} else if (transactionFailed) {
			return TRANSM_FAIL_NOHIGH;
		} else {
			return TRANSM_OK;
		}
	}

	/**
	 * Examines all pending transactions to see if there are any high priority
	 * transactions waiting to be processed.
	 *
	 *@return	true if there are high priority transactions waiting
	 */
	private boolean highPriorityTransactionWaiting() {
		File retryLoc = new File(retryLocation);
		File outputLoc = new File(outputLocation);

		// Get a list of all the transaction files in the outupt and retry locations
		FileFilter select = new FileListFilter();

		// first check the retry files
		logger.fine("Check for high priority transactions (retry location)");
		if(hasHighPriorityTransaction(retryLoc.listFiles(select))) {
				return true;
		}

		// then check the output files
		logger.fine("Check for high priority transactions (output location)");
		if(hasHighPriorityTransaction(outputLoc.listFiles(select))) {
				return true;
		}
		return false;
	}

	/**
	 * Examines the provided files for high priority transactions.  It does this
	 * by deserializing each file and checking the priority of the transaction.
	 *
	 *@param 	files array of File objects of transaction files that should be checked
	 *				for high priority transactions
	 *@return	true if any files contain a high priority transaction (low priority
	 *				transactions are ignored)
	 */
	private boolean hasHighPriorityTransaction(File[] files) {
		DrTransactionFramework transaction = null;
		// listFiles returns null when the directory cannot be read; that counts as no high
		// priority work.
		if(files == null) {
			return false;
		}

		for (int i = 0; i < files.length; i++) {
			try {
				transaction = (DrTransactionFramework)CommonSerialization.unserialize(files[i].toString());

				// priority 20 is high priority
				if(transaction.getPriority() != SaMessage.HIGH_PRIORITY) {
					// if this transaction is not high priority, just continue to find the
					// next transaction;
					continue;
				}
				logger.fine("High priority transaction found (" + transaction.getClass().getName() + ")");
				return true;	// High priority transaction has been found.

			} catch (Throwable th) {
				// An unknown or unloadable transaction should not prevent us
				// from noticing high priority transactions that are next in line.
			}
		}
		return false; // no high priority transactions
	}

	/**
	 * Assembles the transaction object into XML format and sends it to the
	 * Service Director.
	 *
	 * @param  transaction transaction object to be sent.
	 * @param  senderPassword  passwordof the agent sending this transaction.
	 * @param  ownerPassword  passwordof the agent owning this transaction.
	 * @return return code from the Service Director
	 */
	private int assembleAndSendTransaction(DrTransactionFramework transaction, String senderPassword, String ownerPassword) throws DrTransactionException, DataReceiverUnavailableException {
		StringBuffer transBuffer = createXml(transaction, senderPassword, ownerPassword);

		// Test mode is switched on by the mpsa.test.drreplies system property; no connection is
		// used and a canned reply is parsed instead.
		if (isTestMode()) {
			logger.info("TEST MODE: TDtTransactionProcessor simulating sending the following message to the SDR!");
			logger.info("Transction type: " + transaction.getTransactionType());
			logger.info("Priority: " + transaction.getPriority());
			logger.info("SaSystem id: " + transaction.getSaSystemId());
			logger.info("SDR request id: " + transaction.getSdrRequestId());
			logger.info("SDR reason code: " + transaction.getSdrReasonCode());
			logger.info("SDR reason qual: " + transaction.getSdrReasonQualifier());
			logger.info(SaConstants.NL + transaction);
			logger.info(SaConstants.NL + transBuffer);
			reply = getTestReplyFor(transaction);
		} else {

			DrSender sender = DrSender.getSender();

			// Types 7, 8, 11 and 12 are cast to GenericDataTransaction; a transaction of these
			// types of any other class would throw ClassCastException.
			if ((transaction.getTransactionType() == GENERIC_MPSA_DATA) || (transaction.getTransactionType() == GENERIC_MPSA_VPD) ||
				(transaction.getTransactionType() == GENERIC_MPSA_PM) || (transaction.getTransactionType() == GENERIC_MPSA_DSA)) {
				// For generic send, there is an optional chunk of data to be appended
				reply = sender.send(transBuffer.toString().getBytes(), ((GenericDataTransaction)transaction).getGenericDataBuffer());
			} else { // Regular transaction
				// no data appended, just send the transaction XML information
				reply = sender.send(transBuffer.toString().getBytes(), null);
			}
		}

		// A null reply from the sender is the only signal that the receiver was unreachable; it is
		// turned into the exception that ends the whole run.
		if (reply == null) {
			// caller should know that SDR is not available
			logger.finer("No transaction reply from SDR!");
			throw new DataReceiverUnavailableException("SDR is not available");
		}

		// fill up the transaction object from the response we got, this will
		// add the return code to the transaction.
		transaction.parseReply(reply);
		return logResults(transaction);
	}

	/**
	 * Creates the XML for a transaction and returns it in a StringBuffer.  This method
	 * includes the header portion of the XML.
	 *
	 * @param  transaction transaction object to be turned into XML.
	 * @param  senderPassword  passwordof the agent sending this transaction.
	 * @param  ownerPassword  passwordof the agent owning this transaction.
	 * @return transaction XML in string buffer
	 */
	private StringBuffer createXml(DrTransactionFramework transaction, String senderPassword, String ownerPassword) throws DrTransactionException {
		String header = transaction.createHeader(senderPassword, ownerPassword);

		// The initial capacity covers only the body; the buffer grows to fit the header.
		StringBuffer transBuffer =
			new StringBuffer(transaction.getTransactionBuffer().length());
		transBuffer.append(header);
		transBuffer.append(transaction.getTransactionBuffer());
		return transBuffer;
	}

	/**
	 * Sends a password change if the return code says that the owner's (7180)
	 * or the sender's (7181) password has expired.
	 *
	 * @return boolean indicating whether or not a password was expired.
	 *
	 */
	public boolean handleAnyExpiredPasswords(int returnCode, String senderPassword, String senderSaSystemId,
											 String ownerPassword, String ownerSaSystemId) throws DataReceiverUnavailableException {

		boolean passwordWasExpired = false;

		try {
			PasswordChangeTransaction pct = null;
			String owningPwd = null;

			// 7180 means the owner's password expired and 7181 the sender's; a change is sent for
			// that id, always authenticated with the sender's password.
			if (returnCode == DR_RETURN_CODE_OWNINGSYSPWD_EXPIRED) {
				passwordWasExpired = true;
				pct = new PasswordChangeTransaction(ownerSaSystemId);
				owningPwd = ownerPassword;
			}

			if (returnCode == DR_RETURN_CODE_SENDINGSYSPWD_EXPIRED) {
				passwordWasExpired = true;
				pct = new PasswordChangeTransaction(senderSaSystemId);
				owningPwd = senderPassword;
			}

			// The change is sent in the same connection before the next file; a
			// DataReceiverUnavailableException from it propagates and ends the run.
			if (null != pct) {
				// send the password change with the sender's password and the
				// password of the id whose password is being changed
				int newRetCode = assembleAndSendTransaction(pct, senderPassword, owningPwd);
				// kick password change if necessary
				pct.actionAfterReply(newRetCode);
			}
		} catch (DrTransactionException drtExc) {
			logger.severe(drtExc.toString());
		}

		return passwordWasExpired;
	}

	/**
	 * Create download menu transactions (type 4) for all sa system ids that were sent anything.
	 */
	private void processDownloadMenus() {
		String id = null;
		DtTransactionFactory dtf = new DtTransactionFactory();
		Iterator i = sentSaSystemIds.iterator();
		while (i.hasNext()) {
			id = (String)i.next();
			dtf.createSingleTransaction(DOWNLOAD_MENU, id);
		}
	}

	/**
	 *  Processes an unrecoverable error -- retires file, sends comm failure msg, if necessary
	 *
	 */
	private void processUnrecoverableError(DrTransactionFramework transaction, File badFile) {
		// Only OEM ids get a failure message to their host; every retired file is moved aside
		// regardless.
		if (transaction != null && OemObjectId.isOemSaSystemId(transaction.getSaSystemId())) {
			sendOemCommFailureMessage(transaction);
		}
		SaFile.retireBadFile(badFile);
	}

	/**
	 *  Sends a communications failure message to the host of an OEM system
	 *
	 */
	private void sendOemCommFailureMessage(DrTransactionFramework transaction) {
		Object data = null;
		SaMessageDestination destination = new SaMessageDestination();
		destination.addSaSubSystem("DA");
		OemObjectId ooi = new OemObjectId(transaction.getSaSystemId());
		String workId = ooi.getHostSaSystemId();
		// An OEM id with no host id cannot be addressed, so nothing is sent and the file is still
		// retired by the caller.
		if (workId == null) {
			logger.severe("OEM system Id expected - cannot send failure message. Id processing: " +
							transaction.getSaSystemId());
			return;
		} else {
			destination.setUid(workId);
		}

		logger.fine("Sending OEM Failure Message to " + workId + "on behalf of " +
					transaction.getSaSystemId());

		// Only alert and enrollment transactions carry payload data for the failure message; other
		// types are logged and skipped.
		if (transaction instanceof AlertTransaction) {
			AlertTransaction atr = (AlertTransaction)transaction;
			data = atr.getAlertData();
		} else if (transaction instanceof EnrollmentTransaction) {
			EnrollmentTransaction etr = (EnrollmentTransaction)transaction;
			data = etr.getEnrollmentData();
		} else {
			logger.severe("Unexpected transaction type.  Message: " + SaConstants.NL +
						  transaction.getTransactionBuffer().toString() +
						  SaConstants.NL + "Reply: " + reply);
			return;
		}

		// we've received a reply from the dsr, so we are communication with them. That
		// means we can generate the comm failure message.
		try {
			SaMessage msg = new SaMessage(destination);
			SdrFailureMessage failureMsg = new SdrFailureMessage(transaction.getTransactionBuffer(), reply, data);
			msg.setData(failureMsg);
			SaCommunicator.sendMessage(msg);
		} catch (Exception e) {
			logger.severe("Can't send commFailureMessage.  Message: " + SaConstants.NL + transaction.getTransactionBuffer().toString() +
						  SaConstants.NL + "Reply: " + SaConstants.NL + e + SaConstants.NL + SaLog.getStackTrace(e));
		}
	}

	/**
	 * This method gives the user some feedback about what happened.
	 * It returns the return code in an int, but prints out the code
	 * and reason code and some information about them.
	 *
	 *@param	transaction	The transaction object that will have the return code, reason code
	 * and other things in it after the send and reply.
	 *@return	integer return code (7000 if the reply had no return code)
	 */
	public int logResults(DrTransactionFramework transaction) {
		String retVal = transaction.getSdrReturnCode();
		StringBuffer buffer = new StringBuffer();
		int returnCode;
		
		// A reply with no return code is treated as 7000, which callers see as a failure.
		if (retVal == null) {
			returnCode = DR_RETURN_CODE_FATAL_ERROR;
		} else {
			// A non-numeric return code throws NumberFormatException, which handleTransactions
			// logs and keeps the file for retry.
			returnCode = Integer.parseInt(transaction.getSdrReturnCode());
		}

		// Types 11 and 12 have no label, so the message starts directly with the result text.
		switch (transaction.getTransactionType()) {
			case ENROLLMENT:
				buffer.append("Enrollment ");
				break;
			case PASSWORD_CHANGE:
				buffer.append("Password Change ");
				break;
			case ALERT:
				buffer.append("Alert ");
				break;
			case GENERIC_MPSA_DATA:
				buffer.append("Generic Data ");
				break;
			case GENERIC_MPSA_VPD:
				buffer.append("Generic VPD ");
				break;
			case DOWNLOAD_MENU:
				buffer.append("Download Menu ");
				break;
			case DOWNLOAD_REQUEST:
				buffer.append("Download Request ");
				break;
			case DOWNLOAD_RESULT: 
				buffer.append("Download Result ");
				break;
			case PING:
				buffer.append("Ping ");
				break;
			case ENROLLMENT_UPDATE:
				buffer.append("Enrollment Update");
				break;
			case INVENTORY:
				buffer.append("Inventory ");
				break;
		}

		switch (returnCode) {
			case DR_RETURN_CODE_SUCCESS:
				buffer.append("transaction succeeded." + SaConstants.NL);
				break;
				
			case DR_RETURN_CODE_FATAL_ERROR:
				buffer.append("transaction failed." + SaConstants.NL);				
				break;
		}

		buffer.append("Return code = " + transaction.getSdrReturnCode() +  " ");
		buffer.append("Reason code = " + transaction.getSdrReasonCode() + " ");
		buffer.append("Request id: " + transaction.getSdrRequestId() + " " + SaConstants.NL);

		if (transaction.getSdrReasonQualifier() != null)
			buffer.append("Reason qualifier: " + transaction.getSdrReasonQualifier() + " ");

		if (transaction.getSdrReturnText() != null)
			buffer.append("Return text: " + transaction.getSdrReturnText());

		logger.info(buffer.toString());
		return returnCode;
	}

	public boolean startTransmission(){
		try {
			connectionData = new ConnectionData(SaLocation.getPropertiesDir() + SaConstants.FS + "ConnectionData.properties");

			if (connectionData.isLanConnection()) {
				logger.fine("If there is a class for internet connection call that class start Transmisison method");
				return true;
			} else {
				// Non-LAN connections are dialed here and must be closed by endTransmission.
				return SaDialerConnectionManager.startTransmission();
			}
		} catch(Exception e) {
			logger.severe("Problem loading ConnectionData.properties" + SaConstants.NL + e);
			return false;
		}
	}

	public boolean endTransmission(){
		if(connectionData == null)
			return true;

		if (connectionData.isLanConnection()) {
			return true;
		} else {
			return SaDialerConnectionManager.endTransmission();
		}
	}

	/**
	 * Purges old transaction files from specified dir, but only if the time
	 * since last purge exceeds the custodian's message check interval.
	 *
	 *@param 	dir folder to be purged
	 */
	private void purge(File dir) {
		purge(dir, true);
	}

	/**
	 * Purges old transaction files from specified dir. If optimize is true only does purging if time
	 * since last purge exceeds the custodian's message check interval.
	 *
	 *@param 	dir folder to be purged
	 *@param	optimize indicate whether purging should be skipped if time since last purge is small
	 */
	private void purge(File dir, boolean optimize) {
		try {
				Custodian custodian = new Custodian();
				long msgPurgingFreq =
					SaDateTime.interpretTimeIntervalString(custodian.getMessageCheckInterval());
				long msgExpInterval =
					SaDateTime.interpretTimeIntervalString(custodian.getMessageExpiration());
				long now = System.currentTimeMillis();
				// lastPurge is static, so the interval is shared by all instances; e.g. with a 1
				// hour interval a second run within the hour skips purging.
				if(!optimize || (now - lastPurge) > msgPurgingFreq) {
					MessageExpirationFilter trsExpFilter =
						new MessageExpirationFilter("DR", "trs", msgExpInterval);
					Custodian.purgeMessages(dir, trsExpFilter);
					// Set only after a successful purge, so a failed purge is retried on the next
					// call.
					lastPurge = System.currentTimeMillis();
				}
		} catch(Exception e) {
			logger.severe("Can't purge old transaction files in " + dir.getAbsolutePath() + ": " + e);
		}
	}

	// ============== test mode support ==============

	private String getTestReplyFor(DrTransactionFramework transaction) {
		switch (transaction.getTransactionType()) {
			case ENROLLMENT:
				return DrReplyGenerator.getEnrollmentReplyMpsa();
			case PASSWORD_CHANGE:
				return DrReplyGenerator.getPasswordChangeReplyMpsa();
			case ALERT:
				return DrReplyGenerator.getAlertReply();
			case GENERIC_MPSA_DATA:
				return DrReplyGenerator.getGenericDataReply();
			case INVENTORY:
				return DrReplyGenerator.getInventoryReply();
			case DOWNLOAD_MENU:
				return DrReplyGenerator.getDownloadMenuReply();
			case DOWNLOAD_REQUEST:
				return DrReplyGenerator.getDownloadRequestReply();
			default:
				logger.info("Unknown transaction type \"" + transaction.getTransactionType() + "\", using default reply!");
				return DrReplyGenerator.getDefaultReply();
		}
	}

	public static boolean isTestMode() {
		return System.getProperty("mpsa.test.drreplies") != null;
	}

	// ============== file filter to select transaction files ==============

	public class FileListFilter implements FileFilter {
		private static final String trsFileExt = ".trs";
		public boolean accept(File f) {
			boolean fileOK = false;
			if (f.isFile()) {
				String fileName = f.getName();
				// charAt(1) throws on a one-character name; the filter assumes names of at least
				// two characters.
				if (fileName.charAt(0) == 'D' && fileName.charAt(1) == 'R')  {
					int index = fileName.indexOf(trsFileExt);
					if (index >= 0) {
						int len = fileName.length();
						String subs = fileName.substring(0, index);
						// Equal lengths mean ".trs" (4 chars) is the suffix; e.g. "DR1.trs": index
						// 3, length 7, 7 - 4 = 3, accepted, while "DR1.trs.bak" is rejected.
						if (subs.length() == len - 4) {
							fileOK = true;	// only accept files named DR*.trs
						}
					}
				}
			}
			return fileOK;
		}
	}

	private static Logger logger = Logger.getLogger("DtTransactionProcessor");
}
