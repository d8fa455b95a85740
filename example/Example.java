/*
 * Reads the VCF file named by args[0] twice: first to print each sample's call rate, then line by
 * line through an iterator, printing each variant's id and every sample's genotype text, class and
 * depth.
 */
import org.velbera.vcf.GenotypeField;
import org.velbera.vcf.VCFFile;
import org.velbera.vcf.VCFLine;

/**
 * Prints each sample's call rate, then each variant's genotypes, of the VCF file named by args[0].
 */
public class Example
{
	public static void main(String[] args) throws Exception
	{
		VCFFile vcf = new VCFFile();
		System.out.println("call rates: " + vcf.calculateSampleCallRate(args[0]));
		VCFFile.VCFLineIterator lines = vcf.iterator(args[0]);
		while(lines.hasNext())
		{
			VCFLine line = lines.next();
			StringBuilder sb = new StringBuilder(line.getId(":"));
			// A FORMAT without a parser makes getGenotypeFieldParser throw NotSupportedException,
			// which main passes on.
			for(GenotypeField gt : line.parseGenotypeFieldBySampleIds(line.getGenotypeFieldParser(), lines.getSampleIds()))
			{
				sb.append("  ").append(gt.getSampleId()).append(' ').append(gt.getGenotype(line.getRef(), line.getAlt()));
				sb.append(" (").append(gt.getGenotype()).append(", depth ").append(gt.getDepth()).append(')');
			}
			System.out.println(sb);
		}
	}
}
