/*
 * Produces the doctor and patient cerfa PDFs for a SOAP care protocol. Each public method builds
 * its field map through CerfaFields and picks a full or reduced template by the number of
 * pathologies. createCerfa then fills that classpath template into a new in-memory stream, which
 * is returned as a stream rather than as bytes.
 */
package com.raltafen.clm.pse.cerfa;

import com.raltafen.clm.tools.pdf.PdfUtil;

import java.io.ByteArrayOutputStream;
import java.text.ParseException;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;

import siram.pse.ProtocoleDeSoinsSEREPPSEDETAILMALADIE;

public class CreateCerfa {

	/**
	 * The complet templates are used for more than two pathologies, the reduit ones for two or
	 * fewer.
	 */
	private static final String CERFA_MEDECIN_COMPLET = "models-pse/Volet_medecin_complet_v1.0.pdf";

	private static final String CERFA_MEDECIN_REDUIT = "models-pse/Volet_medecin_reduit_v1.0.pdf";

	private static final String CERFA_PATIENT_COMPLET = "models-pse/Volet_patient_complet_v1.0.pdf";

	private static final String CERFA_PATIENT_REDUIT = "models-pse/Volet_patient_reduit_v1.0.pdf";

	/**
	 * Permet de générer le Cerfa du PSE : Volet médecin
	 * 
	 * @param pse : PSE de type ProtocoleDeSoinsSEREPPSEDETAILMALADIE
	 * @throws ParseException
	 */
	public static ByteArrayOutputStream createVoletMedecin(ProtocoleDeSoinsSEREPPSEDETAILMALADIE pse) throws ParseException {

		Map<String, String> pdfFieldsVoletMedecin = CerfaFields.soap2pdfVoletMedecin(pse);

		// CollectionUtils.size treats a null list as size 0, so no medical information or up to
		// two pathologies, such as exactly 2, selects the reduced template; three or more select
		// the complete one.
		if (pse.getInfosMedicales() != null && CollectionUtils.size(pse.getInfosMedicales().getPathologie()) > 2) {
			return createCerfa(pdfFieldsVoletMedecin, CERFA_MEDECIN_COMPLET);
		} else {
			return createCerfa(pdfFieldsVoletMedecin, CERFA_MEDECIN_REDUIT);
		}
	}

	/**
	 * Permet de générer le Cerfa du PSE : Volet patient
	 * 
	 * @param pse : PSE de type ProtocoleDeSoinsSEREPPSEDETAILMALADIE 
	 * @throws ParseException
	 */
	public static ByteArrayOutputStream createVoletPatient(ProtocoleDeSoinsSEREPPSEDETAILMALADIE pse) throws ParseException {

		Map<String, String> pdfFieldsVoletPatient = CerfaFields.soap2pdfVoletPatient(pse);

		if (pse.getInfosMedicales() != null && CollectionUtils.size(pse.getInfosMedicales().getPathologie()) > 2) {
			return createCerfa(pdfFieldsVoletPatient, CERFA_PATIENT_COMPLET);
		} else {
			return createCerfa(pdfFieldsVoletPatient, CERFA_PATIENT_REDUIT);
		}
	}

	/**
	 * Fills the named classpath template with the given fields; the caller receives the stream
	 * itself and must call toByteArray to get the document.
	 */
	private static ByteArrayOutputStream createCerfa(Map<String, String> pdfFields, String model) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		PdfUtil.fillForm(CreateCerfa.class.getClassLoader().getResourceAsStream(model), baos, pdfFields);
		return baos;
	}
}
