/*
 * Turns a SOAP care-protocol detail into the name-to-text maps that fill the doctor and patient
 * cerfa forms. The private soap2pdf builds the fields both forms share: writer, insured person,
 * beneficiary, signature and medical-adviser decisions. Each public method copies that map and
 * adds its own protocol date and per-pathology fields. Per-pathology keys are a prefix constant
 * plus the pathology's 1-based position in the list, so one pathology keeps the same suffix in
 * every field group.
 */
package com.raltafen.clm.pse.cerfa;

import static com.raltafen.clm.pse.PSEUtils.FR_DASH_TIME_FORMAT;
import static com.raltafen.clm.pse.PSEUtils.FR_FORMAT;
import static com.raltafen.clm.pse.PSEUtils.TZ_FORMAT;
import static com.raltafen.clm.pse.PSEUtils.US_FORMAT;

import com.raltafen.clm.pse.PSEUtils;

import java.text.ParseException;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;

import siram.pse.IdentifiantSEREPPSEDETAILMALADIE;
import siram.pse.PathologieSEREPPSEDETAILMALADIE;
import siram.pse.ProtocoleDeSoinsSEREPPSEDETAILMALADIE;

public class CerfaFields {

	public static final String PS_RPPS = "PS_RPPS";
	public static final String PS_STRUCTURE = "PS_STRUCTURE";
	public static final String PS_NOM_PRENOM = "PS_NOM_PRENOM";

	public static final String ASSURE_NIR = "ASSURE_NIR";
	public static final String ASSURE_NOM_PRENOM = "ASSURE_NOM_PRENOM";

	public static final String BENEFICIAIRE_NIR = "BENEFICIAIRE_NIR";
	public static final String BENEFICIAIRE_DATE_NAISSANCE = "BENEFICIAIRE_DATE_NAISSANCE";
	public static final String BENEFICIAIRE_NOM_PRENOM = "BENEFICIAIRE_NOM_PRENOM";

	/**
	 * Prefixes ending in an underscore are completed with the pathology's 1-based position; for
	 * example, the second pathology's label lands under ALD_AUTRE_LIBELLE_2.
	 */
	public static final String ALD_AUTRE_LIBELLE_ = "ALD_AUTRE_LIBELLE_";
	public static final String ALD_SIMPLIFIE_LIBELLE_ = "ALD_SIMPLIFIE_LIBELLE_";

	public static final String ALD_AUTRE_DATE_ = "ALD_AUTRE_DATE_";
	public static final String ALD_SIMPLIFIE_DATE_ = "ALD_SIMPLIFIE_DATE_";

	public static final String ALD_AUTRE_CRITERES_ = "ALD_AUTRE_CRITERES_";

	public static final String OBSERVATIONS_MEDICALES = "OBSERVATIONS_MEDICALES";

	public static final String DECISION_PATHO_ = "DECISION_PATHO_";

	public static final String DATE_ETABLISSEMENT_PROTOCOLE = "DATE_ETABLISSEMENT_PROTOCOLE";

	public static final String DATE_FIN_PROTOCOLE = "DATE_FIN_PROTOCOLE";

	public static final String CACHET_SERVICE_MEDICAL = "CACHET_SERVICE_MEDICAL";

	public static final String INFOS_MEDICALES_VOLET_3 = "INFOS_MEDICALES_VOLET_3";

	public static Map<String, String> soap2pdfVoletPatient(ProtocoleDeSoinsSEREPPSEDETAILMALADIE pse) throws ParseException {

		Map<String, String> pdfFields = new HashMap<>(soap2pdf(pse));

		// When a transmission date exists, the protocol date is the later of the transmission and
		// modification dates, compared in TZ_FORMAT; otherwise the modification date alone is
		// used, then shown with date and time in FR_DASH_TIME_FORMAT.
		String mostRecentDate;
		if (pse.getInfosPSE().getDateTransmission() != null) {
			mostRecentDate = PSEUtils.mostRecentDate(pse.getInfosPSE().getDateTransmission(), pse.getInfosPSE().getDateModification(), TZ_FORMAT);
		} else {
			mostRecentDate = pse.getInfosPSE().getDateModification();
		}
		pdfFields.put(DATE_ETABLISSEMENT_PROTOCOLE, PSEUtils.changeDateFormat(mostRecentDate, TZ_FORMAT, FR_DASH_TIME_FORMAT));

		if (pse.getInfosMaladieVoletPatient() != null) {
			pdfFields.put(INFOS_MEDICALES_VOLET_3, pse.getInfosMaladieVoletPatient().getVolet3());
		}

		if (pse.getInfosMedicales() != null) {
			int loopIndex = 1;

			// Only the diagnostic criteria text is added here, taken from the first criterion when
			// its label is not blank. The index grows for every pathology, so criteria on
			// pathologies 1 and 3 give ALD_AUTRE_CRITERES_1 and ALD_AUTRE_CRITERES_3.
			for (PathologieSEREPPSEDETAILMALADIE pathologie : pse.getInfosMedicales().getPathologie()) {

				if (CollectionUtils.isNotEmpty(pathologie.getCritere())) {
					if (StringUtils.isNotBlank(pathologie.getCritere().get(0).getLibelle())) {
						pdfFields.put(ALD_AUTRE_CRITERES_ + loopIndex,
							PSEUtils.joinWithWhiteSpace("Critères diagnostiques et plan de soins prévu :", pathologie.getCritere().get(0).getLibelle()));
					}
				}

				loopIndex++;
			}
		}

		return pdfFields;
	}

	/**
	 * Unlike the patient form, the protocol date here is the transmission date only, and it is
	 * left out when there is none.
	 */
	public static Map<String, String> soap2pdfVoletMedecin(ProtocoleDeSoinsSEREPPSEDETAILMALADIE pse) throws ParseException {

		Map<String, String> pdfFields = new HashMap<>(soap2pdf(pse));

		if (pse.getInfosPSE().getDateTransmission() != null) {
			pdfFields.put(DATE_ETABLISSEMENT_PROTOCOLE, PSEUtils.changeDateFormat(pse.getInfosPSE().getDateTransmission(), TZ_FORMAT, FR_DASH_TIME_FORMAT));
		}

		if (pse.getInfosMedicales() != null) {
			int loopIndex = 1;

			for (PathologieSEREPPSEDETAILMALADIE pathologie : pse.getInfosMedicales().getPathologie()) {

				// The start date comes as an XML calendar, so it is first turned into a US-format
				// string before conversion to the French pattern.
				String sDateDebut = PSEUtils.parseXmlGregorianToString(pathologie.getDateDebut());

				// Each pathology goes to exactly one group: with a non-blank first criterion label
				// it fills the three ALD_AUTRE fields, otherwise the two ALD_SIMPLIFIE fields,
				// under the same index.
				if (CollectionUtils.isNotEmpty(pathologie.getCritere())
					&& StringUtils.isNotBlank(pathologie.getCritere().get(0).getLibelle())) {
					pdfFields.put(ALD_AUTRE_LIBELLE_ + loopIndex, pathologie.getLibelle());
					pdfFields.put(ALD_AUTRE_DATE_ + loopIndex, PSEUtils.changeDateFormat(sDateDebut, US_FORMAT, FR_FORMAT));
					pdfFields.put(ALD_AUTRE_CRITERES_ + loopIndex,
						PSEUtils.joinWithWhiteSpace("Critères diagnostiques et plan de soins prévu :", pathologie.getCritere().get(0).getLibelle()));
				} else {
					pdfFields.put(ALD_SIMPLIFIE_LIBELLE_ + loopIndex, pathologie.getLibelle());
					pdfFields.put(ALD_SIMPLIFIE_DATE_ + loopIndex, PSEUtils.changeDateFormat(sDateDebut, US_FORMAT, FR_FORMAT));
				}

				loopIndex++;
			}
		}

		return pdfFields;
	}

	private static Map<String, String> soap2pdf(ProtocoleDeSoinsSEREPPSEDETAILMALADIE pse) throws ParseException {

		Map<String, String> pdfFields = new HashMap<>();

		// Of the writer's identifiers, only those typed RPPS and AM are kept; when a type appears
		// twice, the later value overwrites the earlier one in the map.
		for (IdentifiantSEREPPSEDETAILMALADIE identifiantSEREPPSEDETAILMALADIE : pse.getRedacteur().getIdentifiant()) {
			if (identifiantSEREPPSEDETAILMALADIE.getR().equals("RPPS")) {
				pdfFields.put(PS_RPPS, identifiantSEREPPSEDETAILMALADIE.getValue());
			} else if (identifiantSEREPPSEDETAILMALADIE.getR().equals("AM")) {
				pdfFields.put(PS_STRUCTURE, identifiantSEREPPSEDETAILMALADIE.getValue());
			}
		}
		pdfFields.put(PS_NOM_PRENOM, PSEUtils.joinWithWhiteSpace(pse.getRedacteur().getNomFamille(), pse.getRedacteur().getPrenom()));

		pdfFields.put(ASSURE_NIR, pse.getPatient().getAssure().getIdentifiant().getValue());
		pdfFields.put(ASSURE_NOM_PRENOM,
			PSEUtils.joinWithWhiteSpace(getFullName(pse.getPatient().getAssure().getNomFamille(), pse.getPatient().getAssure().getNomUsage()),
				pse.getPatient().getAssure().getPrenom()));

		// The beneficiary NIR comes from the first identifier only, and the key is absent when the
		// list is empty or that value is null.
		if (CollectionUtils.isNotEmpty(pse.getPatient().getBeneficiaire().getIdentifiant())) {
			if (pse.getPatient().getBeneficiaire().getIdentifiant().get(0).getValue() != null) {
				pdfFields.put(BENEFICIAIRE_NIR, pse.getPatient().getBeneficiaire().getIdentifiant().get(0).getValue());
			}
		}
		pdfFields.put(BENEFICIAIRE_DATE_NAISSANCE, PSEUtils.changeDateFormat(pse.getPatient().getBeneficiaire().getDateNaissance(), US_FORMAT, FR_FORMAT));
		pdfFields.put(BENEFICIAIRE_NOM_PRENOM,
			PSEUtils
				.joinWithWhiteSpace(
					getFullName(pse.getPatient().getBeneficiaire().getNomFamille(), pse.getPatient().getBeneficiaire().getNomUsage()),
					pse.getPatient().getBeneficiaire().getPrenom()));

		// The end date and the medical-service stamp are filled only when signature information
		// exists.
		if (pse.getInfosSignature() != null) {
			pdfFields.put(DATE_FIN_PROTOCOLE, PSEUtils.changeDateFormat(pse.getInfosSignature().getDateValidite(), TZ_FORMAT, FR_FORMAT));
			pdfFields.put(CACHET_SERVICE_MEDICAL,
				PSEUtils.joinWithWhiteSpace(pse.getInfosSignature().getSignataire().getNomFamille(), pse.getInfosSignature().getSignataire().getPrenom()));
		}

		if (pse.getInfosMedicales() != null) {
			pdfFields.put(OBSERVATIONS_MEDICALES, pse.getInfosMedicales().getObservationsSM());

			int loopIndex = 1;

			// Decision text is written only for pathologies with a medical-adviser proposal. A
			// gives an accord sentence with the care type label and start and end dates, R gives a
			// refusal with its reason, and any other code writes nothing. With an accord on
			// pathology 1, no proposal on 2 and a refusal on 3, the map gets DECISION_PATHO_1 and
			// DECISION_PATHO_3.
			for (PathologieSEREPPSEDETAILMALADIE pathologie : pse.getInfosMedicales().getPathologie()) {
				if (pathologie.getPropositionMedecinConseil() != null) {

					if (pathologie.getPropositionMedecinConseil().getDecision().equals("A")) {
						if (pathologie.getPropositionMedecinConseil().getTypePEC() == null
							|| pathologie.getPropositionMedecinConseil().getTypePEC().equals("9")) {
							// This pathology gets no decision field; the index still moves on, so
							// later pathologies keep the suffix of their position in the list.
							loopIndex++;
							continue;
						}
						String decisionPatho = PSEUtils.joinWithWhiteSpace(pathologie.getLibelle(), ": accord au titre de",
							pathologie.getPropositionMedecinConseil().getLibellePEC(), "du",
							PSEUtils.changeDateFormat(pathologie.getPropositionMedecinConseil().getDateDebut(), US_FORMAT, FR_FORMAT), "au",
							PSEUtils.changeDateFormat(pathologie.getPropositionMedecinConseil().getDateFin(), US_FORMAT, FR_FORMAT));
						pdfFields.put(DECISION_PATHO_ + loopIndex, decisionPatho);
					} else if (pathologie.getPropositionMedecinConseil().getDecision().equals("R")) {
						String decisionPatho = PSEUtils.joinWithWhiteSpace(pathologie.getLibelle(), ": refus :", pathologie.getPropositionMedecinConseil().getMotif());
						pdfFields.put(DECISION_PATHO_ + loopIndex, decisionPatho);
					}
				}
				loopIndex++;
			}
		}
		return pdfFields;
	}

	/**
	 * Returns the family name joined with the usage name when the family name is non-blank and
	 * differs from it. A blank family name, or one equal to the usage name, yields only the usage
	 * name, so the same name is never printed twice.
	 */
	private static String getFullName(String nomFamille, String nomUsage) {

		if (!StringUtils.isBlank(nomFamille) && !nomFamille.equals(nomUsage)) {
			return PSEUtils.joinWithWhiteSpace(nomFamille, nomUsage);
		}
		return nomUsage;
	}

}
