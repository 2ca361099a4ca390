/*
 * Maps between generated PSE service classes and the application's own PSE model, in both
 * directions, reading and writing their fields by reflection so one set of methods serves several
 * generated variants of the same structure. Response methods start from createResponsePse or
 * createResponsePseComplet and walk nested objects such as redacteur, patient, gestionnaire,
 * infosPSE and the medical data, copying same-named properties with Spring BeanUtils and picking
 * identifiers by their "r" qualifier. Request methods start from createRequestPse, take an already
 * built generated object and fill it in place from a flat map of dotted keys, rebuilding each
 * identifier list through createIdentifiant. Missing fields and null parents read as null instead
 * of failing, and a blank value leaves its field unchanged.
 */
package com.raltafen.clm.pse.factory.impl;

import com.raltafen.clm.pse.PSEUtils;
import com.raltafen.clm.pse.factory.PSEObjectAbstractFactory;
import com.raltafen.clm.pse.model.ALD;
import com.raltafen.clm.pse.model.Assure;
import com.raltafen.clm.pse.model.Beneficiaire;
import com.raltafen.clm.pse.model.CIM;
import com.raltafen.clm.pse.model.Couverture;
import com.raltafen.clm.pse.model.DemandeRemuneration;
import com.raltafen.clm.pse.model.InformationSignature;
import com.raltafen.clm.pse.model.InfosMedicales;
import com.raltafen.clm.pse.model.PEC;
import com.raltafen.clm.pse.model.PSE;
import com.raltafen.clm.pse.model.PSEComplet;
import com.raltafen.clm.pse.model.Pathologie;
import com.raltafen.clm.pse.model.Praticien;
import com.raltafen.clm.pse.model.Question;
import com.raltafen.clm.pse.model.Reference;
import com.raltafen.clm.pse.model.Reponse;
import com.raltafen.clm.pse.model.Signataire;
import com.raltafen.clm.pse.model.result.ErrorResult;

import java.lang.reflect.Field;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;

import javax.xml.datatype.DatatypeConfigurationException;
import javax.xml.datatype.XMLGregorianCalendar;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.BeanUtils;

import siram.pse.AssureSEREQPSEDETAILMALADIE;
import siram.pse.AssureSEREQPSEINIT;
import siram.pse.BeneficiaireSEREQPSEDETAILMALADIE;
import siram.pse.BeneficiaireSEREQPSEINIT;
import siram.pse.CodeQualifieSEREQPSECOMMUN;
import siram.pse.CouvertureSEREQPSEDETAILMALADIE;
import siram.pse.CouvertureSEREQPSEINIT;
import siram.pse.DateQualifieeSEREQPSELSTPSSANSBROUILLON;
import siram.pse.IdentifiantSEREQPSEDETAILMALADIE;
import siram.pse.IdentifiantSEREQPSEINIT;
import siram.pse.IdentifiantSEREQPSELSTPSSANSBROUILLON;
import siram.pse.ParametreCodeQualifieSEREQPSECOMMUN;
import siram.pse.ParametreDateQualifieeSEREQPSELSTPSSANSBROUILLON;
import siram.pse.PartenaireDeSanteSEREQPSEDETAILMALADIE;
import siram.pse.PartenaireDeSanteSEREQPSEINIT;
import siram.pse.PartenaireDeSanteSEREQPSELSTPSSANSBROUILLON;

public class PSEObjectFactory implements PSEObjectAbstractFactory {

	/**
	 * Qualifier values held in the "r" field of identifier entries; the same strings select which
	 * model setter receives a value when reading and label each entry when building a request.
	 */
	private static final String IDENTIFIANT_R_NIROD = "NIROD";
	private static final String IDENTIFIANT_R_NIRINDIVIDU = "NIRINDIVIDU";
	private static final String IDENTIFIANT_R_RPPS = "RPPS";
	private static final String IDENTIFIANT_R_AM = "AM";
	private static final String IDENTIFIANT_R_ADELI = "ADELI";
	private static final String IDENTIFIANT_R_REGIME = "Regime";
	private static final String IDENTIFIANT_R_CAISSE = "Caisse";
	private static final String IDENTIFIANT_R_CENTRE = "Centre";

	@Override
	public ParametreDateQualifieeSEREQPSELSTPSSANSBROUILLON createParametreDate(String q, String value)
			throws ParseException, DatatypeConfigurationException {
		// The qualifier q is set on both the inner date and the wrapper so the two always agree.
		ParametreDateQualifieeSEREQPSELSTPSSANSBROUILLON parametreDate = new ParametreDateQualifieeSEREQPSELSTPSSANSBROUILLON();
		DateQualifieeSEREQPSELSTPSSANSBROUILLON date = new DateQualifieeSEREQPSELSTPSSANSBROUILLON();
		date.setQ(q);
		// The text is parsed with PSEUtils.US_FORMAT, so a value in another layout fails with
		// ParseException, which is passed on to the caller.
		date.setValue(PSEUtils.parseToXmlGregorian(value, PSEUtils.US_FORMAT));
		parametreDate.setValeur(date);
		parametreDate.setQ(q);
		return parametreDate;
	}

	@Override
	public ParametreCodeQualifieSEREQPSECOMMUN createParametreCode(String q, String value) {
		ParametreCodeQualifieSEREQPSECOMMUN parametreCode = new ParametreCodeQualifieSEREQPSECOMMUN();
		CodeQualifieSEREQPSECOMMUN code = new CodeQualifieSEREQPSECOMMUN();
		code.setQ(q);
		code.setValue(value);
		parametreCode.setValeur(code);
		parametreCode.setQ(q);
		return parametreCode;
	}

	@Override
	public ErrorResult createResponseCompteRendu(Object response) {
		ErrorResult errorResult = new ErrorResult();
		// Both values are read by field name, so any response type with "libelle" and "code"
		// fields works; when a field is absent the matching error property stays null.
		errorResult.setErreurMessage((String) getFieldValue(response, "libelle"));
		errorResult.setErreurCode((String) getFieldValue(response, "code"));
		return errorResult;
	}

	@Override
	public PSE createResponsePse(Object response) {
		PSE pse = new PSE();
		// Each sub-builder below reads its own branch of the response; beneficiaire and assure are
		// both looked up inside the same "patient" object.
		pse.setIdentifiantPSE((BigInteger) getFieldValue(response, "identifiant"));
		pse.setPraticien(createResponsePraticien(response));
		Object patient = getFieldValue(response, "patient");
		pse.setBeneficiaire(createResponseBeneficiaire(patient));
		pse.setAssure(createResponseAssure(patient));
		pse.setCouverture(createResponseCouverture(response));
		Object infosPSE = getFieldValue(response, "infosPSE");
		// Runs last, so any infosPSE property whose name matches a PSE property overwrites what
		// the earlier setters stored.
		BeanUtils.copyProperties(infosPSE, pse);
		return pse;
	}

	@Override
	public PSEComplet createResponsePseComplet(Object response) {
		PSE pse = createResponsePse(response);
		PSEComplet pseComplet = new PSEComplet();
		// The fully built PSE is copied first so PSEComplet inherits every common property; the
		// lines below then add only the extra parts.
		BeanUtils.copyProperties(pse, pseComplet);
		Object infosPSE = getFieldValue(response, "infosPSE");
		// If infoAnnulation is absent, getFieldValue returns null for it and for its
		// motifAnnulation, so the motif is simply null.
		Object infoAnnulation = getFieldValue(infosPSE, "infoAnnulation");
		pseComplet.setMotifAnnulation((String) getFieldValue(infoAnnulation, "motifAnnulation"));
		pseComplet.setDemandeRemuneration(createResponseDemandeRemuneration(response));
		Object infosMaladieVoletPatient = getFieldValue(response, "infosMaladieVoletPatient");
		// Volet 3 is set only when the patient block exists, otherwise the property keeps its
		// default.
		if (infosMaladieVoletPatient != null) {
			pseComplet.setInformationsMaladieVolet3((String) getFieldValue(infosMaladieVoletPatient, "volet3"));
		}
		pseComplet.setInformationSignature(createResponseInformationSignature(response));
		pseComplet.setQuestions(createResponseQuestions(response));
		pseComplet.setInfosMedicales(createResponseInfosMedicales(response));
		return pseComplet;
	}

	private DemandeRemuneration createResponseDemandeRemuneration(Object response) {
		// The field name is read exactly as spelled here; a response without it gives null and no
		// DemandeRemuneration.
		Object demandeRemuneration = getFieldValue(response, "demanderRemuneration");

		if (demandeRemuneration != null) {
			DemandeRemuneration newDemandeRemuneration = new DemandeRemuneration();
			Object coordonneesBancaires = getFieldValue(demandeRemuneration, "coordonneesBancaires");
			// IBAN and volet 4 come from nested objects; when one of those is missing its value
			// reads as null instead of failing.
			newDemandeRemuneration.setIban((String) getFieldValue(coordonneesBancaires, "iban"));
			newDemandeRemuneration
					.setInformation((String) getFieldValue(demandeRemuneration, "informationRemuneration"));
			Object infosRemuneration = getFieldValue(demandeRemuneration, "infosRemuneration");
			newDemandeRemuneration.setVolet4((String) getFieldValue(infosRemuneration, "volet4"));
			return newDemandeRemuneration;
		}

		return null;
	}

	private InformationSignature createResponseInformationSignature(Object response) {
		Object informationSignature = getFieldValue(response, "infosSignature");

		if (informationSignature != null) {
			InformationSignature newInformationSignature = new InformationSignature();
			// Same-named properties are copied first, then the signataire, which needs identifier
			// parsing, is built separately.
			BeanUtils.copyProperties(informationSignature, newInformationSignature);
			newInformationSignature.setSignataire(createResponseSignataire(informationSignature));
			return newInformationSignature;
		}

		return null;
	}

	@SuppressWarnings("unchecked")
	private List<Question> createResponseQuestions(Object response) {
		List<?> questions = (List<?>) getFieldValue(response, "question");

		// A missing list gives null, while a present but empty list gives an empty result, so
		// callers can tell the two cases apart.
		if (questions != null) {
			List<Question> newQuestions = new ArrayList<Question>();
			if (CollectionUtils.isNotEmpty(questions)) {
				for (Object question : questions) {
					Question newQuestion = new Question();
					BeanUtils.copyProperties(question, newQuestion);
					// The source keeps the identifier in "id" while the model uses "identifiant",
					// so it is copied explicitly after the bulk copy.
					newQuestion.setIdentifiant((BigInteger) getFieldValue(question, "id"));
					// The signataire is looked up inside each question, so each question carries
					// its own concertation signer.
					newQuestion.setSignataireConcertation(createResponseSignataire(question));
					Object reponse = getFieldValue(question, "reponse");
					if (reponse != null) {
						Reponse newReponse = new Reponse();
						newReponse.setDateEnvoi((String) getFieldValue(reponse, "dateEnvoi"));
						String libelle = (String) getFieldValue(reponse, "libelle");
						if (libelle != null) {
							// libelle en base64 (UTF-8)
							byte[] bLibelle = Base64.getDecoder().decode(libelle);
							newReponse.setLibelle(new String(bLibelle, StandardCharsets.UTF_8));
						}

						newQuestion.setReponse(newReponse);
					}
					newQuestions.add(newQuestion);
				}
			}
			return newQuestions;
		}

		return null;
	}

	private InfosMedicales createResponseInfosMedicales(Object response) {
		Object infosMedicales = getFieldValue(response, "infosMedicales");
		// An infosMedicales object whose three checked fields are all null is treated like an
		// absent one and gives null.
		if (infosMedicales != null && (getFieldValue(infosMedicales, "observationsSM") != null
				|| getFieldValue(infosMedicales, "version") != null
				|| getFieldValue(infosMedicales, "pathologie") != null)) {
			InfosMedicales newInfosMedicales = new InfosMedicales();
			BeanUtils.copyProperties(infosMedicales, newInfosMedicales);
			newInfosMedicales.setPathologies(createResponsePathologies(infosMedicales));
			return newInfosMedicales;
		}
		return null;
	}

	@SuppressWarnings("unchecked")
	private List<Pathologie> createResponsePathologies(Object response) {
		// As with questions, null stays null and an empty list gives an empty list.
		List<?> pathologies = (List<?>) getFieldValue(response, "pathologie");
		if (pathologies != null) {
			List<Pathologie> newPathologies = new ArrayList<Pathologie>();
			if (CollectionUtils.isNotEmpty(pathologies)) {
				for (Object pathologie : pathologies) {
					Pathologie newPathologie = new Pathologie();
					BeanUtils.copyProperties(pathologie, newPathologie);
					// The XML calendar is turned into text by PSEUtils so the model keeps dates as
					// strings.
					newPathologie.setDateDebut(
							PSEUtils.parseXmlGregorianToString((XMLGregorianCalendar) getFieldValue(pathologie, "dateDebut")));
					newPathologie.setIdentifiant(getFieldValue(pathologie, "id").toString());
					// listeHAS and guideHAS share one builder, which differs only by the field
					// name read.
					newPathologie.setListeHAS(createResponseReference(pathologie, "listeHAS"));
					newPathologie.setGuideHAS(createResponseReference(pathologie, "guideHAS"));
					// Only the label of the first critere is kept; any further criteria are
					// ignored.
					newPathologie.setLibelleCritere(createResponseCriteres(pathologie));
					// CIM and ALD are always set to an object, even when the source block is
					// absent, while the PEC may be null.
					newPathologie.setCim(createResponseCIM(pathologie));
					newPathologie.setAld(createResponseALD(pathologie));
					newPathologie.setPriseEnCharge(createResponsePEC(pathologie));
					newPathologies.add(newPathologie);
				}
			}
			return newPathologies;
		}
		return null;
	}

	private Reference createResponseReference(Object response, String name) {
		// Returns null when the named field is absent or null, so optional references stay unset
		// in the model.
		Object reference = getFieldValue(response, name);
		if (reference != null) {
			Reference newReference = new Reference();
			BeanUtils.copyProperties(reference, newReference);
			return newReference;
		}
		return null;
	}

	@SuppressWarnings("unchecked")
	private String createResponseCriteres(Object response) {
		List<?> criteres = (List<?>) getFieldValue(response, "critere");
		// An empty or missing list gives null instead of an empty string.
		if (CollectionUtils.isNotEmpty(criteres)) {
			Object critere = criteres.get(0);
			return (String) getFieldValue(critere, "libelle");
		}
		return null;

	}

	private CIM createResponseCIM(Object response) {
		// Built unconditionally; if "cim" is missing, getFieldValue yields null for each nested
		// read and every property stays null.
		CIM newCIM = new CIM();
		Object cimObject = getFieldValue(response, "cim");
		newCIM.setCode((String) getFieldValue(cimObject, "codeCIM"));
		newCIM.setLibelle((String) getFieldValue(cimObject, "libelleCIM"));
		newCIM.setRevision((String) getFieldValue(cimObject, "revision"));
		return newCIM;
	}

	private ALD createResponseALD(Object response) {
		// Like the CIM builder, an absent "ald" still gives an ALD object with null code and
		// label.
		ALD newALD = new ALD();
		Object aldObject = getFieldValue(response, "ald");
		newALD.setCode((String) getFieldValue(aldObject, "codeALD"));
		newALD.setLibelle((String) getFieldValue(aldObject, "libelleALD"));
		return newALD;
	}

	private PEC createResponsePEC(Object response) {
		Object pecObject = getFieldValue(response, "propositionMedecinConseil");
		if (pecObject != null) {
			PEC newPEC = new PEC();
			newPEC.setType((String) getFieldValue(pecObject, "typePEC"));
			newPEC.setLibelle((String) getFieldValue(pecObject, "libellePEC"));
			// The bulk copy runs after the explicit setters, so a source property that matches a
			// PEC property name replaces the type or label set just above.
			BeanUtils.copyProperties(pecObject, newPEC);
			return newPEC;
		}
		return null;
	}

	@SuppressWarnings("unchecked")
	private Signataire createResponseSignataire(Object response) {
		Object signataire = getFieldValue(response, "signataire");
		if (signataire != null) {
			Signataire newSignataire = new Signataire();
			BeanUtils.copyProperties(signataire, newSignataire);
			List<?> identifiants = (List<?>) getFieldValue(signataire, "identifiant");
			// Identifiers are matched on their "r" qualifier; unknown qualifiers are skipped, and
			// if a qualifier repeats, the last entry wins.
			if (CollectionUtils.isNotEmpty(identifiants)) {
				for (Object id : identifiants) {
					if (getFieldValue(id, "r").equals("NumAGENT")) {
						newSignataire.setNumAgent((String) getFieldValue(id, "value"));
					} else if (getFieldValue(id, "r").equals("CodeELSM")) {
						newSignataire.setCodeELSM((String) getFieldValue(id, "value"));
					} else if (getFieldValue(id, "r").equals("TypeAgent")) {
						newSignataire.setTypeAgent((String) getFieldValue(id, "value"));
					} else if (getFieldValue(id, "r").equals(IDENTIFIANT_R_REGIME)) {
						newSignataire.setRegime((String) getFieldValue(id, "value"));
					} else if (getFieldValue(id, "r").equals(IDENTIFIANT_R_CENTRE)) {
						newSignataire.setCentre((String) getFieldValue(id, "value"));
					}				
				}
			}
			return newSignataire;
		}
		return null;
	}

	@SuppressWarnings("unchecked")
	private Praticien createResponsePraticien(Object response) {
		Praticien newPraticien = new Praticien();
		Object praticien = getFieldValue(response, "redacteur");
		// The author of the PSE is read from "redacteur"; its identifier list is then split into
		// RPPS, AM and ADELI by qualifier.
		BeanUtils.copyProperties(praticien, newPraticien);
		List<?> practitionerIds = (List<?>) getFieldValue(praticien, "identifiant");
		for (Object identifiant : practitionerIds) {
			if (getFieldValue(identifiant, "r").equals(IDENTIFIANT_R_RPPS)) {
				newPraticien.setRpps((String) getFieldValue(identifiant, "value"));
			} else if (getFieldValue(identifiant, "r").equals(IDENTIFIANT_R_AM)) {
				newPraticien.setAm((String) getFieldValue(identifiant, "value"));
			} else if (getFieldValue(identifiant, "r").equals(IDENTIFIANT_R_ADELI)) {
				newPraticien.setAdeli((String) getFieldValue(identifiant, "value"));
			} 
		}
		return newPraticien;
	}

	@SuppressWarnings("unchecked")
	private Beneficiaire createResponseBeneficiaire(Object response) {
		Beneficiaire newBeneficiaire = new Beneficiaire();
		Object beneficiaire = getFieldValue(response, "beneficiaire");
		BeanUtils.copyProperties(beneficiaire, newBeneficiaire);
		List<?> beneficiaireIds = (List<?>) getFieldValue(beneficiaire, "identifiant");
		if (CollectionUtils.isNotEmpty(beneficiaireIds)) {
			// The first identifier is taken as the NIR whatever its qualifier, which matches
			// requests where the beneficiary gets a single NIRINDIVIDU entry.
			Object nirIndividu = beneficiaireIds.get(0);
			newBeneficiaire.setNirIndividu((String) getFieldValue(nirIndividu, "value"));
		}

		return newBeneficiaire;
	}

	private Assure createResponseAssure(Object response) {
		Assure newAssure = new Assure();

		Object assure = getFieldValue(response, "assure");
		BeanUtils.copyProperties(assure, newAssure);

		// Here "identifiant" is read as a single object holding "value", not as a list as for the
		// other parties.
		Object nir = getFieldValue(assure, "identifiant");
		newAssure.setNir((String) getFieldValue(nir, "value"));

		return newAssure;

	}

	@SuppressWarnings("unchecked")
	private Couverture createResponseCouverture(Object response) {
		Couverture newCouverture = new Couverture();

		// Coverage data comes from the "gestionnaire" object and is split into caisse, regime and
		// centre by qualifier.
		Object couverture = getFieldValue(response, "gestionnaire");
		List<?> couvertureIds = (List<?>) getFieldValue(couverture, "identifiant");
		for (Object identifiant : couvertureIds) {
			if (getFieldValue(identifiant, "r").equals(IDENTIFIANT_R_CAISSE)) {
				newCouverture.setCaisse((String) getFieldValue(identifiant, "value"));
			} else if (getFieldValue(identifiant, "r").equals(IDENTIFIANT_R_REGIME)) {
				newCouverture.setRegime((String) getFieldValue(identifiant, "value"));
			} else if (getFieldValue(identifiant, "r").equals(IDENTIFIANT_R_CENTRE)) {
				newCouverture.setCentre((String) getFieldValue(identifiant, "value"));
			}
		}

		return newCouverture;
	}

	@Override
	public Object createRequestPse(Object pse, Map<String, String> parameters) {
		// The given object is filled in place and returned as is; a missing or blank
		// "pse.identifiant" leaves the current identifier unchanged.
		setFieldValue(pse, "identifiant", parameters.get("pse.identifiant"));

		createRequestPraticien(getFieldValue(pse, "redacteur"), parameters);

		// Beneficiaire and assure both sit under "patient", mirroring the path the response
		// builders read.
		Object patient = getFieldValue(pse, "patient");

		createRequestBeneficiaire(getFieldValue(patient, "beneficiaire"), parameters);

		createRequestAssure(getFieldValue(patient, "assure"), parameters);

		createRequestCouverture(getFieldValue(pse, "gestionnaire"), parameters);

		return pse;
	}

	@SuppressWarnings("unchecked")
	@Override
	public Object createRequestPraticien(Object praticien, Map<String, String> parameters) {
		// Blank or absent map values are skipped by setFieldValue, so existing values on the
		// object survive.
		setFieldValue(praticien, "nomFamille", parameters.get("porteur.nomPatronymique"));
		setFieldValue(praticien, "prenom", parameters.get("porteur.prenomUsuel"));
		setFieldValue(praticien, "email", parameters.get("pse.praticien.email"));

		List<Object> identifiants = new ArrayList<>();
		// RPPS and AM entries are always added, even when their map values are absent, in which
		// case the entry keeps only its qualifier; ADELI is added only when its key is present.
		identifiants.add(createIdentifiant(praticien, parameters.get("pse.praticien.rpps"), IDENTIFIANT_R_RPPS));
		identifiants
				.add(createIdentifiant(praticien, parameters.get("identifiant.facturation"), IDENTIFIANT_R_AM));
		if (parameters.containsKey("pse.praticien.adeli")) {
			identifiants.add(createIdentifiant(praticien, parameters.get("pse.praticien.adeli"), IDENTIFIANT_R_ADELI));
		}

		// The new list replaces any identifiers the object already had.
		setFieldValue(praticien, "identifiant", identifiants);

		return praticien;
	}

	@SuppressWarnings("unchecked")
	private void createRequestBeneficiaire(Object beneficiaire, Map<String, String> parameters) {
		setFieldValue(beneficiaire, "dateNaissance",
				parameters.get("beneficiaire.identite.dateNaissance.value"));
		setFieldValue(beneficiaire, "rang", parameters.get("beneficiaire.identite.dateNaissance.rang"));
		setFieldValue(beneficiaire, "nomFamille", parameters.get("beneficiaire.identite.nomDetaille.nomFamille"));
		setFieldValue(beneficiaire, "nomUsage", parameters.get("beneficiaire.identite.nomDetaille.nomUsage"));
		setFieldValue(beneficiaire, "prenom", parameters.get("beneficiaire.identite.nomDetaille.prenom"));

		// Without a certified NIR the identifier list is left as it was instead of being cleared.
		if (parameters.containsKey("beneficiaire.identite.NIRcertifie.value")) {
			List<Object> identifiants = new ArrayList<>();
			identifiants.add(createIdentifiant(beneficiaire,
					parameters.get("beneficiaire.identite.NIRcertifie.value"), IDENTIFIANT_R_NIRINDIVIDU));
			setFieldValue(beneficiaire, "identifiant", identifiants);
		}
	}

	@SuppressWarnings("unchecked")
	private void createRequestAssure(Object assure, Map<String, String> parameters) {
		setFieldValue(assure, "nomFamille", parameters.get("assure.identite.nomDetaille.nomFamille"));
		setFieldValue(assure, "nomUsage", parameters.get("assure.identite.nomDetaille.nomUsage"));
		setFieldValue(assure, "prenom", parameters.get("assure.identite.nomDetaille.prenom"));

		List<Object> identifiants = new ArrayList<>();
		// The insured person's matricule is sent with the NIROD qualifier, the only entry in the
		// rebuilt list.
		identifiants.add(createIdentifiant(assure, parameters.get("contratAMO.matriculeAssure.value"), IDENTIFIANT_R_NIROD));
		setFieldValue(assure, "identifiant", identifiants);
	}

	@SuppressWarnings("unchecked")
	private void createRequestCouverture(Object couverture, Map<String, String> parameters) {
		List<Object> identifiants = new ArrayList<>();
		// Three entries are always built in the order Regime, Caisse, Centre, whatever values the
		// map holds.
		identifiants.add(createIdentifiant(couverture, parameters.get("contexteBAM.couverture.grandRegime"), IDENTIFIANT_R_REGIME));
		identifiants.add(createIdentifiant(couverture, parameters.get("contexteBAM.couverture.organisme"), IDENTIFIANT_R_CAISSE));
		identifiants
				.add(createIdentifiant(couverture, parameters.get("contexteBAM.couverture.codeCentre"), IDENTIFIANT_R_CENTRE));
		setFieldValue(couverture, "identifiant", identifiants);
	}

	private Object getFieldValue(Object parent, String fieldName) {
		// Tries the object's own class first and falls back to its direct superclass only; a field
		// present but holding null also triggers the fallback.
		Object field = getFieldValueWithSuperclassOption(parent, fieldName, false);
		if (field != null) {
			return field;
		} else {
			return getFieldValueWithSuperclassOption(parent, fieldName, true);
		}
	}

	private Object getFieldValueWithSuperclassOption(Object parent, String fieldName, boolean superclass) {
		Object value = null;
		try {
			Field field;
			if (superclass) {
				// Only one level up is searched, so a field declared two levels up is not found.
				field = parent.getClass().getSuperclass().getDeclaredField(fieldName);
			} else {
				field = parent.getClass().getDeclaredField(fieldName);
			}
			field.setAccessible(true);
			value = field.get(parent);
		} catch (NoSuchFieldException | IllegalAccessException | NullPointerException e) {
			//nothing to do
		}
		return value;
	}

	private void setFieldValue(Object parent, String fieldName, String value) {
		try {
			// A blank value is ignored, which keeps any current value; only fields declared on the
			// object's own class can be set.
			if (StringUtils.isNotBlank(value)) {
				Field field = parent.getClass().getDeclaredField(fieldName);
				field.setAccessible(true);
				// BigInteger fields are filled by parsing the text as a decimal number, for
				// example "42" becomes BigInteger 42; other fields get the string directly.
				if (field.getType().equals(BigInteger.class)) {
					field.set(parent, new BigInteger(value));
				} else {
					field.set(parent, value);
				}
			}

		} catch (NoSuchFieldException | IllegalAccessException | NullPointerException e) {
			// missing or inaccessible field is ignored
		}
	}

	@SuppressWarnings("unchecked")
	private void setFieldValue(Object response, String fieldName, List<Object> value) {
		try {
			// Unlike the string overload this has no blank check, so an empty list is stored too.
			Field field = response.getClass().getDeclaredField(fieldName);
			field.setAccessible(true);
			field.set(response, value);
		} catch (NoSuchFieldException | IllegalAccessException | NullPointerException e) {
			// missing or inaccessible field is ignored
		}
	}

	@SuppressWarnings("rawtypes")
	public Object createIdentifiant(Object objectParent, String value, String r) {
		// The identifier class is chosen by the parent's exact class name, so a subclass of a
		// listed type matches no branch.
		if (objectParent.getClass().getName().equals(CouvertureSEREQPSEINIT.class.getName())
				|| objectParent.getClass().getName().equals(PartenaireDeSanteSEREQPSEINIT.class.getName())
				|| objectParent.getClass().getName().equals(AssureSEREQPSEINIT.class.getName())
				|| objectParent.getClass().getName().equals(BeneficiaireSEREQPSEINIT.class.getName())) {
			IdentifiantSEREQPSEINIT identifiantSEREQPSEINIT = new IdentifiantSEREQPSEINIT();
			// r and value go through the string setter, so a blank value leaves that field unset
			// on the new identifier.
			setFieldValue(identifiantSEREQPSEINIT, "r", r);
			setFieldValue(identifiantSEREQPSEINIT, "value", value);
			return identifiantSEREQPSEINIT;
		} else if (objectParent.getClass().getName().equals(PartenaireDeSanteSEREQPSELSTPSSANSBROUILLON.class.getName())) {
			IdentifiantSEREQPSELSTPSSANSBROUILLON identifiantSEREQPSELSTPSSANSBROUILLON = new IdentifiantSEREQPSELSTPSSANSBROUILLON();
			setFieldValue(identifiantSEREQPSELSTPSSANSBROUILLON, "r", r);
			setFieldValue(identifiantSEREQPSELSTPSSANSBROUILLON, "value", value);
			return identifiantSEREQPSELSTPSSANSBROUILLON;
		} else if (objectParent.getClass().getName().equals(PartenaireDeSanteSEREQPSEDETAILMALADIE.class.getName())
				|| objectParent.getClass().getName().equals(BeneficiaireSEREQPSEDETAILMALADIE.class.getName())
				|| objectParent.getClass().getName().equals(AssureSEREQPSEDETAILMALADIE.class.getName())
				|| objectParent.getClass().getName().equals(CouvertureSEREQPSEDETAILMALADIE.class.getName())) {
			IdentifiantSEREQPSEDETAILMALADIE identifiantSEREQPSEDETAILMALADIE = new IdentifiantSEREQPSEDETAILMALADIE();
			setFieldValue(identifiantSEREQPSEDETAILMALADIE, "r", r);
			setFieldValue(identifiantSEREQPSEDETAILMALADIE, "value", value);
			return identifiantSEREQPSEDETAILMALADIE;
		}
		// Any other parent type gives null, which the request builders add to their lists as is.
		return null;
	}

}
