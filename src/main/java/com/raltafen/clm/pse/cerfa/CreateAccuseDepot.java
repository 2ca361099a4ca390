/*
 * Fills the acknowledgement-of-deposit PDF from a transmission result and returns the filled
 * document as bytes. It reads the PSE model of the result and turns each value into form text
 * keyed by the AccuseDepotFields constants. It then hands that map, with the classpath template,
 * to PdfUtil.fillForm, which writes into an in-memory stream.
 */
package com.raltafen.clm.pse.cerfa;

import static com.raltafen.clm.pse.PSEUtils.FR_FORMAT;
import static com.raltafen.clm.pse.PSEUtils.TZ_FORMAT;
import static com.raltafen.clm.pse.PSEUtils.US_FORMAT;
import static com.raltafen.clm.pse.cerfa.AccuseDepotFields.*;

import com.raltafen.clm.pse.PSEUtils;
import com.raltafen.clm.pse.model.EtatPSE;
import com.raltafen.clm.pse.model.PSE;
import com.raltafen.clm.pse.model.result.PSETransmissionResult;
import com.raltafen.clm.tools.pdf.PdfUtil;

import java.io.ByteArrayOutputStream;
import java.text.ParseException;
import java.util.HashMap;
import java.util.Map;

public class CreateAccuseDepot {

	private static final String ACCUSE_DEPOT_FORM = "models-pse/accuseDepot.pdf";

	public static byte[] createAccuseDepot(PSETransmissionResult pseResult) throws ParseException {

		ByteArrayOutputStream baos = new ByteArrayOutputStream();

		Map<String, String> pdfFields = new HashMap<>();

		PSE pse = pseResult.getPse();

		// The state string must match an EtatPSE constant name, since Enum.valueOf throws
		// IllegalArgumentException otherwise; the form shows that constant's definition text.
		EtatPSE etatPSE = EtatPSE.valueOf(pse.getEtat());
		pdfFields.put(ETAT_PSE, etatPSE.getDefinition());
		pdfFields.put(IDENTIFIANT_PSE, pse.getIdentifiantPSE().toString());
		pdfFields.put(DATE_CREATION, PSEUtils.changeDateFormat(pse.getDateCreation(), TZ_FORMAT, FR_FORMAT));
		pdfFields.put(DATE_MODIFICATION, PSEUtils.changeDateFormat(pse.getDateModification(), TZ_FORMAT, FR_FORMAT));

		// O and N become Oui and Non; any other answer code leaves the REPONSE field out of the
		// map.
		if (pse.getReponseDonnee().equals("O")) {
			pdfFields.put(REPONSE, "Oui");
		} else if (pse.getReponseDonnee().equals("N")) {
			pdfFields.put(REPONSE, "Non");
		}
		pdfFields.put(CANAL, pse.getCanalCreation());

		pdfFields.put(NOM_PRENOM_PRATICIEN, PSEUtils.joinWithWhiteSpace(pse.getPraticien().getNomFamille(), pse.getPraticien().getPrenom()));
		pdfFields.put(IDENTIFIANT_PRATICIEN, pse.getPraticien().getRpps());

		pdfFields.put(NOM_PRENOM_BENEFICIAIRE, PSEUtils.joinWithWhiteSpace(pse.getBeneficiaire().getNomUsage(), pse.getBeneficiaire().getPrenom()));
		pdfFields.put(NIR_BENEFICIAIRE, pse.getBeneficiaire().getNirIndividu());
		pdfFields.put(DATE_NAISSANCE, PSEUtils.changeDateFormat(pse.getBeneficiaire().getDateNaissance(), US_FORMAT, FR_FORMAT));
		pdfFields.put(RANG_NAISSANCE, pse.getBeneficiaire().getRang().toString());

		pdfFields.put(NOM_PRENOM_ASSURE, PSEUtils.joinWithWhiteSpace(pse.getAssure().getNomUsage(), pse.getAssure().getPrenom()));
		pdfFields.put(NIR_ASSURE, pse.getAssure().getNir());

		// The coverage line joins regime, fund and centre with whitespace, in that order.
		pdfFields.put(COUVERTURE, PSEUtils.joinWithWhiteSpace(pse.getCouverture().getRegime(), pse.getCouverture().getCaisse(), pse.getCouverture().getCentre()));
		// The template is read from the classpath through this class's loader, and the form is
		// written into baos, whose bytes are returned once fillForm returns.
		PdfUtil.fillForm(CreateAccuseDepot.class.getClassLoader().getResourceAsStream(ACCUSE_DEPOT_FORM), baos, pdfFields);
		return baos.toByteArray();
	}

}
