package org.velbera.vcf;

/**
 * An allele of a variant; SNPEffAnnotatedVariant only holds it.
 */
public class Allele
{
}
