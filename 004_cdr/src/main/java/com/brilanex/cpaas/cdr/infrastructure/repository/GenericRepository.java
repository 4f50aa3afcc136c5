/*
 * Declares a generic reactive repository for BaseConfig subtypes keyed by String ids. It adds N1QL
 * queries for call detail records, export requests and display preferences. The placeholders bind
 * the arguments in order, and several methods map rows to types other than T.
 */
package com.brilanex.cpaas.cdr.infrastructure.repository;

import com.brilanex.cpaas.cas.commons.resource.CallDetailRecordBase;
import com.brilanex.cpaas.cdr.infrastructure.entity.BaseConfig;
import com.brilanex.cpaas.cdr.infrastructure.entity.CdrDisplayPreferences;
import com.brilanex.cpaas.cdr.infrastructure.entity.CdrsExport;

import java.util.List;

import org.springframework.data.couchbase.repository.Query;
import org.springframework.data.repository.reactive.ReactiveSortingRepository;
import org.springframework.stereotype.Repository;

import reactor.core.publisher.Flux;
import reactor.core.publisher.Mono;

@Repository
public interface GenericRepository<T extends BaseConfig>
		extends ReactiveSortingRepository<T, String> {

	@Query("#{#n1ql.selectEntity} where `accountId` = $1 and `type` = $2 and `startTimeEpoch` >= $3 and `endTimeEpoch`<= $4 ")
	Flux<CallDetailRecordBase> findByAccountId(String accountId, String cdrType, Number fromTimeInEpoch,
			Number toTimeInEpoch);

	/**
	 * The two patterns are joined by OR in one WHERE, so a document that matches both is returned
	 * once.
	 */
	@Query("#{#n1ql.selectEntity} where (meta().id like $1 or meta().id like $2)")
	Flux<CdrsExport> getCdrExportSubmitted(String submittedCollateralIdPart,
			String inProgressCollateralIdPart);

	@Query("#{#n1ql.selectEntity} where meta().id like $1")
	Flux<CdrsExport> findByDateRange(String idPattern);

	/**
	 * The key is compared with the first argument; purgeDate must be
	 * strictly greater, so a purgeDate equal to $2 gives an empty Mono.
	 */
	@Query("#{#n1ql.selectEntity} where meta().id = $1 and `purgeDate` > $2")
	Mono<CdrsExport> findByIdAndPurgeDate(String id, Number purgeDate);

	/**
	 * Filters on the _class field that Spring Data Couchbase stores with each document, so
	 * baseName must be a fully qualified class name.
	 */
	@Query("#{#n1ql.selectEntity} WHERE `_class` = $1")
	List<T> findAll(String baseName);

	/**
	 * Runs the same filter as findByAccountId, so both return the same records for the same
	 * arguments.
	 */
	@Query("#{#n1ql.selectEntity} where `accountId` = $1 and `type` = $2 and `startTimeEpoch` >= $3 and `endTimeEpoch`<= $4")
	Flux<CallDetailRecordBase> findByAccountIdT(String accountId, String cdrType, Number fromTimeInEpoch,
			Number toTimeInEpoch);

	/**
	 * The _class literal must equal the qualified name of CdrDisplayPreferences. A document with
	 * the right id but another userType or class gives an empty Mono.
	 */
	@Query("#{#n1ql.selectEntity} "
			+ "where meta().id = $1 and userType = $2 and _class = \"com.brilanex.cpaas.cdr.infrastructure.entity.CdrDisplayPreferences\"")
	Mono<CdrDisplayPreferences> findCdrDisplayPreferencesById(String id, String userType);
}
