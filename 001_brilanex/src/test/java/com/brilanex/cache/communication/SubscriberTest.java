/*
 * Tests how Subscriber handles cache-evict messages. A payload whose version differs from the
 * cached entry's version evicts that entry. A payload of a CacheMessagePayload subclass is
 * refused. Close does not throw after the connection is lost. Setup proxies StreamingConnection
 * only to capture the handler that Subscriber registers, then gives CacheMessenger the Guava
 * cache. Each test then Java-serializes a payload and feeds it straight to that handler, as the
 * transport would.
 */
package com.brilanex.cache.communication;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatCode;

import com.google.common.cache.CacheBuilder;
import com.google.common.cache.CacheLoader;
import com.google.common.cache.LoadingCache;

import io.nats.streaming.Message;
import io.nats.streaming.MessageHandler;
import io.nats.streaming.StreamingConnection;

import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Proxy;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

class SubscriberTest {

    private static final String KEY = "SO:sp-1:ac-1:user-1";

    /**
     * The loader is never reached: entries are put directly and read with getIfPresent, which does
     * not load.
     */
    private final LoadingCache<String, CachedEntity> cache =
            CacheBuilder.newBuilder().build(CacheLoader.from(key -> (CachedEntity) null));
    private MessageHandler handler;
    private Subscriber subscriber;

    /** A class outside the allow-list that would otherwise read as a CacheMessagePayload. */
    static class ForeignPayload extends CacheMessagePayload {
        private static final long serialVersionUID = 1L;
    }

    @BeforeEach
    void subscribe() throws Exception {
        // Stands in for the streaming connection only to hand over the subscriber's message handler.
        NatsStreamingConnection connection = new NatsStreamingConnection();
        // Every proxied call returns null. Only subscribe is inspected, and its second argument is
        // kept as the handler, so the tests depend on Subscriber passing the handler in that
        // position.
        connection.streamingConnection = (StreamingConnection) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {StreamingConnection.class}, (proxy, method, args) -> {
                    if ("subscribe".equals(method.getName())) {
                        handler = (MessageHandler) args[1];
                    }
                    return null;
                });
        subscriber = new Subscriber(connection);
        subscriber.subscribe("cdrDisplayServiceTopic");
        // Registered before any message is received, so the handler finds this cache when it
        // evicts.
        CacheMessenger.setCacheManagerList(List.of(cache));
    }

    /**
     * Generic so that the same helper fills a ForeignPayload and hands it back with its own type.
     */
    private static <T extends CacheMessagePayload> T payload(T payload, String version) {
        payload.setKey(KEY);
        payload.setVersion(version);
        return payload;
    }

    private void cache(String version) {
        CacheMessagePayload cached = payload(new CacheMessagePayload(), version);
        // The cached value carries the given version, which the parameterized test pairs against
        // the message version.
        cache.put(KEY, () -> cached);
    }

    private void receive(CacheMessagePayload payload) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(payload);
        }
        // Message is built by reflection through its no-argument constructor; it carries nothing
        // but the serialized bytes.
        Constructor<Message> constructor = Message.class.getDeclaredConstructor();
        constructor.setAccessible(true);
        Message message = constructor.newInstance();
        message.setData(bytes.toByteArray());
        handler.onMessage(message);
    }

    /**
     * Rows: cached 3 with message 4 evicts. Cached 4 with message 4 keeps the entry. An empty
     * first column reaches the method as a null cached version, and with message 4 the entry is
     * also kept.
     */
    @ParameterizedTest
    @CsvSource({"3, 4, true", "4, 4, false", ", 4, false"})
    void messageEvictsOnlyAnEntryOfAnotherVersion(String cachedVersion, String messageVersion, boolean evicted)
            throws Exception {
        cache(cachedVersion);

        receive(payload(new CacheMessagePayload(), messageVersion));

        assertThat(cache.getIfPresent(KEY) == null).isEqualTo(evicted);
    }

    @Test
    void messageOfAnotherClassIsRefused() throws Exception {
        cache("3");

        // The stream names ForeignPayload's own class, so the handler refuses it. The version 3
        // entry survives even though a plain payload of version 4 would evict it.
        receive(payload(new ForeignPayload(), "4"));

        assertThat(cache.getIfPresent(KEY)).isNotNull();
    }

    @Test
    void closeAfterConnectionLossDoesNotThrow() {
        // close must not throw once the connection has been reported lost.
        subscriber.connectionLost();

        assertThatCode(subscriber::close).doesNotThrowAnyException();
    }
}
