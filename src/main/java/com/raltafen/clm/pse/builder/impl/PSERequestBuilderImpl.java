/*
 * Builds the outgoing request objects for the beneficiary lookups and for the PSE operations
 * (initialise, list by practitioner, retrieve one, transmit), reading most values from a flat map
 * of dotted string keys such as "contratAMO.matriculeAssure.value". The simpler builders create an
 * empty object skeleton through the ObjectFactory classes and let the shared PSEObjectFactory fill
 * practitioner, patient and parameter entries. The transmission path deep-copies a previously
 * fetched protocol of the SEREP types into the matching SEREQ request types, level by level.
 * Depending on the protocol state, it then hands the copy to one of three helpers that apply the
 * caller's changes, strip sections that must not be resent and append "Action" parameters.
 * Pathology identifiers are strings on the caller's side and BigInteger on the protocol side, so
 * several steps parse them, and some steps write generated ids back into the caller's objects.
 */
package com.raltafen.clm.pse.builder.impl;

import com.raltafen.clm.pse.PSEUtils;
import com.raltafen.clm.pse.builder.PSERequestBuilder;
import com.raltafen.clm.pse.factory.impl.PSEObjectFactory;
import com.raltafen.clm.pse.model.EtatPSE;
import com.raltafen.clm.pse.model.Pathologie;
import com.raltafen.clm.pse.model.PathologieTransmission;
import com.raltafen.clm.pse.model.request.PSERetrievePsListOfPseRequest;
import com.raltafen.clm.pse.model.request.PSETransmissionRequest;

import fr.cnamts.protocolesoinselectroniques.InitialiserRequest;
import fr.cnamts.protocolesoinselectroniques.ListerPseParPsLPSRequest;
import fr.cnamts.protocolesoinselectroniques.RestituerDonneesRequest;
import fr.cnamts.protocolesoinselectroniques.TransmettreRequest;

import ir.expolps_reqinfobenef.ExpoLpsTranspReqInfoBenefEXPOLPSTRANSPREQINFOBENEF;
import ir.expolps_reqinfobenefnirod.ExpoLpsTranspReqInfoBenefNIRODEXPOLPSTRANSPREQINFOBENEFNIROD;
import ir.expolps_reqinfobenefnirod.ObjectFactory;

import java.math.BigInteger;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.xml.datatype.DatatypeConfigurationException;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.BeanUtils;

import siram.pse.ALDSEREQPSETRANSMETTRE;
import siram.pse.AssureSEREQPSEDETAILMALADIE;
import siram.pse.AssureSEREQPSEINIT;
import siram.pse.AssureSEREQPSETRANSMETTRE;
import siram.pse.BeneficiaireSEREQPSEDETAILMALADIE;
import siram.pse.BeneficiaireSEREQPSEINIT;
import siram.pse.BeneficiaireSEREQPSETRANSMETTRE;
import siram.pse.CIMSEREQPSETRANSMETTRE;
import siram.pse.CoordonneesBancairesSEREQPSETRANSMETTRE;
import siram.pse.CouvertureSEREQPSEDETAILMALADIE;
import siram.pse.CouvertureSEREQPSEINIT;
import siram.pse.CouvertureSEREQPSETRANSMETTRE;
import siram.pse.CritereSEREPPSEDETAILMALADIE;
import siram.pse.CritereSEREQPSETRANSMETTRE;
import siram.pse.DemandeRemunerationSEREQPSETRANSMETTRE;
import siram.pse.GuideHASSEREQPSETRANSMETTRE;
import siram.pse.IdentifiantSEREPPSEDETAILMALADIE;
import siram.pse.IdentifiantSEREQPSETRANSMETTRE;
import siram.pse.InfosMaladieVoletPatientSEREQPSETRANSMETTRE;
import siram.pse.InfosMedicalesSEREQPSETRANSMETTRE;
import siram.pse.InfosPSESEREQPSETRANSMETTRE;
import siram.pse.ListeHASSEREQPSETRANSMETTRE;
import siram.pse.MaladieSEREQPSETRANSMETTRE;
import siram.pse.PartenaireDeSanteSEREQPSEDETAILMALADIE;
import siram.pse.PartenaireDeSanteSEREQPSEINIT;
import siram.pse.PartenaireDeSanteSEREQPSELSTPSSANSBROUILLON;
import siram.pse.PartenaireDeSanteSEREQPSETRANSMETTRE;
import siram.pse.PathologieSEREPPSEDETAILMALADIE;
import siram.pse.PathologieSEREQPSETRANSMETTRE;
import siram.pse.PatientSEREQPSEDETAILMALADIE;
import siram.pse.PatientSEREQPSEINIT;
import siram.pse.PatientSEREQPSETRANSMETTRE;
import siram.pse.PriseEnChargeSEREQPSETRANSMETTRE;
import siram.pse.ProtocoleDeSoinsSEREPPSEDETAILMALADIE;
import siram.pse.ProtocoleDeSoinsSEREQPSEDETAILMALADIE;
import siram.pse.ProtocoleDeSoinsSEREQPSEINIT;
import siram.pse.ProtocoleDeSoinsSEREQPSELSTPSSANSBROUILLON;
import siram.pse.ProtocoleDeSoinsSEREQPSETRANSMETTRE;
import siram.pse.QuestionSEREPPSEDETAILMALADIE;
import siram.pse.QuestionSEREQPSETRANSMETTRE;
import siram.pse.ReponseSEREQPSETRANSMETTRE;

/**
 * Apart from pseObjectFactory the builder keeps no fields, and every method creates its own
 * factories and request objects. The transmission path does write generated pathology ids back
 * into the caller's PSETransmissionRequest.
 */
public class PSERequestBuilderImpl implements PSERequestBuilder {

  /**
   * Qualifier names passed as the first argument of createParametreCode or createParametreDate
   * when filter and action parameters are added. Regime, Caisse and Centre also serve as the
   * identifier kinds kept for the gestionnaire during transmission.
   */
  private static final String PARAMETRE_Q_NOM = "Nom";

  private static final String PARAMETRE_Q_DATE_DEBUT = "DateDebut";
  private static final String PARAMETRE_Q_DATE_FIN = "DateFin";

  private static final String PARAMETRE_Q_NIR = "NIR";

  private static final String PARAMETRE_Q_REGIME = "Regime";
  private static final String PARAMETRE_Q_CAISSE = "Caisse";
  private static final String PARAMETRE_Q_CENTRE = "Centre";

  private static final String PARAMETRE_Q_ETAT_PSE = "Etat PSE";

  private static final String PARAMETRE_Q_CONCERTATION = "Concertation";

  private static final String PARAMETRE_Q_INFOS_MEDICALES = "InfoMedicales";

  private static final String PARAMETRE_Q_REMUNERATION = "Remuneration";

  private static final String PARAMETRE_Q_VOLET_3 = "Volet3";

  /**
   * Every action parameter uses this qualifier, with Remuneration, InfoMedicales, Concertation or
   * Volet3 as value, one entry per section that is sent.
   */
  private static final String PARAMETRE_Q_ACTION = "Action";

  /**
   * Motif with value Lecture is the only qualified parameter added to a single-protocol retrieval.
   */
  private static final String PARAMETRE_Q_MOTIF = "Motif";

  private static final String PARAMETRE_Q_LECTURE = "Lecture";

  /**
   * Identifier kinds on the rédacteur whose short values are replaced during transmission.
   */
  private static final String IDENTIFIANT_R_RPPS = "RPPS";
  private static final String IDENTIFIANT_R_AM = "AM";

  /**
   * Shared by every builder method; it fills practitioner and patient data and creates the
   * qualified parameter entries.
   */
  private PSEObjectFactory pseObjectFactory = new PSEObjectFactory();

  /**
   * Only the insured person's matricule number and key are set, both read directly from the map,
   * so an absent key leaves that field null.
   */
  @Override
  public ExpoLpsTranspReqInfoBenefNIRODEXPOLPSTRANSPREQINFOBENEFNIROD createBeneficiariesListRequest(Map<String, String> parameters) {
    ObjectFactory reqFactory = new ObjectFactory();
    ExpoLpsTranspReqInfoBenefNIRODEXPOLPSTRANSPREQINFOBENEFNIROD request = reqFactory.createExpoLpsTranspReqInfoBenefNIRODEXPOLPSTRANSPREQINFOBENEFNIROD();
    // Beneficiaire
    siram.beneficiaire.pse.ObjectFactory benefFactory = new siram.beneficiaire.pse.ObjectFactory();
    request.setBENEFICIAIRE(benefFactory.createBeneficiaireEXPOLPSTRANSPREQINFOBENEFNIROD());
    request.getBENEFICIAIRE().setNirOD(benefFactory.createMatriculeEXPOLPSTRANSPREQINFOBENEFNIROD());
    request.getBENEFICIAIRE().getNirOD().setNum(parameters.get("contratAMO.matriculeAssure.value"));
    request.getBENEFICIAIRE().getNirOD().setCle(parameters.get("contratAMO.matriculeAssure.cle"));

    return request;
  }

  /**
   * Extends the matricule lookup with birth date, birth rank and evaluation date. The rank is
   * parsed with new BigInteger, so a missing value throws NullPointerException and non-numeric
   * text throws NumberFormatException. The evaluation date goes through PSEUtils with US_FORMAT,
   * and its ParseException reaches the caller.
   */
  @Override
  public ExpoLpsTranspReqInfoBenefEXPOLPSTRANSPREQINFOBENEF createSearchBeneficiaryRequest(Map<String, String> parameters)
      throws ParseException, DatatypeConfigurationException {

    ir.expolps_reqinfobenef.ObjectFactory reqFactory = new ir.expolps_reqinfobenef.ObjectFactory();
    ExpoLpsTranspReqInfoBenefEXPOLPSTRANSPREQINFOBENEF request = reqFactory.createExpoLpsTranspReqInfoBenefEXPOLPSTRANSPREQINFOBENEF();
    // Beneficiaire
    siram.beneficiaire.pse.ObjectFactory benefFactory = new siram.beneficiaire.pse.ObjectFactory();
    request.setBENEFICIAIRE(benefFactory.createBeneficiaireEXPOLPSTRANSPREQINFOBENEF());
    request.getBENEFICIAIRE().setNirOD(benefFactory.createMatriculeEXPOLPSTRANSPREQINFOBENEF());
    request.getBENEFICIAIRE().getNirOD().setNum(parameters.get("contratAMO.matriculeAssure.value"));
    request.getBENEFICIAIRE().getNirOD().setCle(parameters.get("contratAMO.matriculeAssure.cle"));
    // The birth date is passed on as the raw string, while the evaluation date below is converted
    // to an XML calendar value.
    request.getBENEFICIAIRE().setDateNai(parameters.get("beneficiaire.identite.dateNaissance.value"));
    request.getBENEFICIAIRE().setRangNai(new BigInteger(parameters.get("beneficiaire.identite.dateNaissance.rang")));

    request.setDateEval(PSEUtils.parseToXmlGregorian(parameters.get("pse.date.evaluation"), PSEUtils.US_FORMAT));

    return request;
  }

  /**
   * Builds an empty skeleton (rédacteur, patient with bénéficiaire and assuré, gestionnaire) so
   * that createRequestPse has nested objects to populate.
   */
  @Override
  public InitialiserRequest createInitPseRequest(Map<String, String> parameters) {
    fr.cnamts.protocolesoinselectroniques.ObjectFactory reqFactory = new fr.cnamts.protocolesoinselectroniques.ObjectFactory();
    InitialiserRequest request = reqFactory.createInitialiserRequest();
    ir.reqpseinit.ObjectFactory factory = new ir.reqpseinit.ObjectFactory();
    request.setRequest(factory.createSEReqPSEInitSEREQPSEINIT());

    ProtocoleDeSoinsSEREQPSEINIT protocoleDeSoinsSEREQPSEINIT = new ProtocoleDeSoinsSEREQPSEINIT();

    // Redacteur
    protocoleDeSoinsSEREQPSEINIT.setRedacteur(new PartenaireDeSanteSEREQPSEINIT());
    // Patient
    protocoleDeSoinsSEREQPSEINIT.setPatient(new PatientSEREQPSEINIT());
    protocoleDeSoinsSEREQPSEINIT.getPatient().setBeneficiaire(new BeneficiaireSEREQPSEINIT());
    protocoleDeSoinsSEREQPSEINIT.getPatient().setAssure(new AssureSEREQPSEINIT());
    // Gestionnaire
    protocoleDeSoinsSEREQPSEINIT.setGestionnaire(new CouvertureSEREQPSEINIT());

    // The factory result is cast back to the INIT type, so a result of any other type fails here
    // with ClassCastException.
    request.getRequest().setPSE(
        (ProtocoleDeSoinsSEREQPSEINIT) pseObjectFactory.createRequestPse(protocoleDeSoinsSEREQPSEINIT, parameters));

    return request;
  }

  /**
   * Each optional filter becomes one qualified parameter and is added only when present, in a
   * fixed order: start date, end date, NIR, name, then one Regime entry per régime and one Etat
   * PSE entry per state. For example, two régimes and nothing else yield exactly two Regime
   * parameters.
   */
  @Override
  public ListerPseParPsLPSRequest createRetrievePsListOfPseRequest(Map<String, String> parameters,
                                                                   PSERetrievePsListOfPseRequest listingRequest)
      throws ParseException, DatatypeConfigurationException {
    fr.cnamts.protocolesoinselectroniques.ObjectFactory reqFactory = new fr.cnamts.protocolesoinselectroniques.ObjectFactory();
    ListerPseParPsLPSRequest request = reqFactory.createListerPseParPsLPSRequest();
    ir.reqpselstpssansbrouillon.ObjectFactory factory = new ir.reqpselstpssansbrouillon.ObjectFactory();
    request.setRequest(factory.createSEReqPSELstPSSansBrouillonSEREQPSELSTPSSANSBROUILLON());
    request.getRequest().setPSE(new ProtocoleDeSoinsSEREQPSELSTPSSANSBROUILLON());
    // The empty rédacteur is created first and handed to createRequestPraticien; that call's
    // return value is not used.
    request.getRequest().getPSE().setRedacteur(new PartenaireDeSanteSEREQPSELSTPSSANSBROUILLON());
    // Redacteur
    pseObjectFactory.createRequestPraticien(request.getRequest().getPSE().getRedacteur(), parameters);
    // Date début
    if (StringUtils.isNotBlank(listingRequest.getDateDebut())) {
      // Dates go in as date parameters and the other filters as code parameters; blank strings are
      // skipped the same way as null ones.
      request.getRequest()
          .getParametreDateLunaireOrParametreDateQualifieeOrParametreCodeQualifie()
          .add(pseObjectFactory.createParametreDate(PARAMETRE_Q_DATE_DEBUT, listingRequest.getDateDebut()));
    }
    // Date fin
    if (StringUtils.isNotBlank(listingRequest.getDateFin())) {
      request.getRequest()
          .getParametreDateLunaireOrParametreDateQualifieeOrParametreCodeQualifie()
          .add(pseObjectFactory.createParametreDate(PARAMETRE_Q_DATE_FIN, listingRequest.getDateFin()));
    }
    // NIR
    if (StringUtils.isNotBlank(listingRequest.getNIR())) {
      request.getRequest()
          .getParametreDateLunaireOrParametreDateQualifieeOrParametreCodeQualifie()
          .add(pseObjectFactory.createParametreCode(PARAMETRE_Q_NIR, listingRequest.getNIR()));
    }
    // Nom
    if (StringUtils.isNotBlank(listingRequest.getNomUsage())) {
      request.getRequest()
          .getParametreDateLunaireOrParametreDateQualifieeOrParametreCodeQualifie()
          .add(pseObjectFactory.createParametreCode(PARAMETRE_Q_NOM, listingRequest.getNomUsage()));
    }
    // Régimes
    if (CollectionUtils.isNotEmpty(listingRequest.getRegimes())) {
      // forEach adds one parameter per element, so a value repeated in the list is sent twice.
      listingRequest.getRegimes().forEach(regime -> request.getRequest()
          .getParametreDateLunaireOrParametreDateQualifieeOrParametreCodeQualifie()
          .add(pseObjectFactory.createParametreCode(PARAMETRE_Q_REGIME, regime)));
    }
    // Etats PSE
    if (CollectionUtils.isNotEmpty(listingRequest.getEtatsPSE())) {
      listingRequest.getEtatsPSE().forEach(etat -> request.getRequest()
          .getParametreDateLunaireOrParametreDateQualifieeOrParametreCodeQualifie()
          .add(pseObjectFactory.createParametreCode(PARAMETRE_Q_ETAT_PSE, etat)));
    }

    return request;
  }

  /**
   * Builds the read request for one protocol: an empty skeleton, the common fill by
   * createRequestPse, a card-presence flag and a Motif=Lecture parameter.
   */
  @Override
  public RestituerDonneesRequest createRetrieveAPseRequest(Map<String, String> parameters) {
    fr.cnamts.protocolesoinselectroniques.ObjectFactory reqFactory = new fr.cnamts.protocolesoinselectroniques.ObjectFactory();
    RestituerDonneesRequest request = reqFactory.createRestituerDonneesRequest();
    ir.reqpsedetailmaladie.ObjectFactory factory = new ir.reqpsedetailmaladie.ObjectFactory();
    request.setRequest(factory.createSEReqPSEDetailMaladieSEREQPSEDETAILMALADIE());
    request.getRequest().setPSE(new ProtocoleDeSoinsSEREQPSEDETAILMALADIE());

    // Redacteur
    request.getRequest().getPSE().setRedacteur(new PartenaireDeSanteSEREQPSEDETAILMALADIE());
    // Patient
    request.getRequest().getPSE().setPatient(new PatientSEREQPSEDETAILMALADIE());
    request.getRequest().getPSE().getPatient().setBeneficiaire(new BeneficiaireSEREQPSEDETAILMALADIE());
    request.getRequest().getPSE().getPatient().setAssure(new AssureSEREQPSEDETAILMALADIE());
    // Gestionnaire
    request.getRequest().getPSE().setGestionnaire(new CouvertureSEREQPSEDETAILMALADIE());

    // Unlike createInitPseRequest, this ignores the return value of createRequestPse; the PSE
    // object already attached to the request is the one sent. Afterwards PresenceCarteVitale
    // becomes "O" when carte.identificationExterne.numSerie holds a non-blank value, and "N"
    // otherwise, including when the key is absent.
    pseObjectFactory.createRequestPse(request.getRequest().getPSE(), parameters);

    // PresenceCarteVitale
    request.getRequest()
           .getPSE()
           .getPatient()
           .setPresenceCarteVitale(
               StringUtils.isNotBlank(parameters.get("carte.identificationExterne.numSerie"))
                   ? "O"
                   : "N");
    // Parametre
    request.getRequest().getParametreCodeQualifieSEREQPSEDETAILMALADIE().add(pseObjectFactory.createParametreCode(
        PARAMETRE_Q_MOTIF,
        PARAMETRE_Q_LECTURE));

    return request;
  }

  /**
   * Converts a fetched protocol into a transmission request. Spring's BeanUtils.copyProperties
   * only copies properties that are readable on the source, writable on the target and of
   * assignable type. So each nested section is recreated as its request type and copied
   * separately, and list items are rebuilt one by one into the target list. The state-specific
   * helper then edits the copy before it is attached to the request.
   */
  @Override
  public TransmettreRequest createPseTransmissionRequest(PSETransmissionRequest transmissionRequest,
                                                         ProtocoleDeSoinsSEREPPSEDETAILMALADIE pse, Map<String, String> parameters)
      throws ParseException, DatatypeConfigurationException {
    fr.cnamts.protocolesoinselectroniques.ObjectFactory reqFactory = new fr.cnamts.protocolesoinselectroniques.ObjectFactory();
    TransmettreRequest request = reqFactory.createTransmettreRequest();
    ir.reqpsetransmission.ObjectFactory factory = new ir.reqpsetransmission.ObjectFactory();
    request.setRequest(factory.createSEReqPSETransmettreSEREQPSETRANSMETTRE());

    ProtocoleDeSoinsSEREQPSETRANSMETTRE newPse = new ProtocoleDeSoinsSEREQPSETRANSMETTRE();

    // Copies the top-level values. Each nested section below is then set explicitly on newPse,
    // replacing whatever this call may have put there.
    BeanUtils.copyProperties(pse, newPse);

    // Rédacteur
    newPse.setRedacteur(new PartenaireDeSanteSEREQPSETRANSMETTRE());
    BeanUtils.copyProperties(pse.getRedacteur(), newPse.getRedacteur());

    // isNotEmpty, not isNotBlank, is used here, so even a whitespace-only email in the map
    // replaces the fetched one.
    if (StringUtils.isNotEmpty(parameters.get("pse.praticien.email"))) {
      newPse.getRedacteur().setEmail(parameters.get("pse.praticien.email"));
    }

    // Rebuilds the rédacteur identifiers. An AM value shorter than 9 characters, or an RPPS value
    // shorter than 11, is replaced by the map value identifiant.facturation or cnam.client.ps; for
    // example, AM "12345" is sent as the identifiant.facturation value. Any other identifier,
    // including longer AM and RPPS values, is copied as is. getR() is called on every entry, so an
    // entry without R throws NullPointerException.
    for (IdentifiantSEREPPSEDETAILMALADIE identifiant : pse.getRedacteur().getIdentifiant()) {
      IdentifiantSEREQPSETRANSMETTRE newIdentifiant = new IdentifiantSEREQPSETRANSMETTRE();

      if (identifiant.getR().equals(IDENTIFIANT_R_AM) && (identifiant.getValue().length() < 9)) {
        newIdentifiant.setR(IDENTIFIANT_R_AM);
        newIdentifiant.setValue(parameters.get("identifiant.facturation"));
      } else if (identifiant.getR().equals(IDENTIFIANT_R_RPPS) && (identifiant.getValue().length() < 11)) {
        newIdentifiant.setR(IDENTIFIANT_R_RPPS);
        newIdentifiant.setValue(parameters.get("cnam.client.ps"));
      } else {
        BeanUtils.copyProperties(identifiant, newIdentifiant);
      }

      // Each fetched identifier yields exactly one request identifier, so the count and order are
      // kept.
      newPse.getRedacteur().getIdentifiant().add(newIdentifiant);
    }

    // Demande de rémunération
    if (pse.getDemanderRemuneration() != null) {
      newPse.setDemanderRemuneration(new DemandeRemunerationSEREQPSETRANSMETTRE());
      BeanUtils.copyProperties(pse.getDemanderRemuneration(), newPse.getDemanderRemuneration());

      if (pse.getDemanderRemuneration().getCoordonneesBancaires() != null) {
        newPse.getDemanderRemuneration().setCoordonneesBancaires(new CoordonneesBancairesSEREQPSETRANSMETTRE());
        BeanUtils.copyProperties(
            pse.getDemanderRemuneration().getCoordonneesBancaires(),
            newPse.getDemanderRemuneration().getCoordonneesBancaires());
      }
    }

    // Questions
    if (CollectionUtils.isNotEmpty(pse.getQuestion())) {
      for (QuestionSEREPPSEDETAILMALADIE question : pse.getQuestion()) {
        QuestionSEREQPSETRANSMETTRE newQuestion = new QuestionSEREQPSETRANSMETTRE();
        BeanUtils.copyProperties(question, newQuestion);

        if (question.getReponse() != null) {
          newQuestion.setReponse(new ReponseSEREQPSETRANSMETTRE());
          BeanUtils.copyProperties(question.getReponse(), newQuestion.getReponse());
        }

        newPse.getQuestion().add(newQuestion);
      }
    }

    // Informations Médicales du volet patient
    if (pse.getInfosMaladieVoletPatient() != null && pse.getInfosMaladieVoletPatient().getVolet3() != null) {
      newPse.setInfosMaladieVoletPatient(new InfosMaladieVoletPatientSEREQPSETRANSMETTRE());
      BeanUtils.copyProperties(pse.getInfosMaladieVoletPatient(), newPse.getInfosMaladieVoletPatient());
    }

    // Patient
    // Patient - Assuré
    newPse.setPatient(new PatientSEREQPSETRANSMETTRE());
    newPse.getPatient().setAssure(new AssureSEREQPSETRANSMETTRE());
    // Identifiant - Assuré
    IdentifiantSEREQPSETRANSMETTRE newIdentifiantAssure = new IdentifiantSEREQPSETRANSMETTRE();
    BeanUtils.copyProperties(pse.getPatient().getAssure().getIdentifiant(), newIdentifiantAssure);
    newPse.getPatient().getAssure().getIdentifiant().add(newIdentifiantAssure);

    // Patient - Bénéficiaire
    newPse.getPatient().setBeneficiaire(new BeneficiaireSEREQPSETRANSMETTRE());
    BeanUtils.copyProperties(pse.getPatient().getBeneficiaire(), newPse.getPatient().getBeneficiaire());

    // Bénéficiaire identifiers are all copied unchanged, without the replacement rules applied to
    // the rédacteur.
    for (IdentifiantSEREPPSEDETAILMALADIE identifiant : pse.getPatient().getBeneficiaire().getIdentifiant()) {
      IdentifiantSEREQPSETRANSMETTRE newIdentifiantBeneficiaire = new IdentifiantSEREQPSETRANSMETTRE();
      BeanUtils.copyProperties(identifiant, newIdentifiantBeneficiaire);
      newPse.getPatient().getBeneficiaire().getIdentifiant().add(newIdentifiantBeneficiaire);
    }

    // Informations médicales
    if (pse.getInfosMedicales() != null) {
      newPse.setInfosMedicales(new InfosMedicalesSEREQPSETRANSMETTRE());
      BeanUtils.copyProperties(pse.getInfosMedicales(), newPse.getInfosMedicales());

      if (CollectionUtils.isNotEmpty(pse.getInfosMedicales().getPathologie())) {
        for (PathologieSEREPPSEDETAILMALADIE pathologie : pse.getInfosMedicales().getPathologie()) {
          PathologieSEREQPSETRANSMETTRE newPathologie = new PathologieSEREQPSETRANSMETTRE();
          BeanUtils.copyProperties(pathologie, newPathologie);

          if (pathologie.getListeHAS() != null) {
            newPathologie.setListeHAS(new ListeHASSEREQPSETRANSMETTRE());
            BeanUtils.copyProperties(pathologie.getListeHAS(), newPathologie.getListeHAS());
          }

          if (pathologie.getGuideHAS() != null) {
            newPathologie.setGuideHAS(new GuideHASSEREQPSETRANSMETTRE());
            BeanUtils.copyProperties(pathologie.getGuideHAS(), newPathologie.getGuideHAS());
          }

          if (CollectionUtils.isNotEmpty(pathologie.getCritere())) {
            for (CritereSEREPPSEDETAILMALADIE critere : pathologie.getCritere()) {
              CritereSEREQPSETRANSMETTRE newCritere = new CritereSEREQPSETRANSMETTRE();
              BeanUtils.copyProperties(critere, newCritere);
              newPathologie.getCritere().add(newCritere);
            }
          }

          if (pathologie.getCIM() != null) {
            newPathologie.setCIM(new CIMSEREQPSETRANSMETTRE());
            BeanUtils.copyProperties(pathologie.getCIM(), newPathologie.getCIM());
          }

          if (pathologie.getALD() != null) {
            newPathologie.setALD(new ALDSEREQPSETRANSMETTRE());
            BeanUtils.copyProperties(pathologie.getALD(), newPathologie.getALD());
          }

          if (pathologie.getPropositionMedecinConseil() != null) {
            newPathologie.setPropositionMedecinConseil(new PriseEnChargeSEREQPSETRANSMETTRE());
            BeanUtils.copyProperties(
                pathologie.getPropositionMedecinConseil(),
                newPathologie.getPropositionMedecinConseil());
          }

          newPse.getInfosMedicales().getPathologie().add(newPathologie);
        }
      }
    }

    // Gestionnaire
    newPse.setGestionnaire(new CouvertureSEREQPSETRANSMETTRE());

    for (IdentifiantSEREPPSEDETAILMALADIE identifiant : pse.getGestionnaire().getIdentifiant()) {
      if (identifiant.getR().equals(PARAMETRE_Q_REGIME)
          || identifiant.getR().equals(PARAMETRE_Q_CAISSE)
          || identifiant.getR().equals(PARAMETRE_Q_CENTRE)) {

        IdentifiantSEREQPSETRANSMETTRE newIdentifiant = new IdentifiantSEREQPSETRANSMETTRE();
        BeanUtils.copyProperties(identifiant, newIdentifiant);
        newPse.getGestionnaire().getIdentifiant().add(newIdentifiant);
      }
    }

    // Informations PSE
    if (pse.getInfosPSE() != null) {
      newPse.setInfosPSE(new InfosPSESEREQPSETRANSMETTRE());
      BeanUtils.copyProperties(pse.getInfosPSE(), newPse.getInfosPSE());
    }

    // The state must be one of these names for the action parameters to be added. Any other state,
    // or none, sends the converted copy with no Action parameter.
    String etat = pse.getInfosPSE() != null ? pse.getInfosPSE().getEtat() : null;
    if (EtatPSE.IN.name().equals(etat)) {
      createPSEInitialise(transmissionRequest, newPse, request, parameters);
    } else if (EtatPSE.AC.name().equals(etat)) {
      createPSEConcertation(transmissionRequest, newPse, request, parameters);
    } else if (EtatPSE.AF.name().equals(etat)) {
      createPSEFinalisation(transmissionRequest, newPse, request);
    }

    // Attached only after the helper has run, because the helpers edit newPse and add parameters
    // to the request directly.
    request.getRequest().setPSE(newPse);

    return request;
  }

  /**
   * Handles state IN: optional remuneration, then a fresh InfosMedicales with the configured
   * version and every pathology from the request, then a fresh InfosPSE carrying only the patient
   * consent. Whatever the copy held in those two sections is discarded. The InfoMedicales action
   * is always added, while Remuneration is added only when the remuneration information is
   * non-blank.
   */
  private void createPSEInitialise(PSETransmissionRequest transmissionRequest, ProtocoleDeSoinsSEREQPSETRANSMETTRE newPse,
                                   TransmettreRequest request, Map<String, String> parameters)
      throws ParseException, DatatypeConfigurationException {
    // Demande de rémunération
    if (transmissionRequest.getRemuneration() != null && StringUtils.isNotBlank(transmissionRequest.getRemuneration()
                                                                                                   .getInformation())) {
      request.getRequest()
             .getParametreCodeQualifieSEREQPSETRANSMETTRE()
             .add(pseObjectFactory.createParametreCode(PARAMETRE_Q_ACTION, PARAMETRE_Q_REMUNERATION));
      createRemuneration(newPse, transmissionRequest);
    }

    // Informations médicales - Version
    newPse.setInfosMedicales(new InfosMedicalesSEREQPSETRANSMETTRE());
    newPse.getInfosMedicales().setVersion(parameters.get("pse.referentiel.version"));

    // Must run before createPathologies, because createPathologie parses each identifier with new
    // BigInteger, which throws on null. The ids generated here are written into the caller's
    // objects.
    generatePathologiesIdentifiants(transmissionRequest.getPathologies());
    // Pathologies
    newPse.getInfosMedicales().getPathologie().addAll(createPathologies(transmissionRequest.getPathologies()));

    request.getRequest()
           .getParametreCodeQualifieSEREQPSETRANSMETTRE()
           .add(pseObjectFactory.createParametreCode(PARAMETRE_Q_ACTION, PARAMETRE_Q_INFOS_MEDICALES));

    // Infos PSE
    newPse.setInfosPSE(new InfosPSESEREQPSETRANSMETTRE());
    newPse.getInfosPSE().setConsentementPatient(transmissionRequest.getConsentementPatient());
  }

  /**
   * Handles state AC. It records the concertation answer and always adds the Concertation action.
   * It sends remuneration and medical info only when they differ from the fetched protocol, each
   * changed section adding its own action. InfosPSE and the patient section are always cleared.
   */
  private void createPSEConcertation(PSETransmissionRequest transmissionRequest, ProtocoleDeSoinsSEREQPSETRANSMETTRE newPse,
                                     TransmettreRequest request, Map<String, String> parameters)
      throws ParseException, DatatypeConfigurationException {
    // Réponse Concertation

    List<QuestionSEREQPSETRANSMETTRE> currentQuestion = newPse.getQuestion().stream().filter(question -> question.getId()
                                                                                                                 .equals(
                                                                                                                     new BigInteger(
                                                                                                                         transmissionRequest
                                                                                                                             .getConcertation()
                                                                                                                             .getIdentifiantQuestion())))
                                                              .collect(Collectors.toList());

    // The question whose id equals the concertation's question id, parsed as BigInteger, is looked
    // up; at least one copied question must match, or get(0) throws IndexOutOfBoundsException.
    // Only the first match gets the answer, and any earlier answer on it is replaced by one
    // holding just the libellé.
    currentQuestion.get(0).setReponse(new ReponseSEREQPSETRANSMETTRE());
    currentQuestion.get(0).getReponse().setLibelle(transmissionRequest.getConcertation().getReponse());

    request.getRequest()
           .getParametreCodeQualifieSEREQPSETRANSMETTRE()
           .add(pseObjectFactory.createParametreCode(PARAMETRE_Q_ACTION, PARAMETRE_Q_CONCERTATION));

    // Demande de rémunération
    if (transmissionRequest.getRemuneration() != null && StringUtils.isNotBlank(transmissionRequest.getRemuneration()
                                                                                                   .getInformation())) {
      // Compares remuneration with the fetched values, and a missing block is created from the
      // request. For example, fetched "O" with bank details against request "N" stores "N" and
      // removes the bank details, and a different non-blank IBAN replaces the bank details. If
      // nothing changed, the block is removed from newPse so it is not resent, and no Remuneration
      // action is added.
      boolean addParamCode = false;
      DemandeRemunerationSEREQPSETRANSMETTRE demandeRemuneration = newPse.getDemanderRemuneration();

      if (demandeRemuneration == null) {
        addParamCode = true;
        createRemuneration(newPse, transmissionRequest);
      } else {
        if (demandeRemuneration.getInformationRemuneration() == null ||
            !demandeRemuneration
                .getInformationRemuneration()
                .equals(transmissionRequest.getRemuneration().getInformation())) {
          demandeRemuneration.setInformationRemuneration(transmissionRequest.getRemuneration().getInformation());

          if (transmissionRequest.getRemuneration().getInformation().equals("N") &&
              demandeRemuneration.getCoordonneesBancaires() != null) {
            demandeRemuneration.setCoordonneesBancaires(null);
          }
          addParamCode = true;
        }

        // A blank request IBAN never removes existing bank details; only the "N" code does. With
        // code "N" and a non-blank IBAN, the details removed just above are recreated with that
        // IBAN.
        if (StringUtils.isNotBlank(transmissionRequest.getRemuneration().getIban()) &&
            (demandeRemuneration.getCoordonneesBancaires() == null ||
                !demandeRemuneration
                    .getCoordonneesBancaires()
                    .getIBAN()
                    .equals(transmissionRequest.getRemuneration().getIban()))) {
          demandeRemuneration.setCoordonneesBancaires(new CoordonneesBancairesSEREQPSETRANSMETTRE());
          demandeRemuneration.getCoordonneesBancaires().setIBAN(transmissionRequest.getRemuneration().getIban());
          addParamCode = true;
        }
      }

      if (addParamCode) {
        request.getRequest()
               .getParametreCodeQualifieSEREQPSETRANSMETTRE()
               .add(pseObjectFactory.createParametreCode(PARAMETRE_Q_ACTION, PARAMETRE_Q_REMUNERATION));
      } else {
        newPse.setDemanderRemuneration(null);
      }
    }

    // Informations médicales
    boolean addParamCode = false;

    // Needs newPse to carry InfosMedicales from the copy, since its pathology list is edited in
    // place. With no pathologies in the request nothing is compared, and the section is cleared
    // further down.
    if (transmissionRequest.getPathologies() != null && CollectionUtils.isNotEmpty(transmissionRequest.getPathologies())) {
      List<PathologieSEREQPSETRANSMETTRE> psePathologies = newPse.getInfosMedicales().getPathologie();

      for (PathologieTransmission transmissionRequestPathologie : transmissionRequest.getPathologies()) {

        // Matching is on the numeric id. A blank identifier never matches, and a null one is
        // handled as a new pathology below.
        List<PathologieSEREQPSETRANSMETTRE> psePathologieWithSameId = psePathologies.stream().filter(pathologie ->
                                                                                                         StringUtils.isNotBlank(
                                                                                                             transmissionRequestPathologie
                                                                                                                 .getIdentifiant())
                                                                                                             &&
                                                                                                             pathologie
                                                                                                                 .getId()
                                                                                                                 .equals(
                                                                                                                     new BigInteger(
                                                                                                                         transmissionRequestPathologie
                                                                                                                             .getIdentifiant()))
        )
                                                                                    .collect(Collectors.toList());

        // Each field is compared with the copied value, and any difference overwrites it and marks
        // a change. Libellé and dateDebut are read without null checks, so both must be set on
        // every matched request pathology.
        if (CollectionUtils.isNotEmpty(psePathologieWithSameId)) {

          // Find pathologie and edit datas
          int index = psePathologies.indexOf(psePathologieWithSameId.get(0));
          PathologieSEREQPSETRANSMETTRE psePathologie = psePathologies.get(index);

          // LIBELLE
          if (!transmissionRequestPathologie.getLibelle().equals(psePathologie.getLibelle())) {
            psePathologie.setLibelle(transmissionRequestPathologie.getLibelle());
            createPathologieCIMALDHAS(transmissionRequestPathologie, psePathologie);
            addParamCode = true;
          }

          // DATE DEBUT
          if (!transmissionRequestPathologie
              .getDateDebut()
              .equals(PSEUtils.parseXmlGregorianToString(psePathologie.getDateDebut()))) {
            psePathologie.setDateDebut(PSEUtils.parseToXmlGregorian(
                transmissionRequestPathologie.getDateDebut(),
                PSEUtils.US_FORMAT));
            addParamCode = true;
          }

          // CONFORMITE HAS
          if (StringUtils.isNotBlank(transmissionRequestPathologie.getConformiteHAS()) &&
              (StringUtils.isBlank(psePathologie.getConformiteHAS()) ||
                  !transmissionRequestPathologie.getConformiteHAS().equals(psePathologie.getConformiteHAS()))) {
            psePathologie.setConformiteHAS(transmissionRequestPathologie.getConformiteHAS());
            addParamCode = true;
          }

          // Test that new critere is empty AND actual critere is NOT empty
          boolean newCritereIsEmpty = StringUtils.isBlank(transmissionRequestPathologie.getLibelleCritere());
          boolean actualCritereIsNotEmpty = CollectionUtils.isNotEmpty(psePathologie.getCritere()) &&
              StringUtils.isNotBlank(psePathologie.getCritere().get(0).getLibelle());
          // For a non-null list this is the opposite of actualCritereIsNotEmpty: a missing or
          // empty list, or a blank first libellé, counts as empty.
          boolean actualCritereIsEmpty = CollectionUtils.isEmpty(psePathologie.getCritere()) ||
              CollectionUtils.isNotEmpty(psePathologie.getCritere()) &&
                  StringUtils.isBlank(psePathologie.getCritere().get(0).getLibelle());

          // LIBELLE CRITERE
          if (!newCritereIsEmpty && (actualCritereIsEmpty || actualCritereIsNotEmpty && !transmissionRequestPathologie
              .getLibelleCritere().equals(psePathologie.getCritere().get(0).getLibelle()))
          ) {
            if (CollectionUtils.isEmpty(psePathologie.getCritere())) {
              psePathologie.getCritere().add(new CritereSEREQPSETRANSMETTRE());
            }
            psePathologie.getCritere().get(0).setLibelle(transmissionRequestPathologie.getLibelleCritere());
            addParamCode = true;
          }

          // SUPPRESSION LIBELLE CRITERE
          if (newCritereIsEmpty && actualCritereIsNotEmpty) {
            psePathologie.getCritere().clear();
            addParamCode = true;
          }

          // SUPPRESSION GuideHAS
          if (transmissionRequestPathologie.getGuideHAS() == null && psePathologie.getGuideHAS() != null) {
            psePathologie.setGuideHAS(null);
          }

          // SUPPRESSION ListeHAS
          if (transmissionRequestPathologie.getListeHAS() == null && psePathologie.getListeHAS() != null) {
            psePathologie.setListeHAS(null);
          }

          // SUPPRESSION CIM
          if (transmissionRequestPathologie.getCim() == null && psePathologie.getCIM() != null) {
            psePathologie.setCIM(null);
          }

          // SUPPRESSION ALD
          if (transmissionRequestPathologie.getAld() == null && psePathologie.getALD() != null) {
            psePathologie.setALD(null);
          }

          // SUPPRESSION Critere
          if (transmissionRequestPathologie.getLibelleCritere() == null && psePathologie.getCritere() != null) {
            psePathologie.getCritere().clear();
          }

          // SUPPRESSION Proposition médecin conseil
          if (psePathologie.getPropositionMedecinConseil() != null &&
              psePathologie.getPropositionMedecinConseil().getDecision() == null) {
            psePathologie.setPropositionMedecinConseil(null);
          }
        }

        // new pathologie
        if (transmissionRequestPathologie.getIdentifiant() == null) {
          // New pathologie id is the highest id of the list plus one. For example, with ids 1 and 3
          // it gets 4. The id is written back to the caller's object so the removal step can parse
          // it.
          addParamCode = true;
          Integer identifiant = psePathologies.stream().map(MaladieSEREQPSETRANSMETTRE::getId).max(BigInteger::compareTo)
                                              .orElse(BigInteger.ZERO).intValue() + 1;
          transmissionRequestPathologie.setIdentifiant(identifiant.toString());
          PathologieSEREQPSETRANSMETTRE newPathologie = createPathologie(transmissionRequestPathologie);
          newPathologie.setId(new BigInteger(String.valueOf(identifiant)));
          // The new pathology is appended before the next request item is handled, so a second new
          // one gets the next number: with ids 1 and 3, two new items get 4 and 5.
          psePathologies.add(newPathologie);
        }
      }

      // Remove pathologies that are no longer in the request
      if (CollectionUtils.isNotEmpty(psePathologies)) {
        List<BigInteger> psePathologiesId = psePathologies.stream()
                                                          .map(MaladieSEREQPSETRANSMETTRE::getId)
                                                          .collect(Collectors.toList());
        List<BigInteger> transmissionPathologiesId = transmissionRequest.getPathologies()
                                                                        .stream()
                                                                        .map(Pathologie::getIdentifiant)
                                                                        .map(BigInteger::new)
                                                                        .collect(Collectors.toList());

        List<BigInteger> pathologiesIdsToDelete = psePathologiesId.stream().filter(identifiant -> !transmissionPathologiesId
            .contains(identifiant)).collect(Collectors.toList());

        if (CollectionUtils.isNotEmpty(pathologiesIdsToDelete)) {
          pathologiesIdsToDelete.forEach(identifiant -> {
            // Removes the first stored pathology carrying that id.
            PathologieSEREQPSETRANSMETTRE pathologieToDelete = psePathologies.stream().filter(pathologie -> pathologie.getId()
                                                                                                    .equals(identifiant))
                                                                             .collect(Collectors.toList())
                                                                             .get(0);
            psePathologies.remove(pathologieToDelete);
          });
          addParamCode = true;
        }
      }

    }

    // When something changed, the version is aligned with pse.referentiel.version and the
    // InfoMedicales action is added. Otherwise the whole section is cleared, so nothing medical is
    // resent.
    if (addParamCode) {
      // Version
      if (!parameters.get("pse.referentiel.version").equals(newPse.getInfosMedicales().getVersion())) {
        newPse.getInfosMedicales().setVersion(parameters.get("pse.referentiel.version"));
      }

      request.getRequest()
             .getParametreCodeQualifieSEREQPSETRANSMETTRE()
             .add(pseObjectFactory.createParametreCode(PARAMETRE_Q_ACTION, PARAMETRE_Q_INFOS_MEDICALES));
    } else {
      newPse.setInfosMedicales(null);
    }

    // InfosPSE and the patient section are never sent in this state.
    newPse.setInfosPSE(null);
    newPse.setInfosMaladieVoletPatient(null);
  }

  /**
   * Handles state AF: adds the Volet3 action and sends the patient section built from the
   * finalisation's medical info. It clears InfosPSE, medical info, questions and remuneration from
   * the copy. getFinalisation() must be non-null.
   */
  private void createPSEFinalisation(PSETransmissionRequest transmissionRequest, ProtocoleDeSoinsSEREQPSETRANSMETTRE newPse,
                                     TransmettreRequest request) {
    request.getRequest()
           .getParametreCodeQualifieSEREQPSETRANSMETTRE()
           .add(pseObjectFactory.createParametreCode(PARAMETRE_Q_ACTION, PARAMETRE_Q_VOLET_3));

    newPse.setInfosMaladieVoletPatient(new InfosMaladieVoletPatientSEREQPSETRANSMETTRE());
    newPse.getInfosMaladieVoletPatient().setVolet3(transmissionRequest.getFinalisation().getInfosMedicales());

    newPse.setInfosPSE(null);
    newPse.setInfosMedicales(null);

    if (CollectionUtils.isNotEmpty(newPse.getQuestion())) {
      newPse.getQuestion().clear();
    }

    if (newPse.getDemanderRemuneration() != null) {
      newPse.setDemanderRemuneration(null);
    }
  }

  /**
   * Builds a fresh remuneration block from the request, overwriting any existing one, and adds
   * bank details only for a non-blank IBAN. Both callers first check that the remuneration
   * information is non-blank.
   */
  private void createRemuneration(ProtocoleDeSoinsSEREQPSETRANSMETTRE pse, PSETransmissionRequest transmissionRequest) {
    // Informations rémunération
    pse.setDemanderRemuneration(new DemandeRemunerationSEREQPSETRANSMETTRE());
    pse.getDemanderRemuneration().setInformationRemuneration(transmissionRequest.getRemuneration().getInformation());

    // Coordonnées bancaires
    if (StringUtils.isNotBlank(transmissionRequest.getRemuneration().getIban())) {
      pse.getDemanderRemuneration().setCoordonneesBancaires(new CoordonneesBancairesSEREQPSETRANSMETTRE());
      pse.getDemanderRemuneration().getCoordonneesBancaires().setIBAN(transmissionRequest.getRemuneration().getIban());
    }
  }

  /**
   * Gives each item without an id its 1-based position as found by indexOf; for example, [id "5",
   * no id] gives the second item "2". Items that already have an id are left unchanged.
   */
  private void generatePathologiesIdentifiants(List<PathologieTransmission> pathologies) {
    for (PathologieTransmission pathologie : pathologies) {
      if (pathologie.getIdentifiant() == null) {
        int identifiant = pathologies.indexOf(pathologie) + 1;
        pathologie.setIdentifiant(Integer.toString(identifiant));
      }
    }
  }

  /**
   * Converts each request pathology in list order, and each must already hold an identifier.
   */
  private Collection<? extends PathologieSEREQPSETRANSMETTRE> createPathologies(List<PathologieTransmission> pathologies)
      throws ParseException, DatatypeConfigurationException {
    Collection<PathologieSEREQPSETRANSMETTRE> pathologieSEREQPSETRANSMETTREList = new ArrayList<>();

    for (PathologieTransmission pathologie : pathologies) {
      pathologieSEREQPSETRANSMETTREList.add(createPathologie(pathologie));
    }

    return pathologieSEREQPSETRANSMETTREList;
  }

  /**
   * Builds one pathology from request data: the id is parsed from the identifier and the start
   * date with US_FORMAT (a ParseException reaches the caller). ConformiteHAS is optional, and at
   * most one critère is created, only for a non-blank libellé.
   */
  private PathologieSEREQPSETRANSMETTRE createPathologie(PathologieTransmission pathologie)
      throws ParseException, DatatypeConfigurationException {
    PathologieSEREQPSETRANSMETTRE pathologieSEREQPSETRANSMETTRE = new PathologieSEREQPSETRANSMETTRE();

    pathologieSEREQPSETRANSMETTRE.setId(new BigInteger(pathologie.getIdentifiant()));
    pathologieSEREQPSETRANSMETTRE.setLibelle(pathologie.getLibelle());
    pathologieSEREQPSETRANSMETTRE
        .setDateDebut(PSEUtils.parseToXmlGregorian(pathologie.getDateDebut(), PSEUtils.US_FORMAT));

    if (StringUtils.isNotBlank(pathologie.getConformiteHAS())) {
      pathologieSEREQPSETRANSMETTRE.setConformiteHAS(pathologie.getConformiteHAS());
    }

    if (StringUtils.isNotBlank(pathologie.getLibelleCritere())) {
      CritereSEREQPSETRANSMETTRE critereSEREQPSETRANSMETTRE = new CritereSEREQPSETRANSMETTRE();
      critereSEREQPSETRANSMETTRE.setLibelle(pathologie.getLibelleCritere());
      pathologieSEREQPSETRANSMETTRE.getCritere().add(critereSEREQPSETRANSMETTRE);
    }

    createPathologieCIMALDHAS(pathologie, pathologieSEREQPSETRANSMETTRE);

    return pathologieSEREQPSETRANSMETTRE;
  }

  /**
   * Copies the optional GuideHAS, ListeHAS, ALD and CIM, creating each target object only when the
   * source is non-null. An absent source leaves the target field as it was, so it never clears a
   * value. The CIM revision is always set to the fixed value "10".
   */
  private void createPathologieCIMALDHAS(PathologieTransmission pathologie,
                                         PathologieSEREQPSETRANSMETTRE pathologieSEREQPSETRANSMETTRE) {
    if (pathologie.getGuideHAS() != null) {
      pathologieSEREQPSETRANSMETTRE.setGuideHAS(new GuideHASSEREQPSETRANSMETTRE());
      pathologieSEREQPSETRANSMETTRE.getGuideHAS().setLibelle(pathologie.getGuideHAS().getLibelle());
      pathologieSEREQPSETRANSMETTRE.getGuideHAS().setLien(pathologie.getGuideHAS().getLien());
    }

    if (pathologie.getListeHAS() != null) {
      pathologieSEREQPSETRANSMETTRE.setListeHAS(new ListeHASSEREQPSETRANSMETTRE());
      pathologieSEREQPSETRANSMETTRE.getListeHAS().setLibelle(pathologie.getListeHAS().getLibelle());
      pathologieSEREQPSETRANSMETTRE.getListeHAS().setLien(pathologie.getListeHAS().getLien());
    }

    if (pathologie.getAld() != null) {
      pathologieSEREQPSETRANSMETTRE.setALD(new ALDSEREQPSETRANSMETTRE());
      pathologieSEREQPSETRANSMETTRE.getALD().setCodeALD(pathologie.getAld().getCode());
      pathologieSEREQPSETRANSMETTRE.getALD().setLibelleALD(pathologie.getAld().getLibelle());
    }

    if (pathologie.getCim() != null) {
      pathologieSEREQPSETRANSMETTRE.setCIM(new CIMSEREQPSETRANSMETTRE());
      pathologieSEREQPSETRANSMETTRE.getCIM().setCodeCIM(pathologie.getCim().getCode());
      pathologieSEREQPSETRANSMETTRE.getCIM().setLibelleCIM(pathologie.getCim().getLibelle());
      pathologieSEREQPSETRANSMETTRE.getCIM().setRevision("10");
    }
  }
}
