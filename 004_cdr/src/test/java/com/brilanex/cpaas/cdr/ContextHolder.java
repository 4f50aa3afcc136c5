package com.brilanex.cpaas.cdr;

import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.stereotype.Component;

/**
 * Picked up by the service's component scan in tests only, so tests reach the beans that
 * CdrApplication.main wired.
 */
@Component
public class ContextHolder implements ApplicationContextAware {

    static ApplicationContext context;

    @Override
    public void setApplicationContext(ApplicationContext applicationContext) {
        context = applicationContext;
    }
}
