package com.melnevo.core.rest.client;

import java.io.IOException;
import java.time.Duration;
import java.time.LocalDateTime;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.Optional;

import okhttp3.Interceptor;
import okhttp3.Response;

import org.checkerframework.checker.nullness.qual.NonNull;
import org.checkerframework.checker.nullness.qual.Nullable;
import org.conqat.lib.commons.date.DurationUtils;

/**
 * Interceptor that retries requests rejected as rate limited or unavailable, using exponential back-off or the
 * server's {@code Retry-After} header.
 */
public class HttpRequestRateLimiter implements Interceptor {

	private static final String RETRY_AFTER_HEADER_NAME = "Retry-After";
	/** How long do we wait before attempting another locked resource request. */
	private static final long SLEEP_TIME_MILLIS = DurationUtils.ONE_SECOND.toMillis();
	/** How many minutes do we wait at maximum for a rate-limited resource to reply. */
	private static final long TIMEOUT_MINUTES = 10;
	/** The maximum amount of time to wait before retrying a rate limited request. */
	private static final Duration MAX_RETRY_DELAY = Duration.ofMinutes(5);
	/** The initial time to wait before retrying a rate limited request. */
	private static final Duration INITIAL_RETRY_DELAY = Duration.ofSeconds(5);
	/** Status code for HTTP requests rejected due to too many requests. */
	private static final int STATUS_CODE_TOO_MANY_REQUESTS = 429;
	/** Status code for HTTP requests rejected due to service unavailability. */
	private static final int STATUS_CODE_SERVICE_UNAVAILABLE = 503;

	private volatile Duration lastRetryDelaySeconds = INITIAL_RETRY_DELAY;

	/**
	 * Starts at the earliest possible time so the first call never waits.
	 */
	private volatile LocalDateTime nextCallAllowed = LocalDateTime.MIN;

	private final Object lock = new Object();

	@Override
	public @NonNull Response intercept(Interceptor.@NonNull Chain chain) throws IOException {
		try {
			return executeCallWithExponentialBackoff(chain);
		} catch (InterruptedException e) {
			// Wrapped because the interceptor may only throw IOException.
			throw new IOException("Interrupted during rate-limited request " + chain.request().url() + ".", e);
		}
	}

	private Response executeCallWithExponentialBackoff(Chain chain) throws IOException, InterruptedException {
		LocalDateTime timeout = LocalDateTime.now().plusMinutes(TIMEOUT_MINUTES);

		// At least one request is always sent; the timeout is only checked after an attempt, so
		// the total wait can exceed it by one back-off.
		do {
			waitUntilNextCallIsAllowed();

			Response httpResponse = chain.proceed(chain.request());

			int statusCode = httpResponse.code();
			Optional<String> retryAfter = httpResponse.headers().values(RETRY_AFTER_HEADER_NAME).stream().findFirst();

			if (statusCode == STATUS_CODE_TOO_MANY_REQUESTS || statusCode == STATUS_CODE_SERVICE_UNAVAILABLE) {
				updateRetryParameters(getRetryDelaySeconds(retryAfter.orElse(null), lastRetryDelaySeconds));
				// Closes the rejected response before retrying so its connection is released.
				if (httpResponse.body() != null) {
					httpResponse.close();
				}
			} else {
				// A successful response carrying Retry-After still delays every later call made
				// through this interceptor.
				if (retryAfter.isPresent()) {
					updateRetryParameters(getRetryDelaySeconds(retryAfter.get(), lastRetryDelaySeconds));
				} else {
					resetRetryDelay();
				}
				return httpResponse;
			}
		} while (LocalDateTime.now().isBefore(timeout));

		// Reached only when every attempt within the timeout was answered with 429 or 503.
		throw new IOException(
				"Timeout after waiting for access to rate limited resource " + chain.request().url().host() + " for "
						+ TIMEOUT_MINUTES + " minutes.");
	}

	private void resetRetryDelay() {
		synchronized (lock) {
			lastRetryDelaySeconds = INITIAL_RETRY_DELAY;
		}
	}

	private void updateRetryParameters(Duration retryDelaySeconds) {
		synchronized (lock) {
			// Synchronize in case multiple requests fail in parallel.
			// 'nextCallAllowed' should always be set to the maximum of the back-off times.
			LocalDateTime localThreadNextCallAllowed = LocalDateTime.now().plus(retryDelaySeconds);
			// Only ever moves the shared next-call time later, so parallel failures keep the
			// longest back-off rather than the most recent one.
			if (localThreadNextCallAllowed.isAfter(nextCallAllowed)) {
				lastRetryDelaySeconds = retryDelaySeconds;
				nextCallAllowed = localThreadNextCallAllowed;
			}
		}
	}

	private void waitUntilNextCallIsAllowed() throws InterruptedException {
		LocalDateTime now = LocalDateTime.now();
		while (now.isBefore(nextCallAllowed)) {
			Thread.sleep(SLEEP_TIME_MILLIS);
			now = LocalDateTime.now();
		}
	}

	/** Gets the delay given by the {@code Retry-After} header, if supplied, or the next back-off delay. */
	private static Duration getRetryDelaySeconds(@Nullable String retryAfter, Duration lastRetryDelaySeconds) {
		if (retryAfter != null) {
			return parseRetryAfterHeader(retryAfter);
		}
		// Adds the jittered previous delay to itself, so a 5 s delay becomes about 8 to 11 s, then
		// grows until capped at five minutes.
		long nextRetryDelay = lastRetryDelaySeconds.toSeconds() + withRandomJitter(lastRetryDelaySeconds.toSeconds());
		return DurationUtils.getSmallerDuration(Duration.ofSeconds(nextRetryDelay), MAX_RETRY_DELAY);
	}

	/**
	 * Applies a ±30% random jitter to the given value to make a request less likely to occur simultaneously to another
	 * request.
	 */
	private static long withRandomJitter(long retryDelaySeconds) {
		// Picks a factor between 0.7 and 1.3.
		double randomJitter = 0.7 + Math.random() * 0.6;
		return (long) (retryDelaySeconds * randomJitter);
	}

	private static Duration parseRetryAfterHeader(String retryAfter) {
		try {
			// Retry-After may be a number of seconds to wait for the next try
			long delayInSeconds = Long.parseLong(retryAfter);
			// Zero or negative seconds fall through to the five-second default.
			if (delayInSeconds > 0) {
				return DurationUtils.getSmallerDuration(Duration.ofSeconds(delayInSeconds), MAX_RETRY_DELAY);
			}
		} catch (NumberFormatException e) {
			// it may also be a date time in HTTP date format
			try {
				ZonedDateTime httpDate = ZonedDateTime.parse(retryAfter, DateTimeFormatter.RFC_1123_DATE_TIME);
				// the retry date cannot be in the past (ignore cases where it is and use a default lock implicitly)
				ZonedDateTime now = ZonedDateTime.now();
				// A date that is not in the future falls through to the five-second default.
				if (httpDate.isAfter(now)) {
					return DurationUtils.getSmallerDuration(Duration.between(now, httpDate), MAX_RETRY_DELAY);
				}
			} catch (DateTimeParseException ex) {
				// Ignore if unable to parse it
			}
		}
		return INITIAL_RETRY_DELAY; // use default
	}

}
