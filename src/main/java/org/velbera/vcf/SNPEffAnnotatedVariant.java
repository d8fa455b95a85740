/*
 * Holds one variant record in mutable fields: locus and alleles, allele frequencies and counts
 * broken down by population, prediction and conservation rankscores, and a list of effect
 * annotations. Every field except the annotation list, allele set and minor allele is a boxed
 * String, Integer or Float, so a value that was never set reads back as null rather than zero. The
 * setters store values as given without any check. Two methods derive new values from the stored
 * fields: getAAChanges filters the effect annotations down to those that carry an amino-acid
 * change, and getId joins the locus and alleles into one key string.
 */
package org.velbera.vcf;

import java.util.LinkedList;
import java.util.List;

import org.velbera.util.StringUtil;

/**
 * Fields are protected, so subclasses and classes in this package can assign them directly and
 * skip the setters; the result is the same, because each setter only assigns.
 */
public class SNPEffAnnotatedVariant 
{
	// standard attributes
	protected String rsid;
	protected String chromosome;
	/**
	 * Boxed, so an unset position stays null and getId prints it as the text "null".
	 */
	protected Integer pos;
	protected String ref;
	protected String alt;
	
	/**
	 * These scores use Float rather than float, so a score that was never set reads back as null
	 * instead of 0.0.
	 */
	protected Float svm;
	protected String polyPhen_HVAR;
	protected Float gerp;
	/**
	 * Iterated by getAAChanges with a for-each loop, so this type must be Iterable over
	 * EFFAnnotation; it must be set before that method is called.
	 */
	protected EFFAnnotationList snpEff;
	protected String gene;
	protected String function;
	protected AlleleSet as;
	/**
	 * Stored on its own; nothing in this class checks that it belongs to the allele set held in
	 * as.
	 */
	protected Allele minorAllele;
	protected Float maf;
	
	/**
	 * Whole-sample counts and sample number are Integer, but the per-population counts ac_afr
	 * through ac_amr below are Float.
	 */
	protected Integer an;
	protected Integer ac;
	protected Integer ns;
	
	protected Float maf_afr;
	protected Float maf_asn;
	protected Float maf_eur;
	protected Float maf_amr;
	
	/**
	 * Declared as Float even though they hold counts, unlike the Integer _1kg per-population
	 * counts, so callers that mix the two kinds must convert between them.
	 */
	protected Float ac_afr;
	protected Float ac_asn;
	protected Float ac_eur;
	protected Float ac_amr;
	
	protected Float espmaf;
	protected Float esp_aa_af;
	protected Float esp_ea_af;
	protected Float quality;
	
	// 1kg
	protected Float _1kg_maf;
	/**
	 * The leading underscore keeps these names legal Java identifiers, because an identifier
	 * cannot begin with a digit; their getters and setters repeat the underscore after get and
	 * set.
	 */
	protected Integer _1kg_an;
	protected Integer _1kg_ac;
	
	protected Float _1kg_afr_maf;
	protected Float _1kg_amr_maf;
	protected Float _1kg_asn_maf;
	protected Float _1kg_eur_maf;
	protected Integer _1kg_afr_ac;
	protected Integer _1kg_amr_ac;
	protected Integer _1kg_asn_ac;
	protected Integer _1kg_eur_ac;
	
	// prediction rankscores
	protected Float SIFT_converted_rankscore;
	protected Float Polyphen2_HDIV_rankscore;
	protected Float Polyphen2_HVAR_rankscore;
	protected Float MutationAssessor_rankscore;
	protected Float FATHMM_rankscore;
	protected Float RadialSVM_rankscore;
	protected Float LR_rankscore;
	protected Float CADD_raw_rankscore; // CADD raw score
	// conservation rankscores
	protected Float GERPpp_RS_rankscore;
	/**
	 * The conservation rankscores from here down follow the same null-when-unset convention as the
	 * prediction rankscores above.
	 */
	protected Float phyloP46way_primate_rankscore;
	protected Float phyloP46way_placental_rankscore;
	protected Float phyloP100way_vertebrate_rankscore;
	protected Float phastCons46way_primate_rankscore;
	protected Float phastCons46way_placental_rankscore; // PhastCons score
	protected Float phastCons100way_vertebrate_rankscore;
	protected Float SiPhy_29way_logOdds_rankscore;
	
	public String getRsid() {
		return rsid;
	}
	public void setRsid(String rsid) {
		this.rsid = rsid;
	}
	public String getChromosome() {
		return chromosome;
	}
	public void setChromosome(String chromosome) {
		this.chromosome = chromosome;
	}
	
	public String getRef() {
		return ref;
	}
	public void setRef(String ref) {
		this.ref = ref;
	}
	public String getAlt() {
		return alt;
	}
	public void setAlt(String alt) {
		this.alt = alt;
	}
	public Float getSvm() {
		return svm;
	}
	public void setSvm(Float svm) {
		this.svm = svm;
	}
	public String getPolyPhen_HVAR() {
		return polyPhen_HVAR;
	}
	public void setPolyPhen_HVAR(String polyPhen_HVAR) {
		this.polyPhen_HVAR = polyPhen_HVAR;
	}
	public Float getGerp() {
		return gerp;
	}
	public void setGerp(Float gerp) {
		this.gerp = gerp;
	}
	public EFFAnnotationList getSnpEff() {
		return snpEff;
	}
	public void setSnpEff(EFFAnnotationList snpEff) {
		this.snpEff = snpEff;
	}
	public String getGene() {
		return gene;
	}
	public void setGene(String gene) {
		this.gene = gene;
	}
	public String getFunction() {
		return function;
	}
	public void setFunction(String function) {
		this.function = function;
	}
	public AlleleSet getAs() {
		return as;
	}
	public void setAs(AlleleSet as) {
		this.as = as;
	}
	public Allele getMinorAllele() {
		return minorAllele;
	}
	public void setMinorAllele(Allele minorAllele) {
		this.minorAllele = minorAllele;
	}
	
	public Float getMaf() {
		return maf;
	}

	public void setMaf(Float maf) {
		this.maf = maf;
	}

	public Float getMaf_afr() {
		return maf_afr;
	}

	public void setMaf_afr(Float maf_afr) {
		this.maf_afr = maf_afr;
	}

	public Float getMaf_asn() {
		return maf_asn;
	}

	public void setMaf_asn(Float maf_asn) {
		this.maf_asn = maf_asn;
	}

	public Float getMaf_eur() {
		return maf_eur;
	}

	public void setMaf_eur(Float maf_eur) {
		this.maf_eur = maf_eur;
	}

	public Float getMaf_amr() {
		return maf_amr;
	}

	public void setMaf_amr(Float maf_amr) {
		this.maf_amr = maf_amr;
	}

	public Float getAc_afr() {
		return ac_afr;
	}

	public void setAc_afr(Float ac_afr) {
		this.ac_afr = ac_afr;
	}

	public Float getAc_asn() {
		return ac_asn;
	}

	public void setAc_asn(Float ac_asn) {
		this.ac_asn = ac_asn;
	}

	public Float getAc_eur() {
		return ac_eur;
	}

	public void setAc_eur(Float ac_eur) {
		this.ac_eur = ac_eur;
	}

	public Float getAc_amr() {
		return ac_amr;
	}

	public void setAc_amr(Float ac_amr) {
		this.ac_amr = ac_amr;
	}

	public Float getEspmaf() {
		return espmaf;
	}

	public void setEspmaf(Float espmaf) {
		this.espmaf = espmaf;
	}

	public Float getEsp_aa_af() {
		return esp_aa_af;
	}

	public void setEsp_aa_af(Float esp_aa_af) {
		this.esp_aa_af = esp_aa_af;
	}

	public Float getEsp_ea_af() {
		return esp_ea_af;
	}

	public void setEsp_ea_af(Float esp_ea_af) {
		this.esp_ea_af = esp_ea_af;
	}

	public Float getQuality() {
		return quality;
	}

	public void setQuality(Float quality) {
		this.quality = quality;
	}
	

	public Float get_1kg_maf() {
		return _1kg_maf;
	}

	public void set_1kg_maf(Float _1kg_maf) {
		this._1kg_maf = _1kg_maf;
	}

	public Float get_1kg_afr_maf() {
		return _1kg_afr_maf;
	}

	public void set_1kg_afr_maf(Float _1kg_afr_maf) {
		this._1kg_afr_maf = _1kg_afr_maf;
	}

	public Float get_1kg_amr_maf() {
		return _1kg_amr_maf;
	}

	public void set_1kg_amr_maf(Float _1kg_amr_maf) {
		this._1kg_amr_maf = _1kg_amr_maf;
	}

	public Float get_1kg_asn_maf() {
		return _1kg_asn_maf;
	}

	public void set_1kg_asn_maf(Float _1kg_asn_maf) {
		this._1kg_asn_maf = _1kg_asn_maf;
	}

	public Float get_1kg_eur_maf() {
		return _1kg_eur_maf;
	}

	public void set_1kg_eur_maf(Float _1kg_eur_maf) {
		this._1kg_eur_maf = _1kg_eur_maf;
	}

	public Integer get_1kg_afr_ac() {
		return _1kg_afr_ac;
	}

	public void set_1kg_afr_ac(Integer _1kg_afr_ac) {
		this._1kg_afr_ac = _1kg_afr_ac;
	}

	public Integer get_1kg_amr_ac() {
		return _1kg_amr_ac;
	}

	public void set_1kg_amr_ac(Integer _1kg_amr_ac) {
		this._1kg_amr_ac = _1kg_amr_ac;
	}

	public Integer get_1kg_asn_ac() {
		return _1kg_asn_ac;
	}

	public void set_1kg_asn_ac(Integer _1kg_asn_ac) {
		this._1kg_asn_ac = _1kg_asn_ac;
	}

	public Integer get_1kg_eur_ac() {
		return _1kg_eur_ac;
	}

	public void set_1kg_eur_ac(Integer _1kg_eur_ac) {
		this._1kg_eur_ac = _1kg_eur_ac;
	}

	public Integer get_1kg_an() {
		return _1kg_an;
	}

	public void set_1kg_an(Integer _1kg_an) {
		this._1kg_an = _1kg_an;
	}

	public Integer get_1kg_ac() {
		return _1kg_ac;
	}

	public void set_1kg_ac(Integer _1kg_ac) {
		this._1kg_ac = _1kg_ac;
	}

	public Integer getAn() {
		return an;
	}

	public void setAn(Integer an) {
		this.an = an;
	}

	public Integer getAc() {
		return ac;
	}

	public void setAc(Integer ac) {
		this.ac = ac;
	}

	public Integer getNs() {
		return ns;
	}

	public void setNs(Integer ns) {
		this.ns = ns;
	}
	public Integer getPos() {
		return pos;
	}

	public void setPos(Integer pos) {
		this.pos = pos;
	}
	
	
	public Float getSIFT_converted_rankscore() {
		return SIFT_converted_rankscore;
	}

	/**
	 * The field name starts with a capital letter and the parameter with a lowercase one, so the
	 * unqualified assignment below writes the field; renaming the parameter to exactly match the
	 * field would turn it into a self-assignment that leaves the field unchanged.
	 */
	public void setSIFT_converted_rankscore(Float sIFT_converted_rankscore) {
		SIFT_converted_rankscore = sIFT_converted_rankscore;
	}

	public Float getPolyphen2_HDIV_rankscore() {
		return Polyphen2_HDIV_rankscore;
	}

	public void setPolyphen2_HDIV_rankscore(Float polyphen2_HDIV_rankscore) {
		// Same case-only difference between field and parameter as in the SIFT setter; the other
		// setters without this. depend on it too.
		Polyphen2_HDIV_rankscore = polyphen2_HDIV_rankscore;
	}

	public Float getPolyphen2_HVAR_rankscore() {
		return Polyphen2_HVAR_rankscore;
	}

	public void setPolyphen2_HVAR_rankscore(Float polyphen2_HVAR_rankscore) {
		Polyphen2_HVAR_rankscore = polyphen2_HVAR_rankscore;
	}

	public Float getMutationAssessor_rankscore() {
		return MutationAssessor_rankscore;
	}

	public void setMutationAssessor_rankscore(Float mutationAssessor_rankscore) {
		MutationAssessor_rankscore = mutationAssessor_rankscore;
	}

	public Float getFATHMM_rankscore() {
		return FATHMM_rankscore;
	}

	public void setFATHMM_rankscore(Float fATHMM_rankscore) {
		FATHMM_rankscore = fATHMM_rankscore;
	}

	public Float getRadialSVM_rankscore() {
		return RadialSVM_rankscore;
	}

	public void setRadialSVM_rankscore(Float radialSVM_rankscore) {
		RadialSVM_rankscore = radialSVM_rankscore;
	}

	public Float getLR_rankscore() {
		return LR_rankscore;
	}

	public void setLR_rankscore(Float lR_rankscore) {
		LR_rankscore = lR_rankscore;
	}

	public Float getCADD_raw_rankscore() {
		return CADD_raw_rankscore;
	}

	public void setCADD_raw_rankscore(Float cADD_raw_rankscore) {
		CADD_raw_rankscore = cADD_raw_rankscore;
	}

	public Float getGERPpp_RS_rankscore() {
		return GERPpp_RS_rankscore;
	}

	public void setGERPpp_RS_rankscore(Float gERPpp_RS_rankscore) {
		GERPpp_RS_rankscore = gERPpp_RS_rankscore;
	}

	public Float getPhyloP46way_primate_rankscore() {
		return phyloP46way_primate_rankscore;
	}

	/**
	 * The parameter here has the same name as the field, so this. is needed for the assignment to
	 * reach the field.
	 */
	public void setPhyloP46way_primate_rankscore(Float phyloP46way_primate_rankscore) {
		this.phyloP46way_primate_rankscore = phyloP46way_primate_rankscore;
	}

	public Float getPhyloP46way_placental_rankscore() {
		return phyloP46way_placental_rankscore;
	}

	public void setPhyloP46way_placental_rankscore(Float phyloP46way_placental_rankscore) {
		this.phyloP46way_placental_rankscore = phyloP46way_placental_rankscore;
	}

	public Float getPhyloP100way_vertebrate_rankscore() {
		return phyloP100way_vertebrate_rankscore;
	}

	public void setPhyloP100way_vertebrate_rankscore(Float phyloP100way_vertebrate_rankscore) {
		this.phyloP100way_vertebrate_rankscore = phyloP100way_vertebrate_rankscore;
	}

	public Float getPhastCons46way_primate_rankscore() {
		return phastCons46way_primate_rankscore;
	}

	public void setPhastCons46way_primate_rankscore(Float phastCons46way_primate_rankscore) {
		this.phastCons46way_primate_rankscore = phastCons46way_primate_rankscore;
	}

	public Float getPhastCons46way_placental_rankscore() {
		return phastCons46way_placental_rankscore;
	}

	public void setPhastCons46way_placental_rankscore(Float phastCons46way_placental_rankscore) {
		this.phastCons46way_placental_rankscore = phastCons46way_placental_rankscore;
	}

	public Float getPhastCons100way_vertebrate_rankscore() {
		return phastCons100way_vertebrate_rankscore;
	}

	public void setPhastCons100way_vertebrate_rankscore(Float phastCons100way_vertebrate_rankscore) {
		this.phastCons100way_vertebrate_rankscore = phastCons100way_vertebrate_rankscore;
	}

	public Float getSiPhy_29way_logOdds_rankscore() {
		return SiPhy_29way_logOdds_rankscore;
	}

	public void setSiPhy_29way_logOdds_rankscore(Float siPhy_29way_logOdds_rankscore) {
		SiPhy_29way_logOdds_rankscore = siPhy_29way_logOdds_rankscore;
	}

	/**
	 * Builds a new list on each call, so changes the caller makes to it do not affect this
	 * variant's annotations.
	 */
	public List<AAChange> getAAChanges()
	{
		// If snpEff was never set, this is null and the for-each below throws
		// NullPointerException, so the annotation list must be assigned first.
		EFFAnnotationList list = this.getSnpEff();
		// Returned as is, so a variant whose annotations have no amino-acid change yields an empty
		// list, not null.
		List<AAChange> result = new LinkedList<AAChange>();
		for (EFFAnnotation ann : list)
		{
			// Annotations whose change string is null or empty are skipped; for example, three
			// annotations with changes "p.A1V", "" and "p.G2R" give two results, in the order they
			// appear in the list.
			if (StringUtil.isNullOrEmpty(ann.getAminoAcidChange()))
			{
				continue;
			}
			// Each result pairs the annotation's transcript with its change string, so two
			// annotations that share a transcript produce two separate entries; duplicates are not
			// merged.
			AAChange aa = new AAChange(ann.getTranscript(), ann.getAminoAcidChange());
			result.add(aa);
		}
		return result;
	}
	
	/**
	 * Joins chromosome, position, ref and alt in that fixed order, with the delimiter placed only
	 * between them; for example, chromosome "1", position 12345, ref "A", alt "G" and delimiter
	 * ":" give "1:12345:A:G".
	 */
	public String getId(String delimiter)
	{
		StringBuilder sb = new StringBuilder();
		// StringBuilder writes a null field as the text "null", so an incomplete record still
		// produces a key, such as "1:null:A:G" when the position is unset.
		sb.append(this.chromosome);
		// A null delimiter is also written as "null", and an empty one runs the parts together, so
		// the key can only be split reliably when the delimiter does not occur inside any of the
		// parts.
		sb.append(delimiter);
		sb.append(this.pos);
		sb.append(delimiter);
		sb.append(this.ref);
		sb.append(delimiter);
		sb.append(this.alt);
		return sb.toString();
	}
	
}
