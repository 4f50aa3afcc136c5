/*
 * Names the two connection events that NatsStreamingConnection sends to its registered users.
 */
package com.brilanex.cache.communication;

enum ConnectionEvents {
	CONNECTION_LOST, CONNECTION_REESTABLISHED
}
