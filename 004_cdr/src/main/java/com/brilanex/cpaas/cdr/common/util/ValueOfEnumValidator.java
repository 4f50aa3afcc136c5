/*
 * Checks text against the constant names of the annotation's enum class: initialize collects the
 * names once, then each isValid call compares the whole text, case-sensitive, with them.
 */
package com.brilanex.cpaas.cdr.common.util;

import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.validation.ConstraintValidator;
import javax.validation.ConstraintValidatorContext;

/**
 * Validator of {@link ValueOfEnum}: null is valid, any other value must equal a constant's name.
 */
public class ValueOfEnumValidator implements ConstraintValidator<ValueOfEnum, CharSequence> {

    private List<String> acceptedValues;

    @Override
    public void initialize(ValueOfEnum annotation) {
        acceptedValues = Stream.of(annotation.enumClass().getEnumConstants())
                .map(Enum::name)
                .collect(Collectors.toList());
    }

    @Override
    public boolean isValid(CharSequence value, ConstraintValidatorContext context) {
        // toString lets a StringBuilder or any other CharSequence match by its content.
        return value == null || acceptedValues.contains(value.toString());
    }
}
