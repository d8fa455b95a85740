/*
 * Turns VCF data lines into SNPEffAnnotatedVariant objects. The fixed columns (chromosome,
 * position, ref, alt, id, quality) are copied from the VCFLine. Each INFO value is pulled out by
 * its own regex capture service, built once in the constructor and reused for every line.
 * Multi-value AF and AC entries are reduced to their minimum, and gene and function strings are
 * derived from the parsed EFF annotation. The dbNSFP rank scores are read only when
 * setParseDBNSFPData(true) was called before mapping, and the list overload sends each line in
 * order through the single-line map.
 */
package org.velbera.vcf;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SNPEffVlineParser implements VCFLineMapper<SNPEffAnnotatedVariant>{
	/**
	 * Each capture service reads one key from the INFO column using a RegexUtil pattern and
	 * returns it as its generic type. These fields are assigned only in the constructor, so map
	 * reads no state left over from earlier lines besides the dbNSFP flag.
	 */
	private ValueCaptureService<Float> _espMAFTotalService;
	private ValueCaptureService<Float> _espMAFEAService;
	private ValueCaptureService<Float> _espMAFAAService;
	private ValueCaptureService<Integer> _anService;
	/**
	 * AC and AF can carry one value per alternate allele, so their services split the match on
	 * commas into a list, while the other services return a single value.
	 */
	private ValueCaptureService<List<Integer>> _acService;
	private ValueCaptureService<List<Float>> _afService;
	private ValueCaptureService<Integer> _nsService;
	private ValueCaptureService<Float> _svmService;
	private ValueCaptureService<Float> _gerpService;
	private ValueCaptureService<String> _polyService;
	private ValueCaptureService<EFFAnnotationList> _effService;
	
	/**
	 * The _1kg fields read an overall frequency, four per-group frequencies, and AN and AC, each
	 * as a single value rather than a list.
	 */
	private ValueCaptureService<Float> _1kgAF;
	private ValueCaptureService<Float> _1kg_ASN_AF;
	private ValueCaptureService<Float> _1kg_AMR_AF;
	private ValueCaptureService<Float> _1kg_AFR_AF;
	private ValueCaptureService<Float> _1kg_EUR_AF;
	private ValueCaptureService<Integer> _1kg_AN;
	private ValueCaptureService<Integer> _1kg_AC;
	
	/**
	 * These sixteen rank-score services are consulted only when parseDBNSFPData is true; otherwise
	 * the matching variant fields are never set.
	 */
	private ValueCaptureService<Float> _SIFT_converted_rankscore;
	private ValueCaptureService<Float> _Polyphen2_HDIV_rankscore;
	private ValueCaptureService<Float> _Polyphen2_HVAR_rankscore;	
	private ValueCaptureService<Float> _MutationAssessor_rankscore;
	private ValueCaptureService<Float> _FATHMM_rankscore;
	private ValueCaptureService<Float> _RadialSVM_rankscore;
	private ValueCaptureService<Float> _LR_rankscore;
	private ValueCaptureService<Float> _CADD_raw_rankscore;
	private ValueCaptureService<Float> _GERPpp_RS_rankscore;
	private ValueCaptureService<Float> _phyloP46way_primate_rankscore;
	private ValueCaptureService<Float> _phyloP46way_placental_rankscore;
	private ValueCaptureService<Float> _phyloP100way_vertebrate_rankscore;
	private ValueCaptureService<Float> _phastCons46way_primate_rankscore;
	private ValueCaptureService<Float> _phastCons46way_placental_rankscore;
	private ValueCaptureService<Float> _phastCons100way_vertebrate_rankscore;
	private ValueCaptureService<Float> _SiPhy_29way_logOdds_rankscore;
	
	/**
	 * Starts false, so a fresh parser skips the dbNSFP lookups until setParseDBNSFPData(true) is
	 * called.
	 */
	private Boolean parseDBNSFPData = false;
	
	/**
	 * Builds every capture service once, so map reuses the same service objects for each line
	 * instead of constructing them per call.
	 */
	public SNPEffVlineParser(){
		_espMAFTotalService = new RegexFloatCaptureService(RegexUtil.ESP_TOTAL_MAF);
		_espMAFEAService = new RegexFloatCaptureService(RegexUtil.ESP_EA_MAF);
		_espMAFAAService = new RegexFloatCaptureService(RegexUtil.ESP_AA_MAF);
		_anService = new RegexIntegerCaptureService(RegexUtil.AN);
		_acService = new RegexMultiIntegerCaptureService(RegexUtil.AC, ",");
		_nsService = new RegexIntegerCaptureService(RegexUtil.NS);
		_afService = new RegexMultiFloatCaptureService(RegexUtil.AF, ",");
		_svmService = new RegexFloatCaptureService(RegexUtil.SVM);
		_gerpService = new RegexFloatCaptureService(RegexUtil.GERP_RS);
		_polyService = new RegexStringCaptureService(RegexUtil.POLYHVAR);
		_1kgAF = new RegexFloatCaptureService(RegexUtil._1KG_AF);
		_1kg_ASN_AF = new RegexFloatCaptureService(RegexUtil._1KG_ASN_AF);
		_1kg_AMR_AF = new RegexFloatCaptureService(RegexUtil._1KG_AMR_AF);
		_1kg_AFR_AF = new RegexFloatCaptureService(RegexUtil._1KG_AFR_AF);
		_1kg_EUR_AF = new RegexFloatCaptureService(RegexUtil._1KG_EUR_AF);
		_1kg_AN = new RegexIntegerCaptureService(RegexUtil._1KG_AN);
		_1kg_AC = new RegexIntegerCaptureService(RegexUtil._1KG_AC);
		
		// The EFF service is the only one built without a RegexUtil pattern argument.
		_effService = new RegexEFFAnnotationCaptureService();
		
		_SIFT_converted_rankscore = new RegexFloatCaptureService(RegexUtil.SIFT_converted_rankscore);
		_Polyphen2_HDIV_rankscore= new RegexFloatCaptureService(RegexUtil.Polyphen2_HDIV_rankscore);
		_Polyphen2_HVAR_rankscore= new RegexFloatCaptureService(RegexUtil.Polyphen2_HVAR_rankscore);	
		_MutationAssessor_rankscore= new RegexFloatCaptureService(RegexUtil.MutationAssessor_rankscore);
		_FATHMM_rankscore= new RegexFloatCaptureService(RegexUtil.FATHMM_rankscore);
		_RadialSVM_rankscore= new RegexFloatCaptureService(RegexUtil.RadialSVM_rankscore);
		_LR_rankscore= new RegexFloatCaptureService(RegexUtil.LR_rankscore);
		_CADD_raw_rankscore= new RegexFloatCaptureService(RegexUtil.CADD_raw_rankscore);
		_GERPpp_RS_rankscore= new RegexFloatCaptureService(RegexUtil.GERPpp_RS_rankscore);
		_phyloP46way_primate_rankscore= new RegexFloatCaptureService(RegexUtil.phyloP46way_primate_rankscore);
		_phyloP46way_placental_rankscore= new RegexFloatCaptureService(RegexUtil.phyloP46way_placental_rankscore);
		_phyloP100way_vertebrate_rankscore= new RegexFloatCaptureService(RegexUtil.phyloP100way_vertebrate_rankscore);
		_phastCons46way_primate_rankscore= new RegexFloatCaptureService(RegexUtil.phastCons46way_primate_rankscore);
		_phastCons46way_placental_rankscore= new RegexFloatCaptureService(RegexUtil.phastCons46way_placental_rankscore);
		_phastCons100way_vertebrate_rankscore= new RegexFloatCaptureService(RegexUtil.phastCons100way_vertebrate_rankscore);
		_SiPhy_29way_logOdds_rankscore= new RegexFloatCaptureService(RegexUtil.SiPhy_29way_logOdds_rankscore);
	} 
	
	@Override
	public SNPEffAnnotatedVariant map(VCFLine vline) {
		// The INFO column is fetched once, and the same string is handed to every capture service,
		// each searching it for its own key.
		String info = vline.getInfo();
		SNPEffAnnotatedVariant variant = new SNPEffAnnotatedVariant();
		
		variant.set_1kg_ac(_1kg_AC.getValue(info));
		variant.set_1kg_an(_1kg_AN.getValue(info));
		variant.set_1kg_maf(_1kgAF.getValue(info));
		variant.set_1kg_afr_maf(_1kg_AFR_AF.getValue(info));
		variant.set_1kg_amr_maf(_1kg_AMR_AF.getValue(info));
		variant.set_1kg_asn_maf(_1kg_ASN_AF.getValue(info));
		variant.set_1kg_eur_maf(_1kg_EUR_AF.getValue(info));
		
		variant.setEsp_aa_af(_espMAFAAService.getValue(info));
		variant.setEsp_ea_af(_espMAFEAService.getValue(info));
		variant.setAlt(vline.getAlt());
		
		variant.setChromosome(vline.getChrom());
		variant.setPos(vline.getPos());
		variant.setQuality(vline.getQual());
		
		variant.setEspmaf(_espMAFTotalService.getValue(info));
		variant.setGerp(_gerpService.getValue(info));
		variant.setQuality(vline.getQual());
		variant.setRef(vline.getRef());
		variant.setRsid(vline.getId());
		variant.setPolyPhen_HVAR(_polyService.getValue(info));
		variant.setSvm(_svmService.getValue(info));
		variant.setSnpEff(_effService.getValue(info));
		
		// A multi-allelic site lists one AF per alternate allele, and the smallest one is kept as
		// maf. For example, "AF=0.30,0.05" gives 0.05. Without an AF entry, maf stays unset.
		List<Float> afList = _afService.getValue(info);
		if(afList != null)
		{
			Float minAf = Collections.min(afList);
			variant.setMaf(minAf);
		}
		
		// AC is reduced the same way as AF by keeping the smallest per-allele count, so "AC=7,2"
		// gives 2. When the service returns null, ac is left unset.
		List<Integer> acList = _acService.getValue(info);
		if(acList != null)
		{
			Integer minAc = Collections.min(acList);
			variant.setAc(minAc);
		}
		variant.setNs(_nsService.getValue(info));
		variant.setAn(_anService.getValue(info));
		
		//merged fields
		variant.setGene(variant.getSnpEff().getGenes().toString());	
		variant.setFunction(variant.getSnpEff().getFunctions().toString());
		
		// The flag is checked on every line, so changing it between calls changes which fields
		// later variants carry.
		if(parseDBNSFPData)
		{
			variant.setSIFT_converted_rankscore(_SIFT_converted_rankscore.getValue(info));
			variant.setPolyphen2_HDIV_rankscore(_Polyphen2_HDIV_rankscore.getValue(info));
			variant.setPolyphen2_HVAR_rankscore(_Polyphen2_HVAR_rankscore.getValue(info));
			variant.setMutationAssessor_rankscore(_MutationAssessor_rankscore.getValue(info));		
			variant.setFATHMM_rankscore(_FATHMM_rankscore.getValue(info));
			variant.setRadialSVM_rankscore(_RadialSVM_rankscore.getValue(info));			
			variant.setLR_rankscore(_LR_rankscore.getValue(info));
			variant.setCADD_raw_rankscore(_CADD_raw_rankscore.getValue(info));			
			variant.setGERPpp_RS_rankscore(_GERPpp_RS_rankscore.getValue(info));
			variant.setPhyloP46way_placental_rankscore(_phyloP46way_placental_rankscore.getValue(info));
			variant.setPhyloP46way_primate_rankscore(_phyloP46way_primate_rankscore.getValue(info));
			variant.setPhyloP100way_vertebrate_rankscore(_phyloP100way_vertebrate_rankscore.getValue(info));
			variant.setPhastCons100way_vertebrate_rankscore(_phastCons100way_vertebrate_rankscore.getValue(info));
			variant.setPhastCons46way_placental_rankscore(_phastCons46way_placental_rankscore.getValue(info));
			variant.setPhastCons46way_primate_rankscore(_phastCons46way_primate_rankscore.getValue(info));
			variant.setSiPhy_29way_logOdds_rankscore(_SiPhy_29way_logOdds_rankscore.getValue(info));
		}
		
		return variant;
	}
	
	/**
	 * Affects every later map call on this instance.
	 */
	public void setParseDBNSFPData(Boolean parseDBNSFPData)
	{
		this.parseDBNSFPData = parseDBNSFPData;
	}

	@Override
	public List<SNPEffAnnotatedVariant> map(List<VCFLine> vlines) {
		// The list is presized to the input count, and the output keeps input order with one
		// variant per line.
		ArrayList<SNPEffAnnotatedVariant> list = new ArrayList<SNPEffAnnotatedVariant>(vlines.size());
		for(VCFLine vline: vlines) {
			list.add(map(vline));
		}
		return list;
	}
}
