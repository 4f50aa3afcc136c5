/*
 * Boots the CDR service. It sets a client system property and starts the Prometheus metrics
 * endpoints before the Spring context exists. It then takes beans from the running context to load
 * configuration, schedule the daily cleanup job and resume CDR exports left unfinished. The two
 * bean methods describe the HTTP API for springdoc: one sets the document title, version and
 * basic-auth scheme, and the other limits the "cdr" group to the CDR routes.
 */
package com.brilanex.cpaas.cdr;

import com.brilanex.cpaas.cdr.business.handler.CdrHandler;
import com.brilanex.cpaas.cdr.business.scheduler.CdrCleanupScheduler;
import com.brilanex.cpaas.cdr.common.configuration.ApplicationConfigProvider;
import com.brilanex.cpaas.cdr.common.constant.ApplicationConstant;

import com.brilanex.metrics.MetricsCollector;

import io.swagger.v3.oas.models.Components;
import io.swagger.v3.oas.models.OpenAPI;
import io.swagger.v3.oas.models.info.Info;
import io.swagger.v3.oas.models.info.License;
import io.swagger.v3.oas.models.security.SecurityScheme;

import java.util.Map;

import org.quartz.SchedulerException;
import org.springdoc.core.GroupedOpenApi;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.context.ApplicationContext;
import org.springframework.context.annotation.Bean;

@SpringBootApplication
public class CdrApplication {

    /**
     * Resolved from the "version" property and shown as the API version in the generated OpenAPI
     * document.
     */
    @Value("${version}")
    private String version;

    /**
     * SchedulerException comes from starting the Quartz cleanup schedule and aborts start-up when
     * thrown.
     */
    public static void main(String[] args) throws SchedulerException {

        // Set before SpringApplication.run so that any bean created during context start-up
        // already sees it.
        System.setProperty("com.couchbase.forceDnsLookupOnReconnect", "true");

        // Serves the metrics of registry PM on -DpmMetricsPort and those of FM on -DfmMetricsPort.
        MetricsCollector.runWithPrometheus(System.getProperty("applicationIp", "127.0.0.1"),
                Map.of(Integer.getInteger("pmMetricsPort", 9091), "PM", Integer.getInteger("fmMetricsPort", 9092), "FM"));

        ApplicationContext applicationContext = SpringApplication.run (CdrApplication.class);

        ApplicationConfigProvider configProvider = applicationContext.getBean (ApplicationConfigProvider.class);

        // Configuration is loaded explicitly once the context is up, before the scheduler starts
        // and before pending exports are resumed.
        configProvider.loadConfiguration ();

        CdrCleanupScheduler cdrCleanupScheduler = applicationContext.getBean (CdrCleanupScheduler.class);
        //run scheduler
        String oneAm = "0 0 1 * * ?"; // run everyday at 1 am
        // Quartz cron fields are seconds, minutes, hours, day of month, month and day of week, so
        // "0 0 1 * * ?" fires at 01:00:00 every day; "?" leaves the day of week unspecified.
        cdrCleanupScheduler.startCdrScheduler (oneAm);

        CdrHandler cdrHandler = applicationContext.getBean (CdrHandler.class);
        // Resumes exports still pending under the fixed mount path at start-up; CdrMessageHandler
        // does the same with the mountPath system property after a NATS reconnect.
        cdrHandler.handleUnprocessedCdrExport (ApplicationConstant.PV_MOUNT_PATH);

        // Creation of test CDR data, only when -DCdrCPS asks for it.
        if (System.getProperty ("CdrCPS") != null) {
            // Only the presence of the CdrCPS property is checked, not its value.
            cdrHandler.createDummyCdrs ();
        }
    }

    @Bean
    public OpenAPI customOpenAPI() {
        // The license name and link are fixed; only the version changes with configuration.
        return new OpenAPI()
                .components(new Components()
                        .addSecuritySchemes("basicScheme",new SecurityScheme()
                                .type(SecurityScheme.Type.HTTP)
                                .scheme("basic"))) //First set is Name of Schemes an Second one is the scheme we want to support
                .info(new Info().title("Engage API")
                        .version(version).license(new License().name("Apache 2.0").url("http://springdoc.org")));
    }

    @Bean
    public GroupedOpenApi cdrOpenApi() {
        String[] paths = { "/engage-api/v1/sp/{sp-id}/cdrs-export/**",
                "/engage-api/v1/sp/{sp-id}/cdr-display-preferences/**",
                "/engage-api/v1/sp/{sp-id}/accounts/{ac-id}/cdrs-export/**",
                "/engage-api/v1/sp/{sp-id}/accounts/{ac-id}/cdrs/**",
                "/engage-api/v1/sp/{sp-id}/accounts/{ac-id}/cdr-redact/**",
                "/engage-api/v1/sp/{sp-id}/cdr-redact/**",
                "/engage-api/v1/sp/{sp-id}/accounts/{ac-id}/cdr-display-preferences/**",
                "/engage-api/v1/platform/cdr-display-preferences"};
        // Only the paths above go into the "cdr" group, so other routes are left out of this
        // group's document.
        return GroupedOpenApi.builder()
                .group("cdr")
                .pathsToMatch (paths)
                .build();
    }
}
