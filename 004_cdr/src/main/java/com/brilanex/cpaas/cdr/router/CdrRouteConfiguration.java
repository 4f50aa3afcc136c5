/*
 * Builds the WebFlux functional routes of the CDR service and the beans that supply validation
 * messages. Three router beans each map fixed path templates, held as constants, to methods of one
 * handler: CdrHandler for CDR lookup and exports, CdrDisplayPreferencesHandler for display
 * preferences at account, SP and platform level, and CdrRedactorHandler for redaction. The
 * @RouterOperations blocks only describe these routes in the generated OpenAPI document, and
 * requests are dispatched by the builder chains alone. A path or method changed in one place must
 * therefore be changed in the other. The validator takes its constraint messages from the message
 * source bean declared last.
 */
package com.brilanex.cpaas.cdr.router;

import com.brilanex.cpaas.cas.commons.resource.CallDetailRecordBase;
import com.brilanex.cpaas.cdr.business.handler.CdrDisplayPreferencesHandler;
import com.brilanex.cpaas.cdr.business.handler.CdrHandler;
import com.brilanex.cpaas.cdr.business.handler.CdrRedactorHandler;
import com.brilanex.cpaas.cdr.infrastructure.entity.CDRRedactionStatusResponse;
import com.brilanex.cpaas.cdr.infrastructure.entity.CdrDisplayPreferences;
import com.brilanex.cpaas.cdr.infrastructure.entity.CdrSystemDisplayPreferences;
import com.brilanex.cpaas.cdr.infrastructure.entity.ErrorResponse;
import com.brilanex.cpaas.cdr.infrastructure.model.CallDetailRecordItemList;
import com.brilanex.cpaas.cdr.infrastructure.model.CdrDisplayPreferencesBase;
import com.brilanex.cpaas.cdr.infrastructure.model.CdrsExportBase;
import com.brilanex.cpaas.cdr.infrastructure.model.CdrsExportItem;
import com.brilanex.cpaas.cdr.infrastructure.model.CdrsExportItemList;
import com.brilanex.cpaas.cdr.infrastructure.repository.GenericRepository;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.Parameter;
import io.swagger.v3.oas.annotations.enums.ParameterIn;
import io.swagger.v3.oas.annotations.media.Content;
import io.swagger.v3.oas.annotations.media.Schema;
import io.swagger.v3.oas.annotations.parameters.RequestBody;
import io.swagger.v3.oas.annotations.responses.ApiResponse;

import org.springdoc.core.annotations.RouterOperation;
import org.springdoc.core.annotations.RouterOperations;
import org.springframework.context.MessageSource;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.support.ReloadableResourceBundleMessageSource;
import org.springframework.validation.beanvalidation.LocalValidatorFactoryBean;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.reactive.function.server.RouterFunction;
import org.springframework.web.reactive.function.server.RouterFunctions;
import org.springframework.web.reactive.function.server.ServerResponse;

/**
 * Wires the functional HTTP routes for CDR lookup, CDR export, CDR display preferences and CDR
 * redaction, and the validation message beans they use.
 */
@Configuration
public class CdrRouteConfiguration {
	/**
	 * OpenAPI tag of the CDR and export operations below; the others have their own.
	 */
	public static final String CDR = "CdrsExport";
	/**
	 * Names in braces are path variables that a handler reads with ServerRequest.pathVariable.
	 * This template has three, so /engage-api/v1/sp/s1/accounts/a1/cdrs/c9 binds sp-id to s1,
	 * ac-id to a1 and cdr-id to c9. It is registered for GET only.
	 */
	public static final String CDR_GET = "/engage-api/v1/sp/{sp-id}/accounts/{ac-id}/cdrs/{cdr-id}";
	/**
	 * CDR_GET without its last segment. A template must match the whole path, so a GET ending in
	 * /cdrs reaches this route and one with an id after /cdrs reaches CDR_GET. The query
	 * parameters documented for it, such as startTime, limit and offset, are not checked by the
	 * router and reach the handler only if it reads them.
	 */
	public static final String CDR_GET_ALL = "/engage-api/v1/sp/{sp-id}/accounts/{ac-id}/cdrs";
	/**
	 * Serves two methods: POST submits an export request and GET lists them. Its segment is the
	 * literal cdrs-export, not cdrs, and it is one segment shorter than CDR_GET, so it never binds
	 * as a {cdr-id}.
	 */
	public static final String CDR_EXPORT_GET_ALL_POST = "/engage-api/v1/sp/{sp-id}/accounts/{ac-id}/cdrs-export";
	/**
	 * The SP-wide counterpart of the export list has no ac-id segment. Its route passes true to
	 * handler.all, while the account path passes false.
	 */
	public static final String CDR_EXPORT_SP_GET_ALL = "/engage-api/v1/sp/{sp-id}/cdrs-export";
	/**
	 * Display preferences of an SO user (account level) and of an SP user (SP level): POST takes
	 * the user-id as a query parameter, the other methods take it as the last path segment. The
	 * platform path holds the one document listing the CDR fields that may be chosen.
	 */
	public static final String CDR_DISPLAY_PREFERENCES_POST = "/engage-api/v1/sp/{sp-id}/accounts/{ac-id}/cdr-display-preferences";
	/**
	 * Appends one segment to the POST path, giving
	 * /engage-api/v1/sp/{sp-id}/accounts/{ac-id}/cdr-display-preferences/{user-id}. GET, PUT and
	 * DELETE use this longer form.
	 */
	public static final String CDR_DISPLAY_PREFERENCES = CDR_DISPLAY_PREFERENCES_POST + "/{user-id}";
	/**
	 * The SP-level POST path is the account POST path without the accounts/{ac-id} part.
	 */
	public static final String CDR_DISPLAY_PREFERENCES_SP_POST = "/engage-api/v1/sp/{sp-id}/cdr-display-preferences";
	/**
	 * Expands to /engage-api/v1/sp/{sp-id}/cdr-display-preferences/{user-id}. The segment after
	 * {sp-id} is cdr-display-preferences here and accounts in the account form, so the two
	 * templates never match the same request.
	 */
	public static final String CDR_DISPLAY_PREFERENCES_SP = CDR_DISPLAY_PREFERENCES_SP_POST + "/{user-id}";
	/**
	 * Has no path variables, so handlers on this path cannot take sp-id, ac-id or user-id from it.
	 * GET, POST, PUT and DELETE all share this exact path.
	 */
	public static final String CDR_DISPLAY_PREFERENCES_SYSTEM = "/engage-api/v1/platform/cdr-display-preferences";
	/**
	 * Only PUT is registered on this path, and it sends the account and CDR ids to
	 * CdrRedactorHandler.put.
	 */
	public static final String CDR_REDACT = "/engage-api/v1/sp/{sp-id}/accounts/{ac-id}/cdr-redact/{cdr-id}";
	/**
	 * The SP-level redaction path has no ac-id and is routed to putSpId. Other HTTP methods on
	 * either redaction path match no route in this class.
	 */
	public static final String CDR_REDACT_SP = "/engage-api/v1/sp/{sp-id}/cdr-redact/{cdr-id}";
	/**
	 * OpenAPI tags of the display preference and redaction operations.
	 */
	public static final String CDR_DISPLAY = "CdrDisplayPreferences";
	/**
	 * Like the other tags, this value only groups operations in the generated document, so
	 * renaming it changes no route.
	 */
	public static final String CDR_REDACTION = "CdrRedaction";
	/**
	 * Must equal the name in braces in the path templates for pathVariable to find the sp-id
	 * segment. ServerRequest.pathVariable throws IllegalArgumentException when the matched
	 * template lacks the name. Every template here except the platform path contains {sp-id}.
	 */
	public static final String SP_ID = "sp-id";
	/**
	 * Follows the same rule as SP_ID, but only the account-level templates contain {ac-id}. On the
	 * SP-level and platform routes, reading it this way throws as described above.
	 */
	public static final String AC_ID = "ac-id";

	/**
	 * Registers the CDR and export routes under the bean name cdrsExportRoutes, which replaces the
	 * method name. The annotation block lists five operations, and springdoc matches each to a
	 * route built below by path and HTTP method. Their parameters and response codes are
	 * documentation only. Nothing here rejects a request that lacks a documented query parameter
	 * or sends an undocumented one, so such checks exist only where the handler makes them.
	 */
	@Bean(name = "cdrsExportRoutes")
	@RouterOperations(value = {
			@RouterOperation(path = CDR_EXPORT_SP_GET_ALL, method = RequestMethod.GET, beanClass = GenericRepository.class, beanMethod = "findAll", operation = @Operation(operationId = "cdrsExportServiceRoutes", summary = "Get spId csv report generation requests ", tags = {
					CDR }, parameters = { @Parameter(in = ParameterIn.PATH, name = "sp-id", description = "servicePartnerId", content = @Content(schema = @Schema(implementation = String.class))),
							@Parameter(in = ParameterIn.QUERY, name = "user-type", description = "Requesting user type", content = @Content(schema = @Schema(implementation = String.class))),
							@Parameter(in = ParameterIn.QUERY, name = "user-id", description = "Requesting user-id", content = @Content(schema = @Schema(implementation = String.class))),
							@Parameter(in = ParameterIn.QUERY, name = "transaction-id", description = "transaction-id", content = @Content(schema = @Schema(implementation = String.class))),
							@Parameter(in = ParameterIn.QUERY, name = "flow-type", description = "flow-type", content = @Content(schema = @Schema(implementation = String.class))),
							@Parameter(in = ParameterIn.QUERY, name = "channel", description = "channel", content = @Content(schema = @Schema(implementation = String.class))) }, responses = { @ApiResponse(responseCode = "200", description = "successful operation", content = @Content(schema = @Schema(implementation = CdrsExportItemList.class))),
							@ApiResponse(responseCode = "400", description = "Bad Request", content = @Content(schema = @Schema(implementation = ErrorResponse.class))),
							@ApiResponse(responseCode = "404", description = "Not Found", content = @Content(schema = @Schema(implementation = ErrorResponse.class))),
							@ApiResponse(responseCode = "408", description = "Request Timeout", content = @Content(schema = @Schema(implementation = ErrorResponse.class))) })),
			@RouterOperation(path = CDR_EXPORT_GET_ALL_POST, method = RequestMethod.GET, beanClass = GenericRepository.class, beanMethod = "findAll", operation = @Operation(operationId = "cdrsExportServiceRoutes", summary = "Get acId csv report generation requests", tags = {
					CDR }, parameters = { @Parameter(in = ParameterIn.PATH, name = "sp-id", description = "servicePartnerId", content = @Content(schema = @Schema(implementation = String.class))),
							@Parameter(in = ParameterIn.PATH, name = "ac-id", description = "accountId", content = @Content(schema = @Schema(implementation = String.class))),
							@Parameter(in = ParameterIn.QUERY, name = "user-type", description = "Requesting user type", content = @Content(schema = @Schema(implementation = String.class))),
							@Parameter(in = ParameterIn.QUERY, name = "user-id", description = "Requesting user-id", content = @Content(schema = @Schema(implementation = String.class))),
							@Parameter(in = ParameterIn.QUERY, name = "transaction-id", description = "transaction-id", content = @Content(schema = @Schema(implementation = String.class))),
							@Parameter(in = ParameterIn.QUERY, name = "flow-type", description = "flow-type", content = @Content(schema = @Schema(implementation = String.class))),
							@Parameter(in = ParameterIn.QUERY, name = "channel", description = "channel", content = @Content(schema = @Schema(implementation = String.class))) }, responses = { @ApiResponse(responseCode = "200", description = "successful operation", content = @Content(schema = @Schema(implementation = CdrsExportItemList.class))),
							@ApiResponse(responseCode = "400", description = "Bad Request", content = @Content(schema = @Schema(implementation = ErrorResponse.class))),
							@ApiResponse(responseCode = "404", description = "Not Found", content = @Content(schema = @Schema(implementation = ErrorResponse.class))),
							@ApiResponse(responseCode = "408", description = "Request Timeout", content = @Content(schema = @Schema(implementation = ErrorResponse.class))) })),
			@RouterOperation(path = CDR_EXPORT_GET_ALL_POST, method = RequestMethod.POST, beanClass = GenericRepository.class, beanMethod = "save", operation = @Operation(operationId = "cdrsExportServiceRoutes", summary = "Post request to generate csv report", tags = {
					CDR }, parameters = { @Parameter(in = ParameterIn.PATH, name = "sp-id", description = "servicePartnerId", content = @Content(schema = @Schema(implementation = String.class))),
							@Parameter(in = ParameterIn.PATH, name = "ac-id", description = "accountId", content = @Content(schema = @Schema(implementation = String.class))),
							@Parameter(in = ParameterIn.QUERY, name = "user-type", description = "Requesting user type", content = @Content(schema = @Schema(implementation = String.class))),
							@Parameter(in = ParameterIn.QUERY, name = "user-id", description = "Requesting user-id", content = @Content(schema = @Schema(implementation = String.class))),
							@Parameter(in = ParameterIn.QUERY, name = "flow-type", description = "flow-type", content = @Content(schema = @Schema(implementation = String.class))),
							@Parameter(in = ParameterIn.QUERY, name = "toNumber", description = "toNumber", content = @Content(schema = @Schema(implementation = String.class))),
							@Parameter(in = ParameterIn.QUERY, name = "channel", description = "channel", content = @Content(schema = @Schema(implementation = String.class))),
							@Parameter(in = ParameterIn.QUERY, name = "status", description = "status", content = @Content(schema = @Schema(implementation = String.class))) }, requestBody = @RequestBody(content = @Content(schema = @Schema(implementation = CdrsExportBase.class))), responses = { @ApiResponse(responseCode = "200", description = "successful operation", content = @Content(schema = @Schema(implementation = CdrsExportItem.class))),
							@ApiResponse(responseCode = "400", description = "Bad Request", content = @Content(schema = @Schema(implementation = ErrorResponse.class))),
							@ApiResponse(responseCode = "404", description = "Not Found", content = @Content(schema = @Schema(implementation = ErrorResponse.class))),
							@ApiResponse(responseCode = "408", description = "Request Timeout", content = @Content(schema = @Schema(implementation = ErrorResponse.class))) })),
			@RouterOperation(path = CDR_GET_ALL, method = RequestMethod.GET, beanClass = GenericRepository.class, beanMethod = "findAll", operation = @Operation(operationId = "cdrsExportServiceRoutes", summary = "Get all CDRS using spId and acId ", tags = {
					CDR }, parameters = {
					@Parameter(in = ParameterIn.PATH, name = "sp-id", description = "servicePartnerId", content = @Content(schema = @Schema(implementation = String.class))),
					@Parameter(in = ParameterIn.PATH, name = "ac-id", description = "accountId", content = @Content(schema = @Schema(implementation = String.class))),
					@Parameter(in = ParameterIn.QUERY, name = "startTime", description = "startTime", content = @Content(schema = @Schema(implementation = String.class))),
					@Parameter(in = ParameterIn.QUERY, name = "endTime", description = "endTime", content = @Content(schema = @Schema(implementation = String.class))),
					@Parameter(in = ParameterIn.QUERY, name = "status", description = "status", content = @Content(schema = @Schema(implementation = String.class))),
					@Parameter(in = ParameterIn.QUERY, name = "userSipCallId", description = "userSipCallId", content = @Content(schema = @Schema(implementation = String.class))),
					@Parameter(in = ParameterIn.QUERY, name = "toNumber", description = "toNumber", content = @Content(schema = @Schema(implementation = String.class))),
					@Parameter(in = ParameterIn.QUERY, name = "flowType", description = "flowType", content = @Content(schema = @Schema(implementation = String.class))),
					@Parameter(in = ParameterIn.QUERY, name = "channel", description = "channel", content = @Content(schema = @Schema(implementation = String.class))),
					@Parameter(in = ParameterIn.QUERY, name = "direction", description = "direction", content = @Content(schema = @Schema(implementation = String.class))),
					@Parameter(in = ParameterIn.QUERY, name = "limit", description = "limit", content = @Content(schema = @Schema(implementation = Integer.class))),
					@Parameter(in = ParameterIn.QUERY, name = "offset", description = "offset", content = @Content(schema = @Schema(implementation = Integer.class))) }, responses = { @ApiResponse(responseCode = "200", description = "successful operation", content = @Content(schema = @Schema(implementation = CallDetailRecordItemList.class))),
							@ApiResponse(responseCode = "204", description = "No Content"),
										@ApiResponse(responseCode = "400", description = "Bad Request", content = @Content(schema = @Schema(implementation = ErrorResponse.class))),
										@ApiResponse(responseCode = "404", description = "Not Found", content = @Content(schema = @Schema(implementation = ErrorResponse.class))),
										@ApiResponse(responseCode = "408", description = "Request Timeout", content = @Content(schema = @Schema(implementation = ErrorResponse.class))) })),
			@RouterOperation(path = CDR_GET, method = RequestMethod.GET, beanClass = GenericRepository.class, beanMethod = "findById", operation = @Operation(operationId = "cdrsExportServiceRoutes", summary = "Get CDR using spId, acId and cdrId", tags = {
					CDR }, parameters = {
					@Parameter(in = ParameterIn.PATH, name = "sp-id", description = "servicePartnerId", content = @Content(schema = @Schema(implementation = String.class))),
					@Parameter(in = ParameterIn.PATH, name = "ac-id", description = "accountId", content = @Content(schema = @Schema(implementation = String.class))),
					@Parameter(in = ParameterIn.PATH, name = "cdr-id", description = "cdrId", content = @Content(schema = @Schema(implementation = String.class))) }, responses = { @ApiResponse(responseCode = "200", description = "successful operation", content = @Content(schema = @Schema(implementation = CallDetailRecordBase.class))),
										@ApiResponse(responseCode = "400", description = "Bad Request", content = @Content(schema = @Schema(implementation = ErrorResponse.class))),
										@ApiResponse(responseCode = "404", description = "Not Found", content = @Content(schema = @Schema(implementation = ErrorResponse.class))),
													@ApiResponse(responseCode = "408", description = "Request Timeout", content = @Content(schema = @Schema(implementation = ErrorResponse.class))) })) })
	RouterFunction<ServerResponse> cdrsExportServiceRoutes(CdrHandler handler) {
		// Routes are tried in the order they are added, and the first whose method and path both
		// match handles the request. These five never compete, because each pair differs in method
		// or in its literal segments. The two export-list GETs share handler.all and differ only
		// in the flag, false for the account path and true for the SP path. A request with a
		// method that fits none of them, such as DELETE on CDR_GET, finds no handler in this
		// function.
		return RouterFunctions.route()
				.GET(CDR_GET, handler::get)
				.GET(CDR_GET_ALL, handler::allCdrs)
				.POST(CDR_EXPORT_GET_ALL_POST, handler::post)
				.GET(CDR_EXPORT_GET_ALL_POST, serverRequest ->
				handler.all(serverRequest, false))
				.GET(CDR_EXPORT_SP_GET_ALL, serverRequest ->
				handler.all(serverRequest, true)).build();
	}

	/**
	 * The SO and SP routes differ by the ac-id segment, so no request matches both; user-id is a
	 * query parameter on POST and a path segment on the other methods. The operations below name
	 * no beanClass or beanMethod: with them springdoc adds the bean method's argument as a query
	 * parameter (arg0) that no handler reads.
	 */
	@Bean(name = "cdrDisplayPreferencesRoutes")
	@RouterOperations(value = {
			@RouterOperation(path = CDR_DISPLAY_PREFERENCES, method = RequestMethod.GET, operation = @Operation(operationId = "getCdrDisplayPreferences", summary = "Get the CDR display preferences of an SO user using spId, acId and userId", tags = {
					CDR_DISPLAY }, parameters = {
					@Parameter(in = ParameterIn.PATH, name = "sp-id", description = "servicePartnerId", content = @Content(schema = @Schema(implementation = String.class))),
					@Parameter(in = ParameterIn.PATH, name = "ac-id", description = "accountId", content = @Content(schema = @Schema(implementation = String.class))),
					@Parameter(in = ParameterIn.PATH, name = "user-id", description = "userId", content = @Content(schema = @Schema(implementation = String.class))),
					@Parameter(in = ParameterIn.QUERY, name = "user-type", description = "Requesting user type", content = @Content(schema = @Schema(implementation = String.class))) }, responses = {
					@ApiResponse(responseCode = "200", description = "successful operation", content = @Content(schema = @Schema(implementation = CdrDisplayPreferences.class))),
					@ApiResponse(responseCode = "400", description = "Bad Request", content = @Content(schema = @Schema(implementation = ErrorResponse.class))),
					@ApiResponse(responseCode = "404", description = "Not Found", content = @Content(schema = @Schema(implementation = ErrorResponse.class))),
					@ApiResponse(responseCode = "408", description = "Request Timeout", content = @Content(schema = @Schema(implementation = ErrorResponse.class))) })),
			@RouterOperation(path = CDR_DISPLAY_PREFERENCES_POST, method = RequestMethod.POST, operation = @Operation(operationId = "postCdrDisplayPreferences", summary = "Create the CDR display preferences of an SO user", tags = {
					CDR_DISPLAY }, parameters = {
					@Parameter(in = ParameterIn.PATH, name = "sp-id", description = "servicePartnerId", content = @Content(schema = @Schema(implementation = String.class))),
					@Parameter(in = ParameterIn.PATH, name = "ac-id", description = "accountId", content = @Content(schema = @Schema(implementation = String.class))),
					@Parameter(in = ParameterIn.QUERY, name = "user-type", description = "Requesting user type", content = @Content(schema = @Schema(implementation = String.class))),
					@Parameter(in = ParameterIn.QUERY, name = "user-id", description = "Requesting user-id", content = @Content(schema = @Schema(implementation = String.class))) }, requestBody = @RequestBody(content = @Content(schema = @Schema(implementation = CdrDisplayPreferencesBase.class))), responses = {
					@ApiResponse(responseCode = "200", description = "successful operation", content = @Content(schema = @Schema(implementation = CdrDisplayPreferences.class))),
					@ApiResponse(responseCode = "400", description = "Bad Request", content = @Content(schema = @Schema(implementation = ErrorResponse.class))),
					@ApiResponse(responseCode = "404", description = "Not Found", content = @Content(schema = @Schema(implementation = ErrorResponse.class))),
					@ApiResponse(responseCode = "408", description = "Request Timeout", content = @Content(schema = @Schema(implementation = ErrorResponse.class))) })),
			@RouterOperation(path = CDR_DISPLAY_PREFERENCES, method = RequestMethod.PUT, operation = @Operation(operationId = "putCdrDisplayPreferences", summary = "Update the CDR display preferences of an SO user", tags = {
					CDR_DISPLAY }, parameters = {
					@Parameter(in = ParameterIn.PATH, name = "sp-id", description = "servicePartnerId", content = @Content(schema = @Schema(implementation = String.class))),
					@Parameter(in = ParameterIn.PATH, name = "ac-id", description = "accountId", content = @Content(schema = @Schema(implementation = String.class))),
					@Parameter(in = ParameterIn.PATH, name = "user-id", description = "userId", content = @Content(schema = @Schema(implementation = String.class))),
					@Parameter(in = ParameterIn.QUERY, name = "user-type", description = "Requesting user type", content = @Content(schema = @Schema(implementation = String.class))) }, requestBody = @RequestBody(content = @Content(schema = @Schema(implementation = CdrDisplayPreferencesBase.class))), responses = {
					@ApiResponse(responseCode = "200", description = "successful operation", content = @Content(schema = @Schema(implementation = CdrDisplayPreferences.class))),
					@ApiResponse(responseCode = "400", description = "Bad Request", content = @Content(schema = @Schema(implementation = ErrorResponse.class))),
					@ApiResponse(responseCode = "404", description = "Not Found", content = @Content(schema = @Schema(implementation = ErrorResponse.class))),
					@ApiResponse(responseCode = "408", description = "Request Timeout", content = @Content(schema = @Schema(implementation = ErrorResponse.class))) })),
			@RouterOperation(path = CDR_DISPLAY_PREFERENCES, method = RequestMethod.DELETE, operation = @Operation(operationId = "deleteCdrDisplayPreferences", summary = "Delete the CDR display preferences of an SO user", tags = {
					CDR_DISPLAY }, parameters = {
					@Parameter(in = ParameterIn.PATH, name = "sp-id", description = "servicePartnerId", content = @Content(schema = @Schema(implementation = String.class))),
					@Parameter(in = ParameterIn.PATH, name = "ac-id", description = "accountId", content = @Content(schema = @Schema(implementation = String.class))),
					@Parameter(in = ParameterIn.PATH, name = "user-id", description = "userId", content = @Content(schema = @Schema(implementation = String.class))) }, responses = {
					@ApiResponse(responseCode = "204", description = "No Content"),
					@ApiResponse(responseCode = "400", description = "Bad Request", content = @Content(schema = @Schema(implementation = ErrorResponse.class))),
					@ApiResponse(responseCode = "404", description = "Not Found", content = @Content(schema = @Schema(implementation = ErrorResponse.class))),
					@ApiResponse(responseCode = "408", description = "Request Timeout", content = @Content(schema = @Schema(implementation = ErrorResponse.class))) })),
			@RouterOperation(path = CDR_DISPLAY_PREFERENCES_SP, method = RequestMethod.GET, operation = @Operation(operationId = "getSpCdrDisplayPreferences", summary = "Get the CDR display preferences of an SP user using spId and userId", tags = {
					CDR_DISPLAY }, parameters = {
					@Parameter(in = ParameterIn.PATH, name = "sp-id", description = "servicePartnerId", content = @Content(schema = @Schema(implementation = String.class))),
					@Parameter(in = ParameterIn.PATH, name = "user-id", description = "userId", content = @Content(schema = @Schema(implementation = String.class))),
					@Parameter(in = ParameterIn.QUERY, name = "user-type", description = "Requesting user type", content = @Content(schema = @Schema(implementation = String.class))) }, responses = {
					@ApiResponse(responseCode = "200", description = "successful operation", content = @Content(schema = @Schema(implementation = CdrDisplayPreferences.class))),
					@ApiResponse(responseCode = "400", description = "Bad Request", content = @Content(schema = @Schema(implementation = ErrorResponse.class))),
					@ApiResponse(responseCode = "404", description = "Not Found", content = @Content(schema = @Schema(implementation = ErrorResponse.class))),
					@ApiResponse(responseCode = "408", description = "Request Timeout", content = @Content(schema = @Schema(implementation = ErrorResponse.class))) })),
			@RouterOperation(path = CDR_DISPLAY_PREFERENCES_SP_POST, method = RequestMethod.POST, operation = @Operation(operationId = "postSpCdrDisplayPreferences", summary = "Create the CDR display preferences of an SP user", tags = {
					CDR_DISPLAY }, parameters = {
					@Parameter(in = ParameterIn.PATH, name = "sp-id", description = "servicePartnerId", content = @Content(schema = @Schema(implementation = String.class))),
					@Parameter(in = ParameterIn.QUERY, name = "user-type", description = "Requesting user type", content = @Content(schema = @Schema(implementation = String.class))),
					@Parameter(in = ParameterIn.QUERY, name = "user-id", description = "Requesting user-id", content = @Content(schema = @Schema(implementation = String.class))) }, requestBody = @RequestBody(content = @Content(schema = @Schema(implementation = CdrDisplayPreferencesBase.class))), responses = {
					@ApiResponse(responseCode = "200", description = "successful operation", content = @Content(schema = @Schema(implementation = CdrDisplayPreferences.class))),
					@ApiResponse(responseCode = "400", description = "Bad Request", content = @Content(schema = @Schema(implementation = ErrorResponse.class))),
					@ApiResponse(responseCode = "404", description = "Not Found", content = @Content(schema = @Schema(implementation = ErrorResponse.class))),
					@ApiResponse(responseCode = "408", description = "Request Timeout", content = @Content(schema = @Schema(implementation = ErrorResponse.class))) })),
			@RouterOperation(path = CDR_DISPLAY_PREFERENCES_SP, method = RequestMethod.PUT, operation = @Operation(operationId = "putSpCdrDisplayPreferences", summary = "Update the CDR display preferences of an SP user", tags = {
					CDR_DISPLAY }, parameters = {
					@Parameter(in = ParameterIn.PATH, name = "sp-id", description = "servicePartnerId", content = @Content(schema = @Schema(implementation = String.class))),
					@Parameter(in = ParameterIn.PATH, name = "user-id", description = "userId", content = @Content(schema = @Schema(implementation = String.class))),
					@Parameter(in = ParameterIn.QUERY, name = "user-type", description = "Requesting user type", content = @Content(schema = @Schema(implementation = String.class))) }, requestBody = @RequestBody(content = @Content(schema = @Schema(implementation = CdrDisplayPreferencesBase.class))), responses = {
					@ApiResponse(responseCode = "200", description = "successful operation", content = @Content(schema = @Schema(implementation = CdrDisplayPreferences.class))),
					@ApiResponse(responseCode = "400", description = "Bad Request", content = @Content(schema = @Schema(implementation = ErrorResponse.class))),
					@ApiResponse(responseCode = "404", description = "Not Found", content = @Content(schema = @Schema(implementation = ErrorResponse.class))),
					@ApiResponse(responseCode = "408", description = "Request Timeout", content = @Content(schema = @Schema(implementation = ErrorResponse.class))) })),
			@RouterOperation(path = CDR_DISPLAY_PREFERENCES_SP, method = RequestMethod.DELETE, operation = @Operation(operationId = "deleteSpCdrDisplayPreferences", summary = "Delete the CDR display preferences of an SP user", tags = {
					CDR_DISPLAY }, parameters = {
					@Parameter(in = ParameterIn.PATH, name = "sp-id", description = "servicePartnerId", content = @Content(schema = @Schema(implementation = String.class))),
					@Parameter(in = ParameterIn.PATH, name = "user-id", description = "userId", content = @Content(schema = @Schema(implementation = String.class))) }, responses = {
					@ApiResponse(responseCode = "204", description = "No Content"),
					@ApiResponse(responseCode = "400", description = "Bad Request", content = @Content(schema = @Schema(implementation = ErrorResponse.class))),
					@ApiResponse(responseCode = "404", description = "Not Found", content = @Content(schema = @Schema(implementation = ErrorResponse.class))),
					@ApiResponse(responseCode = "408", description = "Request Timeout", content = @Content(schema = @Schema(implementation = ErrorResponse.class))) })),
			@RouterOperation(path = CDR_DISPLAY_PREFERENCES_SYSTEM, method = RequestMethod.GET, operation = @Operation(operationId = "getSystemCdrDisplayPreferences", summary = "Get the CDR fields that may be chosen", tags = {
					CDR_DISPLAY }, responses = {
					@ApiResponse(responseCode = "200", description = "successful operation", content = @Content(schema = @Schema(implementation = CdrSystemDisplayPreferences.class))),
					@ApiResponse(responseCode = "400", description = "Bad Request", content = @Content(schema = @Schema(implementation = ErrorResponse.class))),
					@ApiResponse(responseCode = "404", description = "Not Found", content = @Content(schema = @Schema(implementation = ErrorResponse.class))),
					@ApiResponse(responseCode = "408", description = "Request Timeout", content = @Content(schema = @Schema(implementation = ErrorResponse.class))) })),
			@RouterOperation(path = CDR_DISPLAY_PREFERENCES_SYSTEM, method = RequestMethod.POST, operation = @Operation(operationId = "postSystemCdrDisplayPreferences", summary = "Create the list of CDR fields that may be chosen", tags = {
					CDR_DISPLAY }, requestBody = @RequestBody(content = @Content(schema = @Schema(implementation = CdrDisplayPreferencesBase.class))), responses = {
					@ApiResponse(responseCode = "200", description = "successful operation", content = @Content(schema = @Schema(implementation = CdrSystemDisplayPreferences.class))),
					@ApiResponse(responseCode = "400", description = "Bad Request", content = @Content(schema = @Schema(implementation = ErrorResponse.class))),
					@ApiResponse(responseCode = "404", description = "Not Found", content = @Content(schema = @Schema(implementation = ErrorResponse.class))),
					@ApiResponse(responseCode = "408", description = "Request Timeout", content = @Content(schema = @Schema(implementation = ErrorResponse.class))) })),
			@RouterOperation(path = CDR_DISPLAY_PREFERENCES_SYSTEM, method = RequestMethod.PUT, operation = @Operation(operationId = "putSystemCdrDisplayPreferences", summary = "Update the list of CDR fields that may be chosen", tags = {
					CDR_DISPLAY }, requestBody = @RequestBody(content = @Content(schema = @Schema(implementation = CdrDisplayPreferencesBase.class))), responses = {
					@ApiResponse(responseCode = "200", description = "successful operation", content = @Content(schema = @Schema(implementation = CdrSystemDisplayPreferences.class))),
					@ApiResponse(responseCode = "400", description = "Bad Request", content = @Content(schema = @Schema(implementation = ErrorResponse.class))),
					@ApiResponse(responseCode = "404", description = "Not Found", content = @Content(schema = @Schema(implementation = ErrorResponse.class))),
					@ApiResponse(responseCode = "408", description = "Request Timeout", content = @Content(schema = @Schema(implementation = ErrorResponse.class))) })),
			@RouterOperation(path = CDR_DISPLAY_PREFERENCES_SYSTEM, method = RequestMethod.DELETE, operation = @Operation(operationId = "deleteSystemCdrDisplayPreferences", summary = "Delete the list of CDR fields that may be chosen", tags = {
					CDR_DISPLAY }, responses = {
					@ApiResponse(responseCode = "204", description = "No Content"),
					@ApiResponse(responseCode = "400", description = "Bad Request", content = @Content(schema = @Schema(implementation = ErrorResponse.class))),
					@ApiResponse(responseCode = "404", description = "Not Found", content = @Content(schema = @Schema(implementation = ErrorResponse.class))),
					@ApiResponse(responseCode = "408", description = "Request Timeout", content = @Content(schema = @Schema(implementation = ErrorResponse.class))) })) })
	RouterFunction<ServerResponse> cdrDisplayPreferencesServiceRoutes(CdrDisplayPreferencesHandler handler) {
		// Builds twelve routes, four for each of the account, SP and platform paths. The account
		// and SP forms use the /{user-id} template for GET, PUT and DELETE and the shorter
		// template for POST. A POST to a path ending in a user id, or a GET to a path without one,
		// therefore matches nothing here. Each level has its own handler methods, so changes to
		// the SP routes never reach the account-level get, post, put or delete.
		return RouterFunctions.route()
				.GET(CDR_DISPLAY_PREFERENCES, handler::get)
				.POST(CDR_DISPLAY_PREFERENCES_POST, handler::post)
				.PUT(CDR_DISPLAY_PREFERENCES, handler::put)
				.DELETE(CDR_DISPLAY_PREFERENCES, handler::delete)
				.GET(CDR_DISPLAY_PREFERENCES_SP, handler::getSpDisplayPreferences)
				.POST(CDR_DISPLAY_PREFERENCES_SP_POST, handler::postSpDisplayPreferences)
				.PUT(CDR_DISPLAY_PREFERENCES_SP, handler::putSpDisplayPreferences)
				.DELETE(CDR_DISPLAY_PREFERENCES_SP, handler::deleteSpDisplayPreferences)
				.GET(CDR_DISPLAY_PREFERENCES_SYSTEM, handler::getSystemDisplayPreferences)
				.POST(CDR_DISPLAY_PREFERENCES_SYSTEM, handler::postSystemDisplayPreferences)
				.PUT(CDR_DISPLAY_PREFERENCES_SYSTEM, handler::putSystemDisplayPreferences)
				.DELETE(CDR_DISPLAY_PREFERENCES_SYSTEM, handler::deleteSystemDisplayPreferences).build();
	}

	/**
	 * Registers the two redaction routes under the bean name cdrRedactorRoutes. Like the
	 * display-preference operations, they name no beanClass or beanMethod, so the parameters shown
	 * are the path variables listed. No requestBody is documented for either PUT.
	 */
	@Bean(name = "cdrRedactorRoutes")
	@RouterOperations(value = {
			@RouterOperation(path = CDR_REDACT, method = RequestMethod.PUT, operation = @Operation(operationId = "redactCdr", summary = "Redact the configured fields of a CDR using spId, acId and cdrId", tags = {
					CDR_REDACTION }, parameters = {
					@Parameter(in = ParameterIn.PATH, name = "sp-id", description = "servicePartnerId", content = @Content(schema = @Schema(implementation = String.class))),
					@Parameter(in = ParameterIn.PATH, name = "ac-id", description = "accountId", content = @Content(schema = @Schema(implementation = String.class))),
					@Parameter(in = ParameterIn.PATH, name = "cdr-id", description = "cdrId", content = @Content(schema = @Schema(implementation = String.class))) }, responses = {
					@ApiResponse(responseCode = "200", description = "successful operation", content = @Content(schema = @Schema(implementation = CDRRedactionStatusResponse.class))),
					@ApiResponse(responseCode = "400", description = "Bad Request", content = @Content(schema = @Schema(implementation = ErrorResponse.class))),
					@ApiResponse(responseCode = "404", description = "Not Found", content = @Content(schema = @Schema(implementation = ErrorResponse.class))),
					@ApiResponse(responseCode = "408", description = "Request Timeout", content = @Content(schema = @Schema(implementation = ErrorResponse.class))) })),
			@RouterOperation(path = CDR_REDACT_SP, method = RequestMethod.PUT, operation = @Operation(operationId = "redactSpCdr", summary = "Redact the configured fields of a CDR using spId and cdrId", tags = {
					CDR_REDACTION }, parameters = {
					@Parameter(in = ParameterIn.PATH, name = "sp-id", description = "servicePartnerId", content = @Content(schema = @Schema(implementation = String.class))),
					@Parameter(in = ParameterIn.PATH, name = "cdr-id", description = "cdrId", content = @Content(schema = @Schema(implementation = String.class))) }, responses = {
					@ApiResponse(responseCode = "200", description = "successful operation", content = @Content(schema = @Schema(implementation = CDRRedactionStatusResponse.class))),
					@ApiResponse(responseCode = "400", description = "Bad Request", content = @Content(schema = @Schema(implementation = ErrorResponse.class))),
					@ApiResponse(responseCode = "404", description = "Not Found", content = @Content(schema = @Schema(implementation = ErrorResponse.class))),
					@ApiResponse(responseCode = "408", description = "Request Timeout", content = @Content(schema = @Schema(implementation = ErrorResponse.class))) })) })
	RouterFunction<ServerResponse> cdrRedactorServiceRoutes(CdrRedactorHandler handler) {
		// The account path goes to put and the SP path to putSpId. The SP path has two fewer
		// segments, so any request reaches at most one of them.
		return RouterFunctions.route()
				.PUT(CDR_REDACT, handler::put)
				.PUT(CDR_REDACT_SP, handler::putSpId).build();
	}

	/**
	 * The bean is named validator after its method. setValidationMessageSource makes constraint
	 * message templates in braces resolve through messageSource() instead of the default
	 * ValidationMessages bundle, for any code that validates through this bean.
	 */
	@Bean
	public LocalValidatorFactoryBean validator() {
		// Spring builds the underlying Bean Validation factory in afterPropertiesSet, which runs
		// after this method returns, so the message source set next is already in place when the
		// factory is created.
		LocalValidatorFactoryBean bean = new LocalValidatorFactoryBean();
		// Spring proxies @Configuration classes by default, so this call returns the messageSource
		// singleton rather than building a second instance. Calling the method on an unproxied
		// object would create a separate source.
		bean.setValidationMessageSource(messageSource());
		return bean;
	}

	/**
	 * The method name gives the bean name messageSource, which is the name an ApplicationContext
	 * looks up for its own MessageSource. Renaming the method would leave this bundle used only by
	 * the validator.
	 */
	@Bean
	public MessageSource messageSource() {
		// Despite its class name, this source caches loaded files forever while no cache time is
		// set. Edits to the files therefore take effect only after a restart.
		ReloadableResourceBundleMessageSource messageSource = new ReloadableResourceBundleMessageSource();
		// The basename loads message.properties from the classpath root, plus locale variants such
		// as message_de.properties for matching locales. A missing file is not an error when the
		// bean starts.
		messageSource.setBasename("classpath:message");
		// Without this, .properties files would be read with the ISO-8859-1 default of
		// java.util.Properties, and characters outside Latin-1 would come out garbled.
		messageSource.setDefaultEncoding("UTF-8");
		// No fallback setting is changed, so fallbackToSystemLocale keeps its default of true. A
		// locale without its own file then falls back to the file for the JVM default locale
		// before the base message.properties.
		return messageSource;
	}
}
