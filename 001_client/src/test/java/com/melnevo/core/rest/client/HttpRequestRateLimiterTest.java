/*
 * Checks how a client whose only interceptor is HttpRequestRateLimiter handles a Retry-After
 * header. A 429 or 503 answer is retried once after the stated seconds or date, a success with the
 * header delays the next call, and an interrupt during the wait ends the call with an IOException.
 * Each test queues canned answers on a local server, and call() times one request end to end, so
 * the timing includes any wait.
 */
package com.melnevo.core.rest.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Tests {@link HttpRequestRateLimiter} in an {@link OkHttpClient} against a local server.
 */
class HttpRequestRateLimiterTest {

	private final MockWebServer server = new MockWebServer();
	private final OkHttpClient client = new OkHttpClient.Builder().addInterceptor(new HttpRequestRateLimiter())
			.build();

	@BeforeEach
	void startServer() throws IOException {
		server.start();
	}

	@AfterEach
	void stopServer() throws IOException {
		server.shutdown();
	}

	/** Sends a request and returns its status code and the milliseconds it took. */
	private long[] call() throws IOException {
		long start = System.currentTimeMillis();
		try (Response response = client.newCall(new Request.Builder().url(server.url("/")).build()).execute()) {
			// The status code is widened to long so both results fit one array: index 0 is the
			// code, index 1 the elapsed milliseconds.
			return new long[] { response.code(), System.currentTimeMillis() - start };
		}
	}

	/** Asserts a wait of one or two seconds, well below the five-second default back-off. */
	private static void assertWaitedOneOrTwoSeconds(long millis) {
		// The lower bound leaves 100 ms of slack below a one-second wait.
		assertTrue(millis >= 900 && millis < 4000, "waited " + millis + " ms");
	}

	@Test
	void retriesTooManyRequestsAfterRetryAfterSeconds() throws IOException {
		server.enqueue(new MockResponse().setResponseCode(429).setHeader("Retry-After", "1"));
		server.enqueue(new MockResponse());

		long[] codeAndMillis = call();

		assertEquals(200, codeAndMillis[0]);
		assertWaitedOneOrTwoSeconds(codeAndMillis[1]);
		// Two requests mean exactly one retry: the queued 429, then the 200.
		assertEquals(2, server.getRequestCount());
	}

	@Test
	void retriesUnavailableAfterRetryAfterDate() throws IOException {
		String inTwoSeconds = DateTimeFormatter.RFC_1123_DATE_TIME.format(ZonedDateTime.now().plusSeconds(2));
		server.enqueue(new MockResponse().setResponseCode(503).setHeader("Retry-After", inTwoSeconds));
		server.enqueue(new MockResponse());

		long[] codeAndMillis = call();

		assertEquals(200, codeAndMillis[0]);
		// The date has whole seconds, so the wait is between one and two seconds.
		assertWaitedOneOrTwoSeconds(codeAndMillis[1]);
		assertEquals(2, server.getRequestCount());
	}

	@Test
	void successWithRetryAfterDelaysNextCall() throws IOException {
		server.enqueue(new MockResponse().setHeader("Retry-After", "1"));
		server.enqueue(new MockResponse());

		// The first call returns at once because a success is not retried; only the call after it
		// waits.
		assertTrue(call()[1] < 900);
		long[] codeAndMillis = call();

		assertEquals(200, codeAndMillis[0]);
		assertWaitedOneOrTwoSeconds(codeAndMillis[1]);
	}

	@Test
	void interruptWhileWaitingFailsWithIOException() throws IOException {
		server.enqueue(new MockResponse().setHeader("Retry-After", "1"));
		call();

		Thread.currentThread().interrupt();
		IOException exception = assertThrows(IOException.class, this::call);

		assertInstanceOf(InterruptedException.class, exception.getCause());
		// A count of one shows that the interrupted call never sent its request.
		assertEquals(1, server.getRequestCount());
	}
}
