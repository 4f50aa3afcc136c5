/*
 * Builds a NATS subject of four dot-separated tokens: project, app name, app instance id and
 * message name, with the project defaulting to cpaas.
 */
package com.brilanex.cpaas.online.notification.common;

import javax.validation.constraints.NotNull;

import org.apache.commons.lang3.StringUtils;

public class NatsSubjectNameBuilder {

    static final String DEFAULT_PROJECT_NAME = "cpaas";
    static final String SUBJECT_NAME_TOKEN_SEPARATOR = ".";

    private final String projectName;
    private final String appName;
    private final String appInstanceId;
    private final String msgName;

    public NatsSubjectNameBuilder(@NotNull String appName, @NotNull String appInstanceId, @NotNull String msgName) {
        this(DEFAULT_PROJECT_NAME, appName, appInstanceId, msgName);
    }

    public NatsSubjectNameBuilder(@NotNull String projectName, @NotNull String appName,
                                  @NotNull String appInstanceId, @NotNull String msgName) {
        // isBlank is true for null, empty and whitespace-only input, so this check also rejects
        // null. The exception message shows all four values, so the bad one can be seen.
        if(StringUtils.isBlank(projectName) || StringUtils.isBlank(appName) ||
                StringUtils.isBlank(appInstanceId) || StringUtils.isBlank(msgName)){
            throw  new IllegalArgumentException(
                    String.format("project : [%s], appName : [%s], instanceId : [%s] or msgName : [%s] is empty",
                            projectName, appName, appInstanceId, msgName));
        }
        // Trimming happens only after the blank check, so each stored token keeps at least one
        // non-space character.
        this.projectName = projectName.trim();
        this.appName = appName.trim();
        this.appInstanceId = appInstanceId.trim();
        this.msgName = msgName.trim();
    }

    /**
     * Example: appName billing, instance all and message logconfig with the default project give
     * cpaas.billing.all.logconfig; tokens are joined exactly as stored.
     */
    public String build(){
        StringBuilder subjectNameBuilder = new StringBuilder();
        subjectNameBuilder.append(projectName)
                .append(SUBJECT_NAME_TOKEN_SEPARATOR)
                .append(appName)
                .append(SUBJECT_NAME_TOKEN_SEPARATOR)
                .append(appInstanceId)
                .append(SUBJECT_NAME_TOKEN_SEPARATOR)
                .append(msgName);
        return subjectNameBuilder.toString();
    }
}
