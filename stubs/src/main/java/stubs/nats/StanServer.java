/*
 * Each request subject registered in start() feeds a synchronized handler, and the timer thread
 * and the jnats completion callbacks take the same monitor, so every map here is changed under one
 * lock. A publish appends to its Channel and calls deliver for each Group on it, which advances
 * the group's lastSent cursor and hands sequences in turn to Members whose pending map is below
 * maxInFlight. Acks shrink pending and call deliver again, and pending entries past their deadline
 * are resent on a 200 ms check. Clients, groups and members are cross-linked, so removeMember and
 * removeClient are the way to drop them.
 */
package stubs.nats;

/*
 * Stand-in for the NATS Streaming (STAN) server that 001_brilanex, 005_nats, 006_notification and
 * 004_cdr reach through the java-nats-streaming client. It is itself a jnats client of a core NATS
 * server (Debian's nats-server) and answers the STAN protocol for one cluster id: connect on
 * _STAN.discover.<clusterId>, publish with PubAck, subscriptions with and without queue groups and
 * durable names, start positions, maxInFlight, acks and redelivery after ackWait, unsubscribe,
 * subscription close, connection close, client pings and server heartbeats. Messages are kept in
 * memory per channel.
 *
 * Start: java -cp <stubs jar>:<jnats>:<java-nats-streaming>:<protobuf-java> stubs.nats.StanServer
 *            --nats nats://127.0.0.1:4222 --cluster nats-cluster
 */

import com.google.protobuf.ByteString;
import com.google.protobuf.InvalidProtocolBufferException;

import io.nats.client.Connection;
import io.nats.client.Dispatcher;
import io.nats.client.Message;
import io.nats.client.NUID;
import io.nats.client.Nats;
import io.nats.streaming.protobuf.Ack;
import io.nats.streaming.protobuf.CloseRequest;
import io.nats.streaming.protobuf.CloseResponse;
import io.nats.streaming.protobuf.ConnectRequest;
import io.nats.streaming.protobuf.ConnectResponse;
import io.nats.streaming.protobuf.MsgProto;
import io.nats.streaming.protobuf.Ping;
import io.nats.streaming.protobuf.PingResponse;
import io.nats.streaming.protobuf.PubAck;
import io.nats.streaming.protobuf.PubMsg;
import io.nats.streaming.protobuf.SubscriptionRequest;
import io.nats.streaming.protobuf.SubscriptionResponse;
import io.nats.streaming.protobuf.UnsubscribeRequest;

import java.time.Duration;
import java.time.Instant;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.logging.Logger;

public class StanServer implements AutoCloseable {

    private static final Logger LOGGER = Logger.getLogger(StanServer.class.getName());
    private static final long DUP_CID_TIMEOUT_MS = 500;
    private static final long HB_INTERVAL_MS = 10_000;
    private static final long HB_TIMEOUT_MS = 2_000;
    private static final int HB_FAIL_COUNT = 3;

    private final String natsUrl;
    private final String clusterId;
    private final String id = NUID.nextGlobal();
    private final String pubPrefix = "_STAN.pub." + id;
    private final String subRequests = "_STAN.sub." + id;
    private final String unsubRequests = "_STAN.unsub." + id;
    private final String subCloseRequests = "_STAN.subclose." + id;
    private final String closeRequests = "_STAN.close." + id;
    private final String pingRequests = "_STAN.ping." + id;
    private final String ackPrefix = "_STAN.ack." + id;

    private final Map<String, Client> clients = new HashMap<>();
    private final Map<String, Channel> channels = new HashMap<>();
    /** Durable and queue groups by key; plain subscriptions have an unnamed group. */
    private final Map<String, Group> namedGroups = new HashMap<>();
    private final Map<String, Member> membersByAckInbox = new HashMap<>();
    private Connection nc;
    private ScheduledExecutorService timer;

    public StanServer(String natsUrl, String clusterId) {
        this.natsUrl = natsUrl;
        this.clusterId = clusterId;
    }

    public static void main(String[] args) throws Exception {
        String url = "nats://127.0.0.1:4222";
        String cluster = "nats-cluster";
        for (int i = 0; i + 1 < args.length; i += 2) {
            if ("--nats".equals(args[i])) {
                url = args[i + 1];
            } else if ("--cluster".equals(args[i])) {
                cluster = args[i + 1];
            }
        }
        StanServer server = new StanServer(url, cluster);
        Runtime.getRuntime().addShutdownHook(new Thread(server::close));
        server.start();
        Thread.currentThread().join();
    }

    /** Connects to the NATS server and starts serving; blocks until the subscriptions are in place. */
    public synchronized void start() throws Exception {
        nc = Nats.connect(new io.nats.client.Options.Builder().server(natsUrl)
                .maxReconnects(-1).connectionName("stan-standin-" + clusterId).build());
        Dispatcher d = nc.createDispatcher(m -> { });
        d.subscribe("_STAN.discover." + clusterId, this::onConnect);
        d.subscribe(pubPrefix + ".>", this::onPublish);
        d.subscribe(subRequests, this::onSubscribe);
        d.subscribe(unsubRequests, m -> onUnsubscribe(m, false));
        d.subscribe(subCloseRequests, m -> onUnsubscribe(m, true));
        d.subscribe(closeRequests, this::onClose);
        d.subscribe(pingRequests, this::onPing);
        d.subscribe(ackPrefix + ".>", this::onAck);
        nc.flush(Duration.ofSeconds(5));
        timer = Executors.newSingleThreadScheduledExecutor(r -> {
            Thread t = new Thread(r, "stan-standin-timer");
            t.setDaemon(true);
            return t;
        });
        timer.scheduleWithFixedDelay(() -> guarded(this::redeliverExpired), 200, 200, TimeUnit.MILLISECONDS);
        timer.scheduleWithFixedDelay(() -> guarded(this::heartbeat), HB_INTERVAL_MS, HB_INTERVAL_MS, TimeUnit.MILLISECONDS);
        LOGGER.info("STAN stand-in for cluster '" + clusterId + "' serving on " + natsUrl);
    }

    @Override
    public synchronized void close() {
        if (timer != null) {
            timer.shutdownNow();
            timer = null;
        }
        if (nc != null) {
            try {
                nc.close();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            nc = null;
        }
    }

    // ---------------------------------------------------------------- connections

    private synchronized void onConnect(Message m) {
        ConnectRequest req;
        try {
            req = ConnectRequest.parseFrom(m.getData());
        } catch (InvalidProtocolBufferException e) {
            reply(m, ConnectResponse.newBuilder().setError("stan: invalid connection request").build().toByteArray());
            return;
        }
        String clientId = req.getClientID();
        if (!clientId.matches("[A-Za-z0-9_-]+")) {
            reply(m, ConnectResponse.newBuilder().setError("stan: invalid clientID: only alpha-numeric and `-` or `_` characters allowed")
                    .build().toByteArray());
            return;
        }
        Client old = clients.get(clientId);
        if (old == null) {
            register(m, req);
            return;
        }
        // A clientID in use is refused only if its holder still answers its heartbeat inbox.
        CompletableFuture<Message> hb = nc.request(old.hbInbox, new byte[0]);
        hb.orTimeout(DUP_CID_TIMEOUT_MS, TimeUnit.MILLISECONDS).whenComplete((r, ex) -> {
            synchronized (this) {
                if (ex == null) {
                    reply(m, ConnectResponse.newBuilder().setError("stan: clientID already registered").build().toByteArray());
                } else {
                    LOGGER.info("Replacing client '" + clientId + "', its old connection does not answer");
                    if (clients.get(clientId) == old) {
                        removeClient(old);
                    }
                    register(m, req);
                }
            }
        });
    }

    private void register(Message m, ConnectRequest req) {
        Client c = new Client(req.getClientID(), req.getHeartbeatInbox(), req.getConnID().toStringUtf8());
        clients.put(c.clientId, c);
        ConnectResponse.Builder resp = ConnectResponse.newBuilder().setPubPrefix(pubPrefix).setSubRequests(subRequests)
                .setUnsubRequests(unsubRequests).setSubCloseRequests(subCloseRequests).setCloseRequests(closeRequests)
                .setProtocol(1).setPingRequests(pingRequests);
        // The client's own ping settings are accepted as they are.
        resp.setPingInterval(req.getPingInterval() != 0 ? req.getPingInterval() : 5);
        resp.setPingMaxOut(req.getPingMaxOut() != 0 ? req.getPingMaxOut() : 3);
        reply(m, resp.build().toByteArray());
        LOGGER.info("Client '" + c.clientId + "' connected");
    }

    private synchronized void onClose(Message m) {
        CloseResponse.Builder resp = CloseResponse.newBuilder();
        try {
            Client c = clients.get(CloseRequest.parseFrom(m.getData()).getClientID());
            if (c == null) {
                resp.setError("stan: unknown clientID");
            } else {
                removeClient(c);
                LOGGER.info("Client '" + c.clientId + "' closed");
            }
        } catch (InvalidProtocolBufferException e) {
            resp.setError("stan: invalid close request");
        }
        reply(m, resp.build().toByteArray());
    }

    private synchronized void onPing(Message m) {
        PingResponse.Builder resp = PingResponse.newBuilder();
        try {
            String connId = Ping.parseFrom(m.getData()).getConnID().toStringUtf8();
            if (clients.values().stream().noneMatch(c -> c.connId.equals(connId))) {
                resp.setError("stan: client has been replaced or is no longer registered");
            }
        } catch (InvalidProtocolBufferException e) {
            resp.setError("stan: invalid ping request");
        }
        reply(m, resp.build().toByteArray());
    }

    /** Subscriptions of a removed client end; durable state and non-empty queue groups stay. */
    private void removeClient(Client c) {
        clients.remove(c.clientId);
        for (Member member : new ArrayList<>(c.members)) {
            removeMember(member, true);
        }
    }

    private void heartbeat() {
        List<Client> all;
        synchronized (this) {
            if (nc == null) {
                return;
            }
            all = new ArrayList<>(clients.values());
        }
        for (Client c : all) {
            nc.request(c.hbInbox, new byte[0]).orTimeout(HB_TIMEOUT_MS, TimeUnit.MILLISECONDS).whenComplete((r, ex) -> {
                synchronized (this) {
                    c.missedHeartbeats = ex == null ? 0 : c.missedHeartbeats + 1;
                    if (c.missedHeartbeats >= HB_FAIL_COUNT && clients.get(c.clientId) == c) {
                        LOGGER.info("Client '" + c.clientId + "' missed " + HB_FAIL_COUNT + " heartbeats, removed");
                        removeClient(c);
                    }
                }
            });
        }
    }

    // ---------------------------------------------------------------- publish and delivery

    private synchronized void onPublish(Message m) {
        PubAck.Builder ack = PubAck.newBuilder();
        try {
            PubMsg pm = PubMsg.parseFrom(m.getData());
            ack.setGuid(pm.getGuid());
            if (!clients.containsKey(pm.getClientID())) {
                ack.setError("stan: invalid publish request");
            } else if (!validSubject(pm.getSubject())) {
                ack.setError("stan: invalid subject");
            } else {
                Channel ch = channel(pm.getSubject());
                Instant now = Instant.now();
                // Every message stays in the channel list for the life of the process, with no
                // count, size or age limit, whereas the real NATS Streaming server drops the
                // oldest messages once a channel limit is reached.
                ch.msgs.add(MsgProto.newBuilder().setSequence(ch.msgs.size() + 1L).setSubject(pm.getSubject())
                        .setReply(pm.getReply()).setData(pm.getData())
                        .setTimestamp(now.getEpochSecond() * 1_000_000_000L + now.getNano()).build());
                reply(m, ack.build().toByteArray());
                for (Group g : new ArrayList<>(ch.groups)) {
                    deliver(g);
                }
                return;
            }
        } catch (InvalidProtocolBufferException e) {
            ack.setError("stan: invalid publish request");
        }
        reply(m, ack.build().toByteArray());
    }

    /** Sends the group's next messages to members with room below their maxInFlight, in turn. */
    private void deliver(Group g) {
        Channel ch = channel(g.subject);
        while (g.lastSent < ch.msgs.size()) {
            Member target = null;
            for (int i = 0; i < g.members.size() && target == null; i++) {
                Member candidate = g.members.get((g.next + i) % g.members.size());
                if (candidate.pending.size() < candidate.maxInFlight) {
                    target = candidate;
                    g.next = (g.next + i + 1) % g.members.size();
                }
            }
            if (target == null) {
                return;
            }
            g.lastSent++;
            send(target, g.lastSent, false);
        }
    }

    private void send(Member member, long seq, boolean redelivered) {
        MsgProto msg = channel(member.group.subject).msgs.get((int) seq - 1);
        member.pending.put(seq, System.currentTimeMillis() + member.ackWaitMs);
        nc.publish(member.inbox, (redelivered ? msg.toBuilder().setRedelivered(true).build() : msg).toByteArray());
    }

    private synchronized void onAck(Message m) {
        Member member = membersByAckInbox.get(m.getSubject());
        if (member == null) {
            return;
        }
        try {
            member.pending.remove(Ack.parseFrom(m.getData()).getSequence());
            deliver(member.group);
        } catch (InvalidProtocolBufferException e) {
            LOGGER.warning("Invalid ack on " + m.getSubject());
        }
    }

    private synchronized void redeliverExpired() {
        if (nc == null) {
            return;
        }
        long now = System.currentTimeMillis();
        for (Member member : membersByAckInbox.values()) {
            for (Map.Entry<Long, Long> e : new ArrayList<>(member.pending.entrySet())) {
                if (e.getValue() <= now) {
                    send(member, e.getKey(), true);
                }
            }
        }
    }

    // ---------------------------------------------------------------- subscriptions

    private synchronized void onSubscribe(Message m) {
        SubscriptionRequest req;
        try {
            req = SubscriptionRequest.parseFrom(m.getData());
        } catch (InvalidProtocolBufferException e) {
            replySub(m, null, "stan: invalid subscription request");
            return;
        }
        Client c = clients.get(req.getClientID());
        if (c == null) {
            replySub(m, null, "stan: unknown clientID");
            return;
        }
        if (!validSubject(req.getSubject())) {
            replySub(m, null, "stan: invalid subject");
            return;
        }
        if (req.getAckWaitInSecs() < 1) {
            replySub(m, null, "stan: invalid ack wait time, should be >= 1s");
            return;
        }
        if (req.getMaxInFlight() < 1) {
            replySub(m, null, "stan: invalid MaxInflight value");
            return;
        }
        String key = null;
        if (!req.getQGroup().isEmpty()) {
            key = "queue|" + req.getSubject() + "|"
                    + (req.getDurableName().isEmpty() ? req.getQGroup() : req.getDurableName() + ":" + req.getQGroup());
        } else if (!req.getDurableName().isEmpty()) {
            key = "durable|" + req.getClientID() + "|" + req.getSubject() + "|" + req.getDurableName();
        }
        Group g = key == null ? null : namedGroups.get(key);
        if (g != null && !g.queue && !g.members.isEmpty()) {
            replySub(m, null, "stan: duplicate durable registration");
            return;
        }
        if (g == null) {
            g = new Group(req.getSubject(), key, !req.getQGroup().isEmpty(), !req.getDurableName().isEmpty());
            Channel ch = channel(req.getSubject());
            try {
                g.lastSent = startBefore(ch, req);
            } catch (IllegalArgumentException e) {
                replySub(m, null, e.getMessage());
                return;
            }
            ch.groups.add(g);
            if (key != null) {
                namedGroups.put(key, g);
            }
        }
        Member member = new Member(g, c, req.getInbox(), ackPrefix + "." + NUID.nextGlobal(), req.getMaxInFlight(),
                req.getAckWaitInSecs() * 1000L);
        g.members.add(member);
        c.members.add(member);
        membersByAckInbox.put(member.ackInbox, member);
        replySub(m, member.ackInbox, null);
        // Unacknowledged messages left by earlier members (a durable resumed) go first, as redeliveries.
        for (Iterator<Long> it = g.orphans.iterator(); it.hasNext(); ) {
            send(member, it.next(), true);
            it.remove();
        }
        deliver(g);
    }

    /** The sequence after which a new group starts, from the request's start position. */
    private long startBefore(Channel ch, SubscriptionRequest req) {
        long last = ch.msgs.size();
        switch (req.getStartPosition()) {
            case First:
                return 0;
            case LastReceived:
                return Math.max(last - 1, 0);
            case SequenceStart:
                if (req.getStartSequence() > last + 1) {
                    throw new IllegalArgumentException("stan: invalid start sequence " + req.getStartSequence());
                }
                return Math.max(req.getStartSequence() - 1, 0);
            case TimeDeltaStart:
                Instant now = Instant.now();
                long from = now.getEpochSecond() * 1_000_000_000L + now.getNano() - req.getStartTimeDelta();
                for (MsgProto msg : ch.msgs) {
                    if (msg.getTimestamp() >= from) {
                        return msg.getSequence() - 1;
                    }
                }
                return last;
            default:
                return last;
        }
    }

    /** Unsubscribe ends a durable; close (subscription close) keeps it for a later resume. */
    private synchronized void onUnsubscribe(Message m, boolean close) {
        try {
            UnsubscribeRequest req = UnsubscribeRequest.parseFrom(m.getData());
            Member member = membersByAckInbox.get(req.getInbox());
            if (member == null || !member.client.clientId.equals(req.getClientID())) {
                replySub(m, null, "stan: invalid subscription");
                return;
            }
            removeMember(member, close);
            replySub(m, null, null);
        } catch (InvalidProtocolBufferException e) {
            replySub(m, null, "stan: invalid unsubscribe request");
        }
    }

    private void removeMember(Member member, boolean keepDurable) {
        Group g = member.group;
        g.members.remove(member);
        member.client.members.remove(member);
        membersByAckInbox.remove(member.ackInbox);
        g.next = 0;
        if (!g.members.isEmpty()) {
            // A queue member's unacknowledged messages go to the others.
            for (Long seq : member.pending.keySet()) {
                send(g.members.get((int) (seq % g.members.size())), seq, true);
            }
            deliver(g);
        } else if (g.durable && keepDurable) {
            g.orphans.addAll(member.pending.keySet());
        } else {
            channel(g.subject).groups.remove(g);
            if (g.key != null) {
                namedGroups.remove(g.key);
            }
        }
    }

    // ---------------------------------------------------------------- helpers

    /** A failing run (e.g. while the NATS connection is down) must not end the periodic task. */
    private static void guarded(Runnable task) {
        try {
            task.run();
        } catch (RuntimeException e) {
            LOGGER.warning("Periodic task failed: " + e);
        }
    }

    private Channel channel(String subject) {
        return channels.computeIfAbsent(subject, s -> new Channel());
    }

    private static boolean validSubject(String subject) {
        return !subject.isEmpty() && !subject.contains("*") && !subject.contains(">")
                && !subject.contains(" ") && !subject.startsWith(".") && !subject.endsWith(".") && !subject.contains("..");
    }

    private void replySub(Message m, String ackInbox, String error) {
        SubscriptionResponse.Builder resp = SubscriptionResponse.newBuilder();
        if (ackInbox != null) {
            resp.setAckInbox(ackInbox);
        }
        if (error != null) {
            resp.setError(error);
        }
        reply(m, resp.build().toByteArray());
    }

    private void reply(Message m, byte[] data) {
        if (m.getReplyTo() != null && nc != null) {
            nc.publish(m.getReplyTo(), data);
        }
    }

    private static final class Client {
        final String clientId;
        final String hbInbox;
        final String connId;
        final List<Member> members = new ArrayList<>();
        int missedHeartbeats;

        Client(String clientId, String hbInbox, String connId) {
            this.clientId = clientId;
            this.hbInbox = hbInbox;
            this.connId = connId;
        }
    }

    private static final class Channel {
        final List<MsgProto> msgs = new ArrayList<>();
        final List<Group> groups = new ArrayList<>();
    }

    /** Delivery state shared by the members of a queue group, or held by one plain subscription. */
    private static final class Group {
        final String subject;
        final String key;
        final boolean queue;
        final boolean durable;
        final List<Member> members = new ArrayList<>();
        final List<Long> orphans = new ArrayList<>();
        long lastSent;
        int next;

        Group(String subject, String key, boolean queue, boolean durable) {
            this.subject = subject;
            this.key = key;
            this.queue = queue;
            this.durable = durable;
        }
    }

    private static final class Member {
        final Group group;
        final Client client;
        final String inbox;
        final String ackInbox;
        final int maxInFlight;
        final long ackWaitMs;
        /** Sequence to redelivery deadline of each unacknowledged message. */
        final TreeMap<Long, Long> pending = new TreeMap<>();

        Member(Group group, Client client, String inbox, String ackInbox, int maxInFlight, long ackWaitMs) {
            this.group = group;
            this.client = client;
            this.inbox = inbox;
            this.ackInbox = ackInbox;
            this.maxInFlight = maxInFlight;
            this.ackWaitMs = ackWaitMs;
        }
    }
}
