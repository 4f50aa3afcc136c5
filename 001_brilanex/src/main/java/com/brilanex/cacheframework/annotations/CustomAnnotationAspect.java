/*
 * Intercepts methods annotated with CustomCacheEvict, publishes the key and version of one
 * argument to a messaging topic, and then lets the method run with its original arguments. The
 * annotation supplies the topic and which argument to read, and the communicator comes from
 * CacheMessenger's static accessor.
 */
package com.brilanex.cacheframework.annotations;

import com.brilanex.cache.communication.CacheCommunicator;
import com.brilanex.cache.communication.CacheMessagePayload;
import com.brilanex.cache.communication.CacheMessenger;
import com.brilanex.cache.communication.CachedEntity;

import java.lang.reflect.Method;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.reflect.MethodSignature;
import org.springframework.stereotype.Component;

@Aspect
@Component
public class CustomAnnotationAspect {
	

	private static final Logger logger = LogManager.getLogger(CustomAnnotationAspect.class);
	
	@Around("@annotation(CustomCacheEvict)")
	public void customCacheEvict(ProceedingJoinPoint joinPoint) throws Throwable {
		
		logger.info("Custom annotation processing");
		Object[] parameters = joinPoint.getArgs();
		Method method = getCurrentMethod(joinPoint);
		CustomCacheEvict customCacheEvict = method.getAnnotation(CustomCacheEvict.class);
		String topicName = customCacheEvict.topicName();
		int paramIndex = customCacheEvict.paramIndex();
		// The argument at paramIndex must be a CachedEntity; an index past the argument count, or
		// an argument of another type, throws before any message is sent or the method runs.
		CachedEntity cachedEntity = (CachedEntity) parameters[paramIndex];
		CacheMessagePayload cacheMessagePayload = cachedEntity.getKeyAndVersion();
		CacheCommunicator cacheCommunicator = CacheMessenger.getCacheCommunicator();
		// Sent before proceeding, so the message goes out even if the target method then fails.
		cacheCommunicator.sendMessage(cacheMessagePayload, topicName);
		joinPoint.proceed(parameters);
	   
	}
	
    private Method getCurrentMethod(JoinPoint joinPoint) {
        MethodSignature signature = (MethodSignature) joinPoint.getSignature();
        return signature.getMethod();
    }
}
