package org.velbera.vcf;

/**
 * The alleles of a variant; SNPEffAnnotatedVariant only holds it.
 */
public class AlleleSet
{
}
