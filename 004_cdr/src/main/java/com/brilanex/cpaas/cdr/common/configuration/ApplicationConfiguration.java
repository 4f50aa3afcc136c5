/*
 * Spring configuration that scans the com.brilanex packages, reads application.properties and
 * defines two shared beans. One is a Jackson ObjectMapper that tolerates unknown JSON fields; the
 * other is a WebClient whose connections are bounded by four millisecond timeouts taken from those
 * properties.
 */
package com.brilanex.cpaas.cdr.common.configuration;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import io.netty.channel.ChannelOption;
import io.netty.handler.timeout.ReadTimeoutHandler;
import io.netty.handler.timeout.WriteTimeoutHandler;

import java.time.Duration;
import java.util.concurrent.TimeUnit;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.PropertySource;
import org.springframework.http.client.reactive.ClientHttpConnector;
import org.springframework.http.client.reactive.ReactorClientHttpConnector;
import org.springframework.web.reactive.function.client.WebClient;

import reactor.netty.http.client.HttpClient;
import reactor.netty.tcp.TcpClient;

@Configuration
@ComponentScan(basePackages = "com.brilanex")
@PropertySource("classpath:application.properties")
public class ApplicationConfiguration {
    /**
     * None of the four placeholders gives a default, so each property must be present for this
     * configuration to be created.
     */
    @Value("${webclient.connect.timeout.millis}")
    private Integer connectTimeout;
    @Value("${webclient.read.timeout.millis}")
    private Integer readTimeout;
    @Value("${webclient.write.timeout.millis}")
    private Integer writeTimeout;
    @Value("${webclient.response.timeout.millis}")
    private Integer responseTimeout;


    @Bean
    public ObjectMapper objectMapper() {
        ObjectMapper mapper = new ObjectMapper();
        // Lets responses carrying fields the target DTO lacks still map, instead of failing
        // deserialization.
        mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        return mapper;
    }

    @Bean
    public WebClient webClient() {
        // The connect timeout bounds opening the TCP connection. The read and write timeouts are
        // added as handlers on each connected channel, and they fire when nothing is read, or
        // nothing is written, for that many milliseconds.
        TcpClient tcpClient = TcpClient.create().option(ChannelOption.CONNECT_TIMEOUT_MILLIS, connectTimeout)
                .doOnConnected(connection -> {
                    connection.addHandlerLast(new ReadTimeoutHandler(readTimeout, TimeUnit.MILLISECONDS));
                    connection.addHandlerLast(new WriteTimeoutHandler(writeTimeout, TimeUnit.MILLISECONDS));
                });

        // The response timeout bounds the wait for a response once a request is sent, separately
        // from the per-channel read timeout.
        ClientHttpConnector connector =
                new ReactorClientHttpConnector(
                        HttpClient.from(tcpClient)
                                .responseTimeout(Duration.ofMillis(responseTimeout))
                );

        return WebClient.builder().clientConnector(connector).build();
    }
}
