/*
 * Defines the value holders for conference operations: create, delete, join and rejoin requests,
 * the responses to create, delete and join, and a separate status message. Each nested type
 * extends ServicePayload, passes the uuid to super(uuid), and can be built only through its static
 * of factory, since every constructor is private. Every type carries an Integer id next to the
 * uuid, and all but ConferenceStatusInfo also carry a conference identifier as a String. All
 * fields are final, so none is reassigned after construction.
 */
package com.brilanex.cpaas.cas.commons.payload.service.payload;

import com.brilanex.cpaas.cas.commons.constant.ConferenceStatus;
import com.brilanex.cpaas.cas.commons.constant.MediaType;
import com.brilanex.cpaas.cas.commons.resource.ConferenceRequestParams;

/**
 * Serves only as a namespace; the private constructor below keeps it from being instantiated.
 */
public class ConferenceManagerPayload {

    private ConferenceManagerPayload() {
        super();
    }

    public static class CreateConference extends ServicePayload {
        private static final long serialVersionUID = 1L;
        private final String confId;
        private final MediaType mediaType;
        private final String conferenceName;
        /**
         * Integer rather than int, so it may be null, and nothing here checks it; the same holds
         * for the id in every type in this file.
         */
        private final Integer id;
        private final ConferenceRequestParams conferenceRequestParams;

        /**
         * The parameter order puts id before confId, although the fields are declared the other
         * way round; the factory keeps the parameter order.
         */
        private CreateConference(String uuid, Integer id, String confId, MediaType mediaType, String conferenceName,
                ConferenceRequestParams conferenceRequestParams) {
            super(uuid);
            this.id = id;
            this.confId = confId;
            this.mediaType = mediaType;
            this.conferenceName = conferenceName;
            this.conferenceRequestParams = conferenceRequestParams;
        }

        /**
         * confId and conferenceName are both Strings, so passing them reversed compiles and stores
         * the name as the conference id.
         */
        public static CreateConference of(String uuid, Integer id, String confId, MediaType mediaType,
                String conferenceName, ConferenceRequestParams conferenceRequestParams) {
            return new CreateConference(uuid, id, confId, mediaType, conferenceName, conferenceRequestParams);
        }

        public String getConfId() {
            return confId;
        }

        public MediaType getMediaType() {
            return mediaType;
        }

        public String getConferenceName() {
            return conferenceName;
        }

        /**
         * Returns the stored object itself, so if ConferenceRequestParams is mutable, changes made
         * through it are seen by every holder of this payload.
         */
        public ConferenceRequestParams getConferenceRequestParams() {
            return conferenceRequestParams;
        }

        public Integer getId() {
            return id;
        }

    }

    public static class CreateConferenceResponse extends ServicePayload {
        private static final long serialVersionUID = 1L;
        /**
         * Stored as conferenceId but read through getConfId, the name the other conference types
         * use for their id.
         */
        private final String conferenceId;
        private final ConferenceStatus status;
        private final Integer id;
        /**
         * Read through getConfSessionId; no other type in this file carries a session id.
         */
        private final String conferenceSessionId;

        private CreateConferenceResponse(String uuid, Integer id, String conferenceId, ConferenceStatus status,
                String conferenceSessionId) {
            super(uuid);
            this.id = id;
            this.conferenceId = conferenceId;
            this.status = status;
            this.conferenceSessionId = conferenceSessionId;
        }

        public String getConfId() {
            return conferenceId;
        }

        public ConferenceStatus getStatus() {
            return status;
        }

        public Integer getId() {
            return id;
        }

        public String getConfSessionId() {
            return conferenceSessionId;
        }

        /**
         * The fourth argument is stored as the ConferenceStatus. The argument
         * order is uuid, id, confId, status, confSessionId.
         */
        public static CreateConferenceResponse of(String uuid, Integer id, String confId, ConferenceStatus status,
                String confSessionId) {
            // uuid, confId and confSessionId are all Strings, so only the Integer and
            // ConferenceStatus positions are checked by the compiler, and a swap among the Strings
            // compiles silently.
            return new CreateConferenceResponse(uuid, id, confId, status, confSessionId);
        }

    }

    public static class DeleteConference extends ServicePayload {
        private static final long serialVersionUID = 1L;
        private final String confId;
        private final Integer id;

        /**
         * Only the uuid, the id and the confId are used to name the conference to remove.
         */
        private DeleteConference(String uuid, Integer id, String confId) {
            super(uuid);
            this.id = id;
            this.confId = confId;
        }

        public static DeleteConference of(String uuid, Integer id, String confId) {
            return new DeleteConference(uuid, id, confId);
        }

        public String getConfId() {
            return confId;
        }

        public Integer getId() {
            return id;
        }
    }

    public static class DeleteConferenceResponse extends ServicePayload {
        private static final long serialVersionUID = 1L;
        private final String confId;
        /**
         * The status reported for the delete; nothing here limits which ConferenceStatus value may
         * be passed.
         */
        private final ConferenceStatus status;
        private final Integer id;

        private DeleteConferenceResponse(String uuid, Integer id, String confId, ConferenceStatus status) {
            super(uuid);
            this.id = id;
            this.confId = confId;
            this.status = status;
        }

        public ConferenceStatus getStatus() {
            return status;
        }

        public String getConfId() {
            return confId;
        }

        public Integer getId() {
            return id;
        }

        /**
         * Takes uuid, id, confId, status, the same leading order as the other conference
         * factories.
         */
        public static DeleteConferenceResponse of(String uuid, Integer id, String confId, ConferenceStatus status) {
            return new DeleteConferenceResponse(uuid, id, confId, status);
        }

    }

    public static class JoinConference extends ServicePayload {
        private static final long serialVersionUID = 1L;
        private final String confId;
        private final MediaType mediaType;
        private final String conferenceName;
        private final Integer id;

        /**
         * The parameter is named media, so mediaType is assigned without this., while the other
         * fields need this. because their parameter names match.
         */
        private JoinConference(String uuid, Integer id, String confId, MediaType media, String conferenceName) {
            super(uuid);
            this.id = id;
            this.confId = confId;
            mediaType = media;
            this.conferenceName = conferenceName;
        }

        /**
         * Same argument list and types as ReJoinConference.of, so only the class chosen tells a
         * join from a rejoin.
         */
        public static JoinConference of(String uuid, Integer id, String confId, MediaType media, String conferenceName) {
            return new JoinConference(uuid, id, confId, media, conferenceName);
        }

        public String getConfId() {
            return confId;
        }

        public MediaType getMediaType() {
            return mediaType;
        }

        public String getConferenceName() {
            return conferenceName;
        }

        public Integer getId() {
            return id;
        }

    }

    public static class JoinConferenceResponse extends ServicePayload {
        private static final long serialVersionUID = 1L;
        private final String confId;
        private final ConferenceStatus status;
        private final Integer id;
        /**
         * The join response carries a MediaType as well as the status; the create and delete
         * responses carry none.
         */
        private final MediaType mediaType;

        private JoinConferenceResponse(String uuid, Integer id, String confId, ConferenceStatus status,
                MediaType mediaType) {
            super(uuid);
            this.id = id;
            this.confId = confId;
            this.status = status;
            this.mediaType = mediaType;
        }

        /**
         * Order is uuid, id, confId, status, mediaType, so the status comes before the media type,
         * the reverse of their order in JoinConference's list.
         */
        public static JoinConferenceResponse of(String uuid, Integer id, String confId, ConferenceStatus status,
                MediaType mediaType) {
            return new JoinConferenceResponse(uuid, id, confId, status, mediaType);
        }

        public String getConfId() {
            return confId;
        }

        public ConferenceStatus getStatus() {
            return status;
        }

        public Integer getId() {
            return id;
        }

        public MediaType getMediaType() {
            return mediaType;
        }

    }

    /**
     * Carries no conference id, so it is tied to a conference only through its uuid and Integer
     * id.
     */
    public static class ConferenceStatusInfo extends ServicePayload {
        private static final long serialVersionUID = 1L;
        private final ConferenceStatus conferenceStatus;
        private final Integer id;

        private ConferenceStatusInfo(String uuid, Integer id, ConferenceStatus conferenceStatus) {
            super(uuid);
            this.id = id;
            this.conferenceStatus = conferenceStatus;
        }

        public static ConferenceStatusInfo of(String uuid, Integer id, ConferenceStatus conferenceStatus) {
            return new ConferenceStatusInfo(uuid, id, conferenceStatus);
        }

        public ConferenceStatus getConferenceStatus() {
            return conferenceStatus;
        }

        public Integer getId() {
            return id;
        }
    }

    public static class ReJoinConference extends ServicePayload {
        private static final long serialVersionUID = 1L;
        private final String confId;
        private final MediaType mediaType;
        private final String conferenceName;
        private final Integer id;

        /**
         * Built exactly like JoinConference, including the assignment from media to mediaType.
         */
        private ReJoinConference(String uuid, Integer id, String confId, MediaType media, String conferenceName) {
            super(uuid);
            this.id = id;
            this.confId = confId;
            mediaType = media;
            this.conferenceName = conferenceName;
        }

        public static ReJoinConference of(String uuid, Integer id, String confId, MediaType media,
                String conferenceName) {
            return new ReJoinConference(uuid, id, confId, media, conferenceName);
        }

        public String getConfId() {
            return confId;
        }

        public MediaType getMediaType() {
            return mediaType;
        }

        public String getConferenceName() {
            return conferenceName;
        }

        public Integer getId() {
            return id;
        }

    }
}
