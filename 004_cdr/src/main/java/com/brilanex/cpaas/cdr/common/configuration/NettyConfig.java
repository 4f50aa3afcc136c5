/*
 * Adds an idle-timeout handler to each channel the embedded Netty web server opens, so a
 * connection with neither reads nor writes for ApplicationConstant.NETTY_IDLE_TIMEOUT gets closed.
 * Spring Boot applies the customizer bean to the server factory, and each new channel receives its
 * own handler instance.
 */
package com.brilanex.cpaas.cdr.common.configuration;

import com.brilanex.cpaas.cdr.common.constant.ApplicationConstant;

import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.timeout.IdleStateEvent;
import io.netty.handler.timeout.IdleStateHandler;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.boot.web.embedded.netty.NettyReactiveWebServerFactory;
import org.springframework.boot.web.server.WebServerFactoryCustomizer;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 *.
 * Netty Configuration
 */
@Configuration
public class NettyConfig {

    private static final Logger LOGGER = LoggerFactory.getLogger(NettyConfig.class);

    @Bean
    public WebServerFactoryCustomizer<NettyReactiveWebServerFactory> idleTimeoutCustomizer() {
        LOGGER.info(" Netty idle timeout: {}", ApplicationConstant.NETTY_IDLE_TIMEOUT);

        return factory -> factory.addServerCustomizers(server ->
                server.tcpConfiguration(tcp ->
                        tcp.doOnChannelInit((connectionObserver, channel, socketAddress) ->
                                channel.pipeline().addLast(
                                        new IdleStateHandler(0, 0, ApplicationConstant.NETTY_IDLE_TIMEOUT.toNanos(), TimeUnit.NANOSECONDS) {
                                            // There is one flag per handler, and so per channel,
                                            // so close is called at most once even if idle events
                                            // repeat.
                                            private final AtomicBoolean closed = new AtomicBoolean();

                                            @Override
                                            protected void channelIdle(ChannelHandlerContext ctx, IdleStateEvent evt) {
                                                // This line logs on every idle event, including
                                                // events that arrive after the close was already
                                                // requested.
                                                LOGGER.info("Closing idle connection: {}", ctx.channel().id());

                                                if (closed.compareAndSet(false, true)) {
                                                    ctx.close();
                                                    LOGGER.info("Closed idle connection: {}", ctx.channel().id());
                                                }
                                            }
                                        }
                                ))
                )
        );
    }
}
