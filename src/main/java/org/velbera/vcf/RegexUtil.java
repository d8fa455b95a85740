/*
 * Regex patterns with one capture group each, which the capture services use to pull values from
 * VCF INFO text and to recognise ID formats. The INFO patterns capture up to the next ";", and the
 * ID patterns are anchored at both ends.
 */
package org.velbera.vcf;

public class RegexUtil {
	//info and FORMAT fields
	public static final String ESP_TOTAL_MAF = "ESP_MAF=[0-9.]+[,][0-9.]+[,]([0-9.]+)";
	/**
	 * Each ESP_MAF pattern expects exactly three comma-separated runs of digits and dots and
	 * captures one of them. For "ESP_MAF=1.2,3.4,2.0", EA is 1.2, AA is 3.4 and total is 2.0. A
	 * value with a minus sign or an exponent does not match.
	 */
	public static final String ESP_AA_MAF = "ESP_MAF=[0-9.]+[,]([0-9.]+)[,][0-9.]+";
	public static final String ESP_EA_MAF = "ESP_MAF=([0-9.]+)[,][0-9.]+[,][0-9.]+";
	/**
	 * Captures digits and commas together, e.g. "ESP_TAC=10,20,30" gives "10,20,30", so a
	 * multi-value parser must split the result.
	 */
	public static final String ESP_TOTAL_ALLELE_COUNT = "ESP_TAC=([0-9,]+)";
	
	/**
	 * These capture everything up to the next ";", so multi-allele values like "1,2" come through
	 * whole. The key must start the INFO string or follow ";", so "AF=" does not match inside
	 * "1KG_AF=".
	 */
	public static final String AN = "(?:^|[;])AN=([^;]+)";
	
	public static final String AC = "(?:^|[;])AC=([^;]+)";
	public static final String NS = "(?:^|[;])NS=([^;]+)";
	public static final String AF = "(?:^|[;])AF=([^;]+)";
	public static final String SVM = "(?:^|[;])SVM=([^;]+)";	
	
	
	//dbNSFP
	public static final String GERP_RS = "dbNSFP[_]GERP[+][+][_]RS=([^;]+)";
	/**
	 * The dbNSFP patterns are not anchored and match at any position; [_] and [+] are a literal
	 * underscore and plus.
	 */
	public static final String POLYHVAR = "dbNSFP[_]Polyphen2[_]HVAR[_]pred=([^;]+)";
	public static final String SIFT_converted_rankscore = "dbNSFP[_]SIFT[_]converted[_]rankscore=([^;]+)";
	public static final String Polyphen2_HDIV_rankscore = "dbNSFP[_]Polyphen2[_]HDIV[_]rankscore=([^;]+)";
	public static final String Polyphen2_HVAR_rankscore = "dbNSFP[_]Polyphen2[_]HVAR[_]rankscore=([^;]+)";
	public static final String MutationAssessor_rankscore = "dbNSFP[_]MutationAssessor[_]rankscore=([^;]+)";
	public static final String FATHMM_rankscore = "dbNSFP[_]FATHMM[_]rankscore=([^;]+)";
	public static final String RadialSVM_rankscore = "dbNSFP[_]RadialSVM[_]rankscore=([^;]+)";
	public static final String LR_rankscore = "dbNSFP[_]LR[_]rankscore=([^;]+)";
	public static final String CADD_raw_rankscore = "dbNSFP[_]CADD[_]raw[_]rankscore=([^;]+)";
	/**
	 * GERP_RS needs "=" right after "RS", so it does not match this key and neither pattern
	 * captures the other's value.
	 */
	public static final String GERPpp_RS_rankscore = "dbNSFP[_]GERP[+][+][_]RS_rankscore=([^;]+)";
	public static final String phyloP46way_primate_rankscore = "dbNSFP[_]phyloP46way[_]primate[_]rankscore=([^;]+)";
	public static final String phyloP46way_placental_rankscore = "dbNSFP[_]phyloP46way[_]placental[_]rankscore=([^;]+)";
	public static final String phyloP100way_vertebrate_rankscore = "dbNSFP[_]phyloP100way[_]vertebrate[_]rankscore=([^;]+)";
	public static final String phastCons46way_primate_rankscore = "dbNSFP[_]phastCons46way[_]primate[_]rankscore=([^;]+)";
	public static final String phastCons46way_placental_rankscore = "dbNSFP[_]phastCons46way[_]placental[_]rankscore=([^;]+)";
	public static final String phastCons100way_vertebrate_rankscore = "dbNSFP[_]phastCons100way[_]vertebrate[_]rankscore=([^;]+)";
	public static final String SiPhy_29way_logOdds_rankscore = "dbNSFP[_]SiPhy[_]29way[_]logOdds[_]rankscore=([^;]+)";

	
	//1kg
	public static final String _1KG_AF = "1KG_AF=([^;]+)";
	/**
	 * The 1KG patterns are unanchored. Each population key differs before "AF", so "1KG_AF=" does
	 * not match inside "1KG_EUR_AF=".
	 */
	public static final String _1KG_AC = "1KG_AC=([^;]+)";
	public static final String _1KG_AN = "1KG_AN=([^;]+)";
	public static final String _1KG_ASN_AF = "1KG_ASN_AF=([^;]+)";
	public static final String _1KG_AMR_AF = "1KG_AMR_AF=([^;]+)";
	public static final String _1KG_AFR_AF = "1KG_AFR_AF=([^;]+)";
	public static final String _1KG_EUR_AF = "1KG_EUR_AF=([^;]+)";
	
	//ID
	public static final String _1KG_ID = "^((NA)|(HG))([0-9]+)$";
	
	/**
	 * The whole ID must match. For example, "HG00096" fits _1KG_ID, "SAF_12?" fits NEP_ID because
	 * "?" is allowed among its digits, and "CPROBE_12a" fits none.
	 */
	public static final String NEP_ID = "^SAF_([0-9?]+)$";
	
	public static final String CPROBE_ID = "^CPROBE_([0-9]+)$";
	
	public static final String EDGAR_ID = "^EO_([0-9]+)$";
	
	
	

}
