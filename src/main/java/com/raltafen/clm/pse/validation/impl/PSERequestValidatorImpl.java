package com.raltafen.clm.pse.validation.impl;

import com.raltafen.clm.pse.exception.PSEException;
import com.raltafen.clm.pse.model.Concertation;
import com.raltafen.clm.pse.model.DemandeRemuneration;
import com.raltafen.clm.pse.model.EtatPSE;
import com.raltafen.clm.pse.model.PathologieTransmission;
import com.raltafen.clm.pse.model.request.PSERetrievePsListOfPseRequest;
import com.raltafen.clm.pse.model.request.PSETransmissionRequest;
import com.raltafen.clm.pse.validation.PSERequestValidator;

import fr.cnamts.protocolesoinselectroniques.RestituerDonneesResponse;

import java.math.BigInteger;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.math.NumberUtils;

import siram.pse.PathologieSEREPPSEDETAILMALADIE;
import siram.pse.ProtocoleDeSoinsSEREPPSEDETAILMALADIE;
import siram.pse.QuestionSEREPPSEDETAILMALADIE;

/**
 * Validates PSE client parameters and requests, throwing a PSEException carrying a code at the
 * first rule that fails, so the order of checks decides which code the caller sees. Several checks
 * also write back: checkIdPraticien and fillIfMissingValue put entries into the parameters map, so
 * that map must be mutable, and request lists and pathologies may be rewritten.
 */
public class PSERequestValidatorImpl implements PSERequestValidator {

    /**
     * Check parameters for PSE client initialization.
     *
     * @param parameters : client's parameters
     * @throws PSEException : custom exception for PSE client
     */
    public void checkParametersInit(final Map<String, String> parameters) throws PSEException {
        // "pse.client.prefixUrl"
        if (isMissing(parameters.get("pse.client.prefixUrl"))) {
            // The order of these checks sets which code is reported when several keys are missing.
            throw new PSEException("PSE_CLIENT_000");
        }

        // "javax.net.ssl.trustStore"
        if (isMissing(parameters.get("javax.net.ssl.trustStore"))) {
            throw new PSEException("PSE_CLIENT_079");
        }

        // "javax.net.ssl.trustStorePassword"
        if (isMissing(parameters.get("javax.net.ssl.trustStorePassword"))) {
            throw new PSEException("PSE_CLIENT_080");
        }

        // "contexteLPS.lps.nom"
        if (isMissing(parameters.get("contexteLPS.lps.nom"))) {
            throw new PSEException("PSE_CLIENT_081");
        }

        // "contexteLPS.lps.version"
        if (isMissing(parameters.get("contexteLPS.lps.version"))) {
            throw new PSEException("PSE_CLIENT_082");
        }

        // "contexteLPS.lps.idam.value"
        if (isMissing(parameters.get("contexteLPS.lps.idam.value"))) {
            throw new PSEException("PSE_CLIENT_083");
        }

        // "contexteLPS.lps.id"
        if (isMissing(parameters.get("contexteLPS.lps.id"))) {
            throw new PSEException("PSE_CLIENT_084");
        }

        // "identifiant.facturation"
        if (isMissing(parameters.get("identifiant.facturation"))) {
            throw new PSEException("PSE_CLIENT_076");
        }

        // "resip.daemon.id"
        if (isMissing(parameters.get("resip.daemon.id"))) {
            throw new PSEException("PSE_CLIENT_077");
        }

        // "resip.server.url"
        if (isMissing(parameters.get("resip.server.url"))) {
            throw new PSEException("PSE_CLIENT_085");
        }

        // "cnam.client.ps"
        if (isMissing(parameters.get("cnam.client.ps"))) {
            throw new PSEException("PSE_CLIENT_074");
        }
    }

    /**
     * Check required parameters for "ListerBeneficiairesPS0001" service.
     *
     * @param parameters : client's parameters
     * @throws PSEException : custom exception for PSE client
     */
    public void checkParametersBeneficiariesList(final Map<String, String> parameters) throws PSEException {
        //1 - NIR assure
        checkNIRAssure(parameters);

        //2 - Cle NIR assure
        checkCleNIRAssure(parameters);

        //3 - BAM
        checkCouverture(parameters);
    }

    /**
     * Check required parameters for "RechercherBeneficiairePS0001" and "RechercherBeneficiaireAMOPS0001" service.
     *
     * @param parameters : client's parameters
     * @throws PSEException : custom exception for PSE client
     */
    public void checkParametersSearchBeneficiary(final Map<String, String> parameters) throws PSEException {
        //1 - NIR assure
        checkNIRAssure(parameters);

        //2 - Cle NIR assure
        checkCleNIRAssure(parameters);

        //3 - Date de naissance du bénéficiaire
        checkNaissanceBeneficiaire(parameters);

        //4 - BAM
        checkCouverture(parameters);
    }

    /**
     * Check required parameters for "InitialiserRessourcePS0" service.
     *
     * @param parameters : client's parameters
     * @throws PSEException : custom exception for PSE client
     */
    public void checkParametersInitPse(final Map<String, String> parameters) throws PSEException {
        //fill empty value if needed
        fillIfMissingValue(parameters, "beneficiaire.identite.nomDetaille.nomUsage", "beneficiaire.identite.nomDetaille.nomFamille");
        // Must run before the nomUsage checks: a blank usage name is replaced by the family name.
        // If both are blank, PSE_CLIENT_012 or PSE_CLIENT_006 follows.
        fillIfMissingValue(parameters, "assure.identite.nomDetaille.nomUsage", "assure.identite.nomDetaille.nomFamille");

        // information praticien
        //1 - Id pro
        checkIdPraticien(parameters);

        // nom et prénom praticien
        checkNomsPraticien(parameters);

        //2 - Email praticien
        checkEmailPraticien(parameters);

        //3 - Beneficiaire
        checkNIRBeneficiaire(parameters);
        //4 - Date de naissance du beneficiaire
        checkNaissanceBeneficiaire(parameters);
        //5 - Nom patronymique
        if (StringUtils.isNotBlank(parameters.get("beneficiaire.identite.nomDetaille.nomFamille")) && !hasValidMaxLength(parameters.get("beneficiaire.identite.nomDetaille.nomFamille"), 80)) {
            throw new PSEException("PSE_CLIENT_027");
        }
        //6 - Nom usuel
        if (isMissing(parameters.get("beneficiaire.identite.nomDetaille.nomUsage"))) {
            throw new PSEException("PSE_CLIENT_012");
        }
        //7 - Prénom
        if (isMissing(parameters.get("beneficiaire.identite.nomDetaille.prenom"))) {
            throw new PSEException("PSE_CLIENT_013");
        }

        // Safe to measure here because the missing check above already rejected null.
        if (!hasValidMaxLength(parameters.get("beneficiaire.identite.nomDetaille.nomUsage"), 80)) {
            throw new PSEException("PSE_CLIENT_028");
        }
        if (!hasValidMaxLength(parameters.get("beneficiaire.identite.nomDetaille.prenom"), 54)) {
            throw new PSEException("PSE_CLIENT_029");
        }

        //8 - NIR assure
        checkNIRAssure(parameters);
        //9 - Nom assuré
        if (StringUtils.isNotBlank(parameters.get("assure.identite.nomDetaille.nomFamille")) && !hasValidMaxLength(parameters.get("assure.identite.nomDetaille.nomFamille"), 80)) {
            throw new PSEException("PSE_CLIENT_023");
        }
        //10 - Nom usuel assuré
        if (isMissing(parameters.get("assure.identite.nomDetaille.nomUsage"))) {
            throw new PSEException("PSE_CLIENT_006");
        }
        //11 - Prénom assuré
        if (isMissing(parameters.get("assure.identite.nomDetaille.prenom"))) {
            throw new PSEException("PSE_CLIENT_007");
        }

        if (!hasValidMaxLength(parameters.get("assure.identite.nomDetaille.nomUsage"), 80)) {
            throw new PSEException("PSE_CLIENT_021");
        }
        if (!hasValidMaxLength(parameters.get("assure.identite.nomDetaille.prenom"), 54)) {
            throw new PSEException("PSE_CLIENT_022");
        }

        //12 - BAM
        checkCouverture(parameters);

    }

    /**
     * @param parameters : client's parameters
     * @param listingRequest : request parameter of PSERetrievePsListOfPse
     * @throws PSEException custom exception for PSE client
     */
    public void checkParametersRetrievePsListOfPse(final Map<String, String> parameters, final PSERetrievePsListOfPseRequest listingRequest)
            throws PSEException {
        // States validation
        if (CollectionUtils.isNotEmpty(listingRequest.getEtatsPSE())) {

            // Get Collection of available PSE state values
            List<String> etatPSEList = Stream.of(EtatPSE.values())
                    .map(Enum::toString)
                    .collect(Collectors.toList());

            // filter and clean empty states
            final List<String> filteredEtatsPSE = listingRequest.getEtatsPSE().stream().filter(StringUtils::isNotBlank).collect(Collectors.toList());

            // check states against available states
            for (String etat : filteredEtatsPSE) {
                // Names are compared with the enum constants' toString values and the comparison
                // is case sensitive. An unknown name is passed into the exception.
                if (!etatPSEList.contains(etat)) {
                    throw new PSEException("PSE_CLIENT_004", etat);
                }
            }
            // Blank states are dropped and the filtered list is written back into the request, so
            // later code never sees blank entries.
            listingRequest.setEtatsPSE(filteredEtatsPSE);
        }

        //Regime exoneration validation
        if (CollectionUtils.isNotEmpty(listingRequest.getRegimes())) {
            final List<String> filteredRegimes = listingRequest.getRegimes().stream().filter(StringUtils::isNotBlank).collect(Collectors.toList());
            // Blank regimes are removed and the filtered list is written back; regime values are
            // not checked against any list.
            listingRequest.setRegimes(filteredRegimes);
        }

        if (StringUtils.isNotBlank(listingRequest.getDateDebut())) {
            // Dates are optional here; when given, only the YYYY-MM-DD shape is checked.
            if (!isValidDate(listingRequest.getDateDebut())) {
                throw new PSEException("PSE_CLIENT_042");
            }
        }

        if (StringUtils.isNotBlank(listingRequest.getDateFin())) {
            if (!isValidDate(listingRequest.getDateFin())) {
                throw new PSEException("PSE_CLIENT_043");
            }
        }

        if (StringUtils.isNotBlank(listingRequest.getNIR())) {
            // Only the length is checked (13 characters); the content is not checked.
            if (!hasValidStaticLength(listingRequest.getNIR(), 13)) {
                throw new PSEException("PSE_CLIENT_044");
            }
        }

        //1 - Id pro
        checkIdPraticien(parameters);
    }

    /**
     * Check required parameters for "RecupererPSE" service.
     *
     * @param parameters : client's parameters
     * @throws PSEException : custom exception for PSE client
     */
    public void checkParametersRetrieveAPse(final Map<String, String> parameters) throws PSEException {
        //1 - Id pse
        if (isMissing(parameters.get("pse.identifiant"))) {
            throw new PSEException("PSE_CLIENT_018");
        }

        // NumberUtils.isNumber also accepts forms such as "1.5" or "0x1F", so this check alone
        // does not guarantee digits only.
        if (!isValidNumber(parameters.get("pse.identifiant"))) {
            throw new PSEException("PSE_CLIENT_045");
        }

        // At most 9 characters, e.g. "123456789". Failing this check and the one above both give
        // PSE_CLIENT_045.
        if (!hasValidMaxLength(parameters.get("pse.identifiant"), 9)) {
            throw new PSEException("PSE_CLIENT_045");
        }

        //1 - Id pro
        checkIdPraticien(parameters);

        // nom et prénom praticien
        checkNomsPraticien(parameters);

        //2 - Date de naissance beneficiaire
        checkNaissanceBeneficiaire(parameters);

        //3 - Nir Beneficiaire
        checkNIRBeneficiaire(parameters);

        //4 - Nir Assure
        checkNIRAssure(parameters);

        //5 - BAM
        checkCouverture(parameters);
    }

    /**
     * Check required parameters for "RestituerDonnees" service.
     *
     * @param transmissionRequest : client's parameters
     * @throws PSEException : custom exception for PSE client
     */
    public void checkPseIdForPseTransmission(final PSETransmissionRequest transmissionRequest) throws PSEException {
        //1 - Id pse
        if (isMissing(transmissionRequest.getIdentifiantPSE())) {
            throw new PSEException("PSE_CLIENT_018");
        }
        // Only presence and length (at most 9 characters) are checked for this identifiant.
        if (!hasValidMaxLength(transmissionRequest.getIdentifiantPSE(), 9)) {
            throw new PSEException("PSE_CLIENT_045");
        }
    }

    /**
     * Check required parameters for "TransmettrePSE" service.
     *
     * @param transmissionRequest : client's parameters
     * @param restituerDonneesResponse : response for "RestituerDonnees" service
     * @param parameters : client's parameters
     * @throws PSEException : custom exception for PSE client
     */
    public void checkParametersPseTransmission(
            final PSETransmissionRequest transmissionRequest,
            final RestituerDonneesResponse restituerDonneesResponse,
            final Map<String, String> parameters)
            throws PSEException {

        //0 - Version référentiel PSE
        if (isMissing(parameters.get("pse.referentiel.version"))) {
            // Checked before the PSE response, so a missing reference version is reported even
            // when the response is null.
            throw new PSEException("PSE_CLIENT_090");
        }

        //1 - Email facultatif
        checkEmailPraticien(parameters);

        //2 - check si la réponse n'est pas nulle
        if (restituerDonneesResponse != null
                && restituerDonneesResponse.getResponse() != null
                && restituerDonneesResponse.getResponse().getPSE() != null) {

            final ProtocoleDeSoinsSEREPPSEDETAILMALADIE pse = restituerDonneesResponse.getResponse().getPSE();

            //3 - check état IN, AF ou AC du PSE
            if (pse.getInfosPSE() != null && (pse.getInfosPSE().getEtat().equals(EtatPSE.IN.name())
                    || pse.getInfosPSE().getEtat().equals(EtatPSE.AF.name())
                    || pse.getInfosPSE().getEtat().equals(EtatPSE.AC.name()))) {
                //4 - check que l'objet n'est pas vide
                if (isEmptyConcertation(transmissionRequest)
                        && isEmptyFinalisation(transmissionRequest)
                        && isEmptyRemuneration(transmissionRequest)
                        && CollectionUtils.isEmpty(transmissionRequest.getPathologies())) {
                    throw new PSEException("PSE_CLIENT_048");
                }

                //si etat initialisé
                if (pse.getInfosPSE().getEtat().equals(EtatPSE.IN.name())) {
                    checkEtatInitialise(transmissionRequest);
                } else if (pse.getInfosPSE().getEtat().equals(EtatPSE.AC.name())) {
                    // sinon si etat en concertation
                    checkEtatConcertation(pse, transmissionRequest);
                } else if (pse.getInfosPSE().getEtat().equals(EtatPSE.AF.name())) {
                    // sinon si etat en finalisation
                    checkEtatFinalisation(transmissionRequest);
                }
            } else {
                throw new PSEException("PSE_CLIENT_047");
            }
        } else {
            throw new PSEException("PSE_CLIENT_046");
        }
    }

    /**
     * Check required parameters for a valid cerfa generation.
     *
     * @param restituerDonneesResponse : response for "RestituerDonnees" service
     * @throws PSEException : custom exception for PSE client
     */
    public void checkParametersCerfa(final RestituerDonneesResponse restituerDonneesResponse)
            throws PSEException {

        //1 - check si la réponse n'est pas nulle
        if (restituerDonneesResponse != null
                && restituerDonneesResponse.getResponse() != null
                && restituerDonneesResponse.getResponse().getPSE() != null) {

            // A cerfa can be produced only for a PSE in state FI or AR.
            final ProtocoleDeSoinsSEREPPSEDETAILMALADIE pse = restituerDonneesResponse.getResponse().getPSE();
            final String etat = pse.getInfosPSE() != null ? pse.getInfosPSE().getEtat() : null;
            //2 - check état FI ou AR du PSE
            if (!EtatPSE.FI.name().equals(etat) && !EtatPSE.AR.name().equals(etat)) {
                throw new PSEException("PSE_CLIENT_088");
            }

        } else {
            throw new PSEException("PSE_CLIENT_046");
        }
    }

    /**
     * Check required parameters of a pse according to its pathologies.
     * 1- pathologie : max. 5 pathologies, type obligatoire pour chaque PSE (D, A, M),
     * <p>
     * -If D : type_declaration obligatoire (AR)
     * -If A : type_declaration vide
     * -If M : type_declaration vide
     * <p>
     * Libellé de pathologie obligatoire für chaque PSE
     * Date debut de pathologie obiligatoire für chaque PSE
     * <p>
     * - CIM : obligatoire si Diagnos ou Affection
     * - ALD : obligatoire si Diagnos ou Affection
     * <p>
     * conformiteHAS : obligatoire si Diagnos, valeur O si renseigné
     * <p>
     * Libelle Critere obligatoire sauf si type_declaration = A
     * <p>
     * Errors generated in case of conflict
     *
     * @param pathologies : PathologieTransmission object list from request parameter of TransmettrePSE
     * @throws PSEException : custom exception for PSE client
     */
    private void checkPathologies(final List<PathologieTransmission> pathologies)
            throws PSEException {
        for (final PathologieTransmission pathologie : pathologies) {
            // matches() needs the whole string to match, so only the single letters "D", "A" or
            // "M" pass; "DA" or "d" are rejected with PSE_CLIENT_059.
            if (!isMissing(pathologie.getTypePathologie()) && pathologie.getTypePathologie().matches("[DAM]")) {
                if (pathologie.getTypePathologie().equals("D")) {
                    if (isMissing(pathologie.getTypeDeclaration()) || !pathologie.getTypeDeclaration().matches("[AR]")) {
                        throw new PSEException("PSE_CLIENT_060");
                    }
                } else if (pathologie.getTypePathologie().matches("[AM]") && !isMissing(pathologie.getTypeDeclaration())) {
                    // For A and M the declaration type is cleared on the caller's object. Because
                    // of that, the libelleCritere rule below always applies to A and M
                    // pathologies.
                    pathologie.setTypeDeclaration(null);
                }
            } else {
                throw new PSEException("PSE_CLIENT_059");
            }
            if (isMissing(pathologie.getLibelle())) {
                throw new PSEException("PSE_CLIENT_061");
            }
            if (isMissing(pathologie.getDateDebut())) {
                throw new PSEException("PSE_CLIENT_062");
            }

            if (!isValidDate(pathologie.getDateDebut())) {
                throw new PSEException("PSE_CLIENT_072");
            }

            // conformiteHAS is required for D. When given, it must be "O" for every type, so an A
            // pathology with "N" fails with PSE_CLIENT_091.
            if (pathologie.getTypePathologie().equals("D") && isMissing(pathologie.getConformiteHAS())) {
                throw new PSEException("PSE_CLIENT_063");
            } else if (!isMissing(pathologie.getConformiteHAS()) && !pathologie.getConformiteHAS().equals("O")) {
                throw new PSEException("PSE_CLIENT_091");
            }
            // Only a declaration type of exactly "A" (possible only for D pathologies) exempts a
            // pathology from needing libelleCritere.
            if ((isMissing(pathologie.getTypeDeclaration()) || !pathologie.getTypeDeclaration().equals("A"))
                    && isMissing(pathologie.getLibelleCritere())) {
                throw new PSEException("PSE_CLIENT_064");
            }
            if (!isMissing(pathologie.getLibelleCritere()) && !hasValidMaxLength(pathologie.getLibelleCritere(), 500)) {
                throw new PSEException("PSE_CLIENT_073");
            }
            // M pathologies skip the CIM and ALD checks; D and A need both objects, each with a
            // label and a code.
            if (!pathologie.getTypePathologie().equals("M")) {
                if (pathologie.getCim() == null) {
                    throw new PSEException("PSE_CLIENT_065");
                }
                if (isMissing(pathologie.getCim().getLibelle())) {
                    throw new PSEException("PSE_CLIENT_067");
                }
                if (isMissing(pathologie.getCim().getCode())) {
                    throw new PSEException("PSE_CLIENT_066");
                }
                if (pathologie.getAld() == null) {
                    throw new PSEException("PSE_CLIENT_068");
                }
                if (isMissing(pathologie.getAld().getLibelle())) {
                    throw new PSEException("PSE_CLIENT_069");
                }
                if (isMissing(pathologie.getAld().getCode())) {
                    throw new PSEException("PSE_CLIENT_070");
                }
            }
        }
        // The count limit is checked after the per-item loop, so with six pathologies an invalid
        // item is reported before PSE_CLIENT_052.
        if (pathologies.size() > 5) {
            throw new PSEException("PSE_CLIENT_052");
        }
    }

    /**
     * Check required parameters of a pse if the state is initilized.
     *
     * @param transmissionRequest request parameter of TransmettrePSE
     * @throws PSEException : custom exception for PSE client
     */
    private void checkEtatInitialise(final PSETransmissionRequest transmissionRequest) throws PSEException {
        //consentement obligatoire
        if (isMissing(transmissionRequest.getConsentementPatient())) {
            throw new PSEException("PSE_CLIENT_049");
        } else {
            //check consentement = O
            if (!transmissionRequest.getConsentementPatient().equals("O")) {
                throw new PSEException("PSE_CLIENT_050");
            }
        }
        //demande remuneration facultative
        if (transmissionRequest.getRemuneration() != null && !isMissing(transmissionRequest.getRemuneration().getInformation())) {
            checkDemandeRemuneration(transmissionRequest.getRemuneration());
        }
        //au moins une pathologie
        if (CollectionUtils.isEmpty(transmissionRequest.getPathologies())) {
            throw new PSEException("PSE_CLIENT_051");
        } else {
            //check pathologie if needed
            checkPathologies(transmissionRequest.getPathologies());

            for (final PathologieTransmission pathologie : transmissionRequest.getPathologies()) {
                //aucun identifiant de pathologie à l'initialisation
                if (pathologie.getIdentifiant() != null) {
                    throw new PSEException("PSE_CLIENT_087", pathologie.getIdentifiant());
                }
            }
        }
    }

    /**
     * Check required parameters of a pse if the state is in concertation.
     *
     * @param pse ProtocoleDeSoinsSEREPPSEDETAILMALADIE object from response parameter of RestituerDonnees
     * @param transmissionRequest request parameter of TransmettrePSE
     * @throws PSEException : custom exception for PSE client
     */
    private void checkEtatConcertation(
            final ProtocoleDeSoinsSEREPPSEDETAILMALADIE pse,
            final PSETransmissionRequest transmissionRequest) throws PSEException {
        if (transmissionRequest.getRemuneration() != null && !isMissing(transmissionRequest.getRemuneration().getInformation())) {
            //si demande remuneration facultative
            checkDemandeRemuneration(transmissionRequest.getRemuneration());
        }

        //réponse à la question de concertation obligatoire
        checkQuestions(pse, transmissionRequest);

        if (CollectionUtils.isNotEmpty(transmissionRequest.getPathologies())) {
            // check pathologies if exists
            checkPathologies(transmissionRequest.getPathologies());
            //comparer les id des pathologies dans la base avec les id mis à jour
            for (final PathologieTransmission pathologieTransmission : transmissionRequest.getPathologies()) {
                boolean check = false;
                for (final PathologieSEREPPSEDETAILMALADIE pathologieSEREPPSEDETAILMALADIE : pse.getInfosMedicales().getPathologie()) {
                    // A null identifiant marks a new pathology and is accepted. A non-null one
                    // must be made of digits and equal the id of a stored pathology.
                    if (pathologieTransmission.getIdentifiant() == null
                            || (NumberUtils.isDigits(pathologieTransmission.getIdentifiant())
                            && new BigInteger(pathologieTransmission.getIdentifiant()).equals(pathologieSEREPPSEDETAILMALADIE.getId()))) {
                        check = true;
                        break;
                    }
                }
                if (!check) {
                    throw new PSEException("PSE_CLIENT_087", pathologieTransmission.getIdentifiant());
                }
            }
        }
    }

    /**
     * Check required parameters of a pse if the state is in finalisation.
     *
     * @param transmissionRequest : request parameter of TransmettrePSE
     * @throws PSEException : custom exception for PSE client
     */
    private void checkEtatFinalisation(final PSETransmissionRequest transmissionRequest) throws PSEException {
        // Finalisation needs non-blank infosMedicales of at most 500 characters; a null
        // finalisation and a blank text both give PSE_CLIENT_053.
        if (transmissionRequest.getFinalisation() != null && !isMissing(transmissionRequest.getFinalisation().getInfosMedicales())) {
            if (!hasValidMaxLength(transmissionRequest.getFinalisation().getInfosMedicales(), 500)) {
                throw new PSEException("PSE_CLIENT_054");
            }
        } else {
            throw new PSEException("PSE_CLIENT_053");
        }
    }

    /**
     * Check questions of concertation, if they could be answered.
     *
     * @param pse ProtocoleDeSoinsSEREPPSEDETAILMALADIE object from response parameter of RestituerDonnees
     * @param transmissionRequest request parameter of TransmettrePSE
     * @throws PSEException : custom exception for PSE client
     */
    private void checkQuestions(
            final ProtocoleDeSoinsSEREPPSEDETAILMALADIE pse,
            final PSETransmissionRequest transmissionRequest) throws PSEException {
        final Concertation concertation = transmissionRequest.getConcertation();
        //identifiant de question et réponse obligatoires
        if (concertation == null || isMissing(concertation.getIdentifiantQuestion()) || isMissing(concertation.getReponse())) {
            throw new PSEException("PSE_CLIENT_055");
        } else {
            //check question exists
            final List<QuestionSEREPPSEDETAILMALADIE> currentQuestion = pse.getQuestion().stream()
                    .filter(question -> NumberUtils.isDigits(transmissionRequest.getConcertation().getIdentifiantQuestion())
                            && question.getId().equals(new BigInteger(transmissionRequest.getConcertation().getIdentifiantQuestion())))
                    .collect(Collectors.toList());

            if (CollectionUtils.isEmpty(currentQuestion)) {
                throw new PSEException("PSE_CLIENT_056");
            }
        }
    }

    /**
     * Check required parameters of remuneration request.
     *
     * @param demandeRemuneration : DemandeRemuneration object from request parameter of TransmettrePSE
     * @throws PSEException : custom exception for PSE client
     */
    private void checkDemandeRemuneration(final DemandeRemuneration demandeRemuneration) throws PSEException {
        // information must be non-null here, and only "O" or "N" pass.
        if (!demandeRemuneration.getInformation().equals("O") && !demandeRemuneration.getInformation().equals("N")) {
            throw new PSEException("PSE_CLIENT_057");
        }
        // The IBAN is optional and capped at 34 characters.
        if (!isMissing(demandeRemuneration.getIban()) && !hasValidMaxLength(demandeRemuneration.getIban(), 34)) {
            throw new PSEException("PSE_CLIENT_058");
        }
    }

    /**
     * Check "cle NIR Assure" parameter.
     *
     * @param parameters : client's parameters
     * @throws PSEException : custom exception for PSE client
     */
    private static void checkCleNIRAssure(final Map<String, String> parameters) throws PSEException {
        if (isMissing(parameters.get("contratAMO.matriculeAssure.cle"))) {
            throw new PSEException("PSE_CLIENT_019");
        }

        // The key must be exactly 2 characters.
        if (!hasValidStaticLength(parameters.get("contratAMO.matriculeAssure.cle"), 2)) {
            throw new PSEException("PSE_CLIENT_040");
        }
    }

    /**
     * Check "NIR assure" parameter.
     *
     * @param parameters : client's parameters
     * @throws PSEException : custom exception for PSE client
     */
    private static void checkNIRAssure(final Map<String, String> parameters) throws PSEException {
        if (isMissing(parameters.get("contratAMO.matriculeAssure.value"))) {
            throw new PSEException("PSE_CLIENT_005");
        }

        // The insured NIR must be exactly 13 characters.
        if (!hasValidStaticLength(parameters.get("contratAMO.matriculeAssure.value"), 13)) {
            throw new PSEException("PSE_CLIENT_020");
        }
    }

    /**
     * Check "naissance" parameter of a beneficiary.
     *
     * @param parameters : client's parameters
     * @throws PSEException : custom exception for PSE client
     */
    private static void checkNaissanceBeneficiaire(final Map<String, String> parameters) throws PSEException {
        if (isMissing(parameters.get("beneficiaire.identite.dateNaissance.value"))) {
            throw new PSEException("PSE_CLIENT_010");
        }

        // The rank is required, with at most 9 characters.
        if (isMissing(parameters.get("beneficiaire.identite.dateNaissance.rang"))) {
            throw new PSEException("PSE_CLIENT_011");
        }

        if (!hasValidMaxLength(parameters.get("beneficiaire.identite.dateNaissance.rang"), 9)) {
            throw new PSEException("PSE_CLIENT_026");
        }

        // The date shape is checked last, after the rank rules.
        if (!isValidDate(parameters.get("beneficiaire.identite.dateNaissance.value"))) {
            throw new PSEException("PSE_CLIENT_025");
        }
    }

    /**
     * Check "NIR certifie" parameter of a beneficiary.
     *
     * @param parameters : client's parameters
     * @throws PSEException : custom exception for PSE client
     */
    private static void checkNIRBeneficiaire(final Map<String, String> parameters) throws PSEException {
        // The certified NIR is optional; when present it must be exactly 13 characters.
        if (StringUtils.isNotBlank(parameters.get("beneficiaire.identite.NIRcertifie.value"))
                && !hasValidStaticLength(parameters.get("beneficiaire.identite.NIRcertifie.value"), 13)) {
            throw new PSEException("PSE_CLIENT_024");
        }
    }

    /**
     * Check id'Pro.
     *
     * @param parameters : client's parameters
     * @throws PSEException : custom exception for PSE client
     */
    private static void checkIdPraticien(final Map<String, String> parameters) throws PSEException {
        if (isMissing(parameters.get("cnam.client.ps"))) {
            throw new PSEException("PSE_CLIENT_008");
        }

        if (isMissing(parameters.get("identifiant.facturation"))) {
            throw new PSEException("PSE_CLIENT_009");
        }

        // Prefix "8" or "6": rpps becomes the 11 characters after the leading digit, e.g.
        // "812345678901" gives "12345678901". A shorter value gives a shorter rpps, refused below.
        if (parameters.get("cnam.client.ps").startsWith("8") || parameters.get("cnam.client.ps").startsWith("6")) {
            parameters.put("pse.praticien.rpps", StringUtils.substring(parameters.get("cnam.client.ps"), 1, 12));
        }

        // Prefix "0": both rpps and adeli are set from the 9 characters after the leading digit,
        // e.g. "0123456789" gives "123456789".
        if (parameters.get("cnam.client.ps").startsWith("0")) {
            parameters.put("pse.praticien.rpps", StringUtils.substring(parameters.get("cnam.client.ps"), 1, 10));
            parameters.put("pse.praticien.adeli", StringUtils.substring(parameters.get("cnam.client.ps"), 1, 10));
        }

        // pse.praticien.rpps is set by a prefix branch above or supplied by the caller; a missing
        // one is refused like a wrong-length one.
        if (isMissing(parameters.get("pse.praticien.rpps")) || !hasValidStaticLength(parameters.get("pse.praticien.rpps"), 11)) {
            throw new PSEException("PSE_CLIENT_033");
        }

        if (!hasValidStaticLength(parameters.get("identifiant.facturation"), 9)) {
            throw new PSEException("PSE_CLIENT_034");
        }

        // adeli is optional, but when present it must be exactly 9 characters.
        if (StringUtils.isNotBlank(parameters.get("pse.praticien.adeli")) && !hasValidStaticLength(parameters.get("pse.praticien.adeli"), 9)) {
            throw new PSEException("PSE_CLIENT_035");
        }

    }

    /**
     * Check Nom Patronymique and Prénom Usuel.
     *
     * @param parameters : client's parameters
     * @throws PSEException : custom exception for PSE client
     */
    private static void checkNomsPraticien(final Map<String, String> parameters) throws PSEException {

        if (isMissing(parameters.get("porteur.nomPatronymique"))) {
            throw new PSEException("PSE_CLIENT_093");
        }

        if (isMissing(parameters.get("porteur.prenomUsuel"))) {
            throw new PSEException("PSE_CLIENT_094");
        }

        // The family name is limited to 80 characters and the usual first name to 54, the same
        // limits as the beneficiary and insured names.
        if (!hasValidMaxLength(parameters.get("porteur.nomPatronymique"), 80)) {
            throw new PSEException("PSE_CLIENT_036");
        }

        if (!hasValidMaxLength(parameters.get("porteur.prenomUsuel"), 54)) {
            throw new PSEException("PSE_CLIENT_037");
        }
    }

    /**
     * Check pse.praticien.email.
     *
     * @param parameters : client's parameters
     * @throws PSEException : custom exception for PSE client
     */
    private static void checkEmailPraticien(final Map<String, String> parameters) throws PSEException {
        if (StringUtils.isNotBlank(parameters.get("pse.praticien.email"))) {
            // The format is checked before the length, so an overlong malformed address reports
            // PSE_CLIENT_038.
            if (!isValidEmail(parameters.get("pse.praticien.email"))) {
                throw new PSEException("PSE_CLIENT_038");
            }
            if (!hasValidMaxLength(parameters.get("pse.praticien.email"), 50)) {
                throw new PSEException("PSE_CLIENT_039");
            }
        }
    }

    /**
     * Check parameters of BAM (banc assuré mutualisé) if its values are valid.
     *
     * @param parameters : client's parameters
     * @throws PSEException : custom exception for PSE client
     */
    private static void checkCouverture(final Map<String, String> parameters) throws PSEException {
        // All presence checks run before the length checks, so a missing grandRegime is reported
        // before a wrong-length organisme.
        if (isMissing(parameters.get("contexteBAM.couverture.organisme"))) {
            throw new PSEException("PSE_CLIENT_016");
        }
        if (isMissing(parameters.get("contexteBAM.couverture.codeCentre"))) {
            throw new PSEException("PSE_CLIENT_017");
        }
        if (isMissing(parameters.get("contexteBAM.couverture.grandRegime"))) {
            throw new PSEException("PSE_CLIENT_014");
        }

        // Exact lengths: organisme 3, codeCentre 4, grandRegime 2.
        if (!hasValidStaticLength(parameters.get("contexteBAM.couverture.organisme"), 3)) {
            throw new PSEException("PSE_CLIENT_031");
        }

        if (!hasValidStaticLength(parameters.get("contexteBAM.couverture.codeCentre"), 4)) {
            throw new PSEException("PSE_CLIENT_032");
        }

        if (!hasValidStaticLength(parameters.get("contexteBAM.couverture.grandRegime"), 2)) {
            throw new PSEException("PSE_CLIENT_030");
        }

    }

    /**
     * Has missing value.
     *
     * @param value : client parameter's value
     */
    private static Boolean isMissing(final String value) {
        return StringUtils.isBlank(value);
    }

    /**
     * Has Valid Number Format.
     *
     * @param value : client parameter's value
     */
    private static boolean isValidNumber(final String value) {
        return NumberUtils.isNumber(value);
    }

    /**
     * Is Valid Email Format.
     *
     * @param value : client parameter's value
     */
    private static boolean isValidEmail(final String value) {
        final String EMAIL_REGEX = "^[\\w-_\\.+]*[\\w-_\\.]\\@([\\w-]+\\.)+[\\w]+[\\w]$";
        return value.matches(EMAIL_REGEX);
    }

    /**
     * Is Valid Date Format.
     *
     * @param value : client parameter's value
     */
    private static boolean isValidDate(final String value) {
        // Only the shape is checked, not calendar validity: "2020-13-45" matches.
        final String DATE_REGEX = "^\\d{4}-\\d{2}-\\d{2}$";
        return value.matches(DATE_REGEX);
    }

    /**
     * Has Valid Static Length.
     *
     * @param parameter : client parameter's value to check
     * @param length    : expected length of string value
     */
    private static Boolean hasValidStaticLength(final String parameter, final Integer length) {
        // Throws NullPointerException on null, so callers check presence first. The comparison
        // unboxes the Integer.
        return parameter.length() == length;
    }

    /**
     * Has Valid Max Length.
     *
     * @param parameter : client parameter's value to check
     * @param length    : expected max length of string value
     */
    private static Boolean hasValidMaxLength(final String parameter, final Integer length) {
        // Counts UTF-16 chars, so a character outside the BMP counts as two. Throws
        // NullPointerException on null.
        return parameter.length() <= length;
    }

    /*
     * fill target parameter value with value from source parameter if its value is missing
     */
    private static void fillIfMissingValue(final Map<String, String> parameters, final String target, final String source) {
        if (StringUtils.isBlank(parameters.get(target))) {
            // The copy can itself be null when the source key is absent, and the usage-name check
            // then rejects it.
            parameters.put(target, parameters.get(source));
        }
    }

    /*
     * check if concertation is empty
     */
    private static Boolean isEmptyConcertation(final PSETransmissionRequest transmissionRequest) {
        // Concertation counts as empty only when both question id and answer are blank; one of the
        // two alone makes it non-empty.
        return transmissionRequest.getConcertation() == null
                || (isMissing(transmissionRequest.getConcertation().getIdentifiantQuestion())
                && isMissing(transmissionRequest.getConcertation().getReponse()));
    }

    /*
     * check finalisation object from TransmettrePseRequest is empty
     */
    private static Boolean isEmptyFinalisation(final PSETransmissionRequest transmissionRequest) {
        return transmissionRequest.getFinalisation() == null
                || isMissing(transmissionRequest.getFinalisation().getInfosMedicales());
    }

    /*
     * check Remuneration object from TransmettrePseRequest is empty
     */
    private static Boolean isEmptyRemuneration(final PSETransmissionRequest transmissionRequest) {
        // Remuneration counts as empty only when both IBAN and information are blank.
        return transmissionRequest.getRemuneration() == null
                || (isMissing(transmissionRequest.getRemuneration().getIban())
                && isMissing(transmissionRequest.getRemuneration().getInformation()));
    }

}
