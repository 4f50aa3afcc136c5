/*
 * Declares a reactive repository keyed by String ids for any CdrDisplayBaseConfig subtype; it adds
 * no methods of its own.
 */
package com.brilanex.cpaas.cdr.infrastructure.repository;

import com.brilanex.cpaas.cdr.infrastructure.entity.CdrDisplayBaseConfig;

import org.springframework.data.repository.reactive.ReactiveSortingRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface CdrDisplayRepository<T extends CdrDisplayBaseConfig>
		extends ReactiveSortingRepository<T, String> {
}
