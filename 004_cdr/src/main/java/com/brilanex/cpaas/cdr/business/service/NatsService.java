/*
 * Offers one update overload per display-preference entity. Each body only logs, and each method
 * carries the same cache-evict annotation.
 */
package com.brilanex.cpaas.cdr.business.service;

import com.brilanex.cacheframework.annotations.CustomCacheEvict;
import com.brilanex.cpaas.cdr.infrastructure.entity.CdrDisplayPreferences;
import com.brilanex.cpaas.cdr.infrastructure.entity.CdrSystemDisplayPreferences;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

/**.
 * nats service
 */
@Service
public class NatsService {
    private static final Logger LOGGER = LoggerFactory.getLogger(NatsService.class);
    public static final String SENDING_EVICT_MESSAGE_TO_NATS = "sending evict message to NATS";

    /**
     * The annotation names the cdrDisplayServiceTopic topic, and paramIndex 0 points at the
     * method's single entity argument. Logging is the only thing the body itself does.
     */
    @CustomCacheEvict(topicName = "cdrDisplayServiceTopic", paramIndex = 0)
    public void update(CdrDisplayPreferences cdrDisplayPreferences) {
        LOGGER.info(SENDING_EVICT_MESSAGE_TO_NATS);
    }

    @CustomCacheEvict(topicName = "cdrDisplayServiceTopic", paramIndex = 0)
    public void update(CdrSystemDisplayPreferences cdrSystemDisplayPreferences) {
        LOGGER.info(SENDING_EVICT_MESSAGE_TO_NATS);
    }
}
