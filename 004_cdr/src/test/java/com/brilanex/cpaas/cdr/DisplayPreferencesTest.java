/*
 * Tests the display-preference endpoints through the running service's HTTP API and checks their
 * effects by reading Couchbase documents directly with the reactive template. Ids are CDR-DP-
 * followed by the account or SP and the user, plus one fixed platform id, so each test computes
 * the id it expects and looks it up. Each test uses fresh user ids and deletes what it created.
 * The platform test saves and restores the single shared document. The eviction test adds a Guava
 * cache to CacheMessenger's static list and restores the list in finally.
 */
package com.brilanex.cpaas.cdr;

import static org.assertj.core.api.Assertions.assertThat;

import com.brilanex.cache.communication.CacheMessenger;
import com.brilanex.cpaas.cas.commons.resource.CallDetailRecordBase;
import com.brilanex.cpaas.cdr.infrastructure.entity.CdrDisplayPreferences;
import com.brilanex.cpaas.cdr.infrastructure.entity.CdrSystemDisplayPreferences;
import com.google.common.cache.CacheBuilder;
import com.google.common.cache.CacheLoader;
import com.google.common.cache.LoadingCache;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.data.couchbase.core.ReactiveCouchbaseTemplate;
import org.springframework.test.web.reactive.server.WebTestClient;

/**
 * Display preferences: an SO user's at account level (10), an SP user's at SP level (11), the
 * platform's list of selectable CDR fields (12), and the evict message that drops a changed
 * preference from every instance's cache (13).
 */
class DisplayPreferencesTest {

    private static final String SP = "SP-" + UUID.randomUUID();
    private static final String AC = "AC-" + UUID.randomUUID();
    private static final String SO_PREFS = "/engage-api/v1/sp/{sp-id}/accounts/{ac-id}/cdr-display-preferences";
    private static final String SP_PREFS = "/engage-api/v1/sp/{sp-id}/cdr-display-preferences";
    private static final String PLATFORM_PREFS = "/engage-api/v1/platform/cdr-display-preferences";
    /**
     * The platform list has only this one id, so create, read, update and delete all address the
     * same document.
     */
    private static final String PLATFORM_ID = "CDR-DP-SUPPORTED_CDR_FIELDS";

    @BeforeAll
    static void start() throws Exception {
        RunningService.start();
    }

    @Test
    void soUserCreatesReadsUpdatesAndDeletesPreferences() {
        String user = "U-" + UUID.randomUUID();
        // The id joins the account and user, so account AC-a and user U-b give CDR-DP-AC-a-U-b.
        String id = "CDR-DP-" + AC + "-" + user;
        post(SO_PREFS + "?user-type=SO&user-id={user-id}", fields("fromNumber", "toNumber"), SP, AC, user)
                .expectStatus().isOk().expectBody()
                .jsonPath("$.id").isEqualTo(id)
                .jsonPath("$.spId").isEqualTo(SP)
                .jsonPath("$.accountId").isEqualTo(AC)
                .jsonPath("$.userId").isEqualTo(user)
                .jsonPath("$.userType").isEqualTo("SO")
                .jsonPath("$.cdrPreferencesFields").isEqualTo(list("fromNumber", "toNumber"));
        // createdDate is taken from the stored document, so the GET and the later PUT can both be
        // checked against it; an update must keep it.
        String createdDate = stored(CdrDisplayPreferences.class, id).getCreatedDate();
        get(SO_PREFS + "/{user-id}?user-type=SO", SP, AC, user).expectStatus().isOk().expectBody()
                .jsonPath("$.cdrPreferencesFields").isEqualTo(list("fromNumber", "toNumber"))
                .jsonPath("$.createdDate").isEqualTo(createdDate);

        put(SO_PREFS + "/{user-id}?user-type=SO", fields("status", "duration"), SP, AC, user)
                .expectStatus().isOk().expectBody()
                .jsonPath("$.cdrPreferencesFields").isEqualTo(list("status", "duration"))
                .jsonPath("$.createdDate").isEqualTo(createdDate)
                .jsonPath("$.updatedDate").isEqualTo(stored(CdrDisplayPreferences.class, id).getUpdatedDate());
        assertThat(stored(CdrDisplayPreferences.class, id).getCdrPreferencesFields()).containsExactly("status", "duration");
        get(SO_PREFS + "/{user-id}?user-type=SO", SP, AC, user).expectStatus().isOk().expectBody()
                .jsonPath("$.cdrPreferencesFields").isEqualTo(list("status", "duration"));

        // A successful delete answers 204 with no body, and the next check shows the document is
        // gone.
        delete(SO_PREFS + "/{user-id}", SP, AC, user).expectStatus().isNoContent();
        assertThat(stored(CdrDisplayPreferences.class, id)).isNull();
        // A deleted preference yields 14103. The next test shows that one which exists but is
        // asked for with another SP or user type yields 14107 with the same text.
        expectError(get(SO_PREFS + "/{user-id}?user-type=SO", SP, AC, user), 14103, "Document " + id + " does not exist");
    }

    /**
     * A preference is refused when it exists already or names a field CDRs do not have, and is
     * served only to the sp, account and user type it was created for.
     */
    @Test
    void soPreferencesRefuseDuplicatesUnknownFieldsAndOtherOwners() {
        String user = "U-" + UUID.randomUUID();
        String id = "CDR-DP-" + AC + "-" + user;
        String otherSp = "SP-" + UUID.randomUUID();
        post(SO_PREFS + "?user-type=SO&user-id={user-id}", fields("fromNumber"), SP, AC, user).expectStatus().isOk();

        // A second create for the same user is refused with 14105 even though it names different
        // fields.
        expectError(post(SO_PREFS + "?user-type=SO&user-id={user-id}", fields("toNumber"), SP, AC, user),
                14105, "Document " + id + " already exists");
        String newUser = "U-" + UUID.randomUUID();
        // The expected text is built the same way from CallDetailRecordBase's declared fields, so
        // it follows whatever order reflection returns in this JVM, printed by List.toString.
        String unknownField = "cdrPreferencesFields contains an invalid field. Valid fields are "
                + Arrays.stream(CallDetailRecordBase.class.getDeclaredFields()).map(Field::getName).collect(Collectors.toList());
        expectError(post(SO_PREFS + "?user-type=SO&user-id={user-id}", fields("fromNumber", "colour"), SP, AC, newUser),
                14106, unknownField);
        // A refused create leaves no document behind.
        assertThat(stored(CdrDisplayPreferences.class, "CDR-DP-" + AC + "-" + newUser)).isNull();
        // Updates check field names the same way, with the same code and text.
        expectError(put(SO_PREFS + "/{user-id}?user-type=SO", fields("colour"), SP, AC, user), 14106, unknownField);

        String notThere = "Document " + id + " does not exist";
        // With another SP, the message still names CDR-DP-<AC>-<user>, because the id is built
        // from the account and user only. Every mismatch here gets 14107, and the last check shows
        // the stored fields untouched.
        expectError(get(SO_PREFS + "/{user-id}?user-type=SO", otherSp, AC, user), 14107, notThere);
        expectError(get(SO_PREFS + "/{user-id}?user-type=SP", SP, AC, user), 14107, notThere);
        expectError(put(SO_PREFS + "/{user-id}?user-type=SO", fields("toNumber"), otherSp, AC, user), 14107, notThere);
        expectError(delete(SO_PREFS + "/{user-id}", otherSp, AC, user), 14107, notThere);
        assertThat(stored(CdrDisplayPreferences.class, id).getCdrPreferencesFields()).containsExactly("fromNumber");

        delete(SO_PREFS + "/{user-id}", SP, AC, user).expectStatus().isNoContent();
    }

    /**
     * Without user-id a create is refused as missing a parameter; without user-type a read or
     * update finds no preference stored for a user type.
     */
    @Test
    void preferencesWithoutUserIdOrUserTypeAreBadRequests() {
        // Without user-id, the account-level create lists every parameter and prints the missing
        // one as null, while the SP-level create answers with a fixed text.
        expectError(post(SO_PREFS + "?user-type=SO", fields("fromNumber"), SP, AC), 14010, String.format(
                "Missing required parameter: accountId %s, servicePartnerId %s, user-id null, user-type SO", AC, SP));
        expectError(post(SP_PREFS + "?user-type=SP", fields("fromNumber"), SP), 14010,
                "servicePartnerId, user-id and user-type are required");

        String user = "U-" + UUID.randomUUID();
        post(SO_PREFS + "?user-type=SO&user-id={user-id}", fields("fromNumber"), SP, AC, user).expectStatus().isOk();
        post(SP_PREFS + "?user-type=SP&user-id={user-id}", fields("fromNumber"), SP, user).expectStatus().isOk();
        String soId = "CDR-DP-" + AC + "-" + user;
        String spId = "CDR-DP-" + SP + "-" + user;
        // Both documents exist, yet omitting user-type yields 14107 with their ids. The SP-level
        // check below shows that the refused update left the stored fields as they were.
        expectError(get(SO_PREFS + "/{user-id}", SP, AC, user), 14107, "Document " + soId + " does not exist");
        expectError(put(SO_PREFS + "/{user-id}", fields("toNumber"), SP, AC, user), 14107,
                "Document " + soId + " does not exist");
        expectError(put(SP_PREFS + "/{user-id}", fields("toNumber"), SP, user), 14107,
                "Document " + spId + " does not exist");
        assertThat(stored(CdrDisplayPreferences.class, spId).getCdrPreferencesFields()).containsExactly("fromNumber");

        delete(SO_PREFS + "/{user-id}", SP, AC, user).expectStatus().isNoContent();
        delete(SP_PREFS + "/{user-id}", SP, user).expectStatus().isNoContent();
    }

    @Test
    void spUserCreatesReadsUpdatesAndDeletesPreferences() {
        String user = "U-" + UUID.randomUUID();
        String id = "CDR-DP-" + SP + "-" + user;
        // At SP level the id joins the SP instead of an account, and the response has no
        // accountId.
        post(SP_PREFS + "?user-type=SP&user-id={user-id}", fields("channel"), SP, user)
                .expectStatus().isOk().expectBody()
                .jsonPath("$.id").isEqualTo(id)
                .jsonPath("$.spId").isEqualTo(SP)
                .jsonPath("$.accountId").doesNotExist()
                .jsonPath("$.userId").isEqualTo(user)
                .jsonPath("$.userType").isEqualTo("SP");
        get(SP_PREFS + "/{user-id}?user-type=SP", SP, user).expectStatus().isOk().expectBody()
                .jsonPath("$.cdrPreferencesFields").isEqualTo(list("channel"));
        put(SP_PREFS + "/{user-id}?user-type=SP", fields("flowType", "channel"), SP, user).expectStatus().isOk();
        get(SP_PREFS + "/{user-id}?user-type=SP", SP, user).expectStatus().isOk().expectBody()
                .jsonPath("$.cdrPreferencesFields").isEqualTo(list("flowType", "channel"));
        delete(SP_PREFS + "/{user-id}", SP, user).expectStatus().isNoContent();
        // After the delete, the read fails with the same 14103 as at account level.
        expectError(get(SP_PREFS + "/{user-id}?user-type=SP", SP, user), 14103, "Document " + id + " does not exist");
    }

    /**
     * The platform document has one fixed id; whatever it held before the test is put back.
     */
    @Test
    void platformListOfSelectableFieldsIsCreatedReadUpdatedAndDeleted() {
        // The platform document is read straight from the bucket before anything changes, so
        // whatever was there can be restored. It is then deleted so the create below starts from
        // nothing.
        CdrSystemDisplayPreferences original = stored(CdrSystemDisplayPreferences.class, PLATFORM_ID);
        if (original != null) {
            RunningService.client().delete().uri(PLATFORM_PREFS).exchange().expectStatus().isNoContent();
        }
        try {
            // An empty body fails validation with 14104 and a field:message text.
            expectError(post(PLATFORM_PREFS, Map.of()), 14104, "cdrPreferencesFields:must not be null");
            post(PLATFORM_PREFS, fields("fromNumber", "toNumber")).expectStatus().isOk().expectBody()
                    .jsonPath("$.id").isEqualTo(PLATFORM_ID)
                    .jsonPath("$.cdrPreferencesFields").isEqualTo(list("fromNumber", "toNumber"));
            // A second create is refused with 14105 while one exists, whatever fields it names.
            expectError(post(PLATFORM_PREFS, fields("status")), 14105, "Document " + PLATFORM_ID + " already exists");
            get(PLATFORM_PREFS).expectStatus().isOk().expectBody()
                    .jsonPath("$.cdrPreferencesFields").isEqualTo(list("fromNumber", "toNumber"));
            put(PLATFORM_PREFS, fields("status")).expectStatus().isOk().expectBody()
                    .jsonPath("$.updatedDate").isEqualTo(stored(CdrSystemDisplayPreferences.class, PLATFORM_ID).getUpdatedDate());
            get(PLATFORM_PREFS).expectStatus().isOk().expectBody()
                    .jsonPath("$.cdrPreferencesFields").isEqualTo(list("status"));
            RunningService.client().delete().uri(PLATFORM_PREFS).exchange().expectStatus().isNoContent();
            expectError(get(PLATFORM_PREFS), 14103, "Document " + PLATFORM_ID + " does not exist");
        } finally {
            // The cleanup delete ignores the status, since the document is usually already gone.
            // Only the original's field list is posted back; other stored values are whatever a
            // new create sets.
            RunningService.client().delete().uri(PLATFORM_PREFS).exchange();
            if (original != null) {
                post(PLATFORM_PREFS, Map.of("cdrPreferencesFields", original.getCdrPreferencesFields()))
                        .expectStatus().isOk();
            }
        }
    }

    /**
     * Another instance that read a preference holds it at its stored version until the evict
     * message of an update or a delete (@CustomCacheEvict over NATS Streaming, applied by 001's
     * Subscriber) drops it. That instance's cache is a Guava cache registered with CacheMessenger
     * beside the service's own two, and taken out again afterwards.
     */
    @Test
    @SuppressWarnings({"rawtypes", "unchecked"})
    void updateAndDeleteEvictThePreferenceFromAnotherInstancesCache() throws Exception {
        String user = "U-" + UUID.randomUUID();
        String id = "CDR-DP-" + AC + "-" + user;
        post(SO_PREFS + "?user-type=SO&user-id={user-id}", fields("fromNumber"), SP, AC, user).expectStatus().isOk();
        // The loader returns null, so this cache is filled only by put and read only with
        // getIfPresent; a Guava get that missed would throw.
        LoadingCache<String, CdrDisplayPreferences> otherInstance = CacheBuilder.newBuilder()
                .build(CacheLoader.from(key -> null));
        otherInstance.put(id, stored(CdrDisplayPreferences.class, id));
        // The original list is kept for the finally block. The copy adds the extra cache so that
        // received evict messages are applied to it as well as to the service's caches.
        List<LoadingCache> caches = CacheMessenger.getCacheManagerList();
        List<LoadingCache> withOtherInstance = new ArrayList<>(caches);
        withOtherInstance.add(otherInstance);
        CacheMessenger.setCacheManagerList(withOtherInstance);
        try {
            put(SO_PREFS + "/{user-id}?user-type=SO", fields("toNumber"), SP, AC, user).expectStatus().isOk();
            // Eviction arrives asynchronously over messaging, so the test polls instead of
            // checking once.
            poll(() -> otherInstance.getIfPresent(id) == null);
            get(SO_PREFS + "/{user-id}?user-type=SO", SP, AC, user).expectStatus().isOk().expectBody()
                    .jsonPath("$.cdrPreferencesFields").isEqualTo(list("toNumber"));
            // cdrDisplayCache is the service's own cache. After the GET it holds the updated
            // fields, not the stored version from before the update.
            LoadingCache<String, CdrDisplayPreferences> ownCache = RunningService.context()
                    .getBean("cdrDisplayCache", LoadingCache.class);
            assertThat(ownCache.getIfPresent(id).getCdrPreferencesFields()).containsExactly("toNumber");

            // The entry is refilled with the current document, so the delete's eviction is
            // observed separately from the update's.
            otherInstance.put(id, stored(CdrDisplayPreferences.class, id));
            delete(SO_PREFS + "/{user-id}", SP, AC, user).expectStatus().isNoContent();
            poll(() -> otherInstance.getIfPresent(id) == null);
            // The service's own cache is checked after the poll, so its eviction has had the same
            // time to arrive.
            assertThat(ownCache.getIfPresent(id)).isNull();
        } finally {
            CacheMessenger.setCacheManagerList(caches);
        }
    }

    private static Map<String, List<String>> fields(String... names) {
        return Map.of("cdrPreferencesFields", List.of(names));
    }

    /**
     * An ArrayList: JsonPath converts the body's array to the expected value's class.
     */
    private static List<String> list(String... names) {
        return new ArrayList<>(List.of(names));
    }

    private static WebTestClient.ResponseSpec get(String uri, Object... vars) {
        return RunningService.client().get().uri(uri, vars).exchange();
    }

    private static WebTestClient.ResponseSpec post(String uri, Object body, Object... vars) {
        return RunningService.client().post().uri(uri, vars).bodyValue(body).exchange();
    }

    private static WebTestClient.ResponseSpec put(String uri, Object body, Object... vars) {
        return RunningService.client().put().uri(uri, vars).bodyValue(body).exchange();
    }

    private static WebTestClient.ResponseSpec delete(String uri, Object... vars) {
        return RunningService.client().delete().uri(uri, vars).exchange();
    }

    private static void expectError(WebTestClient.ResponseSpec response, int code, String message) {
        // Every expected failure in this class is a 400 that carries both the exact code and the
        // exact message.
        response.expectStatus().isBadRequest().expectBody()
                .jsonPath("$.code").isEqualTo(code)
                .jsonPath("$.message").isEqualTo(message);
    }

    private static <T> T stored(Class<T> type, String id) {
        // The read blocks for up to 10 s. A missing document completes empty and block returns
        // null, which the tests use to confirm deletions and refused creates.
        return RunningService.context().getBean(ReactiveCouchbaseTemplate.class).findById(type).one(id)
                .block(Duration.ofSeconds(10));
    }

    private static void poll(Supplier<Boolean> condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 20_000;
        // The condition is checked every 100 ms, and the test fails once 20 s pass without it
        // becoming true.
        while (!condition.get()) {
            assertThat(System.currentTimeMillis()).as("waited 20 s").isLessThan(deadline);
            Thread.sleep(100);
        }
    }
}
