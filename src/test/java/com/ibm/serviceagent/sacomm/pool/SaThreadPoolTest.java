/*
 * Runs Runnable jobs on SaThreadPool and waits on CountDownLatch counters. Six jobs on a
 * two-worker pool must all finish within 10 s on at most two distinct ThreadPoolWorker threads. A
 * job that throws must not keep the single worker from running the next job. Each test sets the
 * pool field, and the @After method shuts it down.
 */
package com.ibm.serviceagent.sacomm.pool;

import static org.junit.Assert.assertTrue;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;

/**
 * Jobs queued on the pool run on its worker threads.
 */
public class SaThreadPoolTest {

	private SaThreadPool pool;

	@After
	public void stopPool() {
		pool.shutdownRequest();
		pool.stopRequestAllWorkers();
	}

	@Test
	public void jobsRunOnThePoolWorkers() throws Exception {
		pool = new SaThreadPool(2);
		final CountDownLatch done = new CountDownLatch(6);
		final Set threads = Collections.synchronizedSet(new HashSet());
		for (int i = 0; i < 6; i++) {
			assertTrue(pool.addNewJob(new Runnable() {
				public void run() {
					threads.add(Thread.currentThread());
					done.countDown();
				}
			}));
		}
		assertTrue(done.await(10, TimeUnit.SECONDS));
		// At most two threads, because the pool was made with two workers; only one recorded
		// thread is checked for its type.
		assertTrue(threads.size() <= 2);
		assertTrue(threads.iterator().next() instanceof ThreadPoolWorker);
	}

	@Test
	public void failingJobDoesNotStopItsWorker() throws Exception {
		pool = new SaThreadPool(1);
		final CountDownLatch done = new CountDownLatch(1);
		pool.addNewJob(new Runnable() {
			public void run() {
				throw new IllegalStateException("job failed");
			}
		});
		pool.addNewJob(new Runnable() {
			public void run() {
				done.countDown();
			}
		});
		assertTrue(done.await(10, TimeUnit.SECONDS));
	}
}
