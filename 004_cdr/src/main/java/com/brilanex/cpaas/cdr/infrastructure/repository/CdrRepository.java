/*
 * Reads call detail records and export documents from Couchbase through N1QL queries. The $1, $2
 * and later placeholders take the method arguments in the order they are declared. Methods that
 * can return many rows give a Flux, and the lookup by key gives a Mono.
 */
package com.brilanex.cpaas.cdr.infrastructure.repository;

import com.brilanex.cpaas.cas.commons.resource.CallDetailRecordBase;
import com.brilanex.cpaas.cdr.infrastructure.entity.CdrsExport;

import org.springframework.data.couchbase.repository.Query;
import org.springframework.data.couchbase.repository.ReactiveCouchbaseRepository;
import org.springframework.stereotype.Repository;

import reactor.core.publisher.Flux;
import reactor.core.publisher.Mono;

@Repository
public interface CdrRepository
		extends ReactiveCouchbaseRepository<CallDetailRecordBase, String> {

	/**
	 * Keeps only records whose whole call lies inside the range, with both ends inclusive. With
	 * from 100 and to 200, a record from 150 to 250 is left out.
	 */
	@Query("#{#n1ql.selectEntity} where `accountId` = $1 and `type` = $2 and `startTimeEpoch` >= $3 and `endTimeEpoch`<= $4")
	Flux<CallDetailRecordBase> findByAccountId(String accountId, String cdrType, Number fromTimeInEpoch,
			Number toTimeInEpoch);

	/**
	 * The key is matched together with accountId and type, so a key that exists under another
	 * account or type gives an empty Mono.
	 */
	@Query("#{#n1ql.selectEntity} where `accountId` = $1 and `type` = $2 and meta().id = $3")
	Mono<CallDetailRecordBase> findCdrByAccountId(String accountId, String cdrType, String cdrId);

	/**
	 * BETWEEN includes both bounds, and both bounds are bound as strings.
	 */
	@Query("#{#n1ql.selectEntity} where `type` = $1 and callAttemptTime BETWEEN $2 AND $3")
	Flux<CallDetailRecordBase> findCdrInTimeInterval(String cdrType, String fromTimeInEpoch, String toTimeInEpoch);

	/**
	 * Has no lower bound, so every record of the type up to and including the timestamp is
	 * returned.
	 */
	@Query("#{#n1ql.selectEntity} where `type` = $1 and callAttemptTime <= $2")
	Flux<CallDetailRecordBase> findCdrBeforeTimestamp(String cdrType, String toTimeInEpoch);

	/**
	 * The caller builds the LIKE pattern, in which % matches any run of characters and _ matches
	 * one character. Rows are mapped to CdrsExport rather than to this repository's entity.
	 */
	@Query("#{#n1ql.selectEntity} where meta().id like $1")
	Flux<CdrsExport> findByDateRange(String idPattern);
}
