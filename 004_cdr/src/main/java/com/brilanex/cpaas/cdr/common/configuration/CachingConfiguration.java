/*
 * Builds the two Guava loading caches for display preferences and hands them to the NATS-based
 * CacheMessenger, which subscribes to the CDR display topic. A static block settles the NATS URL
 * and client id from JVM system properties once, at class load. Each cache bean adds its cache to
 * the static guavaCaches list, and the @PostConstruct method passes that list to the messenger.
 * Cache size and expiry come from the cache library's ConfigLoader, which each bean reloads before
 * building its cache.
 */
package com.brilanex.cpaas.cdr.common.configuration;

import com.google.common.cache.CacheBuilder;
import com.google.common.cache.CacheLoader;
import com.google.common.cache.LoadingCache;
import com.brilanex.cache.communication.CacheMessenger;
import com.brilanex.cpaas.cdr.common.constant.ApplicationConstant;
import com.brilanex.cpaas.cdr.infrastructure.entity.CdrDisplayPreferences;
import com.brilanex.cpaas.cdr.infrastructure.entity.CdrSystemDisplayPreferences;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import javax.annotation.PostConstruct;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.EnableAspectJAutoProxy;
import org.springframework.stereotype.Component;

/**
 *.
 * Caching Configuration
 */
@Configuration
@Component
@EnableAspectJAutoProxy
@ComponentScan(basePackages = "com.brilanex.cacheframework.annotations")
public class CachingConfiguration {
    private static final Logger LOGGER = LoggerFactory.getLogger(CachingConfiguration.class);
    /**
     * Raw-typed and static, so the list is shared by both bean methods and by every instance of
     * this class. The messenger is given this same list object.
     */
    static List<LoadingCache> guavaCaches = new ArrayList<>();
    private static final String NATS_IP = "natsIp";
    private static final String NATS_PORT = "natsPort";
    private static final String APP_INSTANCE_ID = "appInstanceId";
    /**
     * Both fields are assigned once in the static block below, before any bean method or the setup
     * method can run.
     */
    private static String natsUrl;
    private static String natsCacheClientId;

    static {
        // Both values come from JVM system properties.
        String natsIp = "";
        String natsPort = "";
        String systemProperty = System.getProperty(NATS_IP);
        // Null and empty both count as unset, but a value made only of spaces is kept as given.
        if (systemProperty != null && !systemProperty.isEmpty()) {
            natsIp = systemProperty;
        }

        systemProperty = System.getProperty(NATS_PORT);
        if (systemProperty != null && !systemProperty.isEmpty()) {
            natsPort = systemProperty;
        }

        if (natsIp.isEmpty() || natsPort.isEmpty()) {
            natsUrl = ApplicationConstant.NATS_CONNECTION_URL;
        } else {
            natsUrl = "nats://" + natsIp + ":" + natsPort;
        }
        // Suffixing the instance id makes instances with different ids connect under different
        // client ids; for example, id 2 yields the constant followed by _2. Here, unlike above, a
        // blank value also counts as unset.
        String instanceIdFromSystemProperty = System.getProperty(APP_INSTANCE_ID);
        if (StringUtils.isNotBlank(instanceIdFromSystemProperty)) {
            natsCacheClientId = ApplicationConstant.NATS_CACHE_CLIENT_ID + "_" + instanceIdFromSystemProperty;
        } else {
            natsCacheClientId = ApplicationConstant.NATS_CACHE_CLIENT_ID;
        }

    }

    /**
     * Connects the cache communicator with the caches below and subscribes to the evict topic, so
     * an entry changed on any instance is evicted from every instance's cache. The list is shared,
     * so caches built after this call are covered too.
     */
    @PostConstruct
    public void setupCacheCommunication() throws IOException, InterruptedException, TimeoutException {
        // None of the checked exceptions are caught, so a failure to connect or subscribe fails
        // creation of this bean.
        CacheMessenger.setupCacheCommunicator(natsUrl, ApplicationConstant.NATS_CLUSTER_ID, natsCacheClientId,
                guavaCaches).createSubscriber(ApplicationConstant.CDR_DISPLAY_SERVICE_TOPIC);
    }

    /**
     * create cache object.
     * @return cdrDisplayCache
     * @throws IOException
     */
    @Bean
    public LoadingCache<String, CdrDisplayPreferences> cdrDisplayCache() throws IOException {
        // Each bean method reloads the library settings itself rather than relying on the other
        // method having run first.
        com.brilanex.cache.communication.ConfigLoader.LoadConfig();
        // The cache holds at most the configured number of entries, and each entry expires the
        // configured number of seconds after its last read or write.
        LoadingCache<String, CdrDisplayPreferences> cdrDisplayCache = CacheBuilder.newBuilder()
                .maximumSize(com.brilanex.cache.communication.ConfigLoader.getMaximumCacheSize())
                .expireAfterAccess(com.brilanex.cache.communication.ConfigLoader.getCacheTime(), TimeUnit.SECONDS)
                .build(new CacheLoader<String, CdrDisplayPreferences>() {
                    // In Guava, a loader that returns null makes get() throw
                    // InvalidCacheLoadException, so only explicit puts fill this cache.
                    public CdrDisplayPreferences load(String key) throws Exception {
                        return null;
                    }
                });

        // Adds this cache to the list that setupCacheCommunication hands to CacheMessenger.
        guavaCaches.add(cdrDisplayCache);

        // These retry and backoff settings are static. The other bean method writes the same
        // constants again, so the second call leaves the values unchanged.
        com.brilanex.cache.communication.ConfigLoader.setBackoffTimerInterval(ApplicationConstant.CACHE_COMM_BACKOFFTIME_INTERVAL);
        com.brilanex.cache.communication.ConfigLoader.setMaxBackoffTimerInterval(ApplicationConstant.CACHE_COMM_MAX_BACKOFFTIME_INTERVAL);
        com.brilanex.cache.communication.ConfigLoader.setMaxretry(ApplicationConstant.CACHE_COMM_MAX_NUMBER_RETRY);

        return cdrDisplayCache;
    }

    /**
     * create cache object.
     * @return cdrSystemDisplayPrefCache
     * @throws IOException
     */
    @Bean
    public LoadingCache<String, CdrSystemDisplayPreferences> cdrSystemDisplayPrefCache() throws IOException {
        // Follows the same steps as cdrDisplayCache: reload the settings, build the cache,
        // register it in the shared list, then set the retry values.
        com.brilanex.cache.communication.ConfigLoader.LoadConfig();
        
        LoadingCache<String, CdrSystemDisplayPreferences> cdrSystemDisplayPrefCache = CacheBuilder.newBuilder()
                .maximumSize(com.brilanex.cache.communication.ConfigLoader.getMaximumCacheSize())
                .expireAfterAccess(com.brilanex.cache.communication.ConfigLoader.getCacheTime(), TimeUnit.SECONDS)
                .build(new CacheLoader<String, CdrSystemDisplayPreferences>() {
                    // As in the other cache, this loader yields no value, so entries exist only
                    // after an explicit put.
                    public CdrSystemDisplayPreferences load(String key) throws Exception {
                        return null;
                    }
                });

        guavaCaches.add(cdrSystemDisplayPrefCache);

        com.brilanex.cache.communication.ConfigLoader.setBackoffTimerInterval(ApplicationConstant.CACHE_COMM_BACKOFFTIME_INTERVAL);
        com.brilanex.cache.communication.ConfigLoader.setMaxBackoffTimerInterval(ApplicationConstant.CACHE_COMM_MAX_BACKOFFTIME_INTERVAL);
        com.brilanex.cache.communication.ConfigLoader.setMaxretry(ApplicationConstant.CACHE_COMM_MAX_NUMBER_RETRY);

        return cdrSystemDisplayPrefCache;
    }

}
